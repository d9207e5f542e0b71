/*
 * Binds a product card from R.layout.item_product_card. It exposes the image, title, price, city,
 * like and comment icons with their counts, a pending overlay text, and the text_block
 * LinearLayout. bind resolves these ten children by ID in the order shown and creates the binding
 * only when all are found. Otherwise it names the first missing ID in a NullPointerException. The
 * root must be a MaterialCardView, which getRoot returns. The fields are public and final, so one
 * binding can be kept per card and new values written into the same views each time.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.jalvetra.app.R;

public final class ItemProductCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView itemCommentCount;

  @NonNull
  public final ImageView itemCommentIcon;

  @NonNull
  public final TextView itemLikeCount;

  @NonNull
  public final ImageView itemLikeIcon;

  @NonNull
  public final TextView itemProductCity;

  @NonNull
  public final ImageView itemProductImage;

  @NonNull
  public final TextView itemProductPrice;

  @NonNull
  public final TextView itemProductTitle;

  @NonNull
  public final TextView pendingOverlay;

  /**
   * A container found by its own ID in addition to the text views, so code can act on the group as
   * a whole without reaching each child.
   */
  @NonNull
  public final LinearLayout textBlock;

  private ItemProductCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView itemCommentCount, @NonNull ImageView itemCommentIcon,
      @NonNull TextView itemLikeCount, @NonNull ImageView itemLikeIcon,
      @NonNull TextView itemProductCity, @NonNull ImageView itemProductImage,
      @NonNull TextView itemProductPrice, @NonNull TextView itemProductTitle,
      @NonNull TextView pendingOverlay, @NonNull LinearLayout textBlock) {
    this.rootView = rootView;
    this.itemCommentCount = itemCommentCount;
    this.itemCommentIcon = itemCommentIcon;
    this.itemLikeCount = itemLikeCount;
    this.itemLikeIcon = itemLikeIcon;
    this.itemProductCity = itemProductCity;
    this.itemProductImage = itemProductImage;
    this.itemProductPrice = itemProductPrice;
    this.itemProductTitle = itemProductTitle;
    this.pendingOverlay = pendingOverlay;
    this.textBlock = textBlock;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the card detached; the caller attaches getRoot where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching resolves the card's layout params for that
    // parent. A true attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.item_product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCardBinding bind(@NonNull View rootView) {
    int id;
    // On each failed lookup, id already holds the ID just searched. For example, if only
    // pending_overlay is absent, the block breaks with id set to R.id.pending_overlay.
    missingId: {
      id = R.id.item_comment_count;
      TextView itemCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentCount == null) {
        break missingId;
      }

      id = R.id.item_comment_icon;
      ImageView itemCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentIcon == null) {
        break missingId;
      }

      id = R.id.item_like_count;
      TextView itemLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (itemLikeCount == null) {
        break missingId;
      }

      id = R.id.item_like_icon;
      ImageView itemLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemLikeIcon == null) {
        break missingId;
      }

      id = R.id.item_product_city;
      TextView itemProductCity = ViewBindings.findChildViewById(rootView, id);
      if (itemProductCity == null) {
        break missingId;
      }

      id = R.id.item_product_image;
      ImageView itemProductImage = ViewBindings.findChildViewById(rootView, id);
      if (itemProductImage == null) {
        break missingId;
      }

      id = R.id.item_product_price;
      TextView itemProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemProductPrice == null) {
        break missingId;
      }

      id = R.id.item_product_title;
      TextView itemProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemProductTitle == null) {
        break missingId;
      }

      id = R.id.pending_overlay;
      TextView pendingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pendingOverlay == null) {
        break missingId;
      }

      id = R.id.text_block;
      LinearLayout textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }

      // All ten views are non-null at this point. The cast requires the layout's top view to be a
      // MaterialCardView.
      return new ItemProductCardBinding((MaterialCardView) rootView, itemCommentCount,
          itemCommentIcon, itemLikeCount, itemLikeIcon, itemProductCity, itemProductImage,
          itemProductPrice, itemProductTitle, pendingOverlay, textBlock);
    }
    // Resolves the failing ID to its resource name, so the message names the missing view from the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
