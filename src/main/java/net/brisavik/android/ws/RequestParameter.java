/*
 * Marks a field, kept at runtime so reflection can read it, with the string given in
 * seriarizeName.
 */
package net.brisavik.android.ws;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSONWS 引数アノテーションクラス
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequestParameter {
    public String seriarizeName();
}
