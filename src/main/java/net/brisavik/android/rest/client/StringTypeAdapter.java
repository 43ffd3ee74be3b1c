package net.brisavik.android.rest.client;

import androidx.annotation.Nullable;

import com.google.gson.TypeAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import na.a_2;
import na.b_2;
import na.c_2;

public class StringTypeAdapter extends TypeAdapter<String> {

    // <br> タグを改行に置き換える
    private  String replaceBr(@Nullable String content) {
        if (null == content) {
            return null;
        }

        // This matches <br>, <BR>, <br/> and <br//> in any letter case. "<br />" with a space is
        // not matched.
        Pattern pattern = Pattern.compile("<[Bb][Rr]/*>");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("\n");
    }

    @Override
    public void write(c_2 out, String value) {
        // Values are written unchanged, so the <br>-to-newline conversion in read is one-way.
        out.r0(value);
    }

    @Override
    public String read(a_2 in) {
        // A JSON null is consumed and returned as null, so it never reaches replaceBr.
        if (b_2.NULL == in.f0()) {
            in.R();
            return null;
        }

        return replaceBr(in.Z());
    }
}
