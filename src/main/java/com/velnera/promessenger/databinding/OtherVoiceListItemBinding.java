/*
 * Wraps the other_voice_list_item layout in typed references: a LinearLayout root holding an
 * other_seekBar SeekBar, an other_voice_btn ImageView, an other_voice_date TextView and an
 * other_voice_layout LinearLayout. Both inflate overloads inflate without attaching and pass the
 * root to bind. bind resolves the four children in field order before the private constructor
 * runs, and stops with a NullPointerException at the first one missing.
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

public final class OtherVoiceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar otherSeekBar;

  @NonNull
  public final ImageView otherVoiceBtn;

  @NonNull
  public final TextView otherVoiceDate;

  @NonNull
  public final LinearLayout otherVoiceLayout;

  private OtherVoiceListItemBinding(@NonNull LinearLayout rootView, @NonNull SeekBar otherSeekBar,
      @NonNull ImageView otherVoiceBtn, @NonNull TextView otherVoiceDate,
      @NonNull LinearLayout otherVoiceLayout) {
    this.rootView = rootView;
    this.otherSeekBar = otherSeekBar;
    this.otherVoiceBtn = otherVoiceBtn;
    this.otherVoiceDate = otherVoiceDate;
    this.otherVoiceLayout = otherVoiceLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherVoiceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to derive layout params from, so the
    // root's XML layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherVoiceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the root itself rather than the parent. addView
    // then attaches the root only when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.other_voice_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherVoiceListItemBinding bind(@NonNull View rootView) {
    int id;
    // The block returns on success, so the code after it runs only after a break has set id. For
    // example, a missing other_voice_btn sets id to R.id.other_voice_btn, and the date and layout
    // lookups are skipped.
    missingId: {
      SeekBar otherSeekBar = rootView.findViewById(R.id.other_seekBar);
      if (otherSeekBar == null) {
        id = R.id.other_seekBar;
        break missingId;
      }
      ImageView otherVoiceBtn = rootView.findViewById(R.id.other_voice_btn);
      if (otherVoiceBtn == null) {
        id = R.id.other_voice_btn;
        break missingId;
      }
      TextView otherVoiceDate = rootView.findViewById(R.id.other_voice_date);
      if (otherVoiceDate == null) {
        id = R.id.other_voice_date;
        break missingId;
      }
      LinearLayout otherVoiceLayout = rootView.findViewById(R.id.other_voice_layout);
      if (otherVoiceLayout == null) {
        id = R.id.other_voice_layout;
        break missingId;
      }
      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new OtherVoiceListItemBinding((LinearLayout) rootView, otherSeekBar, otherVoiceBtn,
          otherVoiceDate, otherVoiceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
