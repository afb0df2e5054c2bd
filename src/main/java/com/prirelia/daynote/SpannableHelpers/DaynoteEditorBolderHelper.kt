/*
 * Toggles bold on an EditText's current selection and returns a restyled copy of its text. The
 * EditText itself is left unchanged, so the caller must apply the returned builder. StyleSpans
 * that overlap the selection decide whether bold is removed or added.
 */
package com.prirelia.daynote.SpannableHelpers

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.widget.EditText

class DaynoteEditorBolderHelper {

    fun handleBoldness(theEdittext: EditText): SpannableStringBuilder {

        var builder = SpannableStringBuilder(theEdittext.editableText)
        var shouldMakeBold = true
        var spannables = builder.getSpans(
            theEdittext.selectionStart,
            theEdittext.selectionEnd, StyleSpan::class.java
        )

        Log.d("Spannables", "Size ${spannables.size}")
        if (spannables.size != 0) {
            for (i in spannables.indices) {
                // A plain BOLD span is removed whole, even where it reaches past the selection,
                // and no new bold is added.
                if (spannables[i].style == Typeface.BOLD) {
                    shouldMakeBold = false
                    builder.removeSpan(spannables[i])
                } else if (spannables[i].style == Typeface.BOLD_ITALIC) {
                    shouldMakeBold = false
                    builder.removeSpan(spannables[i])
                    builder.setSpan(
                        StyleSpan(Typeface.ITALIC),
                        theEdittext.selectionStart,
                        theEdittext.selectionEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // This is reached when only non-bold styles such as ITALIC overlap, so bold is layered
            // on top of them.
            if (shouldMakeBold) {
                builder.setSpan(
                    StyleSpan(Typeface.BOLD), theEdittext.selectionStart,
                    theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            builder.setSpan(
                StyleSpan(Typeface.BOLD), theEdittext.selectionStart,
                theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

}
