package net.brisavik.android.ui;

/**
 * DurationScrollView がスクロール処理を任せる相手。
 */
interface ScrollDelegate {
}
