/*
 * Supplies the library editor's hooks for the trial. Navigation goes to destinations in the trial
 * graph, picked files are copied into app storage off the main thread, and save and read pass
 * content through savedContent, in memory only. The format bar is wired once the base view is set
 * up; the other screens only show a toast or do nothing.
 */
package com.prirelia.editor

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import com.prirelia.editor.DataModels.ContentDataModel
import com.prirelia.editor.EditorFragments.DayNoteRichTextBaseEditorFragment
import com.prirelia.editor.Helpers.DaynoteSpannableHandler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's part of the rich editor, as the trial needs it: navigation to the chooser and the
 * recorder, copies of picked files, the format bar, and an in-memory save that the read item
 * loads back. Hooks for screens the library does not have show a toast naming them.
 */
class TrialEditorFragment : DayNoteRichTextBaseEditorFragment() {

    /**
     * Kept only in this fragment instance; a read before any save loads an empty list.
     */
    var savedContent = arrayListOf<ContentDataModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateSpannableHandler()
    }

    override fun updateSpannableHandler() {
        // Resource ids turned into colour ints through the fragment's context.
        val colors = arrayOf(
            R.color.second_theme_primaryColor, R.color.third_theme_primaryColor,
            R.color.fourth_theme_primaryColor, R.color.fifth_theme_primaryColor, R.color.sixth_primaryColor
        ).map { ContextCompat.getColor(requireContext(), it) }.toTypedArray()
        // Each call builds a fresh handler over the editors that the list holds at that moment.
        DaynoteSpannableHandler(dayNoteEditorList.toTypedArray<EditText>(), requireContext(), colorArray = colors)
            .createSpannableBar(binding.formatBar)
    }

    override fun saveEntryIconClicked() {
        savedContent = getContentFromView()
    }

    override fun readEntryIconClicked() {
        loadExistingEntry(savedContent)
    }

    override suspend fun createLocalUriList(uriList: ArrayList<Uri>): HashMap<Int, Uri>? {
        // Taken before the copy, which may outlast the editor's attachment
        val context = requireContext()
        // The copies run on the IO dispatcher, and the caller resumes with the map once all are
        // done.
        return withContext(Dispatchers.IO) {
            val localUris = hashMapOf<Int, Uri>()
            // Keys are positions in uriList; a uri whose stream comes back null gets no entry,
            // e.g. three uris with the second unreadable give keys 0 and 2.
            uriList.forEachIndexed { index, uri ->
                val file = File(context.filesDir, "image_${System.nanoTime()}_$index")
                context.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                    localUris[index] = Uri.fromFile(file)
                }
            }
            localUris
        }
    }

    /**
     * getBackStackEntry throws if the trial editor is not on the back stack.
     */
    override fun createNavBackStackEntry(): NavBackStackEntry =
        findNavController().getBackStackEntry(R.id.trialEditorFragment)

    override fun navigateToMediaChooser() {
        findNavController().navigate(R.id.photoChooser)
    }

    /**
     * The legacy and new chooser paths lead to the same destination.
     */
    override fun navigateLegacyPhotoChooser() {
        findNavController().navigate(R.id.photoChooser)
    }

    override fun navigateAudioRecordingFragment() {
        findNavController().navigate(R.id.trialAudioRecordFragment)
    }

    override fun backButtonClicked() {
        // Back closes the whole trial activity instead of popping the graph.
        requireActivity().finish()
    }

    override fun backgroundChanged(selectedIndex: Int?) = toast("Background $selectedIndex")

    override fun showTextFormatTools() = toast("Text format tools")

    override fun showStickers() = toast("Stickers")

    override fun navigateDrawingFragment() = toast("Drawing")

    override fun navigateTagEntryFragment() = toast("Tags")

    override fun navigateBgSelectionFragment() = toast("Backgrounds")

    override fun showTheImage(uri: Uri?) = toast("Image $uri")

    override fun showTheVideo(uri: Uri?) = toast("Video $uri")

    override fun formatAllTextArea() {}

    override fun setTextFormat() {}

    override fun setFont(theTypeface: Typeface) {}

    private fun toast(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
}
