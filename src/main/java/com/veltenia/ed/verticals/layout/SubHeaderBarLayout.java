/*
 * Places four children looked up by id after inflation: a button pinned to each side and centred
 * vertically, a location name between them, and an optional accuracy line under the name.
 * onMeasure measures the buttons and the name at their natural size and caps the accuracy line's
 * width. onLayout positions every child from those measurements. Only the accuracy view is checked
 * for null or GONE in these passes.
 */
package com.veltenia.ed.verticals.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenia.ed.verticals.R;

/**
 * handles the location subheader - has a change button on the left and a
 * near me button on the right, the location name between them and an
 * optional accuracy line below the name
 */
public class SubHeaderBarLayout extends ViewGroup {

	/**
	 * Child views looked up once in onFinishInflate and reused by both passes.
	 */
	private class Container {
		View change;
		View location;
		View accuracy;
		View nearme;
	}
	
	private Container container;
	
	public SubHeaderBarLayout(Context context) {
		super(context);
	}

	public SubHeaderBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubHeaderBarLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.container = new Container();
		this.container.change = this.findViewById(R.id.changelocation);
		this.container.location = this.findViewById(R.id.locationname);
		this.container.accuracy = this.findViewById(R.id.fixaccuracycontainer);
		this.container.nearme = this.findViewById(R.id.mylocation);
		this.container.location.setSelected(true);

		// The layout editor shows the accuracy line and sample name text, which requires the name
		// view to be a TextView.
		if (this.isInEditMode()) {
	        this.container.accuracy.setVisibility(View.VISIBLE);
	        ((TextView) this.container.location).setText("blah blah");
		}
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode;
        int size;
        int width;
        mode = View.MeasureSpec.getMode(widthMeasureSpec);
        size = View.MeasureSpec.getSize(widthMeasureSpec);
       
        // Width is the spec size in both EXACTLY and AT_MOST modes, so an unbounded width is
        // rejected.
        if (mode == View.MeasureSpec.UNSPECIFIED) {
        	throw new RuntimeException("not accepting unspecified sizes here");
        }
        
        width =  size;
      
        // the middle contents get whatever is left after reserving the
        // wider of the two buttons on both sides, so they stay centred

		// measure the buttons but go with whatever size they want
        this.container.change.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        this.container.nearme.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // set the max width of the contents
        mode = View.MeasureSpec.AT_MOST;
        // Example: width 480, padding 10 each side, buttons 80 and 100 wide gives 480 - 20 - 2 *
        // 100 = 260 for the accuracy line's AT_MOST cap.
        size = width - this.getPaddingLeft() - this.getPaddingRight()
        		- Math.max(this.container.change.getMeasuredWidth(), this.container.nearme.getMeasuredWidth()) * 2;
        
        // work out what to assign to the accuracy item
        int locationWidthMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode);
        
        // the location name takes its natural size, onLayout fits it between the buttons
        this.container.location.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        
        // A GONE accuracy line keeps its previous measurement and is left out of both the height
        // sum and onLayout.
        if (this.container.accuracy != null && this.container.accuracy.getVisibility() != View.GONE) {
        	this.container.accuracy.measure(locationWidthMeasureSpec, MeasureSpec.UNSPECIFIED);
        }
        
        int height;
        mode = View.MeasureSpec.getMode(heightMeasureSpec);
        size = View.MeasureSpec.getSize(heightMeasureSpec);
        
        if (mode == View.MeasureSpec.EXACTLY) {
        	height = size;
        } else {
        	height = Math.max(this.container.change.getMeasuredHeight(), this.container.nearme.getMeasuredHeight());
    		if (this.container.accuracy != null && this.container.accuracy.getVisibility() != View.GONE) {
    			// With the accuracy line shown, the name sits above the centre and the accuracy below
    			// it, so each half must hold the taller of the two.
    			height = Math.max(height, 2 * Math.max(this.container.location.getMeasuredHeight(), this.container.accuracy.getMeasuredHeight()));
    		} else {
   			 	height = Math.max(height, this.container.location.getMeasuredHeight());
    		}
    		
    		// Example: buttons 48 high, name 30 and accuracy 20 in two rows gives max(48, 60) =
    		// 60, plus 8 top and 8 bottom padding, 76.
    		height += this.getPaddingTop() + this.getPaddingBottom();
    		Drawable dr = this.getBackground();
    		
    		// The background's intrinsic height acts as a minimum, compared after padding is
    		// added.
    		if (dr != null) {
    			height = Math.max(height, dr.getIntrinsicHeight());
    		}        	
        }


        this.setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft, contentRight, paddingTop, contentBottom;
        int x, w, h, endX;
                                
        h = b - t - this.getPaddingBottom() - this.getPaddingTop();
        w = r - l - this.getPaddingRight() - this.getPaddingLeft();
        
        int halfHeight = h >> 1;
        int halfWidth = w >> 1;

        paddingLeft = this.getPaddingLeft();
        paddingTop = this.getPaddingTop();
        contentRight = paddingLeft + w;
        contentBottom = paddingTop + h;
        
        int centerY = paddingTop + halfHeight;
        int centerX = paddingLeft + halfWidth;
        
        boolean needTwoRows = this.container.accuracy != null 
        		&& this.container.accuracy.getVisibility() != View.GONE;

        int bHeight = this.container.change.getMeasuredHeight();
        int bWidth = this.container.change.getMeasuredWidth();
        // hs rounds half the height up, so a button 41 high is laid out 42 high, centred on
        // centerY.
        int hs = (bHeight >> 1) + (bHeight & 1);
        this.container.change.layout(paddingLeft, 
        		centerY - hs,
        		paddingLeft + bWidth, centerY + hs);

        bHeight = this.container.nearme.getMeasuredHeight();
        bWidth = this.container.nearme.getMeasuredWidth();
        
        hs = (bHeight >> 1) + (bHeight & 1);
        this.container.nearme.layout(contentRight - bWidth, 
        		centerY - hs,
        		contentRight, centerY + hs);

        int bChangeWidth = this.container.change.getMeasuredWidth();
        int bNearMeWidth = this.container.nearme.getMeasuredWidth();
        
        int bLocationHeight = this.container.location.getMeasuredHeight();
        int bLocationWidth = this.container.location.getMeasuredWidth();
        
        int hbLoc = (bLocationHeight >> 1) + (bLocationHeight & 1);
        int hwLoc = (bLocationWidth >> 1) + (bLocationWidth & 1);
        
        // A name wider than the gap between the two buttons is squeezed to exactly that gap, so it
        // never overlaps either button.
        if (bLocationWidth > w - bChangeWidth - bNearMeWidth) {
        	x = paddingLeft + bChangeWidth;
        	endX = contentRight - bNearMeWidth;
        } else {
	        // Otherwise the name is centred in the content box, since contentRight - paddingLeft
	        // is w.
	        x = ((contentRight - paddingLeft) >> 1) + paddingLeft - (bLocationWidth >> 1);
	        endX = x + bLocationWidth;
        
	        // If that overlaps a button it starts right after the change button: with w 460,
	        // buttons 80 and 160 and a name 220 wide, it centres at offsets 120..340 from
	        // paddingLeft, past the limit of 300, so it moves to 80..300.
	        if (x < paddingLeft + bChangeWidth || endX > contentRight - bNearMeWidth) {
	        	x = paddingLeft + bChangeWidth;
	        	endX = x + bLocationWidth;
	        }
        }
        
        // In two rows the name's bottom and the accuracy line's top meet at centerY, matching the
        // doubled height reserved in onMeasure.
        if (needTwoRows) {
	        this.container.location.layout(x, 
	        		centerY - bLocationHeight,
	        		endX, centerY);

	        int haHeight = this.container.accuracy.getMeasuredHeight();
	        int haWidth = this.container.accuracy.getMeasuredWidth();

	        // The accuracy line is centred on the whole content box, not on the name's slot.
	        int hwAcc = (haWidth >> 1) + (haWidth & 1);
	        this.container.accuracy.layout(centerX - hwAcc, 
	        		centerY,
	        		centerX + hwAcc, centerY + haHeight);
        } else {
	        // In one row the half height rounds down, so an odd-height name is laid out one pixel
	        // shorter.
	        this.container.location.layout(x, 
	        		centerY - (bLocationHeight >> 1),
	        		endX, (bLocationHeight >> 1) + centerY);
        }

    }

}
