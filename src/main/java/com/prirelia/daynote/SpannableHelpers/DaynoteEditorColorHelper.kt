/*
 * Applies or toggles a foreground colour on an EditText's selection and returns a recoloured copy
 * of the text for the caller to set back. With shouldRemoveSpans false the colour is always added.
 * With it true, overlapping colour spans whose spanTypeId equals 2 are removed instead.
 */
package com.prirelia.daynote.SpannableHelpers

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.EditText

class DaynoteEditorColorHelper {

    fun handleColorChange(
        theEdittext: EditText,
        shouldRemoveSpans: Boolean,
        color: Int
    ): SpannableStringBuilder {

        var builder = SpannableStringBuilder(theEdittext.editableText)
        var spans = builder.getSpans(
            theEdittext.selectionStart,
            theEdittext.selectionEnd, ForegroundColorSpan::class.java
        )

        var shouldColor = true

        if (shouldRemoveSpans) {
            for (i in spans.indices) {
                if (spans[i].spanTypeId == 2) {
                    // Any matching span is removed whole, even one reaching past the selection,
                    // and it stops the new colour from being added.
                    shouldColor = false
                    builder.removeSpan(spans[i])
                }
            }
            //TODO we should bring back what was available before already
            if (shouldColor) {
                builder.setSpan(
                    ForegroundColorSpan(color), theEdittext.selectionStart,
                    theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
        } else {

            // Older colour spans in the range are kept, and this one is added alongside them.
            builder.setSpan(
                ForegroundColorSpan(color), theEdittext.selectionStart,
                theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            Log.d(
                "Spannables",
                "Yeah we implemented ${theEdittext.selectionStart} ${theEdittext.selectionEnd}"
            )
        }


        return builder
    }

}
