package app.logging

import android.os.Build
import lb.a_2
import tb.i_2
import tb.j_2

class LoggingPlugin : a_2, j_2.c_2 {
    private lateinit var channel: j_2

    override fun l(call: i_2, result: j_2.d_2) {
        // Only "osVersion" is answered; every other method name goes to result.c().
        if (call.a == "osVersion") {
            result.a(Build.VERSION.RELEASE)
        } else {
            result.c()
        }
    }

    override fun o(flutterPluginBinding: a_2.b_2) {
        // The channel name must match the one the caller uses.
        channel = j_2(flutterPluginBinding.b(), "plugins.jalan/logging")
        channel.f(this)
    }

    override fun t(binding: a_2.b_2) {
        channel.f(null)
    }
}
