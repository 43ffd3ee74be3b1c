/*
 * ScrollView that reports every scroll-position change to one optional listener. onScrollChanged
 * calls the superclass first and then forwards the new and old offsets together with this view.
 * Setting a new listener replaces the previous one; null stops the callbacks.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public final class DetectableScrollView extends ScrollView {

    /**
     * コンストラクタ
     */
    public DetectableScrollView(Context context) {

        super(context);
    }

    /**
     * コンストラクタ
     */
    public DetectableScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * コンストラクタ
     */
    public DetectableScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    /**
     * スクロールイベントを受け取るリスナー
     */
    public ScrollChangeListener scrollListener = null;

    /**
     * Called by the framework each time the scroll offset changes. The superclass runs first, so
     * the view has updated before the listener is told.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener the change is simply not reported.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * スクロールイベントを受け取るリスナーをセットする。
     */
    public void setOnScrollListener(ScrollChangeListener listener) {
        scrollListener = listener;
    }

    /**
     * ScrollViewのスクロール状態の変更通知を受け取るリスナ
     */
    public interface ScrollChangeListener {

        /**
         * ScrollViewのスクロール状態が変化したことを通知する。
         */
        void onScrolled(DetectableScrollView view, int x, int y, int oldx, int oldy);
    }
}
