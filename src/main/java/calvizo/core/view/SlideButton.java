/*
 * A two-state toggle drawn as a slider over split on/off backgrounds, built on CompoundButton's
 * checked state. init reads the drawables, colors, labels and sizes from styled attributes, falls
 * back to plain attributes looked up by name, and then creates the Scroller. sliderOffset holds
 * the slider's left edge: 0 when checked and viewWidth - sliderWidth when unchecked, set in
 * onMeasure and setChecked. onTouchEvent moves that offset during drags and on release calls
 * setChecked, which starts a Scroller animation toward the chosen end. scheduleRedraw keeps
 * invalidating on a Handler while the animation or a touch lasts, and draw paints at the
 * scroller's current x.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Scroller;

import app.net.StringUtils;
import app.net.AttributeReader;

import calvizo.core.R;

@Deprecated
@TargetApi(4)
public class SlideButton extends CompoundButton {
    /**
     * These rects come from each drawable's getBounds and are edited in place in draw and
     * drawSlider, so writing their fields sets where the drawable paints; top is never written.
     */
    public Rect draggedSliderBounds;
    public Rect disabledOnBackgroundBounds;
    public Rect disabledOffBackgroundBounds;
    public Rect disabledSliderBounds;
    public Drawable disabledOnBackground;
    public Drawable disabledOffBackground;
    public Drawable disabledSlider;
    public Drawable draggedSlider;
    /**
     * Left edge of the slider in pixels, kept within 0..viewWidth - sliderWidth; setChecked sets
     * it to the animation's end at once, so it can lead what draw shows.
     */
    public int sliderOffset;
    public int viewWidth;
    public int viewHeight;
    /**
     * Half of ascent plus descent of the on-text paint, normally negative; subtracting it from
     * viewHeight / 2 centers both labels vertically. It stays 0 when there is no on text.
     */
    public int onTextBaseline;
    public Drawable offBackground;
    public Rect offBackgroundBounds;
    public Drawable onBackground;
    public Rect onBackgroundBounds;
    public Drawable slider;
    public Rect sliderBounds;
    /**
     * Non-null while a redraw loop is pending; scheduleRedraw starts a loop only when it is null,
     * and a loop stops once it is null.
     */
    public Handler handler;
    /**
     * Delay in milliseconds between redraw posts.
     */
    public int interval = 20;
    public Context context;
    public Scroller scroller;
    public String onText;
    public String offText;
    public Paint offTextPaint;
    public Paint onTextPaint;
    public Paint offCheckedTextPaint;
    public Paint onCheckedTextPaint;
    /**
     * X of the ACTION_DOWN; the 30-pixel drag threshold is measured from it, while touchLastX
     * follows each move to give per-event deltas.
     */
    public float touchDownX;
    public int offTextHalfWidth;
    public int onTextHalfWidth;
    /**
     * PRESS is a down outside the slider, DRAG a down on the slider or a move under 30 px, DRAGGED
     * a move of 30 px or more from the down point, which also switches drawing to draggedSlider.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PRESS = 1;
    private static final int STATE_DRAG = 2;
    private static final int STATE_DRAGGED = 3;
    public int touchState = 0;
    public float touchLastX = 0.0f;
    public int sliderWidth = 40;
    public float textSize = 24.0F;
    public boolean drawTextOnTop = true;
    public int touchMode = TOUCH_MODE_DRAGGED;
    /**
     * Touch modes decide what ACTION_UP does in onTouchEvent; any other value is replaced by
     * TOUCH_MODE_DRAGGED in setSliderTouchMode and on the plain-attribute path of init.
     */
    private static final int TOUCH_MODE_DRAGGED = 1;
    private static final int TOUCH_MODE_DRAG_DRAGGED = 2;
    private static final int TOUCH_MODE_PRESS = 3;

    public SlideButton(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * Saturation 0 in the color matrix gives a grayscale look. mutate comes first so the filter
     * stays on this instance and is not shared with other drawables from the same resource.
     */
    public final Drawable desaturate(Drawable draw) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                matrix);
        draw = draw.mutate();
        draw.setColorFilter(filter);
        return draw;
    }

    @Override
    public void draw(Canvas canvas) {
        int left;
        // While the scroller runs, the slider is painted at its animated x rather than at
        // sliderOffset, which already holds the end position.
        if (scroller.isFinished()) {
            left = sliderOffset;
        } else {
            scroller.computeScrollOffset();
            left = scroller.getCurrX();
        }

        // The backgrounds split at the slider's center. Example: left 60, sliderWidth 40 gives 80,
        // so the on background ends at x=80 and the off background spans 80..viewWidth. The on
        // background is drawn second, so it lies on top where they overlap.
        int boundary = left + (sliderWidth / 2);
        if (isEnabled()) {
            onBackgroundBounds.right = boundary;
            onBackgroundBounds.bottom = viewHeight;

            offBackgroundBounds.left = boundary;
            offBackgroundBounds.bottom = viewHeight;
            offBackgroundBounds.right = viewWidth;

            offBackground.draw(canvas);
            onBackground.draw(canvas);
        } else {
            disabledOnBackgroundBounds.right = boundary;
            disabledOnBackgroundBounds.bottom = viewHeight;

            disabledOffBackgroundBounds.left = boundary;
            disabledOffBackgroundBounds.bottom = viewHeight;
            disabledOffBackgroundBounds.right = viewWidth;

            disabledOffBackground.draw(canvas);
            disabledOnBackground.draw(canvas);
        }

        // With drawTextOnTop the labels are painted after the slider and stay visible over it;
        // otherwise the slider covers them.
        if (drawTextOnTop) {
            drawSlider(canvas, left);
            drawText(canvas);
        } else {
            drawText(canvas);
            drawSlider(canvas, left);
        }
    }

    public final void drawSlider(Canvas canvas,
            int left) {
        // The dragged drawable is chosen from touchState alone, before the enabled check.
        if (touchState == STATE_DRAGGED) {
            draggedSliderBounds.left = left;
            draggedSliderBounds.bottom = viewHeight;
            draggedSliderBounds.right = left + sliderWidth;
            draggedSlider.draw(canvas);
        } else {
            if (isEnabled()) {
                sliderBounds.left = left;
                sliderBounds.bottom = viewHeight;
                sliderBounds.right = left + sliderWidth;
                slider.draw(canvas);
            } else {
                disabledSliderBounds.left = left;
                disabledSliderBounds.bottom = viewHeight;
                disabledSliderBounds.right = left + sliderWidth;
                disabledSlider.draw(canvas);
            }
        }
    }

    public final void drawText(Canvas canvas) {
        // Label paints follow the slider's position, not the checked state, so they switch as soon
        // as the slider center crosses the middle during a drag.
        boolean past = isPastHalf();

        if (onText != null) {
            // The on label is centered in the left half: viewWidth 200 and half width 25 give x =
            // 50 - 25 = 25.
            canvas.drawText(onText,
                    (viewWidth / 4) - onTextHalfWidth,
                    (viewHeight / 2) - onTextBaseline,
                    past ? onCheckedTextPaint : onTextPaint);
        }
        if (offText != null) {
            // The off label is centered at three quarters of the width and reuses onTextBaseline
            // for its height. Both off paints share offColor, so its look does not change with
            // past.
            canvas.drawText(offText,
                    ((viewWidth * 3 / 4) - offTextHalfWidth),
                    (viewHeight / 2) - onTextBaseline,
                    past ? offTextPaint : offCheckedTextPaint);
        }
    }

    /**
     * Resolution order is styled index 5, then a plain offBackgroundResId attribute in no
     * namespace; a missing or zero id leaves draw null and throws IllegalStateException, so this
     * drawable is required.
     */
    public final Drawable loadOffBackground(AttributeSet attrs,
            Resources res, TypedArray a) {
        Drawable draw = null;
        if (a.hasValue(5)) {
            draw = a.getDrawable(5);
        } else {
            int res1 = attrs.getAttributeResourceValue(
                    null, "offBackgroundResId", 0);
            if (res1 != 0)
                draw = res.getDrawable(res1);
        }
        if (draw == null) {
            throw new IllegalStateException("offBackgroundResId is not set.");
        }
        return draw;
    }

    /**
     * Same order as loadOffBackground, with styled index 8 and onBackgroundResId; a missing
     * drawable throws.
     */
    public final Drawable loadOnBackground(AttributeSet attrs,
            Resources res, TypedArray a) {
        Drawable draw = null;
        if (a.hasValue(8)) {
            draw = a.getDrawable(8);
        } else {
            int res1 = attrs.getAttributeResourceValue(
                    null, "onBackgroundResId", 0);
            if (res1 != 0)
                draw = res.getDrawable(res1);
        }
        if (draw == null) {
            throw new IllegalStateException("onBackgroundResId is not set.");
        }
        return draw;
    }

    /**
     * Same order with styled index 12 and sliderResId; the slider drawable is required.
     */
    public final Drawable loadSlider(AttributeSet attrs,
            Resources res, TypedArray a) {
        Drawable draw = null;
        if (a.hasValue(12)) {
            draw = a.getDrawable(12);
        } else {
            int res1 = attrs.getAttributeResourceValue(
                    null, "sliderResId", 0);
            if (res1 != 0)
                draw = res.getDrawable(res1);
        }
        if (draw == null) {
            throw new IllegalStateException("sliderResId is not set.");
        }
        return draw;
    }

    public final void init(Context context,
            AttributeSet attrs) {
        // Everything below runs only when attrs is non-null; otherwise no drawables, paints or
        // scroller are created.
        this.context = context;
        Resources res = context.getResources();
        if (attrs != null) {
            TypedArray a = null;
            try {
                // The styled array is recycled in finally, including when a loader throws.
                a = this.context.obtainStyledAttributes(
                        attrs,
                        R.Styleable.attrGroup5);
                offBackground = loadOffBackground(attrs, res, a);

                if (a.hasValue(0)) {
                    disabledOffBackground = a.getDrawable(0);
                } else {
                    int disabledOffBackgroundResId = attrs.getAttributeResourceValue(
                            null,
                            "disabledOffBackgroundResId", 0);
                    if (disabledOffBackgroundResId != 0)
                        disabledOffBackground = res.getDrawable(
                                disabledOffBackgroundResId);
                }
                if (disabledOffBackground == null) {
                    // Without an explicit disabled drawable, a second copy is loaded and grayed,
                    // so the enabled drawable keeps its colors.
                    disabledOffBackground = desaturate(loadOffBackground(attrs, res, a));
                }
                onBackground = loadOnBackground(attrs, res, a);

                if (a.hasValue(1)) {
                    disabledOnBackground = a.getDrawable(1);
                } else {
                    int disabledOnBackgroundResId = attrs.getAttributeResourceValue(
                            null,
                            "disabledOnBackgroundResId", 0);
                    if (disabledOnBackgroundResId != 0)
                        disabledOnBackground = res.getDrawable(
                                disabledOnBackgroundResId);
                }
                if (disabledOnBackground == null) {
                    disabledOnBackground = desaturate(loadOnBackground(attrs, res, a));
                }
                slider = loadSlider(attrs, res, a);

                if (a.hasValue(2)) {
                    disabledSlider = a.getDrawable(2);
                } else {
                    int disabledSliderResId = attrs.getAttributeResourceValue(
                            null, "disabledSliderResId", 0);
                    if (disabledSliderResId != 0)
                        disabledSlider = res.getDrawable(
                                disabledSliderResId);
                }
                if (disabledSlider == null) {
                    disabledSlider = desaturate(loadSlider(attrs, res, a));
                }

                if (a.hasValue(3)) {
                    draggedSlider = a.getDrawable(3);
                } else {
                    int draggedSliderResId = attrs.getAttributeResourceValue(
                            null, "draggedSliderResId", 0);
                    if (draggedSliderResId != 0)
                        draggedSlider = res.getDrawable(
                                draggedSliderResId);
                }
                // The fallback is the same object as slider, so draggedSliderBounds and
                // sliderBounds are then one Rect.
                if (draggedSlider == null) {
                    draggedSlider = slider;
                }
                if (a.hasValue(4)) {
                    drawTextOnTop = a.getBoolean(4, true);
                } else {
                    drawTextOnTop = AttributeReader.getBoolean(
                            res, attrs,
                            null,
                            "drawTextOnTop", true);
                }

                if (a.hasValue(13)) {
                    // The styled dimension is in pixels and is truncated to an int.
                    sliderWidth = (int) a.getDimension(13, 40);
                } else {
                    String width = AttributeReader.getString(
                            res, attrs,
                            null,
                            "sliderWidth");
                    // A dp or dip suffix converts by display density, e.g. "20dp" at density 2.0
                    // gives 40; any other non-empty value must be a bare integer in pixels, or
                    // parseInt throws NumberFormatException.
                    if (StringUtils.isNotEmpty(width)
                            && (width.endsWith("dip") || width.endsWith("dp"))) {
                        sliderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                Float.parseFloat(width
                                        .replace("dip", "")
                                        .replace("dp", "")),
                                res.getDisplayMetrics());
                    } else if (StringUtils.isNotEmpty(width)) {
                        sliderWidth = Integer.parseInt(width);
                    }
                }

                // The styled value is used as is; only the plain-attribute value is checked
                // against the three modes below.
                if (a.hasValue(15)) {
                    touchMode = a.getInt(15,
                            TOUCH_MODE_DRAGGED);
                } else {
                    touchMode = AttributeReader.getInteger(
                            res, attrs,
                            null,
                            "touchMode", TOUCH_MODE_DRAGGED);
                    switch (touchMode) {
                    case TOUCH_MODE_DRAGGED:
                    case TOUCH_MODE_DRAG_DRAGGED:
                    case TOUCH_MODE_PRESS:
                        break;
                    default:
                        touchMode = TOUCH_MODE_DRAGGED;
                    }
                }

                // The bounds rects are captured once here and edited later in draw, so they must
                // be taken after every drawable, fallbacks included, is set.
                disabledOffBackgroundBounds = disabledOffBackground.getBounds();
                disabledOnBackgroundBounds = disabledOnBackground.getBounds();
                disabledSliderBounds = disabledSlider.getBounds();
                draggedSliderBounds = draggedSlider.getBounds();

                offBackgroundBounds = offBackground.getBounds();
                onBackgroundBounds = onBackground.getBounds();
                sliderBounds = slider.getBounds();

                int offColor;
                if (a.hasValue(7)) {
                    // -1 is Color.WHITE, the same default as the other colors.
                    offColor = a.getColor(7, -1);
                } else {
                    offColor = AttributeReader.getColor(
                            res, attrs,
                            null,
                            "offTextColor", Color.WHITE);
                }
                int onColor;
                if (a.hasValue(10)) {
                    onColor = a.getColor(10, Color.WHITE);
                } else {
                    onColor = AttributeReader.getColor(
                            res, attrs,
                            null,
                            "onTextColor", Color.WHITE);
                }
                int onCheckedColor;
                if (a.hasValue(11)) {
                    onCheckedColor = a.getColor(11, Color.WHITE);
                } else {
                    onCheckedColor = AttributeReader.getColor(
                            res, attrs,
                            null,
                            "onCheckedTextColor", Color.WHITE);
                }

                if (a.hasValue(14)) {
                    textSize = a.getDimension(14, 24.0F);
                } else {
                    String size = AttributeReader.getString(
                            res, attrs,
                            null,
                            "textSize");
                    // Only px, sp, pt and dip suffixes select a unit; any other suffix, dp
                    // included, reaches parseFloat and throws NumberFormatException, while a bare
                    // number is taken as pixels.
                    if (StringUtils.isNotEmpty(size)) {
                        int unit = -1;
                        if (size.endsWith("px")) {
                            unit = TypedValue.COMPLEX_UNIT_PX;
                            size = size.replace("px", "");
                        } else if (size.endsWith("sp")) {
                            unit = TypedValue.COMPLEX_UNIT_SP;
                            size = size.replace("sp", "");
                        } else if (size.endsWith("pt")) {
                            unit = TypedValue.COMPLEX_UNIT_PT;
                            size = size.replace("pt", "");
                        } else if (size.endsWith("dip")) {
                            unit = TypedValue.COMPLEX_UNIT_DIP;
                            size = size.replace("dip", "");
                        }
                        if (unit != -1) {
                            textSize = TypedValue.applyDimension(
                                    unit,
                                    Float.parseFloat(size),
                                    res.getDisplayMetrics());
                        } else {
                            textSize = Float.parseFloat(size);
                        }
                    }
                }

                if (a.hasValue(6)) {
                    offText = a.getString(6);
                } else {
                    offText = AttributeReader.getString(
                            res, attrs,
                            null,
                            "offText");
                }
                // Paints exist only when their text does, and drawText checks the same nulls. Half
                // the measured width is kept for centering, e.g. a 50 px label gives 25.
                if (offText != null) {
                    offTextPaint = new Paint();
                    offTextPaint.setAntiAlias(true);
                    offTextPaint.setTextSize(textSize);
                    offTextPaint.setColor(offColor);
                    offTextHalfWidth = (int) (offTextPaint.measureText(offText) / 2.0F);
                    offCheckedTextPaint = new Paint();
                    offCheckedTextPaint.setAntiAlias(true);
                    offCheckedTextPaint.setTextSize(textSize);
                    offCheckedTextPaint.setColor(offColor);
                }

                if (a.hasValue(9)) {
                    onText = a.getString(9);
                } else {
                    onText = AttributeReader.getString(
                            res, attrs,
                            null,
                            "onText");
                }
                if (onText != null) {
                    onTextPaint = new Paint();
                    onTextPaint.setAntiAlias(true);
                    onTextPaint.setTextSize(textSize);
                    onTextPaint.setColor(onColor);
                    onTextHalfWidth = (int) (onTextPaint.measureText(onText) / 2.0F);
                    Paint.FontMetrics fonts = onTextPaint.getFontMetrics();
                    // Ascent is negative and descent positive: -20 and 6 give -7, so drawing at
                    // viewHeight / 2 + 7 centers the glyphs.
                    onTextBaseline = (int) ((fonts.ascent + fonts.descent) / 2.0F);

                    onCheckedTextPaint = new Paint();
                    onCheckedTextPaint.setAntiAlias(true);
                    onCheckedTextPaint.setTextSize(textSize);
                    onCheckedTextPaint.setColor(onCheckedColor);
                }

                // The scroller is created last; setChecked skips animating while it is null, which
                // covers calls CompoundButton's constructor makes before init. viewWidth is still
                // 0 here, so the offset set now is replaced in onMeasure, and forceFinished drops
                // the startup animation.
                scroller = new Scroller(context);
                setChecked(isChecked());
                scroller.forceFinished(true);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once the size is known the slider snaps to its state's end, dropping any position from
        // an animation or drag in progress.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        
        if (isChecked()) {
            sliderOffset = 0;
        } else {
            sliderOffset = viewWidth - sliderWidth;
        }
    }

    public final boolean isInside(Rect bounds,
            MotionEvent event) {
        // Coordinates are truncated to int before the test; callers pass the rect from
        // getDrawingRect.
        return bounds.contains((int) event.getX(), (int) event.getY());
    }

    public final boolean isPastHalf() {
        // True when the slider's center lies left of the view's middle, the checked side. Width
        // 200, slider 40: offset 79 gives 198 < 200, true; offset 80 gives 200, false.
        return (sliderOffset * 2 + sliderWidth) < viewWidth;
    }

    /**
     * A release inside flips the state; outside, setChecked with the current state animates the
     * slider back to that state's end.
     */
    public final void toggleOnTap(Rect bounds, MotionEvent event) {
        if (isInside(bounds, event)) {
            setChecked(!isChecked());
        } else {
            setChecked(isChecked());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the event is not consumed.
        if (!isEnabled()) {
            return false;
        } else {
            Rect bounds = new Rect();
            getDrawingRect(bounds);
    
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchLastX = event.getX();
                    touchDownX = event.getX();
    
                    // A down strictly inside the slider's horizontal span starts STATE_DRAG,
                    // anywhere else STATE_PRESS; scheduleRedraw then repaints until touchState
                    // returns to STATE_NONE.
                    if ((sliderOffset < touchLastX)
                            && (touchLastX < (sliderOffset + sliderWidth))) {
                        touchState = STATE_DRAG;
                    } else {
                        touchState = STATE_PRESS;
                    }
    
                    scheduleRedraw();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A press never becomes a drag. The threshold compares with the down point, so
                    // moving back within 30 px returns to STATE_DRAG.
                    if (touchState != STATE_PRESS) {
                        if (Math.abs(touchDownX - event.getX()) >= 30) {
                            touchState = STATE_DRAGGED;
                        } else {
                            touchState = STATE_DRAG;
                        }
                        // A running animation is stopped so draw uses sliderOffset instead of the
                        // scroller's x.
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                        }
    
                        float x = event.getX();
                        float delta = x - touchLastX;
                        touchLastX = x;
                        // The offset moves by the finger's delta since the last event, truncated
                        // to int, then is clamped. Width 200, slider 40: offset 150 plus 20 gives
                        // 170, clamped to 160.
                        sliderOffset = (int) (sliderOffset + delta);
    
                        if (sliderOffset < 0) {
                            sliderOffset = 0;
                        } else {
                            int edge = viewWidth - sliderWidth;
                            if (sliderOffset > edge) {
                                sliderOffset = edge;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture settles on whichever side the slider center is on.
                    setChecked(isPastHalf());
                    touchState = STATE_NONE;
                    break;
                case MotionEvent.ACTION_UP:
                    switch (touchState) {
                    // A press toggles in DRAGGED and PRESS modes; in DRAG_DRAGGED mode it changes
                    // nothing.
                    case STATE_PRESS:
                        switch (touchMode) {
                        case TOUCH_MODE_DRAGGED:
                        case TOUCH_MODE_PRESS:
                            toggleOnTap(bounds, event);
                            break;
                        }
                        break;
                    case STATE_DRAG:
                        switch (touchMode) {
                        // A short drag in DRAGGED mode settles by position when released inside
                        // the view and returns to the current state outside it.
                        case TOUCH_MODE_DRAGGED:
                            if (isInside(bounds, event)) {
                                setChecked(isPastHalf());
                            } else {
                                setChecked(isChecked());
                            }
                            break;
                        case TOUCH_MODE_DRAG_DRAGGED:
                        case TOUCH_MODE_PRESS:
                            toggleOnTap(bounds, event);
                            break;
                        }
                        break;
                    case STATE_DRAGGED:
                        // A long drag settles by position in every mode, wherever it is released.
                        if (isPastHalf()) {
                            setChecked(true);
                        } else {
                            setChecked(false);
                        }
                        break;
                    }
                    // Resetting touchState lets the redraw loop end once the scroller finishes.
                    touchState = STATE_NONE;
                    break;
            }
            // Every action reaching here is consumed, including ones not handled above.
            return true;
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            // Clearing handler ends the pending redraw loop, since its runnable does nothing when
            // handler is null.
            handler = null;
            return;
        }
    }

    // Keeps redrawing while the slider animates or is being touched.
    public final void scheduleRedraw() {
        // The runnable reposts itself every interval ms while the scroller runs or a touch is
        // active, then clears handler so a later call can start a new loop. new Handler() binds to
        // the calling thread's Looper, so this must run on a thread that has one.
        if (handler == null) {
            Runnable move = new Runnable() {
                @Override
                public void run() {
                    if ((handler != null) && (scroller != null)) {
                        invalidate();
                        if (!scroller.isFinished() || (touchState != STATE_NONE)) {
                            handler.postDelayed(this, interval);
                        } else {
                            handler = null;
                        }
                    }
                }
            };

            handler = new Handler();
            handler.postDelayed(move, interval);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (scroller != null) {
            // Any running animation is aborted and a new one starts from sliderOffset toward 0
            // when checked or viewWidth - sliderWidth when not. Offset 100, width 200, slider 40,
            // unchecked: dx 60, end 160.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            if (checked) {
                scroller.startScroll(sliderOffset, 0, -sliderOffset, 0);
            } else {
                scroller.startScroll(sliderOffset, 0, viewWidth - sliderWidth - sliderOffset, 0);
            }
            scroller.computeScrollOffset();
            // sliderOffset jumps to the end now; draw follows the scroller's x until it finishes.
            sliderOffset = scroller.getFinalX();
            scheduleRedraw();
        }
    }

    public void setChecked(boolean checked, boolean toggling) {
        setChecked(checked);
        // With toggling false the animation is finished at once, so the slider jumps; this needs
        // the scroller that init creates.
        if (!toggling) {
            scroller.forceFinished(true);
        }
    }

    public void setSliderTouchMode(int touchMode) {
        if ((touchMode == TOUCH_MODE_DRAGGED)
                || (touchMode == TOUCH_MODE_DRAG_DRAGGED)
                || (touchMode == TOUCH_MODE_PRESS)) {
            this.touchMode = touchMode;
        } else {
            this.touchMode = TOUCH_MODE_DRAGGED;
        }
    }

    public void setSliderWidth(int sliderWidth) {
        // sliderOffset is not moved here; the ends are recomputed on the next onMeasure or
        // setChecked.
        this.sliderWidth = sliderWidth;
    }

    public void setTextOnTop(boolean textOnTop) {
        drawTextOnTop = textOnTop;
    }

    public void setInterval(int interval) {
        // Read each time the redraw runnable reposts, so a running loop picks up the new delay.
        this.interval = interval;
    }
}
