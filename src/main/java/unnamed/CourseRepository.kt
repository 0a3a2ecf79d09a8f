package unnamed

import androidx.lifecycle.LiveData
import com.briletia.fzuhelper.model.db.RoomDB
import com.briletia.fzuhelper.model.db.bean.CourseBean
import com.briletia.fzuhelper.model.db.dao.CourseDao
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The timetable: Room's rows, and the imported ones refreshed from the academic system. */
class CourseRepository {
    /**
     * A getter, so each access asks RoomDB for its instance instead of holding a DAO.
     */
    private val dao: CourseDao
        get() {
            // Typed, so that Kotlin takes RoomDB's static field Companion and not its nested class.
            val room: RoomDB.Companion = RoomDB.Companion
            return room.getInstance().getCourseDao()
        }
    /**
     * Writes run here, not in a screen's scope, so they outlive the screen. With SupervisorJob,
     * one failed write doesn't cancel the others.
     */
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getCourseList(): LiveData<List<CourseBean>> = dao.getCourseListLiveData()

    suspend fun getCachedCourses(): List<CourseBean> = withContext(Dispatchers.IO) { dao.queryCourseBeanList() }

    fun save(course: CourseBean) {
        // Returns before the row is written.
        io.launch { dao.insertCourseBean(course) }
    }

    fun delete(course: CourseBean) {
        io.launch { dao.deleteCourseBean(course) }
    }

    /** Fetches the term at this index of the semester list (the current one when there is none) and shows it. */
    suspend fun refresh(semesterIndex: Int, onError: suspend (Throwable) -> Unit, onSuccess: () -> Unit) {
        // isLoading is cleared before either callback runs.
        AppSettings.isLoading = true
        try {
            // An index outside the list passes null.
            JwchRepository.fetchTimetable(AppSettings.getCourseList().getOrNull(semesterIndex))
        } catch (e: CancellationException) {
            // Cancellation is rethrown and never reported through onError.
            throw e
        } catch (e: Exception) {
            AppSettings.isLoading = false
            onError(e)
            // The return keeps onSuccess from running after an error.
            return
        }
        AppSettings.isLoading = false
        onSuccess()
    }
}
