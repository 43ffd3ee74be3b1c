/*
 * Runs the login flow in a single fragment container and hands the signed-in member's email id and
 * domain back to the caller. Callers build the launch Intent with newIntent, which carries the
 * auth context, an optional title and an optional theme. onCreate applies the theme, inflates the
 * layout, gives the auth context to LoginViewModel and shows LoginFragment. Once the view model's
 * accessToken turns non-null, the activity asks it for member info. When memberInfo arrives, the
 * activity sets RESULT_OK with the email extras and finishes.
 */
package net.brisavik.android.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import net.brisavik.android.auth.databinding.JalanAuthActivityBinding
import net.brisavik.android.auth.infrastructure.web.response.MemberInfoResponse
import net.brisavik.android.auth.presentation.fragment.LoginFragment
import net.brisavik.android.auth.presentation.listener.OnBackPressedListener
import net.brisavik.android.auth.presentation.vm.LoginViewModel
import net.brisavik.android.auth.presentation.vm.LoginViewModelFactory

internal class JalanAuthActivity : AppCompatActivity() {

    private lateinit var loginViewModel: LoginViewModel

    companion object {

        private const val EXTRA_KEY_AUTH_CONTEXT = "AUTH_CONTEXT"

        /**
         * These result keys are public, unlike the launch keys, because the caller reads them from
         * the result Intent set when memberInfo arrives.
         */
        const val EXTRA_KEY_EMAIL_ID = "EMAIL_ID"

        const val EXTRA_KEY_EMAIL_DOMAIN = "EMAIL_DOMAIN"

        private const val EXTRA_KEY_TITLE_TEXT = "TITLE_TEXT"

        private const val EXTRA_KEY_STYLE_ID = "STYLE_ID"

        @JvmStatic
        fun newIntent(context: Context?, authContext: JalanAuthContext, @StyleRes styleId: Int): Intent {
            // Passes no title, so onCreate falls back to the jalan_auth_login string for the
            // toolbar.
            return newIntent(context, authContext, null, styleId)
        }

        @JvmStatic
        fun newIntent(
            context: Context?,
            authContext: JalanAuthContext,
            titleText: String?,
            @StyleRes styleId: Int
        ): Intent {
            val intent = Intent(context, JalanAuthActivity::class.java)
            intent.putExtra(EXTRA_KEY_AUTH_CONTEXT, authContext)
            // A null title is still stored as an extra. onCreate treats a null title and an empty
            // title alike.
            intent.putExtra(EXTRA_KEY_TITLE_TEXT, titleText)
            // Passing 0 means no theme, because onCreate calls setTheme only for a non-zero id.
            intent.putExtra(EXTRA_KEY_STYLE_ID, styleId)
            return intent
        }
    }

    override fun onBackPressed() {
        // Only the fragment in fragment_container is asked. If it implements
        // OnBackPressedListener, it owns the back press fully and super is not called.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is OnBackPressedListener) {
            (fragment as OnBackPressedListener).onBackPressed()
        } else {
            // 処理をフラグメントに委譲できなかったらデフォルトの処理を行う
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val loginViewModelFactory = LoginViewModelFactory(this)
        // Because the provider is scoped to this activity, the same LoginViewModel comes back
        // after a configuration change.
        loginViewModel = ViewModelProvider(this, loginViewModelFactory).get(LoginViewModel::class.java)

        val intent = intent
        // An Intent that lacks STYLE_ID also reads as 0, which leaves the activity's current theme
        // in place.
        val styleId = intent.getIntExtra(EXTRA_KEY_STYLE_ID, Constants.Value.DEFAULT_VALUE_INT)
        if (styleId != Constants.Value.DEFAULT_VALUE_INT) {
            // This must run before setContentView below, so that the inflated views use the chosen
            // style.
            setTheme(styleId)
        }
        val binding: JalanAuthActivityBinding = DataBindingUtil.setContentView(this, R.layout.jalan_auth_activity)
        val title = intent.getStringExtra(EXTRA_KEY_TITLE_TEXT)
        binding.toolbar.setTitle(if (title != null && !title.isEmpty()) title else getString(R.string.jalan_auth_login))
        // The !! throws if the Intent has no AUTH_CONTEXT, so the activity must be started through
        // newIntent or with that extra set.
        loginViewModel.authContext = intent.getParcelableExtra(EXTRA_KEY_AUTH_CONTEXT)!!
        // Runs after authContext is assigned. The restore callback below fires only when onCreate
        // receives saved state, not on the first launch.
        loginViewModel.initAnalyticsCallback()
        if (savedInstanceState != null) {
            loginViewModel.callbackLoginActivityRestore()
        }

        // The ViewModel survives recreation, so this observer can get an already-held token as
        // soon as it registers. Null tokens are skipped, so no member info is requested for them.
        loginViewModel.accessToken.observe(this, Observer { accessToken: String? ->
            if (accessToken == null) {
                return@Observer
            }
            loginViewModel.startMemberInfo(this)
        })
        loginViewModel.memberInfo.observe(this, Observer<MemberInfoResponse?> { response: MemberInfoResponse? ->
            val resultIntent = Intent()
            // A null response still finishes with RESULT_OK, and in that case both extras are
            // null.
            resultIntent.putExtra(EXTRA_KEY_EMAIL_ID, response?.emailId)
            resultIntent.putExtra(EXTRA_KEY_EMAIL_DOMAIN, response?.emailDomain)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })
        // Uses replace rather than add, so after recreation a new LoginFragment takes the place of
        // the one the fragment manager restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, LoginFragment.newInstance())
            .commit()
    }
}
