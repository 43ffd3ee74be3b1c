package plugins.prefs;

import android.content.Context;

import tb.c_2;
import tb.j_2;

public class SharedPreferencesPlugin implements lb.a_2 {
  public j_2 channel;
  public a_2 handler;

  public final void setup(final c_2 messenger, final Context context) {
        channel = new j_2(messenger, "plugins.flutter.io/shared_preferences");
        handler = new a_2(context);
        channel.f(handler);
  }

  /**
   * Must follow setup, since both fields are used and then set to null.
   */
  public final void teardown() {
        handler.f();
    handler = null;
        channel.f(null);
    channel = null;
  }

  @Override
  public void o(lb.a_2.b_2 binding) {
        setup(binding.b(), binding.a());
  }

  @Override
  public void t(lb.a_2.b_2 binding) {
        teardown();
  }
}
