package unnamed

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.briletia.fzuhelper.MyApplication
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object ImageSaver {
    /**
     * Saves [bitmap] to the gallery as [name], in the format of [mimeType] (PNG, else JPEG). Before
     * API 29 this needs the storage permission and throws "没有储存权限" without it. Blocking: call
     * it off the main thread.
     */
    fun save(bitmap: Bitmap, name: String, mimeType: String) {
        val context = MyApplication.instance
        val png = mimeType.endsWith("png")
        val fileName = name + if (png) ".png" else ".jpg"
        val write = { out: OutputStream ->
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, out)
        }
        if (Build.VERSION.SDK_INT >= 29) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw Exception("保存失败")
            context.contentResolver.openOutputStream(uri)!!.use { write(it) }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) throw Exception("没有储存权限")
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            val file = File(dir, fileName)
            FileOutputStream(file).use { write(it) }
            @Suppress("DEPRECATION")
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.absolutePath)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            })
        }
    }
}
