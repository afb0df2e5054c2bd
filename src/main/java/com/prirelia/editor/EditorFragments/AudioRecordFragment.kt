/*
 * A full-screen dialog with a transparent window records audio through the shared
 * AudioRecorderHelper. The start button passes the path from getFile and a listener to the helper.
 * The helper then reports PREPARING, RECORDING, PAUSED or STOPPED, and the listener switches the
 * visible bars, swaps the play/pause icon and runs a one-second Timer that counts theDuration and
 * shows it as elapsed time. The save and delete buttons stop the recorder, hand off to the
 * abstract saveTheAudoToTheRealm or deleteTempFile, and then dismiss. onStop releases the helper's
 * recorder and clears it.
 */
package com.prirelia.editor.EditorFragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.prirelia.editor.Enums.MediaRecorderSituation
import com.prirelia.editor.Enums.MediaRecorderSituation.PAUSED
import com.prirelia.editor.Enums.MediaRecorderSituation.PREPARING
import com.prirelia.editor.Enums.MediaRecorderSituation.RECORDING
import com.prirelia.editor.Enums.MediaRecorderSituation.STOPPED
import com.prirelia.editor.Helpers.AUDIO_LOG
import com.prirelia.editor.Helpers.AudioRecorderHelper
import com.prirelia.editor.Helpers.MediaRecorderSituationChangeListener
import com.prirelia.editor.R
import com.prirelia.editor.databinding.AudioRecordFragmentBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import androidx.fragment.app.DialogFragment

import java.io.File
import java.util.Timer
import java.util.TimerTask

abstract class AudioRecordFragment : DialogFragment() {
    private var _binding: AudioRecordFragmentBinding? = null
    /**
     * Throws outside the view lifecycle, because _binding is null there.
     */
    val binding get() = _binding!!

    /**
     * Seconds recorded so far, one per timer tick. PAUSED does not reset it, so a resumed
     * recording keeps counting from where it stopped.
     */
    var theDuration: Long = 0
    /**
     * Holds the Timer of the current RECORDING stretch. PAUSED, STOPPED and onDestroyView cancel
     * it.
     */
    var timer: Timer? = null

    /**
     * Lazy, so the same listener instance goes to the helper on every start.
     */
    private val mediaRecorderSituationChangeListener by lazy {
        object : MediaRecorderSituationChangeListener {
            override fun situationChanged(mediaRecorderSituation: MediaRecorderSituation) {
                when (mediaRecorderSituation) {
                    PREPARING -> {
                        binding.recordBar.visibility = View.GONE
                        binding.belowActionBar.visibility = View.VISIBLE
                        binding.timeBar.visibility = View.VISIBLE
                    }
                    RECORDING -> {
                        // A new Timer is made on every RECORDING, including a resume after a
                        // pause, because a cancelled java.util.Timer cannot schedule tasks again.
                        timer = Timer()
                        // No delay and a 1000 ms period: the first tick comes at once, so
                        // theDuration goes from 0 to 1 and shows "00:01". After 65 ticks it shows
                        // "01:05".
                        timer?.scheduleAtFixedRate(object : TimerTask() {
                            override fun run() {
                                // The task runs on the Timer's own thread. The isAdded check skips
                                // the update once the fragment is detached, when requireActivity
                                // would throw.
                                if (isAdded) {
                                    // The counter and the text change only on the main thread, so
                                    // view access stays on the UI thread.
                                    requireActivity().runOnUiThread {
                                        theDuration++
                                        binding.textView.text =
                                            DateUtils.formatElapsedTime(theDuration)
                                    }
                                }
                            }
                        }, 0, 1000)
                        binding.recordBar.visibility = View.GONE
                        binding.belowActionBar.visibility = View.VISIBLE
                        binding.timeBar.visibility = View.VISIBLE
                        Glide.with(requireContext()).load(R.drawable.pause_icon)
                            .into(binding.playPauseIcon)
                    }
                    PAUSED -> {
                        // Only stops the ticks. theDuration is kept for the resume.
                        timer?.cancel()
                        Glide.with(requireContext()).load(R.drawable.play_button)
                            .into(binding.playPauseIcon)
                    }
                    STOPPED -> {
                        timer?.cancel()
                        // purge removes the cancelled tasks from the timer's queue.
                        timer?.purge()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The size is set in onStart because the dialog window exists by then; MATCH_PARENT in both
     * directions makes it fill the screen.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AudioRecordFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            startRecordingButton.setOnClickListener {
                recordBar.visibility = View.GONE
                Log.d(AUDIO_LOG, "The path is ${getFile().absolutePath}")
                AudioRecorderHelper.startRecording(
                    getFile().absolutePath,
                    mediaRecorderSituationChangeListener
                )
            }
            playPauseIcon.setOnClickListener {
                // MediaRecorder can pause and resume only from API 24 (N). Below that, a tap stops
                // the recording and asks whether to keep it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.d(AUDIO_LOG, "Above 24 ")
                    AudioRecorderHelper.pauseOrResume()
                } else {
                    Log.d(AUDIO_LOG, "Below 24 clicked")
                    AudioRecorderHelper.stopRecording()
                    // Either choice dismisses the alert and then this fragment as well.
                    MaterialAlertDialogBuilder(requireContext()).apply {
                        setTitle(getString(R.string.recording))
                        setMessage(getString(R.string.save_the_record))
                        setNegativeButton(getString(R.string.the_delete_button)) { dialog, which ->
                            deleteTempFile()
                            dialog.dismiss()
                            dismissAllowingStateLoss()
                        }
                        setPositiveButton(getString(R.string.the_save_button)) { dialog, which ->
                            saveTheAudoToTheRealm()
                            dialog.dismiss()
                            dismissAllowingStateLoss()
                        }
                    }.show()
                }
            }
            // The recorder is stopped before the subclass saves the file.
            binding.saveButton.setOnClickListener {
                AudioRecorderHelper.stopRecording()
                saveTheAudoToTheRealm()
                dismissAllowingStateLoss()
            }
            // The recorder is stopped before the temporary file is deleted.
            binding.deleteButton.setOnClickListener {
                AudioRecorderHelper.stopRecording()
                deleteTempFile()
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The recording is written here; the helper gets its absolute path.
     */
    abstract fun getFile(): File

    /**
     * Save the audio to the device database
     */
    abstract fun saveTheAudoToTheRealm()
    abstract fun deleteTempFile()

    override fun onStop() {
        super.onStop()
        // Runs whenever the fragment stops, for example when the app goes to the background. A
        // released MediaRecorder cannot be reused, so the shared field is set to null after
        // release.
        AudioRecorderHelper.mediaRecorder?.release()
        AudioRecorderHelper.mediaRecorder=null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recording left without save or delete never reaches STOPPED, so its timer goes here.
        timer?.cancel()
    }


}
