package net.brisavik.flutter.logging;

public final class R {
    private R(){}
}
