package net.brisavik.android.auth

import kotlinx.coroutines.runBlocking
import net.brisavik.android.auth.domain.repository.AccessTokenRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        JalanAuth.initialize(
            JalanAuthConfig.newBuilder()
                .setBaseUrl(AuthTestServer.url)
                .setClientId(context.getString(R.string.login_authorize_client_id))
                .setConsumerKey(context.getString(R.string.login_consumer_key))
                .setSignatureKey(context.getString(R.string.login_signature_key))
                .build()
        )
    }

    @Test
    fun codeExchangeGivesATokenTheFacadeKeepsUntilSignOut() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val token = AccessTokenRepository.instance.requestAccessToken(context, "code-1", "verifier-1")!!.access_token
        JalanAuth.saveAccessToken(context, token)

        assertEquals(token, JalanAuth.getAccessToken(context))
        assertTrue(JalanAuth.isAccessTokenAvailable(context))
        JalanAuth.removeAccessToken(context)
        assertFalse(JalanAuth.isAccessTokenAvailable(context))
    }
}
