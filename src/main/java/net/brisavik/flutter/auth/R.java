package net.brisavik.flutter.auth;

public final class R {

    public static final class AuthResourceIds {
        public static final int styleId = 2132018154;
    }

    private R() {
    }
}
