/*
 * Keeps the chosen editor background in LiveData so observers of getBackground receive each value
 * passed to setBackground.
 */
package com.prirelia.editor.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.prirelia.editor.DataModels.editorBackgroundDM

class BackgroundImageViewModel : ViewModel() {
    private val selectedBg:MutableLiveData<editorBackgroundDM> = MutableLiveData()
    fun setBackground(selectedBgIndex:editorBackgroundDM){
        // LiveData requires setting value on the main thread.
        selectedBg.value = selectedBgIndex
    }
    /**
     * Returns the one backing instance, which is never actually null.
     */
    fun getBackground():MutableLiveData<editorBackgroundDM>? = selectedBg
}
