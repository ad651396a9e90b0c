/*
 * Restyles the password-confirmation field on every text change, giving it the valid background
 * and text color only while the typed text passes the checks and matches the password field.
 */
package app.auth.dialog

import android.text.Editable
import android.text.TextWatcher
import app.api.StringUtils
import com.tortafen.sdk.R

class PasswordConfirmWatcher(private val screen: AuthDialogFragment) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Valid needs at least six characters, the whole text matching
        // StringUtils.NON_WORD_PATTERN and equality with the current etPass text; a null text
        // counts as length zero, so it fails before matcher is called.
        val validPass = (text?.length ?: 0) >= 6 && StringUtils.NON_WORD_PATTERN.matcher(text).matches() && "$text" == "${screen.binding?.etPass?.text}"
        if (validPass) {
            screen.binding?.etPassConfirm?.background = screen.resources.getDrawable(R.drawable.et_valid_bg, null)
            screen.binding?.etPassConfirm?.setTextColor(screen.resources.getColor(R.color.etValidText, null))
        } else {
            screen.binding?.etPassConfirm?.background = screen.resources.getDrawable(R.drawable.et_bg, null)
            screen.binding?.etPassConfirm?.setTextColor(screen.resources.getColor(R.color.colorBlack, null))
        }
    }

    override fun afterTextChanged(editable: Editable?) {
    }
}
