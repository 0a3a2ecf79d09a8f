package unnamed

import android.app.AlertDialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import com.briletia.fzuhelper.ui.dialog.view.DialogMode

/** The app's dialog. */
typealias AppDialog = AlertDialog

typealias PromptDialogBuilder = DialogBuilder

/**
 * A confirm dialog with a title and a message. Both naming styles are offered: `title(...)` and
 * `setTitle(...)`. The buttons close the dialog after their callback; a confirm or cancel callback
 * adds the cancel button. [onConfirmDismiss] runs only when the dialog closes without a button.
 */
class DialogBuilder(private val context: Context) {
    /**
     * The default is CENTER. Only BOTTOM_SELECT changes anything, by moving the window to the
     * bottom.
     */
    private var dialogMode = DialogMode.CENTER
    private var titleText: CharSequence? = null
    private var contentText: CharSequence? = null
    private var isCancelable = true
    private var confirmAction: ((AppDialog) -> Unit)? = null
    private var cancelAction: ((AppDialog) -> Unit)? = null
    private var dismissAction: (() -> Unit)? = null

    fun mode(mode: DialogMode) = apply { dialogMode = mode }
    fun title(title: CharSequence) = apply { titleText = title }
    fun message(message: CharSequence) = apply { contentText = message }
    fun content(content: CharSequence) = message(content)
    fun cancelable(cancelable: Boolean) = apply { isCancelable = cancelable }
    fun onConfirm(action: (AppDialog) -> Unit) = apply { confirmAction = action }
    fun onCancel(action: (AppDialog) -> Unit) = apply { cancelAction = action }
    fun onConfirmClick(action: (AppDialog) -> Unit) = onConfirm(action)
    fun onCancelClick(action: (AppDialog) -> Unit) = onCancel(action)
    fun onConfirmDismiss(action: () -> Unit) = apply { dismissAction = action }

    fun setMode(mode: DialogMode) = mode(mode)
    fun setTitle(title: CharSequence) = title(title)
    fun setMessage(message: CharSequence) = message(message)
    fun setContent(content: CharSequence) = message(content)
    fun setOnConfirm(action: (AppDialog) -> Unit) = onConfirm(action)

    fun build(): AppDialog {
        // Tracks whether a button closed the dialog, so that onConfirmDismiss runs only for other
        // closes, such as back or an outside tap.
        var byButton = false
        // lateinit because the button lambdas need the dialog, which exists only after create().
        // They run after it is set.
        lateinit var dialog: AppDialog
        val builder = AlertDialog.Builder(context)
            .setTitle(titleText)
            .setMessage(contentText)
            .setCancelable(isCancelable)
            .setPositiveButton("确定") { _, _ ->
                byButton = true
                // The confirm button is always present. With no action set, it just closes.
                confirmAction?.invoke(dialog)
            }
        // The cancel button appears only when some callback was set.
        if (confirmAction != null || cancelAction != null) {
            builder.setNegativeButton("取消") { _, _ ->
                byButton = true
                cancelAction?.invoke(dialog)
            }
        }
        dialog = builder.create()
        dialog.setOnShowListener {
            // Reset on each show, so a shown-again dialog doesn't keep the last close's flag.
            byButton = false
            // The message may carry ClickableSpans (links), which need this to be tapped.
            dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
        }
        // An AlertDialog button runs its listener before dismissing, so byButton is already set
        // here.
        dialog.setOnDismissListener { if (!byButton) dismissAction?.invoke() }
        // Only the window's gravity changes. The content is the same alert.
        if (dialogMode == DialogMode.BOTTOM_SELECT) dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }
}
