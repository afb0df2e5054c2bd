/*
 * Single-method callback through which implementers receive a MediaRecorderSituation value.
 */
package com.prirelia.editor.Helpers

import com.prirelia.editor.Enums.MediaRecorderSituation

interface MediaRecorderSituationChangeListener {
    fun situationChanged(mediaRecorderSituation: MediaRecorderSituation)
}
