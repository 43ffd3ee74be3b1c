/*
 * Names the Flutter screens; each key serves as Dart entrypoint and engine cache id.
 */
package app.location3;

import androidx.annotation.NonNull;

public enum FlutterScreen {

    main("main"),
    hotelList("hotelListMain"),
    hotelDetail("hotelDetailMain");

    @NonNull
    public final String key;

    FlutterScreen(@NonNull String key) {
        this.key = key;
    }
}
