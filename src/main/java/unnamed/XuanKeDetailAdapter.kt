package unnamed

import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeBean
import com.briletia.fzuhelper.course.ui.other.JwchContainerActivity
import com.helper.west2ol.fzuhelper.R

/**
 * The teaching classes of one course in the selection screens, one row each: teacher, time and
 * place, seats left, then a bid (classes bought with points) or a check box, or for a class already
 * selected its points and a withdraw button. A bid or a tick marks the bean [XuanKeRepository.CHECKED]
 * with its points in `jifen` (submit sends only such beans) and reports the signed change of the
 * points spent, with whether the class is 必修.
 */
class XuanKeDetailAdapter(
    group: ArrayList<XuanKeBean>,
    private val onWithdraw: (XuanKeBean) -> Unit,
    private val onPointsChange: (Int, Boolean) -> Unit,
) : BaseListAdapter<XuanKeBean>(group) {

    /** False outside the selection period: nothing can be bid or ticked (withdraw stays). */
    var selectable = true

    /** The states the server gave, restored when a bid or tick is taken back. */
    private val firstStates = group.map { it.state }

    override fun getItemLayoutId() = R.layout.xuanke_detail_item

    override fun bind(holder: ViewHolder, position: Int, value: XuanKeBean) {
        (holder.findView(R.id.xk_teacher) as TextView).text =
            "${value.teacher}  ${value.xuefen}学分 / ${value.xueshi}学时"
        (holder.findView(R.id.xk_address) as TextView).text = value.address
        (holder.findView(R.id.xk_remain) as TextView).text = when {
            value.withdraw -> "已选，积分：${value.jifen}"
            value.isFull -> "已满（${value.limit}人）"
            else -> "余量：${value.remain}/${value.limit}"
        }
        holder.findView(R.id.xk_jxdg).setOnClickListener { JwchContainerActivity.launch(context, value.jxdgUrl, "教学大纲") }
        holder.findView(R.id.xk_skjh).setOnClickListener { JwchContainerActivity.launch(context, value.skjhUrl, "授课计划") }

        val withdraw = holder.findView(R.id.xk_withdraw) as Button
        withdraw.visibility = if (value.withdraw) View.VISIBLE else View.GONE
        withdraw.setOnClickListener { onWithdraw(value) }

        val bidding = value.buyWay == "积分"
        // A full class can be neither bid on nor ticked.
        val enabled = selectable && !value.isFull
        val checked = value.state == XuanKeRepository.CHECKED

        val check = holder.findView(R.id.xk_check) as CheckBox
        check.visibility = if (!value.withdraw && !bidding) View.VISIBLE else View.GONE
        check.isEnabled = enabled
        // Cleared before setting isChecked: otherwise a recycled view would report the new row's
        // state as a change to the old row's bean.
        check.setOnCheckedChangeListener(null)
        check.isChecked = checked
        // A tick counts whatever points the bean already holds in jifen.
        check.setOnCheckedChangeListener { _, isChecked -> choose(position, value, isChecked, value.jifen) }

        val points = holder.findView(R.id.xk_jifen) as EditText
        points.visibility = if (!value.withdraw && bidding) View.VISIBLE else View.GONE
        points.isEnabled = enabled
        (points.tag as TextWatcher?)?.let { points.removeTextChangedListener(it) }
        // The previous watcher, kept in tag, was removed just above, so this setText reports
        // nothing to the old row's bean.
        points.setText(if (checked) value.jifen.toString() else "")
        points.tag = points.doAfterTextChanged {
            // Empty or non-numeric text counts as 0, which takes the bid back: "30" bids 30 and ""
            // releases it.
            val jifen = it.toString().toIntOrNull() ?: 0
            choose(position, value, jifen > 0, jifen)
        }
    }

    /** Marks or unmarks a class with its points and reports how the points spent changed. */
    private fun choose(position: Int, bean: XuanKeBean, chosen: Boolean, jifen: Int) {
        // Only a CHECKED bean's points are already counted, so an unmarked bean contributes 0.
        val before = if (bean.state == XuanKeRepository.CHECKED) bean.jifen else 0
        // firstStates is indexed by position, so the list must keep the order it had at
        // construction.
        bean.state = if (chosen) XuanKeRepository.CHECKED else firstStates[position]
        bean.jifen = jifen
        // Bid 30, then change it to 20: before is 30, so this reports -10; clearing it then
        // reports -20.
        onPointsChange((if (chosen) jifen else 0) - before, bean.bx == "必修")
    }
}
