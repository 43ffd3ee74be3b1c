package app.listener;

import org.xml.sax.helpers.DefaultHandler;

/**
 * JWSにおけるAPIレスポンスを表す基底クラス。<br/>
 *
 */
public abstract class JwsResponseHandler extends DefaultHandler {

    public final String name;
    /**
     * Stays -1 until JwsTask records an HTTP status, and is -1 when no response arrives or a 200's
     * body cannot be read.
     */
    public int statusCode = -1;

    public JwsResponseHandler(final String name) {
        super();
        this.name = name;
    }
}
