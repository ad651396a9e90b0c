package com.woobest.crown.aru;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player. It is a FragmentActivity because the publisher SDK
 * registers with one (TortaFen.register). onCreate creates mUnityPlayer and shows it inside a
 * FrameLayout that fills the window, so subclasses can resize the player inside its parent and put
 * views behind or over it.
 */
public class UnityPlayerActivity extends FragmentActivity {

    /** Created in onCreate; the Unity engine refers to this field by name. */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        FrameLayout playerParent = new FrameLayout(this);
        playerParent.addView(mUnityPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(playerParent);
        mUnityPlayer.requestFocus();
    }

    /** The newest intent replaces the launch intent, so getIntent() returns what arrived last. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
