/*
 * Parcelable record of an image uri with its width and height; every argument is required, since
 * none has a default.
 */
package com.prirelia.editor.DataModels

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ImageDataModel(
    var uri: Uri?,
    var width: Int,
    var height: Int
) : Parcelable
