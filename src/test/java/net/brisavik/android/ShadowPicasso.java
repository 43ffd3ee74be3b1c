package net.brisavik.android;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device starts the Application once a process; Robolectric starts one a test in the same class
 * loader, so the Picasso instance each JalanApplication sets replaces the last one instead of
 * failing as a second one in the process would (robolectric.properties names this shadow).
 */
@Implements(Picasso.class)
public class ShadowPicasso {

    @Implementation
    protected static void setSingletonInstance(Picasso picasso) {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, picasso);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
