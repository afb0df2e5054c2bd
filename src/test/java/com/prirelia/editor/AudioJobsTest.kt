/*
 * Exercises the editor's audio features end to end inside a trial activity: dictation through the
 * speech recogniser, recording voice notes in a dialog, and playing and deleting audio rows. The
 * dictation and recording tests first let a permission request be denied and check the explanation
 * dialog, then grant RECORD_AUDIO and repeat the action. Recognition events are fired through
 * ShadowSpeechRecognizer, and playback runs on ShadowMediaPlayer's fake clock. The recorder dialog
 * counts on a Timer thread in real seconds, so the helpers at the top mix fake-time advances with
 * short real sleeps and polling.
 */
package com.prirelia.editor

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import com.prirelia.editor.CustomViews.AudioContainerLayout
import com.prirelia.editor.CustomViews.DayNoteEditorView
import com.prirelia.editor.DataModels.AudioInfo
import com.prirelia.editor.DataModels.ContentDataModel
import com.prirelia.editor.Enums.ContentType
import com.prirelia.editor.Helpers.AudioRecorderHelper
import java.io.File
import java.time.Duration
import java.util.TimerTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.util.DataSource

/** Polls the main looper until the text shows, while a Timer thread counts in real seconds. */
fun waitForText(view: TextView, text: String) {
    // The three-second deadline bounds the wait; check throws IllegalStateException with the text
    // actually shown, so a stalled counter fails the test instead of hanging it.
    val end = System.currentTimeMillis() + 3000
    while (view.text.toString() != text) {
        check(System.currentTimeMillis() < end) { "still ${view.text}, not $text" }
        // The real sleep gives the Timer thread time to move on before idle() runs and the text is
        // read again.
        Thread.sleep(20)
        idle()
    }
}

/** Moves fake time (the media player's clock) on by one second, then waits for the row's timer. */
fun tick(until: () -> Boolean) {
    // One second of fake main-looper time moves the shadow player's position on; the caller's
    // condition is then handed to waitFor.
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    waitFor(until)
}

@RunWith(RobolectricTestRunner::class)
class AudioJobsTest {

    /**
     * Answers the permission request made by the last click as denied, then checks that the latest
     * dialog's message equals the expected string resource; the request code and permissions come
     * from the shadow, so they match what the activity asked for.
     */
    private fun denyThroughTheDialog(activity: TrialActivity, expected: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!
        assertEquals(activity.getString(expected), message.text.toString())
    }

    @Test
    fun dictationInsertsEachResultAtTheCaretWhileTheToolsWait() {
        val (activity, editor) = startTrial()
        val toolbar = editor.binding.entryCardToolbar
        toolbar.audio.performClick()
        denyThroughTheDialog(activity, R.string.audio_permision_denied_text)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val body = editor.binding.entryTextEt
        body.setText("Today was ")
        // A bold span over characters 0 to 5 covers "Today", so the test can check that inserted
        // dictation neither drops nor stretches existing spans; the caret is placed at the end so
        // results append.
        body.text!!.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        body.requestFocus()
        body.setSelection(body.length())
        toolbar.audio.performClick()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // an error while listening, before any end of speech, ends the session: tools back, bars gone
        recognizer.triggerOnReadyForSpeech(Bundle())
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        idle()
        assertTrue(toolbar.addPhotoButton.isEnabled)
        assertEquals(View.GONE, toolbar.recognitionView.visibility)
        // After restarting, the tool card and the photo button stay disabled from ready-for-speech
        // until end of speech, and the recognition bars show.
        toolbar.audio.performClick()
        recognizer.triggerOnReadyForSpeech(Bundle())
        idle()
        assertFalse(toolbar.entryActivityBottomToolCard.isEnabled || toolbar.addPhotoButton.isEnabled)
        assertEquals(View.VISIBLE, toolbar.recognitionView.visibility)
        // An RMS of 8 should lift every bar above its resting minimum height.
        recognizer.triggerOnRmsChanged(8f)
        assertTrue(toolbar.recognitionView.bars.all { it.height > it.minHeight })
        // Each result goes in at the caret followed by a space, so "Today was " plus "sunny " plus
        // "and warm " gives the asserted text with its trailing space.
        listOf("sunny", "and warm").forEach {
            recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(it)) })
            idle()
        }
        assertEquals("Today was sunny and warm ", body.text.toString())
        // Exactly one StyleSpan must remain, still covering only "Today".
        assertEquals("Today", body.text!!.spansOf<StyleSpan>().single().let { body.text!!.substring(body.text!!.getSpanStart(it), body.text!!.getSpanEnd(it)) })
        recognizer.triggerOnEndOfSpeech()
        idle()
        // End of speech ends the session: the tools are enabled again and the bars are hidden.
        assertTrue(toolbar.addPhotoButton.isEnabled)
        assertEquals(View.GONE, toolbar.recognitionView.visibility)
    }

    @Test
    fun voiceNotesRecordCountPauseAndLandInTheEditor() {
        val (activity, editor) = startTrial()
        editor.binding.entryCardToolbar.recordVoice.performClick()
        denyThroughTheDialog(activity, R.string.audio_recording_permision_denied_text)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

        // Take 0 is saved and take 1 is deleted, so exactly one audio row should result.
        repeat(2) { take ->
            editor.binding.entryCardToolbar.recordVoice.performClick()
            idle()
            val recorder = editor.parentFragmentManager.fragments.filterIsInstance<TrialAudioRecordFragment>().single()
            // The recorder dialog's window must be stretched to full height.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, recorder.dialog!!.window!!.attributes.height)
            with(recorder.binding) {
                startRecordingButton.performClick()
                // The helper records into the file the fragment reports, so the saved row later
                // points at that file.
                assertEquals(recorder.getFile().absolutePath, AudioRecorderHelper.thisFileName)
                waitForText(textView, "00:01")
                waitForText(textView, "00:02")
                playPauseIcon.performClick()
                idle()
                // Pausing freezes the counter: after 1.5 real seconds the text must be unchanged.
                val paused = textView.text.toString()
                Thread.sleep(1500)
                idle()
                assertEquals(paused, textView.text.toString())
                playPauseIcon.performClick()
                // After resuming, the wait is for one second past the fragment's theDuration; if
                // theDuration is 2, the wait is for "00:03".
                waitForText(textView, DateUtils.formatElapsedTime(recorder.theDuration + 1))
                if (take == 0) {
                    saveButton.performClick()
                } else {
                    // The file is given content before the delete, so its absence afterwards shows
                    // the delete removed it.
                    recorder.getFile().writeText("partial")
                    deleteButton.performClick()
                    assertFalse(recorder.getFile().exists())
                }
            }
            idle()
        }
        val rows = editor.binding.contentWrapper.children.filterIsInstance<AudioContainerLayout>().toList()
        assertEquals(1, rows.size)
        val seconds = editor.audiosList.single().duration
        // The take showed at least 00:03 before being saved, so its stored duration is at least
        // three seconds, and the row shows it in formatElapsedTime form.
        assertTrue(seconds >= 3)
        assertEquals(DateUtils.formatElapsedTime(seconds.toLong()), rows[0].findViewById<TextView>(R.id.audio_player_duration)!!.text.toString())

        // backing out of the dialog while it records: its timer goes with it
        editor.binding.entryCardToolbar.recordVoice.performClick()
        idle()
        val recorder = editor.parentFragmentManager.fragments.filterIsInstance<TrialAudioRecordFragment>().single()
        recorder.binding.startRecordingButton.performClick()
        recorder.dialog!!.onBackPressed()
        idle()
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // this shows dismissing the dialog cancelled it.
        assertThrows(IllegalStateException::class.java) { recorder.timer!!.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }

    @Test
    fun audioRowsPlayOneAtATimeAndDeleteJoinsTheEditors() {
        val (_, editor) = startTrial()
        // Two files, each registered with the shadow player as a three-second track.
        val files = listOf("one", "two").map { File(RuntimeEnvironment.getApplication().filesDir, "$it.3gp").apply { writeText(it) } }
        files.forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(it)),
                ShadowMediaPlayer.MediaInfo(3000, 0))
        }
        editor.binding.entryTextEt.setText("first")
        editor.binding.entryTextEt.requestFocus()
        // The caret at the end of "first" puts the first audio row after this editor. Each
        // insertion adds an editor after its row, and that editor is filled and its caret moved to
        // the end before the next insertion.
        editor.binding.entryTextEt.setSelection(5)
        files.forEach {
            editor.implementIncomingAudio(AudioInfo(uri = Uri.fromFile(it), duration = 3))
            editor.dayNoteEditorList.last().setText("after ${it.name}")
            editor.dayNoteEditorList.last().setSelection(editor.dayNoteEditorList.last().length())
        }
        val rows = editor.binding.contentWrapper.children.filterIsInstance<AudioContainerLayout>().toList()
        fun progress(row: View) = row.findViewById<SeekBar>(R.id.audio_seek_bar)!!.progress
        val play = rows.map { it.findViewById<View>(R.id.audio_play_pause)!! }

        play[0].performClick()
        // One fake second should move the first row's seek bar to 1 and its elapsed text to 00:01.
        tick { progress(rows[0]) == 1 }
        assertEquals("00:01", rows[0].findViewById<TextView>(R.id.elapsed_time)!!.text.toString())
        play[0].performClick() // pause: the player's clock stops and so does the row
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        Thread.sleep(1100)
        idle()
        // Fake and real time both moved on while paused, yet progress must still be 1.
        assertEquals(1, progress(rows[0]))
        play[0].performClick() // resume
        tick { progress(rows[0]) == 2 }

        // Starting the second row stops the first: its progress resets to 0 and its AudioInfo is
        // no longer active, so only one row plays at a time.
        play[1].performClick()
        idle()
        assertEquals(0, progress(rows[0]))
        assertFalse(editor.audiosList[0].isActive)
        // the stopped row looks as a finished one does: play icon, elapsed time gone
        val icon = rows[0].findViewById<View>(R.id.audio_play_pause)!!.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue("$icon".contains("model=${R.drawable.ic_rich_editor_play_arrow},"))
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.elapsed_time)!!.visibility)
        tick { progress(rows[1]) == 1 }
        // Two more fake seconds run the three-second track to completion.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(0, progress(rows[1])) // completion resets the row
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.elapsed_time)!!.visibility)

        // Deleting the first audio row joins the editors on either side with a space, giving
        // "first after one.3gp", and the next view is re-chained below the merged editor.
        rows[0].findViewById<View>(R.id.delete_audio)!!.performClick()
        val chain = editor.binding.contentWrapper.children.toList()
        assertEquals(listOf("first after one.3gp"), chain.take(1).map { (it as DayNoteEditorView).text.toString() })
        assertEquals(chain[0].id, (chain[1].layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams).topToBottom)
        assertEquals(1, editor.audiosList.size)

        // a loaded chain that opens with an audio row: there is no editor before it to join
        editor.loadExistingEntry(arrayListOf(ContentDataModel(ContentType.Audio, null, null, arrayListOf(AudioInfo(uri = Uri.fromFile(files[0]), duration = 3))),
            ContentDataModel(ContentType.Text, "after", null, null)))
        // With no editor before the leading row, deleting it must still remove its audio from
        // audiosList.
        editor.binding.contentWrapper.getChildAt(0).findViewById<View>(R.id.delete_audio)!!.performClick()
        assertTrue(editor.audiosList.isEmpty())
    }
}
