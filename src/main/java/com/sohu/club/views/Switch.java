/*
 * A two-state toggle drawn as a track with a sliding thumb that shows the on or off label, placed
 * to the right of the button's own text. Measuring builds the label layouts and sizes the thumb
 * and track from the wider label. Layout places the track and moves the thumb to the end that
 * matches the checked state. Drawing clips to the track interior and centres the current label on
 * the thumb. A touch that starts on the thumb and moves past the touch slop becomes a drag, and on
 * release a fling or the thumb's half-way position decides the new state.
 */
package com.sohu.club.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.sohu.club.ClubAttrs;
import com.sohu.club.R;

public class Switch extends CompoundButton {
	
    /**
     * Merged into the drawable state while checked, so the thumb and track drawables show their
     * checked look.
     */
    private static final int [] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
	
	private Drawable thumbDrawable;
	private Drawable trackDrawable;
    private CharSequence textOn;
    private CharSequence textOff;
    private TextPaint textPaint;
    private Layout textOnLayout;
    private Layout textOffLayout;
    private ColorStateList textColors;
    
    private int switchPadding;
    private int textPadding;    
    private int minWidth;
    
    private int thumbWidth;
    private int switchWidth;
    private int switchHeight;
    
    /**
     * Thumb offset in pixels from the inner left edge of the track, from 0 (off) to
     * getThumbScrollRange() (on); it can be fractional while dragging.
     */
    private float thumbPosition;
    
    /**
     * Track bounds in view coordinates, set in onLayout and read by onDraw and the touch hit test.
     */
    private int thumbLeft;
    private int thumbTop;
    private int thumbRight;
    private int thumbBottom;
    
    /**
     * touchMode is 0 when idle, DOWN after a press on the thumb, and DRAGGING once movement passes
     * the touch slop.
     */
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    private int touchMode;
    private float touchX;
    private float touchY;
    /**
     * Records every event passed to onTouchEvent; it is cleared when a gesture ends without a
     * drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int touchSlop;
    private int minFlingVelocity;
    
    /**
     * Scratch rect shared by the track and thumb padding; each use reloads it before reading it.
     */
    private final Rect thumbPadding = new Rect();
    
	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		// clubSwitchStyle is the default style attribute, so theme styling applies.
		super(context, attrs, R.attr.clubSwitchStyle);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;
		
		// Attributes are read by their position in the ClubAttrs.ClubSwitch array.
		TypedArray a = context.obtainStyledAttributes(attrs, ClubAttrs.ClubSwitch,
				R.attr.clubSwitchStyle, 0);
		thumbDrawable = a.getDrawable(5);
		trackDrawable = a.getDrawable(0);
		textOn = a.getText(6);
		textOff = a.getText(7);
		switchPadding = a.getDimensionPixelSize(1, 0);
		minWidth = a.getDimensionPixelSize(3, 0);
		textPadding = a.getDimensionPixelSize(4, 0);
		
		int appearanceId = a.getResourceId(2, 0);
		// A text appearance, when given, sets the label color, size and typeface; without one
		// textColors stays null and onDraw keeps the paint's color.
		if (appearanceId != 0) {
			TypedArray appearance = 
					context.obtainStyledAttributes(appearanceId, ClubAttrs.TextAppearance);
			ColorStateList colors = appearance.getColorStateList(3);
			if (colors != null) {
				textColors = colors;
			} else {
				textColors = getTextColors();
			}
			int ts = appearance.getDimensionPixelSize(0, 0);
            if (ts != 0) {
                // The label size changes the measured widths, so a new layout pass is needed.
                if (ts != textPaint.getTextSize()) {
                    textPaint.setTextSize(ts);
                    requestLayout();
                }
            }
            
            int typefaceIndex = appearance.getInt(1, -1);
            int styleIndex = appearance.getInt(2, -1);
            
            Typeface tf = null;
            // Indices 1 to 3 pick a family; any other value leaves tf null, which means the
            // default typeface.
            switch (typefaceIndex) {
            case 1:
            	tf = Typeface.SANS_SERIF;
            	break;
            case 2:
            	tf = Typeface.SERIF;
            	break;
            case 3:
            	tf = Typeface.MONOSPACE;
            	break;
            }
            
            if (styleIndex > 0) {
            	if (tf == null) {
            		tf = Typeface.defaultFromStyle(styleIndex);
            	} else {
            		tf = Typeface.create(tf, styleIndex);
            	}
            	
            	setSwitchTypeface(tf);
            	
            	int typefaceStyle = tf != null ? tf.getStyle() : 0;
            	// need holds the style bits the chosen typeface cannot render, and these are faked
            	// on the paint. Example: styleIndex 3 (bold italic) with a typeface whose style is
            	// BOLD gives need 2, so only a -0.25 skew is added.
            	int need = styleIndex &~ typefaceStyle;
            	
            	textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            	textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
            } else {
            	textPaint.setFakeBoldText(false);
            	textPaint.setTextSkewX(0);
            	setSwitchTypeface(tf);
            }
            appearance.recycle();
		}
		a.recycle();
		
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		
		// The thumb position set here is set again in onLayout once the sizes are known.
		refreshDrawableState();
		setChecked(isChecked());
		setClickable(true);
	}

	/**
	 * The layout is exactly as wide as the text, so its getWidth() is the label width used when
	 * measuring.
	 */
	private Layout makeLayout(CharSequence text) {
		return new StaticLayout(
				text, textPaint,
				(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
	}
	
	/**
	 * The switch counts as checked when the thumb is at or past half its travel. Example: with
	 * range 40, a position of 20 gives true and 19.5 gives false.
	 */
	private boolean getTargetCheckedState() {
		return thumbPosition >= (getThumbScrollRange() / 2);
	}
	
	/**
	 * The thumb's travel is the track width minus the thumb width and the track's side padding, or
	 * 0 with no track. Example: width 100, thumb 44 and padding 3+3 give 50.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) return 0;
		trackDrawable.getPadding(thumbPadding);
		return switchWidth - thumbWidth - thumbPadding.left - thumbPadding.right;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		final int[] state = getDrawableState();
		if (thumbDrawable != null) {
			thumbDrawable.setState(state);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(state);
		}
		invalidate();
	}
	
	@Override
	public int getCompoundPaddingRight() {
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += textPadding;
		}
		return padding;
	}
	
	public CharSequence getTextOff() {
		return textOff;
	}
	
	public CharSequence getTextOn() {
		return textOn;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so the checked state can be merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int switchLeft = thumbLeft;
		final int switchTop = thumbTop;
		final int switchRight = thumbRight;
		final int switchBottom = thumbBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(thumbPadding);
		

		final int switchInnerLeft = switchLeft + thumbPadding.left;
		final int switchInnerTop = switchTop + thumbPadding.top;
		final int switchInnerRight = switchRight - thumbPadding.right;
		final int switchInnerBottom = switchBottom - thumbPadding.bottom;
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
		// thumbPadding now holds the thumb's own padding, which widens its bounds so the thumb's
		// content starts at the inner track edge plus the offset.
		thumbDrawable.getPadding(thumbPadding);

		// Rounds the fractional drag position to whole pixels.
		final int thumbPos = (int) (thumbPosition + 0.5f);
		final int thumbLeft = switchInnerLeft - thumbPadding.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + thumbPadding.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);
        
		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), 
					textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// The label follows the half-way rule, so it flips while dragging and does not wait for
		// the release.
		final Layout layout = getTargetCheckedState() ? textOnLayout : textOffLayout;
		// Centres the label on the thumb and on the inner track height. Example: for a thumb from
		// 10 to 60 and a label 30 wide, x = 35 - 15 = 20.
		canvas.translate((thumbLeft + thumbRight) / 2 - layout.getWidth() / 2,
				(switchInnerTop + switchInnerBottom) / 2 - layout.getHeight() / 2);
		layout.draw(canvas);
		
		// Undoes both the clip and the translate.
		canvas.restore();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		final int switchRight;
		final int switchTop;
		final int switchBottom;
		
		int switchLeft;
		
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		
		switchRight = getWidth() - getPaddingRight();
		switchLeft = switchRight - switchWidth;

		// Any gravity other than CENTER_VERTICAL or BOTTOM uses the top case. Example of centring:
		// padding 0, height 80 and switchHeight 30 give a top of 40 - 15 = 25.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;
		case Gravity.CENTER_VERTICAL:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;
		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}
        
        thumbLeft = switchLeft;
        thumbTop = switchTop;
        thumbBottom = switchBottom;
        thumbRight = switchRight;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMeasureSepcMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Labels are laid out here on the first measure and after a label changes.
		if (textOnLayout == null) {
			textOnLayout = makeLayout(textOn);
		}
		if (textOffLayout == null) {
			textOffLayout = makeLayout(textOff);
		}
		
		trackDrawable.getPadding(thumbPadding);
		
		final int maxTextWidth = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());
		final int switchWidth = Math.max(minWidth,
				maxTextWidth * 2 + switchPadding * 4 + thumbPadding.left + thumbPadding.right);
		final int trackHeight = trackDrawable.getIntrinsicHeight();
		
		thumbWidth = maxTextWidth + switchPadding * 2;
		
		int measuredWidth = switchWidth;
		int measuredHeight = trackHeight;
		
		switch (widthMeasureSepcMode) {
		case MeasureSpec.AT_MOST:
			measuredWidth = Math.min(widthMeasureSpecSize, switchWidth);
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		switch (heightMeasureSpecMode) {
		case MeasureSpec.AT_MOST:
			measuredHeight = Math.min(heightMeasureSpecSize, trackHeight);
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		
		// Stored before super.onMeasure, because getCompoundPaddingRight adds switchWidth and so
		// keeps the button's text clear of the switch.
		this.switchWidth = switchWidth;
		this.switchHeight = trackHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The view is never measured shorter than the track.
		if (getMeasuredHeight() < trackHeight) {
			setMeasuredDimension(getMeasuredWidth(), trackHeight);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is recorded, so a fling check at release covers the whole gesture.
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:{
			final float x = ev.getX();
			final float y = ev.getY();
			if (isEnabled()) {
				thumbDrawable.getPadding(thumbPadding);
				final int touchSlop = this.touchSlop;
				// Hit box: the thumb at its current offset, widened by the slop on the left, top
				// and bottom and by the thumb's side padding on the right.
				final int thumbLeft = this.thumbLeft + (int) (thumbPosition + 0.5f) - touchSlop;
				final int right = thumbLeft + thumbWidth
						+ thumbPadding.left + thumbPadding.right + touchSlop;
				final int top = thumbTop - touchSlop;
				final int bottom = thumbBottom + touchSlop;
				// A press outside the box leaves touchMode as it was, and the superclass handles
				// it as a normal click.
				if (x > thumbLeft && x < right && y > top && y < bottom) {
					touchMode = TOUCH_MODE_DOWN;
					touchX = x;
					touchY = y;
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case TOUCH_MODE_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				// Movement past the slop on either axis starts a drag, and the parent is told not
				// to intercept so a scrolling container does not take the gesture.
				if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					// Resets the reference point so the thumb moves only by the motion after the
					// drag began.
					touchX = x;
					touchY = y;
					return true;
				}
				break;
			}
			case TOUCH_MODE_DRAGGING: {
				final float x = ev.getX();
				final float dx = x - touchX;
				// Clamps the position to between 0 and the range. Example: range 50, position 45
				// and dx 10 give 50. touchX moves only when the thumb moves, so after overshooting
				// an end the finger must come back before the thumb follows.
				float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					touchX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == TOUCH_MODE_DRAGGING) {
				touchMode = 0;

				final boolean commitChange =
						ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

				// The superclass gets a cancel instead, so the drag is not also taken as a click
				// that would toggle the state.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();

				if (commitChange) {
					boolean newState;
					// Velocity is in pixels per second; a fast enough fling picks the side it
					// points to, otherwise the half-way rule decides.
					velocityTracker.computeCurrentVelocity(1000);
					final float xvel = velocityTracker.getXVelocity();
					if (Math.abs(xvel) > minFlingVelocity) {
						newState = xvel > 0;
					} else {
						newState = getTargetCheckedState();
					}
					setChecked(newState);
				} else {
					// A cancelled or disabled drag snaps the thumb back to its current state's
					// end.
					setChecked(isChecked());
				}
				return true;
			}
			// Without a drag, the state is reset and the superclass handles the event, so a tap
			// toggles through the click.
			touchMode = 0;
			velocityTracker.clear();
			break;
		}
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		thumbPosition = checked ? getThumbScrollRange() : 0;
		invalidate();
	}
	
	public void setSwitchTypeface(Typeface tf) {
		// Acts only when the typeface actually changes.
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);

			requestLayout();
			invalidate();
		}
	}
	
	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		// With the layout nulled, the measure that requestLayout causes builds a new one.
		textOffLayout = null;
		requestLayout();
	}
	
	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		textOnLayout = null;
		requestLayout();
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
