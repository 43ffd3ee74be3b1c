package app.listener;

/**
 * JWSからの応答処理コールバック。<br>
 *
 *
 */
public interface ResultListener<H extends JwsResponseHandler> {
    /**
     * 処理結果を受け取る。<br>
     *
     * @param result 処理結果
     */
    public void onResult(H result);
}
