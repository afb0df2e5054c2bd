@file:JvmName("AudioRecorderHelperKt")

package com.prirelia.editor.Helpers

/**
 * Log tag shared by the audio player and recorder helpers.
 */
const val AUDIO_LOG = "AUDIO_RECORD"
