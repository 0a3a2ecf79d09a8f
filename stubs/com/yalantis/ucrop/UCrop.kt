// Stand-in for com.yalantis.ucrop.UCrop (uCrop, not served here): builds the request for
// UCropActivity, which crops the source image to the aspect ratio and writes it to the
// destination; the result comes back to onActivityResult with REQUEST_CROP.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri

class UCrop private constructor(source: Uri, destination: Uri) {
    private val cropIntent = Intent()
        .putExtra(EXTRA_INPUT_URI, source)
        .putExtra(EXTRA_OUTPUT_URI, destination)

    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x).putExtra(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun start(activity: Activity) {
        activity.startActivityForResult(cropIntent.setClass(activity, UCropActivity::class.java), REQUEST_CROP)
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96

        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_ERROR = "com.yalantis.ucrop.Error"

        @JvmStatic
        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        /** The cropped image's Uri from a RESULT_OK result, or null. */
        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
