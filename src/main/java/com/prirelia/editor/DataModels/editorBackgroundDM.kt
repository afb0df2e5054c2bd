/*
 * Parcelable record of one background choice: its id plus premium and selected flags.
 */
package com.prirelia.editor.DataModels

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class editorBackgroundDM(var id:Int = 0 , var isPremium:Boolean = false , var isSelected:Boolean = false ) : Parcelable
