/*
 * Hosts the rentacar navigation graph. createIntent stores an optional transition setting as an
 * extra, and onCreate copies that extra into the graph's start arguments under the same key.
 * Analytics runs between onResume and onPause.
 */
package net.brisavik.android.rentacar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.api.TransitionConfig
import app.ui.util.toDebugString
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig
import app.util.AppLogger

class JalanRentacarActivity : AppCompatActivity(), AppLogger {

    companion object {

        @JvmOverloads
        @JvmStatic
        fun createIntent(context: Context, config: TransitionConfig? = null): Intent {
            // With a null config no extra is added, so the graph later receives null under the
            // key.
            return Intent(context, JalanRentacarActivity::class.java).apply {
                if (config != null) {
                    val args = Bundle().apply {
                        // Keyed by BaseTransitionConfig's canonical name, which is the key
                        // onCreate reads back.
                        putParcelable(BaseTransitionConfig::class.java.canonicalName, config.transition)
                    }
                    putExtras(args)
                }
            }
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        logDebug(this, "onCreate", "args=${intent.extras.toDebugString()}", "saved=${state.toDebugString()}")
        // Set before the lookup: the layout must hold a NavHostFragment under the tag string, or
        // the cast throws.
        setContentView(R.layout.activity_jalan_rentacar)
        (supportFragmentManager.findFragmentByTag(getString(R.string.nav_host_fragment_tag)) as NavHostFragment)
                .findNavController().setGraph(R.xml.rentacar_navigation, Bundle().apply {
                    putParcelable(BaseTransitionConfig::class.java.canonicalName, intent?.getParcelableExtra(BaseTransitionConfig::class.java.canonicalName))
                })
    }

    override fun onPause() {
        super.onPause()
        JalanAnalytics.stop(this)
    }

    override fun onResume() {
        super.onResume()
        JalanAnalytics.start(this)
    }
}
