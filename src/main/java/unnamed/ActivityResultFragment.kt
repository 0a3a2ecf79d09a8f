package unnamed

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A headless fragment that starts one activity for a result and hands the result to a callback.
 * [launch] is called before the fragment is added, so the intent is kept and started in onCreate.
 */
class ActivityResultFragment : Fragment() {
    /**
     * Cleared once started, so a recreated fragment does not start the activity again.
     */
    private var pending: Intent? = null
    private var callback: ((resultCode: Int, data: Intent?) -> Unit)? = null

    fun launch(intent: Intent, callback: (resultCode: Int, data: Intent?) -> Unit) {
        pending = intent
        this.callback = callback
    }

    fun startForResult(intent: Intent, callback: (resultCode: Int, data: Intent?) -> Unit) = launch(intent, callback)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs when the fragment is added, which is after launch has stored the intent.
        pending?.let { startActivityForResult(it, REQUEST_CODE) }
        pending = null
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE) callback?.invoke(resultCode, data)
    }

    companion object {
        private const val REQUEST_CODE = 0x5a
    }
}

typealias ResultFragment = ActivityResultFragment
