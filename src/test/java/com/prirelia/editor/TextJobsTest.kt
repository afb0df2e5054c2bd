/*
 * Robolectric tests for the editor's chain of text editors and media containers in the content
 * wrapper. They cover formatting through the shared format bar, inserting images and audio at the
 * caret, saving to savedContent and reading that content back into views, dictation, keyboard
 * image input, and parcelling of the data models. Media inserts finish off the main thread, so the
 * tests use waitFor, which polls while idling the main looper. savedContent is filled by the
 * save_entry menu action, and read_entry rebuilds the wrapper from the last save, so the order of
 * save and read calls decides what the screen shows.
 */
package com.prirelia.editor

import android.Manifest
import android.content.ClipDescription
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.speech.SpeechRecognizer
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import android.widget.TextView
import androidx.core.view.children
import com.prirelia.editor.CustomViews.AudioContainerLayout
import com.prirelia.editor.CustomViews.DayNoteEditorView
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.DataModels.*
import com.prirelia.editor.Enums.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** Polls the main looper until the condition holds (work that passes through Dispatchers.Default). */
fun waitFor(condition: () -> Boolean) {
    // Allows 10 seconds in total; check() throws an IllegalStateException with "timed out" once
    // that deadline passes.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        // Idling after each sleep runs whatever background work has posted to the main thread
        // since the last check.
        idle()
    }
}

/**
 * reified lets T::class.java be passed to getSpans, and the range 0 to length covers the whole
 * text.
 */
inline fun <reified T> Spanned.spansOf(): List<T> = getSpans(0, length, T::class.java).toList()

@RunWith(RobolectricTestRunner::class)
class TextJobsTest {

    @Test
    fun formatBarFormatsTheSelectionInAnyEditorOfTheChain() {
        val (_, editor) = startTrial()
        val body = editor.binding.entryTextEt
        val bar = editor.binding.formatBar
        body.setText("hello world")
        body.setSelection(0, 5)
        body.customSelectionActionModeCallback!!.onCreateActionMode(null, null)
        assertEquals(View.VISIBLE, bar.root.visibility)
        bar.boldIcon.performClick()
        idle()
        assertEquals(listOf(Typeface.BOLD), body.text!!.spansOf<StyleSpan>().map { it.style })
        bar.italicIcon.performClick() // no selection left: nothing changes
        idle()
        assertEquals(listOf(Typeface.BOLD), body.text!!.spansOf<StyleSpan>().map { it.style })
        // Selects "world"; the colour item at adapter position 1 is expected to apply
        // third_theme_primaryColor.
        body.setSelection(6, 11)
        bar.colorRv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.color_material_card)!!.performClick()
        idle()
        assertEquals(listOf(RuntimeEnvironment.getApplication().getColor(R.color.third_theme_primaryColor)),
            body.text!!.spansOf<ForegroundColorSpan>().map { it.foregroundColor })
        // Ending the action mode hides the format bar again.
        body.customSelectionActionModeCallback!!.onDestroyActionMode(null)
        assertEquals(View.GONE, bar.root.visibility)

        // With the caret at the end, the image is inserted after the body text.
        body.setSelection(body.length())
        editor.addMedia(arrayListOf(ImageInfo(1, 200f, 100f, uri = Uri.parse("file:///none.png"))))
        // The list growing to 3 shows that a new editor was added after the image.
        waitFor { editor.dayNoteEditorList.size == 3 }
        val added = editor.dayNoteEditorList.last()
        added.setText("after")
        added.setSelection(0, 5)
        // The new editor's callback drives the same format bar, so underline applies to that
        // editor.
        added.customSelectionActionModeCallback!!.onCreateActionMode(null, null)
        bar.underlineIcon.performClick()
        idle()
        assertEquals(1, added.text!!.spansOf<UnderlineSpan>().size)
    }

    @Test
    fun savedChainLoadsBackWithSpansMediaHintsAndFocus() {
        val (_, editor) = startTrial()
        val body = editor.binding.entryTextEt
        body.setText("Bold text")
        body.requestFocus()
        body.setSelection(0, 4)
        editor.binding.formatBar.boldIcon.performClick()
        idle()
        // Italic, underline and red are set directly over "text" (characters 5 to 9), while bold
        // came from the bar over "Bold".
        body.text!!.setSpan(StyleSpan(Typeface.ITALIC), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        body.text!!.setSpan(UnderlineSpan(), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        body.text!!.setSpan(ForegroundColorSpan(0xffff0000.toInt()), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        body.setSelection(body.length())
        val image = ImageInfo(1, 200f, 100f, uri = Uri.parse("file:///a.png"))
        editor.addMedia(arrayListOf(image))
        waitFor { editor.dayNoteEditorList.size == 3 }
        editor.dayNoteEditorList.last().setText("end")
        editor.dayNoteEditorList.last().setSelection(3)
        // The audio goes after "end", at the caret, and is followed by a new editor, which the
        // saved order Text, Audio, Text confirms.
        editor.implementIncomingAudio(AudioInfo(uri = Uri.parse("file:///v.3gp"), duration = 4))
        editor.dayNoteEditorList.last().setText("last words")
        editor.binding.entryToolbar.menu.performIdentifierAction(R.id.save_entry, 0)
        val saved = editor.savedContent
        assertEquals(listOf(ContentType.Text, ContentType.Image, ContentType.Text, ContentType.Audio, ContentType.Text),
            saved.map { it.contentType })
        // Bold is stored as HTML <b> markup inside the saved text.
        assertTrue(saved[0].theText!!.contains("<b>Bold</b>"))
        assertEquals(listOf(image), saved[1].theImageInfoList)

        // The wrapper is emptied so that reading must rebuild every view from the saved content.
        editor.binding.contentWrapper.removeAllViews()
        editor.binding.entryToolbar.menu.performIdentifierAction(R.id.read_entry, 0)
        idle()
        val chain = editor.binding.contentWrapper.children.toList()
        assertEquals(listOf(DayNoteEditorView::class, ImageContainerLayout::class, DayNoteEditorView::class,
            AudioContainerLayout::class, DayNoteEditorView::class), chain.map { it::class })
        val first = chain[0] as DayNoteEditorView
        val last = chain[4] as DayNoteEditorView
        val text = first.text!!
        fun covered(span: Any) = text.substring(text.getSpanStart(span), text.getSpanEnd(span))
        // Maps each style to the text it covers: bold on "Bold" (0 to 4) and italic on "text" (5
        // to 9).
        assertEquals(mapOf(Typeface.BOLD to "Bold", Typeface.ITALIC to "text"), text.spansOf<StyleSpan>().associate { it.style to covered(it) })
        assertEquals("text", covered(text.spansOf<UnderlineSpan>().single()))
        assertEquals(0xffff0000.toInt(), text.spansOf<ForegroundColorSpan>().single { covered(it) == "text" }.foregroundColor)
        // The first editor gets the write_your_diary hint, and the editors after it get
        // write_more.
        assertEquals(editor.getString(R.string.write_your_diary), first.hint)
        assertEquals(editor.getString(R.string.write_more), last.hint)
        // After reading, the last editor has the focus with its caret at the end of its text.
        assertTrue(last.hasFocus())
        assertEquals(last.text!!.length, last.selectionStart)
        // After reading, the list has one more entry than the three editors on screen.
        assertEquals(4, editor.dayNoteEditorList.size)
    }

    @Test
    fun eachContainerKeepsItsOwnMediaThroughInsertsAboveDeletesSaveAndRead() {
        val (_, editor) = startTrial()
        val wrapper = editor.binding.contentWrapper
        fun DayNoteEditorView.caretAt(caret: Int) = apply { requestFocus(); setSelection(caret) }
        // Adds one image with the given id at the current caret and waits until the number of
        // containers has grown.
        fun group(id: Int) = editor.imageContainers().size.let { before ->
            editor.addMedia(arrayListOf(ImageInfo(id, 100f, 50f, uri = Uri.parse("file:///$id.png"))))
            waitFor { editor.imageContainers().size > before }
        }
        /** Saves, and checks each container on screen against what was saved for it. */
        fun savedAsShown(): List<String> {
            editor.binding.entryToolbar.menu.performIdentifierAction(R.id.save_entry, 0)
            val saved = editor.savedContent.filter { it.contentType != ContentType.Text }
            val shown = wrapper.children.filter { it !is DayNoteEditorView }.toList()
            // Non-text saved entries and non-editor views must match one to one and in the same
            // order.
            assertEquals(shown.size, saved.size)
            return shown.zip(saved).map { (view, content) ->
                content.theImageInfoList?.let { infos ->
                    assertTrue(infos.all { view.findViewById<View>(it.imageViewId) != null })
                    infos.joinToString { "image ${it.id}" }
                } ?: content.theAudio!!.single().let {
                    // The shown duration must equal formatElapsedTime, for example 3 seconds gives
                    // "00:03".
                    assertEquals(DateUtils.formatElapsedTime(it.duration.toLong()),
                        view.findViewById<TextView>(R.id.audio_player_duration)!!.text.toString())
                    "audio ${it.duration}s"
                }
            }
        }
        val body = editor.binding.entryTextEt
        body.setText("alpha beta")
        body.caretAt(10)
        group(1)
        body.caretAt(0)
        // With the caret at 0, image 2 goes ahead of "alpha beta"; audio 2s, added later with the
        // caret at 10, lands between that text and image 1.
        group(2)
        editor.dayNoteEditorList.last().apply { setText("end") }.caretAt(3)
        editor.implementIncomingAudio(AudioInfo(uri = Uri.parse("file:///3.3gp"), duration = 3))
        body.caretAt(10)
        editor.implementIncomingAudio(AudioInfo(uri = Uri.parse("file:///2.3gp"), duration = 2))
        assertEquals(listOf("image 2", "audio 2s", "image 1", "audio 3s"), savedAsShown())

        // Clicking image 2 selects it, and imageDelete then removes its container.
        wrapper.findViewById<View>(editor.theImagesList[0].single().imageViewId)!!.performClick()
        editor.binding.imageToolbarCard.imageDelete.performClick()
        // After the delete, the editors on screen equal the list minus its first entry, so no
        // removed editor is left in the list.
        assertEquals(wrapper.children.filterIsInstance<DayNoteEditorView>().toList(), editor.dayNoteEditorList.drop(1))
        // Deletes the last audio container, the 3s one.
        wrapper.children.filterIsInstance<AudioContainerLayout>().last().findViewById<View>(R.id.delete_audio)!!.performClick()
        assertEquals(listOf("audio 2s", "image 1"), savedAsShown())

        // dictation while an image, not an editor, has the focus: the text goes to the last editor on screen
        wrapper.findViewById<View>(editor.theImagesList[0].single().imageViewId)!!.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the permission granted, the audio button starts speech recognition, and the shadow
        // recognizer then delivers "hello" as a result.
        editor.binding.entryCardToolbar.audio.performClick()
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("hello")) })
        idle()
        // The dictated word is appended with a trailing space to the last editor's "end".
        assertEquals("endhello ", wrapper.children.filterIsInstance<DayNoteEditorView>().last().text.toString())

        (wrapper.getChildAt(0) as DayNoteEditorView).caretAt(0)
        // Image 3 is added but not saved, so read_entry restores the last save and image 3 is
        // gone.
        group(3)
        editor.binding.entryToolbar.menu.performIdentifierAction(R.id.read_entry, 0)
        idle()
        assertEquals(listOf("audio 2s", "image 1"), savedAsShown())
    }

    @Test
    fun keyboardImagesOfTheFourTypesReachTheListener() {
        val view = DayNoteEditorView(RuntimeEnvironment.getApplication())
        val received = arrayListOf<String>()
        view.setKeyBoardInputCallbackListener(object : imageImplementationListener {
            override fun imageImplemented(uri: Uri, type: String) {
                received.add("$uri $type")
            }
        })
        // commitContent through this connection is how a keyboard inserts rich content.
        val connection = view.onCreateInputConnection(EditorInfo())
        listOf("image/png", "image/gif", "image/jpeg", "image/webp").forEach {
            assertTrue(connection.commitContent(InputContentInfo(Uri.parse("content://k/$it"), ClipDescription("i", arrayOf(it))), 0, null))
        }
        // A video MIME type is refused: commitContent returns false and the listener is not
        // called.
        assertFalse(connection.commitContent(InputContentInfo(Uri.parse("content://k/v"), ClipDescription("v", arrayOf("video/mp4"))), 0, null))
        assertEquals(listOf("content://k/image/png image/png", "content://k/image/gif image/gif",
            "content://k/image/jpeg image/jpeg", "content://k/image/webp image/webp"), received)
    }

    @Test
    fun dataModelsSurviveAParcel() {
        val uri = Uri.parse("file:///x.png")
        val audio = AudioInfo(1, uri, 30, 5, 2, true)
        val image = ImageInfo(2, 10f, 20f, 3, uri, true, 900L, true, 4)
        listOf(audio, image, ContentDataModel(ContentType.Image, "t", arrayListOf(image), arrayListOf(audio)),
            ImageDataModel(uri, 5, 6), editorBackgroundDM(3, true, true),
            entryDataModel(4, "title", arrayListOf("a"), arrayListOf(arrayListOf(ImageDataModel(null, 1, 2))))
        ).forEach { model ->
            val parcel = Parcel.obtain()
            // writeParcelable records the class as well as the data; setDataPosition(0) rewinds
            // the parcel so the read starts at the beginning.
            parcel.writeParcelable(model, 0)
            parcel.setDataPosition(0)
            // The check relies on each model's equals to compare the object read back with the
            // original.
            assertEquals(model, parcel.readParcelable<Parcelable>(model.javaClass.classLoader))
            parcel.recycle()
        }
    }
}
