/*
 * Parcelable entry with an id, a title, text strings and images.
 */
package com.prirelia.editor.DataModels

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList

/**
 * imageList nests lists of ImageDataModel; both lists default to empty.
 */
@Parcelize
data class entryDataModel(var id:Int = 0 ,var title:String = "" , var text:ArrayList<String> = arrayListOf() , var imageList:ArrayList<ArrayList<ImageDataModel>> = ArrayList()) : Parcelable
