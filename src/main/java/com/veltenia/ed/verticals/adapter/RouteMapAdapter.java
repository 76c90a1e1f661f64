/*
 * Supplies map markers and pop-ups for a route's start, end, via points and instructions. Each
 * marker kind inflates its own fixed layout and binds no data, so a recycled view is returned
 * untouched. Only the details pop-up carries text: a via point's name or an instruction's text.
 * The stroke values given for the route are a semi-transparent blue and a width of 6.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenia.android.maps.adapters.RouteAdapter;
import com.veltenia.android.maps.route.Instruction;
import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.android.maps.util.Anchor;
import com.veltenia.ed.verticals.R;

public class RouteMapAdapter extends RouteAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public RouteMapAdapter(Context context, Route route) {
        super(route);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getStartView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // LayoutInflater sets no layout params when parent is null. In that case the view gets
            // WRAP_CONTENT in both directions.
            view = layoutInflater.inflate(R.layout.route_start, parent, false);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }

    @Override
    public View getEndView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.route_end, parent, false);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }

    @Override
    public View getViaView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.route_via, parent, false);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }

    @Override
    public View getInstructionView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.route_instruction, parent, false);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }

    @Override
    public int getViewAnchor(int position) {
        int anchor;
        // Start, end and via rows share one anchor and instruction rows use another. Any other
        // type keeps the base class anchor.
        switch(getItemViewType(position)) {
            case TYPE_START:
            case TYPE_END:
            case TYPE_VIA:
                // Both flags are combined into one int by bitwise OR.
                anchor = Anchor.ANCHOR_BOTTOM | Anchor.ANCHOR_CENTER_HORIZONTAL;
                break;
            case TYPE_INSTRUCTION:
                anchor = Anchor.ANCHOR_CENTER;
                break;
            default:
                anchor = super.getViewAnchor(position);
                break;
        }
        return anchor;
    }

    @Override
    public View getDetailsView(int position, View view, ViewGroup parent) {
        // The cast runs before the type checks, so an item that is not a Location throws
        // ClassCastException here instead of reaching the RuntimeException below.
        Location location = (Location)getItem(position);

        DetailsViewHolder holder;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.route_details, parent, false);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder = new DetailsViewHolder();
            holder.text = (TextView)view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (DetailsViewHolder)view.getTag();
        }

        // ViaPoint is tested first. An item matching neither type throws RuntimeException.
        if (location instanceof ViaPoint) {
            holder.text.setText(((ViaPoint)location).getName());
        } else if (location instanceof Instruction) {
            holder.text.setText(((Instruction)location).getText());
        } else {
            throw new RuntimeException("shouldn't be anything else");
        }

        return view;
    }

    @Override
    public int getDetailsViewAnchor(int position) {
        // The same anchor is returned for every position.
        return Anchor.ANCHOR_BOTTOM | Anchor.ANCHOR_CENTER_HORIZONTAL;
    }

    @Override
    public int getStrokeColor() {
        // An ARGB value: alpha 0x88 makes it a little over half opaque, over pure blue.
        return 0x880000FF;
    }

    @Override
    public int getStrokeWidth() {
        return 6;
    }

    private class DetailsViewHolder {
        TextView text;
    }
}
