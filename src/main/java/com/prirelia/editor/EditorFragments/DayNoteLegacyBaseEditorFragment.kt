package com.prirelia.editor.EditorFragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.prirelia.editor.Helpers.DaynoteSpannableHandler
import com.prirelia.editor.Interfaces.DaynoteEditorISpannables

abstract class DayNoteLegacyBaseEditorFragment : DayNoteBaseEditorFragment(),
    DaynoteEditorISpannables {


    /**
     * Built anew on each read, over the editors of the current view, so binding, requireContext()
     * and the abstract hooks are read on use, not during construction, when requireContext() would
     * throw and subclass overrides are not yet initialised.
     */
    private val editTextsEnabledSpannableHandler: DaynoteSpannableHandler get() {
        // Body editor first, title editor second.
        val editTexts = arrayOf<EditText>(
            binding.entryTextEt,
            binding.entryTitleEt,
        )
        return DaynoteSpannableHandler(
            editTexts,
            requireContext(),
            this@DayNoteLegacyBaseEditorFragment,
            isOnlyForPremium(),
            getColorArrayForSpannable()
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editTextsEnabledSpannableHandler.createSpannableBar(binding.formatBar)
    }

    abstract fun isOnlyForPremium(): Boolean




    abstract fun getColorArrayForSpannable(): Array<Int>

    abstract fun addPhoto(it: Uri)

}
