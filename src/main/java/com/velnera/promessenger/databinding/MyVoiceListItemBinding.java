/*
 * Wraps the my_voice_list_item layout in typed references: a LinearLayout root holding a
 * my_seekBar SeekBar, a my_voice_btn ImageView, a my_voice_date TextView and a my_voice_layout
 * LinearLayout. Both inflate overloads go through bind, which resolves all four children before
 * calling the private constructor. Every public field is therefore non-null once an instance
 * exists.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velnera.promessenger.R;

public final class MyVoiceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar mySeekBar;

  @NonNull
  public final ImageView myVoiceBtn;

  @NonNull
  public final TextView myVoiceDate;

  @NonNull
  public final LinearLayout myVoiceLayout;

  private MyVoiceListItemBinding(@NonNull LinearLayout rootView, @NonNull SeekBar mySeekBar,
      @NonNull ImageView myVoiceBtn, @NonNull TextView myVoiceDate,
      @NonNull LinearLayout myVoiceLayout) {
    this.rootView = rootView;
    this.mySeekBar = mySeekBar;
    this.myVoiceBtn = myVoiceBtn;
    this.myVoiceDate = myVoiceDate;
    this.myVoiceLayout = myVoiceLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyVoiceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyVoiceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root rather than the
    // parent. The parent only supplies layout params, and the addView call below attaches the root
    // when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.my_voice_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyVoiceListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null stores its ID and breaks out. Because of the return inside the
    // block, the throw below is reached only through a break, so id is always set there. With
    // my_seekBar missing, no further lookups run.
    missingId: {
      SeekBar mySeekBar = rootView.findViewById(R.id.my_seekBar);
      if (mySeekBar == null) {
        id = R.id.my_seekBar;
        break missingId;
      }
      ImageView myVoiceBtn = rootView.findViewById(R.id.my_voice_btn);
      if (myVoiceBtn == null) {
        id = R.id.my_voice_btn;
        break missingId;
      }
      TextView myVoiceDate = rootView.findViewById(R.id.my_voice_date);
      if (myVoiceDate == null) {
        id = R.id.my_voice_date;
        break missingId;
      }
      LinearLayout myVoiceLayout = rootView.findViewById(R.id.my_voice_layout);
      if (myVoiceLayout == null) {
        id = R.id.my_voice_layout;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new MyVoiceListItemBinding((LinearLayout) rootView, mySeekBar, myVoiceBtn, myVoiceDate,
          myVoiceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
