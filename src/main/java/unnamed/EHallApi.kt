package unnamed

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

/** The unified-auth (CAS) login of the e-hall, and the e-hall's image upload (ApiClient.service()). */
interface EHallApi {
    /** The login form; with a live login it redirects to [service], the e-hall. */
    @GET("authserver/login")
    suspend fun loginPage(
        @Query("service") service: String = ApiClient.baseUrl(ApiClient.EHALL_URL)
    ): Response<ResponseBody>

    /**
     * Same path and service as loginPage, so a successful login redirects to the e-hall. With
     * Response, an HTTP error status returns instead of throwing, so callers check isSuccessful.
     */
    @FormUrlEncoded
    @POST("authserver/login")
    suspend fun postLogin(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("lt") lt: String,
        @Field("dllt") dllt: String,
        @Field("execution") execution: String,
        @Field("_eventId") eventId: String,
        @Field("rmShown") rmShown: String,
        @Query("service") service: String = ApiClient.baseUrl(ApiClient.EHALL_URL)
    ): Response<ResponseBody>

    @Multipart
    @POST
    suspend fun uploadImage(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>
    ): Response<ResponseBody>
}
