package app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import map.CustomMap;
import marker.HotelMarker;

import net.brisavik.android.R;

/**
 * 非表示のテキストのみを持つコンテナビューを返すアダプタ
 */
public class PlaceholderViewProvider implements CustomMap.InfoWindowAdapter {

    public final LinearLayout container;

    /**
     * Builds one 1×1 container holding invisible text. The same instance is returned for every
     * marker.
     */
    public PlaceholderViewProvider(Activity activity) {
        container = new LinearLayout(activity);
        TextView view = new TextView(activity);
        view.setText(activity.getResources().getString(R.string.cnl_map_marker_click));
        view.setVisibility(View.INVISIBLE);
        container.addView(view, new LinearLayout.LayoutParams(1, 1));
    }

    @Override
    public View getHeaderView(HotelMarker hotelMarker) {
        return container;
    }

    @Override
    public View getFooterView(HotelMarker hotelMarker) {
        // No footer is supplied for any marker.
        return null;
    }
}
