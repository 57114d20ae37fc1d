/*
 * Maps three layout resources to their data binding classes and back. getDataBinder turns a layout
 * id into a small internal code through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and
 * builds the matching binding. getLayoutId does the reverse lookup from a tag string. Unknown
 * layouts yield null, and collectDependencies hands lookups on to the library's base adapter
 * mapper.
 */
package com.selrorex.ems;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrorex.ems.databinding.FragmentConvertInfoBindingImpl;
import com.selrorex.ems.databinding.FragmentOverviewAirQualityBindingImpl;
import com.selrorex.ems.databinding.ItemSwitchgearListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTCONVERTINFO = 1;

  private static final int LAYOUT_FRAGMENTOVERVIEWAIRQUALITY = 2;

  private static final int LAYOUT_ITEMSWITCHGEARLIST = 3;

  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, which the
   * callers read as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_convert_info, LAYOUT_FRAGMENTCONVERTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_overview_air_quality, LAYOUT_FRAGMENTOVERVIEWAIRQUALITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_switchgear_list, LAYOUT_ITEMSWITCHGEARLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, a layout id not in the table gives 0, skips this block and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCONVERTINFO: {
          // The root view's tag must equal this exact string; any other non-null tag throws
          // instead of returning null, so a mismatched view is caught here.
          if ("layout/fragment_convert_info_0".equals(tag)) {
            return new FragmentConvertInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_convert_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOVERVIEWAIRQUALITY: {
          if ("layout/fragment_overview_air_quality_0".equals(tag)) {
            return new FragmentOverviewAirQualityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_overview_air_quality is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSWITCHGEARLIST: {
          if ("layout/item_switchgear_list_0".equals(tag)) {
            return new ItemSwitchgearListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_switchgear_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // With no views to read a tag from, there is nothing to bind.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so after the tag check this method returns null even for the three
      // known layouts.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // 0 means no layout, matching the missing-key value used above.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, as "_all"; SparseArray.get gives null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_convert_info_0", R.layout.fragment_convert_info);
      sKeys.put("layout/fragment_overview_air_quality_0", R.layout.fragment_overview_air_quality);
      sKeys.put("layout/item_switchgear_list_0", R.layout.item_switchgear_list);
    }
  }
}
