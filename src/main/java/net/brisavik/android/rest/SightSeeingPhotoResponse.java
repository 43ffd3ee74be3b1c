/*
 * Simple XML model of a photo reply rooted at Results. Result holds a status string to compare
 * with RESULT_SUCCESS. Error, when present, carries a Code to compare with the CODE_ constants, an
 * optional MsgCode and a list of Message texts. strict=false lets unlisted elements pass without
 * failing the parse, and required=false leaves a missing Result or Error null.
 */
package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Results", strict=false)
public class SightSeeingPhotoResponse implements Serializable {

    /**
     * 成功
     */
    public static final String RESULT_SUCCESS = "Success";

    /**
     * 不正なアクセストークン。 アクセストークンの指定違い。
     */
    public static final String CODE_INVALID_TOKEN = "invalid_token";

    /**
     * 不正なリクエスト 必須パラメータパラメータの指定が無い、パラメータの指定に誤りがある
     */
    public static final String CODE_INVALID_REQUEST = "invalid_request";

    /**
     * リクエストが認可されない タスクが実行う権限がない、アクセストークンの変更に失敗した
     */
    public static final String CODE_INVALID_GRANT = "invalid_grant";

    /**
     * アクセストークンの期限切れ
     */
    public static final String CODE_EXPIRED_TOKEN = "expired_token";

    /**
     * サーバー内でエラー。 リクエスト自身には問題ないが、サーバ側で何らかの理由で受付けられず
     */
    public static final String CODE_SERVER_ERROR = "server_error";

    @Element(name="Result", required=false)
    public String result;

    @Element(name="Error", required=false)
    public Error error;

    /**
     * エラー
     */
    @Element
    public static class Error {

        /**
         * Message entries are inline, so each one sits directly under Error with no wrapping list
         * element, and every occurrence adds one string.
         */
        @ElementList(entry="Message", inline=true)
        public List<String> messages;

        /**
         * エラーコード
         */
        @Element(name="Code", required=false)
        public String code;

        @Element(name="MsgCode", required=false)
        public String msgCode;
    }
}
