/*
 * Drives the sign-in dialog the way a player would, finding views by id name through GameHost and
 * reading the results from the saved session, the messages sent to the game, toasts, text colours,
 * started intents and the clipboard. Each test boots a game that signs in as a guest, then opens
 * the dialog with openAuth before it clicks or types anything. The shows, type and click helpers
 * act on whatever view tree is current. Because answers arrive later, every check after an action
 * waits inside until instead of asserting at once.
 */
package app.auth.dialog

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.language.LanguageAdapter
import com.tortafen.sdk.R
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

/** S3: the auth dialog as the player uses it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthDialogFragmentTest {
    /**
     * find can throw while the id is not in the current view tree, and runCatching turns that into
     * false, so until can poll for a view that has not appeared yet.
     */
    private fun GameHost.shows(id: String) = runCatching { find(id).isShown }.getOrDefault(false)
    private fun GameHost.type(id: String, text: String) = (find(id) as EditText).setText(text)
    private fun GameHost.click(id: String) = find(id).performClick()
    /**
     * Throws if no login message has been sent to the game yet.
     */
    private fun lastLogin() = GameHost.sentToGame().last { it.startsWith("Main OnLoginSDKCallback ") }

    private fun bootAsGuest(): GameHost {
        val host = GameHost.boot()
        // Waiting for a positive GUID as well as the GUEST state means the guest's GUID can be
        // read right after this returns.
        host.until { PrefSession.loginState == LoginState.GUEST && PrefSession.gameUserGUID > 0 }
        return host
    }

    private fun GameHost.openAuth() {
        TortaFen.instance._auth.auth()
        // Either button means the dialog is up, whichever form it opened on.
        until { shows("btLogin") || shows("btLogOut") }
    }

    private fun GameHost.register(email: String, password: String) {
        // The password and its confirmation get the same text, so only the e-mail can make this
        // attempt fail.
        click("btRegister")
        type("etEmail", email)
        type("etPass", password)
        type("etPassConfirm", password)
        click("btCreateAcc")
    }

    @Test
    fun registerShowsTheBackendsErrorsAndTheGuestKeepsItsAccount() {
        val host = bootAsGuest()
        val guest = PrefSession.gameUserGUID
        // nanoTime makes the address new on each run, so registration does not collide with an
        // account an earlier run created.
        val email = "reg${System.nanoTime()}@example.com"
        host.openAuth()
        host.register("bad-mail", "secret1")
        host.until { ShadowToast.getTextOfLatestToast() == "Invalid email address." }
        // Only the e-mail is corrected; both password fields still hold "secret1" from the refused
        // attempt.
        host.type("etEmail", email)
        host.click("btCreateAcc")
        // A login message carrying "user":guest shows the new e-mail account kept the guest's
        // GUID.
        host.until { PrefSession.loginState == LoginState.EMAIL && lastLogin().contains("\"user\":$guest,") }
        assertEquals(email, PrefUser.email)
        assertTrue(PrefUser.userHaveRealAccount)

        // after logout a real account gets the dialog (no automatic guest); its e-mail is taken now
        TortaFen.instance._auth.logout()
        host.until { host.shows("btRegister") }
        // Same e-mail with another password: the backend refuses it as existing, and the player
        // stays signed out.
        host.register(email, "secret2")
        host.until { ShadowToast.getTextOfLatestToast() == "Such account already exists." }
        assertEquals(LoginState.NONE, PrefSession.loginState)
    }

    @Test
    fun guestButtonThenWrongPasswordThenLoginMergesTheGuest() {
        val host = bootAsGuest()
        // The GUID the e-mail account takes over from the first guest; the later login must come
        // back to it.
        val owner = PrefSession.gameUserGUID
        val email = "merge${System.nanoTime()}@example.com"
        host.openAuth()
        host.register(email, "secret1")
        host.until { PrefSession.loginState == LoginState.EMAIL }
        TortaFen.instance._auth.logout()
        host.until { host.shows("btGuest") }

        host.click("btGuest")
        // The guest button gives a new guest, so its GUID differs from owner.
        host.until { PrefSession.loginState == LoginState.GUEST && PrefSession.gameUserGUID != owner }

        host.openAuth()
        host.type("etEmail", email)
        host.type("etPass", "wrong12")
        host.click("btLogin")
        host.until { host.shows("tvText") }
        assertEquals("Oops! Check email address or password.", (host.find("tvText") as TextView).text.toString())
        assertEquals("Main OnLoginSDKCallback {\"result\":\"cancel\"}", lastLogin())
        // Closes the error; the pause lets the login form return before the correct password is
        // typed.
        host.click("btPositive")
        host.settle(200)

        host.type("etPass", "secret1")
        host.click("btLogin")
        // Once btNegative is shown, the two-button question is up, and btPositive answers yes,
        // after which the player ends on the owner's account.
        host.until { host.shows("btNegative") }
        host.click("btPositive")
        host.until { PrefSession.loginState == LoginState.EMAIL && PrefSession.gameUserGUID == owner }
        assertTrue(lastLogin().contains("\"user\":$owner,"))
    }

    @Test
    fun fieldsTurnValidAsTheyAreTyped() {
        val host = bootAsGuest()
        host.openAuth()
        host.click("btRegister")
        // Colours are read from the same resources the dialog uses, so the comparison does not
        // depend on their values.
        val valid = host.game.getColor(R.color.etValidText)
        val plain = host.game.getColor(R.color.colorBlack)
        fun colour(id: String, text: String): Int {
            host.type(id, text)
            return (host.find(id) as EditText).currentTextColor
        }
        assertEquals(valid, colour("etEmail", "alice@example.com"))
        // Without a dot after the @ the address stays plain; a password turns valid at six
        // characters, and the confirmation only when it equals the password ("123457" against
        // "123456" stays plain).
        assertEquals(plain, colour("etEmail", "alice@example"))
        assertEquals(plain, colour("etPass", "12345"))
        assertEquals(valid, colour("etPass", "123456"))
        assertEquals(plain, colour("etPassConfirm", "123457"))
        assertEquals(valid, colour("etPassConfirm", "123456"))
    }

    @Test
    fun withOneLanguageTheSpinnerStaysHiddenInEachMode() {
        val host = bootAsGuest()
        // Waiting until more than one language has loaded makes the cut to "en" the reason the
        // spinner hides, not a list that was still empty.
        host.until { PrefGame.supportedLangs.size > 1 }
        // retainAll changes the shared set in place, so the dialog sees only "en".
        PrefGame.supportedLangs.retainAll(setOf("en"))
        host.openAuth()
        assertFalse(host.shows("spLangs"))
        // btRegister and btHaveAcc switch the form, so the spinner is checked in every mode.
        host.click("btRegister")
        assertFalse(host.shows("spLangs"))
        host.click("btHaveAcc")
        assertFalse(host.shows("spLangs"))
    }

    @Test
    fun linksOpenAsCustomTabsTheIdIsCopiedAndTheLanguageChanges() {
        val host = bootAsGuest()
        host.openAuth()
        for ((link, url) in listOf("tvForgotPassword" to "https://publisher.example/restore", "tvAgree" to "https://publisher.example/terms")) {
            host.click(link)
            // nextStartedActivity takes the intent off the queue, so each loop turn reads the
            // intent of its own link.
            val tab = shadowOf(host.game).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, tab.action)
            assertEquals(url, tab.dataString)
            // The session extra marks the VIEW intent as a Custom Tab.
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        }

        // Clicking the account line copies the player's GUID as plain text.
        host.click("tvAccount")
        val clip = (host.game.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(PrefSession.gameUserGUID.toString(), clip.getItemAt(0).text.toString())

        val spinner = host.find("spLangs") as Spinner
        // The spinner position is that of "de" in the adapter's items; the language is then stored
        // and a toast confirms it.
        spinner.setSelection(LanguageAdapter.getLanguageItems().indexOfFirst { it.countryCode == "de" })
        host.until { PrefGame.currentLang == "de" }
        host.until { ShadowToast.getTextOfLatestToast() == "Language was changed de" }
    }
}
