package net.brisavik.android.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ABテスト対象化するためのアノテーション定義ファイルです。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.LOCAL_VARIABLE})
public @interface AbTestAnnotation {

    /**
     * ターゲットアプリバージョンです。
     */
    String[] targetVersion();

    /**
     * テストケースです。
     * 設定されていない場合は、""となります。
     */
    String[] testCase() default "";

}
