/*
 * An editor base fragment inflates the editor layout and gives its entry card toolbar to the
 * parent class before the parent's onViewCreated runs. It then sends the toolbar's navigation
 * click and its save and read menu items to abstract handlers that subclasses implement. Several
 * parent hooks are overridden as no-ops. It also offers a BitmapHelper that is built on first use.
 */
package com.prirelia.editor.EditorFragments

import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher

import com.blankj.utilcode.util.ScreenUtils
import com.prirelia.editor.Helpers.BitmapHelper
import com.prirelia.editor.R
import com.prirelia.editor.databinding.EditorLayoutBinding

/**
 * Responsible for UI based triggers (eg. toolbars)
 */
abstract class DayNoteBaseEditorFragment : BaseEditorFragment() {

    private var _binding: EditorLayoutBinding? = null
    /**
     * Throws outside the view lifecycle, because _binding is null before onCreateView and after
     * onDestroyView.
     */
    val binding get() = _binding!!

    private lateinit var galleryIntentResultLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var takePictureResultLauncher: ActivityResultLauncher<Uri>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditorLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * No-op: background changes do nothing in this editor.
     */
    override fun backgroundChanged(selectedIndex: Int?) {
    }

    override fun showTextFormatTools() {
    }

    abstract fun setTextFormat()

    abstract fun setFont(theTypeface: Typeface)

    override fun showFonts() {
    }

    abstract fun formatAllTextArea()

    override fun navigateBgSelectionFragment() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is assigned before super is called, so the value is already set while the parent's
        // onViewCreated runs.
        dayNoteEditorToolbarBinding = binding.entryCardToolbar
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            entryToolbar.setNavigationOnClickListener {
                backButtonClicked()
            }
            entryToolbar.setOnMenuItemClickListener {
                if (it.itemId == R.id.save_entry) {
                    saveEntryIconClicked()

                } else if (it.itemId == R.id.read_entry) {
                    readEntryIconClicked()
                }
                // Returns true for every item, matched or not, which marks the click as handled.
                true
            }
        }
    }

    abstract fun saveEntryIconClicked()
    abstract fun readEntryIconClicked()
    abstract fun backButtonClicked()
    abstract fun showTheImage(uri: Uri?)

    /**
     * Shrinks a bitmap wider than the screen down to screen width and keeps its aspect ratio. For
     * example, with a 1080-pixel-wide screen, a 2160x1440 bitmap has a ratio of 1.5 and becomes
     * 1080x720. A bitmap no wider than the screen comes back as the same instance.
     */
    private fun scaleTheBitmap(theBitmap: Bitmap): Bitmap {
        val theWidth = ScreenUtils.getScreenWidth()
        val theRatio = (theBitmap.width.toFloat() / theBitmap.height)
        if (theBitmap.width > theWidth)
            return Bitmap.createScaledBitmap(theBitmap, theWidth, (theWidth / theRatio).toInt(), true)
        else
            return theBitmap
    }

    fun isEven(number: Int): Boolean {
        // Also works for negative numbers: -3 % 2 is -1, so the result is false.
        return number % 2 == 0
    }

    /**
     * Uses requireContext, so it must first be read after the fragment is attached.
     */
    val bitmapHelper: BitmapHelper by lazy {
        BitmapHelper(
            requireContext()
        )
    }

}
