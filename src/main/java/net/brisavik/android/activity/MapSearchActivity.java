package net.brisavik.android.activity;

/**
 * 地図から探す用のHotelsActivity
 */
public final class MapSearchActivity extends HotelsActivity {
}
