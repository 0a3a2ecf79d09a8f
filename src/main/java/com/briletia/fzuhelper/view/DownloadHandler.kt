/*
 * Saves images that a WebView offers as downloads by decoding the URL's base64 payload to a bitmap
 * on the IO dispatcher and storing it through ImageSaver, named by the current epoch milliseconds,
 * then showing a success or error message.
 */
package com.briletia.fzuhelper.view

import android.graphics.BitmapFactory
import android.util.Base64
import android.webkit.DownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import unnamed.ImageSaver
import unnamed.launchCatching
import unnamed.show
import unnamed.showError

object DownloadHandler : DownloadListener {
    /**
     * The url is read as data:<type>;base64,<payload>, taking the segment after the first comma.
     * Only an error message equal to the storage-permission text gets the permission hint, and any
     * other message, including null, gets the generic failure text.
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // 这是base64格式的图片
        GlobalScope.launchCatching(Dispatchers.IO, block = {
            val base64 = url!!.split(",")[1]
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ImageSaver.save(bitmap, System.currentTimeMillis().toString(), mimetype!!)
            show("保存成功")
        }, onError = { e ->
            showError(
                when(e.message) {
                    "没有储存权限" -> "保存失败，请先授予储存权限"
                    else -> "保存失败"
                }
            )
        })
    }
}
