/*
 * A bottom-sheet dialog offers two buttons, take a photo or pick from the gallery, and leaves what
 * each one does to subclasses through abstract methods. Both buttons take their background, text
 * and icon colours from the current theme's attributes. A click first dismisses the sheet and then
 * calls dispatchTakePictureIntent or startGalleryIntent. The view binding exists only between
 * onCreateView and onDestroyView, and onResume opens the sheet fully expanded.
 */
package com.prirelia.editor.DialogFragments

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prirelia.editor.R
import com.prirelia.editor.databinding.PhotoChooserFragmentBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.viyatek.helper.GetThemeColor

abstract class PhotoChooserDialogFragment : BottomSheetDialogFragment() {

    private var _binding: PhotoChooserFragmentBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PhotoChooserFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.takePhotoButton) {
            backgroundTintList =
                ColorStateList.valueOf(GetThemeColor(requireActivity()).get(R.attr.colorPrimaryDark))
            setOnClickListener {
                // dismissAllowingStateLoss does not throw if the fragment's state has already been
                // saved, which plain dismiss would.
                dismissAllowingStateLoss()
                dispatchTakePictureIntent()
            }
            setTextColor(GetThemeColor(requireActivity()).get(R.attr.colorOnPrimary))
            iconTint =
                ColorStateList.valueOf(GetThemeColor(requireActivity()).get(R.attr.colorOnPrimary))
        }
        with(binding.chooseFromGalleryButton) {
            backgroundTintList =
                ColorStateList.valueOf(GetThemeColor(requireActivity()).get(R.attr.colorPrimaryDark))
            setOnClickListener {
                dismissAllowingStateLoss()
                startGalleryIntent()
            }
            setTextColor(GetThemeColor(requireActivity()).get(R.attr.colorOnPrimary))
            iconTint =
                ColorStateList.valueOf(GetThemeColor(requireActivity()).get(R.attr.colorOnPrimary))
        }
    }

    override fun onResume() {
        super.onResume()
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val d = dialog as BottomSheetDialog

        // The sheet opens fully expanded instead of at its collapsed peek height.
        d.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
    abstract fun dispatchTakePictureIntent()
    abstract fun startGalleryIntent()
    abstract fun addPhoto(imageArrayList:ArrayList<Uri>)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view alive.
        _binding = null
    }
}
