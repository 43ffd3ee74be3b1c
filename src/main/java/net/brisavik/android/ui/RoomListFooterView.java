/*
 * Builds, entirely in code, a list footer whose RelativeLayout holds three overlapping children. A
 * centered "load more" text and a centered row of a small indeterminate spinner with loading text
 * share the middle. A gray description text, aligned top-right, spans the full width at a fixed
 * 85dp height. setLoading switches between the text and the spinner row and turns touch handling
 * off while loading. The other setters change texts, colors, background and visibility.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DisplayUtils;

import net.brisavik.android.R;

public final class RoomListFooterView extends RelativeLayout {

    private final TextView descriptionText;
    private final LinearLayout loadMoreProgress;
    private final TextView loadingText;
    private final TextView loadMoreText;
    private int descriptionHeight;

    public RoomListFooterView(Context context) {
        super(context);

        // The description box is 85dp tall, more than the 64dp minimum height set for the footer.
        descriptionHeight = DisplayUtils.dpToPx(context, 85);
        // 高さ、行の余白、デザイン
        setMinimumHeight(DisplayUtils.dpToPx(context, 64));
        setBackgroundResource(R.drawable.list_item_single_selectable);

        // 周りの余白の指定
        int padding = DisplayUtils.dpToPx(context, 6);
        // Uses the same 84dp side margin as SelectRoomsLayout for the right padding; at density
        // 2.0 that is 168px.
        int paddingRight = SelectRoomsLayout.getSideMarginPx(getResources());
        int paddingbet = DisplayUtils.dpToPx(context, 4);
        setPadding(padding, paddingbet, paddingRight, paddingbet);

        // 設定により、タッチされなくする
        setEnabled(false);

        // テキスト作成
        loadMoreText = new TextView(context);
        loadMoreText.setTextColor(Color.BLACK);
        loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The side margin is inner right padding, so the centered box includes that margin as well
        // as the text.
        loadMoreText.setPadding(0, 0, SelectRoomsLayout.getSideMarginPx(getResources()), 0);
        android.widget.RelativeLayout.LayoutParams layoutparams1 =
                new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadMoreText, layoutparams1);

        // 中央にフィットさせる
        loadMoreProgress = new LinearLayout(context);
        loadMoreProgress.setOrientation(LinearLayout.HORIZONTAL);
        loadMoreProgress.setPadding(0, 0, SelectRoomsLayout.getSideMarginPx(getResources()), 0);
        loadMoreProgress.setGravity(Gravity.CENTER_VERTICAL);

        // プログレスバーの作成
        ProgressBar progressBar =
                new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        loadMoreProgress.addView(progressBar,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));

        // 読み込み中のテキスト作成
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.BLACK);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        loadingText.setText(R.string.measuring);
        LinearLayout.LayoutParams layoutparams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Leaves a 4dp gap between the spinner and the loading text.
        layoutparams.leftMargin = paddingbet;
        loadMoreProgress.addView(loadingText, layoutparams);

        // 中身のロパラ
        layoutparams1 =
                new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadMoreProgress, layoutparams1);

        // 説明文
        descriptionText = new TextView(context);
        // Added last, so it is drawn on top of the centered views. Its match-parent width with
        // top-right gravity places the text in the upper-right corner.
        descriptionText.setGravity(Gravity.TOP | Gravity.RIGHT);
        descriptionText.setTextColor(getResources().getColor(R.color.hint_gray));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(descriptionText,
                new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        descriptionHeight));
    }

    public void setBackground(int backgroundResourceId) {
        setBackgroundResource(backgroundResourceId);
    }

    public void setDescriptionText(int descriptionId) {
        descriptionText.setText(descriptionId);
    }

    public void setDescriptionText(CharSequence text) {
        descriptionText.setText(text);
    }

    public void setLoadMoreText(int loadMoreId) {
        loadMoreText.setText(loadMoreId);
    }

    public void setLoadMoreText(CharSequence text) {
        loadMoreText.setText(text);
    }

    /**
     * Applies the same visibility to both the text and the spinner row; a later setLoading call
     * overrides this with one shown and one gone.
     */
    public void setLoadMoreVisibility(int visibility) {
        loadMoreText.setVisibility(visibility);
        loadMoreProgress.setVisibility(visibility);
    }

    /**
     * true disables the footer, hides the text and shows the spinner; false reverses all three.
     */
    public void setLoading(boolean loading) {
        setEnabled(!loading);
        if (loading) {
            loadMoreText.setVisibility(View.GONE);
            loadMoreProgress.setVisibility(View.VISIBLE);
        } else {
            loadMoreText.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides both the black defaults and the gray description color with a single color.
     */
    public void setTextColor(int color) {
        loadingText.setTextColor(color);
        descriptionText.setTextColor(color);
        loadMoreText.setTextColor(color);
    }

}
