/*
 * Shows watch faces in a RecyclerView and narrows them with a Filter whose criteria come from
 * static fields on MainActivity, not from the filter text. The adapter keeps the full list and a
 * filtered list. Item count, binding and clicks all read the filtered list, which publishResults
 * replaces and then reports through DataChangeListener. onCreateViewHolder picks the layout from
 * the visualization preference and captures the Context that binding and clicks use later. It also
 * wires the card click, which opens WatchFaceActivity with the item's data as extras, and the
 * favorite button, which writes the item's id through WatchFacePrefs.
 */
package zenrivan.mb7;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.Date;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import zenrivan.mb7.watchfaces.R;

public class WatchFaceAdapter extends RecyclerView.Adapter<WatchFaceAdapter.WatchFaceViewHolder> implements Filterable {

    /**
     * Full list given at construction; every filtering pass starts from it.
     */
    private ArrayList<WatchFace> items;
    /**
     * Starts as the very same list object as items, so until a filter result is published,
     * removing from it also removes from items. Every position-based call reads this list.
     */
    private ArrayList<WatchFace> filteredItems;
    /**
     * Taken from the first parent seen in onCreateViewHolder; binding and the click handlers use
     * it, which works because RecyclerView creates a holder before it binds one.
     */
    private Context context = null;
    WatchFacePrefs prefs;
    /**
     * Called after every published filter result.
     */
    DataChangeListener listener;

    public WatchFaceAdapter(ArrayList<WatchFace> wf, DataChangeListener listener) {
        items = wf;
        filteredItems = wf;
        prefs = new WatchFacePrefs();
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Its filtering step ignores the constraint passed to
        // filter() and reads the search term, both feature lists and favorite mode from
        // MainActivity.
        return new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Both strings are pipe-separated lists, e.g. "Y|A" gives ["Y","A"]. An empty
                // string splits to one empty element, which the checks below treat as no
                // constraint. Here tags lists the substrings an item's features must all contain,
                // and features lists the substrings that exclude it.
                String[] tags = MainActivity.nameFilter.split("\\|");
                String[] features = MainActivity.tagFilter.split("\\|");
                boolean favoriteMode = MainActivity.favoriteMode;
                // tHit counts exclusion substrings found; descHit ends as 1 when the item passes
                // both feature checks and 0 otherwise.
                int tHit;
                int descHit;

                String searchTerm = MainActivity.searchBar.getText();

                ArrayList<WatchFace> filteredList = new ArrayList<>();
                for (WatchFace watchFace : items) {

                    // All required features must be present
                    descHit = 0;
                    // Worked case: with tags ["Y","A"], a features string "YA-" hits 2, which
                    // equals the length, so descHit becomes 1; a features string "Y" hits 1, so
                    // descHit becomes 0. A null features string scores no hits and fails any
                    // non-empty requirement.
                    if (tags.length>0 && !tags[0].equals( "" )) {
                        for (int idx=0;idx<tags.length;idx++) {
                            if (watchFace.getFeatures()!=null && watchFace.getFeatures().contains( tags[idx] )) {
                                descHit++;
                            }
                        }
                        if (descHit == tags.length){
                            descHit = 1;
                        }
                        else {
                            descHit = 0;
                        }
                    }
                    else {
                        descHit = 1;
                    }
                    // Any excluded feature discards the watch face
                    tHit = 0;
                    // An item with null features never matches an exclusion, so the exclusion list
                    // cannot remove it.
                    if (features.length>0 && !features[0].equals( "" )) {
                        for (int idx=0;idx<features.length;idx++) {
                            if (watchFace.getFeatures()!=null && watchFace.getFeatures().contains( features[idx] )) {
                                tHit++;
                            }
                        }
                    }

                    if (tHit>0)
                        descHit = 0;

                    // The search term is matched case-insensitively as a substring of tags, name
                    // or author, so an empty term matches every item. Tags, name and author must
                    // be non-null here.
                    if (((watchFace.getTags().toUpperCase().contains( searchTerm.toUpperCase() ) || watchFace.getName().toUpperCase().contains( searchTerm.toUpperCase() ) || watchFace.getAuthor().toUpperCase().contains( searchTerm.toUpperCase()) ) && descHit == 1)) {

                        // In favorite mode only items whose in-memory favorite flag is set
                        // survive; the favorite button handler keeps that flag in step with
                        // storage.
                        if (favoriteMode) {
                            if (watchFace.isFavorite())
                                filteredList.add( watchFace );
                        } else {
                            filteredList.add( watchFace );
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList<WatchFace>.
                // The new list is stored before the sort, the RecyclerView refresh and the
                // listener call run.
                filteredItems = (ArrayList<WatchFace>) filterResults.values;
                MainActivity.sortWatchfaces ( MainActivity.sortOrder );
                notifyDataSetChanged();
                listener.onDataChanged(); // Notify the listener that the data set changed
            }

        };
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    @Override
    public int getItemCount() {

        // Counts only the filtered list; the size of the full list never appears here.
        return filteredItems.size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it show on the next redraw.
     */
    public ArrayList<WatchFace> getFilteredItems() { return filteredItems; }

    @Override
    public void onBindViewHolder(WatchFaceViewHolder holder, int position) {

        // Every view below is set in both branches because holders are recycled; a branch that set
        // nothing would leave the previous item's state on screen.
        final WatchFace watchFace = filteredItems.get( position );

        // Glide usage to load the watchface
        Glide.with(context)
                .load(watchFace.getUrl())
                .into(holder.thumbnail);

        // Favorite Button
        if (watchFace.isFavorite()){
            holder.favoriteButton.setChecked( true );
        }
        else {
            holder.favoriteButton.setChecked( false );
        }

        // novelty is unboxed here, so it must not be null.
        if (watchFace.getNovelty()){
            holder.newBadge.setVisibility( View.VISIBLE );
        }
        else {
            holder.newBadge.setVisibility( View.INVISIBLE );
        }

        // The comments badge shows only when an update date exists and falls after a fixed instant
        // given in epoch milliseconds; a null date hides it.
        if (watchFace.getUpdateDate()!=null && watchFace.getUpdateDate().after( new Date( 631148400000L) )){
            holder.commentsBadge.setVisibility( View.VISIBLE );
        }
        else {
            holder.commentsBadge.setVisibility( View.INVISIBLE );
        }

        // The same "Y" substring test described on WatchFace.features decides the AOD badge.
        if (watchFace.getFeatures()!=null && watchFace.getFeatures().contains( "Y" )){
            holder.aodBadge.setVisibility( View.VISIBLE );
        }
        else {
            holder.aodBadge.setVisibility( View.INVISIBLE );
        }

        holder.ratingBar.setRating( watchFace.getRating() );
        holder.downloadsText.setText( Integer.toString( watchFace.getDownloads() ) );
        holder.nameText.setText( watchFace.getName() );

        // Country Flags /////////////////////////////////////////////////////////////////////////////////////
        switch (watchFace.getCountryCode()) {
            case "CI":
                holder.flagImage.setImageResource( R.drawable.flag_ci );
                break;
            case "CZ":
                holder.flagImage.setImageResource( R.drawable.flag_cz );
                break;
            case "DE":
                holder.flagImage.setImageResource( R.drawable.flag_de );
                break;
            case "EN":
                holder.flagImage.setImageResource( R.drawable.flag_en );
                break;
            case "ES":
                holder.flagImage.setImageResource( R.drawable.flag_es );
                break;
            case "ET":
                holder.flagImage.setImageResource( R.drawable.flag_et );
                break;
            case "EU":
                holder.flagImage.setImageResource( R.drawable.flag_eu );
                break;
            case "FI":
                holder.flagImage.setImageResource( R.drawable.flag_fi );
                break;
            case "FR":
                holder.flagImage.setImageResource( R.drawable.flag_fr );
                break;
            case "GR":
                holder.flagImage.setImageResource( R.drawable.flag_gr );
                break;
            case "HU":
                holder.flagImage.setImageResource( R.drawable.flag_hu );
                break;
            case "IN":
                holder.flagImage.setImageResource( R.drawable.flag_in );
                break;
            case "IT":
                holder.flagImage.setImageResource( R.drawable.flag_it );
                break;
            case "JP":
                holder.flagImage.setImageResource( R.drawable.flag_jp );
                break;
            case "KO":
                holder.flagImage.setImageResource( R.drawable.flag_ko );
                break;
            case "NO":
                holder.flagImage.setImageResource( R.drawable.flag_no );
                break;
            case "OL":
                holder.flagImage.setImageResource( R.drawable.flag_ol );
                break;
            case "PB":
                holder.flagImage.setImageResource( R.drawable.flag_pb );
                break;
            case "PO":
                holder.flagImage.setImageResource( R.drawable.flag_po );
                break;
            case "RO":
                holder.flagImage.setImageResource( R.drawable.flag_ro );
                break;
            case "RU":
                holder.flagImage.setImageResource( R.drawable.flag_ru );
                break;
            case "SK":
                holder.flagImage.setImageResource( R.drawable.flag_sk );
                break;
            case "SV":
                holder.flagImage.setImageResource( R.drawable.flag_sv );
                break;
            case "TH":
                holder.flagImage.setImageResource( R.drawable.flag_th );
                break;
            case "TU":
                holder.flagImage.setImageResource( R.drawable.flag_tu );
                break;
            case "UC":
                holder.flagImage.setImageResource( R.drawable.flag_uc );
                break;
            default:
                holder.flagImage.setImageDrawable( null );
        }

        // Colore template /////////////////////////////////////////////////////
        if (!MainActivity.advancedSearch){
            prefs.getColorBip(context);
            holder.templateImage.setImageResource( R.drawable.mb7 );
        }
    }




    @Override
    public WatchFaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Captured once; every later holder uses the first parent's Context.
        if (context==null) {
            context = parent.getContext();
        }
        View v;
        // A value of 2 picks layout_watchface; any other value, including the default 1 from
        // WatchFacePrefs, picks layout_watchface_grande. Both layouts must provide every id the
        // holder looks up.
        if (prefs.getVisualizationType(context) == 2) {
            v = LayoutInflater.from(context).inflate( R.layout.layout_watchface, parent, false );
        } else {
            v = LayoutInflater.from(context).inflate( R.layout.layout_watchface_grande, parent, false );
        }

        // Listeners are attached once per holder here, not in onBindViewHolder, so each handler
        // must find its item by the holder's current position when it runs.
        final WatchFaceViewHolder holder = new WatchFaceViewHolder(v);


        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Position is read at click time because holders are reused for other items after
                // creation. A holder that left the list while the data set changed has none.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                WatchFace current = filteredItems.get(pos);

                // Save main Data to be passed on to WatchFaceActivity
                Intent myIntent = new Intent(context, WatchFaceActivity.class);
                // These extra keys must match the names WatchFaceActivity reads. The three colors
                // come from MainActivity statics, not from the item.
                myIntent.putExtra("WATCHFACE_CARATTERISTICHE", current.getFeatures());
                myIntent.putExtra("WATCHFACE_TAGS", current.getTags());
                myIntent.putExtra ("WATCHFACE_AUTORE", current.getAuthor());
                myIntent.putExtra ("WATCHFACE_URL", current.getUrl());
                myIntent.putExtra ("WATCHFACE_NAZIONE", current.getCountryCode());
                myIntent.putExtra ("WATCHFACE_NOME", current.getName());
                myIntent.putExtra ("COLORE_PRIMARIO", MainActivity.primaryColor);
                myIntent.putExtra ("COLORE_SECONDARIO", MainActivity.secondaryColor);
                myIntent.putExtra ("COLORE_TESTO", MainActivity.textColor);
                context.startActivity(myIntent);
            }
        });



        // Favorite Selection
        SparkButton button = (SparkButton) v.findViewById(R.id.preferito );
        button.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Button is active
                if (buttonState){
                    // As with the card click, the item is resolved when the event fires, not when
                    // the holder was created.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    WatchFace current = filteredItems.get(pos);
                    // Id must be extracted from url
                    String urlMDev = current.getUrl();
                    // The id is the last path segment with its final four characters dropped, e.g.
                    // "a/b/1234.png" gives "1234". A url with no '/' starts from index 0, and a
                    // last segment shorter than four characters makes substring throw.
                    String idString = urlMDev.substring( urlMDev.lastIndexOf( '/' ) + 1, urlMDev.length()-4 );
                    // The id is appended without a duplicate check, and the in-memory flag is
                    // updated so that later binds and filters agree with storage.
                    prefs.addWatchFaceId ( context, idString );
                    current.setFavorite( true );
                } else {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    WatchFace current = filteredItems.get(pos);
                    String urlMDev = current.getUrl();
                    String idString = urlMDev.substring( urlMDev.lastIndexOf( '/' ) + 1, urlMDev.length()-4 );
                    // Removes one stored occurrence of the id.
                    prefs.removeWatchFaceId( context,  idString );
                    current.setFavorite( false );
                    // In favorite mode the unfavorited item leaves the shown list at once, and
                    // notifyDataSetChanged redraws every row. Before any filtering, filteredItems
                    // is the same object as items, so this also drops the item from the full list.
                    if (MainActivity.favoriteMode) {
                        filteredItems.remove( pos );
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) { }
        });
        return holder;
    }

    /**
     * Caches the views of one row so that binding does not repeat findViewById.
     */
    static class WatchFaceViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView thumbnail;
        SparkButton favoriteButton;
        ImageView newBadge;
        ImageView commentsBadge;
        ImageView aodBadge;
        TextView downloadsText;
        TextView nameText;
        ImageView flagImage;
        ImageView templateImage;
        MaterialRatingBar ratingBar;

        private WatchFaceViewHolder(View v) {
            super( v );
            // The layout's root must be a CardView, or this cast throws.
            card = (CardView) v;
            thumbnail = (ImageView) v.findViewById(R.id.imageview_watchFace);
            favoriteButton = (SparkButton) v.findViewById(R.id.preferito );
            newBadge = (ImageView) v.findViewById(R.id.novita);
            commentsBadge = (ImageView) v.findViewById(R.id.commenti_inseriti);
            aodBadge = (ImageView) v.findViewById(R.id.aod);
            templateImage = (ImageView) v.findViewById(R.id.imageview_watchFace_template);
            ratingBar = (MaterialRatingBar) v.findViewById(R.id.rating_bar);
            downloadsText = (TextView) v.findViewById(R.id.numero_download);
            nameText = (TextView) v.findViewById(R.id.nomeWatchface);
            flagImage = (ImageView) v.findViewById(R.id.immagineBandiera);
        }
    }

}
