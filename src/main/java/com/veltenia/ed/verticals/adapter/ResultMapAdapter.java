/*
 * Feeds a map with result pins and pop-up detail panels read from a database cursor of search
 * results. The map base class asks for a count, each position's Location, a pin view and a details
 * view, and all of these go through getItem, which turns the cursor row at a position into a
 * ResultDetails and keeps only the last one built. Pins show per-vertical flags, a rank number or
 * a star. The details panel wires taps to open a listing, an external link, a share dialog or
 * directions. The cursor is only read here and never closed.
 */
package com.veltenia.ed.verticals.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenia.android.maps.MapActivityFacade;
import com.veltenia.android.maps.adapters.MapAdapter;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.android.maps.util.LocationFactory;
import com.veltenia.ed.verticals.DetailsActivity;
import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.database.ResultTable;
import com.veltenia.ed.verticals.intents.EditRouteIntent;
import com.veltenia.ed.verticals.intents.ShowDetailsIntent;
import com.veltenia.ed.verticals.util.LocationUtil;
import com.veltenia.ed.verticals.util.OpCo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ResultMapAdapter extends MapAdapter {
    private Context context;
    private VerticalApplication application;
    private LayoutInflater layoutInflater;

    /**
     * Position of the cached resultDetails; -1 means nothing has been cached yet.
     */
    private int resultDetailsPosition = -1;
    private ResultDetails resultDetails;

    private Cursor cursor;
    /**
     * Looked up once in the constructor; getColumnIndex returns -1 for a missing column.
     */
    private int idIndex, sidIndex, vidIndex;

    private AlertDialog mShareDialog;

    /**
     * Lower-case letters, then "://", then at least one character. matches() needs the whole
     * string to fit, so an upper-case scheme or a leading space does not match.
     */
    private static final String URL_EXPRESSION = "[a-z]+://.+";

    public ResultMapAdapter(Context context, Cursor cursor) {
        this.context = context;
        // The context must be an Activity whose application is a VerticalApplication, or this cast
        // throws ClassCastException.
        this.application = (VerticalApplication) ((Activity) context).getApplication();
        this.layoutInflater = LayoutInflater.from(context);

        this.cursor = cursor;

        this.idIndex = cursor.getColumnIndex("_id");
        this.sidIndex = cursor.getColumnIndex("SearchBatchId");
        this.vidIndex = cursor.getColumnIndex("VerticalHeaderId");
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return (cursor.getCount() == 0);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Single-entry cache: getLocation, getView and getDetailsView for the same position reuse
        // one ResultDetails instead of rereading the row. Asking for 4, then 5, then 4 rebuilds
        // the row each time.
        if (resultDetails == null || resultDetailsPosition != position) {
            if (cursor.moveToPosition(position)) {
                resultDetailsPosition = position;
                resultDetails = ResultTable.buildResultDetailsFromCursor(cursor);
                // These three ids are set from the cursor columns after
                // buildResultDetailsFromCursor has built the object.
                resultDetails.setListingId(cursor.getLong(idIndex));
                resultDetails.setSearchId(cursor.getLong(sidIndex));
                resultDetails.setVerticalHeaderId(cursor.getInt(vidIndex));
            } else {
                // With resultDetails null, the next call always retries the move, whatever
                // position is stored.
                resultDetails = null;
            }
        }
        return resultDetails;
    }

    @Override
    public Location getLocation(int position) {
        ResultDetails resultDetails = (ResultDetails) getItem(position);

        if (resultDetails == null) {
            return null;
        }

        double longitude = resultDetails.getLongitude();
        double latitude = resultDetails.getLatitude();

        // Keeps only coordinates that pass the LocationUtil checks and are not both zero, so a row
        // stored at latitude 0, longitude 0 gets no pin. buildLocation takes longitude first.
        if (LocationUtil.latOk(latitude) && LocationUtil.lonOk(longitude) && (longitude != 0 || latitude != 0)) {
            return LocationFactory.buildLocation(longitude, latitude);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ResultDetails resultDetails = (ResultDetails) getItem(position);

        ViewHolder viewHolder;

        if (view == null) {
            try {
                // If the inflated view has no layout params, it gets WRAP_CONTENT in both
                // directions.
                view = layoutInflater.inflate(R.layout.mappin, viewGroup, false);
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);

                // With more than one vertical header id, each pin carries one flag view per id.
                // With one or none, it uses the banner star and the rank number instead.
                int[] vids = application.getVerticalHeaderIds();

                if (vids.length > 1) {
                    viewHolder.verticalFlags = new HashMap<Integer, View>();
                    for(int vid : vids) {
                        // Flag views are found by reflection on the field name, so id 7 looks up
                        // R.id.flag7. A missing field or any other failure in this block is
                        // rethrown as RuntimeException.
                        viewHolder.verticalFlags.put(vid, view.findViewById(R.id.class.getField("flag" + vid).getInt(null)));
                    }
                } else {
                    viewHolder.star = view.findViewById(R.id.class.getField("mappin_banner").getInt(null));
                    viewHolder.number = (TextView)view.findViewById(R.id.class.getField("mappin").getInt(null));
                }
            } catch (Exception shouldntHappen) {
                throw new RuntimeException(shouldntHappen);
            }
        } else {
            // A recycled view keeps the holder of the mode it was built in.
            viewHolder = (ViewHolder)view.getTag();
        }

        // Only the flag whose key equals the row's header id is shown; if no key matches, every
        // flag is hidden.
        if (viewHolder.verticalFlags != null) {
            int verticalHeaderId = resultDetails.getVerticalHeaderId();
            for(Map.Entry<Integer, View> e : viewHolder.verticalFlags.entrySet()) {
                if (e.getKey() == verticalHeaderId) {
                    e.getValue().setVisibility(View.VISIBLE);
                } else {
                    e.getValue().setVisibility(View.GONE);
                }
            }
        } else {
            // Listing rows show their rank as text, so rank 3 shows "3". Any other type hides the
            // number and shows the star.
            if(resultDetails.getType() == ResultDetails.TYPE_LISTING) {
                viewHolder.number.setText(String.valueOf(resultDetails.getRank()));
                viewHolder.number.setVisibility(View.VISIBLE);
                viewHolder.star.setVisibility(View.GONE);
            } else {
                viewHolder.number.setVisibility(View.GONE);
                viewHolder.star.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public View getDetailsView(int position, View view, ViewGroup viewGroup) {
        DetailsViewHolder detailsViewHolder;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.details_map_overlay, viewGroup, false);
            detailsViewHolder = new DetailsViewHolder();
            view.setTag(detailsViewHolder);
            detailsViewHolder.parent = view.findViewById(R.id.detailsMainLayout);
            detailsViewHolder.name = (TextView)view.findViewById(R.id.name);
            detailsViewHolder.address = (TextView)view.findViewById(R.id.address);
            detailsViewHolder.share = view.findViewById(R.id.share);
            detailsViewHolder.route = view.findViewById(R.id.direction);
        } else {
            detailsViewHolder = (DetailsViewHolder)view.getTag();
        }

        // The listeners below are set again on every bind, so a recycled panel acts on the current
        // row's details and not on those of the row it was built for.
        final ResultDetails details = (ResultDetails)getItem(position);
        int rank = details.getRank();
        // Rank 3 with name "Cafe" gives "3. Cafe"; a rank of 0 or below shows the bare name.
        if (rank > 0) {
            detailsViewHolder.name.setText(new StringBuilder().append(rank).append(". ").append(details.getDisplayName()));
        } else {
            detailsViewHolder.name.setText(details.getDisplayName());
        }
        detailsViewHolder.address.setText(OpCo.getFormattedAddress(details, 1));
        detailsViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String externalUrl = details.getExternalUrl();

                // Only category banners with a non-empty external URL open a link. Everything
                // else, including banners without a URL, opens the details screen.
                if (details.getType() == ResultDetails.TYPE_CATEGORYBANNER && externalUrl != null && externalUrl.length() > 0) {
                    if (!externalUrl.matches(URL_EXPRESSION)) {
                        externalUrl = URLDecoder.decode(externalUrl); // an encoded link only gets its scheme back after decoding
                    }
                    // If the string still has no scheme after decoding, the tap does nothing.
                    if (externalUrl.matches(URL_EXPRESSION)) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl)));
                    }
                } else {
                    Intent detailsIntent;
                    // In classic mode -1 is passed in place of the row's vertical header id. Both
                    // variants tag the request with "map".
                    if (!application.isVerticalClassic()) {
                        detailsIntent = new ShowDetailsIntent(context, DetailsActivity.class, details.getSearchId(),
                                details.getVerticalHeaderId(), details.getListingBusinessType(), details.getListingId(), "map");
                    } else {
                        detailsIntent = new ShowDetailsIntent(context, DetailsActivity.class, details.getSearchId(), -1, details.getListingBusinessType(), details.getListingId(), "map");
                    }
                    context.startActivity(detailsIntent);
                }
            }
        });

        detailsViewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setPressed(false);
                view.clearFocus();
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // dialogs. The adapter serves as both the list and its click listener, and item 0
                // starts checked.
                if (mShareDialog == null || !mShareDialog.isShowing()) {
                    ShareOptionAdapter optionAdapter = new ShareOptionAdapter(context, R.layout.shareoption_item, details, "map");
                    mShareDialog = null;
                    mShareDialog = new AlertDialog.Builder(context).setTitle(R.string.shareHeader).setSingleChoiceItems(optionAdapter, 0, optionAdapter).show();
                }
            }
        });

        detailsViewHolder.route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contexts that are a MapActivityFacade reporting route support get the in-app
                // route editor. All others get a web directions URL whose destination is the
                // encoded short address followed by an empty second part.
                if (context instanceof MapActivityFacade && ((MapActivityFacade)context).supportsRoutes()) {
                    context.startActivity(new EditRouteIntent(context, details));
                } else {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", Uri.encode(details.getShortAddress()), ""))));
                    } catch (Exception ignore) {
                        Log.e(getClass().getSimpleName(), "", ignore);
                    }
                }
                view.setPressed(false);
            }
        });

        return view;
    }

    @Override
    public int getViewAnchor(int position) {
        // The flags are combined by bitwise OR into one int, and the same value is returned for
        // every position.
        return Anchor.PARENT_POINT | Anchor.ANCHOR_BOTTOM | Anchor.ANCHOR_CENTER_HORIZONTAL;
    }

    @Override
    public int getDetailsViewAnchor(int position) {
        // The pin anchor's flags plus ALIGN_TOP.
        return Anchor.PARENT_POINT | Anchor.ALIGN_TOP | Anchor.ANCHOR_BOTTOM | Anchor.ANCHOR_CENTER_HORIZONTAL;
    }

    /**
     * Either verticalFlags is set, or star and number are, depending on the mode chosen when the
     * view was inflated.
     */
    private class ViewHolder {
        Map<Integer, View> verticalFlags;
        View star;
        TextView number;
    }

    private class DetailsViewHolder {
        View parent;
        TextView name, address;
        View share, route;
    }
}
