/*
 * Plain holder for a wanna-go list reply. result takes RESULT_SUCCESS or RESULT_FAILURE, and
 * paging figures sit in displayFrom, numberOfResults and count. kankou pairs each listed spot ID
 * with its registration date, while errors holds per-parameter failures.
 */
package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行ってみようレスポンスクラス
 * 
 */
public class SightSeeingWannaGoListResponse implements Serializable {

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

    public int displayFrom;

    public int numberOfResults;

    public int count;

    public ArrayList<Kankou> kankou;

    public ArrayList<Error> errors;

    public static class Kankou implements Serializable {

        public String spotEventID;

        /**
         * registDate is kept as the raw string from the reply, with no date parsing.
         */
        public String registDate;
    }

    /**
     * エラー
     */
    public static class Error implements Serializable {

        /**
         * 入力パラメータ。エラーの対象となる入力パラメータ名
         */
        public String param;

        /**
         * エラーコード
         */
        public String code;

        /**
         * エラーメッセージ
         */
        public String message;
    }
}
