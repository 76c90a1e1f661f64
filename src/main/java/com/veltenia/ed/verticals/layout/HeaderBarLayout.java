/*
 * Lays out a header bar with a title centered across the full width and a progress view, plus an
 * optional button, packed at the right edge, all centered vertically. onFinishInflate sorts the
 * inflated children into the Container by view type. onMeasure and onLayout both read that
 * Container, so the bar must be inflated from XML before it is measured. The title's width is
 * capped so that, while centered, it stays clear of the right-hand views.
 */
package com.veltenia.ed.verticals.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HeaderBarLayout extends ViewGroup {

    /**
     * Holds the roles the children play; refine may stay null, but title and loading may not.
     */
    private class Container {
        View title;
        View refine;
        View loading;
    }
    
    private Container container;
    
    public HeaderBarLayout(Context context) {
        super(context);
    }
    
    public HeaderBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HeaderBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        container = new Container();
        int cc = getChildCount();
        for(int cnt = 0;cnt < cc;cnt++) {
            View v = getChildAt(cnt);
            // Button is tested first because it is a subclass of TextView; in the other order a
            // button would be taken as the title. When several children are of one kind, the last
            // one wins.
            if(v instanceof Button) {
                container.refine = v;
            }
            else if(v instanceof TextView || v instanceof ImageView) {
                container.title = v;
            }
            else if(v instanceof ProgressBar) {
                container.loading = v;
            }
        }
        
        // The button is optional, but the title and progress views are dereferenced in measure and
        // layout without null checks.
        if(container.title == null || container.loading == null) {
            throw new RuntimeException("missing some needed views");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if(widthMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("not accepting unspecified sizes here");
        }
            
        boolean loadingVisible = container.loading.getVisibility() != GONE;
        boolean refineVisible = container.refine != null && container.refine.getVisibility() != GONE;
        
        // A measure spec of 0 is UNSPECIFIED, so side views take their own preferred size.
        container.loading.measure(0, 0);
        
        int childSpec;
        // Twice the side width is subtracted because the title is centered on the whole bar. With
        // width 480, no padding, loading 40 and refine 60, the title gets at most 480 − 200 = 280,
        // so centered at 240 it spans 100 to 380 and ends where the progress view (380 to 420)
        // starts.
        if(refineVisible && loadingVisible) {
            container.refine.measure(0, 0);
            childSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight() - (container.loading.getMeasuredWidth() + container.refine.getMeasuredWidth())*2, MeasureSpec.AT_MOST);
        }
        else if(loadingVisible) {
            container.loading.measure(0, 0);
            childSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight() - container.loading.getMeasuredWidth()*2, MeasureSpec.AT_MOST);
        }
        else if(refineVisible) {
            container.refine.measure(0, 0);
            childSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight() - container.refine.getMeasuredWidth()*2, MeasureSpec.AT_MOST);
        }
        else {
            childSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST);
        }

        container.title.measure(childSpec, 0);
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact height the parent's value is kept. Otherwise the height is the tallest
        // child plus vertical padding, raised to the background's intrinsic height.
        if(heightMode != MeasureSpec.EXACTLY) {
            int titleHeight = container.title.getMeasuredHeight();
            int loadingHeight = container.loading.getMeasuredHeight();
            int refineHeight = refineVisible ? container.refine.getMeasuredHeight() : 0;
            
            height = Math.max(Math.max(titleHeight, loadingHeight), refineHeight) + getPaddingTop() + getPaddingBottom();
            Drawable background = getBackground();
            if( background != null) {
                height = Math.max(height, background.getIntrinsicHeight());
            }
        }
        
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b-t-getPaddingBottom()-getPaddingTop();
        int width = r-l-getPaddingRight()-getPaddingLeft();
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        
        int rightX = left + width;
        
        boolean loadingVisible = container.loading.getVisibility() != GONE;
        boolean refineVisible = container.refine != null && container.refine.getVisibility() != GONE;
        
        // The refine button takes the right edge and the progress view sits just left of it; when
        // only one of them is shown, it takes the right edge itself.
        if(loadingVisible && refineVisible) {
            int refineWidth = container.refine.getMeasuredWidth();
            int childHeight = container.refine.getMeasuredHeight();
            // The low bit of height XOR childHeight is 1 exactly when their difference is odd, and
            // then the spare pixel goes above. For height 45 and child 20 the top offset is 12 + 1
            // = 13, leaving 12 below.
            int childTop = top + ((height - childHeight)/2 + ((height^childHeight)&1));
            container.refine.layout(rightX-refineWidth, childTop, rightX, childTop+childHeight);
            
            childHeight = container.loading.getMeasuredHeight();
            int childWidth = container.loading.getMeasuredWidth();
            childTop = top + ((height - childHeight)/2 + ((height^childHeight)&1));
            int loadingRight = rightX - refineWidth;
            container.loading.layout(loadingRight-childWidth, childTop, loadingRight, childTop+childHeight);
        }
        else if(loadingVisible) {
            int childHeight = container.loading.getMeasuredHeight();
            int childWidth = container.loading.getMeasuredWidth();
            int childTop = top + ((height - childHeight)/2 + ((height^childHeight)&1));
            container.loading.layout(rightX-childWidth, childTop, rightX, childTop+childHeight);
        }
        else if(refineVisible) {
            int childHeight = container.refine.getMeasuredHeight();
            int childWidth = container.refine.getMeasuredWidth();
            int childTop = top + ((height - childHeight)/2 + ((height^childHeight)&1));
            container.refine.layout(rightX-childWidth, childTop, rightX, childTop+childHeight);
        }
        
        int childHeight = container.title.getMeasuredHeight();
        int childWidth = container.title.getMeasuredWidth();
        int titleTop = top + ((height - childHeight)/2 + ((height^childHeight)&1));
        // The title is centered on the full content width, not on the space left of the side
        // views; only the width cap from onMeasure keeps it off them.
        int titleLeft = left + ((width - childWidth)/2 + ((width^childWidth)&1));
        container.title.layout(titleLeft, titleTop, titleLeft+childWidth, titleTop+childHeight);
    }
}
