/*
 * Checks the image and video tools of the trial editor: how inserted media splits the chain of
 * text editors, how the image toolbar resizes, pads and deletes, when that toolbar closes, and how
 * a container wraps images into rows. The insert helper adds media, waits until the container
 * count grows, and returns the container that holds a view for every given ImageInfo. The card and
 * chain helpers read the editor back as card views and as an ordered list of text and media
 * entries.
 */
package com.prirelia.editor

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.blankj.utilcode.util.ScreenUtils
import com.prirelia.editor.CustomViews.DayNoteEditorView
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.DataModels.ImageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageToolsTest {

    private val image = Uri.parse("file:///image.png")
    private val video = Uri.parse("file:///video.mp4")

    private fun TrialEditorFragment.insert(vararg infos: ImageInfo): ImageContainerLayout {
        val before = imageContainers().size
        addMedia(arrayListOf(*infos))
        waitFor { imageContainers().size > before }
        idle()
        // The container is chosen by its contents rather than its position, so it cannot be
        // confused with other containers in the chain.
        return binding.contentWrapper.children.filterIsInstance<ImageContainerLayout>().first { c ->
            infos.all { c.findViewById<View>(it.imageViewId) != null }
        }
    }

    private fun TrialEditorFragment.card(info: ImageInfo) = binding.contentWrapper.findViewById<CardView>(info.imageViewId)!!

    private fun TrialEditorFragment.chain() = binding.contentWrapper.children.map {
        // Each text editor becomes "text:" plus its content and any other view becomes "media", so
        // the chain order can be compared as a list.
        if (it is DayNoteEditorView) "text:${it.text}" else "media"
    }.toList()

    @Test
    fun preparedVideoShowsItsDurationAndEachExamineOpensTheRightViewer() {
        val (_, editor) = startTrial()
        val still = ImageInfo(1, 100f, 100f, uri = image)
        // duration is in milliseconds: 65_000 ms is 65 seconds, shown as 01:05.
        val clip = ImageInfo(2, 100f, 100f, uri = video, isVideo = true, duration = 65_000L)
        val container = editor.insert(still, clip)
        val clipView = editor.card(clip).parent as View
        assertEquals("01:05", clipView.findViewById<android.widget.TextView>(R.id.video_duration_text)!!.text.toString())
        clipView.findViewById<View>(R.id.image_examine)!!.performClick()
        // Examine reports the media kind and URI in a toast, which tells the video viewer apart
        // from the image viewer.
        assertEquals("Video $video", ShadowToast.getTextOfLatestToast())
        (editor.card(still).parent as View).findViewById<View>(R.id.image_examine)!!.performClick()
        assertEquals("Image $image", ShadowToast.getTextOfLatestToast())
        // Both items share one container, placed between two empty editors.
        assertEquals(listOf("text:", "media", "text:"), editor.chain())
        assertNotNull(container)
    }

    @Test
    fun imageToolbarResizesPadsAndDeletes() {
        val (_, editor) = startTrial()
        editor.binding.entryTextEt.setText("before")
        editor.binding.entryTextEt.requestFocus()
        editor.binding.entryTextEt.setSelection(6)
        val first = ImageInfo(1, 100f, 50f, uri = image)
        val second = ImageInfo(2, 60f, 60f, uri = image)
        editor.insert(first, second)
        editor.dayNoteEditorList.last().setText("after")
        val tools = editor.binding.imageToolbarCard

        editor.card(first).performClick()
        assertEquals(View.VISIBLE, tools.root.visibility)
        assertTrue(first.isActive && editor.card(first).foreground != null)
        // Zoom in scales both sides by 1.05, keeping the shape: 100×50 becomes 105×52.5. Zoom out
        // then scales by 0.95, so 105 becomes 99.75.
        tools.zoomInButton.performClick()
        assertEquals(105f, first.width, 0.01f)
        assertEquals(52.5f, first.height, 0.01f)
        tools.zoomOutButton.performClick()
        assertEquals(99.75f, first.width, 0.01f)
        // Padding rises in steps of 8, and a decrease at 0 leaves it at 0.
        tools.paddingIncrease.performClick()
        assertEquals(8, first.paddingStart)
        tools.paddingDecrease.performClick()
        tools.paddingDecrease.performClick() // already at 0: stays there
        assertEquals(0, first.paddingStart)
        // Fit sets the width to the app screen width; at that limit an increase leaves the padding
        // at 0.
        tools.imageFitButton.performClick()
        assertEquals(ScreenUtils.getAppScreenWidth().toFloat(), first.width, 0.01f)
        tools.paddingIncrease.performClick() // already at the limit: padding stays 0, never negative
        assertEquals(0, first.paddingStart)

        // Deleting the first image leaves the second as the only entry in the container's image
        // list, and the first card is gone from the views.
        tools.imageDelete.performClick()
        assertEquals(listOf(second), editor.theImagesList.single())
        assertNull(editor.binding.contentWrapper.findViewById<View>(first.imageViewId))

        editor.card(second).performClick()
        tools.imageDelete.performClick()
        // Removing the last image of a container removes the container and joins the editors
        // around it with a space, so "before" and "after" become "before after".
        assertEquals(listOf("text:before after"), editor.chain())
    }

    @Test
    fun touchOutsideTheCardOrFocusOnAnEditorClosesTheToolbar() {
        val (_, editor) = startTrial()
        val info = ImageInfo(1, 100f, 100f, uri = image)
        editor.insert(info)
        val tools = editor.binding.imageToolbarCard.root
        editor.card(info).performClick()
        assertEquals(View.VISIBLE, tools.visibility)
        val now = SystemClock.uptimeMillis()
        // A touch at 5000,5000 on the scroll view lies outside the card and closes the toolbar.
        editor.binding.nestedScrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5000f, 5000f, 0))
        assertEquals(View.GONE, tools.visibility)
        editor.card(info).performClick()
        // Focusing an editor closes the toolbar as well.
        editor.dayNoteEditorList.last().requestFocus()
        assertEquals(View.GONE, tools.visibility)
    }

    @Test
    fun mediaGoesBeforeIntoOrAfterTheFocusedEditorByItsCaret() {
        val (_, editor) = startTrial()
        val body = editor.binding.entryTextEt
        body.setText("abcdef")
        body.requestFocus()
        // A caret at 3 in "abcdef" splits it: "abc" stays above, the media goes in, and "def"
        // moves to a new editor below.
        body.setSelection(3)
        editor.insert(ImageInfo(1, 50f, 50f, uri = image))
        assertEquals(listOf("text:abc", "media", "text:def"), editor.chain())

        val last = editor.dayNoteEditorList.last()
        last.requestFocus()
        last.setSelection(last.length())
        // With the caret at the end of the last editor, the media goes after it and a new empty
        // editor follows.
        editor.insert(ImageInfo(2, 50f, 50f, uri = image))
        assertEquals(listOf("text:abc", "media", "text:def", "media", "text:"), editor.chain())

        body.requestFocus()
        body.setSelection(0)
        editor.insert(ImageInfo(3, 50f, 50f, uri = image))
        // With the caret at 0, the chain now opens with an empty editor before the new media, and
        // the body must show the write_more hint.
        assertEquals(listOf("text:", "media", "text:abc", "media", "text:def", "media", "text:"), editor.chain())
        assertEquals(editor.getString(R.string.write_more), body.hint)
        // each view is chained below the one before it
        val views = editor.binding.contentWrapper.children.toList()
        views.drop(1).forEachIndexed { index, view ->
            assertEquals(views[index].id, (view.layoutParams as ConstraintLayout.LayoutParams).topToBottom)
        }
    }

    @Test
    fun imagesWrapToANewRowWhenTheScreenWidthIsFull() {
        val (_, editor) = startTrial()
        val width = ScreenUtils.getScreenWidth().toFloat()
        // Widths of 60%, 30% and 30% of the screen: the first two fit in one row at 90%, and the
        // third would overflow it, so it starts a second row, giving row sizes 2 and 1.
        val infos = listOf(width * 0.6f, width * 0.3f, width * 0.3f).mapIndexed { i, w -> ImageInfo(i, w, 40f, uri = image) }
        val container = editor.insert(*infos.toTypedArray())
        val rows = container.children.map { (it as ConstraintLayout).childCount }.toList()
        assertEquals(listOf(2, 1), rows)
    }

    @Test
    fun zoomStopsAtHalfTheScreenHeightKeepingTheShape() {
        val (_, editor) = startTrial()
        // Zoom in is capped at half the app screen height. An image one unit short of that grows
        // only to exactly half, with its width scaled by the same factor, half / (half - 1).
        val half = ScreenUtils.getAppScreenHeight() * 0.5f
        val info = ImageInfo(1, 40f, half - 1f, uri = image)
        editor.insert(info)
        editor.card(info).performClick()
        editor.binding.imageToolbarCard.zoomInButton.performClick()
        assertEquals(half, info.height, 0.01f)
        assertEquals(40f / (half - 1f) * half, info.width, 0.01f)
        // Once at the cap, a further zoom in changes nothing.
        editor.binding.imageToolbarCard.zoomInButton.performClick() // at the limit: no growth
        assertEquals(half, info.height, 0.01f)
    }
}
