/*
 * Restyles the dialog's e-mail field on every keystroke, switching it between the valid style
 * (et_valid_bg background, etValidText colour) and the default style (et_bg background, colorBlack
 * text). All work happens in onTextChanged, and the other two TextWatcher callbacks are empty. The
 * watcher holds no view of its own and reaches the field through the AuthDialogFragment it was
 * built with.
 */
package app.auth.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.api.StringUtils;
import com.tortafen.sdk.R;
import viewbinding.RegLoginDialogBinding;

// Highlights the e-mail field while its text matches the e-mail pattern.
public final class EmailTextWatcher implements TextWatcher {
    public final AuthDialogFragment fragment;

    public EmailTextWatcher(AuthDialogFragment authDialogFragment) {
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
        EditText editText;
        EditText editText2;
        TextView textView;
        TextView textView2;
        // matches() requires the whole text to fit EMAIL_PATTERN, so text that only contains a
        // matching part takes the default branch.
        if (StringUtils.EMAIL_PATTERN.matcher(charSequence).matches()) {
            AuthDialogFragment authDialogFragment = this.fragment;
            RegLoginDialogBinding regLoginDialogBinding = authDialogFragment.binding;
            // Each style step re-reads fragment.binding and skips itself when the binding or
            // etEmail is null, so a change that arrives with no binding alters nothing.
            if (!(regLoginDialogBinding == null || (editText2 = regLoginDialogBinding.etEmail) == null)) {
                editText2.setBackground(authDialogFragment.getResources().getDrawable(R.drawable.et_valid_bg, null));
            }
            AuthDialogFragment authDialogFragment2 = this.fragment;
            RegLoginDialogBinding regLoginDialogBinding2 = authDialogFragment2.binding;
            if (regLoginDialogBinding2 == null || (editText = regLoginDialogBinding2.etEmail) == null) {
                // Returning here also keeps the valid branch from falling through into the
                // default-style steps below.
                return;
            }
            editText.setTextColor(authDialogFragment2.getResources().getColor(R.color.etValidText, null));
            return;
        }
        // Any non-matching text gets the et_bg background and colorBlack text, undoing a valid
        // style applied by an earlier keystroke.
        AuthDialogFragment authDialogFragment3 = this.fragment;
        RegLoginDialogBinding regLoginDialogBinding3 = authDialogFragment3.binding;
        if (!(regLoginDialogBinding3 == null || (textView2 = regLoginDialogBinding3.etEmail) == null)) {
            textView2.setBackground(authDialogFragment3.getResources().getDrawable(R.drawable.et_bg, null));
        }
        AuthDialogFragment authDialogFragment4 = this.fragment;
        RegLoginDialogBinding regLoginDialogBinding4 = authDialogFragment4.binding;
        if (regLoginDialogBinding4 != null && (textView = regLoginDialogBinding4.etEmail) != null) {
            textView.setTextColor(authDialogFragment4.getResources().getColor(R.color.colorBlack, null));
        }
    }
}
