/*
 * Holds typed references to the views of the daynote_editor_image_tools layout, whose root is a
 * MaterialCardView. inflate builds the layout and hands its root to bind. bind looks up seven
 * children by ID in order and returns a binding only if all of them are present; otherwise it
 * throws NullPointerException with the first missing resource name. The root fills two fields,
 * rootView and entryActivityBottomToolCard, and both refer to the same card object. Every field is
 * final and is set once.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.R;
import com.google.android.material.card.MaterialCardView;

public final class DaynoteEditorImageToolsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView. bind takes it from the root by cast, not by ID, so there is no lookup
   * for it that could fail.
   */
  @NonNull
  public final MaterialCardView entryActivityBottomToolCard;

  @NonNull
  public final ConstraintLayout entryActivityImageTool;

  @NonNull
  public final AppCompatImageButton imageDelete;

  @NonNull
  public final AppCompatImageButton imageFitButton;

  @NonNull
  public final AppCompatImageButton paddingDecrease;

  @NonNull
  public final AppCompatImageButton paddingIncrease;

  @NonNull
  public final AppCompatImageButton zoomInButton;

  @NonNull
  public final AppCompatImageButton zoomOutButton;

  /**
   * This constructor is private, so instances come only from bind, after all seven lookups have
   * returned non-null views.
   */
  private DaynoteEditorImageToolsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView entryActivityBottomToolCard,
      @NonNull ConstraintLayout entryActivityImageTool, @NonNull AppCompatImageButton imageDelete,
      @NonNull AppCompatImageButton imageFitButton, @NonNull AppCompatImageButton paddingDecrease,
      @NonNull AppCompatImageButton paddingIncrease, @NonNull AppCompatImageButton zoomInButton,
      @NonNull AppCompatImageButton zoomOutButton) {
    this.rootView = rootView;
    this.entryActivityBottomToolCard = entryActivityBottomToolCard;
    this.entryActivityImageTool = entryActivityImageTool;
    this.imageDelete = imageDelete;
    this.imageFitButton = imageFitButton;
    this.paddingDecrease = paddingDecrease;
    this.paddingIncrease = paddingIncrease;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DaynoteEditorImageToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaynoteEditorImageToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the code below. If the inflater attached, it would return the parent,
    // and bind needs this layout's root card.
    View root = inflater.inflate(R.layout.daynote_editor_image_tools, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaynoteEditorImageToolsBinding bind(@NonNull View rootView) {
    // Holds the ID currently being searched for, so that the error after a break names exactly the
    // child that was not found.
    int id;
    missingId: {
      // findChildViewById searches the root's children, not the root itself, so the card is taken
      // directly by cast. A root of another type throws ClassCastException here, before any child
      // is checked.
      MaterialCardView entryActivityBottomToolCard = (MaterialCardView) rootView;

      id = R.id.entry_activity_image_tool;
      ConstraintLayout entryActivityImageTool = ViewBindings.findChildViewById(rootView, id);
      if (entryActivityImageTool == null) {
        break missingId;
      }

      id = R.id.image_delete;
      AppCompatImageButton imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.image_fit_button;
      AppCompatImageButton imageFitButton = ViewBindings.findChildViewById(rootView, id);
      if (imageFitButton == null) {
        break missingId;
      }

      id = R.id.padding_decrease;
      AppCompatImageButton paddingDecrease = ViewBindings.findChildViewById(rootView, id);
      if (paddingDecrease == null) {
        break missingId;
      }

      id = R.id.padding_increase;
      AppCompatImageButton paddingIncrease = ViewBindings.findChildViewById(rootView, id);
      if (paddingIncrease == null) {
        break missingId;
      }

      id = R.id.zoom_in_button;
      AppCompatImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoom_out_button;
      AppCompatImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      // The root is cast a second time for rootView. Both casts yield the same reference, so the
      // two card fields are identical.
      return new DaynoteEditorImageToolsBinding((MaterialCardView) rootView,
          entryActivityBottomToolCard, entryActivityImageTool, imageDelete, imageFitButton,
          paddingDecrease, paddingIncrease, zoomInButton, zoomOutButton);
    }
    // Reached only through a break. For example, if image_fit_button is missing, id still holds
    // R.id.image_fit_button, the padding and zoom buttons are never searched, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
