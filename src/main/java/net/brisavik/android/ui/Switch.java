/*
 * Draws a two-state toggle made of three parts: a track drawable sized from the wider of the on
 * and off labels, a thumb drawable that slides along it, and label text on the track and on the
 * thumb. onMeasure sets switchWidth, switchHeight and thumbWidth, and onLayout places the switch
 * against the right padding and stores its four edges. Hit testing and drawing read those fields,
 * so they are only meaningful after a measure and layout pass. Touch handling moves thumbPosition
 * within the scroll range and commits a checked state on release, while setChecked and onLayout
 * snap the thumb to either end. One shared Rect receives padding from both drawables in turn, so
 * each reader refills it just before use.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import net.brisavik.android.R;

/**
 * Switch Toggle Button
 */
public final class Switch extends CompoundButton {
    /**
     * Merged into the drawable state while checked, so both drawables can show their checked
     * images.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private int thumbMargin;
    private int switchMinWidth;
    private int switchPaddingEnd;
    private CharSequence textOn;
    private CharSequence textOff;
    private int textColorOn = 0;
    private int textColorOff = 0;
    private ColorStateList textColors;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Thumb offset in pixels from switchLeft. Dragging keeps it between 0 and
     * getThumbScrollRange().
     */
    private float thumbPosition;
    /**
     * Receives every touch event and is read for the release speed when a drag ends.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth; // Does not include padding

    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    /**
     * Scratch rect filled by getPadding from either the track or the thumb drawable, depending on
     * the caller.
     */
    private final Rect thumbPadding = new Rect();
    private Layout onTextLayout;
    private Layout offTextLayout;
    private TextPaint textPaint;

    /**
     * The single entry matches only views that are not enabled. For any other state,
     * getColorForState returns the fallback passed in onDraw.
     */
    private static final ColorStateList DISABLED_TEXT_COLORS = new ColorStateList(
            new int[][]{{-android.R.attr.state_enabled}},
            new int[]{0x000000}
    );

    /**
     * 0 is idle, 1 means a finger is down on the thumb but still within touch slop, and 2 means
     * the thumb is being dragged.
     */
    private int dragState;
    private float lastTouchX;
    private float lastTouchY;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    /**
     * Style attributes are read by position in the Switch styleable, and margins and widths
     * default to 0. If a text appearance is given, it sets the label color, size and typeface. The
     * final setChecked places the thumb for the initial state, and onLayout repositions it once
     * sizes are known.
     */
    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyleAttr, 0);
        thumbDrawable = a.getDrawable(2);
        trackDrawable = a.getDrawable(7);
        textOn = a.getText(0);
        textOff = a.getText(1);
        thumbMargin = a.getDimensionPixelSize(6, 0);
        switchMinWidth = a.getDimensionPixelSize(3, 0);
        switchPaddingEnd = a.getDimensionPixelSize(4, 0);
        final int appearance = a.getResourceId(5, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        // Recycle only after the last read, because the array must not be used afterwards.
        a.recycle();
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        setChecked(isChecked());
    }

    /**
     * Sets the switch text color, size and style
     * from the specified TextAppearance resource.
     */
    public void setSwitchTextAppearance(Context context, int resid) {
        // Color falls back to the view's own text colors. Size is applied only when it is non-zero
        // and differs, and it triggers relayout because label widths drive the switch width.
        // Missing typeface and style indices default to -1.
        TypedArray appearance = context.obtainStyledAttributes(resid,
                R.styleable.SwitchTextAppearance);
        ColorStateList colors;
        int ts;
        colors = appearance.getColorStateList(3);
        if (colors != null) {
            textColors = colors;
        } else {
            // If no color set, use the standard text color;
            textColors = getTextColors();
        }
        ts = appearance.getDimensionPixelSize(0, 0);
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }
        int typefaceIndex = appearance.getInt(1,
                -1);
        int styleIndex = appearance.getInt(2,
                -1);
        applyTextStyle(typefaceIndex, styleIndex);
        appearance.recycle();
    }

    /**
     * Indices 1 to 3 select sans serif, serif or monospace. Any other value leaves tf null, so
     * setSwitchTypeface picks the default face for the style.
     */
    private void applyTextStyle(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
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
        setSwitchTypeface(tf, styleIndex);
    }

    /**
     * Sets the Typeface taking into account the given attributes.
     *
     * @param tf    a Typeface
     * @param style an integer constant indicating the style
     */
    public void setSwitchTypeface(Typeface tf, int style) {
        // Any requested style bit that the resolved face lacks is faked on the paint. For example,
        // BOLD_ITALIC on a face that only has bold gives need = ITALIC, so fake bold stays off and
        // the skew becomes -0.25.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }
            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    /**
     * Sets the Typeface
     *
     * @param tf a Typeface
     */
    public void setSwitchTypeface(Typeface tf) {
        // Typefaces are compared by reference, so only a different Typeface object causes relayout
        // and redraw.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    public void setTextOn(CharSequence textOn) {
        // The cached layout is rebuilt at once so the next measure uses the new label width.
        this.textOn = textOn;
        onTextLayout = makeLayout(textOn);
        requestLayout();
    }

    public CharSequence getTextOff() {
        return textOff;
    }


    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offTextLayout = makeLayout(textOff);
        requestLayout();
    }

    /**
     * The width is the larger of switchMinWidth and twice the widest label plus four thumb margins
     * plus the track's horizontal padding. For labels of 40 and 30 px, margin 4, padding 2 per
     * side and minimum 0, that gives 80 + 16 + 4 = 100. thumbWidth is then max((100 - 4) / 2, 40 +
     * 8) = 48.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (onTextLayout == null) {
            onTextLayout = makeLayout(textOn);
        }
        if (offTextLayout == null) {
            offTextLayout = makeLayout(textOff);
        }
        // Requires a track drawable from the style. Its padding fills thumbPadding for the sums
        // below.
        trackDrawable.getPadding(thumbPadding);
        int maxTextWidth = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth());
        final int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2
                + thumbMargin * 4 + thumbPadding.left + thumbPadding.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = Math.max((switchWidth - thumbPadding.left - thumbPadding.right) / 2,
                maxTextWidth + thumbMargin * 2);

        // EXACTLY keeps the given size, AT_MOST caps the switch width at it, and UNSPECIFIED uses
        // the switch width.
        int measuredWidth = widthSize;

        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(widthSize, switchWidth);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            measuredWidth = switchWidth;
        }
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super measures the text first. Only when its height is below the track height is
        // measuredWidth applied together with that height; otherwise super's width stands.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(measuredWidth, switchHeight);
        }
    }

    /**
     * Sets the switch text color
     */

    public void setTextColorOn(int color) {
        // Takes a color resource id rather than a color value, because onDraw passes it to
        // ContextCompat.getColor. A value of 0 selects the default toggle color resource.
        textColorOn = color;
    }

    public void setTextColorOff(int color) {
        textColorOff = color;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Adds the current state's label to the event, falling back to ON or OFF when the label is
        // empty, and returns true only while shown. It reads the cached layouts, which measure or
        // setTextOn and setTextOff create.
        super.dispatchPopulateAccessibilityEvent(event);
        if (isShown()) {
            CharSequence text;
            if (isChecked()) {
                text = onTextLayout.getText();
                if (TextUtils.isEmpty(text)) {
                    text = "ON";
                }
                event.getText().add(text);
            } else {
                text = offTextLayout.getText();
                if (TextUtils.isEmpty(text)) {
                    text = "OFF";
                }
                event.getText().add(text);
            }
            return true;
        } else {
            return false;
        }
    }

    private Layout makeLayout(CharSequence text) {
        // The layout is exactly as wide as the text's desired width, rounded up, so getWidth()
        // gives the label width used in measuring.
        return new StaticLayout(text, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    private boolean hitThumb(float x, float y) {
        // The thumb area is grown by touchSlop on every side so that a touch just outside it still
        // arms a drag. For example, switchLeft 10, thumbPosition 20.4 and slop 8 give a left edge
        // of 10 + 20 - 8 = 22. This call overwrites the track padding held in thumbPadding.
        thumbDrawable.getPadding(thumbPadding);
        final int thumbTop = switchTop - touchSlop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth +
                thumbPadding.left + thumbPadding.right + touchSlop * 2;
        final int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the tracker before any branch, so the release velocity covers the
        // whole gesture.
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // A down on the thumb only arms a drag. The event still goes to super for pressed
            // state and click handling.
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                if (isEnabled() && hitThumb(x, y)) {
                    dragState = 1;
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (dragState) {
                    case 1: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement past slop on either axis turns the press into a drag and stops
                        // the parent, such as a scrolling list, from intercepting later events.
                        if (Math.abs(x - lastTouchX) > touchSlop ||
                                Math.abs(y - lastTouchY) > touchSlop) {
                            dragState = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastTouchX = x;
                            lastTouchY = y;
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        final float x = ev.getX();
                        final int thumbScrollRange = getThumbScrollRange();
                        // The thumb follows the finger's x delta, clamped to [0, range].
                        // lastTouchX moves only when the thumb does, so after the thumb hits an
                        // end the finger must come back past that spot before the thumb moves
                        // again.
                        final float thumbScrollOffset = x - lastTouchX;
                        float thumbPosition = Math.max(0, Math.min(this.thumbPosition +
                                        thumbScrollOffset, thumbScrollRange));
                        if (thumbPosition != this.thumbPosition) {
                            this.thumbPosition = thumbPosition;
                            lastTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
            }
            // Reached from the move case when no drag has started, so the event is passed to
            // super.
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A finished drag returns without giving super this event. stopDrag sends super a
                // cancel instead, so a drag never also counts as a click.
                if (dragState == 2) {
                    stopDrag(ev);
                    // Allow super class to handle pressed state, etc.
                    return true;
                }
                // Without a drag the event reaches super, so a tap toggles through the normal
                // click path, and the setChecked override snaps the thumb.
                dragState = 0;
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void cancelTouch(MotionEvent ev) {
        // Sends super a copy of the event as a cancel, which clears pressed state without
        // performing a click. The copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent ev) {
        dragState = 0;
        // A cancel never commits a new state.
        boolean isUp = ev.getAction() == MotionEvent.ACTION_UP;
        // Only an up on an enabled switch can change state. Otherwise setChecked re-applies the
        // current state, which snaps the thumb back to its end.
        boolean commitChange = isUp && isEnabled();
        cancelTouch(ev);
        if (commitChange) {
            // Velocity is in pixels per second. A release faster than the system fling minimum
            // decides by direction, with rightward meaning checked; a slower release decides by
            // whether the thumb passed halfway.
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xVelocity) > minFlingVelocity) {
                newState = xVelocity > 0;
            } else {
                newState = isThumbPastHalf();
            }
            commitChecked(newState);
        } else {
            commitChecked(isChecked());
        }
    }

    private void commitChecked(boolean checked) {
        setChecked(checked);
    }

    private boolean isThumbPastHalf() {
        // Halving is integer division. With range 51 the threshold is 25, so a thumbPosition of 25
        // counts as past half.
        return thumbPosition >= (getThumbScrollRange() / 2);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        thumbPosition = checked ? getThumbScrollRange() : 0.f;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-snaps the thumb because the range may have changed with size. Top gravity and any
        // unlisted vertical gravity align the switch to the top padding. For center with padding 4
        // and 4, height 60 and switchHeight 30, switchTop = 60 / 2 - 15 = 15 and switchBottom =
        // 45.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0.f;
        final int switchRight = getWidth() - getPaddingRight();
        final int switchLeft = switchRight - switchWidth;
        final int switchTop;
        final int switchBottom;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;
            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }
        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn first, then both track labels, the thumb, and finally the current
        // state's label centered on the thumb. The thumb is therefore painted over the track
        // labels beneath it.
        super.onDraw(canvas);
        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);
        canvas.save();
        trackDrawable.getPadding(thumbPadding);
        int switchInnerTop = switchTop + thumbPadding.top;
        int switchInnerBottom = switchBottom - thumbPadding.bottom;
        canvas.clipRect(switchLeft, switchTop, switchRight, switchBottom);
        // Two saves bracket the track labels. The inner one is undone after the off label. The
        // outer one, restored after the on label, removes both that label's translation and the
        // clip, so the thumb and its label are drawn unclipped.
        canvas.save();
        final CharSequence offText = textOff;
        // Past half, the off label is light gray. Otherwise it uses the disabled-state color,
        // which for an enabled view falls back to light gray as well.
        if (isThumbPastHalf()) {
            textPaint.setColor(Color.LTGRAY);
        } else {
            textPaint.setColor(DISABLED_TEXT_COLORS.getColorForState(getDrawableState(), Color.LTGRAY));
        }
        // Rebuilt on every draw with the current paint, separate from the cached layout used for
        // measuring.
        Layout offTextLayout = new StaticLayout(offText, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(offText, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
        // Places the off label from switchRight rather than switchLeft. With switchRight 200,
        // right padding 4 and label width 30, x = (100 + 4) / 2 - 15 = 37.
        canvas.translate((switchRight / 2 + thumbPadding.right) / 2 - offTextLayout.getWidth() / 2,
                ((switchInnerTop + switchInnerBottom) / 2
                        - offTextLayout.getHeight() / 2));
        offTextLayout.draw(canvas);
        canvas.restore();
        final CharSequence onText = textOn;
        if (isThumbPastHalf()) {
            textPaint.setColor(DISABLED_TEXT_COLORS.getColorForState(getDrawableState(), Color.LTGRAY));
        } else {
            textPaint.setColor(Color.LTGRAY);
        }
        Layout onTextLayout = new StaticLayout(onText, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(onText, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
        // With switchRight 200, padding 4, range 96 and label width 20, x = (200 + 4 + 96) / 2 -
        // 10 = 140.
        canvas.translate((switchRight + thumbPadding.right + getThumbScrollRange()) / 2
                        - onTextLayout.getWidth() / 2,
                ((switchInnerTop + switchInnerBottom) / 2
                        - onTextLayout.getHeight() / 2));
        onTextLayout.draw(canvas);
        canvas.restore();
        // thumb bounds use the track padding and are widened by 1px on each side
        final int thumbLeft = switchLeft + (int) (thumbPosition) - 1;
        final int thumbRight = switchLeft + (int) (thumbPosition) +
                switchRight / 2 + thumbPadding.right + 1;
        // Overwrites thumbPadding with the thumb's padding. The vertical centers below still use
        // switchInnerTop and switchInnerBottom, computed earlier from the track padding.
        thumbDrawable.getPadding(thumbPadding);
        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);
        // Runs only when textColors is set, which happens only through setSwitchTextAppearance.
        // Otherwise the paint keeps the color of the last track label drawn. The disabled color
        // overrides both the on and off choices.
        if (textColors != null) {
            if (isThumbPastHalf()) {
                textPaint.setColor(ContextCompat.getColor(getContext(),
                        textColorOn == 0 ? R.color.toggle_on_text_color : textColorOn));
            } else {
                textPaint.setColor(ContextCompat.getColor(getContext(),
                        textColorOff == 0 ? R.color.toggle_off_text_color : textColorOff));
            }
            if (!isEnabled()) {
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.light_gray_50per));
            }
        }
        textPaint.drawableState = getDrawableState();
        Layout layout;
        // The cached layouts share textPaint, so they draw with the color just chosen.
        if (isThumbPastHalf()) {
            layout = this.onTextLayout;
        } else {
            layout = this.offTextLayout;
        }
        canvas.save();
        canvas.translate((thumbLeft + thumbRight) / 2 - layout.getWidth() / 2,
                ((switchInnerTop + switchInnerBottom) / 2
                        - layout.getHeight() / 2));
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch width on the right so the button's own text stops before it, and
        // adds switchPaddingEnd only when that text is not empty.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPaddingEnd;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        // The range is switchWidth minus thumbWidth minus the track's horizontal padding.
        // Continuing the measure example, 100 - 48 - 4 = 48. This call refills thumbPadding from
        // the track.
        trackDrawable.getPadding(thumbPadding);
        final int trackWidth = switchWidth - thumbWidth -
                thumbPadding.left - thumbPadding.right;
        return trackWidth;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Requests one extra slot so that the checked state can be merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the view's state into both drawables so their state-dependent images follow
        // pressed, enabled and checked.
        int[] myDrawableState = getDrawableState();
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts the thumb and track drawables as this view's own, so their invalidations and
        // scheduled frames are honored.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
}
