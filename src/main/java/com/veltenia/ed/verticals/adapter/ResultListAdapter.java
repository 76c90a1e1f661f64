/*
 * Binds the rows of a search-result cursor into one reusable row layout that can show a category
 * banner, a listing (plain or golden) or a disambiguation entry. newView inflates the layout,
 * caches its child views in a ViewHolder and records their default text colours; bindView restores
 * those colours, then picks a builder by whether the cursor has a DisambiguationType column and by
 * the row's type. Result rows are read into a Details object by getDetails, which also queries the
 * phone number and rating from the application database and caches the object per cursor position
 * behind a soft reference. Every cursor change, requery or data-set notification replaces that
 * cache, and a failed banner load deletes that banner's rows and requeries.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.CommunicationTable;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.tasks.LoadImageTask;
import com.veltenia.ed.verticals.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link android.widget.CursorAdapter} to draw the view of each row of data in the search result
 * list.
 */
public class ResultListAdapter extends CursorAdapter {

    /**
     * Fallback text colours when a row gives no usable custom pair: white in the selected state,
     * black otherwise. A state list uses the first entry whose states match, so the selected entry
     * is listed before the unselected one.
     */
    private static final ColorStateList DEFAULT_FOREGROUND_COLOR =
        new ColorStateList(new int[][]{ new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_selected} }, new int[]{Color.WHITE, Color.BLACK });
    /**
     * Prefixing an attribute with a minus sign means the state must be absent, so STATE_UNSELECTED
     * matches any view that is not selected; both arrays are used by setBackgroundColor.
     */
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_UNSELECTED = new int[]{-android.R.attr.state_selected};

    private final LayoutInflater layoutInflater;
    private final VerticalApplication application;
    private long searchBatchId;
    /**
     * Set on every bindView and read later by background lookups and the phone click listener, so
     * it always holds the context of the most recent bind; the build methods rely on bindView
     * having set it first.
     */
    private Context context;
    /**
     * Keys are cursor positions, not row ids, so entries are only valid for the cursor contents
     * they were read from. The soft references let the garbage collector drop entries under memory
     * pressure, and getDetails then rebuilds them from the cursor.
     */
    private Map<Integer, SoftReference<Details>> detailsCache = new HashMap<Integer, SoftReference<Details>>();

    /**
     * Public constructor.
     *
     * @param layoutInflater used to inflate a new view
     * @param application global application
     * @param c given context
     * @param cursor used for the data of this adapter.
     * @param searchBatchId search batch associate to this adapter
     */
    public ResultListAdapter(LayoutInflater layoutInflater, VerticalApplication application,
                             Context c, Cursor cursor, long searchBatchId) {
        // The false flag turns off auto-requery, so content changes are picked up only when
        // requery, changeCursor or a notify method is called.
        super(c, cursor, false);
        this.layoutInflater = layoutInflater;
        this.application = application;
        this.searchBatchId = searchBatchId;
    }

    @Override
    public boolean isEmpty() {
        // Counts every row of the current cursor, banner and disambiguation rows included.
        return getCursor().getCount() == 0;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        this.context = context;

        // The holder was attached in newView. Restoring the saved colours first undoes custom text
        // colours that an earlier binding of this recycled view applied.
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.restoreDefaultColor();

        // getColumnIndex returns -1 when the column is absent; only disambiguation cursors carry
        // DisambiguationType, so its presence selects the disambiguation layout.
        if (cursor.getColumnIndex("DisambiguationType") == -1) {
            Details details = getDetails(cursor);

            if (details.type == ResultDetails.TYPE_CATEGORYBANNER) {
                buildCategoryView(view, details, cursor);
            } else {
                buildListView(view, details);
            }
        } else {
            buildDisambiguationView(view, cursor);
        }

    }

    /**
     * Shows the banner area with a spinner and starts an asynchronous image load. On success the
     * bitmap replaces the spinner only if the view still shows the same row. On failure the
     * banner's rows are deleted from the database and the cursor is requeried, so the row drops
     * out of the list.
     */
    private void buildCategoryView(final View view, final Details details, final Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.bannerGroup.setVisibility(View.VISIBLE);
        holder.listingGroup.setVisibility(View.GONE);
        holder.bannerImage.setVisibility(View.GONE);
        holder.bannerLoading.setVisibility(View.VISIBLE);
        // The row this load is for; a recycled view is bound to other details by the time it ends.
        holder.bannerImage.setTag(details);

        new LoadImageTask(this.application, details.bannerImageUrl) {
            @Override
            public void onSuccess(Bitmap image) {
                // Compares object identity. Details are cached per position, so rebinding the same
                // position reuses the same object and still matches; once the cache is cleared a
                // new Details is built and a load started for the old one is ignored.
                if (holder.bannerImage.getTag() != details) {
                    return;
                }
                // With a null bitmap the image stays hidden while the spinner is still removed,
                // leaving the banner area blank.
                if (image != null) {
                    holder.bannerImage.setVisibility(View.VISIBLE);
                    holder.bannerImage.setImageBitmap(image);
                }
                holder.bannerLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception exception) {
                // The database delete and the requery run whether or not the view still shows this
                // row, since they act on the data rather than on the view.
                ResultListAdapter.this.application.getDatabase().removeCategoryBannerResults(details.id);
                ResultListAdapter.this.requery();
                if (holder.bannerImage.getTag() == details) {
                    holder.bannerGroup.setVisibility(View.GONE);
                }
            }
        }.execute();

        // Resets the background because a listing bound earlier to this recycled view may have set
        // its own colour state list.
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listselector));
    }

    /**
     * Each optional widget is checked for null so layouts that leave it out still bind, and each
     * one is shown only when the row has data for it, otherwise it is set to GONE so a recycled
     * view shows nothing from its previous row.
     */
    private void buildListView(View view, final Details details) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bannerGroup.setVisibility(View.GONE);
        holder.listingGroup.setVisibility(View.VISIBLE);

        if (holder.title != null) {
            if (details.title != null && details.title.length() > 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(StringUtil.toHtml(details.title, details.titleTypeFace));
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }

        if (holder.address != null) {
            // A resource flag can hide addresses for a whole configuration, whatever the row
            // holds.
            if (view.getResources().getBoolean(R.bool.hideAddresses)
                || details.address == null || details.address.length() <= 0) {
                holder.address.setVisibility(View.GONE);
            } else {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(StringUtil.toHtml(details.address, details.addressTypeFace));
            }
        }

        if (holder.phone != null) {
            if (details.phoneDisplayNumber == null || details.phoneDisplayNumber.length() <= 0) {
                holder.phone.setVisibility(View.GONE);
            } else {
                holder.phone.setVisibility(View.VISIBLE);
                holder.phone.setText(details.phoneDisplayNumber);
                // The click listener reads the row's details back from this tag when it is tapped.
                holder.phone.setTag(details);

                // When phone calls are not supported the number is still shown as text but set not
                // clickable.
                if (application.isSupportPhoneCall()) {
                    holder.phone.setClickable(true);

                    holder.phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Lookup, logging and dialling share one try block, so any
                                // exception, such as a missing result row or no activity to handle
                                // the intent, is only logged and the tap does nothing.
                                Details detail = (Details) view.getTag();

                            	//Fetch the search result
                            	ResultDetails resultDetail = application.getDatabase().selectSearchResult(searchBatchId, detail.id);
                            	application.getLog().call(resultDetail, "result");

                                // The use number, not the display number, gets the country code
                                // and the tel: scheme; ACTION_DIAL opens the dialer with the
                                // number filled in and does not place the call.
                                context.startActivity(new Intent(Intent.ACTION_DIAL,
                                		Uri.parse("tel:" + application.getPhoneHelper().addCountryCode(detail.phoneUseNumber))));

                            } catch (Exception ignore) {
                                Log.e(getClass().getSimpleName(), "", ignore);
                            }
                        }
                    });
                } else {
                    holder.phone.setClickable(false);
                }
            }
        }

        if (holder.stars != null) {
            // hasRating comes from the review query in getDetails.
            if (details.hasRating) {
                holder.stars.setVisibility(View.VISIBLE);
                holder.stars.setRating(details.rating);
            } else {
                holder.stars.setVisibility(View.GONE);
            }
        }

        if (holder.extratext != null) {
            if (details.extratext == null || details.extratext.length() <= 0) {
                holder.extratext.setVisibility(View.GONE);
            } else {
                holder.extratext.setVisibility(View.VISIBLE);
                holder.extratext.setText(StringUtil.toHtml(details.extratext, details.extraTextTypeFace));
            }
        }

        if (holder.distance != null) {
            // A distance of zero or less hides the field; the text shown is the preformatted
            // DisplayDistance string, not the float.
            if (details.distance > 0) {
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText(StringUtil.toHtml(String.format("%s",
                    details.displayDistance), details.distanceTypeFace));
            } else {
                holder.distance.setVisibility(View.GONE);
            }
        }

        // Colours are applied last so they act on the fields just made visible.
        if (details.type == ResultDetails.TYPE_GOLDENBANNER) {
            // golden listing
            setupGoldenView(view, holder, details);
        } else {
            // normal listing
            setupNormalView(view, holder, details);
        }

        // Clears the banner widgets, including any image or spinner left by an earlier banner
        // binding of this view.
        holder.bannerGroup.setVisibility(View.GONE);
        holder.bannerImage.setVisibility(View.GONE);
        holder.bannerLoading.setVisibility(View.GONE);
    }

    /**
     * A custom background is used only when both background colours are non-zero, since 0 stands
     * for "not set"; otherwise the standard list selector is used. Each text colour is applied
     * when its selected colour is non-zero, and buildColorStateList falls back to white and black
     * when the unselected colour is 0.
     */
    private void setupNormalView(View view, ViewHolder holder, Details details) {
        if (details.backgroundSelectedColor == 0 || details.backgroundUnselectedColor == 0) {
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listselector));
        } else {
            setBackgroundColor(view, details.backgroundSelectedColor, details.backgroundUnselectedColor);
        }

        if (details.fgSelectedDisplayNameColor != 0) {
            holder.title.setTextColor(
                buildColorStateList(details.fgSelectedDisplayNameColor, details.fgUnselectedDisplayNameColor));
        }
        if (details.fgSelectedShortAddressColor != 0) {
            holder.address.setTextColor(
                buildColorStateList(details.fgSelectedShortAddressColor, details.fgUnselectedShortAddressColor));
        }
        if (details.fgSelectedDistanceColor != 0) {
            holder.distance.setTextColor(
                buildColorStateList(details.fgSelectedDistanceColor, details.fgUnselectedDistanceColor));
        }
        if (details.fgSelectedExtraTextColor != 0) {
            holder.extratext.setTextColor(
                buildColorStateList(details.fgSelectedExtraTextColor, details.fgUnselectedExtraTextColor));
        }
    }

    /**
     * Both colours must be non-zero to build a custom list. For example, selected 0xFFFF0000 with
     * unselected 0 returns DEFAULT_FOREGROUND_COLOR, not a red-on-selection list.
     */
    ColorStateList buildColorStateList(int selectedColor, int unSelectedColor) {
        if (selectedColor != 0 && unSelectedColor != 0) {
            return new ColorStateList(new int[][]{ new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_selected} }, new int[]{selectedColor, unSelectedColor });
        }

        return DEFAULT_FOREGROUND_COLOR;
    }

    /**
     * Unlike setupNormalView, the background colours are applied without checking for zero, and
     * only the title and address get a colour; the distance and extra text keep the defaults
     * restored in bindView.
     */
    private void setupGoldenView(View view, ViewHolder holder, Details details) {
        setBackgroundColor(view, details.backgroundSelectedColor, details.backgroundUnselectedColor);

        if (details.fgSelectedDisplayNameColor != 0 && details.fgUnselectedDisplayNameColor != 0) {
            ColorStateList customForegroundColor = buildColorStateList(
                details.fgSelectedDisplayNameColor, details.fgUnselectedDisplayNameColor);
            setForegroundColor(view, holder, customForegroundColor);
        } else {
            // if the selected and unselected text color is not set the text is painted with the default
            // colors: white when selected, black otherwise
            setForegroundColor(view, holder, DEFAULT_FOREGROUND_COLOR);
        }
    }

    /**
     * The same colour list is set on both the title and the address.
     */
    private void setForegroundColor(View view, ViewHolder holder, ColorStateList customColor) {
        holder.title.setTextColor(customColor);
        holder.address.setTextColor(customColor);
    }

    /**
     * Builds a two-state background from flat colours. The padding of the current background is
     * copied onto both paints so the row content keeps its insets when the background is replaced.
     * With no current background the paints keep zero padding.
     */
    private void setBackgroundColor(View view, int selectedColor, int unSelectedColor) {
        PaintDrawable selectedPaint = new PaintDrawable(selectedColor);
        PaintDrawable unselectedPaint = new PaintDrawable(unSelectedColor);
        Drawable bg = view.getBackground();
        StateListDrawable stateBackground = new StateListDrawable();
        Rect padding = new Rect();

        if (bg != null) {
            bg.getPadding(padding);
            selectedPaint.setPadding(padding);
        }
        // The selected state is added first so a selected view matches it before the catch-all
        // unselected entry.
        stateBackground.addState(STATE_SELECTED, selectedPaint);

        if (bg != null) {
            bg.getPadding(padding);
            unselectedPaint.setPadding(padding);
        }
        stateBackground.addState(STATE_UNSELECTED, unselectedPaint);

        view.setBackgroundDrawable(stateBackground);

    }

    /**
     * Disambiguation rows show only a title read straight from the cursor; they do not go through
     * getDetails or the cache, and every other widget is hidden so a recycled listing or banner
     * view leaves nothing behind.
     */
    private void buildDisambiguationView(View view, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.address.setVisibility(View.GONE);
        holder.phone.setVisibility(View.GONE);
        holder.extratext.setVisibility(View.GONE);
        holder.stars.setVisibility(View.GONE);
        holder.distance.setVisibility(View.GONE);
        holder.bannerGroup.setVisibility(View.GONE);
        holder.bannerImage.setVisibility(View.GONE);
        holder.bannerLoading.setVisibility(View.GONE);
        // A listing's own background colours go with the listing.
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listselector));

        holder.listingGroup.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);

        // Display text
        int index = cursor.getColumnIndex("DisplayText");
        // Assumes the disambiguation cursor has a DisplayText column.
        String text = cursor.getString(index);
        holder.title.setText(text);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout parameters while
        // leaving it to the list to attach the row.
        View view = layoutInflater.inflate(R.layout.result, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.bannerGroup = view.findViewById(R.id.banner);
        holder.listingGroup = view.findViewById(R.id.listingcontainer);
        holder.title = (TextView) view.findViewById(R.id.resulttitle);
        holder.address = (TextView) view.findViewById(R.id.resultaddress);
        holder.phone = (TextView) view.findViewById(R.id.resultphone);
        holder.extratext = (TextView) view.findViewById(R.id.extratext);
        holder.stars = (RatingBar) view.findViewById(R.id.resultstars);
        holder.distance = (TextView) view.findViewById(R.id.distance);
        holder.bannerImage = (ImageView) view.findViewById(R.id.bannerImage);
        holder.bannerLoading = (ProgressBar) view.findViewById(R.id.bannerLoading);

        // Must run before the first bind, because restoreDefaultColor casts these views' tags to
        // ColorStateList.
        holder.saveDefaultColor();
        view.setTag(holder);
        return view;
    }

    /**
     * ResultView holder.
     */
    private class ViewHolder {
        View bannerGroup;
        View listingGroup;
        TextView title;
        TextView address;
        TextView distance;
        TextView phone;
        TextView extratext;
        RatingBar stars;
        ImageView bannerImage;
        ProgressBar bannerLoading;

        /**
         * Save the default paint properties so they can be restored when view recycled.
         */
        void saveDefaultColor() {
            // Each TextView's own tag is used as storage for its default colours, so these four
            // tags must not hold anything else. The phone view is not among them, which leaves its
            // tag free for the Details set in buildListView.
            title.setTag(title.getTextColors());
            address.setTag(address.getTextColors());
            extratext.setTag(extratext.getTextColors());
            distance.setTag(distance.getTextColors());
        }

        /**
         * Restores the default colors into the views widget.
         */
        void restoreDefaultColor() {
            // These values came from saveDefaultColor, so the views get the colours they had right
            // after inflation.
            title.setTextColor((ColorStateList) title.getTag());
            address.setTextColor((ColorStateList) address.getTag());
            extratext.setTextColor((ColorStateList) extratext.getTag());
            distance.setTextColor((ColorStateList) distance.getTag());
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Clear the cache as well
        detailsCache = new HashMap<Integer, SoftReference<Details>>();
        // The cache is replaced before the superclass runs, because the superclass notifies the
        // list, which can rebind rows at once and must not read position-keyed entries from the
        // old cursor.
        super.changeCursor(cursor);
    }

    @Override
    public void notifyDataSetChanged() {
        // Clear the cache as well
        detailsCache = new HashMap<Integer, SoftReference<Details>>();
        // Cleared before notifying for the same reason: rows rebound during the notification read
        // fresh data.
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Clear the cache as well
        detailsCache = new HashMap<Integer, SoftReference<Details>>();
        // Cleared first so rows bound after invalidation do not reuse details from the old data.
        super.notifyDataSetInvalidated();
    }

    /**
     * Requeries the cursor.
     *
     * @return true if the requery succeeded
     * @see Cursor#requery()
     */
    public boolean requery() {
        // Clear the cache as well
        detailsCache = new HashMap<Integer, SoftReference<Details>>();
        // Re-runs the current cursor's query. buildCategoryView calls this after deleting banner
        // rows so the list reflects the delete.
        return getCursor().requery();
    }

    /**
     * Returns the details data object for the cursor specified.
     *
     * @param cursor the cursor positioned at the row
     * @return the details data object for the cursor
     */
    private Details getDetails(Cursor cursor) {
        // A hit needs both a map entry for this position and a referent the garbage collector has
        // not yet cleared; otherwise the details are read again from the cursor.
        SoftReference<Details> value = detailsCache.get(cursor.getPosition());
        if (value != null) {
            Details d = value.get();
            if (d != null) {
                return d;
            }
        }

        Details details = new Details();
        // The object is cached before its fields are filled; it is the same object filled in
        // below, so once this method returns the cached entry is complete.
        detailsCache.put(cursor.getPosition(), new SoftReference<Details>(details));

        StringBuilder buffer = new StringBuilder();

        // Construct the Details
        details.id = cursor.getLong(cursor.getColumnIndex("_id"));
        // Type selects the layout in bindView and buildListView and decides the rank prefix below.
        details.type = cursor.getInt(cursor.getColumnIndex("Type"));
        details.distance = cursor.getFloat(cursor.getColumnIndex("Distance"));
        details.displayDistance = cursor.getString(cursor.getColumnIndex("DisplayDistance"));

        details.distanceTypeFace = cursor.getInt(cursor.getColumnIndex("DistanceTypeFace"));
        details.backgroundSelectedColor =
            cursor.getInt(cursor.getColumnIndex("BackgroundColorSelected"));
        details.backgroundUnselectedColor =
            cursor.getInt(cursor.getColumnIndex("BackgroundColorUnselected"));

        // Title
        details.fgSelectedDisplayNameColor =
            cursor.getInt(cursor.getColumnIndex("DisplayNameColorSelected"));
        details.fgUnselectedDisplayNameColor =
            cursor.getInt(cursor.getColumnIndex("DisplayNameColorUnselected"));
        details.titleTypeFace = cursor.getInt(cursor.getColumnIndex("DisplayNameTypeFace"));

        // Address
        details.fgSelectedShortAddressColor =
            cursor.getInt(cursor.getColumnIndex("ShortAddressColorSelected"));
        details.fgUnselectedShortAddressColor =
            cursor.getInt(cursor.getColumnIndex("ShortAddressColorUnselected"));
        details.addressTypeFace = cursor.getInt(cursor.getColumnIndex("ShortAddressTypeFace"));

        // Distance
        details.fgSelectedDistanceColor =
            cursor.getInt(cursor.getColumnIndex("DistanceColorSelected"));
        details.fgUnselectedDistanceColor =
            cursor.getInt(cursor.getColumnIndex("DistanceColorUnselected"));
        details.distanceTypeFace = cursor.getInt(cursor.getColumnIndex("DistanceTypeFace"));

        // ExtraText
        details.fgSelectedExtraTextColor =
            cursor.getInt(cursor.getColumnIndex("ExtraTextColorSelected"));
        details.fgUnselectedExtraTextColor =
            cursor.getInt(cursor.getColumnIndex("ExtraTextColorUnselected"));
        details.extraTextTypeFace = cursor.getInt(cursor.getColumnIndex("ExtraTextTypeFace"));

        // The image URL is used only for category banner rows.
        details.bannerImageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));

        // Rows of type 0 get their ranking position in front of the title
        // Type 0 rows are prefixed with their rank. For example, RankingPosition 3 and DisplayName
        // "Cafe" give the title "3. Cafe".
        if (details.type == ResultDetails.TYPE_LISTING) {
            buffer.append(cursor.getInt(cursor.getColumnIndex("RankingPosition")));
            buffer.append(". ");
        }

        // For other types the title is the DisplayName alone.
        buffer.append(cursor.getString(cursor.getColumnIndex("DisplayName")));
        details.title = buffer.toString();
        buffer.setLength(0);

        details.address = cursor.getString(cursor.getColumnIndex("ShortAddress"));

        // Load the main or mobile phone number.
        CommunicationOption mainCommOption = application.getDatabase().selectCommunication(cursor.getLong(cursor
            .getColumnIndex("_id")), new String[]{
            CommunicationTable.MAIN_PHONE,
            CommunicationTable.MOBILE_PHONE});
        // Main and mobile phone are both asked for in one query; when neither exists the phone
        // fields stay null and buildListView hides the phone view.
        if (mainCommOption != null) {
            details.phoneDisplayNumber = mainCommOption.getDisplayText();
            details.phoneUseNumber = mainCommOption.getUseValue();
        }

        details.extratext = cursor.getString(cursor.getColumnIndex("ExtraText"));

        // Load the review rating.
        Cursor reviewCursor = application.getDatabase().selectReviewAndRating(details.id);
        // With no review row the listing has no rating. Otherwise it has one when it has at least
        // one review or a positive average: for example 0 reviews and an average of 0 give
        // hasRating false, while 2 reviews and an average of 0 give true.
        try {
            if (reviewCursor.moveToFirst()) {
                details.rating = reviewCursor.getFloat(reviewCursor.getColumnIndex("AverageRating"));
                details.hasRating = reviewCursor.getInt(reviewCursor.getColumnIndex("NumberofReview")) > 0 || details.rating > 0;
            } else {
                details.hasRating = false;
            }
        } catch (NumberFormatException e) {
            details.hasRating = false;
        }

        // The review cursor is closed after the try block, once a NumberFormatException has been
        // handled.
        reviewCursor.close();

        return details;
    }

    /**
     * Details.
     */
    private class Details {
        /**
         * Per-row values read by getDetails. For the colour fields 0 means "not set" throughout
         * the adapter, which is why a fully transparent black can't be chosen as a custom colour.
         */
        long id;
        int type;
        float distance;
        String displayDistance;
        String title;
        int titleTypeFace;
        String address;
        int addressTypeFace;
        String phoneDisplayNumber;
        String phoneUseNumber;
        String extratext;
        int extraTextTypeFace;
        boolean hasRating;
        float rating;
        int backgroundSelectedColor;
        int backgroundUnselectedColor;
        int fgSelectedDisplayNameColor;
        int fgUnselectedDisplayNameColor;
        int fgSelectedShortAddressColor;
        int fgUnselectedShortAddressColor;
        int fgSelectedDistanceColor;
        int fgUnselectedDistanceColor;
        int fgSelectedExtraTextColor;
        int fgUnselectedExtraTextColor;
        int distanceTypeFace;
        String bannerImageUrl;
    }

}
