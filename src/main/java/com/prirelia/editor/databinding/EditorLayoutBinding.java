/*
 * Finds editor_layout's views once and keeps typed references to them. inflate creates the tree
 * unattached and hands it to bind, which looks up each required id in a fixed order and wraps the
 * three included layouts in their own bindings. The first missing id stops bind with an exception
 * that names it. The private constructor sets every field once, and none of them changes after
 * that.
 */
package com.prirelia.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.prirelia.editor.CustomViews.DayNoteEditorView;
import com.prirelia.editor.R;

/**
 * Binds editor_layout: the top toolbar, the scrolling title and body chain, the hidden image
 * tools and format bar, and the bottom tool card.
 */
public final class EditorLayoutBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentWrapper;

  /**
   * A binding for an included layout, not a view itself.
   */
  @NonNull
  public final DaynoteEditorToolbarBinding entryCardToolbar;

  @NonNull
  public final DayNoteEditorView entryTextEt;

  @NonNull
  public final DayNoteEditorView entryTitleEt;

  @NonNull
  public final MaterialToolbar entryToolbar;

  @NonNull
  public final EdittextFormatBarBinding formatBar;

  @NonNull
  public final DaynoteEditorImageToolsBinding imageToolbarCard;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Called only from bind, after every view has been found.
   */
  private EditorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentWrapper,
      @NonNull DaynoteEditorToolbarBinding entryCardToolbar, @NonNull DayNoteEditorView entryTextEt,
      @NonNull DayNoteEditorView entryTitleEt, @NonNull MaterialToolbar entryToolbar,
      @NonNull EdittextFormatBarBinding formatBar,
      @NonNull DaynoteEditorImageToolsBinding imageToolbarCard,
      @NonNull NestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.contentWrapper = contentWrapper;
    this.entryCardToolbar = entryCardToolbar;
    this.entryTextEt = entryTextEt;
    this.entryTitleEt = entryTitleEt;
    this.entryToolbar = entryToolbar;
    this.formatBar = formatBar;
    this.imageToolbarCard = imageToolbarCard;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree, which the caller must add to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so bind gets the layout's own root and not the
    // parent.
    View root = inflater.inflate(R.layout.editor_layout, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorLayoutBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so after a break it names the missing view.
    int id;
    // Every break jumps past the return to the error below; the block ends normally only with a
    // full binding.
    missingId: {
      id = R.id.content_wrapper;
      ConstraintLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.entry_card_toolbar;
      View entryCardToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (entryCardToolbarView == null) {
        break missingId;
      }
      // The found view is the included layout's root and is bound by that layout's own binding
      // class.
      DaynoteEditorToolbarBinding entryCardToolbar =
          DaynoteEditorToolbarBinding.bind(entryCardToolbarView);

      id = R.id.entry_text_et;
      DayNoteEditorView entryTextEt = ViewBindings.findChildViewById(rootView, id);
      if (entryTextEt == null) {
        break missingId;
      }

      id = R.id.entry_title_et;
      DayNoteEditorView entryTitleEt = ViewBindings.findChildViewById(rootView, id);
      if (entryTitleEt == null) {
        break missingId;
      }

      id = R.id.entry_toolbar;
      MaterialToolbar entryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (entryToolbar == null) {
        break missingId;
      }

      id = R.id.format_bar;
      View formatBarView = ViewBindings.findChildViewById(rootView, id);
      if (formatBarView == null) {
        break missingId;
      }
      EdittextFormatBarBinding formatBar =
          EdittextFormatBarBinding.bind(formatBarView);

      id = R.id.image_toolbar_card;
      View imageToolbarCardView = ViewBindings.findChildViewById(rootView, id);
      if (imageToolbarCardView == null) {
        break missingId;
      }
      DaynoteEditorImageToolsBinding imageToolbarCard =
          DaynoteEditorImageToolsBinding.bind(imageToolbarCardView);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that isn't a ConstraintLayout throws
      // ClassCastException.
      return new EditorLayoutBinding((ConstraintLayout) rootView, contentWrapper, entryCardToolbar,
          entryTextEt, entryTitleEt, entryToolbar, formatBar, imageToolbarCard, nestedScrollView);
    }
    // Turns the int id into its resource name, e.g. com.prirelia.editor:id/format_bar, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
