/*
 * Passes the user's choice back to the previous navigation destination by writing "gallery" or
 * "camera" under the "photo" key of its saved state, and launches nothing itself.
 */
package com.prirelia.editor.EditorFragments

import android.net.Uri
import android.util.Log
import androidx.navigation.fragment.findNavController
import com.prirelia.editor.DialogFragments.PhotoChooserDialogFragment

class PhotoChooser : PhotoChooserDialogFragment() {

    override fun startGalleryIntent() {
        findNavController().previousBackStackEntry?.savedStateHandle?.set("photo", "gallery")
    }

    override fun dispatchTakePictureIntent() {
        findNavController().previousBackStackEntry?.savedStateHandle?.set("photo", "camera")
    }

    /**
     * Only logs each URI and keeps none of them.
     */
    override fun addPhoto(imageArrayList: ArrayList<Uri>) {
        imageArrayList.forEach {
            Log.d("MESAJLARIM" , "Photo Implemented $it")
        }
    }

}
