/*
 * Gives callers typed fields for the bold, italic and underline buttons, the colour RecyclerView
 * and the PRO TextView of edittext_format_bar, so they need no repeated ID lookups. Both inflate
 * overloads inflate the layout detached and attach it to the parent themselves only on request.
 * They then hand the root to bind, which resolves each child by ID and builds the binding only
 * when all five are found; otherwise it throws, naming the first absent ID.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.prirelia.editor.R;

/**
 * Binds edittext_format_bar: bold, italic and underline buttons, the colour list and the PRO
 * marker.
 */
public final class EdittextFormatBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton boldIcon;

  @NonNull
  public final RecyclerView colorRv;

  @NonNull
  public final MaterialButton italicIcon;

  @NonNull
  public final TextView proIdentifierForActionMode;

  @NonNull
  public final MaterialButton underlineIcon;

  private EdittextFormatBarBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton boldIcon,
      @NonNull RecyclerView colorRv, @NonNull MaterialButton italicIcon,
      @NonNull TextView proIdentifierForActionMode, @NonNull MaterialButton underlineIcon) {
    this.rootView = rootView;
    this.boldIcon = boldIcon;
    this.colorRv = colorRv;
    this.italicIcon = italicIcon;
    this.proIdentifierForActionMode = proIdentifierForActionMode;
    this.underlineIcon = underlineIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdittextFormatBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdittextFormatBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's own root rather than
    // the parent, so bind always receives a view it can cast to LinearLayout; any attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.edittext_format_bar, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this line throws
      // NullPointerException; the single-argument overload passes false and never reaches it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdittextFormatBarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the ID that
    // failed; for example, if color_rv is absent, id equals R.id.color_rv and the message names
    // that resource.
    missingId: {
      id = R.id.bold_icon;
      MaterialButton boldIcon = ViewBindings.findChildViewById(rootView, id);
      if (boldIcon == null) {
        break missingId;
      }

      id = R.id.color_rv;
      RecyclerView colorRv = ViewBindings.findChildViewById(rootView, id);
      if (colorRv == null) {
        break missingId;
      }

      id = R.id.italic_icon;
      MaterialButton italicIcon = ViewBindings.findChildViewById(rootView, id);
      if (italicIcon == null) {
        break missingId;
      }

      id = R.id.pro_identifier_for_action_mode;
      TextView proIdentifierForActionMode = ViewBindings.findChildViewById(rootView, id);
      if (proIdentifierForActionMode == null) {
        break missingId;
      }

      id = R.id.underline_icon;
      MaterialButton underlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (underlineIcon == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new EdittextFormatBarBinding((LinearLayout) rootView, boldIcon, colorRv, italicIcon,
          proIdentifierForActionMode, underlineIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
