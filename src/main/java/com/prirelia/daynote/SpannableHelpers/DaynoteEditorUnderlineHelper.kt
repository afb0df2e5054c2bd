/*
 * Toggles underlining on an EditText's selection and returns a copy of its text with the change,
 * which the caller must set back on the view. Any overlapping UnderlineSpan with spanTypeId 6 is
 * removed whole; otherwise a new one covers the selection.
 */
package com.prirelia.daynote.SpannableHelpers

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.Log
import android.widget.EditText

class DaynoteEditorUnderlineHelper {

    fun handleUnderline(theEdittext: EditText): SpannableStringBuilder {

        var builder = SpannableStringBuilder(theEdittext.editableText)
        var shouldMakeUnderline = true
        var spannables = builder.getSpans(
            theEdittext.selectionStart,
            theEdittext.selectionEnd, UnderlineSpan::class.java
        )


            // Selection 2..5 inside an underline on 0..8 removes that span, so 0..8 ends up with
            // no underline; plain text gets an underline on 2..5.
            if (spannables.size != 0) {
                for (i in spannables.indices) {
                    Log.d("Spannables", "Spans ${spannables.size} ${spannables[i].spanTypeId}")
                    if (spannables[i].spanTypeId == 6) {
                        shouldMakeUnderline = false
                        Log.d("Spannables", "Builder Removed Spans $shouldMakeUnderline")
                        builder.removeSpan(spannables[i])
                    }
                }
                // This is still true only if no overlapping span had spanTypeId 6.
                if (shouldMakeUnderline) {
                    Log.d("Spannables", "Inside $shouldMakeUnderline")
                    builder.setSpan(
                        UnderlineSpan(), theEdittext.selectionStart,
                        theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                builder.setSpan(
                    UnderlineSpan(), theEdittext.selectionStart,
                    theEdittext.selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        return builder
    }
}
