/*
 * Wraps the conversation_list_item layout in typed references: a CardView root with conv_title,
 * conv_body and conv_date TextViews and a conv_img ImageView. Either inflate overload inflates the
 * layout and hands the root to bind. bind finds the four children and builds the instance through
 * the private constructor. A missing child ends in a NullPointerException that names its resource,
 * so no field is ever null.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velnera.promessenger.R;

public final class ConversationListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView convBody;

  @NonNull
  public final TextView convDate;

  @NonNull
  public final ImageView convImg;

  @NonNull
  public final TextView convTitle;

  /**
   * Same object as rootView; bind assigns it from the root rather than looking up a child.
   */
  @NonNull
  public final CardView conversationListLayout;

  private ConversationListItemBinding(@NonNull CardView rootView, @NonNull TextView convBody,
      @NonNull TextView convDate, @NonNull ImageView convImg, @NonNull TextView convTitle,
      @NonNull CardView conversationListLayout) {
    this.rootView = rootView;
    this.convBody = convBody;
    this.convDate = convDate;
    this.convImg = convImg;
    this.convTitle = convTitle;
    this.conversationListLayout = conversationListLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated CardView instead of the parent, while the
    // parent still supplies layout params. addView then attaches the root when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.conversation_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationListItemBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in field order: body, date, image, title. The first null one is the
    // only one reported. If conv_date and conv_title are both absent, only conv_date appears in
    // the message, because the break skips the remaining lookups.
    missingId: {
      TextView convBody = rootView.findViewById(R.id.conv_body);
      if (convBody == null) {
        id = R.id.conv_body;
        break missingId;
      }
      TextView convDate = rootView.findViewById(R.id.conv_date);
      if (convDate == null) {
        id = R.id.conv_date;
        break missingId;
      }
      ImageView convImg = rootView.findViewById(R.id.conv_img);
      if (convImg == null) {
        id = R.id.conv_img;
        break missingId;
      }
      TextView convTitle = rootView.findViewById(R.id.conv_title);
      if (convTitle == null) {
        id = R.id.conv_title;
        break missingId;
      }
      // Throws ClassCastException if the root is not a CardView.
      CardView conversationListLayout = (CardView) rootView;

      return new ConversationListItemBinding((CardView) rootView, convBody, convDate, convImg,
          convTitle, conversationListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
