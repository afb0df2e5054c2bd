/*
 * Holds typed references to the views of the audio_record_fragment layout, so callers reach them
 * without their own lookups. The inflate overloads build the view tree and then call bind, which
 * also works on a root that is already inflated. bind looks up thirteen child views by ID in a
 * fixed order, stops at the first one not found and throws with that ID's resource name. The
 * object is built only when all thirteen are found, so every public field is non-null.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.R;
import com.google.android.material.card.MaterialCardView;

public final class AudioRecordFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; its type rests on the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout belowActionBar;

  @NonNull
  public final ImageView deleteButton;

  /**
   * Guidelines are found and checked like any other view, so removing one from the layout makes
   * bind throw.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView playPauseIcon;

  @NonNull
  public final ConstraintLayout recordBar;

  @NonNull
  public final MaterialCardView recordingButtonContainer;

  @NonNull
  public final AppCompatImageButton saveButton;

  @NonNull
  public final ImageView startRecordingButton;

  @NonNull
  public final TextView startRecoringText;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ConstraintLayout timeBar;

  /**
   * Private, so the only way to get an instance is bind, after every view has been found.
   */
  private AudioRecordFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout belowActionBar, @NonNull ImageView deleteButton,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull ImageView playPauseIcon,
      @NonNull ConstraintLayout recordBar, @NonNull MaterialCardView recordingButtonContainer,
      @NonNull AppCompatImageButton saveButton, @NonNull ImageView startRecordingButton,
      @NonNull TextView startRecoringText, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull ConstraintLayout timeBar) {
    this.rootView = rootView;
    this.belowActionBar = belowActionBar;
    this.deleteButton = deleteButton;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.playPauseIcon = playPauseIcon;
    this.recordBar = recordBar;
    this.recordingButtonContainer = recordingButtonContainer;
    this.saveButton = saveButton;
    this.startRecordingButton = startRecordingButton;
    this.startRecoringText = startRecoringText;
    this.textView = textView;
    this.textView2 = textView2;
    this.timeBar = timeBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing; the caller must place the returned root in a
   * hierarchy.
   */
  @NonNull
  public static AudioRecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true the root is added afterwards,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.audio_record_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioRecordFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all thirteen lookups one exit: a break leaves id on the ID that came
    // back null.
    missingId: {
      id = R.id.below_action_bar;
      // findChildViewById searches inside rootView, not rootView itself, so each ID must belong to
      // a descendant.
      ConstraintLayout belowActionBar = ViewBindings.findChildViewById(rootView, id);
      if (belowActionBar == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.play_pause_icon;
      ImageView playPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (playPauseIcon == null) {
        break missingId;
      }

      id = R.id.record_bar;
      ConstraintLayout recordBar = ViewBindings.findChildViewById(rootView, id);
      if (recordBar == null) {
        break missingId;
      }

      id = R.id.recording_button_container;
      // The generic lookup casts to the declared variable type, so a layout element of another
      // class raises ClassCastException rather than returning null.
      MaterialCardView recordingButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordingButtonContainer == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.start_recording_button;
      ImageView startRecordingButton = ViewBindings.findChildViewById(rootView, id);
      if (startRecordingButton == null) {
        break missingId;
      }

      id = R.id.start_recoring_text;
      TextView startRecoringText = ViewBindings.findChildViewById(rootView, id);
      if (startRecoringText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.time_bar;
      ConstraintLayout timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument passed to the constructor is
      // non-null.
      return new AudioRecordFragmentBinding((ConstraintLayout) rootView, belowActionBar,
          deleteButton, guideline2, guideline3, playPauseIcon, recordBar, recordingButtonContainer,
          saveButton, startRecordingButton, startRecoringText, textView, textView2, timeBar);
    }
    // Example: if save_button is absent, the break skips the remaining lookups, id equals
    // R.id.save_button, and the message ends with a name of the form package:id/save_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
