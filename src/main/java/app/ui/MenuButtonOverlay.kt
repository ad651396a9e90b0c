/*
 * Adds a floating menu button to a ViewGroup when the game preference allows it, inflating it from
 * a layout and sizing and placing it from stored preferences. A tap opens the SDK actions menu. A
 * long press hides the unread badge and shows a close control, whose click fades the button out
 * and hides it. The badge follows the inbox unread count through LiveData observed with the SDK's
 * activity as lifecycle owner. One AnimationSet is shared by the fade-in and the fade-out.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.chibatching.kotpref.livedata.asLiveData
import com.tortafen.sdk.R
import app.api.setVisible
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefInbox

fun ViewGroup.showMenuButton() {
    if (!PrefGame.showFloatingButton) {
        return
    }
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    val mMenuView =
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.menu_button,
            null
        )
    val display = (context.getSystemService(AppCompatActivity.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val size = Point()
    display.getSize(size)
    val screenWidth = size.x
    val screenHeight = size.y
    // Stored width and height are multiplied by the system display density to get pixels.
    val scale = Resources.getSystem().displayMetrics.density
    val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        (PrefGame.fbWidth * scale).toInt(), (PrefGame.fbHeight * scale).toInt()
    )
    mMenuView.layoutParams = params
    // The percentage marks the right edge, not the left: with width 1080, fbXPercent 90, fbWidth
    // 48 and density 2.0, x is 972 - 96 = 876; the y line does the same for the bottom edge.
    mMenuView.x = (screenWidth * PrefGame.fbXPercent / 100 - (PrefGame.fbWidth * scale).toInt()).toFloat()
    mMenuView.y = (screenHeight * PrefGame.fbYPercent / 100 - (PrefGame.fbHeight * scale).toInt()).toFloat()
    mMenuView.setOnClickListener { view: View? ->
        TortaFen.instance.showActionsMenu()
    }
    val tvUnreadCount = mMenuView.findViewById<TextView>(R.id.tvUnreadCount)!!
    val tvClose = mMenuView.findViewById<TextView>(R.id.tvClose)!!
    val animationSet = AnimationSet(false)
    mMenuView.setOnLongClickListener { view: View? ->
        tvUnreadCount.visibility = View.GONE
        tvClose?.let {
            tvClose.visibility = View.VISIBLE
        }
        true
    }
    tvClose.setOnClickListener { view: View? ->
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        fadeOut.interpolator = AccelerateInterpolator()
        fadeOut.startOffset = 100
        fadeOut.duration = 500
        // The fade-out joins the same set that already holds the fade-in.
        animationSet.addAnimation(fadeOut)
        mMenuView.animation = animationSet
        mMenuView.visibility = View.GONE
    }
    PrefInbox.asLiveData(PrefInbox::inboxUnreadCount).observe(TortaFen.instance.activity) { unreadCount ->
        updateUnreadCount(tvUnreadCount, unreadCount)
    }
    val fadeIn = AlphaAnimation(0.0f, 1.0f)
    fadeIn.interpolator = DecelerateInterpolator()
    fadeIn.duration = 1000
    animationSet.addAnimation(fadeIn)
    mMenuView.animation = animationSet
    addView(mMenuView)
}

/**
 * The badge shows only for counts above zero, but its text is set either way; a null count throws
 * at the !! check.
 */
private fun updateUnreadCount(tvUnreadCount: TextView, unreadCount: Int?) {
    var visible = false;
    tvUnreadCount?.let {
        visible = unreadCount!! > 0
        it.setVisible(visible)
    }
    tvUnreadCount.text = unreadCount.toString()
}
