/*
 * Image view driven entirely by one Matrix: one finger drags, two fingers pinch-zoom about their
 * midpoint, and a quick second tap advances through doubleTapScales. After each handled touch
 * event, fitMatrixToBounds clamps the scale to minScaleRatio..maxScaleRatio and pulls the
 * translation back so no gap shows, and then the matrix is applied. A Handler loop started in init
 * calls stepFling every interval ms. While no finger is down, it continues the last drag delta and
 * shrinks it by decreaseRatio each tick. onMeasure computes the fit-to-view scale, stores it as
 * doubleTapScales[0] and records the scaled bitmap size that the bounds check uses.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

import calvizo.core.R;

/**
 * 拡張された画像を表示します。ドラック、ズーム、ダブルタップによる拡大が行えます。
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class ExtendableImageView extends ImageView {

	/** 何をしていないか */
	private static final int NONE = 0;

	/** ドラック中 */
	private static final int DRAG = 1;

	/** ズーム中 */
	private static final int ZOOM = 2;

	/**
	 * Last finger position, or the pinch midpoint while zooming; move deltas are measured from it.
	 */
	public final PointF lastTouch = new PointF();

	public final Matrix matrix = new Matrix();

	/** 移動量を算出するための座標 */
	public PointF velocity = new PointF();

	/**
	 * Per-tick fling multiplier: with 0.8, a delta of 10 px becomes 8, then 6.4, and drops to zero
	 * once it falls under 1 px.
	 */
	public float decreaseRatio = 0.8f;

	public int interval = 20;

	public float minScaleRatio = 1f;

	public float maxScaleRatio = 5f;

	public int touchMode = NONE;

	public float oldDistance;

	public final PointF midPoint = new PointF();

	public int doubleTapIndex = 0;

	/** ダブルタップ時の倍率 */
	public float[] doubleTapScales = new float[] { 1, 2, 3 };

	public long lastTapTime = 0;

	public long doubleTapInterval = 250;

	public float currentScale = 1f;

	/**
	 * Bitmap size at the fit scale; stays 0 until onMeasure sees a bitmap, and until then
	 * fitMatrixToBounds uses the view size.
	 */
	public int scaledWidth = 0;

	public int scaledHeight = 0;

	/**
	 * Non-null while the fling loop should run; the runnable checks it each tick, so clearing it
	 * ends the loop.
	 */
	public Handler handler = null;

	/**
	 * Pointer-index getters found by reflection; getPointerX and getPointerY fall back to the
	 * first pointer if a call fails.
	 */
	public Method getXMethod;

	public Method getYMethod;

	public Bitmap bitmap;

	/**
	 * This constructor calls init without attributes, so the XML attribute values keep their
	 * defaults.
	 */
	public ExtendableImageView(Context context) {
		super(context);
		init(null);
	}

	public ExtendableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ExtendableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	@Override
	public void finalize() throws Throwable {
		stopScrolling();
		super.finalize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the drag or zoom, which lets stepFling resume with the last
			// velocity.
			touchMode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			// A pinch starts only when the pointers are more than 10 px apart; otherwise the drag
			// origin is reset.
			if (oldDistance > 10f) {
				midPointOf(lastTouch, event);
				touchMode = ZOOM;
			} else {
				lastTouch.set(event.getX(), event.getY());
			}
			break;

		case MotionEvent.ACTION_DOWN:

			// ダブルタップ判定
			long now = System.currentTimeMillis();
			// With the default 250 ms, a down 200 ms after the previous one counts as a double
			// tap.
			if (now - lastTapTime < doubleTapInterval) {

				lastTapTime = 0;
				doubleTapIndex++;
				if (doubleTapIndex >= doubleTapScales.length) {
					// After wrapping, the fit scale is applied about the origin; other steps scale
					// about the tap point. The default order after measuring is 2, then 3, then
					// the fit scale.
					doubleTapIndex = 0;
					// 一巡回したら余計はトランスレーションはクリアする
					float[] mvalues = new float[9];
					matrix.getValues(mvalues);
					mvalues[Matrix.MTRANS_X] = 0;
					mvalues[Matrix.MTRANS_Y] = 0;
					matrix.setValues(mvalues);
					float newScale = doubleTapScales[doubleTapIndex];
					matrix.setScale(newScale, newScale);
				} else {
					float newScale = doubleTapScales[doubleTapIndex];
					matrix.setScale(newScale, newScale, event.getX(),
							event.getY());
				}
			} else {
				lastTapTime = now;
				velocity.set(0, 0);
				lastTouch.set(event.getX(), event.getY());
				touchMode = DRAG;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			PointF newPos = null;
			if (touchMode == DRAG) {
				newPos = new PointF(event.getX(), event.getY());
			} else if (touchMode == ZOOM) {
				newPos = new PointF();
				midPointOf(newPos, event);
			} else {
				return false;
			}
			float difX = newPos.x - lastTouch.x;
			float difY = newPos.y - lastTouch.y;
			matrix.postTranslate(difX, difY);

			if (touchMode == ZOOM) {
				float newDistance = spacing(event);
				midPointOf(midPoint, event);

				// Example: pointers 100 px apart that are now 150 px apart give a ratio of 1.5,
				// applied about the new midpoint.
				float ratio = (newDistance / oldDistance);
				currentScale *= ratio;
				oldDistance = newDistance;

				matrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
			}

			velocity = new PointF(newPos.x - lastTouch.x, newPos.y
					- lastTouch.y);

			// 変換が終わった時点のPointFに
			lastTouch.set(newPos.x, newPos.y);
			break;
		}

		fitMatrixToBounds();
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (bitmap != null) {
			final int viewHeight = getMeasuredHeight();
			final int viewWidth = getMeasuredWidth();
			final int drawableWidth = bitmap.getWidth();
			final int drawableHeight = bitmap.getHeight();

			if (drawableWidth > 0 && drawableHeight > 0) {
				float scale = -1f;
				// The smaller of the two ratios fits the whole image: a 1080x1920 view and a
				// 540x1440 bitmap give 2.0 and 1.333, so 1.333. If only one side is measured, that
				// side alone decides.
				if (viewWidth > 1 && viewHeight > 1) {
					scale = (float) viewWidth / drawableWidth;
					float heightScale = (float) viewHeight / drawableHeight;
					if (scale > heightScale) {
						scale = heightScale;
					}
				} else if (viewWidth > 1) {
					scale = (float) viewWidth / drawableWidth;
				} else if (viewHeight > 1) {
					scale = (float) viewHeight / drawableHeight;
				}

				// 表示サイズにフィット
				if (scale > 0) {

					// Widens the limits so the fit scale is never clamped away.
					if (scale < minScaleRatio) {
						minScaleRatio = scale;
					} else if (scale > maxScaleRatio) {
						maxScaleRatio = scale;
					}
					if (doubleTapScales.length > 0) {
						// Writes into the current array, so an array given to setDoubleTapScales
						// has its first entry replaced.
						doubleTapScales[0] = scale;
					}

					scaledWidth = (int) (bitmap.getWidth() * scale);
					scaledHeight = (int) (bitmap.getHeight() * scale);

					// Each measure resets the matrix to the plain fit scale, dropping any pan or
					// zoom.
					matrix.setScale(scale, scale);
					setImageMatrix(matrix);
				}
			}
		}
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			startScrollTimer();
		} else {
			handler = null;
		}
	}

	public void setDoubleTapInterval(long doubleTapInterval) {
		this.doubleTapInterval = doubleTapInterval;
	}

	/**
	 * The array must hold at least one entry, because fitMatrixToBounds reads index 0.
	 */
	public void setDoubleTapScales(float[] doubleTapScales) {
		this.doubleTapScales = doubleTapScales;
	}

	public final void init(AttributeSet attrs) {
		setScaleType(ImageView.ScaleType.MATRIX);

		if (attrs != null) {
			TypedArray a = null;
			try {
				a = getContext().obtainStyledAttributes(attrs,
						R.Styleable.extendableImageViewAttrs);

				// Indices 0 to 3 are interval, decreaseRatio, minScaleRatio and maxScaleRatio;
				// each falls back to an unnamespaced XML attribute with the same default.
				if (a.hasValue(0)) {
					interval = a.getInt(0, 20);
				} else {
					interval = attrs.getAttributeIntValue(null, "interval", 20);
				}

				if (a.hasValue(1)) {
					decreaseRatio = a.getFloat(1, 0.8f);
				} else {
					decreaseRatio = attrs.getAttributeFloatValue(null,
							"decreaseRatio", 0.8f);
				}

				if (a.hasValue(2)) {
					minScaleRatio = a.getFloat(2, 1f);
				} else {
					minScaleRatio = attrs.getAttributeFloatValue(null,
							"minScaleRatio", 1f);
				}

				if (a.hasValue(3)) {
					maxScaleRatio = a.getFloat(3, 5f);
				} else {
					maxScaleRatio = attrs.getAttributeFloatValue(null,
							"maxScaleRatio", 5f);
				}
			} finally {
				if (a != null) {
					a.recycle();
				}
			}
		}

		startScrollTimer();

		try {
			getXMethod = MotionEvent.class.getMethod("getX", int.class);
			getYMethod = MotionEvent.class.getMethod("getY", int.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public final float spacing(MotionEvent event) {
		float x = getPointerX(event, 0) - getPointerX(event, 1);
		float y = getPointerY(event, 0) - getPointerY(event, 1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public final void midPointOf(PointF point, MotionEvent event) {
		float x = getPointerX(event, 0) + getPointerX(event, 1);
		float y = getPointerY(event, 0) + getPointerY(event, 1);
		point.set(x / 2, y / 2);
	}

	public final float getPointerX(MotionEvent event, int arg) {
		if (getXMethod != null) {
			try {
				return (Float) getXMethod.invoke(event, arg);
			} catch (Exception e) {
			}
		}
		return event.getX();
	}

	public final float getPointerY(MotionEvent event, int arg) {
		if (getYMethod != null) {
			try {
				return (Float) getYMethod.invoke(event, arg);
			} catch (Exception e) {
			}
		}
		return event.getY();
	}

	/**
	 * 下とか右が空白になるような場合、補正する。不相応な倍率も補正している
	 */
	public final void fitMatrixToBounds() {
		boolean fixTrans = false, fixScale = false;

		float[] values = new float[9];
		matrix.getValues(values);

		float transX = values[Matrix.MTRANS_X];
		float transY = values[Matrix.MTRANS_Y];
		// Only the X scale is read; every scale call here uses one factor for both axes.
		float scaleX = values[Matrix.MSCALE_X];

		// 倍率が許容オーバー時は補正
		if (scaleX < minScaleRatio) {
			fixScale = true;
			scaleX = minScaleRatio;
		} else if (scaleX > maxScaleRatio) {
			fixScale = true;
			scaleX = maxScaleRatio;
		}

		// 倍率が補正された場合はこのタイミングで行列を更新
		if (fixScale) {
			matrix.setScale(scaleX, scaleX, midPoint.x, midPoint.y);
			matrix.getValues(values);
		}

		// 画像展開時の幅、高さ
		float contentWidth = scaledWidth == 0 ? getWidth() : scaledWidth;
		float contentHeight = scaledHeight == 0 ? getHeight() : scaledHeight;

		// 画像座標算出
		float bottom = contentHeight * scaleX + transY;
		float right = contentWidth * scaleX + transX;

		// At exactly the fit scale, the image is pinned to the origin.
		if (Float.compare(scaleX, doubleTapScales[0]) == 0) {

			if (transX != 0) {
				fixTrans = true;
				transX = 0;
			}

			if (transY != 0) {
				fixTrans = true;
				transY = 0;
			}

		} else if (scaleX < doubleTapScales[0]) {

			if (right > (contentWidth)) {
				fixTrans = true;
				transX = (1.0f - scaleX) * contentWidth;
			}
			if (transX < 0) {
				fixTrans = true;
				transX = 0;
			}

			if (bottom > contentHeight) {
				fixTrans = true;
				transY = (1.0f - scaleX) * contentHeight;
			}
			if (transY < 0) {
				fixTrans = true;
				transY = 0;
			}

		} else {

			if (transX > 0) {
				fixTrans = true;
				transX = 0;
			} else if (right < contentWidth) {
				fixTrans = true;
				transX = (1.0f - scaleX) * contentWidth;
			}

			if (transY > 0) {
				fixTrans = true;
				transY = 0;
			} else if (bottom < contentHeight) {
				fixTrans = true;
				transY = (1.0f - scaleX) * contentHeight;
			}
		}

		// 行列設定
		if (fixTrans) {
			values[Matrix.MTRANS_X] = transX;
			values[Matrix.MTRANS_Y] = transY;

			matrix.setValues(values);
		}
	}

	public final void startScrollTimer() {
		// スクロールアニメーション用タイマー設定
		if (handler == null) {
			final Runnable scroll = new Runnable() {
				@Override
				public void run() {

					if (handlerOf(ExtendableImageView.this) != null) {
						stepFlingOf(ExtendableImageView.this);
						if (handlerOf(ExtendableImageView.this) != null) {
							handlerOf(ExtendableImageView.this).postDelayed(
									this,
									intervalOf(ExtendableImageView.this));
						}
					}
				}
			};
			handler = new Handler();
			handler.postDelayed(scroll, interval);
		}
	}

	public final void stopScrolling() {
		handler = null;
	}

	/**
	 * 慣性スクロールさせるために、{@link Runnable}から呼び出されるイベントです。<br>
	 * decreaseRatioの割合に応じて移動距離が減少します。
	 */
	public final void stepFling() {
		// ドラッグ中なら除外する
		if (touchMode == NONE) {
			// lastTouch advances by the undecayed velocity and the matrix by the decayed one;
			// components between -1 and 1 snap to 0, so the fling ends.
			lastTouch.set(lastTouch.x + velocity.x,
					lastTouch.y + velocity.y);

			velocity.set(velocity.x * decreaseRatio,
					velocity.y * decreaseRatio);

			// 移動量が極端に少なくなったら停止
			if (-1 < velocity.x && velocity.x < 1) {
				velocity.x = 0;
			}

			if (-1 < velocity.y && velocity.y < 1) {
				velocity.y = 0;
			}

			matrix.postTranslate(velocity.x, velocity.y);
			fitMatrixToBounds();
			setImageMatrix(matrix);
		}
	}

	/**
	 * Static accessors through which the scheduled runnable reads handler and interval and runs
	 * stepFling.
	 */
	public static Handler handlerOf(ExtendableImageView instance) {
		return instance.handler;
	}

	public static void stepFlingOf(ExtendableImageView instance) {
		instance.stepFling();
	}

	public static int intervalOf(ExtendableImageView instance) {
		return instance.interval;
	}
}
