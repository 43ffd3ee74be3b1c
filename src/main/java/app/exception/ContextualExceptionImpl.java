/*
 * Holds an ordered list of key/value context entries for an exception and renders them under a
 * caller-supplied message. Entries are appended directly to the public list; duplicate keys are
 * kept and printed in order. format() lists each entry, numbered from 1. If no entries exist, it
 * returns just the default message, or an empty string when that message is null.
 */
package app.exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.pair.Pair;

public class ContextualExceptionImpl implements ContextualException, Serializable {
    public final List<Pair<String, Object>> entries = new ArrayList<Pair<String, Object>>();

    @Override
    public String format(String defaultMessage) {
        final StringBuilder message = new StringBuilder(256);
        // A null default message is skipped rather than printed as "null".
        if (null != defaultMessage)
            message.append(defaultMessage);

        if (entries.size() > 0) {
            // A newline separates the two parts only when there is a message before the context
            // block.
            if (message.length() > 0)
                message.append('\n');
            message.append("Exception Context:\n");

            int no = 0;
            for (Pair<String, Object> context : entries) {
                message.append("\t[");
                // Pre-increment numbers entries from 1. For example, "Failed" with ("id",5) and
                // ("name",null) gives "Failed", "Exception Context:", "\t[1:id=5]",
                // "\t[2:name=null]", then the dashes.
                message.append(++no);
                message.append(':');
                message.append(context.getKey());
                message.append("=");

                final Object value = context.getValue();
                if (null == value) {
                    message.append("null");
                } else {
                    String displayValue;
                    // An exception thrown by a value's toString is caught and described in place,
                    // so one bad value cannot abort formatting of the whole report.
                    try {
                        displayValue = value.toString();
                    } catch (Exception e) {
                        displayValue = "Exception thrown on toString(): " + ExceptionText.describe(e);
                    }
                    message.append(displayValue);
                }
                message.append("]\n");
            }
            // The closing separator has no trailing newline.
            message.append("---------------------------------");
        }
        return message.toString();
    }
}
