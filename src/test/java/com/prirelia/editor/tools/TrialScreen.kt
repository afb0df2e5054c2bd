/*
 * Starts TrialActivity under Robolectric with native graphics on a 411x891 dp xxhdpi screen, so
 * 1233x2673 px at a density of 3. After letting the main looper run, it prints the view tree with
 * ids, texts and visibility, then draws the decor view into a bitmap and saves it as a PNG.
 */
package com.prirelia.editor.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirelia.editor.TrialActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the trial (README's start command, outside surefire): prints the view tree of the
 * started activity and writes target/screenshots/trial.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TrialScreen {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(TrialActivity::class.java).setup().get()
        // Advances the main looper 20 times by 50 ms, one simulated second, so posted work and
        // short animations finish before the capture.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        val root = activity.window.decorView
        print(root, 0)
        // The bitmap takes the decor view's laid-out size, which comes from the screen qualifiers.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates target/screenshots if it
        // is missing.
        val file = File("target/screenshots/trial.png").apply { parentFile?.mkdirs() }
        // PNG is lossless, so the quality value of 100 has no effect on the result.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun print(view: View, depth: Int) {
        // Views without an id have a non-positive id and are skipped; runCatching covers ids that
        // have no resource entry name.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Shows the view's text if it is not empty, otherwise its hint marked "hint:", and nothing
        // for views that are not TextViews.
        val text = (view as? TextView)?.let { tv -> tv.text?.takeIf { it.isNotEmpty() } ?: tv.hint?.let { "hint: $it" } }
        val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        println("  ".repeat(depth) + listOfNotNull(view.javaClass.simpleName, id?.let { "#$it" }, text?.let { "\"$it\"" }, visibility).joinToString(" "))
        // Children are printed one level deeper, indented by two spaces per level.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
