/*
 * Shares the current AudioInfo through LiveData; setAudio logs, then replaces it, and null is
 * accepted and delivered to observers.
 */
package com.prirelia.editor.ViewModels

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.prirelia.editor.DataModels.AudioInfo

class DayNoteAudioViewModel : ViewModel() {
    private val theAudio:MutableLiveData<AudioInfo> = MutableLiveData<AudioInfo>()
    fun setAudio(audioInfo: AudioInfo?) {
        Log.d("Spannables","View Model Id Changed")
        // Assigning value must happen on the main thread and notifies active observers
        // immediately.
        theAudio.value = audioInfo
    }
    fun getAudio(): MutableLiveData<AudioInfo> {
        return theAudio
    }

}
