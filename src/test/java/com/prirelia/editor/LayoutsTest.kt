/*
 * Checks the view bindings and the recognition bar view on their own. One test inflates each of
 * the eleven bindings from an activity's inflater, so a layout lacking a required child makes bind
 * throw, and it checks the editor layout's starting state. The other test drives
 * RecognitionProgressView directly with RMS values and stop, and checks that RMS callbacks reach
 * the listener it was given. RecognitionListenerAdapter supplies empty callbacks, so a test
 * overrides only the ones it needs.
 */
package com.prirelia.editor

import android.os.Bundle
import android.speech.RecognitionListener
import android.view.LayoutInflater
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.prirelia.editor.CustomViews.RecognitionProgressView
import com.prirelia.editor.databinding.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // The inflater comes from a set-up TrialActivity, so layouts inflate with that activity as
        // their context.
        val inflater = Robolectric.buildActivity(TrialActivity::class.java).setup().get().layoutInflater
        val roots = listOf<View>(
            ActivityTrialBinding.inflate(inflater).root,
            AudioRecordFragmentBinding.inflate(inflater).root,
            DaynoteEditorAudioLayoutBinding.inflate(inflater).root,
            DaynoteEditorFragmentBinding.inflate(inflater).root,
            DaynoteEditorImageContainerBinding.inflate(inflater).root,
            DaynoteEditorImageToolsBinding.inflate(inflater).root,
            DaynoteEditorToolbarBinding.inflate(inflater).root,
            ToolbarColorItemLayoutBinding.inflate(inflater).root,
            EditorLayoutBinding.inflate(inflater).root,
            EdittextFormatBarBinding.inflate(inflater).root,
            PhotoChooserFragmentBinding.inflate(inflater).root,
        )
        assertEquals(11, roots.size)
        val editor = EditorLayoutBinding.inflate(inflater)
        // The body editor must be the first child of the content wrapper.
        assertEquals(editor.entryTextEt, editor.contentWrapper.getChildAt(0))
        // The image toolbar and the format bar both start hidden.
        assertTrue(editor.imageToolbarCard.root.visibility == View.GONE && editor.formatBar.root.visibility == View.GONE)
    }

    @Test
    fun recognitionBarsFollowTheRmsAndRestWhenStopped() {
        val view = RecognitionProgressView(RuntimeEnvironment.getApplication())
        view.setColors(intArrayOf(1, 2, 3))
        view.setBarMaxHeightsInDp(intArrayOf(20, 30, 40))
        val heard = arrayListOf<Float>()
        view.setRecognitionListener(object : RecognitionListenerAdapter() {
            override fun onRmsChanged(rmsdB: Float) { heard.add(rmsdB) }
        })
        view.play()
        // An RMS of 4 leaves each bar strictly between its minimum and maximum height, while 10
        // drives every bar to its maximum.
        view.onRmsChanged(4f)
        val half = view.bars.map { it.height }
        view.onRmsChanged(10f)
        assertEquals(view.bars.map { it.maxHeight }, view.bars.map { it.height })
        assertTrue(half.zip(view.bars).all { (h, bar) -> h > bar.minHeight && h < bar.maxHeight })
        // stop returns every bar to its minimum height.
        view.stop()
        assertEquals(view.bars.map { it.minHeight }, view.bars.map { it.height })
        // The listener given to the view receives both RMS values in order.
        assertEquals(listOf(4f, 10f), heard)
    }
}

/** A listener that ignores everything but what a test overrides. */
open class RecognitionListenerAdapter : RecognitionListener {
    /**
     * Each callback does nothing, so a subclass needs to override only the events it checks.
     */
    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onError(error: Int) {}
    override fun onResults(results: Bundle?) {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
