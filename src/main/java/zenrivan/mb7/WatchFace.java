/*
 * Holds one catalog entry: name, author, url and country code, counters for downloads, comments
 * and badges, ratings, feature and tag strings, flags and two dates. All values come in through
 * the full constructor. Only favorite, rating, position, downloads and average rating have
 * setters, so the adapter and the preferences code can update those on a live object while the
 * rest stay as loaded.
 */
package zenrivan.mb7;

import java.util.Date;

public class WatchFace {

    private int downloads;          // Numero download totali
    private int pageCount;          // Non usato
    private int position;           // Posizione.
    private float averageRating;     // Rating medio
    private String countryCode;     // Bandiera
    /**
     * The adapter tests this with contains("Y"), and the filters also look for substrings in it,
     * so the whole string is searched rather than parsed into a list.
     */
    private String features;        // Caratteristiche (contiene "Y" se supporta l'AOD)
    private String name;            // Nome del watchface
    private String notes;           // Note
    /**
     * Boxed, so it can be null; the adapter unboxes it when binding a row, so it must be set.
     */
    private Boolean novelty;        // Novità
    private String url;             // url del watch face
    private boolean favorite;      // true se è un preferito
    private float rating;            // Rating
    private String author;          // Autore del watch face

    private int badgeCount;         // Coppe
    private int comments;           // Numero commenti
    private String tags;            // Tag
    private Date updateDate;      // Data di update
    private Date publishDate;      // Data di pubblicazione

    public String getAuthor() {
        return author;
    }

    public String getFeatures() {
        return features;
    }

    public int getPosition() {
        return position;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Leaves numbers at zero, booleans false and every reference, including novelty and both
     * dates, null.
     */
    public WatchFace() {
    }

    public int getDownloads() {
        return downloads;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public int getCommentCount() {
        return comments;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public float getRating() {
        return rating;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Boolean getNovelty() {
        return novelty;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public String getTags() {
        return tags;
    }

    public void setFavorite(boolean f) {
        favorite = f;
    }

    public void setRating(float i) {
        rating = i;
    }

    public void setPosition(int p) {
        position = p;
    }

    public void setDownloads(int d) {
        downloads = d;
    }

    public void setAverageRating(float ar) {
        averageRating= ar;
    }

    /**
     * Parameter order differs from the field layout: the comment count comes before the badge
     * count, and the publish date before the update date. Callers passing arguments by position
     * must follow this signature, not the field list.
     */
    public WatchFace(int downloads, int pageCount, int position, float averageRating, String cCode, String features, String name, String notes, Boolean nov, String url, boolean fav, float rating, String author, int comms, int bCount, String tags, Date pD, Date uD) {
                this.downloads=downloads;
                this.pageCount=pageCount;
                this.position=position;
                this.averageRating=averageRating;
                this.countryCode=cCode;
                this.features=features;
                this.name=name;
                this.notes=notes;
                this.novelty=nov;
                this.url = url;
                this.favorite = fav;
                this.rating = rating;
                this.author = author;
                this.badgeCount = bCount;
                this.comments = comms;
                this.tags = tags;
                this.publishDate = pD;
                this.updateDate = uD;

    }

}
