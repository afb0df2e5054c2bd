/*
 * Holds typed references to the views of the daynote_editor_image_container layout, so callers can
 * reach them without looking each one up by ID. Both inflate overloads build that layout and pass
 * its root to bind. bind finds each required child by ID in a fixed order, casts the root to
 * ImageContainerLayout and builds the instance. If a child is absent, bind stops at the first
 * missing ID and throws a NullPointerException naming that resource. Every field is final and is
 * set once in the private constructor.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.CustomViews.ImageContainerLayout;
import com.prirelia.editor.R;

public final class DaynoteEditorImageContainerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts it to ImageContainerLayout, so if
   * the layout's top element has any other type, that cast throws ClassCastException.
   */
  @NonNull
  private final ImageContainerLayout rootView;

  @NonNull
  public final AppCompatImageView daynoteEditorImageview;

  @NonNull
  public final CardView imageEditorCard;

  @NonNull
  public final AppCompatImageButton imageExamine;

  @NonNull
  public final ConstraintLayout imageToolbar;

  @NonNull
  public final TextView videoDurationText;

  /**
   * This constructor is private, so only bind creates instances, and only after every lookup has
   * succeeded; none of the fields can be null.
   */
  private DaynoteEditorImageContainerBinding(@NonNull ImageContainerLayout rootView,
      @NonNull AppCompatImageView daynoteEditorImageview, @NonNull CardView imageEditorCard,
      @NonNull AppCompatImageButton imageExamine, @NonNull ConstraintLayout imageToolbar,
      @NonNull TextView videoDurationText) {
    this.rootView = rootView;
    this.daynoteEditorImageview = daynoteEditorImageview;
    this.imageEditorCard = imageEditorCard;
    this.imageExamine = imageExamine;
    this.imageToolbar = imageToolbar;
    this.videoDurationText = videoDurationText;
  }

  @Override
  @NonNull
  public ImageContainerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaynoteEditorImageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params, and the
    // view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaynoteEditorImageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attaching, inflate returns the parent rather
    // than the new layout's root, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.daynote_editor_image_container, parent, false);
    // If attachToParent is true, parent must be non-null despite @Nullable, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaynoteEditorImageContainerBinding bind(@NonNull View rootView) {
    // id keeps the ID of the lookup in progress, so after a break the message can name the view
    // that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, so reaching the
    // return means all five children were found.
    missingId: {
      id = R.id.daynote_editor_imageview;
      AppCompatImageView daynoteEditorImageview = ViewBindings.findChildViewById(rootView, id);
      if (daynoteEditorImageview == null) {
        break missingId;
      }

      id = R.id.image_editor_card;
      CardView imageEditorCard = ViewBindings.findChildViewById(rootView, id);
      if (imageEditorCard == null) {
        break missingId;
      }

      id = R.id.image_examine;
      AppCompatImageButton imageExamine = ViewBindings.findChildViewById(rootView, id);
      if (imageExamine == null) {
        break missingId;
      }

      id = R.id.image_toolbar;
      ConstraintLayout imageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageToolbar == null) {
        break missingId;
      }

      id = R.id.video_duration_text;
      TextView videoDurationText = ViewBindings.findChildViewById(rootView, id);
      if (videoDurationText == null) {
        break missingId;
      }

      return new DaynoteEditorImageContainerBinding((ImageContainerLayout) rootView,
          daynoteEditorImageview, imageEditorCard, imageExamine, imageToolbar, videoDurationText);
    }
    // getResourceName turns the int ID into its readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
