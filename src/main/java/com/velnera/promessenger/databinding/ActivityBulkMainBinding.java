/*
 * Holds typed references to the views of the activity_bulk_main layout. These are two banner ad
 * views (AdView and BannerView), two buttons, a contact RecyclerView, a TextView and a
 * LinearLayout, all under a ConstraintLayout root. inflate inflates the layout and passes its root
 * to bind; bind can also be called directly on a view that is already inflated. bind looks up
 * every required id and throws a NullPointerException naming the first one that is missing, so
 * every field of a returned binding refers to a found view.
 */
package com.velnera.promessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.huawei.hms.ads.banner.BannerView;
import com.velnera.promessenger.R;

public final class ActivityBulkMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button button;

  @NonNull
  public final RecyclerView contactRecycler;

  @NonNull
  public final TextView contacts;

  @NonNull
  public final Button csvButton;

  @NonNull
  public final BannerView hwBannerView;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private ActivityBulkMainBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button button, @NonNull RecyclerView contactRecycler, @NonNull TextView contacts,
      @NonNull Button csvButton, @NonNull BannerView hwBannerView,
      @NonNull LinearLayout linearLayout3) {
    this.rootView = rootView;
    this.adView = adView;
    this.button = button;
    this.contactRecycler = contactRecycler;
    this.contacts = contacts;
    this.csvButton = csvButton;
    this.hwBannerView = hwBannerView;
    this.linearLayout3 = linearLayout3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBulkMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBulkMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the root is added
    // explicitly below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bulk_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBulkMainBinding bind(@NonNull View rootView) {
    // Look up each required view; on the first missing one, break out with its id.
    int id;
    // Each break skips the return and jumps to the error path while id still holds the id that
    // failed. The lookup order therefore decides which id is reported when several views are
    // missing.
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.contact_Recycler;
      RecyclerView contactRecycler = rootView.findViewById(id);
      if (contactRecycler == null) {
        break missingId;
      }

      id = R.id.contacts;
      TextView contacts = rootView.findViewById(id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.csv_button;
      Button csvButton = rootView.findViewById(id);
      if (csvButton == null) {
        break missingId;
      }

      id = R.id.hw_banner_view;
      BannerView hwBannerView = rootView.findViewById(id);
      if (hwBannerView == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root is cast, so a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new ActivityBulkMainBinding((ConstraintLayout) rootView, adView, button,
          contactRecycler, contacts, csvButton, hwBannerView, linearLayout3);
    }
    // Turns the numeric id into its "package:type/name" resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
