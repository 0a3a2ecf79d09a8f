package unnamed

import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.model.network.dto.CloudSettingsDto

/** Remote configuration from the app's backend, kept for the run after [refresh]. */
class SettingsManager private constructor() {
    /**
     * Volatile, so a refresh on one thread is seen by readers on others.
     */
    @Volatile
    private var cloudSettings = CloudSettingsDto()

    /** The last settings loaded, or the defaults before the first load. */
    fun getCloudSettings(): CloudSettingsDto = cloudSettings

    suspend fun refresh() {
        val code = installedVersionCode(MyApplication.getInstance())
        // A null result keeps the previous settings rather than falling back to the defaults.
        backendData { settings(code) }?.let { cloudSettings = it }
    }

    companion object {
        @JvmField
        val instance = SettingsManager()
    }
}
