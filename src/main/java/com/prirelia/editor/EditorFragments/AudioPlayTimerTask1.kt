/*
 * Each timer run adds one to an audio item's elapsed play time and shows the new value on its seek
 * bar and elapsed-time label.
 */
package com.prirelia.editor.EditorFragments

import android.text.format.DateUtils
import com.prirelia.editor.DataModels.AudioInfo
import com.prirelia.editor.databinding.DaynoteEditorAudioLayoutBinding
import java.util.TimerTask

class AudioPlayTimerTask1(
    private val fragment: DayNoteRichTextBaseEditorFragment,
    private val audioInfo : AudioInfo,
    private val theAudio : DaynoteEditorAudioLayoutBinding
    ) : TimerTask(){

    override fun run() {
        // Skipped while the fragment is detached, since requireActivity would throw.
        if (fragment.isAdded) {
            fragment.requireActivity().runOnUiThread {
                audioInfo.elapsedPlayTime = audioInfo.elapsedPlayTime + 1
                // Past the duration the counter keeps growing but the views stop changing: with
                // duration 3, the bar stays at 3 while elapsedPlayTime goes on to 4, 5 and so on.
                if (audioInfo.elapsedPlayTime > audioInfo.duration)
                    return@runOnUiThread
                theAudio.audioSeekBar.progress = audioInfo.elapsedPlayTime
                theAudio.elapsedTime.text =
                    DateUtils.formatElapsedTime(audioInfo.elapsedPlayTime.toLong())
            }
        }
    }
}
