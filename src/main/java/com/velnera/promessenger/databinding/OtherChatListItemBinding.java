/*
 * Wraps the other_chat_list_item layout in typed references: a LinearLayout root with
 * other_chat_date and other_chat_text TextViews and an other_chat_layout LinearLayout. Each
 * inflate overload inflates without attaching and hands the root to bind. bind resolves the three
 * children in order and throws on the first one missing, so the private constructor never gets a
 * null view.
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

public final class OtherChatListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView otherChatDate;

  @NonNull
  public final LinearLayout otherChatLayout;

  @NonNull
  public final TextView otherChatText;

  private OtherChatListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView otherChatDate,
      @NonNull LinearLayout otherChatLayout, @NonNull TextView otherChatText) {
    this.rootView = rootView;
    this.otherChatDate = otherChatDate;
    this.otherChatLayout = otherChatLayout;
    this.otherChatText = otherChatText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot build layout params for the root, so its XML layout
    // attributes are not applied until a container assigns params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated root. When attachToParent is true, addView
    // attaches it afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.other_chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherChatListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go date, layout, text. If other_chat_layout is absent, id becomes
    // R.id.other_chat_layout and other_chat_text is never searched.
    missingId: {
      TextView otherChatDate = rootView.findViewById(R.id.other_chat_date);
      if (otherChatDate == null) {
        id = R.id.other_chat_date;
        break missingId;
      }
      LinearLayout otherChatLayout = rootView.findViewById(R.id.other_chat_layout);
      if (otherChatLayout == null) {
        id = R.id.other_chat_layout;
        break missingId;
      }
      TextView otherChatText = rootView.findViewById(R.id.other_chat_text);
      if (otherChatText == null) {
        id = R.id.other_chat_text;
        break missingId;
      }
      return new OtherChatListItemBinding((LinearLayout) rootView, otherChatDate, otherChatLayout,
          otherChatText);
    }
    // getResourceName maps the ID to its package:type/entry form for the message. An ID with no
    // resource makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
