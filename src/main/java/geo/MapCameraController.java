/*
 * Moves a map's camera and tells one listener where it settled, marking each settle as an app
 * move, a silent move or a user move. Every move method goes through apply, which sets two flags
 * that the next camera idle event reads and clears; lastCenter carries the previous settle point
 * into that event. The static helpers measure the map left visible above a footer bar, to size
 * range searches and list counts, and open a marker's info window after a delay.
 */
package geo;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

/**
 * 地図のカメラ操作をまとめたヘルパー。
 * 地図画面（ホテル一覧、温泉、観光、オファー、ホテル詳細）から共通で使う。
 */
public class MapCameraController {

    /** 位置が決まっていないときの地図の中心（東京駅） */
    public static final LatLng DEFAULT_CENTER = new LatLng(35.681236, 139.767125);

    /** 範囲検索の既定の半径(km) */
    private static final int DEFAULT_RANGE = 3;

    /** カメラ移動を受け取るリスナー */
    public interface OnCameraChangeListener {
        /**
         * @param controller このコントローラー
         * @param center 移動後の中心
         * @param previous 移動前の中心
         * @param byApp アプリが通知付きで移動させた場合は true、利用者の操作なら false
         */
        void onCameraChange(MapCameraController controller, LatLng center, LatLng previous, boolean byApp);
    }

    public final Context context;
    public final GoogleMap map;
    private OnCameraChangeListener listener;
    private LatLng lastCenter;
    /** 次のカメラ停止をリスナーに知らせない */
    private boolean silentMove;
    /** 次のカメラ停止はアプリによる移動 */
    private boolean appMove;

    public MapCameraController(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        // The map keeps one idle listener, so another one set on the map later replaces this one.
        map.setOnCameraIdleListener(this::onCameraIdle);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    private void onCameraIdle() {
        LatLng center = map.getCameraPosition().target;
        LatLng previous = lastCenter;
        lastCenter = center;
        // The flags are copied and cleared before the listener runs, so a move the listener starts
        // sets fresh flags for its own idle event. A move not started through apply finds both
        // flags cleared, so byApp is false; previous is null on the first idle.
        boolean silent = silentMove;
        boolean byApp = appMove;
        silentMove = false;
        appMove = false;
        if (!silent && listener != null) {
            listener.onCameraChange(this, center, previous, byApp);
        }
    }

    /**
     * 中心とズームを指定して移動する。
     * @param notify false ならこの移動をリスナーに知らせない
     */
    public void moveCamera(LatLng target, float zoom, boolean animate, boolean notify) {
        apply(CameraUpdateFactory.newLatLngZoom(target, zoom), animate, notify);
    }

    /** ズームを変えずに中心を移動する。移動はリスナーに知らせる。 */
    public void moveCenter(LatLng target, boolean animate) {
        apply(CameraUpdateFactory.newLatLng(target), animate, true);
    }

    public void setZoom(float zoom) {
        apply(CameraUpdateFactory.zoomTo(zoom), false, false);
    }

    /** 二点がともに入るように移動する（現在地とスポットなど）。 */
    public void animateTo(LatLng first, LatLng second) {
        LatLngBounds bounds = LatLngBounds.builder().include(first).include(second).build();
        // 48 density-independent pixels in pixels, e.g. 144 at density 3.0, kept free around the
        // two points.
        int padding = (int) (48 * context.getResources().getDisplayMetrics().density);
        apply(CameraUpdateFactory.newLatLngBounds(bounds, padding), true, true);
    }

    private void apply(CameraUpdate update, boolean animate, boolean notify) {
        // Exactly one flag is true after this; a second call before the camera settles replaces
        // the first call's flags.
        silentMove = !notify;
        appMove = notify;
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    /** タップされたマーカーの情報ウィンドウを、地図の移動が落ち着いた頃に開く。 */
    public static void selectMarker(long delayMillis, final Marker marker) {
        // Posted on the main looper so the info window opens on the UI thread once the delay has
        // passed.
        new Handler(Looper.getMainLooper()).postDelayed(marker::showInfoWindow, delayMillis);
    }

    /**
     * フッターに隠れない範囲に見えている地図の、中心から上端までの距離(km, 1以上)。
     * 地図がまだないときは既定の3km。
     */
    public static int calculateRange(GoogleMap map, View footerBar) {
        if (map == null) {
            return DEFAULT_RANGE;
        }
        // farLeft is the top-left corner of the visible region; only its latitude is used,
        // measured along the centre's meridian.
        LatLng top = map.getProjection().getVisibleRegion().farLeft;
        LatLng center = visibleCenter(map, footerBar);
        float[] result = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, top.latitude, center.longitude, result);
        // Metres to whole kilometres, e.g. 2,600 m gives 3 and 400 m gives 0, which is raised to
        // 1.
        return Math.max(1, Math.round(result[0] / 1000f));
    }

    /**
     * フッターに隠れない範囲に見えている地図の縦横比（高さ÷幅）。一覧の件数をこれで増減する。
     * 地図がまだないときは1。
     */
    public static double getRadiusRatio(GoogleMap map, View footerBar) {
        if (map == null) {
            return 1.0;
        }
        Projection projection = map.getProjection();
        Point nearLeft = projection.toScreenLocation(projection.getVisibleRegion().nearLeft);
        Point farRight = projection.toScreenLocation(projection.getVisibleRegion().farRight);
        int width = farRight.x - nearLeft.x;
        // Screen y grows downward, so the bottom-left y minus the top-right y is the map's height
        // in pixels, less the footer; e.g. 1,920 minus 240 over a width of 1,080 gives about 1.56.
        int height = nearLeft.y - farRight.y - (footerBar == null ? 0 : footerBar.getHeight());
        // A map not yet laid out, or a footer as tall as the map, gives 1.
        if (width <= 0 || height <= 0) {
            return 1.0;
        }
        return (double) height / width;
    }

    private static LatLng visibleCenter(GoogleMap map, View footerBar) {
        Projection projection = map.getProjection();
        Point nearLeft = projection.toScreenLocation(projection.getVisibleRegion().nearLeft);
        Point farRight = projection.toScreenLocation(projection.getVisibleRegion().farRight);
        int bottom = nearLeft.y - (footerBar == null ? 0 : footerBar.getHeight());
        // Halfway across, and halfway between the top and the footer's top edge, turned back into
        // a position on the map.
        return projection.fromScreenLocation(new Point((nearLeft.x + farRight.x) / 2, (farRight.y + bottom) / 2));
    }
}
