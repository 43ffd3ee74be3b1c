// Stand-in for the old Google Maps add-on's MapActivity (com.google.android.maps; no registry
// serves it): a plain activity base; the add-on's map machinery is not in this build.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
