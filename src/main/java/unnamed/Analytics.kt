package unnamed

import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.model.db.bean.UserStatistics
import com.briletia.fzuhelper.model.db.dao.UserStatisticsDao
import com.briletia.fzuhelper.model.network.dto.UserStatisticsDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Feature-usage counts: one UserStatistics row per account and feature key, whose size is the
 * number of uses; [flush] uploads the account's counts to the app's backend.
 */
object Analytics {
    private fun dao(): UserStatisticsDao {
        // Typed, so that Kotlin takes RoomDB's static field Companion and not its nested class.
        val room: RoomDB.Companion = RoomDB.Companion
        return room.getInstance().getUserStatisticsDao()
    }

    /**
     * The first use inserts a row with size 1.0. Later uses add 1 to it.
     */
    fun onEvent(key: String) {
        val dao = dao()
        val account = AppSettings.getAccount()
        val row = dao.queryUserStatistics(account, key)
        // An id of 0 lets Room assign the key.
        if (row == null) dao.insertUserStatistics(UserStatistics(0, account, key, 1.0, ""))
        else dao.updateUserStatistics(row.copy(size = row.size + 1))
    }

    fun report(key: String) = onEvent(key)

    fun track(key: String) = onEvent(key)

    /** Uploads the counts that the server keeps (the columns of UserStatisticsDto). */
    fun flush(): Job = AppScope.launch(Dispatchers.IO) {
        val account = AppSettings.getAccount()
        val counts = dao().queryAllUserStatistics()
            .filter { it.studentId == account }
            .associate { it.type to it.size.toInt() }
        // Features that have no row are sent as 0.
        fun count(key: String) = counts[key] ?: 0
        backendData {
            statistics(
                UserStatisticsDto(
                    UserStatisticsDto.Message(
                        account, 0, count("cjcx"), count("dwsy"), count("fdzs"), count("jxjt"), count("kjs"),
                        count("lnj"), count("lnj_count"), count("lnj_size"), count("kc"), count("xf")
                    )
                )
            )
        }
    }
}

typealias StatReporter = Analytics
typealias EventTracker = Analytics
