package com.prirelia.editor

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.EditorFragments.PhotoChooser
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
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
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }

fun TrialEditorFragment.imageContainers() = binding.contentWrapper.children.filterIsInstance<ImageContainerLayout>().toList()

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoJobsTest {

    private fun openChooser(activity: TrialActivity, editor: TrialEditorFragment): PhotoChooser {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        editor.binding.entryCardToolbar.addPhotoButton.performClick()
        idle()
        val chooser = editor.parentFragmentManager.fragments.filterIsInstance<PhotoChooser>().single()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, (chooser.dialog as BottomSheetDialog).behavior.state)
        return chooser
    }

    @Test
    fun galleryPicksAreCopiedAndInsertedAsOneContainer() {
        val (activity, editor) = startTrial()
        val picked = listOf(pngFile("wide.png", 400, 200), pngFile("tall.png", 100, 300)).map { Uri.fromFile(it) }
        openChooser(activity, editor).requireView().findViewById<View>(R.id.choose_from_gallery_button)!!.performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        val result = Intent().apply { clipData = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        waitFor { editor.imageContainers().isNotEmpty() }
        val images = editor.theImagesList.single()
        assertEquals(2, images.size)
        assertTrue(images.all { it.uri!!.path!!.startsWith(activity.filesDir.path) })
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
        assertEquals(0, editor.imageContainers().size)

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_MEDIA_IMAGES")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        editor.binding.entryCardToolbar.addPhotoButton.performClick()
        val permissionRequest = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(permissionRequest.requestCode, permissionRequest.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).nextStartedActivityForResult.intent.action)

        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        editor.binding.entryCardToolbar.addPhotoButton.performClick()
        val again = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(1, editor.parentFragmentManager.fragments.filterIsInstance<PhotoChooser>().size)
    }

    @Test
    fun cameraPhotoIsAddedOnlyWhenTheCaptureSucceeds() {
        val (activity, editor) = startTrial()
        repeat(2) { attempt ->
            openChooser(activity, editor).requireView().findViewById<View>(R.id.take_photo_button)!!.performClick()
            idle()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("com.prirelia.daynote.fileprovider", output.authority)
            val file = activity.getExternalFilesDir("Pictures")!!.listFiles()!!.single { it.name.endsWith(".jpg") && it.length() == 0L }
            assertTrue(file.name.startsWith("JPEG_"))
            if (attempt == 0) {
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
                idle()
                assertEquals(0, editor.imageContainers().size)
                file.delete()
            } else {
                ImageIO.write(BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", file)
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
                waitFor { editor.imageContainers().isNotEmpty() }
                assertEquals(1, editor.theImagesList.single().size)
            }
        }
    }
}
