package unnamed

import android.app.Activity
import android.view.View
import java.util.Calendar

/** The gender picker is the course tab's wheel picker (one column over the item list). */
typealias GenderPicker = WeekPickerBuilder.Picker

/**
 * The profile's pickers: title and layout, then wheelCount(n) goes on as the options picker
 * (WeekPickerBuilder) and useWheels() as the date picker.
 */
class PickerBuilder(private val activity: Activity) {
    private var title = ""
    private var layout = 0

    fun title(title: String) = apply { this.title = title }
    fun layout(layout: Int) = apply { this.layout = layout }

    fun wheelCount(count: Int) = WeekPickerBuilder(activity).setTitle(title).setLayout(layout).setColumnCount(count)

    fun useWheels() = DatePickerBuilder(activity, title, layout)
}

class DatePickerBuilder internal constructor(
    private val activity: Activity,
    private val title: String,
    private val layout: Int
) {
    private var visible = 0..2
    private var start: Calendar = Calendar.getInstance().apply { set(1900, 0, 1) }
    private var end: Calendar = Calendar.getInstance()
    private var listener: (Calendar) -> Unit = {}

    /** Shows the wheels first..last of year, month, day. */
    fun setVisibleItems(first: Int, last: Int) = apply { visible = first..last }
    fun range(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
    fun onPicked(listener: (Calendar) -> Unit) = apply { this.listener = listener }

    fun build() = DatePicker(activity, title, layout, visible, start, end, listener)
}

/** Year, month and day wheels (on the options picker's dialog); confirm hands the date, kept in range, to onPicked. */
class DatePicker internal constructor(
    activity: Activity,
    title: String,
    layout: Int,
    visible: IntRange,
    private val start: Calendar,
    private val end: Calendar,
    onPicked: (Calendar) -> Unit
) {
    private val picker = WeekPickerBuilder(activity).setTitle(title).setLayout(layout).setColumnCount(3)
        .setResultListener { onPicked(dateOf(it[0], it[1], it[2]).coerceIn(start, end)) }
        .build()
    private val year = picker.columns[0]
    private val month = picker.columns[1]
    private val day = picker.columns[2]

    init {
        year.minValue = start.get(Calendar.YEAR)
        year.maxValue = end.get(Calendar.YEAR)
        month.minValue = 1
        month.maxValue = 12
        day.minValue = 1
        picker.columns.forEachIndexed { i, wheel -> if (i !in visible) wheel.visibility = View.GONE }
        year.setOnValueChangedListener { _, _, _ -> fitDays() }
        month.setOnValueChangedListener { _, _, _ -> fitDays() }
        setDate(end)
    }

    fun setDate(date: Calendar) {
        val d = date.coerceIn(start, end)
        year.value = d.get(Calendar.YEAR)
        month.value = d.get(Calendar.MONTH) + 1
        fitDays()
        day.value = d.get(Calendar.DAY_OF_MONTH)
    }

    fun show() = picker.show()

    private fun fitDays() {
        day.maxValue = dateOf(year.value, month.value, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun dateOf(y: Int, m: Int, d: Int) = Calendar.getInstance().apply {
        clear()
        set(y, m - 1, d)
    }
}
