package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行ってみよう追加、削除のレスポンスクラス
 * 
 */
public class SightSeeingWannaGoResponse implements Serializable {

    /**
     * 成功
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * 失敗
     */
    public static final int RESULT_FAILURE = 1;


    /**
     * 結果
     * 
     * @see #RESULT_SUCCESS
     * @see #RESULT_FAILURE
     */
    public int result;

    /**
     * エラー
     */
    public ArrayList<Error> errors;

    /**
     * エラー
     */
    public static class Error implements Serializable {

        /**
         * エラーの対象となる入力パラメータ名
         */
        public String param;

        /**
         * エラーコード
         */
        public String code;

        /**
         * エラーメッセージ(?)
         */
        public String message;
    }
}
