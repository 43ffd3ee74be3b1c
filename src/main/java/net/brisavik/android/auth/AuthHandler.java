package net.brisavik.android.auth;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AuthHandler extends DefaultHandler {
    /**
     * Despite the name this is a bare line feed, so each <BR> becomes "\n" with no carriage
     * return.
     */
    protected static final String CRLF = "\n";
    protected static final String EMPTY = "";
    private static final String BR = "<BR>";
    protected static final String SPACE = " ";
    /**
     * The request path.
     */
    protected final String path;
    /**
     * The error code.
     */
    public String mErrorCode;
    /**
     * The http status code.
     */
    public int httpStatusCode = -1;

    /**
     * Constructor.
     * @param path The path used for current instance.
     */
    public AuthHandler(String path) {
        this.path = path;
    }

    /**
     * Replace <code>&lt;BR&gt;</code> with line feeds and trim the result.
     * @param value the value to convert
     * @return the converted value
     */
    public static String trim(String value) {
        // Only the exact uppercase "<BR>" is replaced. Example: " a<BR>b<BR>" becomes " a\nb\n"
        // and then "a\nb" after trimming. A null value throws.
        return value.replace(BR, CRLF).trim();
    }
}
