package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun loadUrl(iv: ImageView, url: String) {
        // Glide.with(view) ties the request to the view's host lifecycle. A later load into the
        // same view replaces this one.
        Glide.with(iv).load(url).into(iv)
    }

    fun loadRes(iv: ImageView, res: Int) {
        Glide.with(iv).load(res).into(iv)
    }
}

fun ImageView.loadImage(url: String) = ImageLoader.loadUrl(this, url)
