/*
 * Plays audio from a content Uri or a file path through one MediaPlayer held in player.
 * playOrPause toggles an existing player or, when none is held, creates one through startPlaying.
 * The helper is its own completion listener, so when a track ends the player is released and set
 * to null, and the next playOrPause starts again from the beginning. stopPlaying does the same
 * release on demand.
 */
package com.prirelia.editor.Helpers

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

import java.io.IOException

class AudioPlayerHelper(val context: Context) : MediaPlayer.OnCompletionListener {
    var player: MediaPlayer? = null

    fun startPlaying(uri: Uri) {
        // If prepare() throws IOException, the unprepared player is released and none is kept, so
        // the next playOrPause builds a new one. A track that ends releases its player the same way.
        player = MediaPlayer().apply {
            setOnCompletionListener(this@AudioPlayerHelper)
            try {
                setDataSource(context, uri)
                prepare()
                start()
            } catch (e: IOException) {
                Log.e(AUDIO_LOG, "prepare() failed")
                release()
                player = null
                return
            }
        }
    }

    fun startPlaying(filePath: String) {
        player = MediaPlayer().apply {
            setOnCompletionListener(this@AudioPlayerHelper)
            try {
                setDataSource(filePath)
                prepare()
                start()

            } catch (e: IOException) {
                Log.e(AUDIO_LOG, "prepare() failed")
                release()
                player = null
                return
            }
        }
    }

    /**
     * With a live player this only pauses or resumes it and ignores uri, so a different uri plays
     * only after stopPlaying or completion has cleared player.
     */
    fun playOrPause(uri: Uri) {
        if(player != null) {
            if (player!!.isPlaying) {
                player!!.pause()
            } else
                player!!.start()
        }else{
            startPlaying(uri)
        }
    }


    fun stopPlaying() {
        player?.release()
        player = null
    }

    override fun onCompletion(mp: MediaPlayer?) {
        stopPlaying()
    }

}
