/*
 * Callback that receives the DurationScrollView whose scroll ended.
 */
package net.brisavik.android.ui;

/**
 * DurationScrollView のスクロールが止まったことを受け取るリスナー。
 */
public interface ScrollFinishedListener {
    void onScrollFinished(DurationScrollView view);
}
