package com.fenrivik.i3dspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrivik.i3dspace.constant.AppConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void finishDownloads() {
		// Downloads left running would keep loadTask non-empty inside the next test.
		Wait.downloads();
	}

	@Test
	public void startsFromTheLauncherIntoTheHomeScreen() throws Exception {
		server.Backend.start();
		// This is static, so it is cleared first; otherwise a value from an earlier test would
		// pass the wait below.
		AppConstant.appInitData = null;
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenrivik.i3dspace");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		Wait.until(() -> AppConstant.appInitData != null);
		assertEquals("1.2", AppConstant.appInitData.getAppVersion());
		assertNotNull(AppConstant.appInitData.getStyleTestings());
		GridView tabs = (GridView) activity.findViewById(R.id.main_tabs_grid);
		// Counts the tab views the grid created during setup.
		assertEquals(5, tabs.getChildCount());
		String[] names = {"主页", "分类", "逛逛", "达人", "我的"};
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_menu_item_text)).getText().toString());
		}
	}
}
