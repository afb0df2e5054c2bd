/*
 * Holds typed references to the views of the daynote_editor_toolbar layout: eight image buttons, a
 * ConstraintLayout, a RecognitionProgressView, a TextView and the root MaterialCardView. inflate
 * builds the layout and passes its root to bind. bind checks eleven children by ID in a fixed
 * order, casts the root once to fill entryActivityBottomToolCard, and constructs the binding only
 * if every check passes. A missing child ends bind with a NullPointerException naming the first
 * absent ID. The root card appears in two fields, rootView and entryActivityBottomToolCard, which
 * hold the same reference.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.CustomViews.RecognitionProgressView;
import com.prirelia.editor.R;
import com.google.android.material.card.MaterialCardView;

public final class DaynoteEditorToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageButton addPhotoButton;

  @NonNull
  public final AppCompatImageButton audio;

  @NonNull
  public final AppCompatImageButton bgButton;

  @NonNull
  public final AppCompatImageButton drawing;

  @NonNull
  public final ConstraintLayout entryActivityBottomTool;

  /**
   * Same reference as rootView, taken from the root by cast in bind rather than by an ID lookup
   * among the children.
   */
  @NonNull
  public final MaterialCardView entryActivityBottomToolCard;

  @NonNull
  public final AppCompatImageButton formatFont;

  /**
   * findChildViewById returns whatever view holds recognition_view, cast to the declared type. If
   * the layout puts a view of another class there, the assignment in bind throws
   * ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final RecognitionProgressView recognitionView;

  @NonNull
  public final AppCompatImageButton recordVoice;

  @NonNull
  public final AppCompatImageButton stickerButton;

  @NonNull
  public final AppCompatImageButton tag;

  @NonNull
  public final TextView textToSpeechInfo;

  /**
   * This constructor is private, so a binding exists only once bind has found all eleven children
   * and cast the root.
   */
  private DaynoteEditorToolbarBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageButton addPhotoButton, @NonNull AppCompatImageButton audio,
      @NonNull AppCompatImageButton bgButton, @NonNull AppCompatImageButton drawing,
      @NonNull ConstraintLayout entryActivityBottomTool,
      @NonNull MaterialCardView entryActivityBottomToolCard,
      @NonNull AppCompatImageButton formatFont, @NonNull RecognitionProgressView recognitionView,
      @NonNull AppCompatImageButton recordVoice, @NonNull AppCompatImageButton stickerButton,
      @NonNull AppCompatImageButton tag, @NonNull TextView textToSpeechInfo) {
    this.rootView = rootView;
    this.addPhotoButton = addPhotoButton;
    this.audio = audio;
    this.bgButton = bgButton;
    this.drawing = drawing;
    this.entryActivityBottomTool = entryActivityBottomTool;
    this.entryActivityBottomToolCard = entryActivityBottomToolCard;
    this.formatFont = formatFont;
    this.recognitionView = recognitionView;
    this.recordVoice = recordVoice;
    this.stickerButton = stickerButton;
    this.tag = tag;
    this.textToSpeechInfo = textToSpeechInfo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DaynoteEditorToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaynoteEditorToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, but attaching is done
    // separately below, so that bind receives the toolbar's own root and not the parent.
    View root = inflater.inflate(R.layout.daynote_editor_toolbar, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaynoteEditorToolbarBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // Each null lookup breaks out of this labeled block to the throw, skipping every check that
    // comes after it.
    missingId: {
      id = R.id.add_photo_button;
      AppCompatImageButton addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.audio;
      AppCompatImageButton audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.bg_button;
      AppCompatImageButton bgButton = ViewBindings.findChildViewById(rootView, id);
      if (bgButton == null) {
        break missingId;
      }

      id = R.id.drawing;
      AppCompatImageButton drawing = ViewBindings.findChildViewById(rootView, id);
      if (drawing == null) {
        break missingId;
      }

      id = R.id.entry_activity_bottom_tool;
      ConstraintLayout entryActivityBottomTool = ViewBindings.findChildViewById(rootView, id);
      if (entryActivityBottomTool == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a MaterialCardView fails here only
      // after the first five children have been found, so a missing earlier child is reported
      // first.
      MaterialCardView entryActivityBottomToolCard = (MaterialCardView) rootView;

      id = R.id.format_font;
      AppCompatImageButton formatFont = ViewBindings.findChildViewById(rootView, id);
      if (formatFont == null) {
        break missingId;
      }

      id = R.id.recognition_view;
      RecognitionProgressView recognitionView = ViewBindings.findChildViewById(rootView, id);
      if (recognitionView == null) {
        break missingId;
      }

      id = R.id.record_voice;
      AppCompatImageButton recordVoice = ViewBindings.findChildViewById(rootView, id);
      if (recordVoice == null) {
        break missingId;
      }

      id = R.id.sticker_button;
      AppCompatImageButton stickerButton = ViewBindings.findChildViewById(rootView, id);
      if (stickerButton == null) {
        break missingId;
      }

      id = R.id.tag;
      AppCompatImageButton tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.text_to_speech_info;
      TextView textToSpeechInfo = ViewBindings.findChildViewById(rootView, id);
      if (textToSpeechInfo == null) {
        break missingId;
      }

      // The root is cast again for rootView, giving the same reference as
      // entryActivityBottomToolCard.
      return new DaynoteEditorToolbarBinding((MaterialCardView) rootView, addPhotoButton, audio,
          bgButton, drawing, entryActivityBottomTool, entryActivityBottomToolCard, formatFont,
          recognitionView, recordVoice, stickerButton, tag, textToSpeechInfo);
    }
    // For example, if record_voice is missing but the children before it exist, id holds
    // R.id.record_voice, sticker_button, tag and text_to_speech_info are never searched, and the
    // message names record_voice's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
