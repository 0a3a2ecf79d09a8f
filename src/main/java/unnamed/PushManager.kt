package unnamed

import androidx.core.app.NotificationManagerCompat
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.model.network.dto.NewPushDto
import com.briletia.fzuhelper.model.network.dto.NewPushResDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Push through the app's backend: this device subscribes to grade keys
 * ("grade_YYYYTT_name_teacher") and is notified when one is released; keys released here are
 * reported so the other subscribers are notified.
 */
object PushManager {
    private const val PLATFORM = "android"

    val instance: PushManager get() = this

    /** Push is usable when the app may show notifications. */
    fun isEnabled(): Boolean = NotificationManagerCompat.from(MyApplication.getInstance()).areNotificationsEnabled()

    fun subscribe(tags: List<String>): Job = send { subscribe(AppSettings.getDeviceId(), NewPushDto("grade", tags, PLATFORM)) }

    fun cancel(tags: List<String>): Job = send { unsubscribe(AppSettings.getDeviceId(), NewPushDto("grade", tags, PLATFORM)) }

    fun notifyUpdates(type: String, keys: List<String>): Job =
        send { notifyUpdates(AppSettings.getDeviceId(), NewPushDto(type, keys, PLATFORM)) }

    fun isAvailable(): Boolean = isEnabled()

    fun sync(tags: List<String>): Job = subscribe(tags)

    fun schedule(tags: List<String>): Job = subscribe(tags)

    fun update(type: String, keys: List<String>): Job = notifyUpdates(type, keys)

    private fun send(call: suspend BackendApi.() -> NewPushResDto): Job = AppScope.launch(Dispatchers.IO) {
        runCatching { ApiClient.backendApi().call() }
            .onSuccess { logD("push ${it.code}: ${it.msg}") }
            .onFailure { logD("push failed: $it") }
    }
}

typealias SyncManager = PushManager
typealias ReminderScheduler = PushManager
typealias NotifyHelper = PushManager
typealias RecordRepository = PushManager
