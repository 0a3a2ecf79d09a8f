// Stand-in for com.yalantis.ucrop.UCropActivity (uCrop, not served here). Instead of uCrop's
// interactive editor it crops at once: the largest centred rectangle of the requested aspect ratio
// (the whole image when none was asked for), written to the destination Uri as JPEG (PNG when the
// destination ends in .png). Result: RESULT_OK with UCrop.getOutput(data) = destination, or
// UCrop.RESULT_ERROR with the error.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI) ?: throw IOException("no source image")
            val destination = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI) ?: throw IOException("no destination")
            val image = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("cannot decode $source")
            val cropped = centreCrop(
                image,
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
            )
            val format = if (destination.toString().endsWith(".png", true)) Bitmap.CompressFormat.PNG
                else Bitmap.CompressFormat.JPEG
            openOutput(destination).use { cropped.compress(format, 90, it) }
            // Only the output Uri is returned; uCrop also returns the crop's aspect ratio, image
            // size and offset.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    private fun openOutput(uri: Uri): OutputStream =
        if (uri.scheme == "file") FileOutputStream(uri.path!!)
        else contentResolver.openOutputStream(uri) ?: throw IOException("cannot write $uri")

    private fun centreCrop(image: Bitmap, x: Float, y: Float): Bitmap {
        if (x <= 0f || y <= 0f) return image
        var width = image.width
        var height = (width * y / x).toInt()
        if (height > image.height) {
            height = image.height
            width = (height * x / y).toInt()
        }
        width = width.coerceIn(1, image.width)
        height = height.coerceIn(1, image.height)
        return Bitmap.createBitmap(image, (image.width - width) / 2, (image.height - height) / 2, width, height)
    }
}
