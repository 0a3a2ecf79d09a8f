package com.briletia.fzuhelper.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Crops a picture with uCrop into a new file of the app's files and hands uCrop's result
 * (UCrop.getOutput) back to its caller under UCrop.REQUEST_CROP (69).
 */
class ImageCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation uCrop has already been started; starting it again would open a second
        // crop.
        if (savedInstanceState != null) return
        val type = intent.getIntExtra(EXTRA_TYPE, 0)
        // intent.data is never null when started through start(). The timestamp gives each crop
        // its own file.
        UCrop.of(intent.data!!, Uri.fromFile(File(filesDir, "crop_${type}_${System.currentTimeMillis()}.jpg")))
            .withAspectRatio(intent.getFloatExtra(EXTRA_ASPECT, 1f), 1f)
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // uCrop's result code and data are passed on unchanged, whatever request code arrives.
        setResult(resultCode, data)
        finish()
    }

    companion object {
        private const val EXTRA_ASPECT = "aspect"
        private const val EXTRA_TYPE = "type"

        /** Crops [uri] to width:height = aspect:1; without a picture nothing starts. */
        fun start(activity: Activity, uri: Uri?, aspect: Float, type: Int) {
            uri ?: return
            activity.startActivityForResult(
                Intent(activity, ImageCropActivity::class.java).setData(uri)
                    .putExtra(EXTRA_ASPECT, aspect).putExtra(EXTRA_TYPE, type),
                UCrop.REQUEST_CROP
            )
        }
    }
}
