/*
 * Starts HTMLGameActivity with a stored game URL and checks its web view: it loads
 * PrefGame.htmlGameUrl, forwards progress and page-finished events to TortaFen's HTML callback,
 * exposes a JavaScriptInterface named JSInterface whose parent is the activity, and answers Back
 * with a Quit game dialog. The callback is set on the shared TortaFen instance before the activity
 * is built, so it is in place for the events.
 */
package tortafen.octomobsdk.ui.html

import android.os.Looper
import android.widget.TextView
import app.dialog.InformDialog
import com.tortafen.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.JavaScriptInterface
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.TortaFenWebView
import tortafen.octomobsdk.shared.PrefGame

@RunWith(RobolectricTestRunner::class)
class HTMLGameActivityTest {
    @Test
    fun showsTheStoredGameReportsItsPageToTheHostAndBackAsksToQuit() {
        val url = "https://publisher.example/htmlgame"
        PrefGame.htmlGameUrl = url
        val seen = ArrayList<String>()
        TortaFen.instance.tortaFenHTMLCallBack = object : TortaFen.TortaFenHTMLCallBack {
            override fun onPageFinished(url: String) { seen.add(url) }
            override fun onProgressChanged(newProgress: Int) { seen.add("$newProgress%") }
        }
        val activity = Robolectric.buildActivity(HTMLGameActivity::class.java).setup().get()
        val web = activity.findViewById<TortaFenWebView>(R.id.omwv)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // Fires the chrome and view client events by hand; seen records 40 as 40% then the url, so
        // each event reached its own callback method in order.
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(listOf("40%", url), seen)
        assertSame(activity, (shadowOf(web).getJavascriptInterface("JSInterface") as JavaScriptInterface).parent)

        activity.onBackPressed()
        // Idling the main looper commits the dialog's fragment transaction before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val quit = activity.supportFragmentManager.findFragmentByTag("Inform") as InformDialog
        assertEquals("Quit game", quit.dialog!!.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
    }
}
