/*
 * Connects the livestock pen screen layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_livestock_pen and hands its root to bind. bind then looks up the two buttons,
 * the empty text, the list and the stats text by ID and stores them with the root. bind stops at
 * the first ID it cannot find and throws, so a binding it returns always has every field set. The
 * fields are final and set once in the private constructor, and getRoot gives the root to whatever
 * hosts the screen.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvetra.app.R;

public final class FragmentLivestockPenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddRecord;

  @NonNull
  public final MaterialButton btnExport;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvStats;

  private FragmentLivestockPenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddRecord, @NonNull MaterialButton btnExport,
      @NonNull TextView empty, @NonNull RecyclerView recycler, @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.btnAddRecord = btnAddRecord;
    this.btnExport = btnExport;
    this.empty = empty;
    this.recycler = recycler;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestockPenBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the result is a detached tree that the caller adds
    // through getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestockPenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the root's layout attributes are resolved
    // against it. Attaching happens separately below, so a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_livestock_pen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestockPenBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID here before searching, so when the block is left early, id holds
    // the one view that was not found.
    int id;
    missingId: {
      id = R.id.btn_add_record;
      MaterialButton btnAddRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRecord == null) {
        break missingId;
      }

      id = R.id.btn_export;
      MaterialButton btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_stats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      // The cast expects the layout's top view to be a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentLivestockPenBinding((LinearLayout) rootView, btnAddRecord, btnExport,
          empty, recycler, tvStats);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception message
    // names the view as written in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
