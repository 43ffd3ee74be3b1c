/*
 * Stores a login hint on a shared account encrypted with an RSA public key and reads it back with
 * the matching private key. A fresh 2048-bit key pair is generated on each run, so the test
 * depends only on the two keys matching, not on any fixed value.
 */
package sso.authenticator

import android.accounts.Account
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {

    @Test
    fun sharedAccountKeepsItsLoginHintEncryptedForTheKeyHolder() {
        val repository = AccountRepository(RuntimeEnvironment.getApplication())
        val account = Account("member@travel.example", "jp.co.solnevan")
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

        // Robolectric's AccountManager has no account visibility, so the account is added here
        // rather than through registerAccount.
        shadowOf(repository.accountManager).addAccount(account)
        // The repository has to see an account added straight through the shadow, and that account
        // must exist before a hint is set on it.
        assertTrue(repository.hasAccount(account))
        repository.setLoginHint(account, "hint-1", keys.public as RSAPublicKey)

        // Peeking with the private key must recover the exact plaintext that was stored.
        assertEquals("hint-1", repository.peekLoginHint(account, keys.private))
    }
}
