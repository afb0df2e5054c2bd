/*
 * Drives the recorder and player helpers under Robolectric, checking the order of the state
 * changes they report and what they leave behind. A listener held by the test instance appends
 * each reported MediaRecorderSituation to a list, and each recorder test compares that list with
 * the sequence it expects. The recorder tests call start, pause-or-resume and stop, then inspect
 * the helper's recorder field and the output file. The player test registers a fake five-second
 * source and a failing source with ShadowMediaPlayer, toggles playback and lets fake time run.
 */
package com.prirelia.editor

import android.media.MediaRecorder
import android.net.Uri
import com.prirelia.editor.Enums.MediaRecorderSituation
import com.prirelia.editor.Helpers.AudioPlayerHelper
import com.prirelia.editor.Helpers.AudioRecorderHelper
import com.prirelia.editor.Helpers.MediaRecorderSituationChangeListener
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioHelpersTest {

    /**
     * JUnit creates a fresh instance for each test method, so this list starts empty in every test
     * and holds situations in the order the helper reported them.
     */
    private val situations = arrayListOf<MediaRecorderSituation>()
    private val listener = object : MediaRecorderSituationChangeListener {
        override fun situationChanged(mediaRecorderSituation: MediaRecorderSituation) {
            situations.add(mediaRecorderSituation)
        }
    }

    @Test
    fun recorderGoesThroughRecordingPausedAndStopped() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "take.3gp")
        AudioRecorderHelper.startRecording(file.path, listener)
        // Two toggles give one pause and one resume, adding PAUSED and then RECORDING to the list.
        AudioRecorderHelper.pauseOrResume()
        AudioRecorderHelper.pauseOrResume()
        AudioRecorderHelper.stopRecording()
        AudioRecorderHelper.pauseOrResume() // stopped: ignored
        assertEquals(listOf(MediaRecorderSituation.RECORDING, MediaRecorderSituation.PAUSED,
            MediaRecorderSituation.RECORDING, MediaRecorderSituation.STOPPED), situations)
        assertNull(AudioRecorderHelper.mediaRecorder)
    }

    @Test
    fun failedStopDeletesTheUnusableFile() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "broken.3gp").apply { writeText("x") }
        AudioRecorderHelper.startRecording(file.path, listener)
        // Swapping in a recorder whose stop throws makes the stop fail. The file was given content
        // beforehand, so its removal can be seen.
        AudioRecorderHelper.mediaRecorder = object : MediaRecorder() {
            override fun stop() = throw RuntimeException("no valid audio")
        }
        AudioRecorderHelper.stopRecording()
        assertFalse(file.exists())
        // Even after the failed stop, STOPPED is the last situation the listener hears.
        assertEquals(MediaRecorderSituation.STOPPED, situations.last())
    }

    @Test
    fun playerPlaysPausesResumesAndStops() {
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.fromFile(File(context.filesDir, "note.3gp").apply { writeText("x") })
        // The shadow player needs each source registered in advance; MediaInfo(5000, 0) makes this
        // file a 5000 ms track that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), ShadowMediaPlayer.MediaInfo(5000, 0))
        val helper = AudioPlayerHelper(context)
        helper.playOrPause(uri) // no player yet: starts one
        assertTrue(helper.player!!.isPlaying)
        helper.playOrPause(uri)
        assertFalse(helper.player!!.isPlaying)
        helper.playOrPause(uri)
        assertTrue(helper.player!!.isPlaying)
        helper.stopPlaying()
        assertNull(helper.player)
        // a track played to its end lets its player go, so the next toggle plays the track it is given
        helper.playOrPause(uri)
        // Six seconds of fake main-looper time passes the five-second duration, so the shadow
        // player reaches completion.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertNull(helper.player)
        // a source that cannot be prepared leaves no half-made player for the next toggle to start
        val unreadable = Uri.fromFile(File(context.filesDir, "gone.3gp"))
        // An exception registered for this source is thrown by the shadow player when the source
        // is set, so preparing it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, unreadable), IOException("unreadable"))
        helper.playOrPause(unreadable)
        assertNull(helper.player)
    }
}
