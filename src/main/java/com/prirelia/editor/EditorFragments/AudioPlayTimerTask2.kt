/*
 * Each timer run adds one to an audio item's elapsed play time and shows it on the seek bar and
 * the formatted elapsed-time label.
 */
package com.prirelia.editor.EditorFragments

import android.text.format.DateUtils
import com.prirelia.editor.DataModels.AudioInfo
import com.prirelia.editor.databinding.DaynoteEditorAudioLayoutBinding
import java.util.TimerTask

class AudioPlayTimerTask2(
    private val fragment : DayNoteRichTextBaseEditorFragment,
    private val audioInfo : AudioInfo,
    private val theAudio : DaynoteEditorAudioLayoutBinding
    ) : TimerTask(){

    override fun run() {
        if (fragment.isAdded) {
            // The timer thread is not the UI thread, so the counter and the views are updated in a
            // posted block.
            fragment.requireActivity().runOnUiThread {
                audioInfo.elapsedPlayTime = audioInfo.elapsedPlayTime + 1
                // Once elapsedPlayTime passes the duration, only the counter moves; for example,
                // duration 10 leaves the bar and label at 10 from run 11 on.
                if (audioInfo.elapsedPlayTime > audioInfo.duration)
                    return@runOnUiThread
                theAudio.audioSeekBar.progress = audioInfo.elapsedPlayTime
                theAudio.elapsedTime.text =
                    DateUtils.formatElapsedTime(audioInfo.elapsedPlayTime.toLong())
            }
        }
    }
}
