/*
 * Shows the SDK actions menu as a dialog: buttons for login, server, payment, community, support
 * and exit, an inbox row with an unread badge, a language spinner and a version label.
 * onViewCreated calls updateUi, bindClickListeners and updateLanguageSpinner, which read texts and
 * visibility flags from the Pref objects. Community and support links are resolved on a background
 * coroutine, optionally through an auth-token request, before opening in a custom tab. A language
 * change goes through a confirm dialog: confirming sends a switch request and, on success,
 * refreshes the session. Every handler shares binding, which is valid only between onCreateView
 * and onDestroyView.
 */
package tortafen.sdk.locale

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.AuthClient
import app.auth.AuthService
import com.chibatching.kotpref.livedata.asLiveData
import app.dialog.BaseDialogFragment
import app.dialog.InformDialog
import app.api.ApiCallLauncher
import app.api.setVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import app.language.LanguageAdapter
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.network.request.SwitchLangRequest
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefInbox
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import auth.SessionRefresher
import app.ui.localize
import app.ui.DialogHelper.openCustomTab
import app.ui.DialogHelper.showInboxDialog
import app.ui.DialogHelper.showQuitDialog
import viewbinding.ActionsDialogBinding

class ActionsMenuFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the many binding!! uses throw if they
     * run while no view exists.
     */
    internal var binding: ActionsDialogBinding? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the close event in onDestroy; both follow the fragment's lifecycle rather
        // than the view's, so recreating the view sends neither event again.
        sendAnalyticEvent("actions_menu_open", null)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActionsDialogBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        sendAnalyticEvent("actions_menu_close", null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference here is what lets updateUnreadCount return early instead of
        // touching a destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            // A transparent window background means only rlMain's colour, set in updateUi, shows
            // as the menu's background.
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        updateUi()
        bindClickListeners()
        updateLanguageSpinner()
    }

    fun updateUi() {
        // Color.parseColor throws IllegalArgumentException when bgColor is not a colour string it
        // can parse.
        binding!!.rlMain.background = ColorDrawable(Color.parseColor(PrefGame.bgColor))
        binding!!.header.titleView.text = ""
        binding!!.btAuth.text = "Account login".localize()
        binding!!.btBuy.text = "Add funds".localize()
        binding!!.btCommunity.text = "Community".localize()
        binding!!.btExitGame.text = "Close the game".localize()
        binding!!.btServer.text = "Server selection".localize()
        binding!!.btSupport.text = "Support".localize()
        binding!!.tvInbox.text = "Inbox".localize()

        // By De Morgan, the button shows only when communityURL is non-blank and showBtCommunity
        // is true.
        binding!!.btCommunity.setVisible(!(PrefGame.communityURL.isNullOrBlank() || !PrefGame.showBtCommunity))
        // Simplified, it shows only when showBtSupport is true and at least one of supportURL or
        // zendeskAppId is non-blank; for example, with the flag on, a blank URL and a non-blank
        // zendeskAppId, it is visible.
        binding!!.btSupport.setVisible(!(PrefGame.supportURL.isNullOrBlank() && (PrefSupport.zendeskAppId.isNullOrBlank() || !PrefGame.showBtSupport) || !PrefGame.showBtSupport))
        binding!!.btAuth.setVisible(PrefGame.showBtAuth)
        binding!!.btBuy.setVisible(PrefGame.showBtBuy)
        binding!!.btExitGame.setVisible(PrefGame.showBtExit)
        binding!!.btServer.setVisible(PrefGame.showBtServer)


        //inbox part:
        binding!!.rlInbox.setVisible(!PrefInbox.inboxURL.isNullOrBlank())

        // The observer is bound to the fragment view's lifecycle, so it goes with the view.
        PrefInbox.asLiveData(PrefInbox::inboxUnreadCount).observe(viewLifecycleOwner, ::updateUnreadCount)

        // "gms".first() is the character 'g', so the label reads "TortaFen 1.7.45-g-" followed by
        // publishType in lower case.
        binding!!.tvVersion.text =
            "TortaFen 1.7.45-${"gms".first()}-${PrefGame.publishType.toString().lowercase()}"
    }

    /**
     * Runs on each change to inboxUnreadCount while the view's lifecycle is active.
     */
    private fun updateUnreadCount(unreadCount: Int) {
        // skip updates once the binding is gone
        val binding = binding ?: return
        // A count of 0 or less hides the badge, although its text is still set; a count of 3 shows
        // it with "3".
        binding.tvUnreadCount.setVisible(unreadCount > 0)
        binding.tvUnreadCount.text = "$unreadCount"
    }

    /**
     * Each handler takes the clicked View only to match the listener signature; none of them reads
     * it.
     */
    fun bindClickListeners() {
        binding!!.header.closeButton.setOnClickListener(::onCloseClick)
        binding!!.btExitGame.setOnClickListener(::onExitGameClick)
        binding!!.btAuth.setOnClickListener(::onAuthClick)
        binding!!.btServer.setOnClickListener(::onServerClick)
        binding!!.btBuy.setOnClickListener(::onBuyClick)
        binding!!.btCommunity.setOnClickListener(::onCommunityClick)
        binding!!.btSupport.setOnClickListener(::onSupportClick)
        binding!!.rlInbox.setOnClickListener(::onInboxClick)
    }

    /**
     * With fewer than two languages the spinner is hidden. When loginState is NONE, it is neither
     * hidden nor filled.
     */
    fun updateLanguageSpinner() {
        if (context != null) {
            if (PrefGame.supportedLangs.size < 2) {
                binding!!.spLangs.visibility = View.GONE
            } else if (PrefSession.loginState != LoginState.NONE) {
                binding!!.spLangs.adapter = LanguageAdapter(requireContext())
                // The listener stays off while the stored language is selected, so that this
                // selection is not handled as a user's choice.
                binding!!.spLangs.onItemSelectedListener = null //detach listener
                val currentLangCode = PrefGame.currentLang
                // Language codes are compared ignoring case; if no item matches currentLang,
                // indexOfFirst gives -1.
                binding!!.spLangs.setSelection(LanguageAdapter.getLanguageItems().indexOfFirst {
                    it.countryCode.equals(
                        currentLangCode, true
                    )
                }, false)
                binding!!.spLangs.onItemSelectedListener = LangSpinnerListener(this@ActionsMenuFragment)
            }
        }
    }

    private fun onAuthClick(view: View) {
        TortaFen.instance._auth.auth()
    }

    private fun onServerClick(view: View) {
        TortaFen.instance._server.changeServer()
    }

    private fun onBuyClick(view: View) {
        TortaFen.instance._pay.pay()
    }

    private fun onCommunityClick(view: View) {
        // The link opens only when the URL is non-null and contains "http"; any other value makes
        // the click do nothing.
        val communityUrl = PrefGame.communityURL
        if (null != communityUrl) {
            if (communityUrl.contains("http")) {
                //resolved in background because the link may need an auth token first
                CoroutineScope(Dispatchers.Default).launch {
                    openAuthUrl(communityUrl)
                }
            }
        }
    }

    /**
     * Without useAuthToken4SupportLinks the URL is used as given; with it, the coroutine suspends
     * until JwtRequestHandler resumes it with the URL to open.
     */
    internal suspend fun openAuthUrl(url: String) {
        var processedUrl = url
        if (PrefGame.useAuthToken4SupportLinks) {
            processedUrl = suspendCoroutine { continuation ->
                AuthClient.requestApi("https://auth.", JwtRequestHandler(url, continuation))
            }
        }
        // context is null if the fragment was detached while the URL was being resolved, and then
        // nothing opens.
        context?.let {
            openCustomTab(it, processedUrl)
        }
    }

    /**
     * Follows the same rules as onCommunityClick, but uses supportURL only.
     */
    private fun onSupportClick(view: View) {
        val supportUrl = PrefGame.supportURL
        if (null != supportUrl) {
            if (supportUrl.contains("http")) {
                CoroutineScope(Dispatchers.Default).launch {
                    openAuthUrl(supportUrl)
                }
            }
        }
    }

    private fun onInboxClick(view: View) {
        val inboxUrl = PrefInbox.inboxURL
        // Both the inbox URL and a host activity are required; if either is null, the click is
        // ignored.
        inboxUrl?.let {
            activity?.let { currentActivity ->
                showInboxDialog(currentActivity, it, false)
            }
        }
    }

    private fun onExitGameClick(view: View) {
        showQuitDialog(activity)
    }

    private fun onCloseClick(view: View) {
        dismissSafely()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * restartCallback runs only when the backend call succeeds, through requestLanguageSwitch.
     */
    fun switchLang(lang: String, restartCallback: () -> Unit) {
        AuthClient.requestApi("https://core.") { authService: AuthService ->
            requestLanguageSwitch(lang, restartCallback, authService)
        }
    }

    /**
     * Switches at once, without a restart: the backend's answer goes to LangsLoadedHandler, which
     * stores the language and tells the game. A failed switch is only logged.
     */
    fun switchLanguage(lang: String, callback: (() -> Unit)?) {
        AuthClient.requestApi("https://core.") { authService: AuthService ->
            ApiCallLauncher.launchSafe(
                authService.switchLang(PrefGame.getStoreName(), PrefGame.gameBundle, SwitchLangRequest(lang)),
                LangsLoadedHandler(lang, this, callback)::handle
            )
        }
    }

    private fun requestLanguageSwitch(
        lang: String,
        restartCallback: () -> Unit,
        authService: AuthService
    ) {
        // The first lambda handles success and the trailing lambda handles errors.
        ApiCallLauncher.launchSafeWithErrorHandler(
            authService.switchLang(PrefGame.getStoreName(), PrefGame.gameBundle, SwitchLangRequest(lang)),
            { restartCallback() }
        ) {
            //a failed language switch is not shown to the user; the callback is simply not called
        }
    }

    /**
     * The "Change lang" tag keeps a second confirm dialog from opening while one is shown. An
     * IllegalStateException from the fragment manager is swallowed, so no dialog appears.
     */
    fun showLanguageChangeDialog(lang: String) {
        try {
            val ft = activity?.supportFragmentManager?.beginTransaction()

            val existingDialog = activity?.supportFragmentManager?.findFragmentByTag("Change lang")
            if (existingDialog == null) {

                val dialog = InformDialog.createConfirmDialog(
                    "", (
                        "In order to change languages, you need to restart the game. Restart now?"
                    ).localize()
                )
                dialog.onCancel = {
                    resetLanguageAndDismiss(dialog)
                }

                // Confirm does not close the dialog. It is dismissed only in restartGame, after a
                // successful switch, so on failure it stays open.
                dialog.autoDismiss = false
                dialog.onConfirm = {
                    confirmLanguageChange(lang, dialog)
                }

                ft?.add(dialog, "Change lang")
                ft?.commitAllowingStateLoss()
                // Running pending transactions now adds the dialog at once, so a quick second call
                // finds it by tag.
                activity?.supportFragmentManager?.executePendingTransactions()
            }
        } catch (ex: IllegalStateException) {
        }
    }

    private fun resetLanguageAndDismiss(dialog: InformDialog) {
        // Rebuilding the spinner selects PrefGame.currentLang again, which undoes the language the
        // user picked.
        updateLanguageSpinner()
        dialog.dismissSafely()
    }

    private fun confirmLanguageChange(
        lang: String, dialog: InformDialog
    ) {
        switchLang(lang) { restartGame(dialog) }
    }

    private fun restartGame(dialog: InformDialog) {
        // The dialog is dismissed right after starting the refresh, without waiting for
        // onRestartResult.
        SessionRefresher.refreshSession(onFinished = ::onRestartResult)
        dialog.dismissSafely()
    }

    private fun onRestartResult(refreshDone: Boolean) {
        //the result of the session refresh is not used here
    }

}
