/*
 * Checks the category list, a category's paged show list, search and the helper screen against the
 * test backend. Category ids are resolved through DataManager. Tests that open a category's shows
 * seed DataManager with a name-to-id entry first, so the activity can turn the typeName extra into
 * an id. The start helper launches an activity with one string extra. The tap helper clicks a list
 * row and returns the intent it started, and the footer helper reads the XListView's last adapter
 * row. Each asynchronous load is awaited with TestBackend.waitFor before counts and visibilities
 * are checked.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrovex.mobile.util.DataManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	private static <T extends BaseActivity> T start(Class<T> cls, String extra, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(extra, value);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps row position of list (header rows counted) and answers the activity it started. */
	private static Intent tap(BaseActivity activity, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// Returns null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The XListView's footer row: its text shows while more can be loaded. */
	private static ViewGroup footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position, after any show rows.
		return (ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
	}

	@Test
	public void categoriesListedAndOpenTheirShows() {
		final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		TestBackend.waitFor(() -> activity.categoryAdapter != null);
		// The category list is expected to hold 6 rows once loaded.
		assertEquals(6, activity.categoryList.getCount());

		Intent next = tap(activity, activity.categoryList, 2);
		assertEquals(CategoryItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("话剧歌剧", next.getStringExtra("typeName"));
		// Loading categories also stores each name-to-id pair, so DataManager can map a name back
		// to its id afterwards.
		assertEquals("13", new DataManager(activity).getTypeId("话剧歌剧"));

		activity.findViewById(R.id.button_main_restore).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsOfACategoryPageAndOpenDetail() throws Exception {
		// Seeds a single type so the activity can resolve its name to id 1 without first loading
		// categories.
		new DataManager(RuntimeEnvironment.getApplication()).saveTypes(new JSONArray("[{id:1,name:演唱会}]"));
		final CategoryItemActivity activity = start(CategoryItemActivity.class, "typeName", "演唱会");
		ListView list = (ListView) activity.findViewById(R.id.type_list);
		TestBackend.waitFor(() -> activity.adapter.getCount() > 0);
		assertEquals("演唱会", ((TextView) activity.findViewById(R.id.text_type_name)).getText().toString());
		// The first page holds 10 shows, and a full page keeps the footer's text visible so more
		// can be loaded.
		assertEquals(10, activity.adapter.getCount());
		assertEquals(View.VISIBLE, footer(list).getChildAt(0).getVisibility());

		footer(list).performClick();
		TestBackend.waitFor(() -> activity.adapter.getCount() != 10);
		// Loading page 2 appends 2 shows, giving 12, and a page shorter than 10 hides the footer
		// text.
		assertEquals("page 2 added", 12, activity.adapter.getCount());
		assertEquals("短页后不再加载", View.GONE, footer(list).getChildAt(0).getVisibility());

		// Refreshing reloads page 1 in place of the list, bringing the count back to 10 and
		// showing the footer text again.
		activity.onRefresh();
		TestBackend.waitFor(() -> activity.adapter.getCount() != 12);
		assertEquals("page 1 replaces", 10, activity.adapter.getCount());
		assertEquals("星光演唱会", activity.adapter.getItem(0).getString("title"));
		assertEquals(View.VISIBLE, footer(list).getChildAt(0).getVisibility());

		// The position counts the header row, and this row's show is expected to carry itemId 2.
		Intent detail = tap(activity, list, 2);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("itemId"));
	}

	@Test
	public void typeWithoutShowsShowsEmptyView() throws Exception {
		// This type exists but has no shows, so the empty view must appear and the adapter stays
		// empty.
		new DataManager(RuntimeEnvironment.getApplication()).saveTypes(new JSONArray("[{id:13,name:话剧歌剧}]"));
		final CategoryItemActivity activity = start(CategoryItemActivity.class, "typeName", "话剧歌剧");
		TestBackend.waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(0, activity.adapter.getCount());
	}

	@Test
	public void searchListsMatchingShowsOrTheEmptyLayout() {
		final SearchActivity activity = start(SearchActivity.class, "keyword", "音乐会");
		TestBackend.waitFor(() -> activity.resultAdapter.getCount() > 0);
		assertEquals(3, activity.resultAdapter.getCount());
		assertEquals(View.INVISIBLE, activity.emptyLayout.getVisibility());
		Intent detail = tap(activity, (ListView) activity.findViewById(R.id.pullRefreshList), 1);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("itemId"));
		// JsonArray.remove(int) drops the element at index 13 of the shows table. Searching again
		// should then return 2 matches instead of 3.
		TestBackend.backend.table("shows").remove(13);
		activity.findViewById(R.id.search).performClick();
		TestBackend.waitFor(() -> activity.resultAdapter.getCount() == 2);

		final SearchActivity none = start(SearchActivity.class, "keyword", "没有这个");
		TestBackend.waitFor(() -> none.emptyLayout.getVisibility() == View.VISIBLE);
		assertEquals(0, none.resultAdapter.getCount());
	}

	@Test
	public void helperInsertsCitiesAndCategories() throws Exception {
		DataManager manager = new DataManager(RuntimeEnvironment.getApplication());
		// With one city saved, the spinner starts with a single entry. The insert button is
		// expected to grow it to 15 and hide the progress bar when done.
		manager.saveCities(new JSONArray("[{id:4,name:上海}]"));
		final HelperActivity activity = Robolectric.buildActivity(HelperActivity.class).setup().get();
		final Spinner cities = (Spinner) activity.findViewById(R.id.select_city);
		assertEquals(1, cities.getAdapter().getCount());

		activity.findViewById(R.id.city_insert).performClick();
		TestBackend.waitFor(() -> cities.getAdapter().getCount() == 15);
		assertEquals("深圳", cities.getAdapter().getItem(0));
		assertEquals(View.GONE, activity.progressBar.getVisibility());

		// The category is unknown before the insert and maps to id 30 after it, while a name never
		// inserted still gives null.
		assertNull(manager.getTypeId("体育比赛"));
		activity.findViewById(R.id.category_insert).performClick();
		TestBackend.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
		assertEquals("30", manager.getTypeId("体育比赛"));
		assertNull("unknown name", manager.getTypeId("无此分类"));
	}
}
