package com.prirelia.editor

import android.view.LayoutInflater
import android.view.View
import org.robolectric.Robolectric
import com.prirelia.editor.databinding.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val inflater = Robolectric.buildActivity(TrialActivity::class.java).setup().get().layoutInflater
        val roots = listOf<View>(
            ActivityTrialBinding.inflate(inflater).root,
            AudioRecordFragmentBinding.inflate(inflater).root,
            DaynoteEditorAudioLayoutBinding.inflate(inflater).root,
            DaynoteEditorFragmentBinding.inflate(inflater).root,
            DaynoteEditorImageContainerBinding.inflate(inflater).root,
            DaynoteEditorImageToolsBinding.inflate(inflater).root,
            DaynoteEditorToolbarBinding.inflate(inflater).root,
            ToolbarColorItemLayoutBinding.inflate(inflater).root,
            EditorLayoutBinding.inflate(inflater).root,
            EdittextFormatBarBinding.inflate(inflater).root,
            PhotoChooserFragmentBinding.inflate(inflater).root,
        )
        assertEquals(11, roots.size)
        val editor = EditorLayoutBinding.inflate(inflater)
        assertEquals(editor.entryTextEt, editor.contentWrapper.getChildAt(0))
        assertTrue(editor.imageToolbarCard.root.visibility == View.GONE && editor.formatBar.root.visibility == View.GONE)
    }
}
