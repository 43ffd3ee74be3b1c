/*
 * A TextView that can draw one horizontal line across itself after the normal text drawing. The
 * line's color, stroke width and on/off switch come from styled attributes, then plain attributes
 * by name, then defaults of white, 1.0 and off; setters change them later.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import calvizo.core.R;

@TargetApi(4)
public class StrikableTextView extends TextView {
    
    public int lineColor;
    public float strokeWidth;
    public Paint paint;
    public boolean strikeLine = false;

    /**
     * With no attributes, lineColor and strokeWidth keep their field defaults of 0, a transparent
     * color and zero width, because the attribute defaults apply only when attrs is non-null.
     */
    public StrikableTextView(Context context) {
        super(context);
        loadAttributes(null);
    }
    
    public final void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = this.getContext().obtainStyledAttributes(
                        attrs,
                        R.Styleable.attrGroup6);
                String color;
                if (a.hasValue(0)) {
                    lineColor = a.getColor(0, Color.WHITE);
                } else {
                    // The plain attribute goes through Color.parseColor, which throws
                    // IllegalArgumentException for a string it cannot parse.
                    color = attrs.getAttributeValue(null, "line_color");
                    if (color == null) {
                        lineColor = Color.WHITE;
                    } else {
                        lineColor = Color.parseColor(color);
                    }
                }
                if (a.hasValue(1)) {
                    strokeWidth = a.getDimension(1, 1.0f);
                } else {
                    // The styled value is converted to pixels; the plain value is read as a bare
                    // float.
                    strokeWidth = attrs.getAttributeFloatValue(null, "stroke_width", 1.0f);
                }
                if (a.hasValue(2)) {
                    strikeLine = a.getBoolean(2, false);
                } else {
                    strikeLine = attrs.getAttributeBooleanValue(null, "strike_line", false);
                }
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        // The paint is created even without attributes so onDraw can always use it.
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strikeLine) {
            // Color and width are applied on each draw, so setter changes show at the next draw;
            // the setters do not call invalidate.
            paint.setColor(lineColor);
            paint.setStrokeWidth(strokeWidth);
            // The line sits a little below the middle: height 36 gives y = 20.
            int y = (int) (getHeight() / 1.8);
            canvas.drawLine(0.0f, y, getWidth(), y, paint);
        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setStrikeLine(boolean strikeLine) {
        this.strikeLine = strikeLine;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public StrikableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public StrikableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }
}
