/*
 * Binds one livestock record card from R.layout.item_livestock_record. It exposes the sell button,
 * a thumbnail image inside its own card, and text views for age, breed, ear tag, pen and time.
 * inflate creates the view tree, and bind resolves the eight children by ID in a fixed order. bind
 * throws on the first one that is missing, so every field of a returned binding is set. The root
 * is a MaterialCardView, and the thumbnail frame is a second MaterialCardView found inside it.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.jalvetra.app.R;

public final class ItemLivestockRecordBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnSell;

  /**
   * A card view separate from the root card. It is found by its own ID and is not the object
   * getRoot returns.
   */
  @NonNull
  public final MaterialCardView cardThumb;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvBreed;

  @NonNull
  public final TextView tvEarTag;

  @NonNull
  public final TextView tvPen;

  @NonNull
  public final TextView tvTime;

  private ItemLivestockRecordBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnSell, @NonNull MaterialCardView cardThumb,
      @NonNull ImageView ivThumb, @NonNull TextView tvAge, @NonNull TextView tvBreed,
      @NonNull TextView tvEarTag, @NonNull TextView tvPen, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnSell = btnSell;
    this.cardThumb = cardThumb;
    this.ivThumb = ivThumb;
    this.tvAge = tvAge;
    this.tvBreed = tvBreed;
    this.tvEarTag = tvEarTag;
    this.tvPen = tvPen;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivestockRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the card detached; without a parent its root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivestockRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the card take layout params for that
    // parent. addView below runs only for callers that ask, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_livestock_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivestockRecordBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID here before searching, so the shared throw below can tell which of
    // the eight views was absent.
    int id;
    missingId: {
      id = R.id.btn_sell;
      MaterialButton btnSell = ViewBindings.findChildViewById(rootView, id);
      if (btnSell == null) {
        break missingId;
      }

      id = R.id.card_thumb;
      MaterialCardView cardThumb = ViewBindings.findChildViewById(rootView, id);
      if (cardThumb == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_breed;
      TextView tvBreed = ViewBindings.findChildViewById(rootView, id);
      if (tvBreed == null) {
        break missingId;
      }

      id = R.id.tv_ear_tag;
      TextView tvEarTag = ViewBindings.findChildViewById(rootView, id);
      if (tvEarTag == null) {
        break missingId;
      }

      id = R.id.tv_pen;
      TextView tvPen = ViewBindings.findChildViewById(rootView, id);
      if (tvPen == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a MaterialCardView, or it fails with a
      // ClassCastException.
      return new ItemLivestockRecordBinding((MaterialCardView) rootView, btnSell, cardThumb,
          ivThumb, tvAge, tvBreed, tvEarTag, tvPen, tvTime);
    }
    // Turns the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
