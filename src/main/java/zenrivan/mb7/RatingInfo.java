package zenrivan.mb7;

/**
 * One stored rating: the watch face id and the rating given to it, saved with Gson.
 */
public class RatingInfo {

    private String watchFaceId;
    private String rating;

    public RatingInfo(String watchFaceId, String rating) {
        this.watchFaceId = watchFaceId;
        this.rating = rating;
    }

    public String getWatchFaceId() {
        return watchFaceId;
    }

    public String getRating() {
        return rating;
    }
}
