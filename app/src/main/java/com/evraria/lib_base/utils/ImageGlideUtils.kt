/*
 * Routes PictureSelector's image loading through Glide. The selector gets this object as its image
 * engine, and the plain-load overrides all share glideLoad.
 */
package com.evraria.lib_base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

object ImageGlideUtils : ImageEngine {

    fun glideLoad(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    override fun loadImage(context: Context, url: String?, imageView: ImageView) = glideLoad(context, url, imageView)

    override fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int) {
        // Loads at the given width and height rather than at the view's measured size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) = glideLoad(context, url, imageView)

    override fun loadGridImage(context: Context, url: String?, imageView: ImageView) = glideLoad(context, url, imageView)

    override fun pauseRequests(context: Context) {
        // Stops and restarts the pending Glide requests scoped to this context.
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }
}
