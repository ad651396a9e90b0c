/*
 * Drives InformDialog and WebInformDialog inside a Robolectric FragmentActivity and checks their
 * texts, buttons and closing. Dialogs are added with a synchronous commit and the main looper is
 * idled, so their views exist before lookup. Clicks idle the looper again, so a queued dismissal
 * has run before isAdded is checked. Confirm and cancel handlers append to one shared list, whose
 * final order records which button fired which handler across the three prompts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tortafen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import tortafen.octomobsdk.shared.PrefSupport;

@RunWith(RobolectricTestRunner.class)
public class InformDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * commitNow attaches the fragment at once and the idle runs posted work, so requireView works
     * straight after; every dialog shown here uses the tag "Inform".
     */
    private <T extends DialogFragment> T show(T dialog) {
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "Inform").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Builds a confirm dialog with fixed title and text; the handlers return Unit.INSTANCE because
     * Java is supplying Kotlin function values.
     */
    private InformDialog prompt(DialogMode mode, boolean autoDismiss) {
        InformDialog dialog = InformDialog.Companion.createConfirmDialog("Title", "Text", mode, autoDismiss);
        dialog.setOnConfirm(() -> { calls.add("confirm"); return Unit.INSTANCE; });
        dialog.setOnCancel(() -> { calls.add("cancel"); return Unit.INSTANCE; });
        return show(dialog);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets a dismissal posted to the main looper finish; without it isAdded
     * could still read true.
     */
    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmAndOkPromptsAnswerAndClose() {
        InformDialog yesNo = prompt(DialogMode.YesNo, true);
        assertEquals("Title", text(yesNo, R.id.tvTitle));
        assertEquals("Text", text(yesNo, R.id.tvText));
        assertEquals("Yes", text(yesNo, R.id.btPositive));
        assertEquals("No", text(yesNo, R.id.btNegative));
        click(yesNo, R.id.btPositive);
        assertFalse(yesNo.isAdded());

        InformDialog ok = prompt(DialogMode.Ok, true);
        assertEquals(View.GONE, ok.requireView().findViewById(R.id.btNegative).getVisibility());
        assertEquals("Ok", text(ok, R.id.btPositive));
        click(ok, R.id.btPositive);

        // without autoDismiss the answer leaves it open, but the close button always closes
        InformDialog kept = prompt(DialogMode.YesNo, false);
        click(kept, R.id.btNegative);
        click(kept, R.id.btPositive);
        assertTrue(kept.isAdded());
        click(kept, R.id.btClose);
        assertFalse(kept.isAdded());
        // Traced: Yes on yesNo gives confirm and Ok gives confirm. Then on kept, No gives cancel,
        // Yes gives confirm and the close button gives cancel, so closing runs the cancel handler.
        assertEquals(List.of("confirm", "confirm", "cancel", "confirm", "cancel"), calls);
    }

    @Test
    public void theWebInformDialogShowsThePageWithContinueOrFullScreen() {
        // The preference is set before show, and the later dialog shown with it false hides
        // btContinue, so the button's visibility follows this value when the dialog is created.
        PrefSupport.INSTANCE.setShowProceedButton(true);
        WebInformDialog withButton = show(WebInformDialog.Companion.newInstance("", "https://publisher.example/preorder", false, false));
        assertEquals("https://publisher.example/preorder",
                shadowOf((WebView) withButton.requireView().findViewById(R.id.wvContent)).getLastLoadedUrl());
        withButton.setOnContinue(() -> { calls.add("continue"); return Unit.INSTANCE; });
        assertEquals("Continue", text(withButton, R.id.btContinue));
        click(withButton, R.id.btContinue);
        assertFalse(withButton.isAdded());
        assertEquals(List.of("continue"), calls);

        PrefSupport.INSTANCE.setShowProceedButton(false);
        WebInformDialog hidden = show(WebInformDialog.Companion.newInstance("", "https://publisher.example/preorder", false, false));
        assertEquals(View.GONE, hidden.requireView().findViewById(R.id.btContinue).getVisibility());

        // With both flags true the layout has no btContinue at all and a back press leaves the
        // dialog open; with the last flag false, below, back closes it.
        WebInformDialog blocked = show(WebInformDialog.Companion.newInstance("", "https://publisher.example/inbox", true, true));
        assertNull(blocked.requireView().findViewById(R.id.btContinue));
        blocked.requireDialog().onBackPressed();
        assertTrue(blocked.isAdded());
        WebInformDialog full = show(WebInformDialog.Companion.newInstance("", "https://publisher.example/inbox", true, false));
        full.requireDialog().onBackPressed();
        // Idling lets the dismissal from the back press complete before isAdded is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full.isAdded());
    }
}
