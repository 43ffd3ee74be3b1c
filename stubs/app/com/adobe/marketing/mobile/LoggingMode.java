// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.LoggingMode).
package com.adobe.marketing.mobile;

public enum LoggingMode {
    ERROR, WARNING, DEBUG, VERBOSE
}
