/*
 * Renders a route as list rows, building every kind of row from the same instruction layout.
 * Start, end and via rows show the point's name and hide the distance. Instruction rows show the
 * instruction text and its distance. Because getViewHolder creates or recovers the same views for
 * every kind, any row can be recycled for any other kind.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.android.maps.adapters.RouteAdapter;
import com.veltenia.android.maps.route.Instruction;
import com.veltenia.android.maps.route.Route;
import com.veltenia.android.maps.route.ViaPoint;
import com.veltenia.ed.verticals.R;

public class RouteListAdapter extends RouteAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public RouteListAdapter(Context context, Route route) {
        super(route);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getStartView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = getViewHolder(view, viewGroup);

        // The item is cast to ViaPoint, so any other type at this position throws
        // ClassCastException.
        ViaPoint viaPoint = (ViaPoint)getItem(position);
        vh.instruction.setText(viaPoint.getName());
        vh.distance.setVisibility(View.GONE);
        vh.icon.setImageResource(R.drawable.icon);

        return vh.convertView;
    }

    @Override
    public View getEndView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = getViewHolder(view, viewGroup);

        ViaPoint viaPoint = (ViaPoint)getItem(position);
        vh.instruction.setText(viaPoint.getName());
        vh.distance.setVisibility(View.GONE);
        vh.icon.setImageResource(R.drawable.icon);

        return vh.convertView;
    }

    @Override
    public View getViaView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = getViewHolder(view, viewGroup);

        ViaPoint viaPoint = (ViaPoint)getItem(position);
        vh.instruction.setText(viaPoint.getName());
        vh.distance.setVisibility(View.GONE);
        vh.icon.setImageResource(R.drawable.icon);

        return vh.convertView;
    }

    @Override
    public View getInstructionView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = getViewHolder(view, viewGroup);

        Instruction instruction = (Instruction)getItem(position);
        vh.instruction.setText(instruction.getText());
        // Two decimals plus "m" in the default locale: 12.5 becomes "12.50m", or "12,50m" in a
        // locale that uses a comma.
        vh.distance.setText(String.format("%.2fm", instruction.getDistance()));
        // A recycled start, end or via row had its distance hidden.
        vh.distance.setVisibility(View.VISIBLE);
        vh.icon.setImageResource(R.drawable.icon);

        return vh.convertView;
    }

    @Override
    public int getStrokeColor() {
        // A transparent color and zero width for the stroke the base class asks for.
        return Color.TRANSPARENT;
    }

    @Override
    public int getStrokeWidth() {
        return 0;
    }

    /**
     * Reuses the holder stored in a recycled view's tag. Otherwise it inflates a row, stores the
     * new holder as the row's tag and caches its three child views. Callers return vh.convertView,
     * which is either the recycled view or the new one.
     */
    private ViewHolder getViewHolder(View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder)convertView.getTag();
        } else {
            vh = new ViewHolder();
            vh.convertView = layoutInflater.inflate(R.layout.instruction, parent, false);
            vh.convertView.setTag(vh);
            vh.instruction = (TextView)vh.convertView.findViewById(R.id.instruction);
            vh.distance = (TextView)vh.convertView.findViewById(R.id.distance);
            vh.icon = (ImageView)vh.convertView.findViewById(R.id.icon);
        }
        return vh;
    }

    private class ViewHolder {
        View convertView;
        TextView instruction, distance;
        ImageView icon;
    }
}
