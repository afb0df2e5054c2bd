/*
 * One block of content, tagged by contentType, with nullable text, image-info and audio lists,
 * passed between Android components as a Parcelable.
 */
package com.prirelia.editor.DataModels

import android.os.Parcelable
import androidx.annotation.Keep
import com.prirelia.editor.Enums.ContentType
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

/**
 * With no arguments this is a Text block whose payloads are all null.
 */
@Keep
@Parcelize
data class ContentDataModel(
    var contentType: ContentType = ContentType.Text,
    var theText: String? = null,
    var theImageInfoList: ArrayList<ImageInfo>? = null,
    var theAudio: ArrayList<AudioInfo>? = null
) : Parcelable
