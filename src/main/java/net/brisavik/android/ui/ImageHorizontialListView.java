/*
 * Lays out adapter items side by side in a horizontally scrolling strip. Only the views that reach
 * the visible width are created; views that leave it are recycled. Touch callbacks and
 * setAbsolutePosition set a Scroller target and call requestLayout. onLayout then removes, fills
 * and shifts children by scrollBase minus scrollOffset, and keeps posting postLayoutDone for
 * further passes while motion continues. layoutLock, inLayout and pendingLayout stop passes from
 * overlapping. A background thread, started when an image download finishes, waits until downloads
 * stop arriving and then posts a rebuild at the current scroll position.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import app.adapter.HotelImagePagerAdapter;
import app.adapter.PhotoGalleryAdapter;
import util.DisplayUtils;

/**
 * 横にスクロールする ListView
 */
public class ImageHorizontialListView extends AdapterView<ListAdapter> implements LazyLoadWebImageView.FinishListener, Runnable {

    public boolean touchActive = false;    // タッチ中に true
    /**
     * touchStartX is where the current press began; lastTouchX is the previous drag position, so
     * each drag moves by the change since the last event.
     */
    public float touchStartX;
    public float lastTouchX;
    /**
     * Views removed from the strip, handed back to the adapter as convertView by the fill methods.
     */
    public Queue<View> recycler = new LinkedList<View>();
    public ListAdapter adapter;
    public AdapterView.OnItemClickListener onItemClickListener;
    public OnItemSelectedListener onItemSelectedListener;
    public int lastPosition;
    /**
     * scrollBase is the offset the children are currently placed for, and scrollOffset is the
     * wanted offset. onLayout shifts children by their difference and then makes them equal.
     */
    public int scrollBase;
    public int scrollOffset;
    public boolean dataChanged = false;
    /**
     * Set when a layout arrives during a pass. It holds off the data-changed rebuild until
     * postLayoutDone clears it.
     */
    public boolean pendingLayout;
    public boolean markPending;
    /**
     * Guards pendingCount and the starting of fetchThread, which the download callback and the
     * fetch thread both touch.
     */
    public Object countLock = new Object();
    public boolean fetchRequested = false;
    public volatile boolean released = false;
    /**
     * firstIndex is the adapter position just left of the first child, -1 at the start. lastIndex
     * is the position just right of the last child. Child i therefore shows position firstIndex +
     * 1 + i.
     */
    public int firstIndex;
    public int lastIndex;
    public int leftEdge;
    public Handler handler = new Handler();
    /**
     * Content width minus view width. It is Integer.MAX_VALUE while the end of the content is not
     * yet known.
     */
    public int maxOffset;
    public long touchDownTime;
    public long touchToken;
    public Scroller scroller;
    public OnNotifyMotionUpListener motionUpListener = null;
    /**
     * onChanged rebuilds the children on the next layout but keeps the scroll position;
     * onInvalidated returns to the start.
     */
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetState();
            invalidate();
            requestLayout();
        }
    };
    /**
     * When true, the fill methods step by childWidths instead of measuring views.
     * setAbsolutePosition sets it, and it lasts for one layout pass.
     */
    public boolean useCachedWidths = false;
    public boolean fetchDone = false;
    public Thread fetchThread;
    public int[] childWidths = null;    // 各画像の幅(pixel)
    public Object layoutLock = new Object();
    public boolean inLayout;
    /**
     * Downloads finished since the fetch thread last looked, guarded by countLock.
     */
    public Integer pendingCount = 0;
    public int fixedWidth = -1;    // 固定幅。負の場合は getWidth() を使う

    public ImageHorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        synchronized (layoutLock) {
            inLayout = false;
        }
        resetScrollState();
    }

    public void resetState() {
        resetScrollState();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * forceFinished drops any running motion, then the scroll animates to the target. Only
     * onLayout advances the Scroller, hence requestLayout.
     */
    public void scrollTo(int offset) {
        scroller.forceFinished(true);
        scroller.startScroll(scrollOffset, 0, offset - scrollOffset, 0);
        requestLayout();
    }

    public final void clampScroll() {
        if (scrollOffset < 0) {
            scrollTo(0);
        } else if (scrollOffset > maxOffset) {
            scrollTo(maxOffset);
        }
    }

    public final boolean isOutOfBounds() {
        return (scrollOffset < 0) || (scrollOffset > maxOffset);
    }

    /**
     * A new fetch thread starts only when none is alive, so overlapping downloads share one
     * thread.
     */
    public void startFetch() {
        synchronized (countLock) {
            if (fetchThread == null || !fetchThread.isAlive()) {
                fetchThread = new Thread(this);
                fetchThread.start();
            }
        }
    }

    @Override
    public void onFinished(LazyLoadWebImageView.LoadSource source) {
        if (source == LazyLoadWebImageView.LoadSource.DOWNLOADED) {
            synchronized (countLock) {
                pendingCount++;
            }
            startFetch();
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Adds the child without a new layout request and measures it no larger than the strip.
     * Position 0 prepends and -1 appends.
     */
    public final void addAndMeasure(View child, int position) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, position, params, true);
        child.measure(
                MeasureSpec.makeMeasureSpec(getWidthFromField(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
        );
    }

    /**
     * After a click, this hides the adapter's current view and clears its selection with -1.
     */
    public void resetMarks() {
        clampScroll();
        if (markPending) {
            if (adapter != null) {
                View currentImage = null;
                if (adapter instanceof HotelImagePagerAdapter) {
                    currentImage = ((HotelImagePagerAdapter) adapter).getSelectedView();
                } else if (adapter instanceof PhotoGalleryAdapter) {
                    currentImage = ((PhotoGalleryAdapter) adapter).getCurrentView();
                }
                if (currentImage != null) {
                    currentImage.setVisibility(GONE);
                }
            }
            setMark(-1);
            markPending = false;
        }
        requestLayout();
    }

    public void requestRelayout() {
        dataChanged = true;
        requestLayout();
    }

    public final void fillEdges(int dX) {
        View rightChild = getChildAt(getChildCount() - 1);
        int rightEdge = (rightChild != null) ? rightChild.getRight() : 0;
        fillRight(rightEdge, dX);

        View leftChild = getChildAt(0);
        int leftChildEdge = (leftChild != null) ? leftChild.getLeft() : 0;
        fillLeft(leftChildEdge, dX);
    }

    /**
     * Prepends items while the left edge, shifted by dX, is still inside the view and earlier
     * items remain. The field leftEdge moves with the local edge so offsetChildren starts from the
     * new first child. In cached mode a view is created only when the shifted edge is not past the
     * right side.
     */
    public final void fillLeft(int leftEdge, int dX) {
        while ((leftEdge + dX) > 0) {
            if (firstIndex < 0)
                break;

            if (childWidths == null || !useCachedWidths) {
                View child = adapter.getView(firstIndex, recycler.poll(), this);
                addAndMeasure(child, 0);
                leftEdge -= child.getMeasuredWidth();
                this.leftEdge -= child.getMeasuredWidth();
            } else {
                leftEdge -= childWidths[firstIndex];
                if (leftEdge + dX <= getWidthFromField())
                    addAndMeasure(adapter.getView(firstIndex, recycler.poll(), this), 0);
                this.leftEdge -= childWidths[firstIndex];
            }
            firstIndex--;
        }
    }

    /**
     * Appends items while the shifted right edge is short of the width and items remain. When the
     * last item is measured without cached widths, maxOffset is scrollBase + rightEdge - width.
     * For example, scrollBase 0, items ending at 2400 and width 1000 give 1400. With cached
     * widths, maxOffset is their sum minus the width. It never goes below 0.
     */
    public final void fillRight(int rightEdge, int dX) {
        while ((rightEdge + dX) < getWidthFromField() && lastIndex < adapter.getCount()) {
            if (childWidths == null || !useCachedWidths) {
                View child = adapter.getView(lastIndex, recycler.poll(), this);
                addAndMeasure(child, -1);
                rightEdge += child.getMeasuredWidth();

                if (lastIndex == adapter.getCount() - 1 && childWidths == null) {
                    maxOffset = scrollBase + rightEdge - getWidthFromField();
                } else if (childWidths != null) {
                    int resultWidth = 0;
                    for (int i = 0; i < childWidths.length; i++) {
                        resultWidth += childWidths[i];
                    }
                    maxOffset = resultWidth - getWidthFromField();
                }

                if (maxOffset < 0)
                    maxOffset = 0;
            } else {
                int width_ = childWidths[lastIndex];
                rightEdge += width_;
                // In cached mode dX becomes minus this item's width. Both the add test and the
                // loop test then measure from the item's left edge, and a view is created only
                // when that edge is not negative.
                dX = -1 * width_;
                if (rightEdge + dX >= 0)
                    addAndMeasure(adapter.getView(lastIndex, recycler.poll(), this), -1);
            }
            lastIndex++;
        }
    }

    /**
     * Runs before filling so recycled views can be reused at once. Dropping a left child adds its
     * width to leftEdge, which keeps the remaining children where they were.
     */
    public final void removeOffscreen(int dX) {
        // 左端のオフスクリーン(表示されていない)セルを廃棄
        View child = getChildAt(0);
        while (child != null && (child.getRight() + dX) <= 0) {
            leftEdge += child.getMeasuredWidth();
            recycler.offer(child);
            removeViewInLayout(child);
            firstIndex++;
            child = getChildAt(0);
        }

        // 右端のオフスクリーンセルを廃棄
        child = getChildAt(getChildCount() - 1);
        while (child != null && (child.getLeft() + dX) >= getWidthFromField()) {
            recycler.offer(child);
            removeViewInLayout(child);
            lastIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Example: leftEdge -50, dX -30 and two children 400 wide give leftEdge -80 and spans -80..320
     * and 320..720.
     */
    public final void offsetChildren(int dX) {
        if (getChildCount() > 0) {
            leftEdge = leftEdge + dX;
            int left = leftEdge;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int right = left + child.getMeasuredWidth();
                int top = 0;
                int bottom = child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
                left = right;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null)
            return;
        if (released)
            return;

        synchronized (layoutLock) {
            // A pass already running leaves this layout to its posted follow-up.
            if (inLayout) {
                // すでにレイアウト処理中
                pendingLayout = true;
                return;
            } else {
                // レイアウト
                inLayout = true;
                super.onLayout(changed, l, t, r, b);
            }
        }

        // Rebuilds all children at the old position. The reset zeroes scrollBase while
        // scrollOffset is restored, so dX becomes minus the old offset.
        if (dataChanged && !pendingLayout) {
            int oldCurrentX = scrollBase;
            resetScrollState();
            removeAllViewsInLayout();
            scrollOffset = oldCurrentX;
            dataChanged = false;
        }

        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
        }

        // オーバースクロールを制限
        int outMargin = Integer.valueOf((int) (getWidthFromField() * 0.25f));
        if (scrollOffset < -outMargin) {
            scrollOffset = -outMargin;
        }
        if (scrollOffset > (maxOffset + outMargin) && maxOffset < Integer.MAX_VALUE) {
            scrollOffset = maxOffset + outMargin;
        }

        int dX = scrollBase - scrollOffset;

        removeOffscreen(dX);

        fillEdges(dX);

        offsetChildren(dX);

        scrollBase = scrollOffset;

        // Cached widths serve only the single pass after setAbsolutePosition.
        useCachedWidths = false;
        boolean needsPost = true;
        boolean scrollFinished = false;
        // While anything is still changing, another pass is posted. With a finger down and nothing
        // moving, the loop stops. Otherwise a final post happens only if the scroll is out of
        // bounds, and it clamps it. MIN_VALUE makes any later pass count as a change.
        if (dataChanged || pendingLayout || lastPosition != scrollBase || scroller.computeScrollOffset() || !scroller.isFinished()) {
            lastPosition = scrollOffset;
        } else if (touchActive) {
            needsPost = false;
        } else {
            needsPost = isOutOfBounds();
            scrollFinished = true;
            lastPosition = Integer.MIN_VALUE;
        }

        if (needsPost) {
            postLayoutDone(scrollFinished);
        } else {
            // No post follows, so the flags are cleared here to let the next layout run.
            synchronized (layoutLock) {
                inLayout = false;
                pendingLayout = false;
            }
        }
    }

    private static final long FLING_DURATION = 700L;

    /**
     * The offset moves opposite to the finger, hence the negated velocity, and it stays within the
     * same overscroll margin.
     */
    public final void fling(final float velX) {
        int outMargin = Integer.valueOf((int) (getWidthFromField() * 0.25f));
        int xm = maxOffset;
        if (xm < Integer.MAX_VALUE)
            xm += outMargin;  // max が MAX未満のときは 上限を設ける
        scroller.fling(scrollOffset, 0, (int) -velX, 0, -outMargin, xm, 0, 0);
    }

    /**
     * A press held over 2000 ms selects nothing and only snaps the scroll back. Otherwise the
     * child under the finger receives the callbacks; markPending needs a click listener.
     */
    public void onTapUp(MotionEvent event, long eid) {
        touchActive = false;

        long now = System.currentTimeMillis();
        long touchDuration = now - touchDownTime;
        if (touchDuration > 2000L) {
            // 長押し
            clampScroll();
            requestLayout();
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();
            if (event.getX() >= left && event.getX() < right) {
                long imageId = adapter.getItemId(firstIndex + 1 + i);
                int imagePosition = firstIndex + 1 + i;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, child, imagePosition, imageId);
                    markPending = true;
                }
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, child, imagePosition, imageId);
                }
                break;
            }
        }

        clampScroll();
        requestLayout();
    }

    /**
     * velocityX is total travel, not a rate. A fling needs travel over 5% of the width within
     * 55..700 ms and is scaled by (700 - duration) / 700 * 12. Example: width 1000 and 200 px left
     * in 200 ms give a factor of about 8.57, so fling gets -1714 and scrolls toward later items.
     */
    public void onFlingUp(MotionEvent event, long eid) {
        touchActive = false;
        if (eid != touchToken)
            return; // フリック中に eid が変わるときは無視

        float velocityX = event.getX() - touchStartX;

        long now = System.currentTimeMillis();
        long touchDuration = now - touchDownTime;
        if (Math.abs(velocityX) > getWidthFromField() * 0.05f && touchDuration < FLING_DURATION && touchDuration > 55) {
            fling(velocityX * ((FLING_DURATION - touchDuration) * 1.0f / FLING_DURATION * 12.0f));
        }

        clampScroll();
        requestLayout();
    }

    /**
     * A finger moving 30 px left gives dX 30. The zero-duration scroll makes the next layout jump
     * straight there.
     */
    public void onScrollDrag(MotionEvent event, long eid) {
        float curX = event.getX();
        int dX = (int) (lastTouchX - curX);
        scroller.startScroll(scrollOffset, 0, dX, 0, 0);
        requestLayout();
        lastTouchX = curX;
    }

    /**
     * Only ACTION_DOWN is handled: it starts a gesture token and passes it to the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            // タッチ開始
            touchDownTime = System.currentTimeMillis();
            touchToken = touchDownTime;  // 各メソッドが呼び出せるトークンを兼ねる
            // ドラッグ中のスクロールのため
            touchStartX = event.getX();
            lastTouchX = touchStartX;
            if (motionUpListener != null) {
                motionUpListener.onMotionUp(this, touchToken);
            }
        }
        return false;   // バブリングさせる
    }

    /**
     * Sets released so onLayout and the fetch loop stop, then blocks until the fetch thread ends,
     * roughly one 99 ms sleep. The field is copied because run may clear it.
     */
    public void release() {
        removeAllViewsInLayout();
        // release fetchThread
        released = true;
        Thread thread = fetchThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * -1 and 0 mean no children are placed. maxOffset is kept while cached widths exist, and a new
     * Scroller drops any motion.
     */
    public final void resetScrollState() {
        firstIndex = -1;
        lastIndex = 0;
        leftEdge = 0;
        scrollBase = 0;
        scrollOffset = 0;
        if (childWidths == null)
            maxOffset = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        pendingLayout = false;
    }

    /**
     * Runs through handler. Marking fetchDone lets the fetch thread end unless more downloads
     * arrive.
     */
    private void onDeferredLayout() {
        dataChanged = true;
        requestLayout();
        fetchDone = true;
        fetchRequested = false;
    }

    /**
     * Debounces downloads. Every 99 ms it waits while a posted rebuild is outstanding, and
     * restarts whenever new downloads were counted. Example: three images finish together; one
     * tick clears the count, the next posts the rebuild, and the one after that ends the thread.
     */
    @Override
    public void run() {
        fetchDone = false;
        while (!released) {
            try {
                Thread.sleep(99L);
            } catch (InterruptedException ignore) {
            }
            if (fetchRequested) {
                continue;
            }
            synchronized (this.countLock) {
                if (pendingCount > 0) {
                    pendingCount = 0;
                    fetchDone = false;
                    continue;
                }
                if (fetchDone) {
                    if (fetchThread == Thread.currentThread()) {
                        fetchThread = null;
                    }
                    break;
                }
            }
            fetchRequested = true;
            handler.post(this::onDeferredLayout);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        childWidths = null;
        resetState();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setSelection(int index) {
    }

    /**
     * 画像サイズ変更の通知
     *
     * @param childWidths 各画像の幅(px単位)の配列
     */
    public void setChildWidth(int[] childWidths) {
        // Keeps a copy, so later changes to the caller's array have no effect.
        this.childWidths = copyArray(childWidths);
    }

    public static int[] copyArray(int[] arg) {
        if (arg == null) {
            return null;
        }
        int[] copied = new int[arg.length];
        System.arraycopy(arg, 0, copied, 0, copied.length);
        return copied;
    }

    // 選択位置を adapter へ通知する
    public void setMark(int position) {
        if (adapter != null) {
            if (adapter instanceof HotelImagePagerAdapter) {
                ((HotelImagePagerAdapter) adapter).setSelectedIndex(position);
            } else if (adapter instanceof PhotoGalleryAdapter) {
                ((PhotoGalleryAdapter) adapter).setSelectedPosition(position);
            }
        }
    }

    // 指定した絶対位置へ移動する
    public void setAbsolutePosition(int pixel) {
        if (pixel < 0)
            return;
        if (childWidths == null)
            return;

        // pagerWidth は総画像の長さ
        int pagerWidth = 0;
        for (int i = 0; i < childWidths.length; i++) {
            pagerWidth += childWidths[i];
        }

        removeAllViewsInLayout();       // reset

        useCachedWidths = true;

        // When all items fit, there is nothing to scroll, so the strip resets with maxOffset 0.
        if (pagerWidth <= getWidthFromField()) {
            scrollBase = 0;
            scrollOffset = 0;
            firstIndex = -1;
            lastIndex = 0;
            leftEdge = 0;
            maxOffset = 0;
            requestLayout();
            return;
        }

        final int totalWidth = pagerWidth;

        // maxOffset is computed after the coming layout, using the width at that moment, and the
        // listener then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int maxoffset_ = totalWidth - widthOf(ImageHorizontialListView.this);
                if (maxoffset_ > 0) {
                    ImageHorizontialListView.this.maxOffset = maxoffset_;
                } else {
                    ImageHorizontialListView.this.maxOffset = 0;
                }
                DisplayUtils.removeOnGlobalLayoutListener(ImageHorizontialListView.this.getRootView(), this);
            }
        });

        scroller.startScroll(scrollOffset, 0, pixel - scrollOffset, 0, 0);

        // Finds the item containing pixel. Widths 300, 300, 300 and pixel 450 give sums -150 then
        // 150, so the counter steps back to 1 and tmpWidth becomes -150. Item 1 starts 150 px left
        // of the view.
        int tmpWidth = -pixel;
        int tmpCounter = 0;
        while (tmpWidth <= 0) {
            tmpWidth += childWidths[tmpCounter];
            tmpCounter++;
        }
        tmpCounter--;
        tmpWidth -= childWidths[tmpCounter];

        // With scrollBase equal to scrollOffset, the next pass shifts nothing and fills from
        // lastIndex using cached widths.
        scrollBase = pixel;
        scrollOffset = pixel;
        firstIndex = tmpCounter - 1;
        lastIndex = tmpCounter;
        leftEdge = tmpWidth;

        requestLayout();
        return;
    }

    public void setNotifyMotionUPListener(OnNotifyMotionUpListener listener) {
        this.motionUpListener = listener;
    }

    /**
     * Runs after the current pass. The flags are cleared before requestLayout so that the next
     * pass is not rejected, which keeps a scroll animating.
     */
    public final void postLayoutDone(final boolean callbackScroll) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callbackScroll) {
                    clampFromListener(ImageHorizontialListView.this);
                }
                synchronized (getLayoutLock(ImageHorizontialListView.this)) {
                    setPendingLayout(ImageHorizontialListView.this, false);
                    setInLayout(ImageHorizontialListView.this, false);
                }
                requestLayout();
            }
        });
    }

    public static int widthOf(ImageHorizontialListView imageHorizontialListView) {
        return imageHorizontialListView.getWidthFromField();
    }

    /**
     * A fixedWidth of 0 or more replaces the view's own width in every fill, removal and
     * overscroll calculation.
     */
    private int getWidthFromField() {
        if (fixedWidth < 0) {
            return getWidth();
        }
        return fixedWidth;
    }

    public static boolean setPendingLayout(ImageHorizontialListView imageHorizontialListView, boolean pendingLayout) {
        imageHorizontialListView.pendingLayout = pendingLayout;
        return pendingLayout;
    }

    public static int setMaxOffset(ImageHorizontialListView imageHorizontialListView, int maxOffset) {
        imageHorizontialListView.maxOffset = maxOffset;
        return maxOffset;
    }

    public static boolean setInLayout(ImageHorizontialListView imageHorizontialListView, boolean inLayout) {
        imageHorizontialListView.inLayout = inLayout;
        return inLayout;
    }

    public static boolean setDataChanged(ImageHorizontialListView imageHorizontialListView, boolean dataChanged) {
        imageHorizontialListView.dataChanged = dataChanged;
        return dataChanged;
    }

    public static void clampFromListener(ImageHorizontialListView imageHorizontialListView) {
        imageHorizontialListView.clampScroll();
    }

    public static Object getLayoutLock(ImageHorizontialListView imageHorizontialListView) {
        return imageHorizontialListView.layoutLock;
    }

    public void setWidth(int width) {
        fixedWidth = width;
    }

    /**
     * Gets the token at each ACTION_DOWN; onFlingUp acts only when that token comes back as eid.
     */
    public interface OnNotifyMotionUpListener {
        void onMotionUp(ImageHorizontialListView listView, long eventToken);
    }

}
