/*
 * Binds the "my" screen layout. inflate builds R.layout.fragment_my, and bind collects the avatar,
 * the name editor, the language row views and the title, plus three included settings items. Each
 * of those items is wrapped in its own ViewSettingsItemBinding. Lookups run in a fixed order, and
 * the first ID not found leaves the labeled block and raises a NullPointerException that names it,
 * so a binding exists only when all eleven children are present. Callers use getRoot for the
 * screen content and the public fields to fill in the views or listen to them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView avatarHint;

  /**
   * Holds a nested binding for an included settings item rather than the bare view, so that item's
   * own child views are reached through this field.
   */
  @NonNull
  public final ViewSettingsItemBinding itemContact;

  @NonNull
  public final ViewSettingsItemBinding itemFavorite;

  @NonNull
  public final ViewSettingsItemBinding itemPublished;

  @NonNull
  public final ImageView langChevron;

  @NonNull
  public final TextView langLabel;

  @NonNull
  public final LinearLayout langRow;

  @NonNull
  public final TextView langValue;

  @NonNull
  public final EditText myNameEdit;

  @NonNull
  public final TextView title;

  private FragmentMyBinding(@NonNull ScrollView rootView, @NonNull ImageView avatar,
      @NonNull TextView avatarHint, @NonNull ViewSettingsItemBinding itemContact,
      @NonNull ViewSettingsItemBinding itemFavorite,
      @NonNull ViewSettingsItemBinding itemPublished, @NonNull ImageView langChevron,
      @NonNull TextView langLabel, @NonNull LinearLayout langRow, @NonNull TextView langValue,
      @NonNull EditText myNameEdit, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarHint = avatarHint;
    this.itemContact = itemContact;
    this.itemFavorite = itemFavorite;
    this.itemPublished = itemPublished;
    this.langChevron = langChevron;
    this.langLabel = langLabel;
    this.langRow = langRow;
    this.langValue = langValue;
    this.myNameEdit = myNameEdit;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params for that
    // parent, and addView runs below only when asked. A true attachToParent with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups below decides which ID is reported when several are absent: the
    // first one in this sequence is the one named.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_hint;
      TextView avatarHint = ViewBindings.findChildViewById(rootView, id);
      if (avatarHint == null) {
        break missingId;
      }

      id = R.id.item_contact;
      // Found as a plain View because only its presence is checked here; the typed children come
      // from the nested bind call that follows.
      View itemContact = ViewBindings.findChildViewById(rootView, id);
      if (itemContact == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the next lookup runs, so
      // the later checks run only after this item has bound.
      ViewSettingsItemBinding binding_itemContact = ViewSettingsItemBinding.bind(itemContact);

      id = R.id.item_favorite;
      View itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }
      ViewSettingsItemBinding binding_itemFavorite = ViewSettingsItemBinding.bind(itemFavorite);

      id = R.id.item_published;
      View itemPublished = ViewBindings.findChildViewById(rootView, id);
      if (itemPublished == null) {
        break missingId;
      }
      ViewSettingsItemBinding binding_itemPublished = ViewSettingsItemBinding.bind(itemPublished);

      id = R.id.lang_chevron;
      ImageView langChevron = ViewBindings.findChildViewById(rootView, id);
      if (langChevron == null) {
        break missingId;
      }

      id = R.id.lang_label;
      TextView langLabel = ViewBindings.findChildViewById(rootView, id);
      if (langLabel == null) {
        break missingId;
      }

      id = R.id.lang_row;
      LinearLayout langRow = ViewBindings.findChildViewById(rootView, id);
      if (langRow == null) {
        break missingId;
      }

      id = R.id.lang_value;
      TextView langValue = ViewBindings.findChildViewById(rootView, id);
      if (langValue == null) {
        break missingId;
      }

      id = R.id.my_name_edit;
      EditText myNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (myNameEdit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Three nested bindings are passed in place of raw views. The cast requires the layout's top
      // view to be a ScrollView.
      return new FragmentMyBinding((ScrollView) rootView, avatar, avatarHint, binding_itemContact,
          binding_itemFavorite, binding_itemPublished, langChevron, langLabel, langRow, langValue,
          myNameEdit, title);
    }
    // Reached only by a break, and id still holds the ID that failed, so the message names the
    // first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
