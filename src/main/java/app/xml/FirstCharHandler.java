/*
 * Keeps one character of the response text: each characters call overwrites firstChar with the
 * first character of its chunk, so the text chunk parsed last decides the result.
 */
package app.xml;

import android.content.Context;

import app.listener.JwsResponseHandler;

public final class FirstCharHandler extends JwsResponseHandler {
    public Context context;
    public String firstChar;

    public FirstCharHandler(Context context) {
        super("uw/uwa1200/uwa1202.do");
        this.context = context;
    }

    @Override
    public void startDocument() {}

    @Override
    public void endDocument() {}

    @Override
    public void characters(char[] ch, int start, int length) {
        firstChar = String.valueOf(ch[start]);
    }
}
