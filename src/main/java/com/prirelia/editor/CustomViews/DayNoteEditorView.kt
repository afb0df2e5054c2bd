/*
 * EditText that lets the soft keyboard commit rich content, such as images, straight into the
 * editor. When an input connection is created, it advertises four image MIME types and wraps the
 * connection with a commit listener. Accepted content is passed as a URI and MIME type to the
 * listener registered through setKeyBoardInputCallbackListener. Content that arrives while no
 * listener is set is still accepted but goes nowhere.
 */
package com.prirelia.editor.CustomViews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.prirelia.editor.imageImplementationListener

class DayNoteEditorView : AppCompatEditText {

    /**
     * These are offered to the keyboard as acceptable types and checked again against each
     * committed item.
     */
    private val supportedMimeTypes = arrayOf(
        "image/png",
        "image/gif",
        "image/jpeg",
        "image/webp"
    )

    private var keyBoardInputCallbackListener: imageImplementationListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection {
        val ic = super.onCreateInputConnection(editorInfo)
        EditorInfoCompat.setContentMimeTypes(editorInfo, supportedMimeTypes)
        val callback =
            InputConnectionCompat.OnCommitContentListener { inputContentInfo: InputContentInfoCompat, flags, opts ->
                val lacksPermission = (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
                // When the keyboard passes the read-grant flag on API N_MR1 or later, read access
                // is requested first, and a failure rejects the content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && lacksPermission) {
                    try {
                        inputContentInfo.requestPermission()
                    } catch (e: Exception) {
                        return@OnCommitContentListener false
                    }
                }
                var supported = false
                // Testing stops once one type matches: a GIF description matches at the second
                // entry, and the later checks are skipped.
                for (mimeType in supportedMimeTypes) {
                    if (!supported) {
                        supported = inputContentInfo.description.hasMimeType(mimeType)
                    }
                }
                if (supported) {
                    keyBoardInputCallbackListener?.let {
                        // Only the first MIME type listed in the description is reported, even if
                        // a different entry is the one that matched.
                        it.imageImplemented(
                            inputContentInfo.contentUri,
                            inputContentInfo.description.getMimeType(0)
                        )
                    }
                    Log.d("MESAJLARIM", "On create Input Connection success")
                    return@OnCommitContentListener true
                } else {
                    return@OnCommitContentListener false
                }
            }
        return InputConnectionCompat.createWrapper(ic!!, editorInfo, callback)
    }

    fun setKeyBoardInputCallbackListener(keyBoardInputCallbackListener: imageImplementationListener) {
        this.keyBoardInputCallbackListener = keyBoardInputCallbackListener
    }

}
