/*
 * Parcelable state for one audio clip, including its playback position and an active flag.
 */
package com.prirelia.editor.DataModels

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so AudioInfo() builds an inactive clip with no uri.
 */
@Keep
@Parcelize
data class AudioInfo(
    var id: Int = 0,
    var uri: Uri? = null,
    var duration: Int = 0,
    var audioContainerViewId: Int = 0,
    var elapsedPlayTime: Int = 0,
    var isActive: Boolean = false
) : Parcelable
