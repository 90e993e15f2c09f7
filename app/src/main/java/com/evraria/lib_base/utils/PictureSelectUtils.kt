package com.evraria.lib_base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evraria.module_permission.requestPermission
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File
import java.io.FileOutputStream

/**
 * The audio read permission of Android 13 and later.
 */
private const val READ_AUDIO = "android.permission.READ_MEDIA_AUDIO"

/**
 * The gallery for one file; it asks for its own permissions, and tip tells the user why.
 */
private fun FragmentActivity.selectOne(mimeType: Int, tip: String, callback: (ArrayList<LocalMedia>) -> Unit) {
    PictureSelector.create(this).openGallery(mimeType)
        .setImageEngine(ImageGlideUtils)
        .setSelectionMode(SelectModeConfig.SINGLE)
        .setPermissionDescriptionListener(object : OnPermissionDescriptionListener {
            // Shown when the selector asks for permissions; the tip appears as a long toast.
            override fun onPermissionDescription(fragment: Fragment, permissions: Array<String>) {
                Toast.makeText(fragment.requireContext(), tip, Toast.LENGTH_LONG).show()
            }

            override fun onDismiss(fragment: Fragment) {}
        })
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) = callback(result)

            // A cancel calls nothing, so the callback runs only when a file is chosen.
            override fun onCancel() {}
        })
}

fun FragmentActivity.selectAudio(callback: (ArrayList<LocalMedia>) -> Unit, tip: String) =
    selectOne(SelectMimeType.ofAudio(), tip, callback)

/**
 * One picture from the gallery, cropped to x:y around its centre; getCutPath() gives the crop.
 */
fun selectPicture(activity: FragmentActivity, callback: (ArrayList<LocalMedia>) -> Unit, tip: String, x: Int, y: Int) =
    activity.selectOne(SelectMimeType.ofImage(), tip) { result ->
        result.forEach { it.cutPath = crop(activity, it.realPath, x, y) }
        // Each result's cutPath is set before the callback, to the crop or to the original path.
        callback(result)
    }

private fun crop(context: Context, path: String, x: Int, y: Int): String {
    // An image that cannot be decoded keeps its original path in place of a crop.
    val source = BitmapFactory.decodeFile(path) ?: return path
    // The largest x:y rectangle that fits. At 1:1, a 4000x3000 image gives 3000x3000, 500 px in
    // from the left.
    val width = minOf(source.width, source.height * x / y)
    // Integer division rounds down: at 16:9, a 1000x1000 image gives 1000x562.
    val height = width * y / x
    // A millisecond name in the app cache keeps crops apart.
    val out = File(context.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg")
    FileOutputStream(out).use {
        Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }
    return out.absolutePath
}

/**
 * The device's audio files, after the storage permission; the callback gets an empty list when there is none.
 */
fun audioDataSource(fragment: Fragment, callback: (MutableList<LocalMedia>?) -> Unit, tip: String) {
    // Posted, so that the permission request does not run inside the fragment's own transaction.
    fragment.requireView().post {
        fragment.requireActivity().requestPermission(listOf(READ_AUDIO), tip) {
            // Album data, not obtainMediaData: that one never answers when there is no audio at all.
            PictureSelector.create(fragment).dataSource(SelectMimeType.ofAudio()).isPageStrategy(false)
                .obtainAlbumData { folders -> callback(folders.firstOrNull()?.data ?: mutableListOf()) }
        }
    }
}
