// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.Extension): the base type of the
// extensions handed to MobileCore.registerExtensions. Nothing runs in them here.
package com.adobe.marketing.mobile;

public abstract class Extension {
}
