// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.InvalidInitException), thrown when an
// extension cannot be registered.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
}
