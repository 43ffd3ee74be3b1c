/*
 * Source-only marker annotation with no members, so nothing of it remains at runtime.
 */
package jp.co.prilelor.ridsso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RIDSSO$Request$Code$Define {
}
