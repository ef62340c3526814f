/*
 * Wraps the chat_list_item layout, a LinearLayout root with one required contact_name TextView, in
 * typed view references. Both inflate overloads end in bind. bind checks that the child exists
 * before the private constructor runs, so an instance never holds a null view.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velnera.promessenger.R;

public final class ChatListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactName;

  private ChatListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView contactName) {
    this.rootView = rootView;
    this.contactName = contactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so inflate returns the layout root rather than the parent.
    // The parent only supplies layout params, and addView below attaches when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatListItemBinding bind(@NonNull View rootView) {
    int id;
    // A successful lookup returns from inside this block, so the code after it runs only after a
    // break has set id.
    missingId: {
      TextView contactName = rootView.findViewById(R.id.contact_name);
      if (contactName == null) {
        id = R.id.contact_name;
        break missingId;
      }
      // This cast throws ClassCastException if the root view is not a LinearLayout.
      return new ChatListItemBinding((LinearLayout) rootView, contactName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
