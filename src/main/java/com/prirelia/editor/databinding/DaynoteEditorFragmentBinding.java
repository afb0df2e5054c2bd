/*
 * Binds the seventeen required views of the daynote_editor_fragment layout into final typed
 * fields, among them a custom DayNoteEditorView, a RecyclerView and a NestedScrollView. Callers
 * either inflate through an overload, which hands the new root to bind, or call bind directly on a
 * root they already have. bind checks the IDs one by one and throws as soon as one is not found. A
 * binding therefore either holds all seventeen views or is never created.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirelia.editor.CustomViews.DayNoteEditorView;
import com.prirelia.editor.R;

public final class DaynoteEditorFragmentBinding implements ViewBinding {
  /**
   * getRoot returns this root, which bind has cast from the View it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentWrapper;

  @NonNull
  public final ConstraintLayout dateGroup;

  @NonNull
  public final AppCompatImageView dateIcon;

  @NonNull
  public final TextView datePicker;

  @NonNull
  public final TextView dayName;

  /**
   * The RecyclerView is bound as found; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView entryPhotoListRv;

  /**
   * A custom view class from this library; bind requires the entry_title_et element to be this
   * class or a subclass.
   */
  @NonNull
  public final DayNoteEditorView entryTitleEt;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final AppCompatImageView moodPicker;

  @NonNull
  public final AppCompatImageView moodPickerToolbar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView timePicker;

  @NonNull
  public final ConstraintLayout topCl;

  /**
   * Declared as plain View, so any view class at view2 satisfies the lookup, and no cast can fail
   * for it.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final ConstraintLayout watermarkView;

  /**
   * Private; instances come only from bind, once every lookup has returned a view.
   */
  private DaynoteEditorFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentWrapper, @NonNull ConstraintLayout dateGroup,
      @NonNull AppCompatImageView dateIcon, @NonNull TextView datePicker, @NonNull TextView dayName,
      @NonNull RecyclerView entryPhotoListRv, @NonNull DayNoteEditorView entryTitleEt,
      @NonNull Guideline guideline4, @NonNull Guideline guideline5,
      @NonNull AppCompatImageView moodPicker, @NonNull AppCompatImageView moodPickerToolbar,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView textView3,
      @NonNull TextView timePicker, @NonNull ConstraintLayout topCl, @NonNull View view2,
      @NonNull ConstraintLayout watermarkView) {
    this.rootView = rootView;
    this.contentWrapper = contentWrapper;
    this.dateGroup = dateGroup;
    this.dateIcon = dateIcon;
    this.datePicker = datePicker;
    this.dayName = dayName;
    this.entryPhotoListRv = entryPhotoListRv;
    this.entryTitleEt = entryTitleEt;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.moodPicker = moodPicker;
    this.moodPickerToolbar = moodPickerToolbar;
    this.nestedScrollView = nestedScrollView;
    this.textView3 = textView3;
    this.timePicker = timePicker;
    this.topCl = topCl;
    this.view2 = view2;
    this.watermarkView = watermarkView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object on every call.
    return rootView;
  }

  /**
   * No parent means nothing is attached; the caller adds getRoot to a hierarchy itself.
   */
  @NonNull
  public static DaynoteEditorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaynoteEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching happens below when requested, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.daynote_editor_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaynoteEditorFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup shares this labeled block; breaking out leaves id holding the ID whose view was
    // not found.
    missingId: {
      id = R.id.content_wrapper;
      // Lookups search the views below rootView, so the root's own ID is never matched.
      ConstraintLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.date_group;
      ConstraintLayout dateGroup = ViewBindings.findChildViewById(rootView, id);
      if (dateGroup == null) {
        break missingId;
      }

      id = R.id.date_icon;
      AppCompatImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.date_picker;
      TextView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.day_name;
      TextView dayName = ViewBindings.findChildViewById(rootView, id);
      if (dayName == null) {
        break missingId;
      }

      id = R.id.entry_photo_list_rv;
      RecyclerView entryPhotoListRv = ViewBindings.findChildViewById(rootView, id);
      if (entryPhotoListRv == null) {
        break missingId;
      }

      id = R.id.entry_title_et;
      // The generic lookup is cast to DayNoteEditorView, so if the layout's element at this ID is
      // another class, a ClassCastException is thrown here rather than the missing-ID exception.
      DayNoteEditorView entryTitleEt = ViewBindings.findChildViewById(rootView, id);
      if (entryTitleEt == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.mood_picker;
      AppCompatImageView moodPicker = ViewBindings.findChildViewById(rootView, id);
      if (moodPicker == null) {
        break missingId;
      }

      id = R.id.mood_picker_toolbar;
      AppCompatImageView moodPickerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (moodPickerToolbar == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TextView timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.top_cl;
      ConstraintLayout topCl = ViewBindings.findChildViewById(rootView, id);
      if (topCl == null) {
        break missingId;
      }

      id = R.id.view2;
      // No cast narrower than View is needed, so only absence can stop this step.
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.watermark_view;
      ConstraintLayout watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the argument order matches the
      // constructor's.
      return new DaynoteEditorFragmentBinding((ConstraintLayout) rootView, contentWrapper, dateGroup,
          dateIcon, datePicker, dayName, entryPhotoListRv, entryTitleEt, guideline4, guideline5,
          moodPicker, moodPickerToolbar, nestedScrollView, textView3, timePicker, topCl, view2,
          watermarkView);
    }
    // For example, if watermark_view is the only ID not found, all sixteen earlier lookups pass,
    // the last one breaks, and the exception carries watermark_view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
