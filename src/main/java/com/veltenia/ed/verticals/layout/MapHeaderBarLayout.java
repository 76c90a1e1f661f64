/*
 * Lays out a map header bar: a change view at the left edge, a nearme view at the right edge, an
 * optional refine button just left of nearme, and a title centered between them with an optional
 * fix view stacked below. onFinishInflate picks the children out by resource id into the
 * Container, and onMeasure and onLayout read that Container, so the bar must be inflated from XML
 * before measuring. The title is measured against the width the buttons leave, then slid sideways
 * only as far as it must to stay clear of them.
 */
package com.veltenia.ed.verticals.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenia.ed.verticals.R;

public class MapHeaderBarLayout extends ViewGroup {

    /**
     * change, nearme and title are used without null checks, so the layout must contain those ids,
     * while refine and fix may be absent. Children with other ids are ignored.
     */
    private class Container {
        Container() {}
        
        View title;
        View refine;
        View change;
        View nearme;
        View fix;
    }
    
    private Container container;
    
    public MapHeaderBarLayout(Context context) {
        super(context);
    }
    
    public MapHeaderBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MapHeaderBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        container = new Container();
        int cc = getChildCount();
        for(int cnt = 0;cnt < cc;cnt++) {
            View v = getChildAt(cnt);
            int id = v.getId();
            if(id == R.id.changelocation) {
                container.change = v;
            }
            else if(id == R.id.fixaccuracycontainer) {
                container.fix = v;
            }
            else if(id == R.id.mylocation) {
                container.nearme = v;
            }
            else if(id == R.id.refineButton) {
                container.refine = v;
            }
            else if(id == R.id.searchLocation) {
                container.title = v;
            }
        }
        
        if(isInEditMode()) {
            container.fix.setVisibility(VISIBLE);
            // test code for edit time
            ((TextView)container.title).setText("test test");
        }
        // A TextView with marquee ellipsizing scrolls its text only while it is selected.
        container.title.setSelected(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if(widthMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("not accepting unspecified sizes here");
        }
            
        boolean refineVisible = container.refine != null && container.refine.getVisibility() != GONE;
        boolean fixVisible = container.fix != null && container.fix.getVisibility() != GONE;
        int buttonWidth;
        container.change.measure(0, 0);
        container.nearme.measure(0, 0);
        // The refine width includes paddingRight to match the gap onLayout leaves between refine
        // and nearme.
        if(refineVisible) {
            container.refine.measure(0, 0);
            buttonWidth = container.change.getMeasuredWidth() + container.nearme.getMeasuredWidth() + 
                    container.refine.getMeasuredWidth()  + 
                    getPaddingRight();
        }
        else {
            buttonWidth = container.change.getMeasuredWidth() + container.nearme.getMeasuredWidth();
        }
        
        // Title and fix share this cap. For example, width 480, no padding, change 60, nearme 50
        // and refine 70 give at most 480 − 180 = 300.
        int childSpec = MeasureSpec.makeMeasureSpec(width - (getPaddingLeft() + buttonWidth + getPaddingRight()), MeasureSpec.AT_MOST);

        container.title.measure(childSpec, 0);
        if(fixVisible) {
            container.fix.measure(childSpec, 0);
        }
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(heightMode != MeasureSpec.EXACTLY) {
            height = 0;

            Drawable background = getBackground();
            // getIntrinsicHeight returns -1 for a drawable with no intrinsic size, so values below
            // 1 count as 0.
            int bk = background != null ? background.getIntrinsicHeight() : 0;
            if(bk < 1) {
                bk = 0;
            }
            
            // With fix shown, title and fix are stacked, so their heights add.
            int titleHeight = fixVisible ? 
                    container.title.getMeasuredHeight() + container.fix.getMeasuredHeight() :
                    container.title.getMeasuredHeight();
            
            int[] heights;
            if(refineVisible) {
                heights = new int[] {container.change.getMeasuredHeight(), titleHeight, 
                        container.refine.getMeasuredHeight(),
                        container.nearme.getMeasuredHeight(), bk};
            }
            else {
                heights = new int[] {container.change.getMeasuredHeight(), titleHeight, 
                        container.nearme.getMeasuredHeight(), bk};
            }
            for(int  i : heights) {
                if(height <= i) {
                    height = i;
                }
            }
            height = getPaddingTop() + height + getPaddingBottom();
        }
        
        // Vertical padding is added to the content height; an exact height already holds it.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b-t-getPaddingBottom()-getPaddingTop();
        int width = r-l-getPaddingRight()-getPaddingLeft();
        
        // Here right first holds the top padding and is used as a y coordinate; later it is the
        // title's right edge.
        int leftX = getPaddingLeft();
        int right = getPaddingTop();

        // Halves use a right shift and round down; each side child is centered on y by spanning
        // half its height above and half below.
        int heightHalf = height >> 1;
        int widthHalf = width >> 1;
        
        int rightX = leftX + width;
        
        int centerX = leftX + widthHalf;
        int y = right + heightHalf;
        
        boolean refineVisible = container.refine != null && container.refine.getVisibility() != GONE;
        boolean fixVisible = container.fix != null && container.fix.getVisibility() != GONE;

        int childHeight = container.change.getMeasuredHeight();
        int centered = childHeight >> 1;
        int childWidth = container.change.getMeasuredWidth();
        container.change.layout(leftX, y - centered, leftX + childWidth, y + centered);
        // aleft becomes the right edge of the change view, which is the leftmost x the title may
        // use.
        int aleft = leftX += childWidth;
        
        childHeight = container.nearme.getMeasuredHeight();
        centered = childHeight >> 1;
        childWidth = container.nearme.getMeasuredWidth();
        int left = rightX-childWidth;
        container.nearme.layout(left, y - centered, rightX, y + centered);
        // rightX shrinks past each right-hand button, so it ends as the rightmost x the title may
        // use.
        rightX -= childWidth;
        
        int pad = 0;
        if(refineVisible) {
            childHeight = container.refine.getMeasuredHeight();
            centered = childHeight >> 1;
            childWidth = container.refine.getMeasuredWidth();
            pad = getPaddingRight();
            container.refine.layout(left - pad - childWidth, y - centered, left - pad, y + centered);
            rightX -= childWidth + pad;
        }
        
        childHeight = container.title.getMeasuredHeight();
        childWidth = container.title.getMeasuredWidth();
        // Half the width is rounded up, so an odd-width view gets a box one pixel wider than it
        // measured.
        int cw = (childWidth>>1) + (childWidth&1);
        right = centerX + cw;
        left = centerX - cw;
        // The title is centered on the whole bar and shifted only by its overshoot. With aleft 60,
        // rightX 360, centerX 240 and a 280-wide title, right would be 380, so both edges move
        // left by 20 and the title spans 80 to 360.
        if(right > rightX) {
            pad = right - rightX;
            right-=pad;
            left-=pad;
        }
        else if(left < aleft) {
            pad = aleft - left;
            right+=pad;
            left+=pad;
        }
        // With fix shown, the title ends at the center line and fix starts there, so the pair
        // straddles y; otherwise the title alone is centered on y.
        if(fixVisible) {
            container.title.layout(left, y - childHeight, right, y);
        }
        else {
            childHeight >>= 1;
            container.title.layout(left, y - childHeight, right, y + childHeight);
        }

        // Fix gets the same centering and clamping as the title, using its own width.
        if(fixVisible) {
            childHeight = container.fix.getMeasuredHeight();
            childWidth = container.fix.getMeasuredWidth();
            cw = (childWidth>>1) + (childWidth&1);
            right = centerX + cw;
            left = centerX - cw;
            if(right > rightX) {
                pad = right - rightX;
                right-=pad;
                left-=pad;
            }
            else if(left < aleft) {
                pad = aleft - left;
                right+=pad;
                left+=pad;
            }
            container.fix.layout(left, y, right, y + childHeight);
        }
    }
}
