package tortafen.octomobsdk.network.response.auth

import app.ui.decrypt
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.shared.PrefUser

/** The keys the start fetches are stored encrypted and read back decrypted. */
@RunWith(RobolectricTestRunner::class)
class AuthDataResponseTest {
    @Test
    fun keysFetchedAtStartAreStoredEncryptedAndReadBackDecrypted() {
        val host = GameHost.boot()
        for (i in 0 until 100) if (PrefUser.appsflyerToken == null) host.settle(200)
        // stubs/publisher/backend/data.json "keys"
        val plain = mapOf(
            PrefUser.appsflyerToken to "appsflyer-token",
            PrefUser.FirebaseApiKey to "firebase-api-key",
            PrefUser.authAppIdFb to "100200300",
            PrefUser.elteNixSecretKey to "eltenix-secret")
        for ((stored, key) in plain) {
            assertNotEquals(key, stored)
            assertTrue(stored, stored!!.matches(Regex("([0-9A-F]{32})+")))
            assertEquals(key, stored.decrypt())
        }
        assertEquals(51234567, PrefUser.vkKey)
    }
}
