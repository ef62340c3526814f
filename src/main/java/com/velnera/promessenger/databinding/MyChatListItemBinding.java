/*
 * Wraps the my_chat_list_item layout in typed references: a LinearLayout root with my_chat_date
 * and my_chat_text TextViews and a my_chat_layout LinearLayout. Both inflate overloads inflate
 * without attaching and pass the root to bind, which is the only caller of the private
 * constructor.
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

public final class MyChatListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView myChatDate;

  @NonNull
  public final LinearLayout myChatLayout;

  @NonNull
  public final TextView myChatText;

  private MyChatListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView myChatDate,
      @NonNull LinearLayout myChatLayout, @NonNull TextView myChatText) {
    this.rootView = rootView;
    this.myChatDate = myChatDate;
    this.myChatLayout = myChatLayout;
    this.myChatText = myChatText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root. Attaching happens through
    // addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.my_chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyChatListItemBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches the root and its descendants. For example, a layout lacking
    // my_chat_text passes the first two lookups, then sets id to R.id.my_chat_text and breaks out.
    missingId: {
      TextView myChatDate = rootView.findViewById(R.id.my_chat_date);
      if (myChatDate == null) {
        id = R.id.my_chat_date;
        break missingId;
      }
      LinearLayout myChatLayout = rootView.findViewById(R.id.my_chat_layout);
      if (myChatLayout == null) {
        id = R.id.my_chat_layout;
        break missingId;
      }
      TextView myChatText = rootView.findViewById(R.id.my_chat_text);
      if (myChatText == null) {
        id = R.id.my_chat_text;
        break missingId;
      }
      return new MyChatListItemBinding((LinearLayout) rootView, myChatDate, myChatLayout,
          myChatText);
    }
    // getResourceName turns the int ID back into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
