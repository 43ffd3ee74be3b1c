// Stand-in for a class of the PUSNA push library known only by its short name (calvizo.pusna.rs.k;
// no registry serves it), with the members the app's push-open receiver calls: k.a(context) gives
// the library's launch record and a(time) keeps when a push was opened. The library's own launch
// statistics are not kept here: e() reports no earlier open, and b()/d() do nothing.
package calvizo.pusna.rs;

import android.content.Context;

public final class k {

    private long openedAt;

    private k(Context context) {
    }

    public static k a(Context context) {
        return new k(context);
    }

    public void a(long time) {
        openedAt = time;
    }

    public boolean e() {
        return false;
    }

    public void d() {
    }

    public void b() {
    }
}
