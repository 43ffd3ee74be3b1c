// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.Identity extension): registration only;
// MobileCore records which extensions are registered.
package com.adobe.marketing.mobile;

public final class Identity {

    public static final Class<? extends Extension> EXTENSION = IdentityExtension.class;

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension(EXTENSION);
    }

    static final class IdentityExtension extends Extension {
    }
}
