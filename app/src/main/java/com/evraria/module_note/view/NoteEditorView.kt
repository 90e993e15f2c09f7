/*
 * A scrolling note editor with a single-line title field above a vertical body of text fields,
 * picture views and audio labels. Pictures and audio carry a Media tag, which is how getContent,
 * texts and media tell them apart from text fields. Each field records itself in latestFocusView
 * when it gains focus, and the user's inserts land after that field. getContent writes JSON:
 * "text" joins the non-blank texts and the "[media:N]" markers with "|", and "spans" lists each
 * media item's type, path and size in the same order. init always starts the body with one empty
 * field, which setFirstEditor fills and removeFirstEditor drops.
 */
package com.evraria.module_note.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import com.evraria.lib_base.utils.ImageGlideUtils
import com.evraria.module_note.utils.DateUtil
import com.evraria.module_note.utils.TextUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * A note's title field above its body: text fields, pictures and audio blocks, in order.
 */
class NoteEditorView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private val titleView = EditText(context).apply {
        hint = "标题"
        isSingleLine = true
    }
    private val body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var latestFocusView: View? = null
    private var mOnAudioPlayInterface: OnAudioPlayInterface? = null

    /**
     * size is the file's length in bytes for a picture and the duration in ms for audio; both are
     * written as "file_size".
     */
    private class Media(val type: String, val path: String, val size: Long)

    interface OnAudioPlayInterface {
        /**
         * Called with the label's path and duration when an audio label is clicked; without a
         * listener the click does nothing.
         */
        fun onPaly(path: String, duration: Long)
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(body)
        })
        watchFocus(titleView)
        body.addView(editor(""))
    }

    private fun editor(text: String) = EditText(context).apply {
        setText(text)
        hint = "正文"
        background = null
        watchFocus(this)
    }

    private fun watchFocus(view: View) {
        // Only focus gains are recorded, so latestFocusView still points at a field after that
        // field loses focus.
        view.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) latestFocusView = v }
    }

    fun setTitle(title: String?) = titleView.setText(title)

    fun getTitle() = titleView.text.toString()

    /**
     * True when the title was the last field to gain focus, even if it has lost focus since.
     */
    fun isEdiTitle() = latestFocusView === titleView

    fun getLatestFocusView() = latestFocusView

    fun setmOnAudioPlayInterface(listener: OnAudioPlayInterface) {
        mOnAudioPlayInterface = listener
    }

    /**
     * Sets the text of the body's first child, which init creates as an empty field.
     */
    fun setFirstEditor(text: String) = (body.getChildAt(0) as EditText).setText(text)

    fun removeFirstEditor() = body.removeViewAt(0)

    fun setBodyText(text: String) = body.addView(editor(text))

    fun setBodyPicture(path: String, insert: Boolean) {
        val image = ImageView(context).apply {
            adjustViewBounds = true
            // File.length() is 0 for a missing file.
            tag = Media("picture", path, File(path).length())
        }
        ImageGlideUtils.glideLoad(context, path, image)
        addMedia(image, insert)
    }

    fun setBodyAudio(path: String, duration: Long, insert: Boolean) {
        val audio = TextView(context).apply {
            text = "语音 " + DateUtil.toTime(duration)
            tag = Media("audio", path, duration)
            setOnClickListener { mOnAudioPlayInterface?.onPaly(path, duration) }
        }
        addMedia(audio, insert)
    }

    /**
     * Loading appends; the user's insert goes after the field last focused (else at the end),
     * followed by a new text field that takes the focus.
     */
    private fun addMedia(view: View, insert: Boolean) {
        if (!insert) {
            body.addView(view)
            return
        }
        // indexOfChild gives -1 when the title or nothing was focused, since neither is in the
        // body, so the insert is appended. Example: with body [text, picture, text] and focus on
        // the first text, the new item goes to 1, its new field to 2, and the old picture moves to
        // 3.
        val focused = body.indexOfChild(latestFocusView)
        val at = if (focused < 0) body.childCount else focused + 1
        body.addView(view, at)
        body.addView(editor(""), at + 1)
        // The new empty field takes focus, so the next insert goes after it.
        body.getChildAt(at + 1).requestFocus()
    }

    /**
     * Untagged children are cast to EditText; blank fields are dropped.
     */
    private fun texts() = body.children.filter { it.tag !is Media }.map { (it as EditText).text.toString() }.filter { it.isNotBlank() }

    private fun media() = body.children.mapNotNull { it.tag as? Media }

    fun getContent(): String {
        val text = mutableListOf<String>()
        val spans = JSONArray()
        // Example: "开头", a picture, an empty field and an audio give text "开头|[media:0]|[media:1]"
        // and spans picture then audio; the blank field leaves no segment.
        body.children.forEach { child ->
            val media = child.tag as? Media
            if (media == null) {
                (child as EditText).text.toString().takeIf { it.isNotBlank() }?.let { text += it }
            } else {
                // The index is read before put, so N equals the item's position in spans.
                text += TextUtil.mediaSegment(spans.length())
                spans.put(JSONObject().put("file_type", media.type).put("file_path", media.path).put("file_size", media.size))
            }
        }
        return JSONObject().put("text", text.joinToString("|")).put("spans", spans).toString()
    }

    /**
     * Text of the first non-blank text field, or "" if there is none.
     */
    fun getSummaryText() = texts().firstOrNull() ?: ""

    /**
     * Path of the first picture in the body, or "" if there is none.
     */
    fun getSummaryPictureUrl() = media().firstOrNull { it.type == "picture" }?.path ?: ""
}
