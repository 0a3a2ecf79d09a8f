package unnamed

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The profile kept by the app's backend. The birthday has the server form "yyyy-MM-ddT00:00:00Z". */
data class Profile(
    val nickname: String,
    val signature: String,
    val gender: Boolean,
    val birthday: String,
    val phone: String,
    val email: String
)

/** The logged-in account's profile on the app's backend. */
object UserRemote {
    suspend fun getUserInfo(): Profile? = backendData { profile(AppSettings.getAccount()) }

    /** Re-reads the profile and stores the birthday's date part for the splash; throws on failure. */
    suspend fun refresh() {
        val profile = getUserInfo() ?: throw IOException("profile not loaded")
        // Keeps only the part before "T", so "yyyy-MM-ddT00:00:00Z" becomes "yyyy-MM-dd". A value
        // without "T" is kept whole.
        AppSettings.setBirthday(profile.birthday.substringBefore("T"))
    }

    suspend fun updateNickname(value: String): Boolean = update("nickname", value)

    suspend fun updateSignature(value: String): Boolean = update("signature", value)

    suspend fun updatePhone(value: String): Boolean = update("phone", value)

    suspend fun updateEmail(value: String): Boolean = update("email", value)

    /**
     * Sent as "true" for male and "false" otherwise.
     */
    suspend fun updateGender(male: Boolean): Boolean = update("gender", male.toString())

    suspend fun updateBirthday(iso: String): Boolean = update("birthday", iso)

    /** The avatar image, read whole, or null when there is none or it cannot be loaded. */
    suspend fun getAvatarStream(): InputStream? = withContext(Dispatchers.IO) {
        // The body is read fully into memory, so reading the stream needs no network.
        runCatching { ByteArrayInputStream(ApiClient.backendApi().avatar(AppSettings.getAccount()).bytes()) }.getOrNull()
    }

    private suspend fun update(field: String, value: String): Boolean = withContext(Dispatchers.IO) {
        // Only code 0 counts as saved; any exception is reported as false.
        runCatching { ApiClient.backendApi().updateProfile(AppSettings.getAccount(), field, value).code == 0 }
            .getOrDefault(false)
    }
}

typealias UserInfoRepository = UserRemote
typealias UserRepository = UserRemote
