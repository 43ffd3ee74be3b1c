/*
 * Gives every map marker the same info window: a container holding one invisible 1×1 text view.
 * Because getInfoWindow never returns null, the Maps SDK never asks getInfoContents for its
 * default frame.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.brisavik.android.R;

/**
 * 非表示のテキストのみを持つコンテナビューを返すアダプタ
 */
public class PlaceholderViewProvider implements GoogleMap.InfoWindowAdapter {

    public final LinearLayout container;

    public PlaceholderViewProvider(Activity activity) {
        container = new LinearLayout(activity);
        TextView view = new TextView(activity);
        view.setText(activity.getResources().getString(R.string.cnl_map_marker_click));
        view.setVisibility(View.INVISIBLE);
        container.addView(view, new LinearLayout.LayoutParams(1, 1));
    }

    @Override
    public View getInfoWindow(Marker hotelMarker) {
        // Returns the same container instance for every marker.
        return container;
    }

    @Override
    public View getInfoContents(Marker hotelMarker) {
        return null;
    }
}
