/*
 * Gives typed, non-null handles on nineteen views of the activity_product_detail layout and on its
 * LinearLayout root. Both inflate overloads build the view tree and hand its root to bind, which
 * can also be called on a tree inflated elsewhere. bind looks the nineteen ids up in a fixed order
 * and calls the private constructor only after every lookup succeeds, so a built binding never
 * holds a null view. A missing id ends in a NullPointerException that names the first absent
 * resource.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class ActivityProductDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view whose id is its snake_case counterpart, for example btnBack
   * is R.id.btn_back and detailCommentIcon is R.id.detail_comment_icon. The field's declared class
   * is what the lookup in bind is assigned to, so a view of another class under that id fails with
   * ClassCastException there.
   */
  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnCall;

  @NonNull
  public final MaterialButton btnChat;

  @NonNull
  public final MaterialButton btnSendComment;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final RecyclerView commentsRecycler;

  @NonNull
  public final LinearLayout commentsSection;

  @NonNull
  public final TextView detailCity;

  @NonNull
  public final TextView detailCommentCount;

  @NonNull
  public final ImageView detailCommentIcon;

  @NonNull
  public final TextView detailContact;

  @NonNull
  public final TextView detailDesc;

  @NonNull
  public final TextView detailLikeCount;

  @NonNull
  public final ImageView detailLikeIcon;

  @NonNull
  public final TextView detailPhone;

  @NonNull
  public final TextView detailPrice;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final LinearLayout imagesContainer;

  /**
   * scrollBody is found below the root like every other field; getRoot returns the LinearLayout,
   * not this ScrollView.
   */
  @NonNull
  public final ScrollView scrollBody;

  private ActivityProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnCall,
      @NonNull MaterialButton btnChat, @NonNull MaterialButton btnSendComment,
      @NonNull EditText commentInput, @NonNull RecyclerView commentsRecycler,
      @NonNull LinearLayout commentsSection, @NonNull TextView detailCity,
      @NonNull TextView detailCommentCount, @NonNull ImageView detailCommentIcon,
      @NonNull TextView detailContact, @NonNull TextView detailDesc,
      @NonNull TextView detailLikeCount, @NonNull ImageView detailLikeIcon,
      @NonNull TextView detailPhone, @NonNull TextView detailPrice, @NonNull TextView detailTitle,
      @NonNull LinearLayout imagesContainer, @NonNull ScrollView scrollBody) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCall = btnCall;
    this.btnChat = btnChat;
    this.btnSendComment = btnSendComment;
    this.commentInput = commentInput;
    this.commentsRecycler = commentsRecycler;
    this.commentsSection = commentsSection;
    this.detailCity = detailCity;
    this.detailCommentCount = detailCommentCount;
    this.detailCommentIcon = detailCommentIcon;
    this.detailContact = detailContact;
    this.detailDesc = detailDesc;
    this.detailLikeCount = detailLikeCount;
    this.detailLikeIcon = detailLikeIcon;
    this.detailPhone = detailPhone;
    this.detailPrice = detailPrice;
    this.detailTitle = detailTitle;
    this.imagesContainer = imagesContainer;
    this.scrollBody = scrollBody;
  }

  /**
   * Returns the exact view passed to bind, carrying the LinearLayout type that the cast in bind
   * gave it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent during inflation and is
    // attached nowhere; placing it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that inflate returns the layout's root, which bind
    // needs. Attaching is then done by hand, and only when asked.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. The return at the
    // block's end is the only exit on success, so the code after the block runs only on a miss.
    missingId: {
      // Lookup order decides which id is reported. If both btn_call and detail_price are absent,
      // the exception names btn_call because it is checked first.
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_call;
      MaterialButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      MaterialButton btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_send_comment;
      MaterialButton btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.comment_input;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.comments_recycler;
      RecyclerView commentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecycler == null) {
        break missingId;
      }

      id = R.id.comments_section;
      LinearLayout commentsSection = ViewBindings.findChildViewById(rootView, id);
      if (commentsSection == null) {
        break missingId;
      }

      id = R.id.detail_city;
      TextView detailCity = ViewBindings.findChildViewById(rootView, id);
      if (detailCity == null) {
        break missingId;
      }

      id = R.id.detail_comment_count;
      TextView detailCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (detailCommentCount == null) {
        break missingId;
      }

      id = R.id.detail_comment_icon;
      ImageView detailCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailCommentIcon == null) {
        break missingId;
      }

      id = R.id.detail_contact;
      TextView detailContact = ViewBindings.findChildViewById(rootView, id);
      if (detailContact == null) {
        break missingId;
      }

      id = R.id.detail_desc;
      TextView detailDesc = ViewBindings.findChildViewById(rootView, id);
      if (detailDesc == null) {
        break missingId;
      }

      id = R.id.detail_like_count;
      TextView detailLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (detailLikeCount == null) {
        break missingId;
      }

      id = R.id.detail_like_icon;
      ImageView detailLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailLikeIcon == null) {
        break missingId;
      }

      id = R.id.detail_phone;
      TextView detailPhone = ViewBindings.findChildViewById(rootView, id);
      if (detailPhone == null) {
        break missingId;
      }

      id = R.id.detail_price;
      TextView detailPrice = ViewBindings.findChildViewById(rootView, id);
      if (detailPrice == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.images_container;
      LinearLayout imagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagesContainer == null) {
        break missingId;
      }

      id = R.id.scroll_body;
      ScrollView scrollBody = ViewBindings.findChildViewById(rootView, id);
      if (scrollBody == null) {
        break missingId;
      }

      // The cast requires the root of activity_product_detail to be a LinearLayout; any other root
      // class throws ClassCastException here.
      return new ActivityProductDetailBinding((LinearLayout) rootView, btnBack, btnCall, btnChat,
          btnSendComment, commentInput, commentsRecycler, commentsSection, detailCity,
          detailCommentCount, detailCommentIcon, detailContact, detailDesc, detailLikeCount,
          detailLikeIcon, detailPhone, detailPrice, detailTitle, imagesContainer, scrollBody);
    }
    // The name has the form package:type/entry, for example "com.jalvetra.app:id/btn_back". An id
    // unknown to these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on failure, so a caller gets either a fully populated binding or this
    // exception, never a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
