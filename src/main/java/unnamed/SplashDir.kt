package unnamed

import com.briletia.fzuhelper.MyApplication
import java.io.File

/** The folder of the downloaded splash pictures. */
fun getSplashDir(): File = File(MyApplication.instance.filesDir, "splash").apply { mkdirs() }
