package unnamed

import androidx.exifinterface.media.ExifInterface

object ImageUtils {
    /** How far the picture at [path] must be turned to stand upright: 0, 90, 180 or 270. */
    fun getRotationDegree(path: String): Int =
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
}
