package unnamed

import com.briletia.fzuhelper.main.model.bean.WeeklyDataBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Returns the launched Job, so a caller can cancel a request it no longer needs.
 */
object WeeklyDataApi {
    /**
     * The account's course and hour rank in [week] (whole weeks since the term start, as MainActivity
     * counts them); the callback runs on the main thread, with null on failure.
     */
    fun getWeeklyData(account: String, week: Int, cb: (WeeklyDataBean?) -> Unit): Job =
        AppScope.launch { cb(backendData { weekly(account, week) }) }
}
