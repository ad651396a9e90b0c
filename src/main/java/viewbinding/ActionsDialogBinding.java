/*
 * Builds typed references to the views in the dialog_actions layout, so callers reach the buttons,
 * texts and spinner through fields instead of repeated lookups. inflate creates the view tree from
 * that layout without attaching it to the parent. It then finds each required child by ID, wraps
 * the included header in a HeaderBinding, and hands everything to the constructor. getRoot returns
 * the RelativeLayout at the top of the tree, which rlMain also holds. If any required child is
 * absent, inflation stops with a NullPointerException that names the missing resource ID.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortafen.sdk.R;

public final class ActionsDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btAuth;

  @NonNull
  public final Button btBuy;

  @NonNull
  public final Button btCommunity;

  @NonNull
  public final Button btExitGame;

  @NonNull
  public final Button btServer;

  @NonNull
  public final Button btSupport;

  /**
   * Nested binding for the included header, built by HeaderBinding.bind from the view with ID
   * inHeader.
   */
  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final RelativeLayout rlInbox;

  /**
   * Holds the same object as rootView, because inflate fills both fields from the layout root.
   */
  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final Spinner spLangs;

  @NonNull
  public final TextView tvInbox;

  @NonNull
  public final TextView tvUnreadCount;

  @NonNull
  public final TextView tvVersion;

  public ActionsDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btAuth,
      @NonNull Button btBuy, @NonNull Button btCommunity, @NonNull Button btExitGame,
      @NonNull Button btServer, @NonNull Button btSupport, @NonNull HeaderBinding header,
      @NonNull RelativeLayout rlInbox, @NonNull RelativeLayout rlMain, @NonNull Spinner spLangs,
      @NonNull TextView tvInbox, @NonNull TextView tvUnreadCount, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btAuth = btAuth;
    this.btBuy = btBuy;
    this.btCommunity = btCommunity;
    this.btExitGame = btExitGame;
    this.btServer = btServer;
    this.btSupport = btSupport;
    this.header = header;
    this.rlInbox = rlInbox;
    this.rlMain = rlMain;
    this.spLangs = spLangs;
    this.tvInbox = tvInbox;
    this.tvUnreadCount = tvUnreadCount;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot set to false, parent only supplies layout parameters, and the caller must
    // add getRoot() to a container itself; a null parent gives none.
    View root = inflater.inflate(R.layout.dialog_actions, parent, false);
    // Tracks the ID of the lookup in progress, so that after a break it still identifies the view
    // that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // exception below.
    missingId: {
      id = R.id.btAuth;
      Button btAuth = ViewBindings.findChildViewById(root, id);
      if (btAuth == null) {
        break missingId;
      }

      id = R.id.btBuy;
      Button btBuy = ViewBindings.findChildViewById(root, id);
      if (btBuy == null) {
        break missingId;
      }

      id = R.id.btCommunity;
      Button btCommunity = ViewBindings.findChildViewById(root, id);
      if (btCommunity == null) {
        break missingId;
      }

      id = R.id.btExitGame;
      Button btExitGame = ViewBindings.findChildViewById(root, id);
      if (btExitGame == null) {
        break missingId;
      }

      id = R.id.btServer;
      Button btServer = ViewBindings.findChildViewById(root, id);
      if (btServer == null) {
        break missingId;
      }

      id = R.id.btSupport;
      Button btSupport = ViewBindings.findChildViewById(root, id);
      if (btSupport == null) {
        break missingId;
      }

      // If the layout has no glActions, inflate throws, so this view must stay in dialog_actions.
      id = R.id.glActions;
      GridLayout glActions = ViewBindings.findChildViewById(root, id);
      if (glActions == null) {
        break missingId;
      }

      id = R.id.inHeader;
      View inHeader = ViewBindings.findChildViewById(root, id);
      if (inHeader == null) {
        break missingId;
      }
      // bind runs its own lookups inside the header and throws for a missing close button or
      // title, reporting the header's IDs rather than this layout's.
      HeaderBinding binding_header = HeaderBinding.bind(inHeader);

      id = R.id.rlInbox;
      RelativeLayout rlInbox = ViewBindings.findChildViewById(root, id);
      if (rlInbox == null) {
        break missingId;
      }

      // No lookup is made here; the root itself is used, and the cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      RelativeLayout rlMain = (RelativeLayout) root;

      id = R.id.spLangs;
      Spinner spLangs = ViewBindings.findChildViewById(root, id);
      if (spLangs == null) {
        break missingId;
      }

      id = R.id.tvInbox;
      TextView tvInbox = ViewBindings.findChildViewById(root, id);
      if (tvInbox == null) {
        break missingId;
      }

      id = R.id.tvUnreadCount;
      TextView tvUnreadCount = ViewBindings.findChildViewById(root, id);
      if (tvUnreadCount == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(root, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActionsDialogBinding((RelativeLayout) root, btAuth, btBuy, btCommunity, btExitGame,
          btServer, btSupport, binding_header, rlInbox, rlMain, spLangs, tvInbox, tvUnreadCount,
          tvVersion);
    }
    // Example: if tvInbox is absent, id still equals R.id.tvInbox at the break, and
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
