/*
 * Hands TabHost an empty plain view with zero minimum size for every tab, so no tab needs content
 * of its own.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * タブの中身を持たないTabHost用のファクトリ. タブは見出しだけで、中身はViewPagerが表示する。
 */
public final class DummyTabContentFactory implements TabHost.TabContentFactory {
    private final Context context;

    public DummyTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
