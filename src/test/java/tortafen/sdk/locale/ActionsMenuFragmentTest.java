/*
 * Drives the actions menu opened by the game's channelEnterUserCenter call: buttons are clicked
 * and results are read from started activities, fragment tags in the activity's FragmentManager,
 * toasts and log lines under the tag FA. The first test walks each screen the menu leads to and
 * checks that closing it leaves the lifecycle observer count as it was. The second flips PrefGame,
 * PrefInbox and PrefSupport values and calls updateUi to see which buttons hide, then checks that
 * a language pick waits for confirmation when an HTML game URL is set. Helpers reopen the menu
 * before each click.
 */
package tortafen.sdk.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.language.LanguageAdapter;
import host.GameHost;
import tortafen.octomobsdk.shared.PrefGame;
import tortafen.octomobsdk.shared.LoginState;
import tortafen.octomobsdk.shared.PrefInbox;
import tortafen.octomobsdk.shared.PrefSession;
import tortafen.octomobsdk.shared.PrefSupport;

@RunWith(RobolectricTestRunner.class)
public class ActionsMenuFragmentTest {
    private GameHost host;
    private FragmentManager fm;

    private void boot() throws Exception {
        host = GameHost.boot();
        // Polls up to 40 × 250 ms until a login state is set, so the menu opens after the start-up
        // login.
        for (int i = 0; i < 40 && PrefSession.INSTANCE.getLoginState() == LoginState.NONE; i++) host.settle(250);
        fm = ((FragmentActivity) host.game).getSupportFragmentManager();
    }

    private ActionsMenuFragment open() throws Exception {
        host.call("channelEnterUserCenter");
        host.settle(300);
        return (ActionsMenuFragment) fm.findFragmentByTag("Actions");
    }

    private String tab(String button) throws Exception {
        open();
        host.find(button).performClick();
        host.settle(1500);
        // getNextStartedActivity removes the intent it returns, so each tab call sees only the
        // activity its own click started.
        Intent intent = shadowOf(host.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private boolean event(String name) {
        // The trailing comma keeps name=shop_open, from also matching a longer event name such as
        // shop_opened.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.contains("name=" + name + ","));
    }

    private void pick(String lang) {
        Spinner spinner = (Spinner) host.find("spLangs");
        int at = -1;
        // Ends on the last item whose country code equals lang; -1 is passed on when none matches.
        for (int i = 0; i < LanguageAdapter.getLanguageItems().size(); i++) {
            if (LanguageAdapter.getLanguageItems().get(i).getCountryCode().equals(lang)) at = i;
        }
        // Calls the selection listener directly, as picking that row would.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, at, at);
    }

    @Test
    public void theUserCenterMenuLeadsToEachScreen() throws Exception {
        boot();
        assertNotNull(open());
        assertTrue(event("actions_menu_open"));
        assertEquals("TortaFen 1.7.45-g-standalone", ((TextView) host.find("tvVersion")).getText().toString());

        assertTrue(tab("btCommunity").startsWith("https://publisher.example/community?mobile_code="));
        assertTrue(tab("btSupport").startsWith("https://publisher.example/support?mobile_code="));
        PrefGame.INSTANCE.setUseAuthToken4SupportLinks(false);
        // With support link tokens off, the support url carries no mobile_code query.
        assertEquals("https://publisher.example/support", tab("btSupport"));

        PrefInbox.INSTANCE.setInboxUnreadCount(4);
        host.settle(300);
        assertEquals("4", ((TextView) host.find("tvUnreadCount")).getText().toString());
        assertEquals(View.VISIBLE, host.find("tvUnreadCount").getVisibility());

        pick("de");
        host.settle(1500);
        assertEquals("de", PrefGame.INSTANCE.getCurrentLang());
        assertEquals("Language was changed de", ShadowToast.getTextOfLatestToast());

        open();
        host.find("btBuy").performClick();
        host.settle(500);
        assertTrue(event("shop_open"));
        // Each pair is a button id and the tag of the dialog it must open.
        String[][] screens = {{"btAuth", "Auth"}, {"btServer", "Server"}, {"btExitGame", "Inform"}, {"rlInbox", "Inbox"}};
        for (String[] screen : screens) {
            open();
            host.find(screen[0]).performClick();
            host.settle(1500);
            assertNotNull(screen[0], fm.findFragmentByTag(screen[1]));
            for (String tag : new String[]{screen[1], "Actions"}) {
                // Dismisses both the opened screen and the menu, where still present, so the next
                // open starts with no dialogs.
                if (fm.findFragmentByTag(tag) != null) ((DialogFragment) fm.findFragmentByTag(tag)).dismissNow();
            }
        }
        // a closed menu leaves no observer on the activity
        LifecycleRegistry lifecycle = (LifecycleRegistry) ((FragmentActivity) host.game).getLifecycle();
        // Counted with the menu closed, so an equal count after closing shows the menu removed
        // every observer it added.
        int observers = lifecycle.getObserverCount();
        open();
        host.find("btClose").performClick();
        host.settle(300);
        assertNull(fm.findFragmentByTag("Actions"));
        assertTrue(event("actions_menu_close"));
        assertEquals(observers, lifecycle.getObserverCount());
    }

    @Test
    public void flagsPickTheButtonsAndAnHtmlGameConfirmsTheLanguage() throws Exception {
        boot();
        ActionsMenuFragment menu = open();
        PrefGame.INSTANCE.setShowBtCommunity(false);
        PrefGame.INSTANCE.setSupportURL(null);
        PrefInbox.INSTANCE.setInboxURL(null);
        menu.updateUi();
        assertEquals(View.GONE, host.find("btCommunity").getVisibility());
        assertEquals(View.VISIBLE, host.find("btSupport").getVisibility()); // Zendesk alone keeps support
        assertEquals(View.GONE, host.find("rlInbox").getVisibility());
        PrefSupport.INSTANCE.setZendeskAppId(null);
        PrefGame.INSTANCE.setShowBtCommunity(true);
        PrefGame.INSTANCE.setCommunityURL("");
        // Support now hides because zendeskAppId and supportURL are both gone; the empty community
        // URL hides community even with its flag on.
        menu.updateUi();
        assertEquals(View.GONE, host.find("btSupport").getVisibility());
        assertEquals(View.GONE, host.find("btCommunity").getVisibility());
        PrefGame.INSTANCE.setSupportURL("https://publisher.example/support");
        PrefGame.INSTANCE.setShowBtSupport(false);
        PrefGame.INSTANCE.setShowBtServer(false);
        menu.updateUi();
        // A support URL is back, yet the showBtSupport flag off still hides the button.
        assertEquals(View.GONE, host.find("btSupport").getVisibility());
        assertEquals(View.GONE, host.find("btServer").getVisibility());

        PrefGame.INSTANCE.setHtmlGameUrl("https://publisher.example/game");
        String before = PrefGame.INSTANCE.getCurrentLang();
        pick("fr");
        host.settle(300);
        // With an HTML game URL set, picking fr leaves the current language unchanged until
        // btPositive is clicked, after which the Change lang dialog is gone.
        assertEquals(before, PrefGame.INSTANCE.getCurrentLang());
        host.find("btPositive").performClick();
        host.settle(2000);
        assertNull(fm.findFragmentByTag("Change lang"));
    }
}
