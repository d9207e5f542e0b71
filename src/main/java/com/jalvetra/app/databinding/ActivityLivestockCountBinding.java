/*
 * Gives typed access to the livestock count layout: a back image, four buttons, a result image and
 * three text views, all resolved once by bind and held as final fields beside the root
 * LinearLayout. Both inflate overloads route through bind, so callers get either a fully populated
 * binding or a NullPointerException naming a missing id. Views are looked up in the order written
 * in bind, and that order decides which id the error reports when several are absent.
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

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class ActivityLivestockCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView even though its id starts with btn, so the layout element must be an
   * ImageView or a subclass; any other class fails the assignment in bind with a
   * ClassCastException.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnCapture;

  @NonNull
  public final MaterialButton btnDetect;

  @NonNull
  public final MaterialButton btnGallery;

  @NonNull
  public final MaterialButton btnSaveImage;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  private ActivityLivestockCountBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnCapture, @NonNull MaterialButton btnDetect,
      @NonNull MaterialButton btnGallery, @NonNull MaterialButton btnSaveImage,
      @NonNull ImageView ivResult, @NonNull TextView tvCount, @NonNull TextView tvHint,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCapture = btnCapture;
    this.btnDetect = btnDetect;
    this.btnGallery = btnGallery;
    this.btnSaveImage = btnSaveImage;
    this.ivResult = ivResult;
    this.tvCount = tvCount;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivestockCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivestockCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, then adds the view
    // itself. The parent still supplies layout params, and attachToParent true needs a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.activity_livestock_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivestockCountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if tv_count and tv_hint were both absent, the first six lookups succeed and id is
    // left at R.id.tv_count when the block breaks. The message names tv_count only, and tv_hint is
    // never looked up.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_capture;
      MaterialButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_detect;
      MaterialButton btnDetect = ViewBindings.findChildViewById(rootView, id);
      if (btnDetect == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      MaterialButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_save_image;
      MaterialButton btnSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveImage == null) {
        break missingId;
      }

      id = R.id.iv_result;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null; the cast needs the root to be a
      // LinearLayout.
      return new ActivityLivestockCountBinding((LinearLayout) rootView, btnBack, btnCapture,
          btnDetect, btnGallery, btnSaveImage, ivResult, tvCount, tvHint, tvTitle);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
