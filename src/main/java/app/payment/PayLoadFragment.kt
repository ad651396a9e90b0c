/*
 * Shows an untitled, non-cancelable dialog that holds only a progress spinner centred in a frame
 * built in code. onCreate sets the style and cancelability before the dialog window exists,
 * onCreateView builds the view tree, and onViewCreated clears the window background.
 */
package app.payment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.dialog.BaseDialogFragment

/**
 * Loading dialog (tag "PayLoad") shown while a store purchase is prepared; dismissed when the
 * transaction answer arrives or fails.
 */
class PayLoadFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before onCreateDialog builds the window, or the style is not
        // applied.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog)
        // Back and taps outside the dialog do not close it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = FrameLayout(inflater.context)
        val progressBar = ProgressBar(inflater.context)
        root.addView(
            progressBar,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a transparent window background, only the spinner shows over the activity.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
