/*
 * Holds typed references to the privacy detail screen's views: the toolbar, the back icon, the
 * date and description text views, and two RecyclerViews. ActivityRcPrivacyDetailBindingImpl
 * assigns them once in the constructor from its bindings array.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class ActivityRcPrivacyDetailBinding extends ViewDataBinding {
  @NonNull
  public final HwTextView lastUpdateDate;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final HwTextView protocolDesc;

  @NonNull
  public final AppCompatImageView navigationBack;

  @NonNull
  public final RecyclerView recycleAgreements;

  @NonNull
  public final RecyclerView recycleStatement;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * The parameter order must mirror the casts in ActivityRcPrivacyDetailBindingImpl.
   * recycleAgreements (slot 6) and recycleStatement (slot 5) share a type, as do the two
   * HwTextViews, so swapping either pair would still compile but bind the wrong view.
   */
  protected ActivityRcPrivacyDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HwTextView lastUpdateDate, LinearLayout rootLayout,
      HwTextView protocolDesc, AppCompatImageView navigationBack, RecyclerView recycleAgreements,
      RecyclerView recycleStatement, LinearLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lastUpdateDate = lastUpdateDate;
    this.rootLayout = rootLayout;
    this.protocolDesc = protocolDesc;
    this.navigationBack = navigationBack;
    this.recycleAgreements = recycleAgreements;
    this.recycleStatement = recycleStatement;
    this.toolbar = toolbar;
  }
}
