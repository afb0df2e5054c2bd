package com.prirelia.editor

import android.net.Uri
import androidx.fragment.app.activityViewModels
import com.prirelia.editor.DataModels.AudioInfo
import com.prirelia.editor.EditorFragments.AudioRecordFragment
import com.prirelia.editor.ViewModels.DayNoteAudioViewModel
import java.io.File

/**
 * The app's part of the record dialog: one file in app storage per dialog; save hands the
 * recording to the editor through DayNoteAudioViewModel, delete removes the file.
 */
class TrialAudioRecordFragment : AudioRecordFragment() {

    private val audioViewModel: DayNoteAudioViewModel by activityViewModels()
    private val recordingFile by lazy { File(requireContext().filesDir, "voice_${System.currentTimeMillis()}.3gp") }

    override fun getFile(): File = recordingFile

    override fun saveTheAudoToTheRealm() {
        audioViewModel.setAudio(AudioInfo(uri = Uri.fromFile(recordingFile), duration = theDuration.toInt()))
    }

    override fun deleteTempFile() {
        recordingFile.delete()
    }
}
