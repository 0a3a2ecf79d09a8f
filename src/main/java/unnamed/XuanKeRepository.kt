package unnamed

import com.briletia.fzuhelper.course.api.ApiException
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XiaoXuanKeInfo
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeBean
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Course selection on the academic system: term selection ("xqxk") and school electives ("xxk").
 * A class the student ticks (not yet selected) has `state` [CHECKED] and its bid in `jifen`.
 */
object XuanKeRepository {
    const val CHECKED = "选中"

    /** The term selection; null when there is none. Throws ApiException ("pingyi" when the teaching evaluation is not done). */
    suspend fun fetchInfo(): XuanKeInfo? = info { termXuanKe() }

    suspend fun getXiaoXuanKeInfo(): XiaoXuanKeInfo? = info { schoolXuanKe() }

    private suspend fun <T> info(request: suspend JwchApi.() -> JwchReply<T>): T? {
        val reply = JwchRepository.call(request)
        return when (reply.code) {
            // A 200 reply may still carry null data, meaning there is no selection.
            200 -> reply.data
            // The "pingyi: " prefix lets callers tell a missing teaching evaluation from other
            // failures.
            430 -> throw ApiException("pingyi: " + reply.info)
            else -> throw ApiException(reply.info)
        }
    }

    /** Selects the ticked classes: "选课成功", "选课失败，可能未评议", "未改动任何课程" or the server's reason. */
    suspend fun submit(beans: List<XuanKeBean>): String = withContext(Dispatchers.IO) {
        // Classes already selected are left out even if CHECKED, so only new picks are sent, each
        // with its bid.
        val choices = beans.filter { !it.withdraw && it.state == CHECKED }.map { ChoiceDto(it.code, it.jifen) }
        val reply = JwchRepository.call { submit(choices) }
        when (reply.code) {
            200 -> "选课成功"
            430 -> "选课失败，可能未评议"
            432 -> "未改动任何课程"
            else -> reply.info
        }
    }

    /**
     * Same as submit.
     */
    suspend fun commitCourses(beans: List<XuanKeBean>): String = submit(beans)

    /** Withdraws a selected class; type "xqxk" or "xxk". True when it is gone. */
    suspend fun withdraw(bean: XuanKeBean, type: String): Boolean =
        JwchRepository.call { withdraw(type, bean.code) }.code == 200

    /**
     * Same as withdraw.
     */
    suspend fun withdrawCourse(bean: XuanKeBean, type: String): Boolean = withdraw(bean, type)
}
