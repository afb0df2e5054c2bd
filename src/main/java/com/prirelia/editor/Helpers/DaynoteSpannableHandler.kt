/*
 * Applies bold, italic, underline or color spans to the selected text of a set of EditTexts from a
 * format bar, and shows that bar only while a text selection action mode is open.
 * createSpannableBar must run first: it wires the three icon clicks and the color list, and it
 * assigns actionMode to every EditText. A click finds the first EditText that has a selection and
 * posts a job to its queue. The job replaces the text with the helper's returned Editable and puts
 * the cursor back at the old selection end. When alternateClick is true, clicks only call
 * alternativeAction and no text changes.
 */
package com.prirelia.editor.Helpers

import android.content.Context
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.prirelia.daynote.SpannableHelpers.DaynoteEditorBolderHelper
import com.prirelia.daynote.SpannableHelpers.DaynoteEditorColorHelper
import com.prirelia.daynote.SpannableHelpers.DaynoteEditorItalicHelper
import com.prirelia.daynote.SpannableHelpers.DaynoteEditorUnderlineHelper
import com.prirelia.editor.Enums.DaynoteEditorSpannableType
import com.prirelia.editor.Interfaces.DaynoteEditorISpannables
import com.prirelia.editor.databinding.EdittextFormatBarBinding

/**
 * The order of editTexts matters, because only the first one with a selection is formatted.
 */
class DaynoteSpannableHandler(
    private val editTexts: Array<EditText>,
    val context: Context,
    private val daynoteEditorISpannables: DaynoteEditorISpannables? = null,
    val alternateClick: Boolean = false,
    val colorArray:Array<Int>
) {
    private val bolderHelper: DaynoteEditorBolderHelper by lazy { DaynoteEditorBolderHelper() }
    private val italicHelper: DaynoteEditorItalicHelper by lazy { DaynoteEditorItalicHelper() }
    private val underlineHelper: DaynoteEditorUnderlineHelper by lazy { DaynoteEditorUnderlineHelper() }
    private val colorHelper: DaynoteEditorColorHelper by lazy { DaynoteEditorColorHelper() }
    /**
     * The adapter gets this handler itself and is first built when createSpannableBar assigns it
     * to colorRv.
     */
    private val colorAdapter: DaynoteEditorColorAdapter by lazy { DaynoteEditorColorAdapter(this@DaynoteSpannableHandler,context,colorArray) }
    /**
     * Reading this before createSpannableBar has run throws UninitializedPropertyAccessException.
     */
    lateinit var actionMode: ActionMode.Callback

    fun createSpannableBar(formatBar: EdittextFormatBarBinding) {
        // One listener is shared by the three icons and picks the format from the clicked view's
        // id.
        val clickAction = View.OnClickListener {
            if (alternateClick) {
                daynoteEditorISpannables?.alternativeAction()
            } else {
                when (it?.id) {
                    formatBar.boldIcon.id -> {
                        daynoteEditorISpannables?.formatClicked(DaynoteEditorSpannableType.BOLD.name)
                        handleSpannableProcess(DaynoteEditorSpannableType.BOLD)
                    }
                    formatBar.italicIcon.id -> {
                        daynoteEditorISpannables?.formatClicked(DaynoteEditorSpannableType.ITALIC.name)
                        handleSpannableProcess(DaynoteEditorSpannableType.ITALIC)
                    }
                    formatBar.underlineIcon.id -> {
                        daynoteEditorISpannables?.formatClicked(DaynoteEditorSpannableType.UNDERLINE.name)
                        handleSpannableProcess(DaynoteEditorSpannableType.UNDERLINE)
                    }
                    else -> {
                        daynoteEditorISpannables?.formatClicked(DaynoteEditorSpannableType.BOLD.name)
                        handleSpannableProcess(DaynoteEditorSpannableType.BOLD)
                    }
                }
            }
        }

        formatBar.boldIcon.setOnClickListener(clickAction)
        formatBar.italicIcon.setOnClickListener(clickAction)
        formatBar.underlineIcon.setOnClickListener(clickAction)
        formatBar.colorRv.setHasFixedSize(true)
        formatBar.colorRv.adapter = colorAdapter


        // Returning true from onCreateActionMode lets the selection mode start, and the bar stays
        // visible until onDestroyActionMode hides it again.
        actionMode = object : ActionMode.Callback {
            override fun onCreateActionMode(p0: ActionMode?, p1: Menu?): Boolean {
                formatBar.root.visibility = View.VISIBLE
                daynoteEditorISpannables?.formatClicked("itemEntryActionModeCreated")
                return true
            }

            override fun onPrepareActionMode(p0: ActionMode?, p1: Menu?): Boolean {
                return true
            }

            override fun onActionItemClicked(p0: ActionMode?, p1: MenuItem?): Boolean {
                // Returning false leaves menu item clicks to the default handling.
                return false
            }

            override fun onDestroyActionMode(p0: ActionMode?) {
                formatBar.root.visibility = View.GONE
            }
        }
        editTexts.forEach {
            it.customSelectionActionModeCallback = actionMode

        }
        // This marker is shown only when clicks are routed to alternativeAction.
        formatBar.proIdentifierForActionMode.visibility = if (alternateClick) View.VISIBLE else View.GONE

    }

    /**
     * Only the first EditText with a selection is changed, then the method returns, so with fields
     * A and B and a selection in B, only B is formatted.
     */
    fun handleSpannableProcess(daynoteEditorSpannableType: DaynoteEditorSpannableType) {
        editTexts.forEach {
            if (it.hasSelection()) {
                // The end is read now, at click time, because assigning new text inside the posted
                // job clears the selection.
                val theEndPoint = it.selectionEnd
                it.postToQueue {
                    it.let { et ->
                        val newEditable = when (daynoteEditorSpannableType) {
                            DaynoteEditorSpannableType.BOLD -> {
                                bolderHelper.handleBoldness(et)
                            }
                            DaynoteEditorSpannableType.ITALIC -> {
                                italicHelper.handleItalic(et)
                            }
                            DaynoteEditorSpannableType.UNDERLINE -> {
                                underlineHelper.handleUnderline(et)
                            }
                            else -> {
                                bolderHelper.handleBoldness(et)
                            }
                        }
                        // The helper returns a whole new Editable, which replaces the old content
                        // instead of changing it in place.
                        et.text = newEditable
                        et.setSelection(theEndPoint)
                    }
                }
                return
            }
        }
    }

    /**
     * Follows the same first-selection rule as handleSpannableProcess, but the color and the
     * remove flag are passed straight to the color helper.
     */
    fun colorSpannableSelected(color: Int,shouldRemoveSpans : Boolean){
        Log.d(LOG_TAG,"Color Spannable Selected")
        if (!alternateClick){
            editTexts.forEach {
                if (it.hasSelection()) {
                    Log.d(LOG_TAG,"Color Spannable Selected has selection found $shouldRemoveSpans")
                    val theEndPoint = it.selectionEnd
                    it.postToQueue {
                        it.let {  et ->

                            val newEditable = colorHelper.handleColorChange(et,shouldRemoveSpans,color)
                            et.text = newEditable
                            // Unlike the format icons, the COLOR event is reported after the text
                            // has been replaced.
                            daynoteEditorISpannables?.formatClicked(DaynoteEditorSpannableType.COLOR.name)
                            et.setSelection(theEndPoint)
                        }
                    }
                    // The labeled return leaves the whole method, not just the forEach lambda.
                    return@colorSpannableSelected
                }
            }
        }else{
            daynoteEditorISpannables?.alternativeAction()
        }
    }

    // Runs the block on this EditText through its message queue
    private inline fun EditText.postToQueue(
        crossinline function: (EditText) -> Unit
    ) {
        // post queues the block on the view's message queue, so it runs after the current click
        // handling has finished.
        post {
            function(this)
        }
    }

}
/**
 * The tag is used by the Log.d calls in colorSpannableSelected.
 */
const val LOG_TAG = "Spannables"
