/*
 * Tests of the screens that load lists from a server. Before each test a local FileServer serves
 * two tab-separated lists, two banner PNGs and two package files from the cache, and its URL is
 * saved as the serverUrl preference; after each it is stopped. The tests check the app list
 * (opening an installed app, downloading, installing and clearing another), the help links, the
 * failure text with the server down, the list parser, and the two-level bitmap cache.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.ai.selfdomcall.stubs.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ServerScreensTest extends AppTest {
	FileServer server;

	@Before
	public void serverWithTwoAppsAndThreeHelps() throws Exception {
		File folder = new File(phone.app.getCacheDir(), "server");
		folder.mkdirs();
		// apps.txt rows carry four tab-separated fields (package, title, banner, package file);
		// help.txt rows carry a title and a link, relative or absolute.
		write(new File(folder, "apps.txt"), "a.one\t第一个\tone.png\tone.apk\nb.two\t第二个\ttwo.png\ttwo.apk\n");
		write(new File(folder, "help.txt"), "甲\thelp/a.html\n乙\thelp/b.html\n丙\thttp://127.0.0.1:1/c.html\n");
		for (String name : new String[] { "one.png", "two.png" }) {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			// Both banners are 700 wide, one 420 and the other 210 high, so the rows' image
			// heights must keep a 2:1 ratio.
			Bitmap.createBitmap(700, name.equals("one.png") ? 420 : 210, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// 50000 x characters make 50000 UTF-8 bytes, the length the downloaded file must have.
		write(new File(folder, "one.apk"), new String(new char[50000]).replace('\0', 'x'));
		write(new File(folder, "two.apk"), "two");
		server = new FileServer(0, folder);
		phone.does("pref=serverUrl/" + server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("utf-8"));
		out.close();
	}

	@Test
	public void appsListDownloadsAndInstalls() throws Exception {
		// installed=b.two registers that package with a launcher activity, so its row opens the
		// app instead of offering a download.
		phone.does("installed=b.two", "MyAppActivity", "wait=1000");
		MyAppActivity apps = top();
		assertEquals(2, apps.listView.getCount());
		assertTrue(phone.texts().toString(), phone.texts().containsAll(List.of("第一个", "第二个")));
		assertNotNull(MyAppActivity.getCachedBitmap("one.png"));
		assertNotNull(MyAppActivity.getCachedBitmap("two.png"));
		// A delta of 1 allows for rounding of the scaled heights.
		assertEquals("each banner keeps its own height", 2 * rowImageHeight(apps, 1), rowImageHeight(apps, 0), 1);

		phone.does("tap=第二个");
		assertEquals("an installed app opens", "b.two", phone.started.get(phone.started.size() - 1).getPackage());
		phone.does("tap=第一个");
		assertTrue(phone.texts().contains("确认联网下载此应用？"));
		phone.does("key=back");
		assertFalse("back closes the dialog first", apps.dialogLayout.isShown());
		assertFalse(apps.isFinishing());

		phone.does("tap=第一个", "tap=确认", "wait=1000");
		File apk = new File(MyAppActivity.appPathPrefix + "one.apk");
		assertEquals(50000, apk.length());
		assertEquals(100, apps.downloadProgress);
		Intent install = phone.started.get(phone.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertFalse(apps.dialogLayout.isShown());

		phone.does("tap=清理");
		assertFalse(apk.exists());
		assertEquals("已清理1个安装包", ShadowToast.getTextOfLatestToast());
		phone.does("key=back");
		assertTrue(apps.isFinishing());
	}

	static int rowImageHeight(MyAppActivity apps, int row) {
		return ((ViewGroup) apps.listView.getChildAt(row)).getChildAt(0).getLayoutParams().height;
	}

	@Test
	public void helpListOpensTheTutorials() throws Exception {
		phone.does("MyHelpActivity", "wait=1000");
		assertTrue(phone.texts().containsAll(List.of("甲", "乙", "丙")));
		phone.does("tap=乙");
		// Relative help links are resolved against the server URL; absolute ones are passed
		// through unchanged.
		assertEquals(server.url() + "help/b.html", phone.started.get(phone.started.size() - 1).getDataString());
		phone.does("tap=丙");
		assertEquals("http://127.0.0.1:1/c.html", phone.started.get(phone.started.size() - 1).getDataString());
	}

	@Test
	public void withoutTheServerTheListSaysSo() throws Exception {
		server.stop();
		phone.does("MyHelpActivity", "wait=1000");
		assertTrue(phone.texts().contains("列表加载失败"));
	}

	@Test
	public void listLinesNeedAllTheirFields() throws Exception {
		// With four fields required, the two-field line and the empty line are dropped, while the
		// five-field line is kept.
		List<String[]> list = ServerFiles.readList(new ByteArrayInputStream("a\tb\tc\td\nbroken\tline\n\ne\tf\tg\th\ti\n".getBytes("utf-8")), 4);
		assertEquals(2, list.size());
		assertEquals("d", list.get(0)[3]);
		assertEquals("e", list.get(1)[0]);
	}

	@Test
	public void theBitmapCacheKeepsTheRecentlyUsedAndPassesTheRestOn() {
		LruBitmapMap map = new LruBitmapMap(2);
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
				c = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		map.put("a", a);
		map.put("b", b);
		// Reading a makes it the most recent, so adding c evicts b, which is handed on to the
		// soft-reference cache.
		map.get("a");
		map.put("c", c);
		assertEquals(2, map.size());
		assertNull(map.get("b"));
		assertEquals(a, map.get("a"));
		assertEquals(b, ((java.lang.ref.SoftReference<?>) MyAppActivity.softBitmapCache.get("b")).get());
	}
}
