/*
 * Starts the trial activity as the app does and checks the editor screen's layout, that each
 * toolbar tool calls its hook, save and read, the back action, and delivery of a background from
 * an activity-scoped ViewModel. startTrial and idle are shared helpers that the other test files
 * also use.
 */
package com.prirelia.editor

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.Utils
import com.prirelia.editor.DataModels.editorBackgroundDM
import com.prirelia.editor.ViewModels.BackgroundImageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starts the trial the way the app does and returns its editor. */
fun startTrial(): Pair<TrialActivity, TrialEditorFragment> {
    // What utilcodex's own manifest provider does when an app (with merged manifest) starts
    Utils.init(RuntimeEnvironment.getApplication())
    // setup() brings the activity to the resumed state; idle() then lets the navigation host
    // create its start fragment.
    val activity = Robolectric.buildActivity(TrialActivity::class.java).setup().get()
    idle()
    val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    // The editor is the primary navigation fragment of the host's child manager, not a direct
    // child of the activity.
    return activity to host.childFragmentManager.primaryNavigationFragment as TrialEditorFragment
}

/**
 * Runs every task queued on the main looper now, including tasks posted while it runs.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class TrialEditorTest {

    @Test
    fun opensTheEditorScreen() {
        val (_, editor) = startTrial()
        with(editor.binding) {
            assertEquals(entryTextEt, contentWrapper.getChildAt(0))
            assertEquals(editor.getString(R.string.write_your_diary), entryTextEt.hint)
            assertEquals(listOf(R.id.save_entry, R.id.read_entry), (0 until entryToolbar.menu.size()).map { entryToolbar.menu.getItem(it).itemId })
            assertTrue(entryToolbar.navigationIcon != null)
            // Exactly eight image buttons are expected in the bottom tool row.
            assertEquals(8, (0 until entryCardToolbar.entryActivityBottomTool.childCount)
                .count { entryCardToolbar.entryActivityBottomTool.getChildAt(it) is androidx.appcompat.widget.AppCompatImageButton })
            assertEquals(View.GONE, imageToolbarCard.root.visibility)
            assertEquals(View.GONE, formatBar.root.visibility)
        }
    }

    @Test
    fun eachToolCallsItsHookOnce() {
        val (activity, editor) = startTrial()
        with(editor.binding.entryCardToolbar) {
            listOf(bgButton to "Backgrounds", formatFont to "Text format tools", stickerButton to "Stickers",
                drawing to "Drawing", tag to "Tags").forEachIndexed { index, (button, hook) ->
                button.performClick()
                // The toast count rising by one per click shows that each tool shows exactly one
                // toast, carrying its hook's text.
                assertEquals(index + 1, ShadowToast.shownToastCount())
                assertEquals(hook, ShadowToast.getTextOfLatestToast())
            }
        }
        editor.binding.entryTextEt.setText("kept")
        editor.binding.entryToolbar.menu.performIdentifierAction(R.id.save_entry, 0)
        editor.binding.entryTextEt.setText("changed")
        editor.binding.entryToolbar.menu.performIdentifierAction(R.id.read_entry, 0)
        // Reading restores the saved "kept" and drops the unsaved "changed".
        assertEquals("kept", editor.dayNoteEditorList.last().text.toString().trim())
        // Save and read add no toasts, so the count stays at the five from the tools.
        assertEquals(5, ShadowToast.shownToastCount())
        (editor.binding.entryToolbar.getChildAt(0) as View).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backgroundChosenElsewhereReachesTheEditor() {
        val (activity, _) = startTrial()
        // The ViewModel is scoped to the activity, so a background set here reaches the editor,
        // which shows "Background 7" for id 7.
        ViewModelProvider(activity)[BackgroundImageViewModel::class.java].setBackground(editorBackgroundDM(7))
        idle()
        assertEquals("Background 7", ShadowToast.getTextOfLatestToast())
    }
}
