/*
 * A ListView that draws the section labels of a SectionIndexer adapter down its right edge and
 * jumps to a section when one of its labels is tapped. setAdapter caches the indexer and its
 * labels, onMeasure caches the width, and draw and onTouchEvent both place labels from that width,
 * textSize and the margins, so the hit boxes follow the drawn text. A press records the target
 * position and the release scrolls there. readAttributes ends by installing a
 * SectionScrollListener, and the overridden setOnScrollListener wraps every later listener the
 * same way, so scrolling keeps currentSection, the highlighted label, in step with the list.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import calvizo.core.R;

/**
 * インデックステキスト付きリストビュー。<br>
 * セクション表示をするリストを拡張するとき用の基底クラス。<br>
 * {@link SectionIndexer}な{@link ListAdapter}をセットすれば、
 * リストの右側にセクションのテキストを表示し、タッチを受け付ける。<br><br>
 * 
 * include options<br>
 * <b><code>indexTextFontSize</code></b>:インデックス文字のサイズ<br>
 * <b><code>indexTextColor</code></b>:インデックス文字の色<br>
 * <b><code>selectedIndexTextColor</code></b>:選択中のインデックス文字の色<br>
 */
@TargetApi(4)
public class SearchIndexListView extends ListView {
	
	/** right margin */
	public int sideMargin = 10;
	
	/** top margin */
	public int topMargin = 10;
	
	/** list position of the touched section, -1 if none */
	public int touchedPosition = -1;
	
	/** touch margin */
	public int touchMargin = 5;
	
	/** section character font */
	public Paint normalPaint, selectedPaint;
	
	/** sections' chars */
	public Object[] sections;
	
	/** view width */
	public int viewWidth;
	
	/** section text size */
	public int textSize = 24;
	
	/** current section index */
	public int currentSection = 0;
	
	
	/**
	 * スクロールに合わせて選択中のセクションを更新するリスナ。<br>
	 * {@link ListView#setOnScrollListener(OnScrollListener)}で渡されたリスナにも通知する。
	 */
	public static class SectionScrollListener implements OnScrollListener {
		/**
		 * Caller's listener; it is notified before the section is updated and may be null.
		 */
		public OnScrollListener delegate;
		public SectionScrollListener(OnScrollListener delegate) {
			this.delegate = delegate;
		}
		public final void updateSection(AbsListView view, int firstVisibleItem) {
			// The cast holds because only SearchIndexListView wraps listeners in this class.
			SearchIndexListView l = (SearchIndexListView) view;
			if (l.sectionIndexer != null)
				l.currentSection = l.sectionIndexer.getSectionForPosition(firstVisibleItem);
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegate != null)
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// Once the last item is visible this test fails, so currentSection keeps its previous
			// value while scrolling near the end.
			if (firstVisibleItem + visibleItemCount < totalItemCount)
				updateSection(view, firstVisibleItem);
		}
		@Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (delegate != null)
				delegate.onScrollStateChanged(view, scrollState);
		}
	}
	
	/** section list */
	public SectionIndexer sectionIndexer;
	
	
	/**
	 * コンストラクタ。
	 * @param context
	 */
	public SearchIndexListView(Context context) {
		super(context);
		readAttributes(context, null);
	}
	
	/**
	 * コンストラクタ。
	 * @param context
	 * @param attrs
	 */
	public SearchIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	/**
	 * コンストラクタ。
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SearchIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	public final void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = null;
			try {
				// Index 0 is the font size, 1 the normal color and 2 the selected color. Each
				// falls back to a raw attribute with no namespace when the styled value is absent.
				a = context.obtainStyledAttributes(attrs, R.Styleable.attrGroup3);
				// フォントサイズ
				final float fontSize;
				if (a.hasValue(0)) {
					// The float size goes to the Paints and the whole-pixel textSize to layout, so
					// label spacing and hit tests use rounded pixels.
					fontSize = a.getDimension(0, 24);
					textSize = a.getDimensionPixelSize(0, 24);
				} else {
					// The raw attribute is read as a resource id; without one, both sizes stay 24.
					final int id = attrs.getAttributeResourceValue(null, "indexTextFontSize", -1);
					final Resources res = context.getResources();
					fontSize = id != -1 ? res.getDimension(id) : 24;
					textSize = id != -1 ? res.getDimensionPixelSize(id) : 24;
				}
				// フォント色
				final int textColor, selectedTextColor;
				if (a.hasValue(1))
					textColor = a.getColor(1, 0xFF999999);
				else
					textColor = attrs.getAttributeIntValue(null, "indexTextColor", 0xFF999999);
				if (a.hasValue(2)) 
					selectedTextColor = a.getColor(2, Color.WHITE);
				else
					selectedTextColor = attrs.getAttributeIntValue(null, "selectedIndexTextColor", Color.WHITE);
				// セクション文字Paint作成
				selectedPaint = new Paint();
				selectedPaint.setAntiAlias(true);
				selectedPaint.setTextSize(fontSize);
				selectedPaint.setColor(selectedTextColor);
				normalPaint = new Paint();
				normalPaint.setAntiAlias(true);
				normalPaint.setTextSize(fontSize);
				normalPaint.setColor(textColor);
			}
			finally {
				// Recycled in finally so the TypedArray is released even if a read throws.
				if (a != null)
					a.recycle();
			}
		} else {
			selectedPaint = new Paint();
			selectedPaint.setAntiAlias(true);
			selectedPaint.setTextSize(24);
			selectedPaint.setColor(Color.WHITE);
			normalPaint = new Paint();
			normalPaint.setAntiAlias(true);
			normalPaint.setTextSize(24);
			normalPaint.setColor(0xFF999999);
		}
		// Installs the section-tracking wrapper with no delegate.
		setOnScrollListener(null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		final int positionX = viewWidth - textSize - sideMargin;
		final int step = textSize + topMargin;
		int positionY = step;
		// Label i has its baseline at step*(i+1). With textSize 24 and topMargin 10, step is 34,
		// giving baselines 34, 68 and 102. With viewWidth 480 and sideMargin 10, x is 446.
		for (int i = 0, size2 = sections == null ? 0 : sections.length; i < size2; positionY = step * (++i + 1)) {
			final String c = sections[i].toString();
			canvas.drawText(c, positionX, positionY, currentSection == i ? selectedPaint : normalPaint);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached for draw and the touch hit-test from the width just measured.
		viewWidth = getMeasuredWidth();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The mask drops the pointer index, so multi-touch variants match these cases.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (touchedPosition >= 0) {
				if (sectionIndexer != null)
					currentSection = sectionIndexer.getSectionForPosition(touchedPosition);
				// A tap jumps to the position saved on ACTION_DOWN, and the event is consumed so
				// the list does not also treat it as a click.
				setSelection(touchedPosition);
				touchedPosition = -1;
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			final float x = ev.getX();
			final int left = viewWidth - textSize - sideMargin;
			// Presses outside the label column go to the ListView. With left 446 and touchMargin
			// 5, x must lie between 441 and 470.
			if (x < left - touchMargin || left + textSize < x)
				break;
			final float y = ev.getY();
			final int step = textSize + topMargin;
			int positionY = step;
			for (int i = 0, size = sections == null ? 0 : sections.length; i < size; positionY = step * (++i + 1)) {
				// Label i accepts y from its baseline minus textSize to touchMargin below it. For
				// label 0 with the numbers above, that is 10 to 39.
				if (positionY - textSize <= y && y <= positionY + touchMargin) {
					touchedPosition = sectionIndexer.getPositionForSection(i);
					return true;
				}
			}
			break;
		}
		// Misses and every other action get normal list handling.
		return super.onTouchEvent(ev);
	}
	
	@Override
    public void setOnScrollListener(OnScrollListener l) {
		// Wrapping keeps section tracking active whatever listener callers pass, including null.
		super.setOnScrollListener(new SectionScrollListener(l));
	}
	
	/**
	 * 上下のマージンを設定します。<br>
	 * @param margin
	 */
	public void setTopMargin(int margin) {
		topMargin = margin;
	}

	/**
	 * 指で触っていい範囲の余白を設定する。<br>
	 * @param margin
	 */
	public void setTouchMargin(int margin) {
		touchMargin = margin;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			// Labels are read once here, and an adapter that is not a SectionIndexer leaves the
			// earlier indexer and labels in place.
			sections = sectionIndexer.getSections();
		}
	}
}
