package unnamed

import android.view.View
import android.widget.EditText
import com.briletia.fzuhelper.MyApplication
import java.io.File

object ViewUtils {
    fun gone(v: View) = v.gone()
    fun visible(v: View) = v.visible()
    fun hide(v: View) = v.gone()
    fun show(v: View) = v.visible()
    /**
     * The text is copied into a String, so later edits do not change it.
     */
    fun text(editText: EditText): String = editText.text.toString()
    fun textOf(editText: EditText): String = text(editText)
    /**
     * Rounded half up to whole pixels, as ScreenUtils.dp does.
     */
    fun dp(value: Float): Int = ScreenUtils.dp(value)

    /** Where timetable screenshots are written; null without external storage. */
    fun saveDirectory(): File? = MyApplication.instance.getExternalFilesDir("share")
}
