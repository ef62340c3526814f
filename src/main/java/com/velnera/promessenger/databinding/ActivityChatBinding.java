/*
 * Holds typed references to the views of the activity_chat layout. These are a message EditText,
 * the chat RecyclerView, a RelativeLayout, a RecordButton and RecordView pair, and a send
 * ImageView. inflate inflates the layout and hands the root to bind, which resolves each id and
 * throws a NullPointerException naming the first one that is absent. The root itself also fills
 * chatLayout, so rootView and chatLayout are the same ConstraintLayout.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.velnera.promessenger.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set by bind from the root view by a cast, not found by an id lookup.
   */
  @NonNull
  public final ConstraintLayout chatLayout;

  @NonNull
  public final EditText chatMsgBox;

  @NonNull
  public final RecyclerView chatRecycler;

  @NonNull
  public final RelativeLayout linearLayout;

  @NonNull
  public final RecordButton recordButton;

  @NonNull
  public final RecordView recordView;

  @NonNull
  public final ImageView sendBtn;

  /**
   * Called only from bind, once all six child lookups succeed.
   */
  private ActivityChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chatLayout, @NonNull EditText chatMsgBox,
      @NonNull RecyclerView chatRecycler, @NonNull RelativeLayout linearLayout,
      @NonNull RecordButton recordButton, @NonNull RecordView recordView,
      @NonNull ImageView sendBtn) {
    this.rootView = rootView;
    this.chatLayout = chatLayout;
    this.chatMsgBox = chatMsgBox;
    this.chatRecycler = chatRecycler;
    this.linearLayout = linearLayout;
    this.recordButton = recordButton;
    this.recordView = recordView;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Look up each required view; on the first missing one, break out with its id.
    ConstraintLayout chatLayout = (ConstraintLayout) rootView;

    // chatLayout already came from the root, so the block below checks only the six child views.
    int id;
    // A break jumps to the error path with id left at the view that failed; the first missing view
    // in this order is the one reported.
    missingId: {
      id = R.id.chat_msg_box;
      EditText chatMsgBox = rootView.findViewById(id);
      if (chatMsgBox == null) {
        break missingId;
      }

      id = R.id.chat_recycler;
      RecyclerView chatRecycler = rootView.findViewById(id);
      if (chatRecycler == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      RelativeLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.record_button;
      RecordButton recordButton = rootView.findViewById(id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_view;
      RecordView recordView = rootView.findViewById(id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.send_btn;
      ImageView sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; both ConstraintLayout arguments are the root
      // view.
      return new ActivityChatBinding((ConstraintLayout) rootView, chatLayout, chatMsgBox,
          chatRecycler, linearLayout, recordButton, recordView, sendBtn);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
