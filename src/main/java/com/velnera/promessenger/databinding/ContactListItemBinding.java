/*
 * Wraps the contact_list_item layout in typed references: a ConstraintLayout root that holds the
 * contact_address and contact_name TextViews and the contact_img ImageView. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up each child and fails on the first
 * one absent, so the private constructor only ever receives non-null views.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velnera.promessenger.R;

public final class ContactListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contactAddress;

  @NonNull
  public final ImageView contactImg;

  @NonNull
  public final TextView contactName;

  /**
   * Same object as rootView; bind takes it from the root instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  private ContactListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactAddress, @NonNull ImageView contactImg, @NonNull TextView contactName,
      @NonNull ConstraintLayout linearLayout2) {
    this.rootView = rootView;
    this.contactAddress = contactAddress;
    this.contactImg = contactImg;
    this.contactName = contactName;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root, not the parent. The parent only
    // supplies layout params, and addView attaches afterwards when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.contact_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order address, image, name, and only the first missing one is reported.
    // For example, with contact_img absent, id becomes R.id.contact_img and the exception message
    // ends with a name of the form package:id/contact_img.
    missingId: {
      TextView contactAddress = rootView.findViewById(R.id.contact_address);
      if (contactAddress == null) {
        id = R.id.contact_address;
        break missingId;
      }
      ImageView contactImg = rootView.findViewById(R.id.contact_img);
      if (contactImg == null) {
        id = R.id.contact_img;
        break missingId;
      }
      TextView contactName = rootView.findViewById(R.id.contact_name);
      if (contactName == null) {
        id = R.id.contact_name;
        break missingId;
      }
      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

      return new ContactListItemBinding((ConstraintLayout) rootView, contactAddress, contactImg,
          contactName, linearLayout2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
