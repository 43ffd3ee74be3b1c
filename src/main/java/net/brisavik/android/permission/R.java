package net.brisavik.android.permission;

public final class R {

    private R() {
        // Hidden constructor.
    }
}
