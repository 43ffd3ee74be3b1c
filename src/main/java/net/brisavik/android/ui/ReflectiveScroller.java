/*
 * Holds the DurationScrollView it serves. ScrollDelegate declares no methods to implement.
 */
package net.brisavik.android.ui;

/**
 * ScrollView の非公開スクローラーをリフレクションで開いたビューに付くスクロール処理。
 */
final class ReflectiveScroller implements ScrollDelegate {
    final DurationScrollView view;

    ReflectiveScroller(DurationScrollView view) {
        this.view = view;
    }
}
