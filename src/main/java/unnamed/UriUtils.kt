package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

object UriUtils {
    /** A file path for [uri]: the file itself, else a copy in the cache; null when it cannot be read. */
    fun getPath(ctx: Context, uri: Uri): String? {
        // A file URI is used directly and needs no copy.
        if (uri.scheme == "file") return uri.path
        val input = runCatching { ctx.contentResolver.openInputStream(uri) }.getOrNull() ?: return null
        // Each call writes a new timestamped file, and the copies stay in the cache.
        val file = File(ctx.cacheDir, "picked_" + System.currentTimeMillis())
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.absolutePath
    }
}
