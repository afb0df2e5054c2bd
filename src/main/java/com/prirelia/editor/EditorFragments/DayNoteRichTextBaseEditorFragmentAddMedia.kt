/*
 * Adds an image container for the given images to the editor's content column at the active
 * position, creating a following editor when needed, then rebuilds the editor list and reformats
 * all text.
 */
package com.prirelia.editor.EditorFragments

import android.util.Log
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.DataModels.ImageInfo

@ExperimentalStdlibApi
fun DayNoteRichTextBaseEditorFragment.addMedia(
    imageInfoList : ArrayList<ImageInfo>,
    imageContainer: ImageContainerLayout) {if (isAdded) {
    imageContainer.apply {
        createImageLayoutParams(imageInfoList, this)
        // This runs before the UI work, so the list is recorded even if the fragment detaches
        // before the posted block runs.
        theImagesList.add(imageInfoList)
        requireActivity().runOnUiThread {
            // Checked again because the fragment can be detached by the time the posted block
            // runs.
            if (isAdded) {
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
}
