// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.AdobeCallback): a one-value callback.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
