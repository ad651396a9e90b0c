/*
 * Shows a titled message dialog with either Yes/No buttons or a single Ok button, and passes
 * button taps to callbacks that the caller supplies. Callers build it through createConfirmDialog,
 * which stores title, text and mode through FragmentArgumentDelegate; the callbacks and
 * autoDismiss are plain fields. onCreateView binds the inflated layout by hand into a
 * PromptDialogBinding. onViewCreated then fills the labels and message from the stored values and
 * wires the listeners, and onDestroyView drops the binding.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.ui.localize
import com.tortafen.sdk.R
import viewbinding.HeaderBinding
import viewbinding.PromptDialogBinding

internal class InformDialog : BaseDialogFragment() {
    private var _binding: PromptDialogBinding? = null
    /**
     * Throws if read outside the view lifecycle, before onCreateView sets _binding or after
     * onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * The callbacks are plain fields, not fragment arguments, so a recreated instance starts with
     * both set to null until the caller assigns them again.
     */
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    private var title: String by FragmentArgumentDelegate<String>()
    private var text: String by FragmentArgumentDelegate<String>()
    private var mode: Int by FragmentArgumentDelegate<Int>()

    // Auto dismiss
    var autoDismiss: Boolean = true

    private fun bindListeners() {
        // The close button always dismisses, whatever autoDismiss says, and reports as a cancel;
        // the two buttons below dismiss only when autoDismiss is true.
        binding.header.closeButton.setOnClickListener {
            onCancel?.invoke()
            dismissSafely()
        }

        binding.secondButton.setOnClickListener {
            onConfirm?.invoke()
            if (autoDismiss) {
                dismissSafely()
            }
        }

        // The first button is looked up as btNegative and shares onCancel with the close button.
        binding.firstButton.setOnClickListener {
            onCancel?.invoke()
            if (autoDismiss) {
                dismissSafely()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_inform, container, false)
        // id is updated before each lookup, so a missing view is named in the exception; for
        // example, if btPositive is absent the chain stops with id = R.id.btPositive.
        var id = R.id.btNegative
        val firstButton = ViewBindings.findChildViewById<Button>(view, id)
        if (firstButton != null) {
            id = R.id.btPositive
            val secondButton = ViewBindings.findChildViewById<Button>(view, id)
            if (secondButton != null) {
                id = R.id.inHeader
                val headerView = ViewBindings.findChildViewById<View>(view, id)
                if (headerView != null) {
                    val header = HeaderBinding.bind(headerView)
                    id = R.id.tvText
                    val textView = ViewBindings.findChildViewById<TextView>(view, id)
                    if (textView != null) {
                        val root = view as RelativeLayout
                        _binding = PromptDialogBinding(root, firstButton, secondButton, header, textView)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // mode is stored as the enum's Int value; first throws NoSuchElementException if no
        // DialogMode carries that value.
        val dialogMode = DialogMode.values().first { m -> m.value == mode }
        binding.run {

            when (dialogMode) {
                DialogMode.YesNo -> {
                    binding.firstButton.text = "No".localize()
                    binding.secondButton.text = "Yes".localize()
                }
                else -> {
                    binding.secondButton.text = "Ok"
                }
            }

            header.titleView.text = this@InformDialog.title
            textView.text =
                this@InformDialog.text

            // Only Ok mode hides the first button; any mode other than Ok and YesNo keeps it, with
            // whatever text the layout gives it.
            when (dialogMode) {
                DialogMode.Ok -> firstButton.visibility = View.GONE
                else -> {}
            }
        }

        bindListeners()
    }

    companion object {
        fun createConfirmDialog(
            title: String = "",
            text: String,
            mode: DialogMode = DialogMode.YesNo,
            autoDismiss: Boolean = true
        ): InformDialog {
            val args = Bundle()
            // arguments is assigned before the delegated properties are set, and autoDismiss is
            // then set on the instance as an ordinary field.
            val instance = InformDialog().apply {
                arguments = args

                this.title = title
                this.text = text
                this.mode = mode.value
            }

            instance.autoDismiss = autoDismiss
            return instance
        }
    }

}
