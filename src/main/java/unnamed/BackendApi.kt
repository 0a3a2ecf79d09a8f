package unnamed

import com.briletia.fzuhelper.course.model.network.dto.w2.ValidateCodeResponseDto
import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.briletia.fzuhelper.main.model.bean.CommonResult
import com.briletia.fzuhelper.main.model.bean.ImageBean
import com.briletia.fzuhelper.main.model.bean.WeeklyDataBean
import com.briletia.fzuhelper.main.model.network.dto.w2.VersionBean
import com.briletia.fzuhelper.model.network.dto.CloudSettingsDto
import com.briletia.fzuhelper.model.network.dto.NewPushDto
import com.briletia.fzuhelper.model.network.dto.NewPushResDto
import com.briletia.fzuhelper.model.network.dto.UserStatisticsDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's own backend (w2). Replies are CommonResult envelopes with code 0 for success, except
 * the push calls (NewPushResDto) and the avatar (image bytes).
 */
interface BackendApi {
    /** Pictures of one place: 1 splash, 2 toolbox banner, 3 birthday splash. */
    @GET("w2/images")
    suspend fun images(@Query("place") placeType: Int, @Query("account") account: String): CommonResult<List<ImageBean>?>

    /**
     * The image id goes into the path, not the query.
     */
    @POST("w2/images/{id}/click")
    suspend fun click(@Path("id") id: String): CommonResult<Any?>

    /**
     * installedCode is the long version code from installedVersionCode.
     */
    @GET("w2/version")
    suspend fun version(@Query("code") installedCode: Long, @Query("beta") beta: Boolean): CommonResult<VersionBean?>

    @GET("w2/weekly")
    suspend fun weekly(@Query("account") account: String, @Query("week") week: Int): CommonResult<WeeklyDataBean?>

    @GET("w2/user")
    suspend fun profile(@Query("account") account: String): CommonResult<Profile?>

    @FormUrlEncoded
    @POST("w2/user")
    suspend fun updateProfile(
        @Query("account") account: String,
        @Field("field") field: String,
        @Field("value") value: String
    ): CommonResult<Any?>

    /**
     * A raw ResponseBody that the caller must close after reading.
     */
    @GET("w2/user/avatar")
    suspend fun avatar(@Query("account") account: String): ResponseBody

    /**
     * Not a CommonResult, so backendData cannot wrap these push calls.
     */
    @POST("w2/push/subscribe")
    suspend fun subscribe(@Query("device") device: String, @Body body: NewPushDto): NewPushResDto

    @POST("w2/push/unsubscribe")
    suspend fun unsubscribe(@Query("device") device: String, @Body body: NewPushDto): NewPushResDto

    /** Reports keys that were released (e.g. grades), so the server pushes them to their subscribers. */
    @POST("w2/push/notify")
    suspend fun notifyUpdates(@Query("device") device: String, @Body body: NewPushDto): NewPushResDto

    @POST("w2/statistics")
    suspend fun statistics(@Body body: UserStatisticsDto): CommonResult<Any?>

    @GET("w2/settings")
    suspend fun settings(@Query("code") installedCode: Long): CommonResult<CloudSettingsDto?>

    @GET("w2/annual")
    suspend fun annual(@Query("account") account: String): CommonResult<Boolean?>

    /**
     * Form-encoded like updateProfile; a and b go in the body.
     */
    @FormUrlEncoded
    @POST("w2/annual/click")
    suspend fun annualClick(@Query("account") account: String, @Field("a") a: Int, @Field("b") b: Int): CommonResult<Any?>

    /** Reads the digits of an academic-system captcha image (for the silent re-login). */
    @POST("w2/validate-code")
    suspend fun validateCode(@Body image: okhttp3.RequestBody): ValidateCodeResponseDto
}

/**
 * Runs one backend call on IO and gives its data, or null when the call fails or the server
 * answers with a non-zero code.
 */
suspend fun <T> backendData(call: suspend BackendApi.() -> CommonResult<T?>): T? = withContext(Dispatchers.IO) {
    // A network error, an HTTP error, a parse failure and a non-zero code all give null. So null
    // cannot be told apart from a success whose data is null.
    runCatching { ApiClient.backendApi().call() }.getOrNull()?.takeIf { it.code == 0 }?.data
}

/** The installed app's version code, which the backend compares its releases and features with. */
fun installedVersionCode(context: Context): Long =
    PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
