/*
 * Builds a note editor whose body, binding.contentWrapper, is a ConstraintLayout column of text
 * editors, image groups and audio rows, each chained below the view before it. An insertion asks
 * CalculateNewLayoutsParametersAndCreateNewEditors for an index and constraints next to the
 * focused editor's caret, splitting that editor if needed. It then adds the container, lets
 * CreateAfterEditorIfNeedAndHandleShifting add a trailing editor and re-chain the following view,
 * and rebuilds dayNoteEditorList with createEditorViewList. theImagesList and audiosList keep one
 * entry per image or audio container in wrapper order; getContentFromView relies on that order to
 * turn the column into ContentDataModel items, and loadExistingEntry rebuilds the column from such
 * items. Focusing an image card stores it in the focusedImage fields and shows a toolbar whose
 * buttons resize or pad it and redraw its group, while all audio rows share one AudioPlayerHelper
 * and one Timer.
 */
package com.prirelia.editor.EditorFragments

import android.Manifest
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannedString
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.prirelia.editor.CustomViews.AudioContainerLayout
import com.prirelia.editor.CustomViews.DayNoteEditorView
import com.prirelia.editor.CustomViews.ImageContainerLayout
import com.prirelia.editor.DataModels.AudioInfo
import com.prirelia.editor.DataModels.ContentDataModel
import com.prirelia.editor.DataModels.ImageInfo
import com.prirelia.editor.Enums.ContentType
import com.prirelia.editor.Helpers.AudioPlayerHelper
import com.prirelia.editor.Helpers.ImageFileCreator
import com.prirelia.editor.R
import com.prirelia.editor.ViewModels.DayNoteAudioViewModel
import com.prirelia.editor.databinding.DaynoteEditorAudioLayoutBinding
import com.prirelia.editor.databinding.DaynoteEditorImageContainerBinding
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class DayNoteRichTextBaseEditorFragment : DayNoteBaseEditorFragment() {

    /**
     * The image whose toolbar is showing, set by activateImageProcess. The toolbar handlers
     * dereference it with !!, so they depend on an image having been activated before any toolbar
     * button is pressed.
     */
    var focusedImageInfo: ImageInfo? = null
    /**
     * The group that holds focusedImageInfo; it is the same list object stored in theImagesList,
     * so edits made through it change the saved content. The delete handler finds the group again
     * by identity.
     */
    var focusedImageInfoList = arrayListOf<ImageInfo>()
    /**
     * The view that the focused group is drawn into; the toolbar handlers pass it to
     * createImageLayoutParams to redraw the group after each change.
     */
    var focusedImageContainer: ConstraintLayout? = null

    /**
     * Set by activateImageProcess and cleared by deactivateImageToolbar. The scroll view's touch
     * listener checks for outside taps only while it is true.
     */
    var theImageToolActionModeIsActive = false
    /**
     * One timer shared by every audio row, used to refresh the playing row's seek bar and elapsed
     * time once a second. It is cancelled when a new row starts, on pause, on completion and in
     * onDestroyView.
     */
    var theTimer: Timer? = null
    /**
     * Activity-scoped, so audio that another screen of the same activity sets here arrives through
     * getAudio in onViewCreated.
     */
    private val audioViewModel: DayNoteAudioViewModel by activityViewModels()
    /**
     * Lazy because requireContext only works once the fragment is attached; the first access
     * creates the one player helper that all rows share.
     */
    val audioPlayerHelper: AudioPlayerHelper by lazy { AudioPlayerHelper(requireContext()) }
    /**
     * Holds the title editor first, followed by every editor in the wrapper in order.
     * createEditorViewList rebuilds it, and detectedTextFromAudio searches it for the focused
     * editor.
     */
    var dayNoteEditorList = arrayListOf<DayNoteEditorView>()

    /**
     * Holds one ArrayList per image container, in the order the containers sit in the wrapper.
     * Insertions use rankOf to keep that order, and getContentFromView pairs the nth image
     * container with the nth entry.
     */
    val theImagesList = arrayListOf<ArrayList<ImageInfo>>()
    /**
     * Holds one AudioInfo per audio container, in wrapper order, kept aligned the same way as
     * theImagesList.
     */
    val audiosList = arrayListOf<AudioInfo>()
    /**
     * Creates the file uri handed to the camera and keeps it as thePhotoUri, which the
     * take-picture callback reads back.
     */
    private val imageFileCreator by lazy { ImageFileCreator(requireContext()) }
    /**
     * The three launchers are registered in onCreate because registerForActivityResult has to be
     * called before the fragment reaches STARTED.
     */
    private lateinit var galleryPermissionRequestLauncher: ActivityResultLauncher<String>
    private lateinit var galleryIntentResultLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var takePictureResultLauncher: ActivityResultLauncher<Uri>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the system document picker for several files. Each returned uri gets persistable
        // read and write access so it stays usable after the app restarts. A cancelled pick
        // returns an empty list, and in that case nothing is added.
        galleryIntentResultLauncher =
            registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { list ->
                val theUriList = arrayListOf<Uri>()
                list.forEach { theUri ->
                    requireActivity().contentResolver.takePersistableUriPermission(
                        theUri,
                        FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    theUriList.add(theUri)
                }
                if (theUriList.isNotEmpty()) addPhoto(theUriList)
            }

        // TakePicture writes the photo into the uri given at launch and reports only success. On
        // success the stored thePhotoUri is added as a group of one image.
        takePictureResultLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success) imageFileCreator.thePhotoUri?.let { addPhoto(arrayListOf(it)) }
            }

        // Handles the answer to the storage or media permission request. If it is denied, a device
        // with any camera goes to the legacy chooser, and otherwise the document picker opens,
        // because it does not need that permission.
        galleryPermissionRequestLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    // navigateMediaChooser checks the permission again; now that it is granted, it
                    // goes straight on to navigateToMediaChooser.
                    navigateMediaChooser()
                } else {
                    val pm = requireContext().packageManager
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                        navigateLegacyPhotoChooser()
                    else galleryIntentResultLauncher.launch(arrayOf("image/*"))
                }
            }
    }

    /**
     * The subclass hook for opening the media chooser, called only once the needed read permission
     * is held.
     */
    abstract fun navigateToMediaChooser()

    /**
     * Picks the permission by API level: READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on and
     * READ_EXTERNAL_STORAGE before that. If it is granted, the chooser opens; otherwise a request
     * is launched, and its callback above continues.
     */
    override fun navigateMediaChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED
            ) navigateToMediaChooser()
            else galleryPermissionRequestLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) navigateToMediaChooser()
        else galleryPermissionRequestLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * The subclass hook used when the permission is refused on a device that has a camera.
     */
    abstract fun navigateLegacyPhotoChooser()

    /**
     * Wires up the camera and gallery result listener, the incoming-audio observer, the starting
     * editor list, the image toolbar buttons and the scroll view's outside-tap check.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listenPhotoChooserDialogFragment()
        // A non-null audio is inserted and the value is then reset to null, so the same recording
        // is not inserted a second time when the observer receives the value again, for example
        // after the view is recreated.
        audioViewModel.getAudio().observe(viewLifecycleOwner) { audioInfo ->
            audioInfo?.let { implementIncomingAudio(it); audioViewModel.setAudio(null) }
        }
        // Seeds the list with the title and text editors. Later insertions and deletions replace
        // it through createEditorViewList.
        dayNoteEditorList.add(binding.entryTitleEt)
        dayNoteEditorList.add(binding.entryTextEt)
        binding.imageToolbarCard.run {
            // Removes the focused image from its group. If other images remain, the group is laid
            // out again in place. Otherwise the whole container goes with its group, the editors on
            // either side are merged and the editor list is rebuilt.
            imageDelete.setOnClickListener {
                focusedImageInfoList.remove(focusedImageInfo)
                if (focusedImageInfoList.isNotEmpty()) {
                    focusedImageContainer?.removeAllViews()
                    createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                } else {
                    var shiftFlag = false
                    // Compares by identity, so only this exact group is dropped, even if another
                    // group holds equal ImageInfo values.
                    theImagesList.removeAll { it === focusedImageInfoList }
                    val contentWrapperChilds = binding.contentWrapper.children
                    val theImageContainerIndex =
                        contentWrapperChilds.indexOf(focusedImageContainer!!)
                    val theNextView =
                        binding.contentWrapper.getChildAt(
                            theImageContainerIndex.plus(1)
                        )
                    // Example with [editor0, images, editor2, audio] and the images deleted at
                    // index 1. The next view, editor2, is not last, so shiftFlag is set. After
                    // both removals the column is [editor0, audio], and handleShifting(1, 0)
                    // chains the audio below editor0.
                    if (theNextView != contentWrapperChilds.last()) shiftFlag = true
                    binding.contentWrapper.removeView(focusedImageContainer)
                    // The text views on both sides are merged only when both are editors. Blank
                    // text after the container is dropped; other text is appended to the earlier
                    // editor after one space.
                    if (theNextView is DayNoteEditorView
                        && binding.contentWrapper.getChildAt(
                            theImageContainerIndex.minus(
                                1
                            )
                        ) is DayNoteEditorView
                    ) {
                        val theBeforeView =
                            binding.contentWrapper.getChildAt(
                                theImageContainerIndex.minus(
                                    1
                                )
                            ) as DayNoteEditorView
                        val incomingString = theNextView.text.toString()
                        if (incomingString.isNotBlank()) {
                            val createdString = "${theBeforeView.text} $incomingString"
                            theBeforeView.setText(createdString)
                        }
                    }
                    binding.contentWrapper.removeView(theNextView)
                    if (shiftFlag) handleShifting(
                        theImageContainerIndex,
                        theImageContainerIndex.minus(1)
                    )
                    // An editor may have been removed, so the editor list and its focus listeners
                    // are rebuilt from the wrapper.
                    createEditorViewList()
                }
            }



            // The ratio is taken before resizing so that either clamp keeps the shape. A press
            // grows both sides by 5% only while height is under half the app screen height and
            // width plus padding is under the screen width.
            zoomInButton.setOnClickListener {
                val theRatio =
                    focusedImageInfo!!.width / focusedImageInfo!!.height

                if (focusedImageInfo!!.height < ScreenUtils.getAppScreenHeight() * 0.5f) {
                    if ((focusedImageInfo!!.width + focusedImageInfo!!.paddingStart)
                        < ScreenUtils.getAppScreenWidth()
                    ) {
                        Log.d("Image", "Increasing size")
                        focusedImageInfo?.run {
                            width = width
                                .times(1.05f)

                        }
                        focusedImageInfo?.run {
                            height = height
                                .times(1.05f)

                        }
                        // Only one limit is clamped per press, height first. Example on a 1080 by
                        // 2000 screen with ratio 1000/900: 1050 by 945 grows to 1102.5 by 992.25.
                        // The height passes, the width overshoots, so the width becomes 1080 and
                        // the height becomes 1080 / 1.111, which is 972.
                        if (focusedImageInfo!!.height > ScreenUtils.getAppScreenHeight() * 0.5f) {
                            focusedImageInfo?.run {
                                height = ScreenUtils.getAppScreenHeight() * 0.5f
                            }
                            focusedImageInfo?.run {
                                width = height.times(theRatio)
                            }
                        } else if ((focusedImageInfo!!.width + focusedImageInfo!!.paddingStart) > ScreenUtils.getAppScreenWidth()) {
                            focusedImageInfo?.run {
                                width = ScreenUtils.getAppScreenWidth()
                                    .toFloat() - focusedImageInfo!!.paddingStart
                            }
                            focusedImageInfo?.run {
                                height = width.div(theRatio)
                            }
                        }
                        createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                    }
                }
                // The flag is set before findFocusedCard runs, because that method finds the card
                // through the active flag and imageViewId, and the redraw has just given the card
                // a new id.
                focusedImageInfo?.isActive = true
                findFocusedCard()?.requestFocus()
            }



            // Shrinks both sides by 5% while the width is over a quarter of the screen width.
            // Example: 400 by 300 becomes 380 by 285. At or under a quarter, the width is set to
            // exactly a quarter and the height follows from the ratio.
            zoomOutButton.setOnClickListener {

                if (focusedImageInfo!!.width > ScreenUtils.getScreenWidth() * 0.25f) {
                    focusedImageInfo?.run {
                        width = width
                            .times(0.95f)

                    }
                    focusedImageInfo?.run {
                        height = height
                            .times(0.95f)

                    }
                    createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                } else {
                    val theRatio =
                        focusedImageInfo!!.width / focusedImageInfo!!.height
                    focusedImageInfo?.run {
                        width = ScreenUtils.getScreenWidth() * 0.25f
                    }
                    focusedImageInfo?.run {
                        height = width.div(theRatio)
                    }
                }
                focusedImageInfo?.isActive = true
                findFocusedCard()?.requestFocus()
            }

            // Removes the padding and widens the image to the full app screen width, keeping its
            // ratio. If the height then reaches half the app screen height, it is clamped.
            // Example: ratio 0.5 on a 1080 by 2000 screen gives 1080 by 2160, which is clamped to
            // 500 by 1000.
            imageFitButton.setOnClickListener {
                val theRatio =
                    focusedImageInfo!!.width / focusedImageInfo!!.height
                focusedImageInfo?.paddingStart = 0
                focusedImageInfo?.run {
                    width = ScreenUtils.getAppScreenWidth()
                        .toFloat()
                }
                focusedImageInfo?.run {
                    height = width.div(theRatio)
                }
                if (focusedImageInfo!!.height < ScreenUtils.getAppScreenHeight() * 0.5f) {
                    createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                } else {
                    focusedImageInfo?.run {
                        height = ScreenUtils.getAppScreenHeight() * 0.5f
                    }
                    focusedImageInfo?.run {
                        width = height.times(theRatio)
                    }
                    Log.d(
                        "Image", "Image info width : ${focusedImageInfo?.width} " +
                                "height : ${focusedImageInfo?.height}"
                    )
                    createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                }
                focusedImageInfo?.isActive = true
                findFocusedCard()?.requestFocus()

            }

            // Steps of 8 dp converted to pixels, clamped at 0. Example at 3x density, where one
            // step is 24 px: padding 30 becomes 6, and the next press gives -18, which is clamped
            // to 0. At 0 the handler only stores 0 and does not redraw.
            paddingDecrease.setOnClickListener {
                if (focusedImageInfo!!.paddingStart > 0) {
                    focusedImageInfo?.run {
                        paddingStart -= ConvertUtils.dp2px(8f)
                    }
                    if (focusedImageInfo!!.paddingStart < 0) focusedImageInfo?.run {
                        paddingStart = 0
                    }
                    createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                    focusedImageInfo?.isActive = true
                    findFocusedCard()?.requestFocus()
                } else {
                    focusedImageInfo?.run {
                        paddingStart = 0
                    }
                }

            }

            paddingIncrease.setOnClickListener {
                // Padding grows in 8 dp steps while padding plus width stays under 98% of the app
                // screen width, and an overshoot is clamped. Example: width 1000 on a 1080 screen
                // gives a limit of 1058.4. Padding 48 plus a 24 px step gives 72, which is clamped
                // to 58. An image already at the limit (after fit) keeps a padding of 0, not less.
                if (focusedImageInfo!!.paddingStart.toFloat() + focusedImageInfo!!.width < ScreenUtils.getAppScreenWidth() * 0.98) {
                    focusedImageInfo?.run {
                        paddingStart += ConvertUtils.dp2px(8f)
                    }
                    if (focusedImageInfo!!.paddingStart.toFloat() + focusedImageInfo!!.width > ScreenUtils.getAppScreenWidth() * 0.98) focusedImageInfo?.run {
                        paddingStart =
                            (ScreenUtils.getAppScreenWidth() * 0.98 - focusedImageInfo!!.width).toInt()
                    }
                    Log.d("Image", "padding Increase situation")
                    createImageLayoutParams(focusedImageInfoList, focusedImageContainer!!)
                    focusedImageInfo?.isActive = true
                    Log.d("Image", "Image focus request again")
                    findFocusedCard()?.requestFocus()
                } else {
                    focusedImageInfo?.run {
                        paddingStart =
                            (ScreenUtils.getAppScreenWidth() * 0.98 - focusedImageInfo!!.width).toInt()
                                .coerceAtLeast(0)
                    }
                }
            }
        }

        // Only a press (ACTION_DOWN) while the toolbar is up is checked, and a press outside the
        // focused card's visible screen rect closes the toolbar. If no card is found, the rect
        // stays empty, so any press closes it. Every path returns false so the scroll view and its
        // children still get the touch.
        binding.nestedScrollView.setOnTouchListener { v, event ->
            Log.d("Image", "Action is down The x ${event.x} the y ${v.y}")
            if (theImageToolActionModeIsActive) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val theRect = Rect()
                    findFocusedCard()?.getGlobalVisibleRect(theRect)
                    if (!theRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        deactivateImageToolbar()
                        return@setOnTouchListener false
                    } else {
                        Log.d("Image", "Touch point is not outside")
                        return@setOnTouchListener false
                    }
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Scans every group, and the last ImageInfo flagged active supplies the card id. It returns
     * null whenever no image has been focused yet, whatever the flags say.
     */
    private fun findFocusedCard(): CardView? {
        var theActiveCardId = 0
        theImagesList.forEach { list ->
            list.forEach {
                if (it.isActive) {
                    theActiveCardId = it.imageViewId
                }
            }
        }
        return if (focusedImageInfo == null) null
        else binding.root.findViewById(theActiveCardId)
    }

    /**
     * Hides the toolbar and clears every active flag and card highlight. The focusedImage fields
     * keep their last values.
     */
    private fun deactivateImageToolbar() {
        binding.imageToolbarCard.root.visibility = View.GONE
        Log.d("Image", "Deactivating imageview")
        theImagesList.forEach { list ->
            list.forEach {
                if (it.isActive) {
                    it.isActive = false
                    binding.contentWrapper.findViewById<CardView>(it.imageViewId)?.foreground = null
                }
            }
        }
        theImageToolActionModeIsActive = false
    }

    /**
     * Inflates one playback row into the given container and wires play/pause and delete for it.
     * The row stores its id in audioInfo so that other rows can find and reset it.
     */
    private fun CreateAudioView(audioContainer: AudioContainerLayout, audioInfo: AudioInfo) {
        val theAudio =
            DaynoteEditorAudioLayoutBinding.inflate(
                LayoutInflater.from(requireContext()),
                audioContainer,
                false
            )
        // A random view id, drawn again when it matches a stored row id met during one pass over
        // audiosList.
        var theId = Random.nextInt()
        audiosList.forEach {
            if (it.audioContainerViewId == theId) theId = Random.nextInt()
        }
        theAudio.root.id = theId
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The row spans the container's width and sits at its top.
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        theAudio.root.layoutParams = params
        audioInfo.audioContainerViewId = theAudio.root.id
        audioContainer.addView(theAudio.root)

        // formatElapsedTime takes seconds, so duration is kept in seconds. The seek bar max and
        // the timer's progress use the same unit. Example: 75 shows as 01:15.
        theAudio.audioPlayerDuration.text =
            DateUtils.formatElapsedTime(audioInfo.duration.toLong())
        // The seek bar is disabled, so it only shows progress and cannot be dragged to seek.
        theAudio.audioSeekBar.isEnabled = false
        // An inactive row stops any playback, resets every row, becomes the active row and starts
        // playing from the beginning. A press on the active row toggles pause and resume.
        theAudio.audioPlayPause.setOnClickListener {
            if (!audioInfo.isActive) {
                theTimer?.cancel()
                audioPlayerHelper.player?.let {
                    if (it.isPlaying) audioPlayerHelper.stopPlaying()
                }
                // This loop also resets the pressed row: its progress goes to 0, the elapsed text
                // is hidden and the play icon comes back before playback starts.
                audiosList.forEach {
                    it.isActive = false
                    binding.contentWrapper.findViewById<ConstraintLayout>(it.audioContainerViewId)
                        ?.let(DaynoteEditorAudioLayoutBinding::bind)?.run {
                            audioSeekBar.progress = 0
                            elapsedTime.text = "00:00"
                            elapsedTime.visibility = View.GONE
                            Glide.with(requireContext()).load(R.drawable.ic_rich_editor_play_arrow)
                                .into(audioPlayPause)
                        }
                    it.elapsedPlayTime = 0
                }
                audioInfo.isActive = true
                theAudio.audioSeekBar.max = audioInfo.duration
                audioInfo.uri?.let { uri ->
                    audioPlayerHelper.startPlaying(uri)
                    theAudio.elapsedTime.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(R.drawable.ic_pause_icon)
                        .into(theAudio.audioPlayPause)
                    // TimerTask runs on a background thread, so the view changes are posted to the
                    // UI thread. The isAdded check comes first because requireActivity throws once
                    // the fragment is detached. The task runs at once and then every 1000 ms;
                    // position 61500 ms becomes 61 and shows as 01:01.
                    theTimer = Timer().also {
                        it.scheduleAtFixedRate(
                            object : TimerTask() {
                                override fun run() {
                                    if (!isAdded) return
                                    requireActivity().runOnUiThread {
                                        audioPlayerHelper.player?.let { player ->
                                            val elapsed = player.currentPosition / 1000
                                            audioInfo.elapsedPlayTime = elapsed
                                            theAudio.audioSeekBar.progress = elapsed
                                            theAudio.elapsedTime.text =
                                                DateUtils.formatElapsedTime(elapsed.toLong())
                                        }
                                    }
                                }
                            },
                            0,
                            1000
                        )
                    }
                    // When playback ends, the timer is dropped and the player and row are rewound.
                    // audioInfo.isActive stays true, so the next press on this row takes the
                    // toggle branch.
                    audioPlayerHelper.player?.setOnCompletionListener {
                        if (isAdded) {
                            theTimer?.cancel()
                            theTimer?.purge()
                            theTimer = null
                            it.seekTo(0)
                            theAudio.elapsedTime.text = "00:00"
                            theAudio.elapsedTime.visibility = View.GONE
                            theAudio.audioSeekBar.progress = 0
                            audioInfo.elapsedPlayTime = 0
                            Glide.with(requireContext()).load(R.drawable.ic_rich_editor_play_arrow)
                                .into(theAudio.audioPlayPause)
                        }
                    }
                }

            } else {
                // The icon and timer follow the player's state before playOrPause flips it:
                // playing means a pause is coming, so the play icon is shown and the timer stops.
                // Otherwise the pause icon is shown and a fresh timer starts.
                audioInfo.uri?.let { theUri ->
                    audioPlayerHelper.player?.apply {
                        if (isPlaying) {
                            Glide.with(requireContext()).load(R.drawable.ic_rich_editor_play_arrow)
                                .into(theAudio.audioPlayPause)
                            theTimer?.cancel()
                            theTimer?.purge()
                            theTimer = null
                        } else {
                            Glide.with(requireContext()).load(R.drawable.ic_pause_icon)
                                .into(theAudio.audioPlayPause)
                            theAudio.elapsedTime.visibility = View.VISIBLE
                            theTimer = Timer().also {
                                it.scheduleAtFixedRate(
                                    object : TimerTask() {
                                        override fun run() {
                                            if (!isAdded) return
                                            requireActivity().runOnUiThread {
                                                audioPlayerHelper.player?.let { player ->
                                                    val elapsed = player.currentPosition / 1000
                                                    audioInfo.elapsedPlayTime = elapsed
                                                    theAudio.audioSeekBar.progress = elapsed
                                                    theAudio.elapsedTime.text =
                                                        DateUtils.formatElapsedTime(elapsed.toLong())
                                                }
                                            }
                                        }
                                    },
                                    0,
                                    1000
                                )
                            }
                        }
                    }
                    audioPlayerHelper.playOrPause(theUri)
                }
            }
        }
        // Removes the audio row in the same way the image delete handler removes a group: it
        // merges the text of the editors on both sides, removes the following view, re-chains the
        // view after it and rebuilds the editor list.
        theAudio.deleteAudio.setOnClickListener {
            audiosList.remove(audioInfo)
            var shiftFlag = false
            val contentWrapperChilds = binding.contentWrapper.children
            val theAudioContainerIndex =
                contentWrapperChilds.indexOf(audioContainer)
            val theNextView =
                binding.contentWrapper.getChildAt(
                    theAudioContainerIndex.plus(1)
                )
            // shiftFlag is read before any removal. It marks that a view follows the next view,
            // and that view must be chained to the view before the container.
            if (theNextView != contentWrapperChilds.last()) shiftFlag = true
            binding.contentWrapper.removeView(audioContainer)
            if (theNextView is DayNoteEditorView
                && binding.contentWrapper.getChildAt(theAudioContainerIndex.minus(1)) is DayNoteEditorView
            ) {
                val theBeforeView =
                    binding.contentWrapper.getChildAt(
                        theAudioContainerIndex.minus(
                            1
                        )
                    ) as DayNoteEditorView
                val incomingString = theNextView.text.toString()
                if (incomingString.isNotBlank()) {
                    val createdString = "${theBeforeView.text} $incomingString"
                    theBeforeView.setText(createdString)
                }
            }
            binding.contentWrapper.removeView(theNextView)
            if (shiftFlag) handleShifting(
                theAudioContainerIndex,
                theAudioContainerIndex.minus(1)
            )
            createEditorViewList()
        }
    }


    /**
     * Redraws a whole group from scratch into the container, putting images left to right in rows.
     * Each card gets a new random id, and that id is written back to imageInfo.imageViewId, so
     * older card ids stop matching.
     */
    internal fun createImageLayoutParams(
        imageInfoList: ArrayList<ImageInfo>,
        imageContainer: ConstraintLayout
    ) {
        Log.d("Image", "Image layout Params called")
        // Index of the first image in the current row, so that the width sum below counts only
        // this row.
        var activeRowImageInfoIndex = 0
        imageContainer.removeAllViews()
        imageInfoList.forEachIndexed { index, imageInfo ->
            val theImage =
                DaynoteEditorImageContainerBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    imageContainer,
                    false
                )
            // duration is divided by 1000 before formatting, so it is held in milliseconds. A play
            // icon is loaded into the examine button.
            if (imageInfo.isVideo) {
                Log.d("Image", "Image Info is video")
                requireActivity().runOnUiThread {
                    theImage.videoDurationText.text =
                        DateUtils.formatElapsedTime(imageInfo.duration / 1000)
                    Glide.with(requireContext()).load(R.drawable.play_button)
                        .into(theImage.imageExamine)
                }
            }
            theImage.root.id = Random.nextInt()
            theImage.imageEditorCard.id = Random.nextInt()
            imageInfo.imageViewId = theImage.imageEditorCard.id
            // The first image opens the first row, pinned to the top of the container with a 16 px
            // margin.
            if (index == 0) {
                Log.d("Image", "No row creating one")
                val firstRowContainer = ConstraintLayout(requireContext())
                firstRowContainer.id = Random.nextInt()
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                params.startToStart = imageContainer.id
                params.topToTop = imageContainer.id
                params.endToEnd = imageContainer.id
                params.topMargin = 16
                firstRowContainer.layoutParams = params
                imageContainer.addView(firstRowContainer)
                activeRowImageInfoIndex = 0
            }
            // Rows are only ever appended, so the last child of the container is the row currently
            // being filled.
            val theRowContainer = imageContainer.children.last() as ConstraintLayout
            var currentRowContainer = theRowContainer
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
            params.marginStart = imageInfo.paddingStart
            // The ratio string is "W," followed by height over width. Example: 300 wide and 200
            // high gives "W,0.6666667".
            params.dimensionRatio = "W," + (imageInfo.height / imageInfo.width).toString()
            // Width is given as a share of the screen width, so 540 on a 1080 screen gives 0.5. An
            // image exactly as wide as the screen is instead pinned to the row's end.
            if (imageInfo.width / ScreenUtils.getScreenWidth() != 1f) {
                params.matchConstraintPercentWidth =
                    imageInfo.width / (ScreenUtils.getScreenWidth().toFloat())
            } else {
                params.endToEnd = theRowContainer.id
            }
            Log.d(
                "Image",
                "Image info height : ${imageInfo.height} width : ${imageInfo.width} " +
                        "percentwidth ${params.matchConstraintPercentWidth} " +
                        "the dimension ration is ${params.dimensionRatio}"
            )
            // first element of the row: anchor it to the row container
            if (theRowContainer.childCount == 0) {
                Log.d("Image", "First element in the row reference is row container creating one")
                params.startToStart = theRowContainer.id
                params.topToTop = theRowContainer.id
            } else {
                // the row already holds images: sum the widths placed in it so far
                var totalWidth = 0
                (activeRowImageInfoIndex until index).forEach { k ->
                    totalWidth += imageInfoList[k].width.toInt()
                    totalWidth += imageInfoList[k].paddingStart
                }
                // full and creating the new row
                if (totalWidth + imageInfo.width > ScreenUtils.getScreenWidth()) {
                    Log.d("Image", "No room for new element creating new row")
                    currentRowContainer = ConstraintLayout(requireContext())
                    currentRowContainer.id = Random.nextInt()
                    val rowParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    rowParams.startToStart = imageContainer.id
                    // At this point the last child of the container is the previous row, so the
                    // new row is chained below it with a 16 px gap.
                    rowParams.topToBottom = imageContainer.children.last().id
                    rowParams.endToEnd = imageContainer.id
                    rowParams.topMargin = 16
                    currentRowContainer.layoutParams = rowParams
                    imageContainer.addView(currentRowContainer)
                    activeRowImageInfoIndex = index
                    params.startToStart = currentRowContainer.id
                    params.topToTop = currentRowContainer.id
                    // if the image rather wide as match parent the right point will be row container
                    if (imageInfo.width / ScreenUtils.getScreenWidth() == 1f) params.endToEnd =
                        currentRowContainer.id
                }
                // not full implementing
                else {
                    Log.d(
                        "Image",
                        "implementing the image beside the last one " + theRowContainer.children.last()
                    )
                    // An image placed beside another gets a fixed 8 px margin, which replaces its
                    // own paddingStart. The stored padding still counts in the width sum above.
                    params.marginStart = 8
                    params.startToEnd = theRowContainer.children.last().id
                    params.topToTop = theRowContainer.children.last().id
                }
            }
            Log.d("Image", "The image root $imageInfo")
            theImage.root.layoutParams = params
            currentRowContainer.addView(theImage.root)
            Log.d("Image", "Image is implemented inside the row " + "glide ${imageInfo.uri}")

            // Activity.runOnUiThread runs the block at once when it is called on the main thread,
            // which is where this method is called. Otherwise it posts the block. The isAdded
            // check skips views whose fragment has already gone.
            requireActivity().runOnUiThread {
                if (isAdded) {
                    if (imageInfo.isActive) {
                        findFocusedCard()?.foreground =
                            ContextCompat.getDrawable(requireContext(), R.drawable.image_bg)
                    } else findFocusedCard()?.foreground = null

                    Glide.with(requireContext()).load(imageInfo.uri).into(theImage.daynoteEditorImageview)
                    theImage.imageExamine.setOnClickListener {
                        if (imageInfo.isVideo) {
                            showTheVideo(imageInfo.uri)
                        } else {
                            showTheImage(imageInfo.uri)
                        }
                    }
                    // Focus drives the toolbar: gaining focus activates it for this image, and
                    // losing focus hides it. A click activates the image and then takes focus,
                    // which activates it a second time through this listener.
                    theImage.imageEditorCard.setOnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            Log.d("Image", "Gaining Focus $v")
                            activateImageProcess(imageInfoList, imageInfo, imageContainer, theImage)
                        } else {
                            Log.d("Image", "Lost Focus")
                            deactivateImageToolbar()
                        }
                    }

                    theImage.imageEditorCard.setOnClickListener {
                        activateImageProcess(imageInfoList, imageInfo, imageContainer, theImage)
                        Log.d("Image", "Uuupsss")
                        it.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * The subclass hook for showing the video behind an image card; the uri may be null.
     */
    abstract fun showTheVideo(uri: Uri?)

    /**
     * Must run after any editor is added to or removed from the wrapper. It lists the title first
     * and then the wrapper's editors in order. Each editor gets a listener that closes the image
     * toolbar when it gains focus.
     */
    fun createEditorViewList() {
        dayNoteEditorList.clear()
        dayNoteEditorList.add(binding.entryTitleEt)
        binding.contentWrapper.children.forEach {
            if (it is DayNoteEditorView) {
                dayNoteEditorList.add(it)
                it.setOnFocusChangeListener { v, hasFocus ->
                    Log.d("Image", "Daynote Editor focus change")
                    if (hasFocus) {
                        deactivateImageToolbar()
                    } else Log.d("Image", "Lost focus change")
                }
            }
        }
        updateSpannableHandler()

    }

    /**
     * The subclass hook that runs after every rebuild of dayNoteEditorList.
     */
    abstract fun updateSpannableHandler()

    /**
     * Clears the active flag and highlight of every image in the given group, then records this
     * image, group and container as the focus target. It then enters toolbar mode, highlights the
     * card and shows the toolbar.
     */
    private fun activateImageProcess(
        imageInfoList: ArrayList<ImageInfo>,
        imageInfo: ImageInfo,
        imageContainer: ConstraintLayout,
        theImage: DaynoteEditorImageContainerBinding
    ) {
        Log.d("Image", "Gained Focus what")
        theImagesList.forEach { _ ->
            imageInfoList.forEach {
                it.isActive = false
                binding.contentWrapper.findViewById<CardView>(it.imageViewId)?.foreground = null
            }
        }
        imageInfoList.forEach {
            it.isActive = false
            findFocusedCard()?.foreground = null
            binding.contentWrapper.findViewById<CardView>(it.imageViewId)?.foreground = null
        }

        focusedImageInfo = imageInfo
        focusedImageInfoList = imageInfoList
        focusedImageContainer = imageContainer
        theImageToolActionModeIsActive = true
        imageInfo.isActive = true
        theImage.imageEditorCard.foreground =
            ContextCompat.getDrawable(requireContext(), R.drawable.image_bg)
        binding.imageToolbarCard.root.visibility = View.VISIBLE
    }


    /**
     * The bitmap is decoded only for its shape. A portrait image starts at half the screen width
     * and any other at the full width, and the height is capped at 30% of the screen height.
     * Example on a 1080 by 2340 screen: 3000 by 4000 gives 540 by 720, which is capped to 526.5 by
     * 702.
     */
    internal fun createImageInfo(
        imageInfoList: ArrayList<ImageInfo>,
        theUri: Uri,
        key: Int
    ) {
        val theBitmap = bitmapHelper.uriToBitmap(theUri)
        val theDimensionRatio = theBitmap.width.toFloat() / theBitmap.height
        Log.d("Image", "The dimension Ration is $theDimensionRatio")
        val theMaxHeight = ScreenUtils.getScreenHeight() * 0.3
        Log.d("Image", "max height is $theMaxHeight")
        val theScreenWidth = ScreenUtils.getScreenWidth()
        Log.d("Image", "The screen width is $theScreenWidth")
        var scaledWidth = 0f
        var scaledHeight = 0f
        if (theDimensionRatio < 1f) {
            scaledWidth = theScreenWidth * 0.5f
            scaledHeight = scaledWidth / theDimensionRatio
        } else {
            scaledWidth = theScreenWidth.toFloat()
            scaledHeight = scaledWidth / theDimensionRatio
        }
        if (scaledHeight > theMaxHeight) {
            scaledHeight = theMaxHeight.toFloat()
            scaledWidth = scaledHeight * theDimensionRatio
        }
        Log.d("Image", "The scaledWidth is $scaledWidth the scaled height is $scaledHeight")
        imageInfoList.add(
            ImageInfo(
                key,
                scaledWidth,
                scaledHeight,
                0,
                theUri,
                false,
                0L
            )
        )
    }

    /**
     * Builds the audio row before placement, then inserts it at the caret like an image group. On
     * the main thread the inner block runs at once.
     */
    fun implementIncomingAudio(audioInfo: AudioInfo) {
        val audioContainer = AudioContainerLayout(requireContext())
        audioContainer.id = Random.nextInt()
        CreateAudioView(audioContainer, audioInfo)
        requireActivity().runOnUiThread {
            val (lp, shouldCreateNewEditor, theActiveIndex) = CalculateNewLayoutsParametersAndCreateNewEditors()
            binding.contentWrapper.addView(audioContainer, theActiveIndex)
            // rankOf is called after addView because it looks for the container among the
            // wrapper's children. Example: with one audio row above the caret, the new row ranks 1
            // and its info goes to audiosList index 1.
            audiosList.add(rankOf(audioContainer), audioInfo)
            audioContainer.layoutParams = lp
            Log.d("MESAJ", "The Active view Index after image container implemented $theActiveIndex")
            CreateAfterEditorIfNeedAndHandleShifting(
                theActiveIndex,
                shouldCreateNewEditor,
                audioContainer
            )
            createEditorViewList()
            formatAllTextArea()
        }
    }

    /**
     * Inserts a group whose ImageInfo values are already built. isAdded is checked only when the
     * call is made, and all of the view work runs on Main.
     */
    fun addMedia(imageInfoList: ArrayList<ImageInfo>) {
        if (isAdded) {
            Log.d("MESAJ", "Incoming media list $imageInfoList")
            val imageContainer = ImageContainerLayout(requireContext())
            imageContainer.id = Random.nextInt()
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main) {
                    val (lp, shouldCreateNewEditor, theActiveIndex) = CalculateNewLayoutsParametersAndCreateNewEditors()
                    binding.contentWrapper.addView(imageContainer, theActiveIndex)
                    imageContainer.layoutParams = lp
                    theImagesList.add(rankOf(imageContainer), imageInfoList)
                    createImageLayoutParams(imageInfoList, imageContainer)
                    CreateAfterEditorIfNeedAndHandleShifting(
                        theActiveIndex,
                        shouldCreateNewEditor,
                        imageContainer
                    )
                    createEditorViewList()
                    formatAllTextArea()
                }
            }
        }
    }

    /**
     * The container is created on the calling thread before the coroutine starts. Images appear in
     * the iteration order of the map returned by createLocalUriList.
     */
    fun addPhoto(uriList: ArrayList<Uri>) {
        val imageContainer = ImageContainerLayout(requireContext())
        imageContainer.id = Random.nextInt()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            // Bitmaps are decoded and local copies made on Dispatchers.Default; only the view work
            // runs on Main, and not at all once the view is destroyed. Each key from
            // createLocalUriList becomes the first field of its ImageInfo.
            val imageInfoList = arrayListOf<ImageInfo>()
            // A null map leaves the group empty, and the empty container is still inserted.
            createLocalUriList(uriList)?.forEach { (key, uri) ->
                createImageInfo(imageInfoList, uri, key)
            }
            withContext(Dispatchers.Main) {
                val (lp, shouldCreateNewEditor, theActiveIndex) = CalculateNewLayoutsParametersAndCreateNewEditors()
                binding.contentWrapper.addView(imageContainer, theActiveIndex)
                imageContainer.layoutParams = lp
                theImagesList.add(rankOf(imageContainer), imageInfoList)
                createImageLayoutParams(imageInfoList, imageContainer)
                CreateAfterEditorIfNeedAndHandleShifting(
                    theActiveIndex,
                    shouldCreateNewEditor,
                    imageContainer
                )
                createEditorViewList()
                formatAllTextArea()
            }
        }

    }

    /**
     * The new container sits at theActiveIndex. When an editor must follow it, that editor goes
     * right after it, chained to it, and takes focus. The first view after the inserted ones is
     * then chained below them, and a trailing editor at the very end gets wrap_content height.
     */
    internal fun CreateAfterEditorIfNeedAndHandleShifting(
        theActiveIndex: Int,
        shouldCreateNewEditor: Boolean,
        imageContainer: ConstraintLayout
    ) {
        var activeIndex = theActiveIndex.plus(1)
        if (shouldCreateNewEditor) {
            val newDayNoteEdittext = createNewEditorView(imageContainer.id)
            binding.contentWrapper.addView(
                newDayNoteEdittext,
                activeIndex
            )
            newDayNoteEdittext.setSelection(newDayNoteEdittext.text.toString().length)
            newDayNoteEdittext.requestFocus()
            activeIndex = activeIndex.plus(1)
            Log.d(
                "MESAJ",
                "After Active index implemented $theActiveIndex"
            )
        }
        if (activeIndex <= binding.contentWrapper.childCount - 1)
            handleShifting(activeIndex, activeIndex.minus(1))
        if (binding.contentWrapper.children.last() is DayNoteEditorView)
            makeActiveEditorHeightWrapContent(binding.contentWrapper.children.last())
    }

    /**
     * Returns the constraints for the new container, whether an editor must follow it, and the
     * index to insert it at. It starts from the wrapper's last child, or from the focused editor
     * if there is one. The caret then decides the case: at the start, a new empty editor goes
     * above; in the middle, the editor is split; at the end, an editor is requested after the
     * container.
     */
    internal fun CalculateNewLayoutsParametersAndCreateNewEditors(): Triple<ConstraintLayout.LayoutParams, Boolean, Int> {
        var theActiveView: View = binding.contentWrapper
        var theActiveIndex = -1
        var editorFirst = false
        var shouldCreateNewEditor = false
        // With an empty wrapper the index stays -1. addView treats -1 as appending, and the
        // container is pinned to the wrapper's top.
        if (binding.contentWrapper.childCount != 0) {
            theActiveView = binding.contentWrapper.children.last()
            theActiveIndex = binding.contentWrapper.children.indexOf(theActiveView)
            binding.contentWrapper.children.forEachIndexed { index, view ->
                if (view is DayNoteEditorView) {
                    if (view.hasFocus()) {
                        theActiveView = view
                        theActiveIndex = index
                    }
                }
            }
        }

        if (theActiveView is DayNoteEditorView) {
            val activeEditorView = theActiveView as DayNoteEditorView
            Log.d(
                "MESAJ", "Selection ${activeEditorView.selectionStart} " +
                        "end ${activeEditorView.editableText.lastIndex}"
            )
            // Caret at position 0. If the editor is the wrapper's first child, it takes the
            // follow-on hint and a new editor becomes the top view. Otherwise the new editor is
            // chained below the view before it. Either way the container lands between the new
            // editor and this one.
            if (activeEditorView.selectionStart == 0) {
                if (theActiveView == binding.contentWrapper.children.first()) {
                    editorFirst = true
                    activeEditorView.hint = getString(R.string.write_more)
                    theActiveView = binding.contentWrapper
                    theActiveIndex = 0
                } else {
                    editorFirst = true
                    theActiveView = binding.contentWrapper.getChildAt(theActiveIndex.minus(1))
                    Log.d("MESAJLARIM", "The active view is $theActiveView")
                }

            } else if (activeEditorView.selectionStart != activeEditorView.editableText.length) {
                // Example: "Hello world" with the caret at 5 leaves "Hello" here and moves "
                // world" into a new editor right after it. The container is then placed at the new
                // editor's index, so it sits between the two halves.
                val fullText = activeEditorView.editableText.toString()
                val firstText = fullText.substring(0, activeEditorView.selectionStart)
                val secondText =
                    fullText.substring(activeEditorView.selectionStart, activeEditorView.editableText.length)
                activeEditorView.setText(firstText)
                val newEditor = createNewEditorView(activeEditorView.id)
                newEditor.setText(secondText)
                newEditor.setSelection(newEditor.text.toString().length)
                newEditor.requestFocus()
                binding.contentWrapper.addView(newEditor, theActiveIndex.plus(1))
                val contentWrapperChilds = binding.contentWrapper.children
                if (newEditor != contentWrapperChilds.last()) {
                    handleShifting(theActiveIndex.plus(2), theActiveIndex.plus(1))
                    Log.d("MESAJ", "New Edittext shifted")
                } else Log.d("MESAJLARIM", "It is last element")
                theActiveIndex = theActiveIndex.plus(1)
            } else {
                Log.d(
                    "MESAJ",
                    "The Active view Index $theActiveIndex"
                )
                // Caret at the end: the container goes right after this editor, and
                // CreateAfterEditorIfNeedAndHandleShifting is told to add an editor after it.
                theActiveIndex = theActiveIndex.plus(1)
                shouldCreateNewEditor = true
            }
        }
        // The new empty editor takes the insertion index and focus, so the container goes one
        // place after it and is chained below it.
        if (editorFirst) {
            val newDayNoteEdittext = createNewEditorView(theActiveView.id)
            binding.contentWrapper.addView(newDayNoteEdittext, theActiveIndex)
            theActiveView = newDayNoteEdittext
            theActiveIndex = theActiveIndex.plus(1)
            newDayNoteEdittext.setSelection(newDayNoteEdittext.text.toString().length)
            newDayNoteEdittext.requestFocus()
        }
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = 8
        params.startToStart = binding.contentWrapper.id
        params.endToEnd = binding.contentWrapper.id
        // Any real anchor view is followed with an 8 px gap. Only an empty wrapper, or an
        // insertion at the top, uses the wrapper's top.
        if (binding.contentWrapper != theActiveView)
            params.topToBottom = theActiveView.id
        else params.topToTop = theActiveView.id
        return Triple(params, shouldCreateNewEditor, theActiveIndex)
    }


    /**
     * The speech result goes into the focused editor at the caret, followed by a space. With no
     * focused editor it goes to the end of the last editor, which takes focus. The caret then
     * moves past the result and its space, so the next result starts a new word.
     */
    override fun detectedTextFromAudio(result: String) {
        var isThereAnyFocusedView = false
        var theFocusedEditor: DayNoteEditorView? = null
        // If several editors report focus, the last one in list order is used.
        dayNoteEditorList.forEach {
            if (it.hasFocus()) {
                isThereAnyFocusedView = true
                theFocusedEditor = it
            }
        }
        if (!isThereAnyFocusedView) {
            // dayNoteEditorList holds at least the title editor once the view exists, so last()
            // has an element to return.
            theFocusedEditor = dayNoteEditorList.last()
            theFocusedEditor?.requestFocus()
            theFocusedEditor?.text?.let {
                theFocusedEditor?.setSelection(it.length)
            }
        }
        // Example: caret at 4 and result "hi" insert "hi " at 4, and the caret moves to 4 + 2 + 1
        // = 7.
        val theSelectionStart = theFocusedEditor!!.selectionStart
        // Inserted into the editor's own text, so the spans already there stay.
        theFocusedEditor!!.text!!.insert(theSelectionStart, "$result ")
        theFocusedEditor!!.setSelection(theSelectionStart + result.length + 1)
    }

    /**
     * Called on Dispatchers.Default from addPhoto. Each map key becomes the first field of an
     * ImageInfo, and a null result means no images.
     */
    abstract suspend fun createLocalUriList(uriList: ArrayList<Uri>): HashMap<Int, Uri>?

    private fun makeActiveEditorHeightWrapContent(theActiveView: View) {
        // Gives the last editor wrap_content height and removes any bottom constraint, so it grows
        // with its text instead of stretching to the wrapper's bottom.
        val theEditorLp = theActiveView.layoutParams as ConstraintLayout.LayoutParams
        theEditorLp.height =
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        theEditorLp.bottomToBottom =
            ConstraintLayout.LayoutParams.UNSET
        theActiveView.layoutParams = theEditorLp
    }

    /**
     * Creates an editor that is not yet attached; the caller adds it. Anchored to the wrapper, it
     * is pinned to the top with no margin. Anchored to another view, it sits 8 px below that view.
     */
    private fun createNewEditorView(topToBottomId: Int): DayNoteEditorView {
        Log.d("Editor", "Creating new Editor")
        val newDayNoteEdittext =
            DayNoteEditorView(requireContext()).apply {
                background = null
                hint = getString(R.string.write_more)
                id = Random.nextInt()
            }
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        if (topToBottomId == binding.contentWrapper.id) {
            params.topToTop = topToBottomId
        } else {
            params.topMargin = 8
            params.topToBottom = topToBottomId
        }
        params.startToStart = binding.contentWrapper.id
        params.endToEnd = binding.contentWrapper.id
        newDayNoteEdittext.layoutParams = params
        return newDayNoteEdittext
    }

    /**
     * Chains the view at index below the view at targetViewIndex with a 16 px gap and drops any
     * top-to-top constraint. getChildAt returns null for an index out of range, so a missing view
     * is skipped, and a missing target only resets the margin and start.
     */
    private fun handleShifting(index: Int, targetViewIndex: Int) {
        val tobeShiftView = binding.contentWrapper.getChildAt(index)
        val targetView = binding.contentWrapper.getChildAt(targetViewIndex)
        Log.d("MESAJLARIM", "TobeShiftedView $tobeShiftView")
        Log.d("MESAJLARIM", "TargetView $targetView")
        val theLp =
            tobeShiftView?.layoutParams as ConstraintLayout.LayoutParams?
        Log.d("MESAJLARIM", "TobeShiftedView $theLp")
        theLp?.run {
            if (targetView != null) {
                topToBottom = targetView.id
                topToTop =
                    ConstraintLayout.LayoutParams.UNSET
            }
            startToStart =
                binding.contentWrapper.id
            topMargin = 16
        }
        tobeShiftView?.layoutParams = theLp
    }

    /**
     * Clears the wrapper and both lists, then rebuilds the column in content order. The first view
     * is pinned to the top, and each later view is chained 8 px below the previous last child.
     * Image groups and audio rows are appended to their lists in the same order, so
     * getContentFromView can pair them again.
     */
    fun loadExistingEntry(aContentList: ArrayList<ContentDataModel>) {
        binding.contentWrapper.removeAllViews()
        theImagesList.clear()
        audiosList.clear()
        val firstViewLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        firstViewLayoutParams.startToStart = binding.contentWrapper.id
        firstViewLayoutParams.endToEnd = binding.contentWrapper.id
        firstViewLayoutParams.topToTop = binding.contentWrapper.id
        // firstViewLayoutParams is a single object, but only the view added while the wrapper is
        // empty receives it.
        aContentList.forEachIndexed { index, contentDataModel ->
            Log.d("Entry", "The Content : $contentDataModel")
            when (contentDataModel.contentType) {
                ContentType.Image -> {
                    Log.d(
                        "Entry",
                        "The content type is image ch count ${binding.contentWrapper.childCount}"
                    )
                    val newImageContainer = ImageContainerLayout(requireContext())
                    newImageContainer.id = Random.nextInt()
                    if (binding.contentWrapper.childCount == 0) {
                        Log.d("Entry", "The Image is the first row}")
                        newImageContainer.layoutParams = firstViewLayoutParams
                    } else {
                        Log.d(
                            "Entry", "The Image goes to the bottom : $contentDataModel " +
                                    "the last element is ${binding.contentWrapper.children.last()}"
                        )
                        val lp = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.startToStart = binding.contentWrapper.id
                        lp.endToEnd = binding.contentWrapper.id
                        lp.topToBottom = binding.contentWrapper.children.last().id
                        lp.topMargin = 8
                        newImageContainer.layoutParams = lp
                    }
                    binding.contentWrapper.addView(newImageContainer)
                    contentDataModel.theImageInfoList?.let { theImageInfoList ->
                        theImagesList.add(theImageInfoList)
                        createImageLayoutParams(theImageInfoList, newImageContainer)
                    }
                }
                ContentType.Audio -> {
                    Log.d(
                        "Entry",
                        "The content type is image ch count ${binding.contentWrapper.childCount}"
                    )
                    val newAudioContainer = AudioContainerLayout(requireContext())
                    newAudioContainer.id = Random.nextInt()
                    if (binding.contentWrapper.childCount == 0) {
                        Log.d("Entry", "The Image is the first row}")
                        newAudioContainer.layoutParams = firstViewLayoutParams
                    } else {
                        Log.d(
                            "Entry", "The Image goes to the bottom : $contentDataModel " +
                                    "the last element is ${binding.contentWrapper.children.last()}"
                        )
                        val lp = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.startToStart = binding.contentWrapper.id
                        lp.endToEnd = binding.contentWrapper.id
                        lp.topToBottom = binding.contentWrapper.children.last().id
                        lp.topMargin = 8
                        newAudioContainer.layoutParams = lp
                    }
                    binding.contentWrapper.addView(newAudioContainer)
                    contentDataModel.theAudio?.let { theAudio ->
                        audiosList.add(theAudio[0])
                        CreateAudioView(newAudioContainer, theAudio[0])
                    }
                }
                else -> {
                    val newDayNoteEditorView =
                        DayNoteEditorView(requireContext()).apply {
                            background = null
                            hint = if (index == 0) getString(R.string.write_your_diary)
                            else getString(R.string.write_more)
                        }
                    newDayNoteEditorView.id = Random.nextInt()
                    if (binding.contentWrapper.childCount == 0) {
                        Log.d("Entry", "Implementing first view params")
                        newDayNoteEditorView.layoutParams = firstViewLayoutParams
                    } else {
                        Log.d("Entry", "The Text goes to the bottom : $contentDataModel")
                        val lp = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.startToStart = binding.contentWrapper.id
                        lp.endToEnd = binding.contentWrapper.id
                        lp.topToBottom = binding.contentWrapper.children.last().id
                        lp.topMargin = 8
                        newDayNoteEditorView.layoutParams = lp

                    }
                    binding.contentWrapper.addView(newDayNoteEditorView)
                    // The stored HTML is parsed back into spans. The last entry, if it is text,
                    // takes focus with the caret at its end.
                    contentDataModel.theText?.let { theText ->
                        val theRealText = HtmlCompat.fromHtml(
                            theText,
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                        newDayNoteEditorView.setText(theRealText)
                        if (index == aContentList.lastIndex) {
                            newDayNoteEditorView.requestFocus()
                            newDayNoteEditorView.setSelection(theRealText.length)
                        }

                    }
                }
            }
        }
        createEditorViewList()
    }

    /**
     * Walks the wrapper in order and turns the nth image container into theImagesList[n] and the
     * nth audio container into audiosList[n]. Example: [editor, images, audio, editor] gives Text,
     * Image, Audio, Text. Each editor's text is copied into a SpannedString before it is converted
     * to HTML.
     */
    open fun getContentFromView(): ArrayList<ContentDataModel> {
        val theContentList = arrayListOf<ContentDataModel>()
        var theImageListIndex = 0
        var theAudioListIndex = 0
        binding.contentWrapper.children.forEach {
            Log.d("Mesaj", "The content...")
            when (it) {
                is ImageContainerLayout -> {
                    val theContentDataModel =
                        ContentDataModel(
                            ContentType.Image, null,
                            theImagesList[theImageListIndex], null
                        )
                    theImageListIndex = theImageListIndex.plus(1)
                    theContentList.add(theContentDataModel)
                    Log.d("Mesaj", "The content data model $theContentDataModel")
                }
                is AudioContainerLayout -> {
                    val theContentDataModel =
                        ContentDataModel(
                            ContentType.Audio, null,
                            null, arrayListOf(audiosList[theAudioListIndex])
                        )
                    theAudioListIndex = theAudioListIndex.plus(1)
                    theContentList.add(theContentDataModel)
                    Log.d("Mesaj", "The content data model $theContentDataModel")

                }
                is DayNoteEditorView -> {
                    val theContentDataModel =
                        ContentDataModel(
                            ContentType.Text,
                            HtmlCompat.toHtml(
                                SpannedString(it.editableText),
                                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                            ), null, null
                        )
                    theContentList.add(theContentDataModel)
                    Log.d("Mesaj", "The content data model $theContentDataModel")
                }
                else -> Log.d("Mesaj", "Not meaningfull view achieved")
            }
        }
        return theContentList
    }

    /**
     * The chooser dialog leaves "gallery" or "camera" under the "photo" key of the back-stack
     * entry's saved state. This observer acts on the next resume and then sets the key to null, so
     * the next resume finds no match and nothing is launched again.
     */
    private fun listenPhotoChooserDialogFragment() {
        val navBackStackEntry = createNavBackStackEntry()
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME &&
                navBackStackEntry.savedStateHandle.contains("photo")
            ) {
                val result = navBackStackEntry.savedStateHandle.get<String>("photo")
                if (result == "gallery") {
                    galleryIntentResultLauncher.launch(arrayOf("image/*"))
                    navBackStackEntry.savedStateHandle.set("photo", null)
                } else if (result == "camera") {
                    // A new file uri is created for every camera launch, and the take-picture
                    // callback reads it back from imageFileCreator.
                    takePictureResultLauncher.launch(imageFileCreator.createImageFile())
                    navBackStackEntry.savedStateHandle.set("photo", null)
                }
            }
        }
        navBackStackEntry.lifecycle.addObserver(observer)
        // The entry can outlive this view, so the observer is removed once the view is destroyed.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY)
                navBackStackEntry.lifecycle.removeObserver(observer)
        })
    }

    /**
     * The subclass names the back-stack entry whose saved state carries the chooser's answer.
     */
    abstract fun createNavBackStackEntry(): NavBackStackEntry

    override fun onDestroyView() {
        super.onDestroyView()
        // The playing row's timer goes with the rows it updates.
        theTimer?.cancel()
    }

    /**
     * The rank of a container among the wrapper's containers of its own kind, which is where its
     * entry goes in theImagesList or audiosList.
     */
    private fun rankOf(container: View) =
        binding.contentWrapper.children.filter { it.javaClass == container.javaClass }.indexOf(container)

}
