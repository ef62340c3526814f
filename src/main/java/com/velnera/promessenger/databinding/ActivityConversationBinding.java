/*
 * Holds typed references to activity_conversation's RecyclerView and floating new-message button
 * under a ConstraintLayout root. inflate inflates the layout without attaching it, adds it to the
 * parent when asked, and passes the root to bind. bind returns a binding only when both views are
 * found. Otherwise it throws a NullPointerException carrying the resource name of the missing
 * view.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnera.promessenger.R;

public final class ActivityConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView conversationRecycler;

  @NonNull
  public final FloatingActionButton newMsg;

  private ActivityConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView conversationRecycler, @NonNull FloatingActionButton newMsg) {
    this.rootView = rootView;
    this.conversationRecycler = conversationRecycler;
    this.newMsg = newMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    // Look up each required view; on the first missing one, break out with its id.
    int id;
    // conversation_recycler is checked before new_msg, so if both are absent only
    // conversation_recycler is named.
    missingId: {
      id = R.id.conversation_recycler;
      RecyclerView conversationRecycler = rootView.findViewById(id);
      if (conversationRecycler == null) {
        break missingId;
      }

      id = R.id.new_msg;
      FloatingActionButton newMsg = rootView.findViewById(id);
      if (newMsg == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a ConstraintLayout fails the
      // cast.
      return new ActivityConversationBinding((ConstraintLayout) rootView, conversationRecycler,
          newMsg);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
