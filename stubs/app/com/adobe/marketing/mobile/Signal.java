// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.Signal extension): registration only;
// MobileCore records which extensions are registered.
package com.adobe.marketing.mobile;

public final class Signal {

    public static final Class<? extends Extension> EXTENSION = SignalExtension.class;

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension(EXTENSION);
    }

    static final class SignalExtension extends Extension {
    }
}
