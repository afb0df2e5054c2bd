/*
 * Robolectric tests for the span toggle helpers, run on a plain EditText holding "abcdef" with the
 * whole text selected. Each helper receives the EditText and returns text that the tests read with
 * spansOf. Bold and italic toggle their own style and split BOLD_ITALIC, underline toggles on or
 * off, and colour either toggles or stacks depending on the flag.
 */
package com.prirelia.editor

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.EditText
import com.prirelia.daynote.SpannableHelpers.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpanHelpersTest {

    private fun editor(vararg spans: Any): EditText = EditText(RuntimeEnvironment.getApplication()).apply {
        setText(SpannableStringBuilder("abcdef").apply {
            // Every given span covers all six characters, the same range as the selection set
            // below.
            spans.forEach { setSpan(it, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        })
        setSelection(0, 6)
    }

    private fun styles(text: Spanned) = text.spansOf<StyleSpan>().map { it.style }

    @Test
    fun boldAndItalicToggleAndKeepEachOtherFromBoldItalic() {
        assertEquals(listOf(Typeface.BOLD), styles(DaynoteEditorBolderHelper().handleBoldness(editor())))
        // An existing BOLD span over the selection is removed instead of being doubled.
        assertEquals(emptyList<Int>(), styles(DaynoteEditorBolderHelper().handleBoldness(editor(StyleSpan(Typeface.BOLD)))))
        // On BOLD_ITALIC, toggling bold leaves a single ITALIC span, and toggling italic in the
        // next line leaves a single BOLD span.
        assertEquals(listOf(Typeface.ITALIC), styles(DaynoteEditorBolderHelper().handleBoldness(editor(StyleSpan(Typeface.BOLD_ITALIC)))))
        assertEquals(listOf(Typeface.BOLD), styles(DaynoteEditorItalicHelper().handleItalic(editor(StyleSpan(Typeface.BOLD_ITALIC)))))
        // Adding italic over BOLD gives two separate spans, not one BOLD_ITALIC; the lists are
        // sorted because span order is not fixed.
        assertEquals(listOf(Typeface.BOLD, Typeface.ITALIC).sorted(),
            styles(DaynoteEditorItalicHelper().handleItalic(editor(StyleSpan(Typeface.BOLD)))).sorted())
    }

    @Test
    fun underlineToggles() {
        assertEquals(1, DaynoteEditorUnderlineHelper().handleUnderline(editor()).spansOf<UnderlineSpan>().size)
        assertEquals(0, DaynoteEditorUnderlineHelper().handleUnderline(editor(UnderlineSpan())).spansOf<UnderlineSpan>().size)
    }

    @Test
    fun firstColourTogglesColourWhileOthersAlwaysApply() {
        val helper = DaynoteEditorColorHelper()
        assertEquals(listOf(7), helper.handleColorChange(editor(), true, 7).spansOf<ForegroundColorSpan>().map { it.foregroundColor })
        // With the flag true, an existing colour is removed even though it differs from 7, so that
        // path acts as an on/off toggle.
        assertEquals(emptyList<Int>(), helper.handleColorChange(editor(ForegroundColorSpan(9)), true, 7).spansOf<ForegroundColorSpan>())
        // With the flag false, the new colour 7 is added and the existing 9 is kept, giving spans
        // in the order 9, 7.
        assertEquals(listOf(9, 7), helper.handleColorChange(editor(ForegroundColorSpan(9)), false, 7).spansOf<ForegroundColorSpan>().map { it.foregroundColor })
    }
}
