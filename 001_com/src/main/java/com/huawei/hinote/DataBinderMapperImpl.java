/*
 * Turns a layout resource id and the tag on an inflated root view into the matching
 * ViewDataBinding object, and answers the reverse lookups that the data binding library asks of a
 * mapper. getDataBinder first converts the R.layout id into a dense code from 1 to 63 through
 * layoutCodes, requires the view to carry a tag, then routes by code block to one of two helper
 * switches that check the tag string and construct the binding. getLayoutId goes the other way,
 * from tag string to R.layout id, and convertBrIdToString names the small binding-variable ids.
 * All tables are static, filled once in static initializers and only read afterwards, and the two
 * nested holder classes are initialized on first use.
 */
package com.huawei.hinote;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.databinding.ActivityEditNoteBindingImpl;
import com.huawei.hinote.databinding.ActivityNewNoteInkBindingImpl;
import com.huawei.hinote.databinding.ActivityNoteTemplateInkBindingImpl;
import com.huawei.hinote.databinding.ActivitySearchBindingImpl;
import com.huawei.hinote.databinding.ActivityStickerCollectionBindingImpl;
import com.huawei.hinote.databinding.ActivityWordThinkBindingImpl;
import com.huawei.hinote.databinding.AttachmentLongMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.AttachmentPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.ButtonTipLayoutBindingImpl;
import com.huawei.hinote.databinding.DialogSameColorTipsBindingImpl;
import com.huawei.hinote.databinding.EditMenuMoreBindingImpl;
import com.huawei.hinote.databinding.EditNoteTitlePopupWindowBindingImpl;
import com.huawei.hinote.databinding.EditOtherTabPopWindowBindingImpl;
import com.huawei.hinote.databinding.FragmentSearchAllBindingImpl;
import com.huawei.hinote.databinding.FragmentSearchHmwAllBindingImpl;
import com.huawei.hinote.databinding.FragmentViewpagerBindingImpl;
import com.huawei.hinote.databinding.HiNoteBookPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.HiNoteFolderPopupMenuBindingImpl;
import com.huawei.hinote.databinding.HinoteRefreshHeaderLayoutBindingImpl;
import com.huawei.hinote.databinding.HinoteSearchViewBindingImpl;
import com.huawei.hinote.databinding.HmwNoteBookPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.HmwNoteFolderPopupMenuBindingImpl;
import com.huawei.hinote.databinding.ImageCropPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.ImageCutPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.ImagePopupPasteMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.InkBrushPanelBindingImpl;
import com.huawei.hinote.databinding.InkEditTitleBarLayoutBindingImpl;
import com.huawei.hinote.databinding.InkEditToolBarLayoutBindingImpl;
import com.huawei.hinote.databinding.InkEraserPanelBindingImpl;
import com.huawei.hinote.databinding.InkEraserPopupWindowBindingImpl;
import com.huawei.hinote.databinding.InkLassoPopupWindowBindingImpl;
import com.huawei.hinote.databinding.InkPenPopupWindowBindingImpl;
import com.huawei.hinote.databinding.InkTextSizePopupWindowBindingImpl;
import com.huawei.hinote.databinding.InkToolPanelSlotBindingImpl;
import com.huawei.hinote.databinding.InkToolPinBindingImpl;
import com.huawei.hinote.databinding.LassoPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.LassoPopupMenuLayoutInkBindingImpl;
import com.huawei.hinote.databinding.LassoPopupPasteMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.LayoutAttachmentLoadingDialogBindingImpl;
import com.huawei.hinote.databinding.LayoutDownloadFileDialogBindingImpl;
import com.huawei.hinote.databinding.LayoutJumpPanelBindingImpl;
import com.huawei.hinote.databinding.LayoutNoteToastBindingImpl;
import com.huawei.hinote.databinding.LayoutQuickNoteSafetyTipBindingImpl;
import com.huawei.hinote.databinding.LayoutStickerPanelBindingImpl;
import com.huawei.hinote.databinding.LayoutSwitchMenuBindingImpl;
import com.huawei.hinote.databinding.LayoutTextToolBarBindingImpl;
import com.huawei.hinote.databinding.LayoutTextToolBarInkBindingImpl;
import com.huawei.hinote.databinding.LayoutUseFlowDialogBindingImpl;
import com.huawei.hinote.databinding.PadEditTitleBarLayoutBindingImpl;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBindingImpl;
import com.huawei.hinote.databinding.PadPresetnoteDownLoadingBindingImpl;
import com.huawei.hinote.databinding.PageFlipPopViewBindingImpl;
import com.huawei.hinote.databinding.PasteMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.PicturePopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.RecordActivityAccountBindingImpl;
import com.huawei.hinote.databinding.RecorderFileEditPopupWindowLayoutBindingImpl;
import com.huawei.hinote.databinding.RecorderViewLayoutBindingImpl;
import com.huawei.hinote.databinding.ScaleToastLayoutBindingImpl;
import com.huawei.hinote.databinding.SpinnerPopupWindowLayoutBindingImpl;
import com.huawei.hinote.databinding.TextPopupMenuLayoutBindingImpl;
import com.huawei.hinote.databinding.TextSizePopupWindowBindingImpl;
import com.huawei.hinote.databinding.ThumbnailTitlebarLayoutBindingImpl;
import com.huawei.hinote.databinding.TopPopupLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Translates each R.layout id this mapper owns into a local code from 1 to 63, which the helper
   * switches use as case labels. SparseIntArray.get returns 0 for a missing key, so 0 means "not a
   * layout of this mapper" and no code here may be 0 or negative. The initial capacity of 63
   * equals the number of entries put below.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(63);

  static {
    // Each put fixes one layout's code, and that code must equal the case label that builds the
    // layout's binding. Codes 1 to 50 must stay in the first helper and 51 upward in the second,
    // because getDataBinder picks the helper by (code - 1) / 50.
    layoutCodes.put(R.layout.activity_edit_note, 1);
    layoutCodes.put(R.layout.activity_new_note_ink, 2);
    layoutCodes.put(R.layout.activity_note_template_ink, 3);
    layoutCodes.put(R.layout.activity_search, 4);
    layoutCodes.put(R.layout.activity_sticker_collection, 5);
    layoutCodes.put(R.layout.activity_word_think, 6);
    layoutCodes.put(R.layout.attachment_long_menu_layout, 7);
    layoutCodes.put(R.layout.attachment_popup_menu_layout, 8);
    layoutCodes.put(R.layout.button_tip_layout, 9);
    layoutCodes.put(R.layout.dialog_same_color_tips, 10);
    layoutCodes.put(R.layout.edit_menu_more, 11);
    layoutCodes.put(R.layout.edit_note_title_popup_window, 12);
    layoutCodes.put(R.layout.edit_other_tab_pop_window, 13);
    layoutCodes.put(R.layout.fragment_search_all, 14);
    // The double underscore is part of this resource name. The tag strings for it in the first
    // helper and in InnerLayoutIdLookup repeat it exactly, and all three must agree or the tag
    // comparison fails.
    layoutCodes.put(R.layout.fragment_search_hmw__all, 15);
    layoutCodes.put(R.layout.fragment_viewpager, 16);
    layoutCodes.put(R.layout.hi_note_book_popup_menu_layout, 17);
    layoutCodes.put(R.layout.hi_note_folder_popup_menu, 18);
    layoutCodes.put(R.layout.hinote_refresh_header_layout, 19);
    layoutCodes.put(R.layout.hinote_search_view, 20);
    layoutCodes.put(R.layout.hmw_note_book_popup_menu_layout, 21);
    layoutCodes.put(R.layout.hmw_note_folder_popup_menu, 22);
    layoutCodes.put(R.layout.image_crop_popup_menu_layout, 23);
    layoutCodes.put(R.layout.image_cut_popup_menu_layout, 24);
    layoutCodes.put(R.layout.image_popup_paste_menu_layout, 25);
    layoutCodes.put(R.layout.ink_brush_panel, 26);
    layoutCodes.put(R.layout.ink_edit_title_bar_layout, 27);
    layoutCodes.put(R.layout.ink_edit_tool_bar_layout, 28);
    layoutCodes.put(R.layout.ink_eraser_panel, 29);
    layoutCodes.put(R.layout.ink_eraser_popup_window, 30);
    layoutCodes.put(R.layout.ink_lasso_popup_window, 31);
    layoutCodes.put(R.layout.ink_pen_popup_window, 32);
    layoutCodes.put(R.layout.ink_text_size_popup_window, 33);
    layoutCodes.put(R.layout.ink_tool_panel_slot, 34);
    layoutCodes.put(R.layout.ink_tool_pin, 35);
    layoutCodes.put(R.layout.lasso_popup_menu_layout, 36);
    layoutCodes.put(R.layout.lasso_popup_menu_layout_ink, 37);
    layoutCodes.put(R.layout.lasso_popup_paste_menu_layout, 38);
    layoutCodes.put(R.layout.layout_attachment_loading_dialog, 39);
    layoutCodes.put(R.layout.layout_download_file_dialog, 40);
    layoutCodes.put(R.layout.layout_jump_panel, 41);
    layoutCodes.put(R.layout.layout_note_toast, 42);
    layoutCodes.put(R.layout.layout_quick_note_safety_tip, 43);
    layoutCodes.put(R.layout.layout_sticker_panel, 44);
    layoutCodes.put(R.layout.layout_switch_menu, 45);
    layoutCodes.put(R.layout.layout_text_tool_bar, 46);
    layoutCodes.put(R.layout.layout_text_tool_bar_ink, 47);
    layoutCodes.put(R.layout.layout_use_flow_dialog, 48);
    layoutCodes.put(R.layout.pad_edit_title_bar_layout, 49);
    layoutCodes.put(R.layout.pad_edit_tool_bar_layout, 50);
    // Code 51 is the first in the second block: (51 - 1) / 50 = 1, so its case lives in
    // createBindingForCodes51To63 rather than in the first helper.
    layoutCodes.put(R.layout.pad_presetnote_down_loading, 51);
    layoutCodes.put(R.layout.page_flip_pop_view, 52);
    layoutCodes.put(R.layout.paste_menu_layout, 53);
    layoutCodes.put(R.layout.picture_popup_menu_layout, 54);
    layoutCodes.put(R.layout.record_activity_account, 55);
    layoutCodes.put(R.layout.recorder_file_edit_popup_window_layout, 56);
    layoutCodes.put(R.layout.recorder_view_layout, 57);
    layoutCodes.put(R.layout.scale_toast_layout, 58);
    layoutCodes.put(R.layout.spinner_popup_window_layout, 59);
    layoutCodes.put(R.layout.text_popup_menu_layout, 60);
    layoutCodes.put(R.layout.text_size_popup_window, 61);
    layoutCodes.put(R.layout.thumbnail_titlebar_layout, 62);
    // Code 63 is the highest. A new layout given code 64 would still route to the second helper,
    // since (64 - 1) / 50 = 1, and that helper would return null for it unless a matching case is
    // added there.
    layoutCodes.put(R.layout.top_popup_layout, 63);
  }

  /**
   * Returns a new list on every call holding two further mappers: the data binding library's
   * base-adapters mapper and the mapper in the rescenter package. Layouts and binding ids declared
   * outside this class's tables can then be resolved by those mappers.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below, and the order of the adds fixes their order
    // in the returned list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.huawei.hinote.rescenter.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. An unknown layoutId yields code 0, fails the > 0
   * test and returns null without reading the view at all. A known layout whose root view has no
   * tag throws RuntimeException before any helper runs. For a tagged view the tag is handed on
   * unchanged and the helper decides whether it is valid, so a wrong tag surfaces as
   * IllegalArgumentException from the helper rather than as null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_search gives 4, while a layout id absent from layoutCodes gives
    // 0.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once here and passed down, so the helper's string comparison sees the same
      // object that passed the null check.
      final Object tag = view.getTag();
      if(tag == null) {
        // Null is rejected here, before any helper runs. String.equals would also return false for
        // null, but the error would then be reported as an invalid tag instead of a missing one.
        throw new RuntimeException("view must have a tag");
      }
      // codes are split into blocks of 50 per helper method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Only indexes 0 and 1 have cases. With codes capped at 63 no other index arises, and any
      // other value would fall through to the final return null.
      switch(methodIndex) {
        case 0: {
          // Receives codes 1 to 50 only. It returns whatever the helper builds, and any
          // IllegalArgumentException from the helper propagates to the caller.
          return createBindingForCodes1To50(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Receives codes 51 to 63 from the current table.
          return createBindingForCodes51To63(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only when layoutId is not one of this mapper's layouts, because every code from 1 to
    // 63 leads to a return or a throw inside a helper.
    return null;
  }

  /**
   * Maps a root-view tag string back to its R.layout id. A null tag returns 0, and so does a
   * string that is not a key in InnerLayoutIdLookup. This method uses 0 as its single "not found"
   * value.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // Checked before touching the holder class, so a null tag never forces InnerLayoutIdLookup
      // to initialize.
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initializer and fills all 63
    // entries; later calls only read the map.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
    // The explicit null test keeps a missing key from being auto-unboxed, which would throw
    // NullPointerException. Example: "layout/top_popup_layout_0" gives R.layout.top_popup_layout,
    // while a string not in the map gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name recorded in InnerBrLookup for a binding-variable id; for example, 2 gives
   * "presenter". Unlike getLayoutId there is no default value: SparseArray.get returns null for an
   * id that was never put, so 4 or -1 yields null, and callers must handle that.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.brIdNames.get(localId);
    return tmpVal;
  }

  /**
   * Variant for a layout bound from several root views. It returns null for a null or empty array.
   * It throws RuntimeException when the layout is in layoutCodes but the first view has no tag. In
   * every other case it returns null, tagged or not, known layout or not, since no branch here
   * constructs a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Unlike the single-view method, this does not keep the code, because it is only needed for
    // the > 0 membership test.
    if(layoutCodes.get(layoutId) > 0) {
      // Only the first view's tag is read; tags on the remaining views are never examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Constructs the binding for codes 1 to 50. Each case accepts only the exact tag string for its
   * layout, compared with String.equals on the literal. A tag that is not a String, or is a
   * different string, never matches and leads to IllegalArgumentException naming the layout and
   * the received tag. A code outside 1 to 50 matches no case and returns null.
   */
  private ViewDataBinding createBindingForCodes1To50(DataBindingComponent component, View view,
                                         int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  1: {
        // This literal must be identical to the key for the same layout in InnerLayoutIdLookup, so
        // that getLayoutId and this check agree on which tag belongs to which layout.
        if ("layout/activity_edit_note_0".equals(tag)) {
          // The view and component go straight to the binding's constructor. This mapper keeps no
          // reference to the result, so every call yields a new instance.
          return new ActivityEditNoteBindingImpl(component, view);
        }
        // A known layout with the wrong tag is an error rather than a null result, so a mismatched
        // view cannot be mistaken for a layout this mapper does not own.
        throw new IllegalArgumentException("The tag for activity_edit_note is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_new_note_ink_0".equals(tag)) {
          return new ActivityNewNoteInkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_note_ink is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_note_template_ink_0".equals(tag)) {
          return new ActivityNoteTemplateInkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_note_template_ink is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_search_0".equals(tag)) {
          return new ActivitySearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_sticker_collection_0".equals(tag)) {
          return new ActivityStickerCollectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sticker_collection is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_word_think_0".equals(tag)) {
          return new ActivityWordThinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_word_think is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/attachment_long_menu_layout_0".equals(tag)) {
          return new AttachmentLongMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_long_menu_layout is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/attachment_popup_menu_layout_0".equals(tag)) {
          return new AttachmentPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_popup_menu_layout is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/button_tip_layout_0".equals(tag)) {
          return new ButtonTipLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for button_tip_layout is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/dialog_same_color_tips_0".equals(tag)) {
          return new DialogSameColorTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_same_color_tips is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/edit_menu_more_0".equals(tag)) {
          return new EditMenuMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_menu_more is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/edit_note_title_popup_window_0".equals(tag)) {
          return new EditNoteTitlePopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_note_title_popup_window is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/edit_other_tab_pop_window_0".equals(tag)) {
          return new EditOtherTabPopWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_other_tab_pop_window is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/fragment_search_all_0".equals(tag)) {
          return new FragmentSearchAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_all is invalid. Received: " + tag);
      }
      case  15: {
        // Same double-underscore resource name as in layoutCodes; the tag here must keep it
        // exactly.
        if ("layout/fragment_search_hmw__all_0".equals(tag)) {
          return new FragmentSearchHmwAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_hmw__all is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/fragment_viewpager_0".equals(tag)) {
          return new FragmentViewpagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viewpager is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/hi_note_book_popup_menu_layout_0".equals(tag)) {
          return new HiNoteBookPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hi_note_book_popup_menu_layout is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/hi_note_folder_popup_menu_0".equals(tag)) {
          return new HiNoteFolderPopupMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hi_note_folder_popup_menu is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/hinote_refresh_header_layout_0".equals(tag)) {
          return new HinoteRefreshHeaderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hinote_refresh_header_layout is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/hinote_search_view_0".equals(tag)) {
          return new HinoteSearchViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hinote_search_view is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/hmw_note_book_popup_menu_layout_0".equals(tag)) {
          return new HmwNoteBookPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hmw_note_book_popup_menu_layout is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/hmw_note_folder_popup_menu_0".equals(tag)) {
          return new HmwNoteFolderPopupMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hmw_note_folder_popup_menu is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/image_crop_popup_menu_layout_0".equals(tag)) {
          return new ImageCropPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_crop_popup_menu_layout is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/image_cut_popup_menu_layout_0".equals(tag)) {
          return new ImageCutPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_cut_popup_menu_layout is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/image_popup_paste_menu_layout_0".equals(tag)) {
          return new ImagePopupPasteMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_popup_paste_menu_layout is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/ink_brush_panel_0".equals(tag)) {
          return new InkBrushPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_brush_panel is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/ink_edit_title_bar_layout_0".equals(tag)) {
          return new InkEditTitleBarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_edit_title_bar_layout is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/ink_edit_tool_bar_layout_0".equals(tag)) {
          return new InkEditToolBarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_edit_tool_bar_layout is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/ink_eraser_panel_0".equals(tag)) {
          return new InkEraserPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_eraser_panel is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/ink_eraser_popup_window_0".equals(tag)) {
          return new InkEraserPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_eraser_popup_window is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/ink_lasso_popup_window_0".equals(tag)) {
          return new InkLassoPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_lasso_popup_window is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/ink_pen_popup_window_0".equals(tag)) {
          return new InkPenPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_pen_popup_window is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/ink_text_size_popup_window_0".equals(tag)) {
          return new InkTextSizePopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_text_size_popup_window is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/ink_tool_panel_slot_0".equals(tag)) {
          return new InkToolPanelSlotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_tool_panel_slot is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/ink_tool_pin_0".equals(tag)) {
          return new InkToolPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ink_tool_pin is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/lasso_popup_menu_layout_0".equals(tag)) {
          return new LassoPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for lasso_popup_menu_layout is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/lasso_popup_menu_layout_ink_0".equals(tag)) {
          return new LassoPopupMenuLayoutInkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for lasso_popup_menu_layout_ink is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/lasso_popup_paste_menu_layout_0".equals(tag)) {
          return new LassoPopupPasteMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for lasso_popup_paste_menu_layout is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/layout_attachment_loading_dialog_0".equals(tag)) {
          return new LayoutAttachmentLoadingDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_attachment_loading_dialog is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/layout_download_file_dialog_0".equals(tag)) {
          return new LayoutDownloadFileDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_download_file_dialog is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/layout_jump_panel_0".equals(tag)) {
          return new LayoutJumpPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_jump_panel is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/layout_note_toast_0".equals(tag)) {
          return new LayoutNoteToastBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_note_toast is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/layout_quick_note_safety_tip_0".equals(tag)) {
          return new LayoutQuickNoteSafetyTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_quick_note_safety_tip is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/layout_sticker_panel_0".equals(tag)) {
          return new LayoutStickerPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sticker_panel is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/layout_switch_menu_0".equals(tag)) {
          return new LayoutSwitchMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_switch_menu is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/layout_text_tool_bar_0".equals(tag)) {
          return new LayoutTextToolBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_text_tool_bar is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/layout_text_tool_bar_ink_0".equals(tag)) {
          return new LayoutTextToolBarInkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_text_tool_bar_ink is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/layout_use_flow_dialog_0".equals(tag)) {
          return new LayoutUseFlowDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_use_flow_dialog is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/pad_edit_title_bar_layout_0".equals(tag)) {
          return new PadEditTitleBarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pad_edit_title_bar_layout is invalid. Received: " + tag);
      }
      // Code 50 is the last one handled here: (50 - 1) / 50 = 0 routes it to this helper, while 51
      // goes to the second.
      case  50: {
        if ("layout/pad_edit_tool_bar_layout_0".equals(tag)) {
          return new PadEditToolBarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pad_edit_tool_bar_layout is invalid. Received: " + tag);
      }
    }
    // Reached only for codes outside 1 to 50, and the dispatch in getDataBinder does not send such
    // codes here.
    return null;
  }

  /**
   * Performs the same tag check and construction as the first helper, for codes 51 to 63.
   * getDataBinder sends it every code whose (code - 1) / 50 equals 1, that is 51 to 100. Only 51
   * to 63 have cases, so any other code would reach the return null at the end.
   */
  private ViewDataBinding createBindingForCodes51To63(DataBindingComponent component, View view,
                                         int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  51: {
        // Example of the full path: R.layout.pad_presetnote_down_loading maps to code 51, and (51
        // - 1) / 50 = 1 selects this helper. A root tagged "layout/pad_presetnote_down_loading_0"
        // then gets a PadPresetnoteDownLoadingBindingImpl.
        if ("layout/pad_presetnote_down_loading_0".equals(tag)) {
          return new PadPresetnoteDownLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pad_presetnote_down_loading is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/page_flip_pop_view_0".equals(tag)) {
          return new PageFlipPopViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for page_flip_pop_view is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/paste_menu_layout_0".equals(tag)) {
          return new PasteMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for paste_menu_layout is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/picture_popup_menu_layout_0".equals(tag)) {
          return new PicturePopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for picture_popup_menu_layout is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/record_activity_account_0".equals(tag)) {
          return new RecordActivityAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for record_activity_account is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/recorder_file_edit_popup_window_layout_0".equals(tag)) {
          return new RecorderFileEditPopupWindowLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recorder_file_edit_popup_window_layout is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/recorder_view_layout_0".equals(tag)) {
          return new RecorderViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recorder_view_layout is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/scale_toast_layout_0".equals(tag)) {
          return new ScaleToastLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for scale_toast_layout is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/spinner_popup_window_layout_0".equals(tag)) {
          return new SpinnerPopupWindowLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_popup_window_layout is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/text_popup_menu_layout_0".equals(tag)) {
          return new TextPopupMenuLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for text_popup_menu_layout is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/text_size_popup_window_0".equals(tag)) {
          return new TextSizePopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for text_size_popup_window is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/thumbnail_titlebar_layout_0".equals(tag)) {
          return new ThumbnailTitlebarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for thumbnail_titlebar_layout is invalid. Received: " + tag);
      }
      case  63: {
        // Code 63 is the highest code, so this is the last case of the last helper.
        if ("layout/top_popup_layout_0".equals(tag)) {
          return new TopPopupLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for top_popup_layout is invalid. Received: " + tag);
      }
    }
    // Reached only for codes outside 51 to 63.
    return null;
  }

  /**
   * Keeping the binding-variable names in their own nested class means the table is built only
   * when convertBrIdToString first reads it, not when the mapper class loads.
   */
  private static class InnerBrLookup {
    /**
     * Sized for the four ids, 0 to 3, put below.
     */
    static final SparseArray<String> brIdNames = new SparseArray<String>(4);

    static {
      // Id 0 carries the name "_all", and ids 1 to 3 name the variables "activity", "presenter"
      // and "tagString". Any id not put here comes back as null from convertBrIdToString.
      brIdNames.put(0, "_all");
      brIdNames.put(1, "activity");
      brIdNames.put(2, "presenter");
      brIdNames.put(3, "tagString");
    }
  }

  /**
   * Holds the tag-to-layout table. Like InnerBrLookup, its static initializer runs on first
   * access, which only getLayoutId makes, so the map is never built unless that method gets a
   * non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings the helper switches compare, and values are the R.layout ids
     * that key layoutCodes. A tag can therefore be traced to its code: "layout/activity_search_0"
     * gives R.layout.activity_search, layoutCodes maps that to 4, and case 4 in the first helper
     * builds ActivitySearchBindingImpl. A tag missing from here would make getLayoutId return 0
     * even though getDataBinder accepts it.
     */
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(63);

    static {
      // Entries run in the same order as codes 1 to 63 in layoutCodes. A HashMap ignores insertion
      // order, so only the strings and ids matter.
      layoutIdByTag.put("layout/activity_edit_note_0", R.layout.activity_edit_note);
      layoutIdByTag.put("layout/activity_new_note_ink_0", R.layout.activity_new_note_ink);
      layoutIdByTag.put("layout/activity_note_template_ink_0", R.layout.activity_note_template_ink);
      layoutIdByTag.put("layout/activity_search_0", R.layout.activity_search);
      layoutIdByTag.put("layout/activity_sticker_collection_0", R.layout.activity_sticker_collection);
      layoutIdByTag.put("layout/activity_word_think_0", R.layout.activity_word_think);
      layoutIdByTag.put("layout/attachment_long_menu_layout_0", R.layout.attachment_long_menu_layout);
      layoutIdByTag.put("layout/attachment_popup_menu_layout_0", R.layout.attachment_popup_menu_layout);
      layoutIdByTag.put("layout/button_tip_layout_0", R.layout.button_tip_layout);
      layoutIdByTag.put("layout/dialog_same_color_tips_0", R.layout.dialog_same_color_tips);
      layoutIdByTag.put("layout/edit_menu_more_0", R.layout.edit_menu_more);
      layoutIdByTag.put("layout/edit_note_title_popup_window_0", R.layout.edit_note_title_popup_window);
      layoutIdByTag.put("layout/edit_other_tab_pop_window_0", R.layout.edit_other_tab_pop_window);
      layoutIdByTag.put("layout/fragment_search_all_0", R.layout.fragment_search_all);
      // Double-underscore name again; this key must match the literal in case 15 character for
      // character.
      layoutIdByTag.put("layout/fragment_search_hmw__all_0", R.layout.fragment_search_hmw__all);
      layoutIdByTag.put("layout/fragment_viewpager_0", R.layout.fragment_viewpager);
      layoutIdByTag.put("layout/hi_note_book_popup_menu_layout_0", R.layout.hi_note_book_popup_menu_layout);
      layoutIdByTag.put("layout/hi_note_folder_popup_menu_0", R.layout.hi_note_folder_popup_menu);
      layoutIdByTag.put("layout/hinote_refresh_header_layout_0", R.layout.hinote_refresh_header_layout);
      layoutIdByTag.put("layout/hinote_search_view_0", R.layout.hinote_search_view);
      layoutIdByTag.put("layout/hmw_note_book_popup_menu_layout_0", R.layout.hmw_note_book_popup_menu_layout);
      layoutIdByTag.put("layout/hmw_note_folder_popup_menu_0", R.layout.hmw_note_folder_popup_menu);
      layoutIdByTag.put("layout/image_crop_popup_menu_layout_0", R.layout.image_crop_popup_menu_layout);
      layoutIdByTag.put("layout/image_cut_popup_menu_layout_0", R.layout.image_cut_popup_menu_layout);
      layoutIdByTag.put("layout/image_popup_paste_menu_layout_0", R.layout.image_popup_paste_menu_layout);
      layoutIdByTag.put("layout/ink_brush_panel_0", R.layout.ink_brush_panel);
      layoutIdByTag.put("layout/ink_edit_title_bar_layout_0", R.layout.ink_edit_title_bar_layout);
      layoutIdByTag.put("layout/ink_edit_tool_bar_layout_0", R.layout.ink_edit_tool_bar_layout);
      layoutIdByTag.put("layout/ink_eraser_panel_0", R.layout.ink_eraser_panel);
      layoutIdByTag.put("layout/ink_eraser_popup_window_0", R.layout.ink_eraser_popup_window);
      layoutIdByTag.put("layout/ink_lasso_popup_window_0", R.layout.ink_lasso_popup_window);
      layoutIdByTag.put("layout/ink_pen_popup_window_0", R.layout.ink_pen_popup_window);
      layoutIdByTag.put("layout/ink_text_size_popup_window_0", R.layout.ink_text_size_popup_window);
      layoutIdByTag.put("layout/ink_tool_panel_slot_0", R.layout.ink_tool_panel_slot);
      layoutIdByTag.put("layout/ink_tool_pin_0", R.layout.ink_tool_pin);
      layoutIdByTag.put("layout/lasso_popup_menu_layout_0", R.layout.lasso_popup_menu_layout);
      layoutIdByTag.put("layout/lasso_popup_menu_layout_ink_0", R.layout.lasso_popup_menu_layout_ink);
      layoutIdByTag.put("layout/lasso_popup_paste_menu_layout_0", R.layout.lasso_popup_paste_menu_layout);
      layoutIdByTag.put("layout/layout_attachment_loading_dialog_0", R.layout.layout_attachment_loading_dialog);
      layoutIdByTag.put("layout/layout_download_file_dialog_0", R.layout.layout_download_file_dialog);
      layoutIdByTag.put("layout/layout_jump_panel_0", R.layout.layout_jump_panel);
      layoutIdByTag.put("layout/layout_note_toast_0", R.layout.layout_note_toast);
      layoutIdByTag.put("layout/layout_quick_note_safety_tip_0", R.layout.layout_quick_note_safety_tip);
      layoutIdByTag.put("layout/layout_sticker_panel_0", R.layout.layout_sticker_panel);
      layoutIdByTag.put("layout/layout_switch_menu_0", R.layout.layout_switch_menu);
      layoutIdByTag.put("layout/layout_text_tool_bar_0", R.layout.layout_text_tool_bar);
      layoutIdByTag.put("layout/layout_text_tool_bar_ink_0", R.layout.layout_text_tool_bar_ink);
      layoutIdByTag.put("layout/layout_use_flow_dialog_0", R.layout.layout_use_flow_dialog);
      layoutIdByTag.put("layout/pad_edit_title_bar_layout_0", R.layout.pad_edit_title_bar_layout);
      layoutIdByTag.put("layout/pad_edit_tool_bar_layout_0", R.layout.pad_edit_tool_bar_layout);
      // First layout of the second code block, code 51. Its position in this map has no bearing on
      // which helper builds the binding, because that depends only on layoutCodes.
      layoutIdByTag.put("layout/pad_presetnote_down_loading_0", R.layout.pad_presetnote_down_loading);
      layoutIdByTag.put("layout/page_flip_pop_view_0", R.layout.page_flip_pop_view);
      layoutIdByTag.put("layout/paste_menu_layout_0", R.layout.paste_menu_layout);
      layoutIdByTag.put("layout/picture_popup_menu_layout_0", R.layout.picture_popup_menu_layout);
      layoutIdByTag.put("layout/record_activity_account_0", R.layout.record_activity_account);
      layoutIdByTag.put("layout/recorder_file_edit_popup_window_layout_0", R.layout.recorder_file_edit_popup_window_layout);
      layoutIdByTag.put("layout/recorder_view_layout_0", R.layout.recorder_view_layout);
      layoutIdByTag.put("layout/scale_toast_layout_0", R.layout.scale_toast_layout);
      layoutIdByTag.put("layout/spinner_popup_window_layout_0", R.layout.spinner_popup_window_layout);
      layoutIdByTag.put("layout/text_popup_menu_layout_0", R.layout.text_popup_menu_layout);
      layoutIdByTag.put("layout/text_size_popup_window_0", R.layout.text_size_popup_window);
      layoutIdByTag.put("layout/thumbnail_titlebar_layout_0", R.layout.thumbnail_titlebar_layout);
      // Last of the 63 entries, matching code 63 and the final case of the second helper.
      layoutIdByTag.put("layout/top_popup_layout_0", R.layout.top_popup_layout);
    }
  }
}
