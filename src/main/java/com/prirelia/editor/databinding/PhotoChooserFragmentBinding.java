/*
 * Gives typed access to the gallery and camera buttons of the photo_chooser_fragment layout.
 * inflate builds the layout detached and attaches it to the parent only when asked. It then passes
 * the root to bind, which looks up both buttons by ID and throws, naming the first one it cannot
 * find.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.prirelia.editor.R;

/**
 * Binds photo_chooser_fragment: the camera and gallery buttons of the photo source sheet.
 */
public final class PhotoChooserFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton chooseFromGalleryButton;

  @NonNull
  public final MaterialButton takePhotoButton;

  private PhotoChooserFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton chooseFromGalleryButton, @NonNull MaterialButton takePhotoButton) {
    this.rootView = rootView;
    this.chooseFromGalleryButton = chooseFromGalleryButton;
    this.takePhotoButton = takePhotoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoChooserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoChooserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, which is
    // the view bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.photo_chooser_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoChooserFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The buttons are looked up gallery first, then camera, so if both are absent the exception
    // names choose_from_gallery_button.
    missingId: {
      id = R.id.choose_from_gallery_button;
      MaterialButton chooseFromGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseFromGalleryButton == null) {
        break missingId;
      }

      id = R.id.take_photo_button;
      MaterialButton takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      return new PhotoChooserFragmentBinding((LinearLayout) rootView, chooseFromGalleryButton,
          takePhotoButton);
    }
    // getResourceName turns the failing integer ID back into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
