/*
 * An abstract base for editor screens that wires the shared toolbar buttons to abstract hooks each
 * subclass implements, and handles the microphone permission for speech-to-text and audio
 * recording through two activity-result launchers. Subclasses must assign
 * dayNoteEditorToolbarBinding before super.onViewCreated runs, because click listeners and the
 * lazy speech helper read its views. Speech flows from the audio button into
 * SpeechRecognizerHelper, which reports back through an AudioDetectionListener that swaps the
 * listening UI and forwards recognized text to detectedTextFromAudio. Background changes arrive
 * from an activity-scoped view model and are passed on by id.
 */
package com.prirelia.editor.EditorFragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.prirelia.editor.CustomViews.DayNoteEditorView
import com.prirelia.editor.Helpers.BitmapHelper
import com.prirelia.editor.Helpers.SpeechRecognizerHelper
import com.prirelia.editor.Interfaces.AudioDetectionListener
import com.prirelia.editor.R
import com.prirelia.editor.ViewModels.BackgroundImageViewModel
import com.prirelia.editor.databinding.DaynoteEditorToolbarBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class BaseEditorFragment : Fragment() {

    /**
     * Receives each recognized string from the listener's audioDetectionResults; subclasses decide
     * where the text goes.
     */
    abstract fun detectedTextFromAudio(result: String)

    /**
     * Scoped to the activity, so a background chosen in another fragment of the same activity
     * reaches this observer.
     */
    private val bgViewModel: BackgroundImageViewModel by activityViewModels()
    val editTextArrayList: ArrayList<DayNoteEditorView> by lazy{ ArrayList<DayNoteEditorView>() }
    lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    lateinit var audioRecordPermissionLauncher: ActivityResultLauncher<String>
    private val bitmapHelper: BitmapHelper by lazy { BitmapHelper(requireContext()) }
    /**
     * Must be set before onViewCreated and before the first use of speechRecognizerHelper, since
     * both read views from it; otherwise the lateinit access throws.
     */
    lateinit var dayNoteEditorToolbarBinding: DaynoteEditorToolbarBinding
    /**
     * Built on first access and captures requestPermissionLauncher and two toolbar views at that
     * moment, so it can only be touched after onCreate and after the binding is assigned.
     */
    private val speechRecognizerHelper: SpeechRecognizerHelper by lazy {
        SpeechRecognizerHelper(
            requireContext(),
            requestPermissionLauncher,
            dayNoteEditorToolbarBinding.recognitionView,
            dayNoteEditorToolbarBinding.audio,
            object : AudioDetectionListener {
                override fun readyToListen() {
                    // Only the bottom tool card is disabled while listening, so other toolbar
                    // views stay usable.
                    dayNoteEditorToolbarBinding.entryActivityBottomToolCard.setAllEnabled(false)
                    listeningUI()
                }

                override fun speechEnded(error: Int?) {
                    error?.let  {
                        // A null error skips logging; the UI is restored either way.
                        Log.d("MESAJLARIM", it.toString())
                    }
                    // Re-enables every view under the toolbar root recursively, not just the
                    // bottom card, so views disabled for other reasons come back enabled too.
                    dayNoteEditorToolbarBinding.root.setAllEnabled(true)
                    notListeningUI()
                }

                override fun audioDetectionResults(result: String) {
                    detectedTextFromAudio(result)
                }

            })
    }

    /*=================================================================================================
    *
    *   Fragment Lifecycle Methods
    *
    ==================================================================================================*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the fragment is started, which is why both are
        // created here rather than in onViewCreated; this one answers the request launched from
        // inside the speech helper, starting listening on grant and showing a dismiss-only dialog
        // on denial.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    speechRecognizerHelper.startListeningUser()
                } else {
                    val materialAlertDialogBuilder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
                    materialAlertDialogBuilder.setTitle(getString(R.string.permission_denied))
                    materialAlertDialogBuilder.setMessage(getString(R.string.audio_permision_denied_text))
                    materialAlertDialogBuilder.setPositiveButton(getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss()}
                        .show()
                }
            }
        // Answers the RECORD_AUDIO request from startAudioRecordingProcess; on grant it navigates
        // exactly as the already-granted path does.
        audioRecordPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    navigateAudioRecordingFragment()
                } else {
                    val materialAlertDialogBuilder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
                    materialAlertDialogBuilder.setTitle(getString(R.string.permission_denied))
                    materialAlertDialogBuilder.setMessage(getString(R.string.audio_recording_permision_denied_text))
                    materialAlertDialogBuilder.setPositiveButton(getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss()}
                        .show()
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getBackground may return null, in which case nothing is observed; the observer is tied
        // to the view lifecycle so it stops when the view is destroyed, and only the background's
        // id is passed on.
        bgViewModel.getBackground()?.observe(viewLifecycleOwner) { backgroundChanged(it.id) }
        dayNoteEditorToolbarBinding.bgButton.setOnClickListener {
            navigateBgSelectionFragment()
        }
        dayNoteEditorToolbarBinding.audio.setOnClickListener {
            speechRecognizerHelper.startAudioDetectionProcess()
        }
        dayNoteEditorToolbarBinding.formatFont.setOnClickListener {
            showTextFormatTools()
        }
        dayNoteEditorToolbarBinding.addPhotoButton.setOnClickListener {
            navigateMediaChooser()
        }
        dayNoteEditorToolbarBinding.recordVoice.setOnClickListener {
            startAudioRecordingProcess()
        }
        dayNoteEditorToolbarBinding.stickerButton.setOnClickListener {
            showStickers()
        }
        dayNoteEditorToolbarBinding.drawing.setOnClickListener {
            navigateDrawingFragment()
        }
        dayNoteEditorToolbarBinding.tag.setOnClickListener {
            navigateTagEntryFragment()
        }
    }

    /*=================================================================================================
    *
    *   Navigation Methods
    *
    ==================================================================================================*/
    fun startAudioRecordingProcess() {
        // An already granted permission navigates at once; otherwise the request is launched and
        // navigation waits for the launcher callback.
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED -> {
                navigateAudioRecordingFragment()
            }
            else -> {
                audioRecordPermissionLauncher.launch(
                    Manifest.permission.RECORD_AUDIO
                )
            }
        }
    }
    abstract fun navigateAudioRecordingFragment()
    abstract fun navigateTagEntryFragment()
    abstract fun navigateBgSelectionFragment()
    abstract fun navigateDrawingFragment()
    abstract fun navigateMediaChooser()

    /*=================================================================================================
    *
    *   Background Image Methods
    *
    ==================================================================================================*/
    abstract fun backgroundChanged(selectedIndex: Int?)


    /*=================================================================================================
    *
    *   Text Format Tool Methods
    *
    ==================================================================================================*/
    abstract fun showTextFormatTools()
    /**
     * No toolbar button here calls this; it is left to subclasses to invoke.
     */
    abstract fun showFonts()


    /* =================================================================================================
    *
    *   Stickers Methods
    *
    ================================================================================================= */
    abstract fun showStickers()

    /*=================================================================================================
    *
    *   Speech To Text Methods
    *
    ==================================================================================================*/


    internal fun notListeningUI() {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        val shortAnimDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        // Both views start a fade-in but are set to GONE right after, so they end hidden
        // immediately; the animation only changes alpha and does not delay the visibility change.
        dayNoteEditorToolbarBinding.textToSpeechInfo.apply {
            alpha = 0f
            visibility = View.VISIBLE

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            animate()
                .alpha(1f)
                .setDuration(shortAnimDuration.toLong())
                .setListener(null)
        }
        dayNoteEditorToolbarBinding.textToSpeechInfo.visibility = View.GONE
        dayNoteEditorToolbarBinding.recognitionView.apply {
            alpha = 0f
            visibility = View.VISIBLE

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            animate()
                .alpha(1f)
                .setDuration(shortAnimDuration.toLong())
                .setListener(null)
        }
        dayNoteEditorToolbarBinding.recognitionView.visibility = View.GONE
        // Stops the recognition view's playback started by listeningUI.
        dayNoteEditorToolbarBinding.recognitionView.stop()

    }

    /**
     * Fades the info text and recognition view from 0 to full opacity over the system short
     * animation time, then starts the recognition view so it plays while speech is captured.
     */
    internal fun listeningUI() {
        val shortAnimDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        dayNoteEditorToolbarBinding.textToSpeechInfo.apply {
            alpha = 0f
            visibility = View.VISIBLE

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            animate()
                .alpha(1f)
                .setDuration(shortAnimDuration.toLong())
                .setListener(null)

        }
        dayNoteEditorToolbarBinding.recognitionView.apply {
            alpha = 0f
            visibility = View.VISIBLE

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            animate()
                .alpha(1f)
                .setDuration(shortAnimDuration.toLong())
                .setListener(null)

        }

        dayNoteEditorToolbarBinding.recognitionView.play()
    }

    /**
     * Recurses through ViewGroups; for a layout holding a nested group with two buttons, all four
     * views receive the same enabled state.
     */
    fun View.setAllEnabled(enabled: Boolean) {
        isEnabled = enabled
        if (this is ViewGroup) children.forEach { child -> child.setAllEnabled(enabled) }
    }

    /**
     * Splits at index and joins the pieces around the new text, e.g. "abcd".insert(2, "XY") gives
     * "abXYcd"; index must lie in 0..length or substring throws.
     */
    fun String.insert(index: Int, string: String): String =
        StringBuilder().append(substring(0, index)).append(string).append(substring(index, length))
        .toString()

    override fun onDestroy() {
        super.onDestroy()
        // Touching the lazy helper here creates it if it was never used, which reads the lateinit
        // binding; an unassigned binding throws UninitializedPropertyAccessException, caught below
        // so destruction continues.
        try {
            speechRecognizerHelper.destroy()
        } catch (ex: UninitializedPropertyAccessException) {
            ex.printStackTrace()
        }
    }

}
