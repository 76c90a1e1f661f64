/*
 * Binds refinement option rows from a cursor. Each row has a text label, a checkbox or radio
 * button chosen by the list's choice mode, and an optional icon. Icons come from the application's
 * RefinementImageCache. On a cache miss a LoadImageTask is started, and on success it stores the
 * bitmap and requeries the cursor, so the row is bound again and finds the bitmap in the cache.
 * Selection changes are written to the database through setSelectedItems rather than kept in the
 * adapter.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.tasks.LoadImageTask;

import java.util.ArrayList;
import java.util.List;

public class RefineListAdapter extends CursorAdapter {
    private static final String TAG = RefineListAdapter.class.getSimpleName();
    /**
     * Upper bound on image downloads in flight at once. Because imageQueue is static, the bound is
     * shared by every instance.
     */
    private static final int MAX_CONNECTION_POOL = 10;
    /**
     * Tasks are added in setImage and removed in their onFinish, so the list's size counts pending
     * downloads.
     */
    private static List<LoadImageTask> imageQueue = new ArrayList<LoadImageTask>();

    private LayoutInflater mLayoutInflater;
    /**
     * The refinement group whose options this list shows. In single choice mode the whole group is
     * cleared before one option is checked.
     */
    private long mGroupId = -1;
    private VerticalApplication mApplication;
    private int mChoiceMode;

    public RefineListAdapter(Context context, Cursor c, long groupId, int choiceMode) {
        super(context, c);
        mApplication = (VerticalApplication) context.getApplicationContext();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupId = groupId;
        mChoiceMode = choiceMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder;
        holder = (ViewHolder) view.getTag();

        // The label column follows the application's language setting: native_text when isNative
        // is true, otherwise english_text.
        String textColumn = "english_text";
        if (mApplication.isNative()) {
            textColumn = "native_text";
        }

        holder.refineText.setText(cursor.getString(cursor.getColumnIndex(textColumn)));
        // Only a stored value of exactly 1 counts as checked. A value of 0, 2 or anything else
        // leaves the box unchecked.
        boolean isChecked = cursor.getInt(cursor.getColumnIndex("is_checked")) == 1 ? true : false;

        CompoundButton optionBox = getOptionBox(holder, mChoiceMode);
        optionBox.setChecked(isChecked);

        String imgUrl =  cursor.getString(cursor.getColumnIndex("icon_url"));
        setImage(holder.icon, imgUrl);
    }

    /**
     * Hides the button this choice mode does not use and returns the other one. CHOICE_MODE_SINGLE
     * gets the radio button, and every other mode gets the checkbox.
     */
    private CompoundButton getOptionBox(ViewHolder holder, int choiceMode) {
        if (choiceMode ==  ListView.CHOICE_MODE_SINGLE) {
            holder.checkbox.setVisibility(View.GONE);
            return holder.radiobox;
        }
        else {
            holder.radiobox.setVisibility(View.GONE);
            return holder.checkbox;
        }
    }

    private void setImage(final ImageView iconView, final String url) {
        if (url != null && url.length() > 0) {
            Bitmap bitmap = mApplication.RefinementImageCache.get(url);
            // With 10 downloads already pending, an uncached icon is not requested. The null
            // bitmap hides the view, and a later bind tries again.
            if (bitmap != null || imageQueue.size() >= MAX_CONNECTION_POOL) {
                setImage(iconView, bitmap);
            }
            else {
                // The icon stays hidden until the download finishes. The requery then rebinds this
                // row with the cached bitmap.
                iconView.setVisibility(View.GONE);
                LoadImageTask imageTask = new LoadImageTask(mApplication, url) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure and frees a slot in the shared pool.
                        imageQueue.remove(this);
                    }

                    @Override
                    public void onSuccess(Bitmap result) {
                        mApplication.RefinementImageCache.put(url, result);
                        // Rereading the cursor makes the list bind its rows again, and they now
                        // find this bitmap in the cache.
                        getCursor().requery();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Log.d(TAG, exception.toString());
                    }
                };

                imageQueue.add(imageTask);
                imageTask.execute();
            }
        }
        else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void setImage(ImageView iconView, Bitmap image) {
        if (null != image) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(image);
        }
        else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = mLayoutInflater.inflate(R.layout.refine_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) rowView.findViewById(R.id.icon);
        holder.refineText = (TextView) rowView.findViewById(R.id.refine_text);
        holder.checkbox = (CheckBox) rowView.findViewById(R.id.checkbox);
        holder.radiobox = (RadioButton) rowView.findViewById(R.id.radiobox);
        rowView.setTag(holder);

        return rowView;
    }

    public void setSelectedItems(long id, boolean isChecked) {
        // In single choice mode an uncheck is ignored, so unchecking the current option leaves the
        // stored state unchanged.
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && isChecked == false) {
            return;
        }

        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            // Unchecks every option in mGroupId first, so after the update only id is checked in
            // that group.
            clearSelectedItems(mGroupId);
        }

        mApplication.getDatabase().updateRefineOptionChecked(id, isChecked);
    }

    public void setFirstOptionSelected() {
        // The value -1 marks an empty cursor, and in that case nothing is selected.
        long firstSelectedId = -1;
        Cursor cur = getCursor();
        if (cur.moveToFirst()) {
            firstSelectedId = cur.getLong(cur.getColumnIndex("_id"));
        }

        if (firstSelectedId != -1) {
            setSelectedItems(firstSelectedId, true);
        }
    }

    private void clearSelectedItems(long groupId) {
        mApplication.getDatabase().updateRefineGroupChecked(groupId, false);
    }

    /**
     * Reads the label already bound into the row, so view must be a row created by this adapter's
     * newView.
     */
    public String getSelectedItemText(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        return holder.refineText.getText().toString();
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView refineText;
        public CheckBox checkbox;
        public RadioButton radiobox;
    }
}
