/*
 * SAX handler for a single-result XML response: it stores the text of the Result element in
 * mResult and the Code and Message inside an Error element in the error fields. startElement opens
 * a new buffer for each element and endElement reads the raw, untrimmed buffer text. startDocument
 * clears the outputs, so each parse starts from null values.
 */
package net.brisavik.android.auth;

import android.text.TextUtils;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

public final class ThreeDSecureHandler extends AuthHandler {
    
    private static final String ERROR_ELEMENT = "Error";
    private static final String ERROR_CODE_ELEMENT = "Code";
    private static final String ERROR_MESSAGE_ELEMENT = "Message";
    
    private static final String RESULT_ELEMENT = "Result";
    
    private static final int ZERO = 0;
    
    private boolean inError;
    private StringBuilder text;
    
    public String mErrorMessage;
    public String mResult;
    
    
    /**
     * Builds a map with the single key "request".
     */
    public static LinkedHashMap<String, String> createAuthParams(String request) {
        
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(1);
        
        map.put("request", request);
        
        return map;
    }
    
    /**
     * Empty parameter map, for calls that send no parameters.
     */
    public static LinkedHashMap<String, String> createAuthParams() {
        
        return new LinkedHashMap<String, String>(ZERO);
    }
    
    public ThreeDSecureHandler() {
        super("uw/uwa4000/is3DSecure.do");
    }
    
    /**
     * @see AuthHandler#startDocument()
     */
    @Override
    public void startDocument() {
        
        mResult = null;
        mErrorCode = null;
        mErrorMessage = null;
        inError = false;
    }
    
    /**
     * @see AuthHandler#endDocument()
     */
    @Override
    public void endDocument() {
        // The buffer is released only here, not after each element, so text between elements is
        // appended to the last element's buffer, after its value was already read.
        text = null;
    }
    
    /**
     * @see AuthHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
        // Falls back to qName when the parser leaves localName empty.
        if (ERROR_ELEMENT.equalsIgnoreCase(TextUtils.isEmpty(localName) ? qName : localName)) {
            inError = true;
        }
    }
    
    /**
     * @see AuthHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }
    
    /**
     * @see AuthHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        // Checked before the Error branch, so a Result tag is stored in mResult even inside an
        // Error block; a repeated Result overwrites the earlier one.
        if (RESULT_ELEMENT.equalsIgnoreCase(localName)) {
            mResult = text.toString();
        }
        else if (ERROR_ELEMENT.equalsIgnoreCase(localName)) {
            inError = false;
        }
        else if (inError) {
            if (ERROR_CODE_ELEMENT.equalsIgnoreCase(localName)) {
                mErrorCode = text.toString();
            }
            else if (ERROR_MESSAGE_ELEMENT.equalsIgnoreCase(localName)) {
                mErrorMessage = text.toString();
            }
        }
    }
}
