/*
 * Gson adapter for String fields that turns HTML line-break tags in incoming JSON strings into
 * newline characters and writes strings out unchanged. WebViewWhiteListClient registers it in its
 * converter, so every String field that the converter parses passes through it.
 */
package net.brisavik.android.rest.client;

import androidx.annotation.Nullable;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTypeAdapter extends TypeAdapter<String> {

    // <br> タグを改行に置き換える
    private  String replaceBr(@Nullable String content) {
        if (null == content) {
            return null;
        }

        // Matches br in any letter case, followed by zero or more slashes and then >, so "a<BR/>b"
        // becomes "a\nb". A form with a space, such as "<br />", does not match and is left as it
        // is.
        Pattern pattern = Pattern.compile("<[Bb][Rr]/*>");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("\n");
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // A JSON null must be consumed with nextNull, because nextString would throw on it; the
        // field is then set to null.
        if (JsonToken.NULL == in.peek()) {
            in.nextNull();
            return null;
        }

        // nextString also accepts JSON numbers, returning their text form, so numeric values can
        // fill String fields.
        return replaceBr(in.nextString());
    }
}
