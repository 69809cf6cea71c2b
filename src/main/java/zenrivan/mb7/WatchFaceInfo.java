/*
 * Immutable record of a watch face's id, label, title, author, parent id and a flag; the
 * constructor sets every field and nothing changes them afterwards.
 */
package zenrivan.mb7;

class WatchFaceInfo {

    private int id;
    private String label;
    private String title;
    private String author;
    private int parentId;
    private boolean flag;

    public WatchFaceInfo ( int id, String label, String title, String author, int parentId, boolean flag ){

        this.id       = id;
        this.label    = label;
        this.title    = title;
        this.author   = author;
        this.parentId = parentId;
        this.flag     = flag;

    }

    public String getTitle(){ return title;}
    public String getAuthor(){ return author;}
    public int getId() { return id; }
    public int getParentId() { return parentId; }
}
