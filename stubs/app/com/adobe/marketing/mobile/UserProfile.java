// Stand-in for Adobe's mobile SDK (com.adobe.marketing.mobile.UserProfile extension): registration only;
// MobileCore records which extensions are registered.
package com.adobe.marketing.mobile;

public final class UserProfile {

    public static final Class<? extends Extension> EXTENSION = UserProfileExtension.class;

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension(EXTENSION);
    }

    static final class UserProfileExtension extends Extension {
    }
}
