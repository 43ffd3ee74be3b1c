package net.brisavik.android.activity;

/// Flutterの初期TOP画面ではないとなるActivity
public class JalanSubFlutterActivity extends JalanFlutterActivity {
}
