/*
 * Checks the generated data-binding mapper, which maps layout ids, view tags and binding classes
 * onto each other. The first test inflates every layout twice. A plain inflate reads the tag the
 * layout compiler wrote on the root, and the mapper must map that tag back to the id. Inflating
 * through DataBindingUtil must then produce the expected binding class, stored on its own root
 * view. The second test checks that binding fields point at the right views and that an include is
 * nested correctly. The third covers a wrong tag, a missing tag and a layout the mapper does not
 * know.
 */
package com.android.gameinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.AppDownloadItemBinding;
import app.ui.binding.AppRecyclerBinding;
import app.ui.binding.AppUpdateBinding;
import app.ui.binding.DownloadItemBinding;
import app.ui.binding.ProgressButtonBinding;
import app.ui.binding.RefreshAppListBinding;
import app.ui.binding.SearchActivityBinding;
import app.ui.binding.SearchTabBinding;
import app.ui.binding.TitleBarBinding;
import app.ui.binding.UninstallBinding;
import app.ui.binding.UpdateAllBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the resources, so the real generated layouts are inflated.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

  // the app's theme from the manifest, as the activities get it (TabLayout needs an AppCompat one)
  private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
      RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getApplicationInfo().theme));

  @Test
  public void bindsEachLayoutToItsBindingClass() {
    // Binding class names do not follow the layout names; for example main_layout binds to
    // SearchActivityBinding. This table is the reference for every pair.
    Object[][] layouts = {
      {R.layout.activity_appmanager, AppUpdateBinding.class},
      {R.layout.app_list_fragment_layout, RefreshAppListBinding.class},
      {R.layout.app_list_item, AppDownloadItemBinding.class},
      {R.layout.layout_app_download_fragment, AppRecyclerBinding.class},
      {R.layout.layout_app_installed_fragment, UninstallBinding.class},
      {R.layout.layout_app_update_fragment, UpdateAllBinding.class},
      {R.layout.layout_title_no_status_bar, TitleBarBinding.class},
      {R.layout.main_layout, SearchActivityBinding.class},
      {R.layout.search_activity_layout, SearchTabBinding.class},
      {R.layout.search_list_item, DownloadItemBinding.class},
      {R.layout.test_layout, ProgressButtonBinding.class},
    };
    DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    for (Object[] layout : layouts) {
      int layoutId = (Integer) layout[0];
      // A plain inflate, without data binding, so the tag seen is the one written into the layout,
      // in the form shown by the third test.
      String tag = (String) inflater.inflate(layoutId, null, false).getTag();
      assertEquals(layoutId, mapper.getLayoutId(tag));
      // This inflate goes through the mapper, so a wrong id-to-class entry shows up as the wrong
      // class here.
      ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
      // The tag is used as the failure message, so a mismatch names the layout that failed.
      assertEquals(tag, layout[1], binding.getClass());
      // The binding registers itself on its root under R.id.dataBinding, so a later lookup from
      // the root finds this same object.
      assertSame(binding, binding.getRoot().getTag(R.id.dataBinding));
    }
    // A null tag maps to 0, not to an exception.
    assertEquals(0, mapper.getLayoutId(null));
  }

  @Test
  public void bindingFieldsHoldTheViewsOfTheirIdsAndIncludes() {
    // Field names do not come from the ids (btn_search becomes searchButton, data_rv becomes
    // dataList), so each field is checked against the id it must hold.
    SearchActivityBinding main = DataBindingUtil.inflate(inflater, R.layout.main_layout, null, false);
    assertEquals(R.id.btn_search, main.searchButton.getId());
    assertEquals(R.id.data_rv, main.dataList.getId());
    assertEquals(R.id.et_search, main.searchInput.getId());
    assertEquals(R.id.grey_tv, main.greyText.getId());
    assertEquals(R.id.iv_clear, main.clearButton.getId());
    assertEquals(R.id.refresh_layout, main.refreshLayout.getId());
    assertEquals(R.id.title_tv, main.titleText.getId());
    assertEquals(R.id.tv_empty_view, main.emptyView.getId());

    SearchTabBinding search =
        DataBindingUtil.inflate(inflater, R.layout.search_activity_layout, null, false);
    assertEquals(R.id.ev_search, search.searchInput.getId());
    assertEquals(R.id.iv_search, search.searchIcon.getId());
    assertEquals(R.id.tv_cancel, search.cancelText.getId());

    RefreshAppListBinding list =
        DataBindingUtil.inflate(inflater, R.layout.app_list_fragment_layout, null, false);
    assertEquals(R.id.rv_app_list, list.appList.getId());
    assertEquals(R.id.tv_empty_view, list.emptyView.getId());

    AppUpdateBinding update =
        DataBindingUtil.inflate(inflater, R.layout.activity_appmanager, null, false);
    // The include comes out as its own binding object rather than a plain view.
    assertTrue(update.titleInclude instanceof TitleBarBinding);
    // The included layout's root hangs directly under the outer root.
    assertSame(update.getRoot(), update.titleInclude.getRoot().getParent());
    // The inner binding points back to the binding that contains it.
    assertSame(update, update.titleInclude.mContainingBinding);
  }

  @Test
  public void rejectsAWrongOrMissingTagAndIgnoresOtherLayouts() {
    DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    View root = inflater.inflate(R.layout.main_layout, null, false);
    // A tag that belongs to another layout.
    root.setTag("layout/search_activity_layout_0");
    try {
      // The layout id says main_layout, so the tag does not match. The message names the expected
      // layout and repeats the received tag.
      mapper.getDataBinder(root, R.layout.main_layout);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals(
          "The tag for main_layout is invalid. Received: layout/search_activity_layout_0",
          e.getMessage());
    }
    // With no tag at all, a different failure is raised.
    root.setTag(null);
    try {
      mapper.getDataBinder(root, R.layout.main_layout);
      fail();
    } catch (RuntimeException e) {
      assertEquals("view must have a tag", e.getMessage());
    }
    // For a layout this mapper has no entry for, it returns null instead of throwing.
    assertNull(mapper.getDataBinder(inflater.inflate(R.layout.item_game, null, false), R.layout.item_game));
  }
}
