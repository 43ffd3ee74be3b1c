package app.listener;

/**
 * プログレスダイアログ表示リスナ。<br/>
 * 独自のタスク状況に基づいてプログレスダイアログの表示状況をコントロール
 * する場合に使用する。<br/>
 *
 */
public interface ProgressListener {
    /**
     * プログレスダイアログの表示状況をコントロールする。<br/>
     *
     * @param showProgress プログレスダイアログを表示するかどうか
     */
    public void showProgress(boolean showProgress);
}
