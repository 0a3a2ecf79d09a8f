package unnamed

import android.app.Activity
import android.content.Intent
import com.briletia.fzuhelper.main.model.bean.ImageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pictures from the app's backend by place type: 1 splash, 2 toolbox banner, 3 birthday splash.
 */
object SplashRepository {
    private const val PLACE_BANNER = 2

    /** The callback runs on the main thread, with null when the request fails. */
    fun loadSplash(placeType: Int, cb: (List<ImageBean>?) -> Unit): Job = AppScope.launch {
        // The account is read when the request runs. The result, or null, goes straight to the
        // callback.
        cb(backendData { images(placeType, AppSettings.getAccount()) })
    }

    /**
     * Banners use the same request with place type 2.
     */
    fun loadBanners(cb: (List<ImageBean>?) -> Unit): Job = loadSplash(PLACE_BANNER, cb)

    /** Fire-and-forget click count of picture [id]. */
    fun reportClick(id: String): Job = AppScope.launch(Dispatchers.IO) { backendData { click(id) } }
}

typealias BannerRepository = SplashRepository

/**
 * Opens the in-app link of a type-3 picture: an intent URI of this app
 * ("intent:#Intent;component=<package>/<activity>;end"). A link that does not parse or that no
 * screen of the app handles is ignored.
 */
object LinkRouter {
    fun open(activity: Activity, href: String) {
        // Any failure, such as a parse error or no matching activity, is only logged.
        runCatching {
            // setPackage limits the link to this app, whatever component it names.
            activity.startActivity(Intent.parseUri(href, Intent.URI_INTENT_SCHEME).setPackage(activity.packageName))
        }.onFailure { logD("LinkRouter cannot open $href: $it") }
    }
}

fun openDeepLink(activity: Activity, href: String) = LinkRouter.open(activity, href)
