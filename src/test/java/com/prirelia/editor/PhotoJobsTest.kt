/*
 * Robolectric tests for adding photos to the trial editor from the gallery and the camera, using
 * real PNG and JPEG files so decoding yields true pixel sizes under the native graphics mode.
 * openChooser grants the image permission and opens the PhotoChooser bottom sheet. Its buttons
 * start ACTION_OPEN_DOCUMENT or ACTION_IMAGE_CAPTURE, and the tests answer those requests through
 * the shadow activity. Picked files are copied and decoded off the main thread, so the tests poll
 * with waitFor until image containers appear. One test also checks that leaving the editor while
 * that work is still running raises no uncaught exception on any thread.
 */
package com.prirelia.editor

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.EditorFragments.PhotoChooser
import com.prirelia.editor.EditorFragments.addPhoto
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A real PNG file of the given size, written outside the app's storage. */
fun pngFile(name: String, width: Int, height: Int): File =
    File(RuntimeEnvironment.getApplication().cacheDir, name).also {
        // The image is all black, so only its size matters: 400x200 later gives an aspect of 2,
        // and 100x300 gives 1/3.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }

/**
 * Returns only the image containers in the content wrapper, in screen order; editors and audio
 * containers are skipped.
 */
fun TrialEditorFragment.imageContainers() = binding.contentWrapper.children.filterIsInstance<ImageContainerLayout>().toList()

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoJobsTest {

    private fun openChooser(activity: TrialActivity, editor: TrialEditorFragment): PhotoChooser {
        // Granting the permission first makes the add-photo button open the chooser directly
        // instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        editor.binding.entryCardToolbar.addPhotoButton.performClick()
        idle()
        // single() fails unless exactly one PhotoChooser was added, and the check below requires
        // its bottom sheet to open fully expanded.
        val chooser = editor.parentFragmentManager.fragments.filterIsInstance<PhotoChooser>().single()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, (chooser.dialog as BottomSheetDialog).behavior.state)
        return chooser
    }

    @Test
    @OptIn(ExperimentalStdlibApi::class)
    fun galleryPicksAreCopiedAndInsertedAsOneContainer() {
        val (activity, editor) = startTrial()
        val picked = listOf(pngFile("wide.png", 400, 200), pngFile("tall.png", 100, 300)).map { Uri.fromFile(it) }
        // an editor left while picked photos are still being copied and decoded: once they are ready,
        // neither the member nor the extension touches the gone view (an uncaught exception ends the app)
        val errors = CopyOnWriteArrayList<Throwable>()
        // The current handlers are saved as a pair so they can be restored after the checks below.
        val main = Thread.currentThread()
        val handlers = main.uncaughtExceptionHandler to Thread.getDefaultUncaughtExceptionHandler()
        // The collector is installed both on the main thread and as the default, so exceptions
        // thrown on worker threads are caught as well.
        Thread.UncaughtExceptionHandler { _, e -> errors += e }.let { main.uncaughtExceptionHandler = it; Thread.setDefaultUncaughtExceptionHandler(it) }
        // Removes the fragment that hosts the editor through its own parent manager, which also
        // destroys the editor and its view.
        fun TrialEditorFragment.leave() = requireParentFragment().let { it.parentFragmentManager.beginTransaction().remove(it).commitNow() }
        // the member copies and decodes on a worker, then hands the photos to the main thread
        startTrial().second.run {
            addPhoto(arrayListOf(picked[0]))
            // Sleeps while the main looper has nothing queued, for up to 1000 × 10 ms; it stops
            // early once the worker has posted its hand-off. leave() then runs before idle()
            // delivers that hand-off, so the hand-off arrives at a destroyed view.
            repeat(1000) { if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(10) }
            leave()
            idle()
        }
        // the extension is suspended while the copy runs: the photo comes through a pipe, so the copy
        // ends only after the editor is gone
        startTrial().second.run {
            // mkfifo creates a named pipe, and reads from it block until data is written, so the
            // copy inside addPhoto cannot finish before leave() runs.
            val pipe = File(activity.cacheDir, "pipe.png").apply { ProcessBuilder("mkfifo", path).start().waitFor() }
            // Main.immediate starts the coroutine at once on the main thread, so addPhoto has
            // begun and is suspended on the copy when leave() is called.
            val adding = CoroutineScope(Dispatchers.Main.immediate).launch { addPhoto(arrayListOf(Uri.fromFile(pipe)), ImageContainerLayout(activity)) }
            leave()
            // Writing the 100x300 PNG's bytes into the pipe lets the suspended copy go on and
            // finish after the editor is gone.
            pipe.writeBytes(File(picked[1].path!!).readBytes())
            waitFor { adding.isCompleted }
        }
        // Gives failures on worker threads up to 100 × 10 ms to arrive, and stops early once two
        // errors have been collected.
        repeat(100) { if (errors.size < 2) Thread.sleep(10) } // a failure on a worker thread comes a moment later
        main.uncaughtExceptionHandler = handlers.first
        Thread.setDefaultUncaughtExceptionHandler(handlers.second)
        // Comparing toString() values makes a failure print the collected exceptions.
        assertEquals(emptyList<String>(), errors.map { it.toString() })

        // The editor from the first startTrial call is still attached and is used for the gallery
        // flow.
        openChooser(activity, editor).requireView().findViewById<View>(R.id.choose_from_gallery_button)!!.performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // A clip holding both URIs stands for a multi-select gallery result.
        val result = Intent().apply { clipData = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        waitFor { editor.imageContainers().isNotEmpty() }
        // theImagesList holds one list per container, and single() proves that both picks went
        // into the same container.
        val images = editor.theImagesList.single()
        assertEquals(2, images.size)
        // Each URI must point under filesDir, which shows the editor uses its own copies and not
        // the picked cache files.
        assertTrue(images.all { it.uri!!.path!!.startsWith(activity.filesDir.path) })
        // A ratio of 400/200 = 2 for the first image and 100/300 ≈ 0.333 for the second shows that
        // the decoded sizes are kept and the pick order is preserved.
        assertEquals(2f, images[0].width / images[0].height, 0.01f)
        assertEquals(1 / 3f, images[1].width / images[1].height, 0.01f)
    }

    @Test
    fun cancelledPickerAndDeniedPermissionAddNothing() {
        val (activity, editor) = startTrial()
        openChooser(activity, editor).requireView().findViewById<View>(R.id.choose_from_gallery_button)!!.performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled gallery result adds no container.
        assertEquals(0, editor.imageContainers().size)

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_MEDIA_IMAGES")
        // With no camera feature, denying the permission leads straight to the gallery picker, as
        // the check below shows.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        editor.binding.entryCardToolbar.addPhotoButton.performClick()
        val permissionRequest = shadowOf(activity).lastRequestedPermission
        // The denial is delivered through the activity, as the system would deliver it.
        activity.onRequestPermissionsResult(permissionRequest.requestCode, permissionRequest.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).nextStartedActivityForResult.intent.action)

        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        editor.binding.entryCardToolbar.addPhotoButton.performClick()
        val again = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // With a camera present, the same denial ends with exactly one PhotoChooser on the manager
        // instead of a gallery request.
        assertEquals(1, editor.parentFragmentManager.fragments.filterIsInstance<PhotoChooser>().size)
    }

    @Test
    fun cameraPhotoIsAddedOnlyWhenTheCaptureSucceeds() {
        val (activity, editor) = startTrial()
        // The first attempt is cancelled and the second succeeds, so the same flow runs once for
        // each outcome.
        repeat(2) { attempt ->
            openChooser(activity, editor).requireView().findViewById<View>(R.id.take_photo_button)!!.performClick()
            idle()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            // The capture intent carries an EXTRA_OUTPUT URI from the app's FileProvider
            // authority, so the camera writes into a file the app created.
            val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("com.prirelia.daynote.fileprovider", output.authority)
            // The editor creates an empty JPEG_*.jpg file before launching the camera; single()
            // requires exactly one such empty file, which is why the cancelled attempt deletes it.
            val file = activity.getExternalFilesDir("Pictures")!!.listFiles()!!.single { it.name.endsWith(".jpg") && it.length() == 0L }
            assertTrue(file.name.startsWith("JPEG_"))
            if (attempt == 0) {
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
                idle()
                assertEquals(0, editor.imageContainers().size)
                file.delete()
            } else {
                // Writes a real 300x300 JPEG into the output file, as a camera app would; the OK
                // result has no data because the photo is already in that file.
                ImageIO.write(BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", file)
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
                waitFor { editor.imageContainers().isNotEmpty() }
                assertEquals(1, editor.theImagesList.single().size)
            }
        }
    }
}
