/*
 * A Gson adapter that reads Integer values leniently: JSON null, an empty string or text that is
 * not an int all become null instead of failing the parse.
 */
package net.brisavik.android.rest.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Integer型固定の GSON文字列型変換クラスです。<br/>
 * "", null, 数字以外の String型変換の時、null を返します。
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // nextString accepts numbers and strings alike, so 5 and "5" both give 5. "1.5", "abc"
            // or "2147483648" fail parseInt and give null, while a boolean, array or object token
            // still throws.
            final String text = in.nextString();
            if ("".equals(text)) {
                return null;
            }
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        // A null value is written as JSON null.
        out.value(value);
    }
}
