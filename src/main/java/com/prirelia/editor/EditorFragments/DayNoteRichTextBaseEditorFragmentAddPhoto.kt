/*
 * Copies the picked images to local URIs, builds image info for each with an order taken from its
 * key, and puts them in one image container at the editor's active position, then rebuilds the
 * editor list and text formatting.
 */
package com.prirelia.editor.EditorFragments

import android.net.Uri
import android.util.Log
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.DataModels.ImageInfo

@ExperimentalStdlibApi
suspend fun DayNoteRichTextBaseEditorFragment.addPhoto(
    uriList: ArrayList<Uri>,
    imageContainer: ImageContainerLayout
) {
    if (isAdded) {
        val newImageInfoList: ArrayList<ImageInfo> = arrayListOf()

        val newLocalUriList = createLocalUriList(uriList)
        // The copy may outlast the view, and then nothing is added.
        if (view == null) return

        // A null map is treated as empty, so the container is still inserted, with no images.
        for ((k, v) in newLocalUriList.orEmpty()) {
            val order: Int = k.toInt()
            // The order comes from the map key, not from the position in the loop.
            createImageInfo(newImageInfoList, v, order)
        }

        imageContainer.apply {
            createImageLayoutParams(newImageInfoList, imageContainer)
            // The list is recorded in theImagesList before the container is added to the view on
            // the UI thread.
            theImagesList.add(newImageInfoList)
            requireActivity().runOnUiThread {
                val (lp, shouldCreateNewEditor, theActiveIndex) =
                    CalculateNewLayoutsParametersAndCreateNewEditors()
                binding.contentWrapper.addView(
                    this, theActiveIndex
                )
                layoutParams = lp
                Log.d(
                    "MESAJ",
                    "The Active view Index after image container implemented $theActiveIndex"
                )
                CreateAfterEditorIfNeedAndHandleShifting(
                    theActiveIndex,
                    shouldCreateNewEditor,
                    this
                )

                createEditorViewList()

                formatAllTextArea()
            }

        }
    }

}
