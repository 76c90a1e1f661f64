/*
 * Lists the apps that accept plain text sent with ACTION_SEND, as rows of a single-choice share
 * dialog, and sends a listing's text to the app the user picks. The constructor queries and
 * filters the apps once. getView shows each app's label and icon, read through PackageManager.
 * onClick records the share through the application's log, builds the message and starts the
 * chosen activity. Labels, compared with the three constants while ignoring case, decide both the
 * filtering and the message form.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.util.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareOptionAdapter extends ArrayAdapter<ResolveInfo> implements DialogInterface.OnClickListener {
    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String PEEP = "peep";
    private PackageManager packageManager;
    /**
     * Passed unchanged to the application's log calls.
     */
    private String calling_context;
    private LayoutInflater layoutInflater;
    private ResultDetails resultDetails;

    public ShareOptionAdapter(Context context, int resource, ResultDetails resultDetails, String calling_context) {
        super(context, resource);
        this.calling_context = calling_context;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resultDetails = resultDetails;
        packageManager = getContext().getPackageManager();

        // Entries whose application has no label resource (labelRes 0) are dropped. An entry
        // labelled FACEBOOK is kept only when getFacebookUrl() is non-empty, and every other label
        // is kept.
        for (ResolveInfo resolveInfo : getShareOptions()) {
            String label;
            int res_id = resolveInfo.activityInfo.applicationInfo.labelRes;
            if (res_id != 0) {
                String package_name = resolveInfo.activityInfo.applicationInfo.packageName;
                // The label is read from the other app's own resources by package name and
                // resource id.
                label = (String) packageManager.getText(package_name, res_id, null);
                Log.d("dev", resolveInfo.activityInfo + "");
                Log.d("dev", resolveInfo.serviceInfo + "");

                if (!FACEBOOK.equalsIgnoreCase(label) || (FACEBOOK.equalsIgnoreCase(label) && !isEmpty(resultDetails.getFacebookUrl()))) {
                    super.add(resolveInfo);
                }
            }
        }
    }

    @Override
    public View getView(int position, View item, ViewGroup parent) {
        ShareOptionAdapter.Container container;

        if (item == null) {
            item = layoutInflater.inflate(R.layout.shareoption_item, null);

            container = new ShareOptionAdapter.Container();
            container.imageView = (ImageView) item.findViewById(R.id.shareitem_icon);
            container.textView = (TextView) item.findViewById(R.id.shareitem_label);
            item.setTag(container);
        } else {
            container = (ShareOptionAdapter.Container) item.getTag();
        }

        ResolveInfo resolveInfo = getItem(position);

        int res_id = resolveInfo.activityInfo.applicationInfo.labelRes;
        String package_name = resolveInfo.activityInfo.applicationInfo.packageName;
        // Label and icon are read from PackageManager again on every bind; nothing is cached.
        String label = (String) packageManager.getText(package_name, res_id, null);

        item.setVisibility(View.VISIBLE);
        container.imageView.setImageDrawable(packageManager.getDrawable(package_name, resolveInfo.getIconResource(), null));
        container.textView.setText(label);

        return item;
    }

    /**
     * True for null or "" and false for any other string, including whitespace only. This String
     * overload is separate from ArrayAdapter's no-argument isEmpty().
     */
    private boolean isEmpty(String value) {
        if (value == null || value.equals("")) {
            return true;
        }
        return false;
    }

    private List<ResolveInfo> getShareOptions() {
        Intent tempIntent = new Intent();
        tempIntent.setType("text/plain");
        tempIntent.setAction(Intent.ACTION_SEND);
        // Each returned ResolveInfo describes an activity that handles ACTION_SEND for text/plain.
        return packageManager.queryIntentActivities(tempIntent, 0);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in the dialog list, the same index getItem uses.
        ResolveInfo resolveInfo = getItem(which);
        int res_id = resolveInfo.activityInfo.applicationInfo.labelRes;
        String package_name = resolveInfo.activityInfo.applicationInfo.packageName;

        Intent sendIntent = new Intent();
        // An explicit target built from the chosen activity's package and class, so only that app
        // receives the text.
        sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.emailSubject));

        String label = (String) packageManager.getText(package_name, res_id, null);

        VerticalApplication application = (VerticalApplication) getContext().getApplicationContext();
        // FACEBOOK is logged as a Facebook share, TWITTER or PEEP as a Twitter share, and any
        // other label as a send-to-friend with the label attached.
        if (label.equalsIgnoreCase(FACEBOOK)) {
            application.getLog().shareFacebook(resultDetails, calling_context);
        } else if (label.equalsIgnoreCase(TWITTER) || label.equalsIgnoreCase(PEEP)) {
            application.getLog().shareTwitter(resultDetails, calling_context);
        } else {
            application.getLog().sendToFriend(resultDetails, calling_context, label);
        }

        String sendMessage = null;
        // A label such as "Peep" or "TWITTER" gets the short message. Every other label gets the
        // long message, which also carries the listing's categories read from the database.
        if (label.equalsIgnoreCase(TWITTER) || label.equalsIgnoreCase(PEEP)) {
            sendMessage = MessageUtil.getShortMessage(application, getContext(), resultDetails, label);
        } else {
            Cursor data = application.getDatabase().selectCategories(resultDetails.getListingId());
            Map<String, String> categories = getCategories(data);
            data.close();
            sendMessage = MessageUtil.composeLongMessage(application, getContext(), resultDetails, categories, label);
        }

        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendMessage);
        getContext().startActivity(sendIntent);
    }

    private Map<String, String> getCategories(Cursor cursor) {
        Map<String, String> categories = new HashMap<String, String>();
        // Every row is read, one entry each. An empty cursor gives an empty map.
        while (cursor.moveToNext()) {
            String key = cursor.getString(cursor.getColumnIndex("Key"));
            String value = cursor.getString(cursor.getColumnIndex("Value"));
            // A later row with the same Key replaces the earlier value.
            categories.put(key, value);
        }
        return categories;
    }

    private class Container {
        ImageView imageView;
        TextView textView;
    }

}
