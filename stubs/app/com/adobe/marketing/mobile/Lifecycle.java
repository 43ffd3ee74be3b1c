// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.Lifecycle extension): registration only;
// MobileCore records which extensions are registered.
package com.adobe.marketing.mobile;

public final class Lifecycle {

    public static final Class<? extends Extension> EXTENSION = LifecycleExtension.class;

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension(EXTENSION);
    }

    static final class LifecycleExtension extends Extension {
    }
}
