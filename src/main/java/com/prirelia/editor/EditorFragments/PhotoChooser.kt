package com.prirelia.editor.EditorFragments

import android.net.Uri
import android.util.Log
import com.prirelia.editor.DialogFragments.PhotoChooserDialogFragment

class PhotoChooser : PhotoChooserDialogFragment() {

    override fun startGalleryIntent() {}

    override fun dispatchTakePictureIntent() {}

    /**
     * Each chosen Uri is only logged; an empty list logs nothing.
     */
    override fun addPhoto(imageArrayList: ArrayList<Uri>) {
        imageArrayList.forEach {
            Log.d("MESAJLARIM" , "Photo Implemented $it")
        }
    }

}
