/*
 * Records microphone audio as 3GPP with AMR-NB into a given file, keeping one MediaRecorder and
 * its state in a process-wide object. startRecording stores the file name and listener, then
 * reports RECORDING before calling start(). pauseOrResume flips between RECORDING and PAUSED, and
 * stopRecording releases the recorder and reports STOPPED even when no recorder exists. Every
 * state change goes to the listener passed to the latest startRecording.
 */
package com.prirelia.editor.Helpers

import android.media.MediaRecorder
import android.os.Build
import android.util.Log

import com.prirelia.editor.Enums.MediaRecorderSituation

import java.io.File
import java.io.IOException

object AudioRecorderHelper {
    private var mediaRecorderSit = MediaRecorderSituation.PREPARING
    var mediaRecorder: MediaRecorder? = null
    var mediaRecorderSituationChangeListener: MediaRecorderSituationChangeListener? = null
    var thisFileName: String? = null

    /**
     * The setters run in the order MediaRecorder requires before prepare(): source, then format,
     * then file, then encoder. If prepare() throws, the error is only logged, the state stays as
     * it was, no listener call is made and the unprepared recorder stays in mediaRecorder until
     * stopRecording.
     */
    fun startRecording(theFileName: String, mediaRecorderSituationChangeListener: MediaRecorderSituationChangeListener) {
        thisFileName = theFileName
        AudioRecorderHelper.mediaRecorderSituationChangeListener = mediaRecorderSituationChangeListener
        mediaRecorder = MediaRecorder()
        mediaRecorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setOutputFile(theFileName)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                prepare()
                mediaRecorderSit = MediaRecorderSituation.RECORDING
                mediaRecorderSituationChangeListener.situationChanged(mediaRecorderSit)
                start()
            } catch (e: IOException) {
                Log.e(AUDIO_LOG, "prepare() failed")
            }
        }
    }

    fun stopRecording() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder?.stop()

            } catch (ex: RuntimeException) {
                thisFileName?.let {
                    val file = File(it)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } finally {
                mediaRecorder?.release()
            }
        }
        mediaRecorder = null
        mediaRecorderSit = MediaRecorderSituation.STOPPED
        mediaRecorderSituationChangeListener?.situationChanged(mediaRecorderSit)
    }

    fun pauseOrResume() {
        if (mediaRecorderSit == MediaRecorderSituation.RECORDING) {
            // Pause and resume need API 24 (N). On older devices the call returns without changing
            // the state or notifying the listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            } else {
                mediaRecorder?.pause()
                mediaRecorderSit = MediaRecorderSituation.PAUSED
                mediaRecorderSituationChangeListener?.situationChanged(mediaRecorderSit)
            }
        } else if (mediaRecorderSit == MediaRecorderSituation.PAUSED) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            } else {
                mediaRecorder?.resume()
                mediaRecorderSit = MediaRecorderSituation.RECORDING
                mediaRecorderSituationChangeListener?.situationChanged(mediaRecorderSit)
            }
        }
    }
}

const val AUDIO_LOG = "AUDIO_RECORD"
