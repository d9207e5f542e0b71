/*
 * Binds the livestock record form: a type dropdown and text inputs for age, breed, color, ear tag,
 * note and pen number, each inside a TextInputLayout. It also binds two gender buttons, back and
 * save buttons, two cards, an image RecyclerView and labels for gender and record time. bind
 * resolves all twenty-four ids in a fixed order into final fields beside the root LinearLayout,
 * and both inflate overloads end there. A binding therefore exists only when every view was found;
 * the first absent id stops the lookups and is reported in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvetra.app.R;

public final class ActivityLivestockRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the platform AutoCompleteTextView, so the element at R.id.actv_type may be that class
   * or any subclass; anything else throws ClassCastException in bind.
   */
  @NonNull
  public final AutoCompleteTextView actvType;

  /**
   * The TextInputLayout wrappers and their TextInputEditText fields are found by separate ids, so
   * renaming either id in the layout breaks bind independently of the other.
   */
  @NonNull
  public final TextInputLayout ageLayout;

  @NonNull
  public final TextInputLayout breedLayout;

  @NonNull
  public final MaterialButton btnBack;

  /**
   * The two gender buttons are separate MaterialButton references; nothing in this binding links
   * them as a group or keeps only one checked.
   */
  @NonNull
  public final MaterialButton btnGenderFemale;

  @NonNull
  public final MaterialButton btnGenderMale;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * Both cards are MaterialCardView; the elements at card_image and card_time must be that class
   * or a subclass.
   */
  @NonNull
  public final MaterialCardView cardImage;

  @NonNull
  public final MaterialCardView cardTime;

  @NonNull
  public final TextInputLayout colorLayout;

  @NonNull
  public final TextInputLayout earTagLayout;

  @NonNull
  public final TextInputEditText etAge;

  @NonNull
  public final TextInputEditText etBreed;

  @NonNull
  public final TextInputEditText etColor;

  @NonNull
  public final TextInputEditText etEarTag;

  @NonNull
  public final TextInputEditText etNote;

  @NonNull
  public final TextInputEditText etPenNumber;

  @NonNull
  public final TextInputLayout noteLayout;

  @NonNull
  public final TextInputLayout penNumberLayout;

  /**
   * The RecyclerView is bound bare: no adapter or layout manager is set here, so the caller must
   * set them before any items show.
   */
  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView tvGenderLabel;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordTimeLabel;

  @NonNull
  public final TextInputLayout typeLayout;

  /**
   * Private, so instances come only through bind, which supplies non-null views for all
   * twenty-four parameters.
   */
  private ActivityLivestockRecordBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvType, @NonNull TextInputLayout ageLayout,
      @NonNull TextInputLayout breedLayout, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnGenderFemale, @NonNull MaterialButton btnGenderMale,
      @NonNull MaterialButton btnSave, @NonNull MaterialCardView cardImage,
      @NonNull MaterialCardView cardTime, @NonNull TextInputLayout colorLayout,
      @NonNull TextInputLayout earTagLayout, @NonNull TextInputEditText etAge,
      @NonNull TextInputEditText etBreed, @NonNull TextInputEditText etColor,
      @NonNull TextInputEditText etEarTag, @NonNull TextInputEditText etNote,
      @NonNull TextInputEditText etPenNumber, @NonNull TextInputLayout noteLayout,
      @NonNull TextInputLayout penNumberLayout, @NonNull RecyclerView rvImages,
      @NonNull TextView tvGenderLabel, @NonNull TextView tvRecordTime,
      @NonNull TextView tvRecordTimeLabel, @NonNull TextInputLayout typeLayout) {
    this.rootView = rootView;
    this.actvType = actvType;
    this.ageLayout = ageLayout;
    this.breedLayout = breedLayout;
    this.btnBack = btnBack;
    this.btnGenderFemale = btnGenderFemale;
    this.btnGenderMale = btnGenderMale;
    this.btnSave = btnSave;
    this.cardImage = cardImage;
    this.cardTime = cardTime;
    this.colorLayout = colorLayout;
    this.earTagLayout = earTagLayout;
    this.etAge = etAge;
    this.etBreed = etBreed;
    this.etColor = etColor;
    this.etEarTag = etEarTag;
    this.etNote = etNote;
    this.etPenNumber = etPenNumber;
    this.noteLayout = noteLayout;
    this.penNumberLayout = penNumberLayout;
    this.rvImages = rvImages;
    this.tvGenderLabel = tvGenderLabel;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordTimeLabel = tvRecordTimeLabel;
    this.typeLayout = typeLayout;
  }

  /**
   * Returns the LinearLayout root, narrowing the View type declared by ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root element gets no layout params from a parent and the
   * view is left unattached.
   */
  @NonNull
  public static ActivityLivestockRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivestockRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; when attachToParent is true the view is added
    // manually, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_livestock_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivestockRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups follow alphabetical id order. For example, if et_note and btn_save were both
    // missing, btn_save is checked seventh and is the one named, and the remaining lookups never
    // run.
    missingId: {
      id = R.id.actv_type;
      AutoCompleteTextView actvType = ViewBindings.findChildViewById(rootView, id);
      if (actvType == null) {
        break missingId;
      }

      id = R.id.age_layout;
      TextInputLayout ageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ageLayout == null) {
        break missingId;
      }

      id = R.id.breed_layout;
      TextInputLayout breedLayout = ViewBindings.findChildViewById(rootView, id);
      if (breedLayout == null) {
        break missingId;
      }

      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_gender_female;
      MaterialButton btnGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderFemale == null) {
        break missingId;
      }

      id = R.id.btn_gender_male;
      MaterialButton btnGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderMale == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_image;
      MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.card_time;
      MaterialCardView cardTime = ViewBindings.findChildViewById(rootView, id);
      if (cardTime == null) {
        break missingId;
      }

      id = R.id.color_layout;
      TextInputLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.ear_tag_layout;
      TextInputLayout earTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (earTagLayout == null) {
        break missingId;
      }

      // Only the presence and TextInputEditText type of this view are checked here; no input rules
      // are set on it.
      id = R.id.et_age;
      TextInputEditText etAge = ViewBindings.findChildViewById(rootView, id);
      if (etAge == null) {
        break missingId;
      }

      id = R.id.et_breed;
      TextInputEditText etBreed = ViewBindings.findChildViewById(rootView, id);
      if (etBreed == null) {
        break missingId;
      }

      id = R.id.et_color;
      TextInputEditText etColor = ViewBindings.findChildViewById(rootView, id);
      if (etColor == null) {
        break missingId;
      }

      id = R.id.et_ear_tag;
      TextInputEditText etEarTag = ViewBindings.findChildViewById(rootView, id);
      if (etEarTag == null) {
        break missingId;
      }

      id = R.id.et_note;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.et_pen_number;
      TextInputEditText etPenNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPenNumber == null) {
        break missingId;
      }

      id = R.id.note_layout;
      TextInputLayout noteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.pen_number_layout;
      TextInputLayout penNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (penNumberLayout == null) {
        break missingId;
      }

      // Reaching this lookup means the nineteen ids before it were all found, so a failure from
      // here on reports only this id or a later one.
      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.tv_gender_label;
      TextView tvGenderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderLabel == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_time_label;
      TextView tvRecordTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTimeLabel == null) {
        break missingId;
      }

      // type_layout is the last id checked, so the constructor call below runs only when all
      // twenty-four views were found.
      id = R.id.type_layout;
      TextInputLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order.
      // Swapping two arguments of the same type, such as two TextInputLayouts, would still compile
      // but bind the wrong views.
      return new ActivityLivestockRecordBinding((LinearLayout) rootView, actvType, ageLayout,
          breedLayout, btnBack, btnGenderFemale, btnGenderMale, btnSave, cardImage, cardTime,
          colorLayout, earTagLayout, etAge, etBreed, etColor, etEarTag, etNote, etPenNumber,
          noteLayout, penNumberLayout, rvImages, tvGenderLabel, tvRecordTime, tvRecordTimeLabel,
          typeLayout);
    }
    // Only the id held when the block broke reaches the message, converted to its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
