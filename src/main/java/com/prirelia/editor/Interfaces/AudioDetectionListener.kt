/*
 * Callback contract carrying a result string, an end signal with optional error code, and
 * readiness.
 */
package com.prirelia.editor.Interfaces

interface AudioDetectionListener{
    fun audioDetectionResults(result:String)
    fun speechEnded(error:Int?)
    fun readyToListen()
}
