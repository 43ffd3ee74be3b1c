package stubserver;

import java.util.ArrayDeque;
import java.util.Deque;

/** Writes the XML answers: open, leaf elements with text, close. */
final class Xml {
    private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    private final Deque<String> open = new ArrayDeque<>();

    Xml(String root) {
        open(root);
    }

    Xml open(String name, String... attributes) {
        b.append('<').append(name);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            b.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
        }
        b.append('>');
        open.push(name);
        return this;
    }

    Xml close() {
        b.append("</").append(open.pop()).append(">\n");
        return this;
    }

    /** A leaf element; a null value writes nothing. */
    Xml el(String name, Object value, String... attributes) {
        if (value == null) {
            return this;
        }
        open(name, attributes);
        b.append(escape(String.valueOf(value)));
        return close();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(b);
        for (String name : open) {
            out.append("</").append(name).append(">\n");
        }
        return out.toString();
    }
}
