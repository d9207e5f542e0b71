/*
 * Gives typed, non-null handles on nine views of the fragment_home layout and on its
 * ConstraintLayout root. inflate builds the tree and passes its root to bind. bind resolves the
 * ids in a fixed order and constructs the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvetra.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cityBar;

  @NonNull
  public final LinearLayout cityPicker;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final RecyclerView recycler;

  /**
   * refresh is looked up directly under the root like the others; bind does not check that
   * recycler is nested inside it.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final LinearLayout sortPicker;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final LinearLayout typePicker;

  @NonNull
  public final TextView typeText;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout cityBar,
      @NonNull LinearLayout cityPicker, @NonNull TextView cityText,
      @NonNull RecyclerView recycler, @NonNull SwipeRefreshLayout refresh,
      @NonNull LinearLayout sortPicker, @NonNull TextView sortText,
      @NonNull LinearLayout typePicker, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.cityBar = cityBar;
    this.cityPicker = cityPicker;
    this.cityText = cityText;
    this.recycler = recycler;
    this.refresh = refresh;
    this.sortPicker = sortPicker;
    this.sortText = sortText;
    this.typePicker = typePicker;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, unlike the LinearLayout roots of the three activity bindings, so
    // callers get the root's own class without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's root rather than parent. Attaching happens
    // separately and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // The success return sits at the block's end, so any break lands on the error path below with
    // id set to the view that was not found.
    missingId: {
      id = R.id.city_bar;
      LinearLayout cityBar = ViewBindings.findChildViewById(rootView, id);
      if (cityBar == null) {
        break missingId;
      }

      id = R.id.city_picker;
      LinearLayout cityPicker = ViewBindings.findChildViewById(rootView, id);
      if (cityPicker == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      // activity_my_published uses the same id name, recycler. Each bind searches only under the
      // root it was given, so the shared id cannot pick up a view from the other layout.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.sort_picker;
      LinearLayout sortPicker = ViewBindings.findChildViewById(rootView, id);
      if (sortPicker == null) {
        break missingId;
      }

      id = R.id.sort_text;
      TextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.type_picker;
      LinearLayout typePicker = ViewBindings.findChildViewById(rootView, id);
      if (typePicker == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // The cast requires the root of fragment_home to be a ConstraintLayout; any other class
      // throws ClassCastException.
      return new FragmentHomeBinding((ConstraintLayout) rootView, cityBar, cityPicker, cityText,
          recycler, refresh, sortPicker, sortText, typePicker, typeText);
    }
    // For example, if city_bar and city_picker are found but city_text is not, the message ends
    // with the resource name of R.id.city_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
