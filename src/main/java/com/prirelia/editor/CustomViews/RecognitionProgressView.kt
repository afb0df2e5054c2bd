/*
 * Draws the bars and chooses their animator: play installs the idle one, the first rms callback
 * swaps in the rms one, and stop drops it and resets the heights. Each onDraw advances the
 * animator one step and, while an animator is set, asks for the next frame, so the animation runs
 * only while the view keeps drawing. Both animators hold this view's bars list itself, so bars
 * rebuilt during play are seen at once.
 */
package com.prirelia.editor.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.AttributeSet
import android.view.View
import com.prirelia.editor.Animators.BarParamsAnimator
import com.prirelia.editor.Animators.IdleBarsAnimator
import com.prirelia.editor.Animators.RmsBarsAnimator

/**
 * One vertical bar per colour, drawn side by side in the middle of the view. It becomes the
 * speech recognizer's listener and hands every callback on to the listener it was given. While
 * playing the bars move by themselves until rms levels arrive; then their heights follow the rms.
 */
class RecognitionProgressView : View, RecognitionListener {

    /**
     * One bar: its current height and the height it may reach, both in pixels.
     */
    class RecognitionBar(val minHeight: Float, val maxHeight: Float, val color: Int) {
        /**
         * Starts at rest; the animators overwrite it on every frame.
         */
        var height = minHeight
    }

    /**
     * createBars refills this list in place, so animators that already hold it see the new bars.
     */
    internal val bars = arrayListOf<RecognitionBar>()
    private var colors = intArrayOf()
    private var barMaxHeights = intArrayOf()
    private var recognitionListener: RecognitionListener? = null
    private var animator: BarParamsAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Read once at construction, e.g. 5 dp at density 2.75 is 13.75 px.
     */
    private val density = resources.displayMetrics.density

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setColors(colors: IntArray) {
        this.colors = colors
        createBars()
    }

    fun setBarMaxHeightsInDp(heights: IntArray) {
        barMaxHeights = heights
        createBars()
    }

    fun setSpeechRecognizer(speechRecognizer: SpeechRecognizer) {
        // Without setRecognitionListener as well, callbacks only move the bars.
        speechRecognizer.setRecognitionListener(this)
    }

    fun setRecognitionListener(recognitionListener: RecognitionListener) {
        this.recognitionListener = recognitionListener
    }

    /**
     * Starts the idle animation.
     */
    fun play() {
        animator?.stop()
        // The old animator stops first, so a second play restarts the wave from time zero.
        animator = IdleBarsAnimator(bars).also { it.start() }
        invalidate()
    }

    /**
     * Ends any animation and brings every bar back to its resting height.
     */
    fun stop() {
        animator?.stop()
        animator = null
        bars.forEach { it.height = it.minHeight }
        invalidate()
    }

    private fun createBars() {
        bars.clear()
        colors.forEachIndexed { index, color ->
            val maxDp = barMaxHeights.getOrElse(index) { barMaxHeights.lastOrNull() ?: MIN_HEIGHT_DP }
            bars.add(RecognitionBar(MIN_HEIGHT_DP * density, maxDp * density, color))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        animator?.animate()
        val barWidth = BAR_WIDTH_DP * density
        val spacing = SPACING_DP * density
        // Bars plus the gaps between them, centred; 4 bars at density 1 span 4*6 + 3*5 = 39 px,
        // and with no bars the gap count stays 0.
        val totalWidth = bars.size * barWidth + (bars.size - 1).coerceAtLeast(0) * spacing
        var left = (width - totalWidth) / 2f
        bars.forEach {
            paint.color = it.color
            val top = (height - it.height) / 2f
            // A corner radius of half the width rounds both ends of each bar.
            canvas.drawRoundRect(left, top, left + barWidth, top + it.height, barWidth / 2, barWidth / 2, paint)
            left += barWidth + spacing
        }
        // Frames are requested only while an animator is set; after stop, one last draw shows the
        // resting bars.
        if (animator != null) postInvalidateOnAnimation()
    }

    override fun onReadyForSpeech(params: Bundle?) {
        recognitionListener?.onReadyForSpeech(params)
    }

    override fun onBeginningOfSpeech() {
        recognitionListener?.onBeginningOfSpeech()
    }

    override fun onRmsChanged(rmsdB: Float) {
        recognitionListener?.onRmsChanged(rmsdB)
        // The first rms level replaces any animator, idle or none, with an rms animator and reuses
        // it for later levels, so rms can start motion even without play.
        val rmsAnimator = animator as? RmsBarsAnimator ?: RmsBarsAnimator(bars).also {
            animator?.stop()
            animator = it
            it.start()
        }
        rmsAnimator.onRmsChanged(rmsdB)
        invalidate()
    }

    override fun onBufferReceived(buffer: ByteArray?) {
        recognitionListener?.onBufferReceived(buffer)
    }

    override fun onEndOfSpeech() {
        recognitionListener?.onEndOfSpeech()
    }

    override fun onError(error: Int) {
        recognitionListener?.onError(error)
    }

    override fun onResults(results: Bundle?) {
        recognitionListener?.onResults(results)
    }

    override fun onPartialResults(partialResults: Bundle?) {
        recognitionListener?.onPartialResults(partialResults)
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        recognitionListener?.onEvent(eventType, params)
    }

    companion object {
        private const val MIN_HEIGHT_DP = 5
        private const val BAR_WIDTH_DP = 6
        private const val SPACING_DP = 5
    }
}
