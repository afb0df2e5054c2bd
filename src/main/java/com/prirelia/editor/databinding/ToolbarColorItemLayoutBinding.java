/*
 * Wraps an inflated toolbar color item layout, holding its image view and card as typed fields.
 * Both inflate overloads end in bind, which looks up each child by ID under the root and throws if
 * either is absent.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.R;
import com.google.android.material.card.MaterialCardView;

public final class ToolbarColorItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView colorIv;

  @NonNull
  public final MaterialCardView colorMaterialCard;

  private ToolbarColorItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView colorIv, @NonNull MaterialCardView colorMaterialCard) {
    this.rootView = rootView;
    this.colorIv = colorIv;
    this.colorMaterialCard = colorMaterialCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarColorItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarColorItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so its layout params are applied while the returned
    // view stays the layout root. Attaching happens separately below.
    View root = inflater.inflate(R.layout.toolbar_color_item_layout, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarColorItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the unfound ID.
    // The image view is checked before the card, so the error names the first missing one.
    missingId: {
      id = R.id.color_iv;
      AppCompatImageView colorIv = ViewBindings.findChildViewById(rootView, id);
      if (colorIv == null) {
        break missingId;
      }

      id = R.id.color_material_card;
      MaterialCardView colorMaterialCard = ViewBindings.findChildViewById(rootView, id);
      if (colorMaterialCard == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException.
      return new ToolbarColorItemLayoutBinding((ConstraintLayout) rootView, colorIv,
          colorMaterialCard);
    }
    // Converts the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
