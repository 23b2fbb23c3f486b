/*
 * Resolves data-binding classes for this module's layouts. The static table turns a layout
 * resource id into an index. getDataBinder then checks the root view's tag against the expected
 * "layout/<name>_0" string before it builds the binding class for that index. Ids outside the
 * table yield null, so the data-binding runtime can try other mappers, including the two returned
 * by collectDependencies. getLayoutId goes the other way, from a tag string to a layout id,
 * through the LayoutIdMap table. The table is filled once in the static initializer and is only
 * read afterwards.
 */
package com.android.gameinstaller;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.AppDownloadItemBinding;
import app.ui.binding.AppRecyclerBinding;
import app.ui.binding.AppUpdateBinding;
import app.ui.binding.ProgressButtonBinding;
import app.ui.binding.DownloadItemBinding;
import app.ui.binding.RefreshAppListBinding;
import app.ui.binding.SearchActivityBinding;
import app.ui.binding.SearchTabBinding;
import app.ui.binding.TitleBarBinding;
import app.ui.binding.UninstallBinding;
import app.ui.binding.UpdateAllBinding;
import lookup.LayoutIdMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Holds the 11 layouts of this module, each mapped to an index from 1 to 11. Lookups of any
   * other id return 0, which getDataBinder treats as "not handled here".
   */
  public static final SparseIntArray layotIds = new SparseIntArray(11);

  static {
    // Each index here must match a case label in getDataBinder. For example, main_layout maps to
    // 8, so its root view must carry the tag "layout/main_layout_0", and it yields a
    // SearchActivityBinding. SparseIntArray grows as needed, so the capacity of 11 is only a
    // starting size.
    layotIds.put(R.layout.activity_appmanager, 1);
    layotIds.put(R.layout.app_list_fragment_layout, 2);
    layotIds.put(R.layout.app_list_item, 3);
    layotIds.put(R.layout.layout_app_download_fragment, 4);
    layotIds.put(R.layout.layout_app_installed_fragment, 5);
    layotIds.put(R.layout.layout_app_update_fragment, 6);
    layotIds.put(R.layout.layout_title_no_status_bar, 7);
    layotIds.put(R.layout.main_layout, 8);
    layotIds.put(R.layout.search_activity_layout, 9);
    layotIds.put(R.layout.search_list_item, 10);
    layotIds.put(R.layout.test_layout, 11);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Lists the mappers of the base-adapters library and of com.android.base, so bindings for
    // their layouts are resolved there rather than here. A new list is built on every call.
    ArrayList mappers = new ArrayList(2);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.android.base.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public final ViewDataBinding getDataBinder(View view, int layoutId) {
    // The parameter is reused to hold the internal index. A resource id not in the table gives 0,
    // so getDataBinder returns null instead of throwing.
    layoutId = layotIds.get(layoutId);
    if (layoutId <= 0) {
      return null;
    } else {
      // A binding layout writes this tag on its root view. A view inflated without data binding
      // has no tag, and that case is reported as a RuntimeException rather than as null.
      Object tag = view.getTag();
      if (tag != null) {
        StringBuilder message;
        // Each case compares the tag with the exact string "layout/<layout name>_0". A mismatch,
        // such as the tag of a different layout inflated under this id, throws an
        // IllegalArgumentException that names the layout and the tag received.
        switch (layoutId) {
          default:
            return null;
          case 11:
            if (!"layout/test_layout_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for test_layout is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new ProgressButtonBinding(view);
          case 10:
            if (!"layout/search_list_item_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for search_list_item is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new DownloadItemBinding(view);
          case 9:
            if (!"layout/search_activity_layout_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for search_activity_layout is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new SearchTabBinding(view);
          case 8:
            if (!"layout/main_layout_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for main_layout is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new SearchActivityBinding(view);
          case 7:
            if (!"layout/layout_title_no_status_bar_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for layout_title_no_status_bar is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new TitleBarBinding(view);
          case 6:
            if (!"layout/layout_app_update_fragment_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for layout_app_update_fragment is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new UpdateAllBinding(view);
          case 5:
            if (!"layout/layout_app_installed_fragment_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for layout_app_installed_fragment is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new UninstallBinding(view);
          case 4:
            if (!"layout/layout_app_download_fragment_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for layout_app_download_fragment is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new AppRecyclerBinding(view);
          case 3:
            if (!"layout/app_list_item_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for app_list_item is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new AppDownloadItemBinding(view);
          case 2:
            if (!"layout/app_list_fragment_layout_0".equals(tag)) {
              message = new StringBuilder();
              message.append("The tag for app_list_fragment_layout is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }

            return new RefreshAppListBinding(view);
          // Here the check is written the positive way round, but the outcome is the same as in
          // the other cases: the matching tag builds AppUpdateBinding, and anything else throws.
          case 1:
            if ("layout/activity_appmanager_0".equals(tag)) {
              return new AppUpdateBinding(view);
            }

            message = new StringBuilder();
            message.append("The tag for activity_appmanager is invalid. Received: ");
            message.append(tag);
            throw new IllegalArgumentException(message.toString());
        }
      } else {
        throw new RuntimeException("view must have a tag");
      }
    }
  }

  @Override
  public final ViewDataBinding getDataBinder(View[] views, int layoutId) {
    // This overload handles bindings made from several root views. Only the first view's tag is
    // checked, and only when the array is non-empty and the id is in the table. No binding is
    // built here, so every call that does not throw returns null.
    if (views.length != 0 && layotIds.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag gives 0, which is the same value returned for a tag missing from LayoutIdMap, so
    // callers can't tell the two cases apart.
    if (tag == null) {
      return 0;
    } else {
      // The cast expects LayoutIdMap to hold Integer values. Unboxing happens only after the null
      // check, so a missing tag cannot cause a NullPointerException here.
      Integer id = (Integer) LayoutIdMap.layoutIds.get(tag);
      return id != null ? id : 0;
    }
  }
}
