package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * いいね！追加、削除のレスポンスクラス
 * 
 */
@Root(name="Results", strict=false)
public class SightSeeingLikeResponse implements Serializable {

    /**
     * 成功
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * 失敗
     */
    public static final int RESULT_FAILURE = 1;

    /**
     * 未Likeの状態
     */
    public static final int STATUS_DONE = 0;

    /**
     * Like済みの状態
     */
    public static final int STATUS_ALREADY_DONE = 1;

    /**
     * 結果
     * 
     * @see #RESULT_SUCCESS
     * @see #RESULT_FAILURE
     */
    @Element(name="result", required=false)
    public int result;

    /**
     * いいね！数
     */
    @Element(name="likeCount", required=true)
    public int likeCount;

    /**
     * nice 状態フラグ
     */
    @Element(name="niceStatus", required=false)
    public int niceStatus;

    /**
     * エラー
     */
    @ElementList(entry="errors", inline=true, required=false)
    public List<Error> errors;

    /**
     * エラー
     */
    @Root(name="errors", strict=false)
    public static class Error {

        /**
         * エラーコード
         */
        @Element(name="code", required=false)
        public String code;

        /**
         * エラーメッセージ(?)
         */
        @Element(name="message", required=false)
        public String message;
    }
}
