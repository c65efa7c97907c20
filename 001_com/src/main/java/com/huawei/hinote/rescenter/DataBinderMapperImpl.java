/*
 * Maps this module's fifteen data-binding layouts to their generated binding classes, in both
 * directions. A layout resource id is first turned into a local constant from 1 to 15 by
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks that the root view's tag is the exact
 * string expected for that layout before it builds the binding. getLayoutId does the reverse,
 * turning a tag string back into a resource id through InnerLayoutIdLookup, and
 * convertBrIdToString names the two binding variable ids. collectDependencies links in the base
 * adapters mapper, so lookups can also reach layouts that other modules own.
 */
package com.huawei.hinote.rescenter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.databinding.ActivityRcAboutBindingImpl;
import com.huawei.hinote.rescenter.databinding.ActivityRcPrivacyDetailBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityCategoryListBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityDetailsPageBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityMixListBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityQuickEntryBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityRankBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityResoureManagerBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivitySearchBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityStyleTypeBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityViewPagerBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcActivityWebViewBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcItemEmptyLayoutBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcLayoutNavigationBindingImpl;
import com.huawei.hinote.rescenter.databinding.RcLayoutStyleType7BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout keys run from 1 to 15 and every one is above zero, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder treats 0 as "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYRCABOUT = 1;

  private static final int LAYOUT_ACTIVITYRCPRIVACYDETAIL = 2;

  private static final int LAYOUT_RCACTIVITYCATEGORYLIST = 3;

  private static final int LAYOUT_RCACTIVITYDETAILSPAGE = 4;

  private static final int LAYOUT_RCACTIVITYMIXLIST = 5;

  private static final int LAYOUT_RCACTIVITYQUICKENTRY = 6;

  private static final int LAYOUT_RCACTIVITYRANK = 7;

  private static final int LAYOUT_RCACTIVITYRESOUREMANAGER = 8;

  private static final int LAYOUT_RCACTIVITYSEARCH = 9;

  private static final int LAYOUT_RCACTIVITYSTYLETYPE = 10;

  private static final int LAYOUT_RCACTIVITYVIEWPAGER = 11;

  private static final int LAYOUT_RCACTIVITYWEBVIEW = 12;

  private static final int LAYOUT_RCITEMEMPTYLAYOUT = 13;

  private static final int LAYOUT_RCLAYOUTNAVIGATION = 14;

  private static final int LAYOUT_RCLAYOUTSTYLETYPE7 = 15;

  /**
   * The initial capacity of 15 matches the fifteen entries added in the static block below, so the
   * array never has to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each put maps a generated R.layout resource id to the local constant that the switch
    // statements use, because resource ids are not compile-time constants and cannot be case
    // labels.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rc_about, LAYOUT_ACTIVITYRCABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rc_privacy_detail, LAYOUT_ACTIVITYRCPRIVACYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_category_list, LAYOUT_RCACTIVITYCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_details_page, LAYOUT_RCACTIVITYDETAILSPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_mix_list, LAYOUT_RCACTIVITYMIXLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_quick_entry, LAYOUT_RCACTIVITYQUICKENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_rank, LAYOUT_RCACTIVITYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_resoure_manager, LAYOUT_RCACTIVITYRESOUREMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_search, LAYOUT_RCACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_style_type, LAYOUT_RCACTIVITYSTYLETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_view_pager, LAYOUT_RCACTIVITYVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_activity_web_view, LAYOUT_RCACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_item_empty_layout, LAYOUT_RCITEMEMPTYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_layout_navigation, LAYOUT_RCLAYOUTNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rc_layout_style_type7, LAYOUT_RCLAYOUTSTYLETYPE7);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from outside this module gives 0 here, so the whole switch is skipped and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the id is known to belong here; a view of one of these
      // layouts that has no tag throws a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag "layout/<name>_0". Any other tag on a known layout
      // throws IllegalArgumentException with the received tag, so a layout mismatch fails loudly
      // instead of producing a wrong binding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRCABOUT: {
          // Example: a view inflated from activity_rc_about whose tag is
          // "layout/activity_rc_about_0" yields an ActivityRcAboutBindingImpl; the same view
          // tagged "layout/activity_rc_about_1" throws.
          if ("layout/activity_rc_about_0".equals(tag)) {
            return new ActivityRcAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rc_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRCPRIVACYDETAIL: {
          if ("layout/activity_rc_privacy_detail_0".equals(tag)) {
            return new ActivityRcPrivacyDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rc_privacy_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYCATEGORYLIST: {
          if ("layout/rc_activity_category_list_0".equals(tag)) {
            return new RcActivityCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYDETAILSPAGE: {
          if ("layout/rc_activity_details_page_0".equals(tag)) {
            return new RcActivityDetailsPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_details_page is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYMIXLIST: {
          if ("layout/rc_activity_mix_list_0".equals(tag)) {
            return new RcActivityMixListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_mix_list is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYQUICKENTRY: {
          if ("layout/rc_activity_quick_entry_0".equals(tag)) {
            return new RcActivityQuickEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_quick_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYRANK: {
          if ("layout/rc_activity_rank_0".equals(tag)) {
            return new RcActivityRankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYRESOUREMANAGER: {
          if ("layout/rc_activity_resoure_manager_0".equals(tag)) {
            return new RcActivityResoureManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_resoure_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYSEARCH: {
          if ("layout/rc_activity_search_0".equals(tag)) {
            return new RcActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYSTYLETYPE: {
          if ("layout/rc_activity_style_type_0".equals(tag)) {
            return new RcActivityStyleTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_style_type is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYVIEWPAGER: {
          if ("layout/rc_activity_view_pager_0".equals(tag)) {
            return new RcActivityViewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_view_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_RCACTIVITYWEBVIEW: {
          if ("layout/rc_activity_web_view_0".equals(tag)) {
            return new RcActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_RCITEMEMPTYLAYOUT: {
          if ("layout/rc_item_empty_layout_0".equals(tag)) {
            return new RcItemEmptyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_item_empty_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RCLAYOUTNAVIGATION: {
          if ("layout/rc_layout_navigation_0".equals(tag)) {
            // The navigation binding is built from an array of views, so in the single-view path
            // the root view is wrapped in a one-element array.
            return new RcLayoutNavigationBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for rc_layout_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_RCLAYOUTSTYLETYPE7: {
          if ("layout/rc_layout_style_type7_0".equals(tag)) {
            return new RcLayoutStyleType7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rc_layout_style_type7 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; null says this mapper
    // does not handle that layout.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value used for any tag this module does not know.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/rc_activity_rank_0" gives R.layout.rc_activity_rank, while an unknown
    // string gives null from the map and so 0 from this method.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 are present, giving "_all" and "tagString"; any other id returns null from
    // the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity is 1 because exactly one dependent mapper is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the data-binding library's base adapters mapper, so layouts and binding ids that this
    // module does not map can still be resolved through it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which keeps this path from
    // throwing an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the tag of the first view is checked; the other views in the array are passed to the
      // binding without any check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Only the navigation layout is handled in the multi-view path. The other fourteen known
        // layouts fall out of the switch and return null here.
        case  LAYOUT_RCLAYOUTNAVIGATION: {
          if ("layout/rc_layout_navigation_0".equals(tag)) {
            return new RcLayoutNavigationBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for rc_layout_navigation is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * A nested holder class, so the JVM builds this table only when convertBrIdToString is first
   * called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is the "_all" entry and id 1 is the tagString variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "tagString");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds the reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the tag string. It sits in its own
     * holder class, so it is filled only on the first getLayoutId call with a non-null tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_rc_about_0", R.layout.activity_rc_about);
      sKeys.put("layout/activity_rc_privacy_detail_0", R.layout.activity_rc_privacy_detail);
      sKeys.put("layout/rc_activity_category_list_0", R.layout.rc_activity_category_list);
      sKeys.put("layout/rc_activity_details_page_0", R.layout.rc_activity_details_page);
      sKeys.put("layout/rc_activity_mix_list_0", R.layout.rc_activity_mix_list);
      sKeys.put("layout/rc_activity_quick_entry_0", R.layout.rc_activity_quick_entry);
      sKeys.put("layout/rc_activity_rank_0", R.layout.rc_activity_rank);
      sKeys.put("layout/rc_activity_resoure_manager_0", R.layout.rc_activity_resoure_manager);
      sKeys.put("layout/rc_activity_search_0", R.layout.rc_activity_search);
      sKeys.put("layout/rc_activity_style_type_0", R.layout.rc_activity_style_type);
      sKeys.put("layout/rc_activity_view_pager_0", R.layout.rc_activity_view_pager);
      sKeys.put("layout/rc_activity_web_view_0", R.layout.rc_activity_web_view);
      sKeys.put("layout/rc_item_empty_layout_0", R.layout.rc_item_empty_layout);
      sKeys.put("layout/rc_layout_navigation_0", R.layout.rc_layout_navigation);
      sKeys.put("layout/rc_layout_style_type7_0", R.layout.rc_layout_style_type7);
    }
  }
}
