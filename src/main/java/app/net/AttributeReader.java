/*
 * Reads typed values from a view's AttributeSet for a given namespace and name. Each method first
 * asks for a resource reference, using 0 as the "none" marker. On 0 it parses the literal
 * attribute text or falls back to the default; otherwise it resolves the reference through
 * Resources, so both literal values and references work.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.util.AttributeSet;

/**
 * AttributeSet の値を取得します。リソース参照の場合はリソースの値を返します。
 */
@TargetApi(4)
public class AttributeReader {
    public static boolean getBoolean(Resources res, AttributeSet attrs, String namespace, String name, boolean defaultValue) {
        // Resource ID 0 is never a valid reference, so it marks either a literal value or an
        // absent attribute.
        int resId = attrs.getAttributeResourceValue(namespace, name, 0);
        if (resId == 0) {
            return attrs.getAttributeBooleanValue(namespace, name, defaultValue);
        } else {
            return res.getBoolean(resId);
        }
    }

    public static int getColor(Resources res, AttributeSet attrs, String namespace, String name, int defaultValue) {
        int resId = attrs.getAttributeResourceValue(namespace, name, 0);
        if (resId == 0) {
            return attrs.getAttributeIntValue(namespace, name, defaultValue);
        } else {
            return res.getColor(resId);
        }
    }

    public static float getDimension(Resources res, AttributeSet attrs, String namespace, String name, float defaultValue) {
        int resId = attrs.getAttributeResourceValue(namespace, name, 0);
        if (resId == 0) {
            return attrs.getAttributeFloatValue(namespace, name, defaultValue);
        } else {
            return res.getDimension(resId);
        }
    }

    public static int getInteger(Resources res, AttributeSet attrs, String namespace, String name, int defaultValue) {
        int resId = attrs.getAttributeResourceValue(namespace, name, 0);
        if (resId == 0) {
            return attrs.getAttributeIntValue(namespace, name, defaultValue);
        } else {
            return res.getInteger(resId);
        }
    }

    /**
     * Has no default: for an absent attribute, getAttributeValue yields null, so callers must
     * handle null.
     */
    public static String getString(Resources res, AttributeSet attrs, String namespace, String name) {
        int resId = attrs.getAttributeResourceValue(namespace, name, 0);
        if (resId == 0) {
            return attrs.getAttributeValue(namespace, name);
        } else {
            return res.getString(resId);
        }
    }
}
