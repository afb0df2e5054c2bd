/*
 * Toggles italic on an EditText's current selection in the same way as the bold helper. It returns
 * a restyled copy of the text, which the caller must apply to the view. StyleSpans that overlap
 * the selection decide whether italic is removed or added.
 */
package com.prirelia.daynote.SpannableHelpers

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.widget.EditText

class DaynoteEditorItalicHelper {

    fun handleItalic(theEdittext: EditText): SpannableStringBuilder {

        var builder = SpannableStringBuilder(theEdittext.editableText)
        var shouldMakeItalic = true
        var spannables = builder.getSpans(
            theEdittext.selectionStart,
            theEdittext.selectionEnd, StyleSpan::class.java
        )

        Log.d("Spannables", "Size ${spannables.size}")
        if (spannables.size != 0) {
            for (i in spannables.indices) {
                // An ITALIC span is removed in full, including any part outside the selection, and
                // no italic is added afterwards.
                if (spannables[i].style == Typeface.ITALIC) {
                    shouldMakeItalic = false
                    Log.d("Spannables", "Builder Removed Spans $shouldMakeItalic")
                    builder.removeSpan(spannables[i])
                } else if (spannables[i].style == Typeface.BOLD_ITALIC) {
                    shouldMakeItalic = false
                    builder.removeSpan(spannables[i])
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD),
                        theEdittext.selectionStart,
                        theEdittext.selectionEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            if (shouldMakeItalic) {
                Log.d("Spannables", "Inside $shouldMakeItalic")
                builder.setSpan(
                    StyleSpan(Typeface.ITALIC), theEdittext.selectionStart,
                    theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // No StyleSpan overlaps the selection, as with plain text, so italic is applied
            // directly.
            builder.setSpan(
                StyleSpan(Typeface.ITALIC), theEdittext.selectionStart,
                theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

}
