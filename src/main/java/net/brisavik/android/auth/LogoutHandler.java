/*
 * SAX handler for the logout endpoint's XML response. It collects each element's text and, while
 * inside an Error element, stores the Code and Message texts in mErrorCode and mErrorMessage.
 * startDocument clears both fields, so one instance can parse several responses.
 */
package net.brisavik.android.auth;

import android.text.TextUtils;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

/**
 * ログアウトAPIのXMLハンドラ
 */
public final class LogoutHandler extends AuthHandler {

	/**
	 * 空のパラメータマップを作成する
	 * @return 空のパラメータマップ
	 */
	public static LinkedHashMap<String, String> createAuthParams() {
		return new LinkedHashMap<>(0);
	}

	/**
	 * Error要素の内側にいるか否か
	 */
	private boolean inError;

	/**
	 * エラー本文
	 */
	public String mErrorMessage;

	/**
	 * XMLデータ格納バッファ
	 */
	private StringBuffer text;

	private static final int ZERO = 0;
	private static final String ERROR_ELEMENT = "Error";
	private static final String ERROR_CODE_ELEMENT = "Code";
	private static final String ERROR_MESSAGE_ELEMENT = "Message";

	/**
	 * コンストラクタ
	 */
	public LogoutHandler() {
		super("ji/api/xauth/logout.do");
	}

	@Override
	public void characters(char[] buffer, int start, int length) {
		// The buffer exists only after the first startElement. SAX may deliver one element's text
		// in several calls, so each call appends.
		if (text != null) {
			text.append(buffer, start, length);
		}
	}

	@Override
	public void endDocument() {
		text = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Falls back to qName when the parser is not namespace-aware and localName is empty.
		final String element = TextUtils.isEmpty(localName) ? qName : localName;

		if (ERROR_ELEMENT.equalsIgnoreCase(element)) {
			inError = false;
		} else {
			if (inError) {
				if (ERROR_CODE_ELEMENT.equalsIgnoreCase(element)) {
					// text was reset by the latest startElement, so it holds only the text that
					// came after it.
					mErrorCode = text.toString();
				} else if (ERROR_MESSAGE_ELEMENT.equalsIgnoreCase(element)) {
					mErrorMessage = text.toString();
				}
			}
		}
	}

	@Override
	public void startDocument() {
		mErrorCode = null;
		mErrorMessage = null;
		inError = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A fresh buffer per element drops any text that came before this element started.
		text = new StringBuffer();

		final String element = TextUtils.isEmpty(localName) ? qName : localName;

		if (ERROR_ELEMENT.equalsIgnoreCase(element)) {
			inError = true;
		}
	}
}
