/*
 * Holds typed references to the views of the activity_pick_contact layout: a dial ImageView, a
 * floating go button, the contact RecyclerView, a divider and a search EditText, all under a
 * ConstraintLayout root. inflate inflates the layout, adds it to the parent when asked, and hands
 * the root to bind. bind checks the five ids in order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnera.promessenger.R;

public final class ActivityPickContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactDial;

  @NonNull
  public final FloatingActionButton contactGo;

  @NonNull
  public final RecyclerView contactRecycler;

  /**
   * Typed as a plain View, so any view class with the divider id passes the lookup in bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText searchContactBox;

  private ActivityPickContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactDial, @NonNull FloatingActionButton contactGo,
      @NonNull RecyclerView contactRecycler, @NonNull View divider,
      @NonNull EditText searchContactBox) {
    this.rootView = rootView;
    this.contactDial = contactDial;
    this.contactGo = contactGo;
    this.contactRecycler = contactRecycler;
    this.divider = divider;
    this.searchContactBox = searchContactBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, the addView below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_pick_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickContactBinding bind(@NonNull View rootView) {
    // Look up each required view; on the first missing one, break out with its id.
    int id;
    // Each break leaves id at the view that failed and skips the return, so the exception names
    // the first missing view in this order.
    missingId: {
      id = R.id.contact_dial;
      ImageView contactDial = rootView.findViewById(id);
      if (contactDial == null) {
        break missingId;
      }

      id = R.id.contact_go;
      FloatingActionButton contactGo = rootView.findViewById(id);
      if (contactGo == null) {
        break missingId;
      }

      id = R.id.contact_recycler;
      RecyclerView contactRecycler = rootView.findViewById(id);
      if (contactRecycler == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.search_contact_box;
      EditText searchContactBox = rootView.findViewById(id);
      if (searchContactBox == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; a root that is not a ConstraintLayout fails
      // the cast.
      return new ActivityPickContactBinding((ConstraintLayout) rootView, contactDial, contactGo,
          contactRecycler, divider, searchContactBox);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
