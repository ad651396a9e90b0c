/*
 * Checks how AuthDataResponse.save stores the start-up settings: keys are kept as uppercase hex
 * ciphertext that decrypt turns back into the plain text, and later partial answers change only
 * some stored values while others fall back to defaults. The boot helper waits for the game id
 * before a test saves its own JSON over what the start stored. The last test drives the update
 * prompt both from an updater section and from Updater.checkUpdate directly.
 */
package tortafen.octomobsdk.network.response.auth

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import api.AppVersion
import app.ui.DialogHelperTest
import app.ui.decrypt
import com.google.gson.Gson
import com.tortafen.sdk.R
import host.GameHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUI
import tortafen.octomobsdk.shared.PrefUser

/** The keys the start fetches are stored encrypted and read back decrypted; the menu, Zendesk, inbox, paddings, pre-order and update settings they bring. */
@RunWith(RobolectricTestRunner::class)
class AuthDataResponseTest {
    /**
     * Polls up to 40 × 250 ms until PrefSession.gameId is set, then one more second lets the rest
     * of the start finish.
     */
    private fun boot() = GameHost.boot().also { host ->
        for (i in 0 until 40) if (PrefSession.gameId <= 0) host.settle(250)
        host.settle(1000)
    }

    /**
     * Parses JSON as an AuthDataResponse and saves it, so a test can send only the fields it
     * checks.
     */
    private fun save(json: String) = Gson().fromJson(json, AuthDataResponse::class.java).save()

    @Test
    fun keysFetchedAtStartAreStoredEncryptedAndReadBackDecrypted() {
        val host = GameHost.boot()
        // Polls up to 100 × 200 ms (20 s) for the first stored key.
        for (i in 0 until 100) if (PrefUser.appsflyerToken == null) host.settle(200)
        // stubs/publisher/backend/data.json "keys"
        val plain = mapOf(
            PrefUser.appsflyerToken to "appsflyer-token",
            PrefUser.FirebaseApiKey to "firebase-api-key",
            PrefUser.authAppIdFb to "100200300",
            PrefUser.elteNixSecretKey to "eltenix-secret")
        for ((stored, key) in plain) {
            // The stored form must differ from the plain key, consist of one or more groups of 32
            // uppercase hex digits (64 digits passes, 40 does not), and decrypt back exactly.
            assertNotEquals(key, stored)
            assertTrue(stored, stored!!.matches(Regex("([0-9A-F]{32})+")))
            assertEquals(key, stored.decrypt())
        }
        assertEquals(51234567, PrefUser.vkKey)
    }

    @Test
    fun theKeysFetchedAtStartSetTheMenuZendeskInboxAndPaddings() {
        boot()
        assertFalse(PrefAnalytics.isKeysEmpty)
        assertTrue(PrefGame.showBtServer && PrefGame.showBtSupport && PrefGame.showFloatingButton)
        assertTrue(PrefGame.useAuthToken4SupportLinks)
        assertFalse(PrefGame.useAuthToken4CommunityLinks)
        assertEquals("zendesk-app", PrefSupport.zendeskAppId)
        assertEquals("https://publisher.example/zendesk", PrefSupport.zendeskUrl)
        assertEquals("wss://misc.publisher.example:8443/inbox", PrefSession.inboxURI)
        assertEquals("shortEdges", PrefUI.dialogPaddingSystem)

        // what a later answer leaves out: menu flags on, floating button off, link tokens on
        save("""{"actions_menu": {"show_bt_buy": false}, "edgesPaddings": {"system": null, "left": 12}}""")
        assertFalse(PrefGame.showBtBuy)
        assertTrue(PrefGame.showBtServer && PrefGame.useAuthToken4CommunityLinks)
        // Floating button off and community link tokens on although the earlier answer had the
        // opposite, so omitted menu fields do not keep their stored values.
        assertFalse(PrefGame.showFloatingButton)
        assertEquals("#66000000", PrefGame.bgColor)
        assertEquals("shortEdges", PrefUI.dialogPaddingSystem)
        // A null system value keeps the stored shortEdges while left becomes 12, and zendeskAppId
        // survives an answer without its section.
        assertEquals(12, PrefUI.dialogPaddingLeft)
        assertEquals("zendesk-app", PrefSupport.zendeskAppId)

        // the pre-order popup: its list is replaced only when sent
        save("""{"fuck_gp": {"pre_order_popup_urls": [{"locale": "en", "url": "https://publisher.example/pre/en"}], "is_full_screen": true}}""")
        assertTrue(PrefSupport.isFuckGpFullScreen)
        save("""{"fuck_gp": {"pay_error_fallback_url": "https://publisher.example/fallback", "show_proceed_button": false}}""")
        // The second answer in this section has no URL list, so the first one's stays, stored as
        // locale|url entries.
        assertEquals(setOf("en|https://publisher.example/pre/en"), PrefSupport.preOrderPopupUrls.toSet())
        assertFalse(PrefSupport.showProceedButton)
        assertEquals("https://publisher.example/fallback", PrefSupport.payErrorFallbackUrl)
    }

    @Test
    fun theUpdatePromptIsOptionalOrForced() {
        val host = boot()
        val activity = host.game as FragmentActivity
        // The installed build is the baseline: an equal current_build must not prompt, one higher
        // must.
        val installed = AppVersion.versionCode(activity)
        fun prompt(): DialogFragment? {
            // Idling the main looper commits any queued fragment transaction before the lookup.
            shadowOf(Looper.getMainLooper()).idle()
            return activity.supportFragmentManager.findFragmentByTag("Update") as DialogFragment?
        }
        fun text(d: DialogFragment, id: Int) = d.requireView().findViewById<TextView>(id)!!.text.toString()

        save("""{"updater": {"current_build": $installed, "current_version": "1.0"}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(prompt())

        save("""{"updater": {"current_build": ${installed + 1}, "current_version": "2.0", "url": "https://publisher.example/app"}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val optional = prompt()!!
        assertEquals("A new version is available", text(optional, R.id.tvTitle))
        assertEquals("Download the new version 2.0?", text(optional, R.id.tvText))
        optional.requireView().findViewById<TextView>(R.id.btPositive)!!.performClick()
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://publisher.example/app", tab.dataString)
        // The positive button opens the url in a view intent but leaves the optional prompt open.
        assertEquals(optional, prompt())
        // For the optional prompt the negative button yields null from exitStatusOnClick and
        // closes it; for the forced one below it yields 0.
        assertEquals(null, DialogHelperTest.exitStatusOnClick(optional.requireView().findViewById(R.id.btNegative)))
        assertNull(prompt())

        // A minAllowedBuild above the installed build makes the prompt forced, with the
        // not-supported text.
        Updater(minAllowedBuild = installed + 1, currentBuild = installed + 1, currentVersion = "2.0").checkUpdate()
        val forced = prompt()!!
        assertEquals("The current version is no longer supported. Please install the update. Download now?", text(forced, R.id.tvText))
        assertEquals(0, DialogHelperTest.exitStatusOnClick(forced.requireView().findViewById(R.id.btNegative)))
    }
}
