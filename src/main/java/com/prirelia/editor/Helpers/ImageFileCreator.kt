/*
 * Creates an empty, uniquely named JPEG temp file in the app's external Pictures directory and
 * exposes it as a content Uri through FileProvider. createImageFile calls createFile and keeps the
 * last Uri in thePhotoUri. createFile also records the absolute path in currentPhotoPath.
 */
package com.prirelia.editor.Helpers

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageFileCreator(val context: Context) {
    private var currentPhotoPath: String? = null
    var thePhotoUri: Uri? = null

    /**
     * Returns null and leaves thePhotoUri unchanged when createFile throws IOException.
     */
    fun createImageFile(): Uri? {
        var photoURI: Uri? = null
        @Suppress("SwallowedException")
        var photoFile: File? = null
        try {
            photoFile = createFile()
        } catch (ex: IOException) {
            // No file could be created, so no Uri is returned
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // getUriForFile throws IllegalArgumentException unless this authority is configured as
            // a FileProvider whose paths cover the file.
            photoURI = FileProvider.getUriForFile(context, "com.prirelia.daynote.fileprovider", photoFile)
            thePhotoUri = photoURI
        }
        return photoURI
    }

    @Throws(IOException::class)
    fun createFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile puts generated characters between the prefix and the suffix, so two calls
        // in the same second still get different names.
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            currentPhotoPath = absolutePath
        }
    }
}
