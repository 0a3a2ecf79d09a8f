package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import java.io.File

/** The avatar's pictures: view one large, pick one from the gallery (request 11), take one (request 10). */
object ImagePicker {
    /**
     * These codes tell the results apart in onActivityResult, so they must differ from the host
     * activity's other request codes.
     */
    const val REQUEST_CAMERA = 10
    const val REQUEST_GALLERY = 11
    /**
     * This must equal the FileProvider's declared authority. Otherwise getUriForFile throws, and
     * it returns null below.
     */
    private const val AUTHORITY = "com.helper.west2ol.fzuhelper.fileProvider"

    /** Shows paths[index] full screen over the small picture [from]; a tap closes it. */
    fun preview(activity: Activity, paths: Array<String>, index: Int, from: ImageView) {
        val image = ImageView(activity).apply { setBackgroundColor(Color.BLACK) }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply { setContentView(image) }
        image.setOnClickListener { dialog.dismiss() }
        // The small picture's drawable shows until the full one loads. index must lie within
        // paths.
        Glide.with(activity).load(paths[index]).placeholder(from.drawable).into(image)
        dialog.show()
    }

    /**
     * The picked image's URI arrives in onActivityResult under REQUEST_GALLERY.
     */
    fun pickFromGallery(activity: Activity) = activity.startActivityForResult(
        Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
        REQUEST_GALLERY
    )

    /** A new file for the camera's photo, in the cache the FileProvider shares; null if it cannot be made. */
    fun createTempFile(context: Context): File? =
        runCatching { File.createTempFile("camera_", ".jpg", context.externalCacheDir ?: context.cacheDir) }.getOrNull()

    /**
     * Null when the file lies outside the provider's shared paths or the authority doesn't match.
     */
    fun getUriForFile(file: File, context: Context): Uri? =
        runCatching { FileProvider.getUriForFile(context, AUTHORITY, file) }.getOrNull()

    /** Takes a photo into [uri]; its result (request 10) goes on to the crop. */
    fun startCrop(activity: Activity, uri: Uri) = activity.startActivityForResult(
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
        REQUEST_CAMERA
    )
}
