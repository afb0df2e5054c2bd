package com.prirelia.editor.Animators

import com.prirelia.editor.CustomViews.RecognitionProgressView.RecognitionBar

/**
 * Bars follow the voice: each rms level sets every bar to the same share of its own maximum, and
 * between levels the bars sink back towards their resting height.
 */
class RmsBarsAnimator(private val bars: List<RecognitionBar>) : BarParamsAnimator {
    private var isPlaying = false

    override fun start() {
        isPlaying = true
    }

    override fun stop() {
        isPlaying = false
    }

    fun onRmsChanged(rmsdB: Float) {
        if (!isPlaying) return
        val level = ((rmsdB - RMS_MIN) / (RMS_MAX - RMS_MIN)).coerceIn(0f, 1f)
        bars.forEach { it.height = it.minHeight + (it.maxHeight - it.minHeight) * level }
    }

    override fun animate() {
        if (!isPlaying) return
        bars.forEach { it.height = (it.height - (it.height - it.minHeight) * DECAY).coerceAtLeast(it.minHeight) }
    }

    companion object {
        private const val RMS_MIN = -2f
        private const val RMS_MAX = 10f
        private const val DECAY = 0.05f
    }
}
