/*
 * Turns a layout resource id and an inflated root view into the generated binding object for one
 * of fourteen layouts. The static INTERNAL_LAYOUT_ID_LOOKUP table maps each R.layout id to a local
 * constant from 1 to 14. getDataBinder switches on that constant, checks the root view's tag
 * string and constructs the matching binding class. getLayoutId runs the reverse direction, from
 * tag string back to R.layout id, and convertBrIdToString maps binding-variable ids to names.
 * collectDependencies returns the androidx base-adapters mapper as the one dependency. All tables
 * are filled in static initializers and only read afterwards.
 */
package com.belvarex.readCare;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvarex.readCare.databinding.ActivityBookShelfBindingImpl;
import com.belvarex.readCare.databinding.ActivityBookShelfDetailBindingImpl;
import com.belvarex.readCare.databinding.ActivityDefinedBindingImpl;
import com.belvarex.readCare.databinding.ActivityGenerateBindingImpl;
import com.belvarex.readCare.databinding.ActivityMainBindingImpl;
import com.belvarex.readCare.databinding.ActivityReadBookBindingImpl;
import com.belvarex.readCare.databinding.ActivitySearchBookResultBindingImpl;
import com.belvarex.readCare.databinding.ActivitySelectDistortionBindingImpl;
import com.belvarex.readCare.databinding.ActivitySettingBindingImpl;
import com.belvarex.readCare.databinding.ActivitySplashBindingImpl;
import com.belvarex.readCare.databinding.ActivityWebViewBindingImpl;
import com.belvarex.readCare.databinding.DistortionItemBindingImpl;
import com.belvarex.readCare.databinding.ViewTitlebarLayout2BindingImpl;
import com.belvarex.readCare.databinding.ViewTitlebarLayout3BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean "layout not handled here"; renumbering a layout to 0 would make it unreachable.
   */
  private static final int LAYOUT_ACTIVITYBOOKSHELF = 1;

  private static final int LAYOUT_ACTIVITYBOOKSHELFDETAIL = 2;

  private static final int LAYOUT_ACTIVITYDEFINED = 3;

  private static final int LAYOUT_ACTIVITYGENERATE = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYREADBOOK = 6;

  private static final int LAYOUT_ACTIVITYSEARCHBOOKRESULT = 7;

  private static final int LAYOUT_ACTIVITYSELECTDISTORTION = 8;

  private static final int LAYOUT_ACTIVITYSETTING = 9;

  private static final int LAYOUT_ACTIVITYSPLASH = 10;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 11;

  private static final int LAYOUT_DISTORTIONITEM = 12;

  private static final int LAYOUT_VIEWTITLEBARLAYOUT2 = 13;

  private static final int LAYOUT_VIEWTITLEBARLAYOUT3 = 14;

  /**
   * Capacity 14 matches the fourteen put calls below; adding a layout means adding an entry here,
   * a case in the switch and a tag in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Key is the resource id, value the local constant; for example R.layout.activity_main maps to
    // 5, which later selects the LAYOUT_ACTIVITYMAIN case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_book_shelf, LAYOUT_ACTIVITYBOOKSHELF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_book_shelf_detail, LAYOUT_ACTIVITYBOOKSHELFDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_defined, LAYOUT_ACTIVITYDEFINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_generate, LAYOUT_ACTIVITYGENERATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_read_book, LAYOUT_ACTIVITYREADBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_book_result, LAYOUT_ACTIVITYSEARCHBOOKRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_distortion, LAYOUT_ACTIVITYSELECTDISTORTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.distortion_item, LAYOUT_DISTORTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_titlebar_layout2, LAYOUT_VIEWTITLEBARLAYOUT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_titlebar_layout3, LAYOUT_VIEWTITLEBARLAYOUT3);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId absent from the table comes back as 0, fails the check below and the method
    // returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled, so views from other layouts
      // may be untagged without error.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so a handled layout never reaches the final
      // return null; only unknown layout ids do.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOKSHELF: {
          // The tag must equal the layout's path-style name plus the "_0" suffix exactly; a view
          // inflated from the right layout but carrying any other tag raises
          // IllegalArgumentException instead of returning null.
          if ("layout/activity_book_shelf_0".equals(tag)) {
            return new ActivityBookShelfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_book_shelf is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOOKSHELFDETAIL: {
          if ("layout/activity_book_shelf_detail_0".equals(tag)) {
            return new ActivityBookShelfDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_book_shelf_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEFINED: {
          if ("layout/activity_defined_0".equals(tag)) {
            return new ActivityDefinedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_defined is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGENERATE: {
          if ("layout/activity_generate_0".equals(tag)) {
            return new ActivityGenerateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_generate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREADBOOK: {
          if ("layout/activity_read_book_0".equals(tag)) {
            return new ActivityReadBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_read_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHBOOKRESULT: {
          if ("layout/activity_search_book_result_0".equals(tag)) {
            return new ActivitySearchBookResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_book_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTDISTORTION: {
          if ("layout/activity_select_distortion_0".equals(tag)) {
            return new ActivitySelectDistortionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_distortion is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DISTORTIONITEM: {
          if ("layout/distortion_item_0".equals(tag)) {
            return new DistortionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for distortion_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTITLEBARLAYOUT2: {
          if ("layout/view_titlebar_layout2_0".equals(tag)) {
            return new ViewTitlebarLayout2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_titlebar_layout2 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTITLEBARLAYOUT3: {
          if ("layout/view_titlebar_layout3_0".equals(tag)) {
            return new ViewTitlebarLayout3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_titlebar_layout3 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, meaning the layout id belongs to none of the fourteen
    // layouts.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is tested; any further views in the array are not examined here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so even a known layout with a tagged first view falls through to
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value used for a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // Inverse of the tag checks in getDataBinder: "layout/activity_main_0" yields
    // R.layout.activity_main; an unknown tag gives null from the HashMap, which the conditional
    // turns into 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id other than 0 yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class; by JVM class-initialisation rules its table is built on the first access
   * to sKeys, that is, on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also a lazily initialised holder; its keys must be the same strings the getDataBinder cases
   * compare against, or getLayoutId and getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_book_shelf_0", R.layout.activity_book_shelf);
      sKeys.put("layout/activity_book_shelf_detail_0", R.layout.activity_book_shelf_detail);
      sKeys.put("layout/activity_defined_0", R.layout.activity_defined);
      sKeys.put("layout/activity_generate_0", R.layout.activity_generate);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_read_book_0", R.layout.activity_read_book);
      sKeys.put("layout/activity_search_book_result_0", R.layout.activity_search_book_result);
      sKeys.put("layout/activity_select_distortion_0", R.layout.activity_select_distortion);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/distortion_item_0", R.layout.distortion_item);
      sKeys.put("layout/view_titlebar_layout2_0", R.layout.view_titlebar_layout2);
      sKeys.put("layout/view_titlebar_layout3_0", R.layout.view_titlebar_layout3);
    }
  }
}
