package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.helper.west2ol.fzuhelper.R

/**
 * Builds a dialog of one or more wheel columns over one item list (R.layout.gh: title, column row,
 * cancel/confirm). The result is the selected index of each column.
 */
class WeekPickerBuilder(private val activity: Activity) {
    private var title = ""
    private var layout = R.layout.gh
    private var columnCount = 1
    private var defaultIndex = 0
    private var resultListener: (IntArray) -> Unit = {}
    private var showListener: (Picker) -> Unit = {}

    fun setTitle(title: String) = apply { this.title = title }
    fun setLayout(layout: Int) = apply { this.layout = layout }
    fun setColumnCount(count: Int) = apply { this.columnCount = count }
    /**
     * Applied by the first setItems, and only if it is within the items.
     */
    fun setDefaultColumn(index: Int) = apply { this.defaultIndex = index }
    fun setResultListener(listener: (IntArray) -> Unit) = apply { this.resultListener = listener }
    fun setShowListener(listener: (Picker) -> Unit) = apply { this.showListener = listener }
    // the profile's gender picker (PickerBuilder.wheelCount) names these two so
    fun defaultIndex(index: Int) = setDefaultColumn(index)
    fun onConfirm(listener: (List<Int>) -> Unit) = setResultListener { listener(it.toList()) }

    fun build(): Picker = Picker(activity, title, layout, columnCount, defaultIndex, resultListener, showListener)

    class Picker internal constructor(
        activity: Activity,
        title: String,
        layout: Int,
        columnCount: Int,
        private val defaultIndex: Int,
        private val resultListener: (IntArray) -> Unit,
        private val showListener: (Picker) -> Unit,
    ) {
        // Inflated without a parent, since the dialog supplies one through setView.
        private val view: View = LayoutInflater.from(activity).inflate(layout, null)
        val columns: List<NumberPicker> = List(columnCount) { NumberPicker(activity) }
        val dialog: AlertDialog = AlertDialog.Builder(activity).setView(view).create()
        private var itemsSet = false

        init {
            view.findViewById<TextView>(R.id.picker_title).text = title
            val row = view.findViewById<LinearLayout>(R.id.picker_columns)
            columns.forEach {
                // Blocking descendants keeps the keyboard from opening on the wheel's edit field.
                it.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                // The wheels stop at the ends instead of wrapping around.
                it.wrapSelectorWheel = false
                // Zero width with weight 1 splits the row equally among the columns.
                row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            view.findViewById<Button>(R.id.picker_cancel).setOnClickListener { dialog.dismiss() }
            view.findViewById<Button>(R.id.picker_confirm).setOnClickListener {
                dialog.dismiss()
                // Dismisses first, then reports one index per column, read at confirm time.
                resultListener(IntArray(columns.size) { columns[it].value })
            }
        }

        /** Every column shows these items; the first call selects the default index. */
        fun setItems(items: List<String>) {
            columns.forEach {
                // Cleared first, because an array shorter than the new range would be rejected by
                // the picker.
                it.displayedValues = null
                it.minValue = 0
                // An empty list still gives one blank entry, with range 0..0.
                it.maxValue = maxOf(items.size - 1, 0)
                it.displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
                // Only the first call applies the default. Later calls keep the current value,
                // clamped to the new range by the picker.
                if (!itemsSet && defaultIndex in items.indices) it.value = defaultIndex
            }
            itemsSet = true
        }

        // Indices past the column count are ignored, and each one is clamped, so 9 on a 0..4 wheel
        // becomes 4.
        fun setSelection(selection: IntArray) {
            selection.forEachIndexed { i, index ->
                if (i < columns.size) columns[i].value = index.coerceIn(columns[i].minValue, columns[i].maxValue)
            }
        }

        fun show() {
            // The listener runs before the dialog shows, so it can still set the items or the
            // selection.
            showListener(this)
            dialog.show()
        }
    }
}
