/*
 * Recorder states that AudioRecorderHelper sets and reports to its listener.
 */
package com.prirelia.editor.Enums

enum class MediaRecorderSituation{
    PREPARING,
    RECORDING,
    PAUSED,
    STOPPED
}
