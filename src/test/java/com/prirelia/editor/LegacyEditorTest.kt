/*
 * Robolectric tests that host a legacy editor fragment in a TrialActivity and drive its format bar
 * through the selection action-mode callbacks of its title and body fields. PremiumChoiceEditor
 * returns its constructor flag from isOnlyForPremium and logs every formatClicked name and every
 * alternativeAction call into calls, so a test can tell which path a click took. With the flag
 * false, format clicks add style spans. With it true, they call alternativeAction and add nothing.
 * The show helper commits the fragment synchronously, and each test idles the main looper after a
 * click before checking spans.
 */
package com.prirelia.editor

import android.graphics.Typeface
import android.net.Uri
import android.text.style.StyleSpan
import android.view.View
import com.prirelia.editor.EditorFragments.DayNoteLegacyBaseEditorFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An app's legacy editor: only the premium choice and the two span callbacks matter here. */
class PremiumChoiceEditor(private val premium: Boolean) : DayNoteLegacyBaseEditorFragment() {
    /**
     * Filled in call order with each clickName given to formatClicked and with "alternative" for
     * each alternativeAction call; tests compare the whole list, so both order and count matter.
     */
    val calls = arrayListOf<String>()
    override fun isOnlyForPremium() = premium
    /**
     * toInt is needed because 0xff000000 is a Long literal above Int.MAX_VALUE; the result is the
     * negative ARGB Int for opaque black, and the second entry is opaque red.
     */
    override fun getColorArrayForSpannable() = arrayOf(0xff000000.toInt(), 0xffff0000.toInt())
    override fun formatClicked(clickName: String) { calls.add(clickName) }
    override fun alternativeAction() { calls.add("alternative") }
    /**
     * The remaining overrides are empty, so photo, audio, navigation, sticker, font, save, read
     * and back actions do nothing in these tests.
     */
    override fun addPhoto(it: Uri) {}
    override fun detectedTextFromAudio(result: String) {}
    override fun navigateAudioRecordingFragment() {}
    override fun navigateTagEntryFragment() {}
    override fun navigateDrawingFragment() {}
    override fun navigateMediaChooser() {}
    override fun showStickers() {}
    override fun setTextFormat() {}
    override fun setFont(theTypeface: Typeface) {}
    override fun formatAllTextArea() {}
    override fun saveEntryIconClicked() {}
    override fun readEntryIconClicked() {}
    override fun backButtonClicked() {}
    override fun showTheImage(uri: Uri?) {}
}

@RunWith(RobolectricTestRunner::class)
class LegacyEditorTest {

    private fun show(editor: PremiumChoiceEditor): PremiumChoiceEditor {
        // setup() moves the activity to the resumed state, so a fragment can be added and its view
        // created at once.
        val activity = Robolectric.buildActivity(TrialActivity::class.java).setup().get()
        // commitNow runs the transaction synchronously, so the fragment's view and binding exist
        // when show returns; android.R.id.content is the activity's content root.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
        return editor
    }

    @Test
    fun titleAndBodyFormatThroughTheEditorsOwnHandler() {
        val editor = show(PremiumChoiceEditor(premium = false))
        val title = editor.binding.entryTitleEt
        title.setText("My day")
        title.setSelection(0, 2)
        // Calls the callback as the framework would when text is selected, passing null mode and
        // menu; the editor reports this through formatClicked as "itemEntryActionModeCreated", the
        // first entry expected in calls below.
        title.customSelectionActionModeCallback!!.onCreateActionMode(null, null)
        assertEquals(View.VISIBLE, editor.binding.formatBar.root.visibility)
        // With premium false, the pro marker on the format bar stays hidden.
        assertEquals(View.GONE, editor.binding.formatBar.proIdentifierForActionMode.visibility)
        editor.binding.formatBar.italicIcon.performClick()
        idle()
        // Exactly one StyleSpan must exist on the title, and it must be ITALIC, so the click went
        // through the editor's own span handling.
        assertEquals(listOf(Typeface.ITALIC), title.text!!.spansOf<StyleSpan>().map { it.style })
        assertEquals(listOf("itemEntryActionModeCreated", "ITALIC"), editor.calls)
    }

    @Test
    fun aViewMadeAgainFormatsThroughTheFormatBar() {
        val editor = show(PremiumChoiceEditor(premium = false))
        val manager = editor.parentFragmentManager
        // Detaching and re-attaching destroys the fragment's view and creates a new one, so the
        // binding used below points at fresh views whose callbacks must be wired again.
        manager.beginTransaction().detach(editor).commitNow()
        manager.beginTransaction().attach(editor).commitNow()
        val body = editor.binding.entryTextEt
        body.setText("again")
        body.setSelection(0, 5)
        body.customSelectionActionModeCallback!!.onCreateActionMode(null, null)
        assertEquals(View.VISIBLE, editor.binding.formatBar.root.visibility)
        editor.binding.formatBar.boldIcon.performClick()
        idle()
        assertEquals(listOf(Typeface.BOLD), body.text!!.spansOf<StyleSpan>().map { it.style })
    }

    @Test
    fun premiumOnlyFormattingCallsTheAlternativeAndAddsNoSpan() {
        val editor = show(PremiumChoiceEditor(premium = true))
        val body = editor.binding.entryTextEt
        body.setText("text")
        body.setSelection(0, 4)
        // In premium mode the pro marker is visible even though no action mode has been started in
        // this test.
        assertEquals(View.VISIBLE, editor.binding.formatBar.proIdentifierForActionMode.visibility)
        editor.binding.formatBar.boldIcon.performClick()
        editor.binding.formatBar.underlineIcon.performClick()
        idle()
        // spansOf<Any> also returns spans the EditText adds by itself, so only style and underline
        // spans are counted.
        assertEquals(0, body.text!!.spansOf<Any>().count { it is StyleSpan || it is android.text.style.UnderlineSpan })
        // Both clicks went to alternativeAction and none to formatClicked.
        assertEquals(listOf("alternative", "alternative"), editor.calls)
    }
}
