/*
 * Gives typed access to the five views of the daynote_editor_audio_layout layout: two image views,
 * two text views and a seek bar. inflate builds the tree and delegates to bind. bind checks each
 * ID in turn and either returns a fully populated binding or throws naming the first ID it could
 * not find.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.R;

public final class DaynoteEditorAudioLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioPlayPause;

  @NonNull
  public final TextView audioPlayerDuration;

  @NonNull
  public final AppCompatSeekBar audioSeekBar;

  @NonNull
  public final ImageView deleteAudio;

  @NonNull
  public final TextView elapsedTime;

  /**
   * Fields are assigned once here and are final, so a binding always points at the views it was
   * built with.
   */
  private DaynoteEditorAudioLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView audioPlayPause, @NonNull TextView audioPlayerDuration,
      @NonNull AppCompatSeekBar audioSeekBar, @NonNull ImageView deleteAudio,
      @NonNull TextView elapsedTime) {
    this.rootView = rootView;
    this.audioPlayPause = audioPlayPause;
    this.audioPlayerDuration = audioPlayerDuration;
    this.audioSeekBar = audioSeekBar;
    this.deleteAudio = deleteAudio;
    this.elapsedTime = elapsedTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaynoteEditorAudioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaynoteEditorAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.daynote_editor_audio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaynoteEditorAudioLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the absent view's ID; the resource name is looked up only on that
    // failure path.
    missingId: {
      id = R.id.audio_play_pause;
      ImageView audioPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayPause == null) {
        break missingId;
      }

      id = R.id.audio_player_duration;
      TextView audioPlayerDuration = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerDuration == null) {
        break missingId;
      }

      id = R.id.audio_seek_bar;
      // The seek bar must be an AppCompatSeekBar or a subclass, since the generic result is cast
      // to this variable's type.
      AppCompatSeekBar audioSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioSeekBar == null) {
        break missingId;
      }

      id = R.id.delete_audio;
      ImageView deleteAudio = ViewBindings.findChildViewById(rootView, id);
      if (deleteAudio == null) {
        break missingId;
      }

      id = R.id.elapsed_time;
      TextView elapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (elapsedTime == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a different root element throws
      // ClassCastException instead of the missing-ID error.
      return new DaynoteEditorAudioLayoutBinding((ConstraintLayout) rootView, audioPlayPause,
          audioPlayerDuration, audioSeekBar, deleteAudio, elapsedTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
