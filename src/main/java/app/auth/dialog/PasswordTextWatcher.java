/*
 * Restyles the dialog's password field on every keystroke, setting the et_valid_bg background and
 * etValidText colour when the text qualifies and the et_bg background and colorBlack text
 * otherwise. The fragment's binding is looked up anew for each step, and onTextChanged is the only
 * callback that does anything.
 */
package app.auth.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import app.api.StringUtils;
import com.tortafen.sdk.R;
import viewbinding.RegLoginDialogBinding;

// Highlights the password field while its text has at least 6 characters and matches the password pattern.
public final class PasswordTextWatcher implements TextWatcher {
    public final AuthDialogFragment fragment;

    public PasswordTextWatcher(AuthDialogFragment authDialogFragment) {
        this.fragment = authDialogFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean valid = false;
        // Null text counts as length 0, and the && stops before the matcher runs, so null never
        // reaches NON_WORD_PATTERN. For example, a 5-character entry gets the default style
        // whatever the pattern says.
        if ((charSequence == null ? 0 : charSequence.length()) >= 6 && StringUtils.NON_WORD_PATTERN.matcher(charSequence).matches()) {
            valid = true;
        }
        if (valid) {
            AuthDialogFragment authDialogFragment = this.fragment;
            RegLoginDialogBinding regLoginDialogBinding = authDialogFragment.binding;
            // Only the binding is null-checked here. etPass is used directly, unlike the e-mail
            // watcher's extra field check.
            if (regLoginDialogBinding != null) {
                regLoginDialogBinding.etPass.setBackground(authDialogFragment.getResources().getDrawable(R.drawable.et_valid_bg, null));
            }
            AuthDialogFragment authDialogFragment2 = this.fragment;
            RegLoginDialogBinding regLoginDialogBinding2 = authDialogFragment2.binding;
            if (regLoginDialogBinding2 == null) {
                return;
            }
            regLoginDialogBinding2.etPass.setTextColor(authDialogFragment2.getResources().getColor(R.color.etValidText, null));
            return;
        }
        // Text that fails either test resets the field to the default style.
        AuthDialogFragment authDialogFragment3 = this.fragment;
        RegLoginDialogBinding regLoginDialogBinding3 = authDialogFragment3.binding;
        if (regLoginDialogBinding3 != null) {
            regLoginDialogBinding3.etPass.setBackground(authDialogFragment3.getResources().getDrawable(R.drawable.et_bg, null));
        }
        AuthDialogFragment authDialogFragment4 = this.fragment;
        RegLoginDialogBinding regLoginDialogBinding4 = authDialogFragment4.binding;
        if (regLoginDialogBinding4 == null) {
            return;
        }
        regLoginDialogBinding4.etPass.setTextColor(authDialogFragment4.getResources().getColor(R.color.colorBlack, null));
    }
}
