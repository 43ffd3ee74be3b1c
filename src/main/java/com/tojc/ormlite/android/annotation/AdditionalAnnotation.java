/*
 * Declares runtime annotations for marking entity fields with projection-map names and default
 * sort order, and entity types with a default content URI and MIME vendor type, plus a SortOrder
 * enum for the sort annotation. The Contract annotation is kept only in source.
 */
package com.tojc.ormlite.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class AdditionalAnnotation {
    /**
     * DEFAULT overrides toString to return an empty string, while ASC and DESC keep the enum's
     * usual toString, which returns the constant name.
     */
    public static enum SortOrder {
        DEFAULT {
            @Override
            public String toString() {
                return "";
            }
        },
        ASC,
        DESC,
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface ProjectionMap {
        String value();
    }

    /**
     * The order element defaults to SortOrder.DEFAULT and the weight element to 0.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface DefaultSortOrder {
        SortOrder order() default SortOrder.DEFAULT;
        int weight() default 0;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface DefaultContentUri {
        String authority() default "";
        String path() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface DefaultContentMimeTypeVnd {
        String type() default "";
        String name() default "";
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so unlike the others here it
     * cannot be read by reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.TYPE})
    public @interface Contract {
        String contractClassName() default "";
    }
}
