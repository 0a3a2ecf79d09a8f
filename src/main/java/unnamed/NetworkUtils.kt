package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.briletia.fzuhelper.MyApplication

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val cm = MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
