/*
 * Persists favorite watch face ids, per-item ratings and single-value settings such as theme
 * colors, flag index, layout type, reward counter, installation type, toggles and tutorial state.
 * The object holds no fields, so every getter reloads from storage and every write goes straight
 * back, with nothing cached between calls. Favorites are stored as one JSON array, and ratings as
 * separately serialized records joined by a fixed delimiter. Every other setting is a single JSON
 * value, with a default returned when its key is absent.
 */
package zenrivan.mb7;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

/**
 * Reads and writes app settings, each in its own SharedPreferences file and key. Scalar values are
 * stored as the string produced by Gson.toJson and read back with Gson.fromJson, so each getter must use the
 * same file name, key and type that its setter wrote.
 */
public class WatchFacePrefs {

    public WatchFacePrefs( ){

    }

    /**
     * Returns null, not an empty list, when nothing has been saved, so callers must check for
     * null.
     */
    private ArrayList<String> loadWatchFaceIds ( Context ctx ){

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("WF", Context.MODE_PRIVATE );
        ArrayList<String> watchFaceIds = null;

        if (appSharedPrefs.contains("WF_ID")){

            String jsonWatchFaces = appSharedPrefs.getString("WF_ID", null );
            Gson gson = new Gson();
            String[] wfInfo = gson.fromJson( jsonWatchFaces, String[].class );

            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that
            // callers can add to and remove from.
            List<String> wfList = Arrays.asList( wfInfo );
            watchFaceIds = new ArrayList<>( wfList );
        }

        return watchFaceIds;
    }

    /**
     * Never returns null: a missing key gives an empty list. Each stored record is parsed
     * separately into a RatingInfo.
     */
    private ArrayList<RatingInfo> loadRatings ( Context ctx ){

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_RATING", Context.MODE_PRIVATE );
        ArrayList<RatingInfo> mRatingInfos = new ArrayList<RatingInfo>();

        if (appSharedPrefs.contains("RATINGS")){

            Gson gson = new Gson();
            // Must match the delimiter in saveRatings exactly, or the stored records will not
            // split apart.
            String delimiter = "\u201a\u2017\u201a";

            String fRatings = appSharedPrefs.getString("RATINGS", "");
            // TextUtils.split returns an empty array for an empty string, so a saved empty list
            // reads back as empty.
            String[] individualRatings = TextUtils.split(fRatings, delimiter);
            for (String individualRating : individualRatings) {
                RatingInfo ratingInfo = gson.fromJson(individualRating, RatingInfo.class);
                mRatingInfos.add( ratingInfo );
            }
        }
        return mRatingInfos;
    }

    public ArrayList<String> getWatchFaceIds ( Context ctx ){

        return loadWatchFaceIds ( ctx );
    }

    public ArrayList<RatingInfo> getRatings ( Context ctx ){

        return loadRatings ( ctx );
    }

    /**
     * Linear scan using exact string equality; returns true at the first match.
     */
    public boolean isWatchFaceSaved ( Context ctx, String wfId ) {

        boolean saved = false;
        List<String> savedWatchFaces = loadWatchFaceIds( ctx );

        if (savedWatchFaces!=null) {
            for (String savedWF : savedWatchFaces) {
                if (savedWF.equals( wfId )) {
                    saved = true;
                    return saved;
                }
            }
        }

        return saved;
    }

    /**
     * Returns the first stored rating for the id, or "0" when none is stored.
     */
    public String getRating ( Context ctx, String wfId ){

        List<RatingInfo> savedRatings = loadRatings( ctx );
        String rating = "0";

        if (savedRatings== null)
            return rating;

        for (int i=0;i<savedRatings.size();i++) {
            if (savedRatings.get(i).getWatchFaceId().equals( wfId )) {
                rating = savedRatings.get(i).getRating();
                return rating;
            }
        }
        return rating;
    }

    public void addWatchFaceId ( Context ctx, String wfID ){

        // Appends even when the id is already present, so repeated calls store duplicates.
        List<String> savedWatchFaces = loadWatchFaceIds( ctx );
        if (savedWatchFaces==null){
            savedWatchFaces = new ArrayList<String>();
        }
        savedWatchFaces.add( wfID );
        saveWatchFaceIds(ctx, savedWatchFaces);
    }

    /**
     * Replaces any earlier rating: the first record with the same id is removed and the new one
     * appended, so an updated rating moves to the end. Because writes go through here, at most one
     * record per id is kept and getRating finds the current one.
     */
    public void addRating (Context ctx, String wfID, String rating ){

        List<RatingInfo> savedRatings = loadRatings( ctx );
        int idx;
        if (savedRatings!=null){
            for (idx=0;idx<savedRatings.size();idx++) {
                if (savedRatings.get(idx).getWatchFaceId().equals( wfID )) {
                    savedRatings.remove(idx);
                    break;
                }
            }
        }
        else {
            savedRatings = new ArrayList<RatingInfo>();
        }

        RatingInfo ratingInfo = new RatingInfo( wfID, rating );
        savedRatings.add( ratingInfo );
        saveRatings ( ctx, savedRatings );
    }

    /**
     * List.remove(Object) drops only the first equal entry, and an absent id still rewrites the
     * list unchanged. When nothing is stored, nothing is written.
     */
    public void removeWatchFaceId( Context context, String wfId) {

        List<String> fWFIds = getWatchFaceIds( context );

        if (fWFIds==null){
            return;
        }

        fWFIds.remove(wfId);
        saveWatchFaceIds(context, fWFIds);
    }

    public void saveWatchFaceIds ( Context ctx, List<String> wfIds ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("WF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();

        Gson gson = new Gson();
        String jsonWatchFaces = gson.toJson( wfIds );

        editor.putString("WF_ID", jsonWatchFaces );
        // commit writes synchronously, so a load that follows sees the new list.
        editor.commit();
    }

    public void saveRatings ( Context ctx, List<RatingInfo> ratings ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_RATING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        Gson gson = new Gson();

        // Worked case: records A and B are stored as JSON(A), then the delimiter, then JSON(B). A
        // single record has no delimiter, and an empty list stores an empty string.
        List<String> individualRatings = new ArrayList<String>();
        for ( RatingInfo ratingInfo: ratings) {
            individualRatings.add( gson.toJson(ratingInfo) );
        }
        String delimiter = "\u201a\u2017\u201a";
        // Each RatingInfo is serialized on its own and the results are joined, which produces the
        // format loadRatings splits.
        editor.putString("RATINGS", TextUtils.join(delimiter, individualRatings.toArray(new String[individualRatings.size()]))).apply();

        editor.commit();

    }

    /***************************
     *  THEME COLORS PREFERENCE *
     ***************************/

    // Called to retrieve theme colors
    public ArrayList<Integer> getThemeColors(Context ctx) {

        ArrayList<Integer> colors = new ArrayList<>();
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("THEME", Context.MODE_PRIVATE );
        // The stored array can have any length; the defaults give exactly three entries, the last
        // one white.
        if (appSharedPrefs.contains("COLORS")){
            String jsonColors = appSharedPrefs.getString("COLORS", null );
            Gson gson = new Gson();
            Integer[] colorsArray = gson.fromJson( jsonColors, Integer[].class );
            colors = new ArrayList<Integer>(Arrays.asList( colorsArray ) );
        } else {
            colors.add(-16739862);  //azzurro chiaro
            colors.add(-16743725);  //azzurro scuro
            colors.add(Color.WHITE);
        }

        return colors;
    }

    // Called to save theme colors in preferences
    public void saveThemeColors(Context ctx, List<Integer> colors) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        // An editor applies its removals before its puts when it commits, so this remove does not
        // erase the value put below.
        editor.remove("COLORS");

        Gson gson = new Gson();
        String jsonAppColors = gson.toJson( colors );
        editor.putString("COLORS", jsonAppColors );
        editor.commit();
    }


    /***************************
     *   BIPS COLORS PREFERENCE *
     ***************************/

    // Called to retrieve bip color
    public int getColorBip(Context ctx) {

        int colorIndex = 0;
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_COLORE_BIP", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("COLORE_BIP")){
            String jsonColorIndex = appSharedPrefs.getString("COLORE_BIP", null );
            Gson gson = new Gson();
            // The stored JSON number is unboxed to int; the result is 0 when the key is absent.
            colorIndex = gson.fromJson( jsonColorIndex, Integer.class );
        }

        return colorIndex;
    }

    /*************************
     *    APPLICATION INDEX  *
     *************************/

    // Called to retrieve application index
    public int getAppIndex(Context ctx) {

        // -1 when no installation type was saved; setInstallationType writes this same file and
        // key.
        int appIndex = -1;
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TIPO_INSTALLAZIONE", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("TIPO_INSTALLAZIONE")){
            String jsonPosition = appSharedPrefs.getString("TIPO_INSTALLAZIONE", null );
            Gson gson = new Gson();
            appIndex = gson.fromJson( jsonPosition, Integer.class );
        }
        return appIndex;
    }


    /***************************
     *        FLAG PREFERENCES *
     ***************************/

    // Called to retrieve selected flag index
    public int getFlagIndex(Context ctx) {

        // -1 means no flag has been chosen yet.
        int fPosition = -1;
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_BANDIERA", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("BANDIERA")){
            String jsonPosition = appSharedPrefs.getString("BANDIERA", null );
            Gson gson = new Gson();
            fPosition = gson.fromJson( jsonPosition, Integer.class );
        }
        return fPosition;
    }

    // Called to save selected flag index
    public void setFlagIndex(Context ctx, int fPosition) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_BANDIERA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.remove("BANDIERA");

        // save index of selected flag in preferences
        Gson gson = new Gson();
        // An int becomes a bare JSON number such as "3", which getFlagIndex parses back.
        String jsonFPosition = gson.toJson( fPosition );
        editor.putString("BANDIERA", jsonFPosition);
        editor.commit();

    }

    /***************************
     *  VISUALIZATION PREFERENCE *
     ***************************/

    // Called to retrieve visualization type
    public int getVisualizationType(Context ctx) {

        // The adapter treats 2 as its own case and handles anything else, including this default,
        // the same way.
        int vType = 1;  // Default visualization type
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TIPO_VISUALIZZAZIONE", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("TIPO_VISUALIZZAZIONE")){
            String jsonVisType = appSharedPrefs.getString("TIPO_VISUALIZZAZIONE", null );
            Gson gson = new Gson();
            vType = gson.fromJson( jsonVisType, Integer.class );
        }

        return vType;
    }

    // Called to save visualization type preference
    public void setVisualizationType ( Context ctx, int vTOrdinal ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TIPO_VISUALIZZAZIONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.remove("TIPO_VISUALIZZAZIONE");
        Gson gson = new Gson();
        String jsonVisType = gson.toJson( vTOrdinal );
        editor.putString("TIPO_VISUALIZZAZIONE", jsonVisType );
        editor.commit();

    }

    /***************************
     *  REWARD COUNTER PREFERENCE *
     ***************************/

    // Called to retrieve reward counter
    public int getCtrReward(Context ctx) {

        // Starts at 0 when nothing is stored. setCtrReward overwrites the value rather than adding
        // to it, so the caller must do the counting.
        int ctrReward = 0;
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_CTR_REWARD", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("CTR_REWARD")){
            String jsonCtr = appSharedPrefs.getString("CTR_REWARD", null );
            Gson gson = new Gson();
            ctrReward = gson.fromJson( jsonCtr, Integer.class );
        }

        return ctrReward;
    }

    // Called to save reward counter
    public void setCtrReward ( Context ctx, int ctrValue ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_CTR_REWARD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.remove("CTR_REWARD");
        Gson gson = new Gson();
        String jsonCtrType = gson.toJson( ctrValue );
        editor.putString("CTR_REWARD", jsonCtrType );
        editor.commit();

    }

    // Called to save installation type preference
    public void setInstallationType ( Context ctx, int iTOrdinal ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TIPO_INSTALLAZIONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.remove("TIPO_INSTALLAZIONE");
        Gson gson = new Gson();
        String jsonInsType = gson.toJson( iTOrdinal );
        editor.putString("TIPO_INSTALLAZIONE", jsonInsType );
        editor.commit();

    }


    /*************************
     *    TOGGLE BIPS        *
     *************************/

    // Called to save toggle bips settings
    public void setToggleBip ( Context ctx, String tBips ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TOGGLE_BIP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.remove("TOGGLE_BIP");
        Gson gson = new Gson();
        // Gson writes the setting as a quoted JSON string, which getToggleBip decodes back to the
        // same text.
        String jsonSettings = gson.toJson( tBips );
        editor.putString("TOGGLE_BIP", jsonSettings );
        editor.commit();

    }

    // Called to retrieve toggle bip settings
    public String getToggleBip(Context ctx) {

        // The default is a dash-separated run of "1" values.
        String settings = "1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1";   // Default for all mb
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TOGGLE_BIP", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("TOGGLE_BIP")){
            String jsonSettings = appSharedPrefs.getString("TOGGLE_BIP", null );
            Gson gson = new Gson();
            settings = gson.fromJson( jsonSettings, String.class );
        }

        return settings;
    }

    /*************************
     *    TUTORIAL DONE      *
     *************************/

    // Called to save tutorial if done
    public void setTutorialDone ( Context ctx ) {

        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TUTORIAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.remove("TUTORIAL");
        Gson gson = new Gson();
        String jsonSettings = gson.toJson( "S" );    // Marks the tutorial as done
        editor.putString("TUTORIAL", jsonSettings );
        editor.commit();

    }

    // Called to retrieve toggle tutorial settings
    public String getTutorial(Context ctx) {

        // Returns "N" until setTutorialDone stores "S", so callers compare against those two
        // values.
        String tutorialFlag = "N";   // Default not done
        SharedPreferences appSharedPrefs = ctx.getSharedPreferences("PREFS_TUTORIAL", Context.MODE_PRIVATE );
        if (appSharedPrefs.contains("TUTORIAL")){
            String jsonTutorial = appSharedPrefs.getString("TUTORIAL", null );
            Gson gson = new Gson();
            tutorialFlag = gson.fromJson( jsonTutorial, String.class );
        }

        return tutorialFlag;
    }

}
