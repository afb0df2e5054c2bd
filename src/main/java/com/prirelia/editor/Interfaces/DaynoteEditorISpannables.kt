/*
 * Callback contract for a named format click and a parameterless alternative action.
 */
package com.prirelia.editor.Interfaces

interface DaynoteEditorISpannables {
    fun formatClicked(clickName:String)
    fun alternativeAction()
}
