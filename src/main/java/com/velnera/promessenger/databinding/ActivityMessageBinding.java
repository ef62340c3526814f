/*
 * Holds typed references to the views of the activity_message layout. These are two banner ad
 * views, a button, an ImageView, a LinearLayout, a TextInputLayout and a TextView, all under a
 * ConstraintLayout root. inflate inflates the layout, adds it to the parent when asked, and hands
 * the root to bind. bind resolves the seven ids in a fixed order and throws a NullPointerException
 * naming the first one that is missing, so a returned binding never holds a null view field.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.huawei.hms.ads.banner.BannerView;
import com.velnera.promessenger.R;

public final class ActivityMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button button2;

  @NonNull
  public final BannerView hwBannerView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextView textView;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private ActivityMessageBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button button2, @NonNull BannerView hwBannerView, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout3, @NonNull TextInputLayout textInputLayout2,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.adView = adView;
    this.button2 = button2;
    this.hwBannerView = hwBannerView;
    this.imageView = imageView;
    this.linearLayout3 = linearLayout3;
    this.textInputLayout2 = textInputLayout2;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageBinding bind(@NonNull View rootView) {
    // Look up each required view; on the first missing one, break out with its id.
    int id;
    // Each break jumps past the return with id set to the failing view. adView is checked first,
    // so a layout missing several views reports the earliest one in this order.
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.hw_banner_view;
      BannerView hwBannerView = rootView.findViewById(id);
      if (hwBannerView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.textInputLayout2;
      TextInputLayout textInputLayout2 = rootView.findViewById(id);
      if (textInputLayout2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must be a ConstraintLayout for the
      // cast.
      return new ActivityMessageBinding((ConstraintLayout) rootView, adView, button2, hwBannerView,
          imageView, linearLayout3, textInputLayout2, textView);
    }
    // Turns the numeric id into its "package:type/name" resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
