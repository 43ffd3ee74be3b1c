package net.brisavik.android.activity;

/// Flutterの初期TOP画面となるActivity
public class JalanMainFlutterActivity extends JalanFlutterActivity {
}
