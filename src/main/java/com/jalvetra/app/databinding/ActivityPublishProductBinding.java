/*
 * Gives typed, non-null handles on eighteen views of the activity_publish_product layout and on
 * its LinearLayout root. The inflate overloads create the tree, and bind resolves every id beneath
 * the root in alphabetical order. A binding object exists only when all eighteen lookups succeed.
 * Otherwise bind throws a NullPointerException naming the first id it could not find.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvetra.app.R;

public final class ActivityPublishProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * actvCity and actvType are AutoCompleteTextViews, found at R.id.actv_city and R.id.actv_type.
   */
  @NonNull
  public final AutoCompleteTextView actvCity;

  @NonNull
  public final AutoCompleteTextView actvType;

  /**
   * Each TextInputLayout and each TextInputEditText is looked up separately by its own id. bind
   * does not check that, say, etTitle sits inside titleLayout, only that both exist somewhere
   * under the root.
   */
  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout contactLayout;

  @NonNull
  public final TextInputLayout descLayout;

  @NonNull
  public final TextInputEditText etContact;

  @NonNull
  public final TextInputEditText etDesc;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etPrice;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextView labelImages;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputLayout priceLayout;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextInputLayout titleLayout;

  /**
   * This is the androidx.appcompat Toolbar class; a platform android.widget.Toolbar under
   * R.id.toolbar would fail the assignment in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as TextView, so bind accepts a TextView or any subclass of it under
   * R.id.toolbar_publish_btn.
   */
  @NonNull
  public final TextView toolbarPublishBtn;

  @NonNull
  public final TextInputLayout typeLayout;

  /**
   * Private, and reached only from bind once every view has been found, so no field can be null.
   */
  private ActivityPublishProductBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvCity, @NonNull AutoCompleteTextView actvType,
      @NonNull TextInputLayout cityLayout, @NonNull TextInputLayout contactLayout,
      @NonNull TextInputLayout descLayout, @NonNull TextInputEditText etContact,
      @NonNull TextInputEditText etDesc, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etPrice, @NonNull TextInputEditText etTitle,
      @NonNull TextView labelImages, @NonNull TextInputLayout phoneLayout,
      @NonNull TextInputLayout priceLayout, @NonNull RecyclerView rvImages,
      @NonNull TextInputLayout titleLayout, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarPublishBtn, @NonNull TextInputLayout typeLayout) {
    this.rootView = rootView;
    this.actvCity = actvCity;
    this.actvType = actvType;
    this.cityLayout = cityLayout;
    this.contactLayout = contactLayout;
    this.descLayout = descLayout;
    this.etContact = etContact;
    this.etDesc = etDesc;
    this.etPhone = etPhone;
    this.etPrice = etPrice;
    this.etTitle = etTitle;
    this.labelImages = labelImages;
    this.phoneLayout = phoneLayout;
    this.priceLayout = priceLayout;
    this.rvImages = rvImages;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
    this.toolbarPublishBtn = toolbarPublishBtn;
    this.typeLayout = typeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublishProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout's own root as the return value, which bind needs. A true
    // attachToParent requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_publish_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishProductBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // Every failed lookup breaks to the shared error path below. The success return sits at the
    // end of the block, so falling out of it always means a view was missing.
    missingId: {
      // Order matters for the report: with both et_phone and type_layout absent, et_phone is named
      // because it is checked earlier.
      id = R.id.actv_city;
      AutoCompleteTextView actvCity = ViewBindings.findChildViewById(rootView, id);
      if (actvCity == null) {
        break missingId;
      }

      id = R.id.actv_type;
      AutoCompleteTextView actvType = ViewBindings.findChildViewById(rootView, id);
      if (actvType == null) {
        break missingId;
      }

      id = R.id.city_layout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.contact_layout;
      TextInputLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.desc_layout;
      TextInputLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.et_contact;
      TextInputEditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.et_desc;
      TextInputEditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_price;
      TextInputEditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.label_images;
      TextView labelImages = ViewBindings.findChildViewById(rootView, id);
      if (labelImages == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.price_layout;
      TextInputLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.title_layout;
      TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_publish_btn;
      TextView toolbarPublishBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPublishBtn == null) {
        break missingId;
      }

      id = R.id.type_layout;
      TextInputLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // The root of activity_publish_product must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new ActivityPublishProductBinding((LinearLayout) rootView, actvCity, actvType,
          cityLayout, contactLayout, descLayout, etContact, etDesc, etPhone, etPrice, etTitle,
          labelImages, phoneLayout, priceLayout, rvImages, titleLayout, toolbar, toolbarPublishBtn,
          typeLayout);
    }
    // id holds the failed lookup's value, because the break skipped every later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
