/*
 * Holds typed references to the views of the recording file edit popup layout, so callers reach
 * each menu row, icon and title without looking views up by id. A caller gets an instance from one
 * of the static inflate or bind methods. Each hands the layout id to ViewDataBinding, which builds
 * the concrete binding, and that binding's constructor fills these final fields once. The fields
 * never change afterwards, so they always point at the views of that one inflation.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.ShadowLayout;

/**
 * The recording file popup: check text, voice to text, rename, share, export and delete.
 */
public abstract class RecorderFileEditPopupWindowLayoutBinding extends ViewDataBinding {
  /**
   * Root view of the layout; every other field is one of its descendants.
   */
  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final LinearLayout popupLayout;

  @NonNull
  public final LinearLayout recordCheckText;

  /**
   * Only the voice-to-text and delete rows also expose their icon and title, so callers can change
   * those parts directly; the other rows expose just the row.
   */
  @NonNull
  public final LinearLayout recordVoiceToText;

  @NonNull
  public final ImageView recordVoiceToTextIcon;

  @NonNull
  public final TextView recordVoiceToTextTitle;

  @NonNull
  public final LinearLayout recordRename;

  @NonNull
  public final LinearLayout recordShare;

  @NonNull
  public final LinearLayout recordExport;

  @NonNull
  public final LinearLayout recordDelete;

  @NonNull
  public final ImageView recordDeleteIcon;

  @NonNull
  public final TextView recordDeleteTitle;

  /**
   * Takes the views already located by the subclass, in this parameter order, and stores them.
   * _localFieldCount is the number of observed fields the superclass must track.
   */
  protected RecorderFileEditPopupWindowLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ShadowLayout shadowLayout, LinearLayout popupLayout, LinearLayout recordCheckText, LinearLayout recordVoiceToText, ImageView recordVoiceToTextIcon, TextView recordVoiceToTextTitle, LinearLayout recordRename, LinearLayout recordShare, LinearLayout recordExport, LinearLayout recordDelete, ImageView recordDeleteIcon, TextView recordDeleteTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shadowLayout = shadowLayout;
    this.popupLayout = popupLayout;
    this.recordCheckText = recordCheckText;
    this.recordVoiceToText = recordVoiceToText;
    this.recordVoiceToTextIcon = recordVoiceToTextIcon;
    this.recordVoiceToTextTitle = recordVoiceToTextTitle;
    this.recordRename = recordRename;
    this.recordShare = recordShare;
    this.recordExport = recordExport;
    this.recordDelete = recordDelete;
    this.recordDeleteIcon = recordDeleteIcon;
    this.recordDeleteTitle = recordDeleteTitle;
  }

  /**
   * Inflates a new copy of the layout. With attachToRoot false, root only supplies layout params
   * and the new view is not added to it.
   */
  @NonNull
  public static RecorderFileEditPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<RecorderFileEditPopupWindowLayoutBinding>inflateInternal(inflater, R.layout.recorder_file_edit_popup_window_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no parent layout params until it
   * is added somewhere.
   */
  @NonNull
  public static RecorderFileEditPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<RecorderFileEditPopupWindowLayoutBinding>inflateInternal(inflater, R.layout.recorder_file_edit_popup_window_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout, using the default binding component; the cast
   * holds only when the view really is this layout's root.
   */
  public static RecorderFileEditPopupWindowLayoutBinding bind(@NonNull View view) {
    return (RecorderFileEditPopupWindowLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.recorder_file_edit_popup_window_layout);
  }
}
