/*
 * Parcelable record of one image or video item: its Uri, size, padding, duration, active flag and
 * view id.
 */
package com.prirelia.editor.DataModels

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * With every property defaulted, ImageInfo() builds an empty item.
 */
@Parcelize
@Keep
data class ImageInfo(var id:Int = 0, var width:Float = 0F, var height:Float = 0F, var paddingStart:Int = 0, var uri:Uri? = null, var isVideo:Boolean = false, var duration:Long = 0L, var isActive:Boolean = false, var imageViewId:Int = 0):Parcelable
