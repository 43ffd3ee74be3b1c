package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.net.AttributeReader;
import app.net.DebugLog;

import calvizo.core.R;

/**
 * 影をつけた{@link ImageView}です。<br><br>
 * 
 * include options<br>
 * <b><code>shadowColor</code></b>:{@link #setShadowColor(int)}に対応<br>
 * <b><code>shadowDx</code></b>:{@link #setShadowDx(float)}に対応<br>
 * <b><code>shadowDy</code></b>:{@link #setShadowDy(float)}に対応<br>
 * <b><code>shadowRadius</code></b>:{@link #setShadowRadius(float)}に対応<br>
 * <b><code>shadowWidth</code></b>:{@link #setShadowWidth(int)}に対応<br>
 */
@TargetApi(4)
public class ShadowImageView extends ImageView {
	
	/** true if targetSdkVersion is 17 or lower; keeps the older measuring behaviour. */
	public boolean legacySdk;
	
	/** ImageView 大きさ云々のための補助項目 */
	public final int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
	/** ImageView 大きさ云々のための補助項目 */
	public boolean adjustViewBounds;
	/** ImageView 大きさ云々のための補助項目 */
	public Matrix imageMatrix, drawMatrix;
	/** ImageView 大きさ云々のための補助項目 */
	public Drawable drawable;
	/** ImageView 大きさ云々のための補助項目 */
	public int leftPadding, rightPadding, topPadding, bottomPadding, drawableWidth, drawableHeight;
	
	/** default 15 */
	public int shadowWidth = 15;
	
	/** default Color.BLACK */
	public int shadowColor = Color.BLACK;
	
	/** default 6 */
	public float shadowRadius = 6.0f;
	/** default 10 */
	public float shadowDx = 10.0f;
	/** default 10 */
	public float shadowDy = 10.0f;
	
	/** shadow paint */
	public Paint shadowPaint;
	
	
	/**
	 * コンストラクタ。<br>
	 * @param context
	 */
	public ShadowImageView(Context context) {
		super(context);
		applyShadowPadding();
		legacySdk = context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1;
		drawMatrix = new Matrix();
	}
	
	/**
	 * コンストラクタ。<br>
	 * @param context
	 * @param attrs
	 */
	public ShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShadowParams(attrs);
		applyShadowPadding();
		legacySdk = context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1;
		drawMatrix = new Matrix();
	}
	
	/**
	 * コンストラクタ。<br>
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setShadowParams(attrs);
		applyShadowPadding();
		// JELLY_BEAN_MR1 is API 17.
		legacySdk = context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1;
		drawMatrix = new Matrix();
	}
	
	
	@Override
    public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Intrinsic size is cached only when the drawable changes; null keeps the previous sizes,
		// and draw and measure check drawable before using them.
		if (this.drawable != drawable) {
			this.drawable = drawable;
			if (drawable != null) {
				drawableHeight = drawable.getIntrinsicHeight();
				drawableWidth = this.drawable.getIntrinsicWidth();
			}
		}
	}
	
	@Override
    public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	@Override
    public void setImageResource(int resId) {
		super.setImageResource(resId);
		cacheDrawable(getDrawable());
	}
	
	@Override
    public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		cacheDrawable(getDrawable());
	}
	
	private void cacheDrawable(Drawable d) {
		if (this.drawable != d) {
			this.drawable = d;
			if (d != null) {
				drawableHeight = d.getIntrinsicHeight();
				drawableWidth = d.getIntrinsicWidth();
			}
		}
	}
	
	public void applyShadowPadding() {
		// Widens right and bottom padding by shadowWidth so the shadow has room; the fields grow
		// too, so each further call adds another shadowWidth. Constructors run setShadowParams
		// first so a shadowWidth from XML counts.
		topPadding = getPaddingTop();
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		bottomPadding = getPaddingBottom();
		super.setPadding(leftPadding, topPadding, rightPadding + shadowWidth, bottomPadding + shadowWidth);
		rightPadding += shadowWidth;
		bottomPadding += shadowWidth;
	}
	
	public void setShadowParams(AttributeSet attrs) {
		Resources res = getResources();
		if (attrs != null) {
			TypedArray a = null;
			try {
				// Indices 0 to 4 follow attrGroup4; an absent entry falls back to a plain
				// attribute read, and -1 from that read keeps the field default.
				a = getContext().obtainStyledAttributes(attrs, R.Styleable.attrGroup4);
				// 影の大きさ
				if (a.hasValue(0))
					shadowWidth = a.getDimensionPixelSize(0, 15);
				else
					setShadowWidth(AttributeReader.getInteger(res, attrs, null, "shadowWidth", -1));
				// 影の色
				if (a.hasValue(1))
					shadowColor = a.getInt(1, Color.BLACK);
				else
					setShadowColor(AttributeReader.getInteger(res, attrs, null, "shadowColor", -1));
				// 影の繰りの広さ
				if (a.hasValue(2))
					shadowRadius = a.getDimension(2, 6);
				else
					setShadowRadius(AttributeReader.getDimension(res, attrs, null, "shadowRadius", -1f));
				// 影のX軸のずれ
				if (a.hasValue(3))
					shadowDx = a.getDimension(3, 10);
				else
					setShadowDx(AttributeReader.getDimension(res, attrs, null, "shadowDx", -1f));
				// 影のY軸のずれ
				if (a.hasValue(4))
					shadowDy = a.getDimension(4, 10);
				else
					setShadowDy(AttributeReader.getDimension(res, attrs, null, "shadowDy", -1f));
			}
			finally {
				if (a != null)
					a.recycle();
			}
		}
	}
	
	
	/**
	 * {@link Paint}をセットアップします。<br>
	 */
	public void initShadow() {
		if (shadowPaint == null) {
			shadowPaint = new Paint();
			// setLayerType exists only from API 11, so it is looked up by reflection and a failure
			// keeps the default layer; a software layer is wanted because hardware-accelerated
			// drawing does not render shadow layers on shapes such as the rectangle in onDraw.
			try {
				(View.class.getMethod("setLayerType", new Class[] { int.class, Paint.class })).invoke(this, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
			} catch (Exception e) {
				if (DebugLog.isEnabled())
					new StringBuilder().append("Failed to create an instance: ").append(e.getMessage());
			}
			// Shadow settings are copied into the paint only when it is first created; the setters
			// do not change an existing paint.
			shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		// Padding is re-read on every measure; since onMeasure calls this after computing sizes,
		// new padding reaches onDraw at once but onMeasure only on the next pass.
		topPadding = getPaddingTop();
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		bottomPadding = getPaddingBottom();
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		// Nothing is drawn without a drawable or with a zero intrinsic size; ImageView's own
		// onDraw is not called, so this method does all image drawing.
		if (drawable == null || drawableWidth == 0 || drawableHeight == 0)
			return;
		// ImageMatrixがあるからPaddingはわりと簡単です（Matrixを使う必要があるみたい）。
		imageMatrix = getImageMatrix();
		if (imageMatrix == null && topPadding == 0 && leftPadding == 0) {
			drawable.draw(canvas);
		}
		else {
			int saveCount = canvas.getSaveCount();
			canvas.save();
			canvas.translate(leftPadding, topPadding);
			float[] values = new float[9];
			if (imageMatrix != null)
				canvas.concat(imageMatrix);
			// Read after the translate and image matrix are applied; entries 0 and 4 are the X and
			// Y scale.
			canvas.getMatrix().getValues(values);
			float scaleX = values[0];
			float scaleY = values[4];
			// draw shadow
			Rect bounds = drawable.copyBounds();
			if (!bounds.isEmpty()) {
				// Shadow size follows the scaled image, e.g. a 200 px wide drawable at scale 0.5
				// gives 100; at scale 1 or more it fills the measured size less shadowWidth, e.g.
				// 300 - 15 = 285.
				float right = drawable.getIntrinsicWidth() * scaleX;
				float bottom = drawable.getIntrinsicHeight() * scaleY;
				// 縮小されていない場合はビューの大きさに合わせる
				if (!(scaleX < 1.0))
					right = getMeasuredWidth() - shadowWidth;
				if (!(scaleY < 1.0))
					bottom = getMeasuredHeight() - shadowWidth;
				canvas.getMatrix().getValues(values);
				// Scale is reset to 1 because right and bottom are already in screen pixels; only
				// the translation stays.
				values[0] = 1;
				values[4] = 1;
				drawMatrix.setValues(values);
				canvas.setMatrix(drawMatrix);
				// 影を書いてもらおう
				canvas.drawRect(bounds.left, bounds.top, bounds.left + right, bounds.top + bottom, shadowPaint);
				// 元に戻す
				canvas.getMatrix().getValues(values);
			}
			// draw image
			values[0] = scaleX;
			// Puts the saved scale back on the current translation so the drawable itself is drawn
			// scaled.
			values[4] = scaleY;
			drawMatrix.setValues(values);
			canvas.setMatrix(drawMatrix);
			drawable.draw(canvas);
			// Undoes the translate and both setMatrix calls.
			canvas.restoreToCount(saveCount);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Get the desired size for the view.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int desiredWidth = 0, desiredHeight = 0;
		boolean setHeight = false, resizeHeight = false;
		float desiredAspect = 0.0f;
		boolean resizeWidth = false;
		if (drawable == null) {
			drawableWidth = -1;
			drawableHeight = -1;
		}
		else {
			desiredWidth = drawableWidth;
			desiredHeight = drawableHeight;
			// Non-positive intrinsic sizes, such as -1 for drawables without one, become 1 so the
			// aspect ratio never divides by zero.
			if (desiredWidth <= 0)
				desiredWidth = 1;
			if (desiredHeight <= 0)
				desiredHeight = 1;
			// We are supposed to adjust view bounds to match the aspect
			// ratio of our drawable. See if that is possible.
			if (adjustViewBounds) {
				resizeWidth = widthMode != MeasureSpec.EXACTLY;
				resizeHeight = heightMode != MeasureSpec.EXACTLY;
				desiredAspect = (float) desiredWidth / (float) desiredHeight;
			}
		}
		// Get the padding of the view.
		int pleft = leftPadding;
		int pright = rightPadding;
		int ptop = topPadding;
		int pbottom = bottomPadding;
		// Set height to suggested minimum height or make it fixed.
		int widthSize;
		int heightSize;
		if (resizeWidth || resizeHeight) {
			/*
			 * If we get here, the drawable may have an aspect ratio non-equal to the desired layout parameter
			 * (which will be either EXACTLY or AT_MOST). In that case, decide whether we need to change
			 * the width, change the height, or some combination of both to get the requested aspect ratio.
			 */
			// Get the max possible width given our constraints
			widthSize = measureDimension(desiredWidth + pleft + pright, maxWidth, widthMeasureSpec);
			// Get the max possible height given our constraints
			heightSize = measureDimension(desiredHeight + ptop + pbottom, maxHeight, heightMeasureSpec);
			if (desiredAspect != 0.0f) { 
				// See what our actual aspect ratio is
				float actualAspect = (float) (widthSize - pleft - pright) / (heightSize - ptop - pbottom);
				// A tolerance of 1e-7 treats near-equal ratios as matching and leaves both sizes
				// alone.
				if (Math.abs(actualAspect - desiredAspect) > 0.0000001) {
					setHeight = false;
					// Try adjusting width to be proportional to height
					if (resizeWidth) {
						// Example: a 400x200 drawable (aspect 2) with heightSize 315 and paddings
						// 0 and 15 has content height 300, so newWidth is 600 + pleft + pright.
						// Under legacySdk the width may not outgrow its original estimate.
						int newWidth = (int) (desiredAspect * (heightSize - ptop - pbottom)) + pleft + pright;
						// Allow the width to outgrow its original estimate
						// if height is fixed.
						if (!resizeHeight && !legacySdk)
							widthSize = measureDimension(newWidth, maxWidth, widthMeasureSpec);
						if (newWidth <= widthSize) {
							widthSize = newWidth;
							setHeight = true;
						}
					}
					// Try adjusting height to be proportional to width
					if (!setHeight && resizeHeight) {
						float pleasantAspect = (float) (widthSize - pleft - pright) / 1;
						int newHeight = (int) (pleasantAspect / desiredAspect) + ptop + pbottom;
						// Allow the height to outgrow its original estimate if width is fixed.
						if (!resizeWidth && !legacySdk)
							heightSize = measureDimension(newHeight, maxHeight, heightMeasureSpec);
						else
							heightSize = newHeight;
					}
				}
			}
		}
		else {
			/*
			 * We are either don't want to preserve the drawable's aspect ratio,
			 * or we are not allowed to change view dimensions. Just measure in the normal way.
			 */
			desiredHeight += ptop + pbottom;
			desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
			desiredWidth += pleft + pright;
			desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
			widthSize = resolveDimension(desiredWidth, widthMeasureSpec, 0);
			heightSize = resolveDimension(desiredHeight, heightMeasureSpec, 0);
		}
		// Creates the shadow paint on the first measure, so onDraw relies on measuring having run.
		initShadow();
		setMeasuredDimension(widthSize, heightSize);
	}
	
	public static int resolveDimension(int length, int spec, int childState) {
		int resultSize;
		switch (MeasureSpec.getMode(spec)) {
		case MeasureSpec.UNSPECIFIED:
			resultSize = length;
			break;
		case MeasureSpec.AT_MOST:
			resultSize = length;
			if (MeasureSpec.getSize(spec) < length)
				resultSize = MeasureSpec.getSize(spec) | MEASURED_STATE_TOO_SMALL;
			break;
		case MeasureSpec.EXACTLY:
			resultSize = MeasureSpec.getSize(spec);
			break;
		default:
			resultSize = length;
		}
		return resultSize | (childState&MEASURED_STATE_MASK);
	}
	
	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		super.setAdjustViewBounds(adjustViewBounds);
		this.adjustViewBounds = adjustViewBounds;
	}
	
	/**
	 * maxSize is Integer.MAX_VALUE for this view, so it never limits the result.
	 */
	public final int measureDimension(int desiredSize, int maxSize, int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Use the smallest of the desired size (or maximum size),
			// and the size specified in the measureSpec
			result = Math.min(Math.min(desiredSize, specSize), maxSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			// Use the smaller of the desired size and maximum size
			result = Math.min(desiredSize, maxSize);
			break;
		default:
			result = desiredSize;
			break;
		}
		return result;
	}
	
	
	/**
	 * この画像を描画するのに使用する{@link Paint}を取得します。<br>
	 * @return
	 */
	public Paint getShadowPaint() {
		return shadowPaint;
	}
	
	/**
	 * 影の色を設定します。<br>
	 * @param color
	 */
	public void setShadowColor(int color) {
		// -1 is the not-set value from setShadowParams, so a color of -1, which is opaque white
		// 0xFFFFFFFF, cannot be set here.
		if (color != -1)
			this.shadowColor = color;
	}
	
	/**
	 * 影のXにずれを設定します。<br>
	 * @param dx
	 */
	public void setShadowDx(float dx) {
		if (dx != -1)
			this.shadowDx = dx;
	}
	
	/**
	 * 影のYにずれを設定します。<br>
	 * @param dy
	 */
	public void setShadowDy(float dy) {
		if (dy != -1)
			this.shadowDy = dy;
	}
	
	/**
	 * この画像を描画する{@link Paint}を設定します。<br>
	 * @param shadowPaint
	 */
	public void setShadowPaint(Paint shadowPaint) {
		this.shadowPaint = shadowPaint;
	}
	
	/**
	 * 影の繰りの広さを設定します。<br>
	 * @param radius
	 */
	public void setShadowRadius(float radius) {
		if (radius != -1)
			this.shadowRadius = radius;
	}
	
	/**
	 * 影の大きさを設定します。<br>
	 * @param width 影の大きさ
	 */
	public void setShadowWidth(int width) {
		if (width != -1)
			this.shadowWidth = width;
	}
	
	
	/**
	 * 影の色を取得します。<br>
	 * @return
	 */
	public int getShadowColor() {
		return shadowColor;
	}
	
	/**
	 * 影のXにおけるずれを取得します。<br>
	 * @return
	 */
	public float getShadowDx() {
		return shadowDx;
	}
	
	/**
	 * 影のYにおけるずれを取得します。<br>
	 * @return
	 */
	public float getShadowDy() {
		return shadowDy;
	}
	
	/**
	 * 影の繰りの広さを取得します。<br>
	 * @return
	 */
	public float getShadowRadius() {
		return shadowRadius;
	}
	
	/**
	 * 影の大きさを取得します。<br>
	 * @return
	 */
	public int getShadowWidth() {
		return shadowWidth;
	}
}
