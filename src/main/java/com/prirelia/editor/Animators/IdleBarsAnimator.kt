/*
 * Sets each bar's height from a sine of elapsed clock time, not a frame count, with the phase
 * shifted by the bar's index, so a crest travels along the bars. start records the time, and every
 * animate call from the view recomputes all heights.
 */
package com.prirelia.editor.Animators

import android.os.SystemClock
import com.prirelia.editor.CustomViews.RecognitionProgressView.RecognitionBar
import kotlin.math.sin

/**
 * Waits for speech: each bar rises and falls on a sine wave, a little behind the bar before it.
 */
class IdleBarsAnimator(private val bars: List<RecognitionBar>) : BarParamsAnimator {
    private var startTime = 0L
    private var isPlaying = false

    override fun start() {
        startTime = SystemClock.uptimeMillis()
        isPlaying = true
    }

    override fun stop() {
        isPlaying = false
    }

    override fun animate() {
        if (!isPlaying) return
        val elapsed = SystemClock.uptimeMillis() - startTime
        bars.forEachIndexed { index, bar ->
            val wave = (sin(elapsed / PERIOD_MS * 2 * Math.PI - index * PHASE_STEP) + 1) / 2
            bar.height = bar.minHeight + ((bar.maxHeight - bar.minHeight) * IDLE_SHARE * wave).toFloat()
        }
    }

    companion object {
        /**
         * One cycle per second; a bar fills half its range, e.g. a 5–45 px bar swings from 5 to 25
         * px.
         */
        private const val PERIOD_MS = 1000.0
        private const val PHASE_STEP = 0.8
        private const val IDLE_SHARE = 0.5
    }
}
