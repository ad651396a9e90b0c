/*
 * Builds typed references to the views in the dialog_reg_login layout: buttons, email and password
 * fields, layout containers, a progress bar, a language spinner and text labels. inflate creates
 * the view tree without attaching it. It looks up each required child by ID and wraps the included
 * header through HeaderBinding.bind. It fetches glSocials and llSpacer without checks, then passes
 * everything to the constructor. A missing required view ends inflation with a
 * NullPointerException naming its resource ID. glSocials and llSpacer may be null afterwards, so
 * code using them must test them first.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortafen.sdk.R;

public final class RegLoginDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btCreateAcc;

  @NonNull
  public final Button btFb;

  @NonNull
  public final Button btGoogle;

  @NonNull
  public final Button btGooglePlay;

  /**
   * Typed as TextView although named like a button, so only TextView members are available on it
   * without a cast.
   */
  @NonNull
  public final TextView btGuest;

  @NonNull
  public final TextView btHaveAcc;

  @NonNull
  public final Button btHuawei;

  @NonNull
  public final Button btLogOut;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final Button btRegister;

  @NonNull
  public final Button btVK;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPass;

  @NonNull
  public final EditText etPassConfirm;

  /**
   * Nullable because inflate stores whatever the lookup returns, which is null when the layout in
   * use has no glSocials.
   */
  @Nullable
  public final GridLayout glSocials;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final LinearLayout llFull;

  @NonNull
  public final LinearLayout llShort;

  /**
   * Nullable for the same reason as glSocials: it holds null when the layout has no llSpacer.
   */
  @Nullable
  public final LinearLayout llSpacer;

  /**
   * Filled from the view with ID pb, not from an ID matching the field name.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner spLangs;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvAuthBySocial;

  @NonNull
  public final TextView tvAuthSignIn;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvLoggedBy;

  @NonNull
  public final TextView tvVersion;

  public RegLoginDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btCreateAcc,
      @NonNull Button btFb, @NonNull Button btGoogle, @NonNull Button btGooglePlay,
      @NonNull TextView btGuest, @NonNull TextView btHaveAcc, @NonNull Button btHuawei,
      @NonNull Button btLogOut, @NonNull Button btLogin, @NonNull Button btRegister,
      @NonNull Button btVK, @NonNull EditText etEmail, @NonNull EditText etPass,
      @NonNull EditText etPassConfirm, @Nullable GridLayout glSocials, @NonNull HeaderBinding header,
      @NonNull LinearLayout llFull, @NonNull LinearLayout llShort, @Nullable LinearLayout llSpacer,
      @NonNull ProgressBar progressBar, @NonNull Spinner spLangs, @NonNull TextView tvAccount,
      @NonNull TextView tvAgree, @NonNull TextView tvAuthBySocial, @NonNull TextView tvAuthSignIn,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvLoggedBy,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btCreateAcc = btCreateAcc;
    this.btFb = btFb;
    this.btGoogle = btGoogle;
    this.btGooglePlay = btGooglePlay;
    this.btGuest = btGuest;
    this.btHaveAcc = btHaveAcc;
    this.btHuawei = btHuawei;
    this.btLogOut = btLogOut;
    this.btLogin = btLogin;
    this.btRegister = btRegister;
    this.btVK = btVK;
    this.etEmail = etEmail;
    this.etPass = etPass;
    this.etPassConfirm = etPassConfirm;
    this.glSocials = glSocials;
    this.header = header;
    this.llFull = llFull;
    this.llShort = llShort;
    this.llSpacer = llSpacer;
    this.progressBar = progressBar;
    this.spLangs = spLangs;
    this.tvAccount = tvAccount;
    this.tvAgree = tvAgree;
    this.tvAuthBySocial = tvAuthBySocial;
    this.tvAuthSignIn = tvAuthSignIn;
    this.tvForgotPassword = tvForgotPassword;
    this.tvLoggedBy = tvLoggedBy;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Stops at the first required view that is missing, so a layout lacking several reports only the
   * earliest one in this lookup sequence.
   */
  @NonNull
  public static RegLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout parameters; the caller must add
    // getRoot() to a container itself.
    View root = inflater.inflate(R.layout.dialog_reg_login, parent, false);
    // Holds the ID of the current required lookup, so the exception after a break names the view
    // that failed.
    int id;
    // Every failed required lookup breaks out of this block, skipping the return and reaching the
    // exception below.
    missingId: {
      id = R.id.btCreateAcc;
      Button btCreateAcc = ViewBindings.findChildViewById(root, id);
      if (btCreateAcc == null) {
        break missingId;
      }

      id = R.id.btFb;
      Button btFb = ViewBindings.findChildViewById(root, id);
      if (btFb == null) {
        break missingId;
      }

      id = R.id.btGoogle;
      Button btGoogle = ViewBindings.findChildViewById(root, id);
      if (btGoogle == null) {
        break missingId;
      }

      id = R.id.btGooglePlay;
      Button btGooglePlay = ViewBindings.findChildViewById(root, id);
      if (btGooglePlay == null) {
        break missingId;
      }

      id = R.id.btGuest;
      TextView btGuest = ViewBindings.findChildViewById(root, id);
      if (btGuest == null) {
        break missingId;
      }

      id = R.id.btHaveAcc;
      TextView btHaveAcc = ViewBindings.findChildViewById(root, id);
      if (btHaveAcc == null) {
        break missingId;
      }

      id = R.id.btHuawei;
      Button btHuawei = ViewBindings.findChildViewById(root, id);
      if (btHuawei == null) {
        break missingId;
      }

      id = R.id.btLogOut;
      Button btLogOut = ViewBindings.findChildViewById(root, id);
      if (btLogOut == null) {
        break missingId;
      }

      id = R.id.btLogin;
      Button btLogin = ViewBindings.findChildViewById(root, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.btRegister;
      Button btRegister = ViewBindings.findChildViewById(root, id);
      if (btRegister == null) {
        break missingId;
      }

      id = R.id.btVK;
      Button btVK = ViewBindings.findChildViewById(root, id);
      if (btVK == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(root, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPass;
      EditText etPass = ViewBindings.findChildViewById(root, id);
      if (etPass == null) {
        break missingId;
      }

      id = R.id.etPassConfirm;
      EditText etPassConfirm = ViewBindings.findChildViewById(root, id);
      if (etPassConfirm == null) {
        break missingId;
      }

      // Optional view, may be null.
      GridLayout glSocials = ViewBindings.findChildViewById(root, R.id.glSocials);

      // The optional lookups above pass their IDs directly and never set id, so a failure here
      // still reports inHeader correctly.
      id = R.id.inHeader;
      View inHeader = ViewBindings.findChildViewById(root, id);
      if (inHeader == null) {
        break missingId;
      }
      // bind throws on its own if the header lacks its close button or title, reporting the
      // header's IDs.
      HeaderBinding binding_header = HeaderBinding.bind(inHeader);

      id = R.id.llFull;
      LinearLayout llFull = ViewBindings.findChildViewById(root, id);
      if (llFull == null) {
        break missingId;
      }

      // Looked up but not kept in the binding.
      LinearLayout llLogin = ViewBindings.findChildViewById(root, R.id.llLogin);

      id = R.id.llShort;
      LinearLayout llShort = ViewBindings.findChildViewById(root, id);
      if (llShort == null) {
        break missingId;
      }

      // Optional view, may be null.
      LinearLayout llSpacer = ViewBindings.findChildViewById(root, R.id.llSpacer);

      // The lookup uses ID pb, so a missing progress bar is reported as pb.
      id = R.id.pb;
      ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spLangs;
      Spinner spLangs = ViewBindings.findChildViewById(root, id);
      if (spLangs == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(root, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(root, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvAuthBySocial;
      TextView tvAuthBySocial = ViewBindings.findChildViewById(root, id);
      if (tvAuthBySocial == null) {
        break missingId;
      }

      id = R.id.tvAuthSignIn;
      TextView tvAuthSignIn = ViewBindings.findChildViewById(root, id);
      if (tvAuthSignIn == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(root, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvLoggedBy;
      TextView tvLoggedBy = ViewBindings.findChildViewById(root, id);
      if (tvLoggedBy == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(root, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root is cast here, so a layout whose root is not a RelativeLayout fails with
      // ClassCastException only after every lookup has succeeded.
      return new RegLoginDialogBinding((RelativeLayout) root, btCreateAcc, btFb, btGoogle,
          btGooglePlay, btGuest, btHaveAcc, btHuawei, btLogOut, btLogin, btRegister, btVK, etEmail,
          etPass, etPassConfirm, glSocials, binding_header, llFull, llShort, llSpacer, progressBar,
          spLangs, tvAccount, tvAgree, tvAuthBySocial, tvAuthSignIn, tvForgotPassword, tvLoggedBy,
          tvVersion);
    }
    // Example: if etPass is absent, id still equals R.id.etPass at the break, and getResourceName
    // gives its package:type/name form for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
