/*
 * Wraps Android's SpeechRecognizer so that one microphone button can toggle dictation.
 * startAudioDetectionProcess checks the record-audio permission and asks for it through the
 * launcher when it is missing; otherwise it stops an active session or starts a new one. The
 * recognizer, its intent and its listener are each built lazily on first use and then reused for
 * every session. The listener callbacks update the shared isListening and isEndOfSpeech flags,
 * swap the microphone icon through Glide, and pass readiness, end, errors and the top result to
 * the optional AudioDetectionListener. When a RecognitionProgressView is given, it is handed the
 * same recognizer and listener before each start.
 */
package com.prirelia.editor.Helpers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.prirelia.editor.CustomViews.RecognitionProgressView
import com.prirelia.editor.Interfaces.AudioDetectionListener
import com.prirelia.editor.R
import com.viyatek.helper.GetThemeColor
import com.viyatek.helper.TintDrawableDiary
import java.util.Locale

class SpeechRecognizerHelper(
    val context: Context,
    val requestPermissionLauncher: ActivityResultLauncher<String>,
    val theRecognitionView: RecognitionProgressView?,
    val microphoneView: ImageView,
    val audioDetectionListener: AudioDetectionListener?
) {

    /**
     * Set true in onReadyForSpeech and false on end of speech or on a reported error;
     * startAudioDetectionProcess reads it to choose between stopping and starting.
     */
    var isListening = false
    /**
     * Only ever set to true, in onEndOfSpeech, and only onError reads it.
     */
    var isEndOfSpeech = false

    /**
     * Created on first access, which may come from a start, a stop or destroy; the same instance
     * is shared with the progress view.
     */
    private val speechRecognizer by lazy {
        SpeechRecognizer.createSpeechRecognizer(context)
    }

    /**
     * Asks for free-form speech in the default locale's language tag, for example "en-US"; the
     * locale is read once, at first use, so later locale changes don't reach this intent.
     */
    private val speechRecognizerIntent by lazy {
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        }
    }

    private val speechRecognizerListener by lazy {
        object : RecognitionListener {

            override fun onReadyForSpeech(params: Bundle?) {
                Log.d("Audio", "Ready for Audio")
                audioDetectionListener?.readyToListen()
                // Reaching this callback is what lets onError report errors before any end of
                // speech has happened.
                isListening = true
                Glide.with(context)
                    .load(
                        TintDrawableDiary.getTintedDrawable(
                            ContextCompat.getDrawable(context, R.drawable.ic_recording)!!, Color.RED
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(microphoneView)
            }

            override fun onBeginningOfSpeech() {
                Log.d("Audio", "Beginning of Speech")
            }

            override fun onRmsChanged(rmsdB: Float) {

            }

            override fun onBufferReceived(buffer: ByteArray?) {
                Log.d("Audio", "On Buffer Received")

            }

            override fun onEndOfSpeech() {
                isListening = false
                isEndOfSpeech = true
                audioDetectionListener?.speechEnded(null)
                Log.d("Audio", "End of Speech")
                // Restores the idle icon, tinted with the theme's colorOnSurface;
                // speechEnded(null) marks a normal end, while onError passes its error code
                // instead.
                Glide.with(context)
                    .load(
                        TintDrawableDiary.getTintedDrawable(
                            ContextCompat.getDrawable(context, R.drawable.text_to_speech)!!,
                            GetThemeColor(context).get(R.attr.colorOnSurface)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(microphoneView)
            }

            override fun onError(error: Int) {
                // Until onEndOfSpeech first sets isEndOfSpeech, only errors while listening (after
                // onReadyForSpeech) are reported and earlier ones are dropped. Nothing here clears
                // that flag, so after the first end of speech every later error is reported.
                if (!isEndOfSpeech && !isListening) return
                isListening = false
                audioDetectionListener?.speechEnded(error)
                Glide.with(context)
                    .load(
                        TintDrawableDiary.getTintedDrawable(
                            ContextCompat.getDrawable(context, R.drawable.text_to_speech)!!,
                            GetThemeColor(context).get(R.attr.colorOnSurface)
                        )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(microphoneView)
                Log.d("Audio", "Speech Error $error $isEndOfSpeech")
            }

            /**
             * Only the first candidate is passed on; a null bundle, a missing list or an empty
             * list sends nothing to the listener.
             */
            override fun onResults(results: Bundle?) {
                results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.run {
                    if (count() >= 1) {
                        audioDetectionListener?.audioDetectionResults(get(0))
                    }
                }
            }

            override fun onPartialResults(partialResults: Bundle?) {
                Log.d("Audio", "On Partial Result")
            }

            override fun onEvent(eventType: Int, params: Bundle?) {
                Log.d("Audio", "On OnEvent")
            }
        }
    }

    fun startAudioDetectionProcess() {
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The listener is set on every tap, before either a start or a stop, so callbacks for
            // this session reach this object.
            speechRecognizer.setRecognitionListener(speechRecognizerListener)
            if (isListening) {
                Log.d("Audio", "Now listening stopped")
                // Only asks the recognizer to stop; isListening is cleared later by onEndOfSpeech
                // or onError, not here.
                speechRecognizer.stopListening()
            } else {
                startListeningUser()
            }
        } else {
            requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    fun startListeningUser() {
        theRecognitionView?.let {
            val colors = intArrayOf(
                ContextCompat.getColor(context, R.color.second_theme_primaryColor),
                ContextCompat.getColor(context, R.color.third_theme_primaryColor),
                ContextCompat.getColor(context, R.color.fourth_theme_primaryColor),
                ContextCompat.getColor(context, R.color.fifth_theme_primaryColor),
                ContextCompat.getColor(context, R.color.sixth_primaryColor)
            )
            // Five bar heights in dp, matching the five colours above.
            theRecognitionView.setBarMaxHeightsInDp(intArrayOf(24, 30, 26, 36, 20))
            theRecognitionView.setSpeechRecognizer(speechRecognizer)
            theRecognitionView.setRecognitionListener(speechRecognizerListener)
            theRecognitionView.setColors(colors)
        }
        try {
            Log.d("Audio", "Now listening try catch and request user to download Google voice typing")
            // The untinted recording icon is shown at once, and onReadyForSpeech later replaces it
            // with the red-tinted one; a SecurityException skips the icon change and shows a toast
            // instead.
            speechRecognizer.startListening(speechRecognizerIntent)
            Glide.with(context)
                .load(R.drawable.ic_recording)
                .into(microphoneView)
        } catch (e: SecurityException) {
            Toast.makeText(context, "Error, please install Google Voice Typing", Toast.LENGTH_SHORT)
                .show()
        }

    }

    fun destroy() {
        try {
            // If no session ever ran, this access creates the recognizer only to destroy it. Only
            // IllegalArgumentException is caught; any other exception is passed on to the caller.
            speechRecognizer.destroy()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
}
