/*
 * Resolves a bound layout's tag string to its resource id through a static map, filled once when
 * the class loads.
 */
package lookup;

import com.android.gameinstaller.R;

import java.util.HashMap;

/**
 * The root tag of each bound layout of this module, mapped to the layout's resource id.
 */
public class LayoutIdMap {
  /**
   * A capacity of 11 rounds up to a 16-slot table with a threshold of 12, so all 11 entries fit
   * without a resize.
   */
  public static final HashMap<String, Integer> layoutIds = new HashMap<>(11);

  static {
    // Each key is the layout path plus a _0 suffix; looking up the bare path misses, and get
    // returns null.
    layoutIds.put("layout/activity_appmanager_0", R.layout.activity_appmanager);
    layoutIds.put("layout/app_list_fragment_layout_0", R.layout.app_list_fragment_layout);
    layoutIds.put("layout/app_list_item_0", R.layout.app_list_item);
    layoutIds.put("layout/layout_app_download_fragment_0", R.layout.layout_app_download_fragment);
    layoutIds.put("layout/layout_app_installed_fragment_0", R.layout.layout_app_installed_fragment);
    layoutIds.put("layout/layout_app_update_fragment_0", R.layout.layout_app_update_fragment);
    layoutIds.put("layout/layout_title_no_status_bar_0", R.layout.layout_title_no_status_bar);
    layoutIds.put("layout/main_layout_0", R.layout.main_layout);
    layoutIds.put("layout/search_activity_layout_0", R.layout.search_activity_layout);
    layoutIds.put("layout/search_list_item_0", R.layout.search_list_item);
    layoutIds.put("layout/test_layout_0", R.layout.test_layout);
  }
}
