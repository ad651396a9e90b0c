/*
 * Shows a dialog that lets the user log in or register with e-mail and password, sign in through
 * social platform buttons, continue as a guest, or log out. onViewCreated connects the auth
 * object's loginCallback, then calls updateViews to set visibility, grid layout and localized
 * texts before attaching listeners and the language spinner. The current mode comes from
 * resolveMode, which combines the local mode field with PrefSession.loginState, so every mode
 * switch must be followed by updateViews. E-mail actions show the progress bar, get an AuthService
 * through AuthClient.requestApi and send a login or register request. Failures go to onAuthError
 * or onRequestError, and a non-null login result dismisses the dialog.
 */
package app.auth.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.Toast
import androidx.core.view.children
import app.auth.AuthClient
import app.auth.AuthService
import app.login.LoginPlatform
import app.login.LoginResult2
import app.dialog.BaseDialogFragment
import com.tortafen.sdk.R
import app.config.ConfigRegistry
import app.error.AppStateException
import app.api.setVisible as isVisible
import app.api.launchSafeWithErrorHandler
import app.error.ApiError2
import app.error.SdkException
import java.util.Locale
import app.language.LanguageAdapter
import merge.MergeDialogHelper
import tortafen.common.network.ApiError
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.request.RegisterRequest
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUI
import tortafen.octomobsdk.shared.PrefUser
import app.ui.DialogHelper
import app.ui.localize
import viewbinding.RegLoginDialogBinding

/**
 * The binding exists only between onCreateView and onDestroyView, and every view access goes
 * through binding?., so listener or network callbacks that arrive outside that window change
 * nothing on screen.
 */
class AuthDialogFragment : BaseDialogFragment() {

    /**
     * Code in the same module may assign this before the view is created; onViewCreated falls back
     * to the SDK instance's auth object only when it is still uninitialized.
     */
    internal lateinit var auth: Auth
    @JvmField
    internal var binding: RegLoginDialogBinding? = null
    /**
     * Only LOGIN and REGISTER are ever stored here; LOGOUT is never assigned but derived by
     * resolveMode from the session state.
     */
    private var mode = AuthMode.LOGIN

    companion object {
        internal const val DEFAULT_FLAG: Int = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val newBinding = RegLoginDialogBinding.inflate(inflater, container)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Clearing the callback after dropping the binding stops later login results from reaching
        // onLoginResult; the next onViewCreated installs it again.
        auth.loginCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        if (!::auth.isInitialized) {
            auth = TortaFen.getInstance()._auth
        }

        // onLoginResult hides the progress bar and dismisses the dialog when the result is
        // non-null.
        auth.loginCallback = { res -> onLoginResult(res) }

        updateViews()
        bindListeners()

        // With fewer than two supported languages the spinner is hidden and the early return skips
        // the adapter and listener setup; updateViews applies the same two-language test whenever
        // it runs again.
        if (PrefGame.supportedLangs.size < 2) {
            binding?.spLangs?.visibility = View.GONE
            return
        }

        binding?.spLangs?.adapter = LanguageAdapter(requireContext())
        // The listener is detached before the programmatic selection, so restoring the current
        // language does not fire LanguageSelectListener. indexOfFirst yields -1 when no item
        // matches PrefGame.currentLang.
        binding?.spLangs?.onItemSelectedListener = null
        binding?.spLangs?.setSelection(LanguageAdapter.getLanguageItems().indexOfFirst {
            it.countryCode.equals(PrefGame.currentLang, true)
        }, false)
        binding?.spLangs?.onItemSelectedListener = LanguageSelectListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        binding?.header?.closeButton?.setOnClickListener {
            onCloseClick(it)
        }
        binding?.btFb?.setOnClickListener {
            onFacebookClick(it)
        }
        binding?.btVK?.setOnClickListener {
            onVkClick(it)
        }
        binding?.btGoogle?.setOnClickListener {
            onGoogleClick(it)
        }
        binding?.btGooglePlay?.setOnClickListener {
            onGooglePlayClick(it)
        }
        binding?.btHuawei?.setOnClickListener {
            onHuaweiClick(it)
        }
        binding?.btRegister?.setOnClickListener {
            onSwitchToRegister(it)
        }
        binding?.btCreateAcc?.setOnClickListener {
            onCreateAccountClick(it)
        }
        binding?.btLogin?.setOnClickListener {
            onSubmitClick(it)
        }
        binding?.btLogOut?.setOnClickListener {
            onLogoutClick(it)
        }
        // The touch listener returns true for every event, so the button's own click detection
        // never runs; onGuestTouch calls performClick on ACTION_UP, and that is what reaches the
        // click listener set on the next line.
        binding?.btGuest?.setOnTouchListener { v, event ->
            onGuestTouch(v, event)
        }
        binding?.btGuest?.setOnClickListener {
            onGuestSignInClick(it)
        }
        binding?.tvForgotPassword?.setOnClickListener {
            onForgotPasswordClick(it)
        }
        binding?.tvForgotPassword?.setOnTouchListener { v, event ->
            onForgotTouch(v, event)
        }
        binding?.btHaveAcc?.setOnClickListener {
            onSwitchToLogin(it)
        }
        binding?.btHaveAcc?.setOnTouchListener { v, event ->
            onAlreadyAccountTouch(v, event)
        }
        binding?.tvAccount?.setOnClickListener {
            onCopyAccountClick(it)
        }
        binding?.etEmail?.addTextChangedListener(EmailTextWatcher(this))
        binding?.etPass?.addTextChangedListener(PasswordTextWatcher(this))
        binding?.etPassConfirm?.addTextChangedListener(PasswordConfirmWatcher(this))
        binding?.tvAgree?.setOnClickListener {
            onTermsClick(it)
        }
        binding?.tvVersion?.setOnLongClickListener { onDebugLongClick(it) }
    }

    internal fun updateViews() {
        // The spinner shows only in LOGIN or REGISTER with at least two languages, so it
        // disappears in LOGOUT mode.
        binding?.spLangs?.isVisible((resolveMode() == AuthMode.LOGIN || resolveMode() == AuthMode.REGISTER) && PrefGame.supportedLangs.size >= 2)
        binding?.btFb?.isVisible(PrefUI.showFBLoginButton)
        binding?.btGoogle?.isVisible(PrefUI.showGoogleLoginButton)
        binding?.btGooglePlay?.isVisible(PrefUI.showGooglePlayLoginButton)
        binding?.btVK?.isVisible(PrefUI.showVKLoginButton)
        binding?.btHuawei?.isVisible(PrefUI.showHWLoginButton)

        // Only the Facebook, Google, Google Play and VK flags are counted; the Huawei button is
        // shown or hidden above but is neither counted nor removed from the grid here.
        var visibleCount = 0
        if (PrefUI.showFBLoginButton) {
            visibleCount++
        } else {
            // Hidden buttons are removed from glSocials rather than only hidden, so the cell loop
            // below assigns positions only to the children still in the grid.
            binding?.glSocials?.removeView(binding?.btFb)
        }
        if (PrefUI.showGoogleLoginButton) {
            visibleCount++
        } else {
            binding?.glSocials?.removeView(binding?.btGoogle)
        }
        if (PrefUI.showGooglePlayLoginButton) {
            visibleCount++
        } else {
            binding?.glSocials?.removeView(binding?.btGooglePlay)
        }
        if (PrefUI.showVKLoginButton) {
            visibleCount++
        } else {
            binding?.glSocials?.removeView(binding?.btVK)
        }

        // One to three counted buttons use a four-column grid with the spacer shown; zero or all
        // four counted buttons fall to the else branch, a two-by-two grid with the spacer hidden.
        if (visibleCount in 1..3) {
            // Lay out the remaining social buttons in rows of four columns
            var row = 0
            var column = 0
            binding?.glSocials?.children?.forEach { view ->
                val lp = view.layoutParams as GridLayout.LayoutParams
                // The weight of 1f on both specs lets each cell take an equal share of spare space
                // in its row and column.
                lp.columnSpec = GridLayout.spec(column, 1, 1f)
                lp.rowSpec = GridLayout.spec(row, 1, 1f)
                column += 1
                // Wrapping after the fourth column means children one to four fill row 0, columns
                // 0 to 3, and a fifth child starts row 1 at column 0.
                if (column == 4) {
                    column = 0
                    row += 1
                }
            }
            binding?.glSocials?.requestLayout()
            binding?.glSocials?.columnCount = 4
            binding?.llSpacer?.visibility = View.VISIBLE
        } else {
            binding?.glSocials?.rowCount = 2
            binding?.glSocials?.columnCount = 2
            binding?.llSpacer?.visibility = View.GONE
        }

        bindTexts()

        // resolveMode returns a single mode, so exactly one of the full form (LOGIN or REGISTER)
        // and the short logged-in panel (LOGOUT) is visible.
        binding?.llFull?.isVisible(resolveMode() == AuthMode.LOGIN || resolveMode() == AuthMode.REGISTER)
        binding?.llShort?.isVisible(resolveMode() == AuthMode.LOGOUT)
        binding?.etPassConfirm?.isVisible(resolveMode() == AuthMode.REGISTER)
        // In REGISTER btCreateAcc takes the place of btLogin, and btHaveAcc replaces btRegister as
        // the way back to the login form.
        binding?.btLogin?.isVisible(resolveMode() != AuthMode.REGISTER)
        binding?.btCreateAcc?.isVisible(resolveMode() == AuthMode.REGISTER)
        binding?.btRegister?.isVisible(resolveMode() == AuthMode.LOGIN)
        binding?.btHaveAcc?.isVisible(resolveMode() == AuthMode.REGISTER)

        // The link appears only with a non-blank restore URL, which is what the non-null assertion
        // in onForgotPasswordClick depends on.
        binding?.tvForgotPassword?.isVisible(!PrefGame.passwordRestoreURL.isNullOrBlank())
        // The guest button is hidden once the session is already a guest session.
        binding?.btGuest?.isVisible(PrefSession.loginState != LoginState.GUEST)

        binding?.tvAccount?.text =
            "${"Account".localize()}: ${PrefSession.gameUserGUID}"
        binding?.tvAccount?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding?.tvLoggedBy?.text =
            "${"Logged in by:".localize()} ${PrefUser.platform}"

        // Lowercasing with Locale.ROOT keeps the publish type text independent of the device
        // locale, and "gms".first() contributes the single character g.
        binding?.tvVersion?.text =
            "TortaFen 1.7.45-${"gms".first()}-${PrefGame.publishType.toString().lowercase(Locale.ROOT)}"

        binding?.tvAuthSignIn?.text = when (resolveMode()) {
            AuthMode.LOGIN -> "or register with your e-mail".localize()
            else -> "or use your e-mail".localize()
        }

        binding?.tvAgree?.isVisible(!PrefGame.agreementURL.isNullOrBlank())
    }

    /**
     * REGISTER is kept whatever the session is; otherwise a GUEST or NONE login state gives LOGIN,
     * and any other login state gives LOGOUT, which shows the short panel with account details and
     * the log-out button.
     */
    private fun resolveMode(): AuthMode {
        if (mode == AuthMode.REGISTER) {
            return AuthMode.REGISTER
        }

        when {
            PrefSession.loginState != LoginState.GUEST && PrefSession.loginState != LoginState.NONE -> return AuthMode.LOGOUT
            PrefSession.loginState == LoginState.GUEST || PrefSession.loginState == LoginState.NONE -> return AuthMode.LOGIN
            else -> return AuthMode.LOGIN
        }
    }

    private fun bindTexts() {
        val dialogTitle = "Account login".localize()
        val emailHint = "Enter e-mail".localize()
        val passwordHint = "Enter password".localize()

        binding?.header?.titleView?.text = dialogTitle
        binding?.etEmail?.hint = emailHint
        binding?.etPass?.hint = passwordHint

        binding?.btLogOut?.text = "Log out".localize()
        binding?.btLogin?.text = "Log in".localize()
        binding?.btRegister?.text = "Create account".localize()
        binding?.btGuest?.text = "Sign in as a guest".localize()
        binding?.btGuest?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        binding?.tvForgotPassword?.text = "Forgot your password?".localize()
        binding?.tvForgotPassword?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        binding?.etPassConfirm?.hint = "Confirm password".localize()
        binding?.btHaveAcc?.text = "Already have an account?".localize()
        binding?.tvAuthBySocial?.text = "Log in with".localize()
        binding?.btCreateAcc?.text = "Create account".localize()

        // legalLine ends with the localized policy phrase, so indexOf finds where it begins and
        // the underline runs from there to the end; if the first localized part is 10 characters
        // long, the span covers index 11 onward and skips the joining space.
        binding?.tvAgree?.let { textView ->
            val legalLine = "By continuing, you accept".localize() + " " +
                "the Privacy Policy and End-User License Agreement".localize()
            val spannableString = SpannableString(legalLine)
            spannableString.setSpan(
                UnderlineSpan(),
                legalLine.indexOf("the Privacy Policy and End-User License Agreement".localize()),
                legalLine.length,
                0
            )
            textView.text = spannableString
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Make the dialog window focusable so its text fields can take keyboard input
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    private fun onCloseClick(view: View?) {
        dismissSafely()
    }

    /**
     * Each platform handler shows the progress bar before starting its login; onLoginResult hides
     * it when the auth object reports back through loginCallback.
     */
    private fun onFacebookClick(view: View?) {
        binding?.progressBar?.visibility = View.VISIBLE
        auth.authFb()
    }

    private fun onVkClick(view: View?) {
        binding?.progressBar?.visibility = View.VISIBLE
        auth.authVk()
    }

    private fun onGoogleClick(view: View?) {
        binding?.progressBar?.visibility = View.VISIBLE
        auth.authGoogle()
    }

    private fun onGooglePlayClick(view: View?) {
        binding?.progressBar?.visibility = View.VISIBLE
        auth.authGooglePlay()
    }

    private fun onHuaweiClick(view: View?) {
        binding?.progressBar?.visibility = View.VISIBLE

        // An AppStateException from startLogin is reported to the SDK as an auth failure with code
        // 0 and logged, instead of escaping the click handler.
        try {
            ConfigRegistry.startLogin(LoginPlatform.HUAWEI)
        } catch (e: AppStateException) {
            Log.e("TortaFen.Auth", "Huawei auth is not configured!")
            TortaFen.getInstance().onUserAuthFailure(SdkException("Huawei auth is not configured!", 0))
        }
    }

    private fun onSwitchToRegister(view: View?) {
        mode = AuthMode.REGISTER
        updateViews()
    }

    private fun onSwitchToLogin(view: View?) {
        mode = AuthMode.LOGIN
        updateViews()
    }

    /**
     * Guest sign-in and logout dismiss the dialog right after starting their action, without
     * waiting for a result.
     */
    private fun onGuestSignInClick(view: View?) {
        auth.ensureSession()
        dismissSafely()
    }

    private fun onLogoutClick(view: View?) {
        auth.confirmLogout()
        dismissSafely()
    }

    private fun onCreateAccountClick(view: View?) {
        createAccount()
    }

    private fun onSubmitClick(view: View?) {
        loginWithEmail(false)
    }

    private fun onForgotPasswordClick(view: View?) {
        // The link that triggers this is visible only when the URL is non-blank, so the assertion
        // holds for clicks coming from the dialog.
        val url = PrefGame.passwordRestoreURL!!
        context?.let { DialogHelper.openCustomTab(it, url) }
    }

    private fun onTermsClick(view: View?) {
        PrefGame.agreementURL?.let { url ->
            context?.let { DialogHelper.openCustomTab(it, url) }
        }
    }

    /**
     * Copies the session's user GUID as plain text under a localized label, confirms with a short
     * toast and logs the copied value.
     */
    private fun onCopyAccountClick(view: View?) {
        val clipboardManager =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "Account".localize(),
                PrefSession.gameUserGUID.toString()
            )
        )
        Toast.makeText(requireActivity(), "Copied", Toast.LENGTH_SHORT).show()
        Log.i(className, "Copied ${PrefSession.gameUserGUID}")
    }

    private fun onDebugLongClick(view: View?): Boolean {
        // Long-pressing the version text turns on PrefAnalytics.isDM. Returning true consumes the
        // long press.
        PrefAnalytics.isDM = true
        activity?.let {
            Toast.makeText(it, "Debug mode", Toast.LENGTH_SHORT).show()
        }
        return true
    }

    /**
     * The three touch handlers share one pattern: text turns white on press, then on release
     * performClick fires the click listener and the color returns to colorTextAction; returning
     * true consumes every event.
     */
    private fun onGuestTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                binding?.btGuest?.setTextColor(resources.getColor(R.color.colorWhite, null))
            }
            MotionEvent.ACTION_UP -> {
                view.performClick()
                binding?.btGuest?.setTextColor(resources.getColor(R.color.colorTextAction, null))
            }
            else -> {}
        }
        return true
    }

    private fun onForgotTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                binding?.tvForgotPassword?.setTextColor(resources.getColor(R.color.colorWhite, null))
            }
            MotionEvent.ACTION_UP -> {
                view.performClick()
                binding?.tvForgotPassword?.setTextColor(resources.getColor(R.color.colorTextAction, null))
            }
            else -> {}
        }
        return true
    }

    private fun onAlreadyAccountTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                binding?.btHaveAcc?.setTextColor(resources.getColor(R.color.colorWhite, null))
            }
            MotionEvent.ACTION_UP -> {
                view.performClick()
                binding?.btHaveAcc?.setTextColor(resources.getColor(R.color.colorTextAction, null))
            }
            else -> {}
        }
        return true
    }

    /**
     * Handles registration failures by hiding the progress bar and showing the error message as a
     * long toast, with an empty text when the message is null.
     */
    private fun onRequestError(error: ApiError2) {
        binding?.progressBar?.visibility = View.GONE
        showMessage(error.message ?: "")
    }

    private fun showMessage(message: String) {
        activity?.let {
            Toast.makeText(it, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles e-mail login failures: the merge conflict code opens the merge dialog whose answer
     * goes to onMergeResult, and every other code goes to the SDK's onUserAuthFailure.
     */
    private fun onAuthError(error: ApiError2) {
        binding?.progressBar?.visibility = View.GONE
        when (error.code) {
            ApiError.USER_MERGE_CONFLICT_CODE ->
                activity?.let { activityValue ->
                    MergeDialogHelper.showMergeDialog(activityValue) { merge ->
                        onMergeResult(merge)
                    }
                }
            else -> TortaFen.getInstance().onUserAuthFailure(error)
        }
    }

    private fun createAccount() {
        binding?.progressBar?.visibility = View.VISIBLE
        // The request is built inside the callback that receives the AuthService, so
        // sendRegistration reads the e-mail and password fields at the time that callback runs.
        AuthClient.requestApi("https://auth.") { client ->
            sendRegistration(client)
        }
    }

    private fun onLoginResult(result: LoginResult2?) {
        binding?.progressBar?.visibility = View.GONE
        // A null result only hides the progress bar and leaves the dialog open for another
        // attempt.
        result?.let {
            dismissSafely()
        }
    }

    private fun loginWithEmail(
        forceMerge: Boolean
    ) {
        binding?.progressBar?.visibility = View.VISIBLE
        AuthClient.requestApi("https://auth.") { client ->
            sendEmailLogin(
                forceMerge,
                client
            )
        }
    }

    /**
     * After a merge conflict, confirming in the merge dialog calls loginWithEmail(true), which
     * sends the same fields again with force set; declining does nothing further and the dialog
     * stays open.
     */
    private fun onMergeResult(ok: Boolean) {
        if (ok) {
            loginWithEmail(true)
        }
    }

    private fun sendEmailLogin(forceMerge: Boolean, tortaFenApi: AuthService) {
        val login = binding?.etEmail?.text.toString()
        val pass = binding?.etPass?.text.toString()
        val platform = PrefGame.getStoreName()
        // The same request type as registration carries the login credentials, with force taken
        // from forceMerge; success is handled by EmailLoginSuccess and errors by onAuthError.
        val credentialsRequest = RegisterRequest(
            password = pass,
            email = login,
            force = forceMerge
        )
        val gameId = PrefGame.gameBundle
        tortaFenApi.login(platform, credentialsRequest, gameId)
            .launchSafeWithErrorHandler(EmailLoginSuccess(this)) {
                onAuthError(it)
            }
    }

    private fun sendRegistration(tortaFenApi: AuthService) {
        val login = binding?.etEmail?.text.toString()
        val pass = binding?.etPass?.text.toString()
        // Registration sends no force flag and routes errors to onRequestError, so a failed
        // registration shows a toast rather than the merge dialog.
        val request = RegisterRequest(password = pass, email = login)
        tortaFenApi.register(PrefGame.getStoreName(), request, PrefGame.gameBundle)
            .launchSafeWithErrorHandler(EmailRegisterSuccess(this)) {
                onRequestError(it)
            }
    }
}
