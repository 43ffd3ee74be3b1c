/*
 * Declares an annotation recording the version in which a code element was introduced. Source
 * retention means the compiler drops it and reflection cannot see it.
 */
package net.brisavik.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 下位互換性アノテーション.
 *
 */
@Target({
        // Parameters and annotation types are not listed, so the annotation cannot be placed on
        // them.
        ElementType.METHOD, // メソッド
        ElementType.FIELD, // フィールド
        ElementType.TYPE, // クラス
        ElementType.CONSTRUCTOR, // コンストラクタ
        ElementType.LOCAL_VARIABLE // ローカル変数
})
@Retention(RetentionPolicy.SOURCE)
public @interface DownwardCompatibility {
    /**
     * 導入バージョン.
     *
     * @return 導入バージョン
     */
    String introductionVersion();
}
