/*
 * Checks how LoginViewModel maps a failed token request to an error dialog. A repository whose
 * request always throws an HTTP 503 with an empty JSON body replaces the server call, and waitFor
 * pumps the main looper until the view model publishes an error code.
 */
package net.brisavik.android.auth

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import net.brisavik.android.auth.domain.repository.AccessTokenRepository
import net.brisavik.android.auth.infrastructure.web.response.AccessTokenResponse
import net.brisavik.android.auth.presentation.login.ErrorDialogDetails
import net.brisavik.android.auth.presentation.vm.LoginViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        JalanAuth.initialize(JalanAuthConfig.newBuilder().setBaseUrl(AuthTestServer.url).build())
    }

    /**
     * Pumps the main looper and sleeps 20 ms per round until done holds or 10 seconds pass; it
     * returns either way, so the asserts after it decide.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun serverUnavailableWithoutErrorCodeShowsTheUnavailableDialog() {
        // The 503's body is empty, so the exception carries no error code for the view model to
        // read.
        val unavailable = object : AccessTokenRepository {
            override suspend fun requestAccessToken(context: android.content.Context, code: String, codeVerifier: String): AccessTokenResponse? =
                throw HttpException(Response.error<AccessTokenResponse>(503, "".toResponseBody("application/json".toMediaType())))
        }
        val viewModel = LoginViewModel(SavedStateHandle(), unavailable)

        viewModel.startJalanAccess(context, "code-1", "verifier-1")
        waitFor { viewModel.errorCode.value != null }

        // A 503 without an error code maps to UNAVAILABLE, and the failed exchange leaves no
        // access token.
        assertEquals(ErrorDialogDetails.UNAVAILABLE, viewModel.errorCode.value)
        assertFalse(JalanAuth.isAccessTokenAvailable(context))
    }
}
