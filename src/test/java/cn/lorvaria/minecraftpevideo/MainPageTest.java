/*
 * Drives MainPage under Robolectric against a local ApiServer. The tests check the tabs, the
 * banner, the lists with paging, ordering and pull-down, and the news tab's retry and scroll
 * paging. They also cover back-key exit, the side menu badge, the update dialog, ads and the image
 * cache. Each test gets a fresh server. Tests that need failures take it down with Waits.down,
 * keep the returned port, and later start a new server on that same port so the app's requests
 * reach it again. Asynchronous results are awaited with Waits.until rather than asserted at once.
 */
package cn.lorvaria.minecraftpevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.lorvaria.apistandin.ApiServer;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.fragment.AppNewsFragment;
import cn.lorvaria.minecraftpevideo.fragment.RaiderDataFragment;
import cn.lorvaria.minecraftpevideo.fragment.RaiderTopFragment;
import cn.lorvaria.minecraftpevideo.fragment.RaidersMainFragment;
import cn.lorvaria.minecraftpevideo.view.DropDownListView;
import cn.lorvaria.minecraftvideo.R;
import com.qq.e.ads.banner.BannerView;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        // Stops whichever server the test left in the field, including one restarted mid-test.
        server.stop();
    }

    /**
     * Replaces the package's whole application meta-data Bundle with one holding only
     * UMENG_CHANNEL. It must run before the activity that reads it is built.
     */
    static void setChannel(String channel) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("UMENG_CHANNEL", channel);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /**
     * Returns the first attached fragment of the type and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    /**
     * In lists with a header, position 0 is the header, so position 1 is the first data row.
     */
    private static String aid(ListAdapter adapter, int position) {
        return ((NewsRaiders) adapter.getItem(position)).getAid();
    }

    /** The footer of a list with a header: HeaderViewListAdapter hands back the footer view itself. */
    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void startShowsTabsHomeBannerAndCards() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // Child 0 of the tab strip is its tab row LinearLayout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("资讯", ((TextView) tabs.getChildAt(5)).getText());

        ViewPager banner = (ViewPager) page.findViewById(R.id.tuijian_pager);
        // The banner adapter appears only after its network load returns.
        Waits.until(() -> banner.getAdapter() != null);
        banner.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3104", detail.getStringExtra("aid"));   // newest article of typeid 727 flagged f and p
        banner.setCurrentItem(4);                              // 3 banners: page 4 is the second banner
        assertEquals(R.id.radio1, ((RadioGroup) page.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());

        page.findViewById(R.id.layout_collect).performClick();
        // The collect button starts no activity here; the test sees only its log line.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("minecraftvideo004")));
    }

    @Test
    public void categoryTabListsAllAndTopWithPagingAndOrder() throws Exception {
        // The server is taken down first, so both lists' first loads fail and hide their progress
        // views.
        int port = Waits.down(server);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.guide_pager)).getCurrentItem());
        RaidersMainFragment tab = fragment(page.getSupportFragmentManager().getFragments(), RaidersMainFragment.class);
        ListView all = (ListView) fragment(tab.getChildFragmentManager().getFragments(), RaiderDataFragment.class)
                .getView().findViewById(R.id.listview);
        ListView top = (ListView) fragment(tab.getChildFragmentManager().getFragments(), RaiderTopFragment.class)
                .getView().findViewById(R.id.listview);
        View allLoading = ((View) all.getParent()).findViewById(R.id.progress_list);
        View topLoading = ((View) top.getParent()).findViewById(R.id.progress_list);
        Waits.until(() -> allLoading.getVisibility() == View.GONE && topLoading.getVisibility() == View.GONE);   // failed first loads
        // The same port keeps the app's base URL pointing at the new server.
        server = ApiServer.start(port);
        ((DropDownListView) all).onDropDown();
        ((DropDownListView) top).onDropDown();
        // getCount includes header and footer, so 12 is the first page of 10 items.
        Waits.until(() -> all.getCount() == 12 && top.getCount() == 12);
        assertEquals("3135", aid(all.getAdapter(), 1));        // newest first
        assertEquals("3133", aid(top.getAdapter(), 1));        // by weight

        Waits.down(server);
        footer(all).performClick();                            // a failed load more ends loading
        // The footer reading load more again shows that onBottomComplete ran after the failure, so
        // the next tap is accepted.
        Waits.until(() -> "加载更多".contentEquals(((TextView) footer(all)).getText()));
        server = ApiServer.start(port);
        footer(all).performClick();                            // load more: the last 6 of 16
        // 18 is the 16 items plus the header and footer.
        Waits.until(() -> all.getAdapter().getCount() == 18);
        footer(all).performClick();                            // page 3 is empty: paging ends
        Waits.until(() -> "没有更多了".contentEquals(((TextView) footer(all)).getText()));
        // Still 18, because the empty page added nothing.
        assertEquals(18, all.getAdapter().getCount());
        ((DropDownListView) all).onDropDown();                 // pull-down restarts at page 1
        // Back to 12 shows that the refresh replaced the list instead of appending to it.
        Waits.until(() -> all.getAdapter().getCount() == 12);
        footer(all).performClick();                            // and pages again to all 16
        Waits.until(() -> all.getAdapter().getCount() == 18);

        View arrow = tab.getView().findViewById(R.id.ic_arrow);
        arrow.performClick();                                  // on page "all" the order popup stays shut
        // A null latest popup means no popup was shown at all in this test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Switching to the top page lets the arrow open the order popup.
        tab.getView().findViewById(R.id.tv_top).performClick();
        arrow.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pop_week).performClick();
        // Choosing an order closes the popup and reloads the top list.
        assertFalse(pop.isShowing());
        Waits.until(() -> "3129".equals(aid(top.getAdapter(), 1)));   // most clicks first
        footer(top).performClick();
        Waits.until(() -> top.getAdapter().getCount() == 18);
        footer(top).performClick();
        Waits.until(() -> "没有更多了".contentEquals(((TextView) footer(top)).getText()));
        pop.getContentView().findViewById(R.id.pop_day).performClick();   // a new order pages from page 1 again
        Waits.until(() -> "3135".equals(aid(top.getAdapter(), 1)));
        footer(top).performClick();
        Waits.until(() -> top.getAdapter().getCount() == 18);
    }

    @Test
    public void newsTabPagesOnScrollAndRecoversFromBrokenNetwork() throws Exception {
        // The first load must fail, so the server is down and its port is kept for the restart.
        int port = Waits.down(server);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        View news = fragment(page.getSupportFragmentManager().getFragments(), AppNewsFragment.class).getView();
        // The broken-network view is added on failure; its presence marks the failed first load.
        Waits.until(() -> news.findViewById(R.id.broken_net_refresh) != null);
        assertEquals(View.GONE, news.findViewById(R.id.search_result_strategy_list).getVisibility());
        // Lets the first failure's toast pass, so after reset only the retry's toast can match.
        Waits.settle(300);
        ShadowToast.reset();
        news.findViewById(R.id.broken_net_refresh).performClick();   // a retry that fails again warns again
        Waits.until(() -> ShadowToast.showedToast("网络状态不好哦,请检查网络是否正常"));

        server = ApiServer.start(port);
        news.findViewById(R.id.broken_net_refresh).performClick();
        ListView list = (ListView) news.findViewById(R.id.search_result_strategy_list);
        // Success removes the broken-network view and gives the list its adapter.
        Waits.until(() -> news.findViewById(R.id.broken_net_refresh) == null && list.getAdapter() != null);
        assertEquals(20 + 2, list.getAdapter().getCount());    // header, 20 items, load-more footer
        // The first row after the header is the newest article.
        assertEquals("3104", aid(list.getAdapter(), 1));

        // Selecting the last row and laying out at 480×800 makes the list sit at its end.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Uses the app's own scroll listener to fire state changes without real touches.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Down before the scroll, so the next-page request fails.
        Waits.down(server);
        scroll.onScrollStateChanged(list, 1);                  // drag and release at the end: one request
        scroll.onScrollStateChanged(list, 0);
        assertEquals(1, Waits.inFlight("typeid=727&page="));
        Waits.until(() -> ShadowToast.showedToast("数据访问有异常, 请稍后再试"));
        server = ApiServer.start(port);
        scroll.onScrollStateChanged(list, 0);                  // the failed page is asked for again
        Waits.until(() -> list.getAdapter().getCount() == 26 + 1);   // all 26, the footer gone
    }

    @Test
    public void arrowStepsTabsUpToPageThreeThenHides() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.guide_pager);
        View arrow = page.findViewById(R.id.iv_arrow);
        // Each tap moves the main pager one page forward, here from 0 to 1.
        arrow.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        arrow.performClick();
        // From 2 to 3, the last page the arrow reaches; the arrow and the line then hide.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_line).getVisibility());
        arrow.performClick();
        // A tap on the hidden arrow leaves the page where it is.
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Leaving page 3 shows the arrow again.
        assertEquals(View.VISIBLE, arrow.getVisibility());
    }

    @Test
    public void backTwiceLeavesAndEveryPressStopsTheAdService() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // MainPage consumes the menu key.
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns. It also stops GDTservice, which is checked next.
        assertFalse(page.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(AdUtils.GDTservice.class.getName(),
                shadowOf(page).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // too late for a double press
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After 3 seconds a press counts as a first press again.
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press inside the window finishes the activity.
        assertTrue(page.isFinishing());
        // Every press stops the service, including the one that exits.
        assertNotNull(shadowOf(page).getNextStoppedService());
    }

    @Test
    public void openingTheSideMenuHidesTheBadge() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.setBade(3);
        View mode = page.findViewById(R.id.btn_mode);
        // The badge is the second child of the FrameLayout that BadgeView wraps around btn_mode.
        TextView badge = (TextView) ((ViewGroup) mode.getParent()).getChildAt(1);
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());
        mode.performClick();
        assertTrue(page.getResideMenu().isOpened());
        // Opening the menu hides the badge.
        assertFalse(badge.isShown());
    }

    @Test
    public void updateDialogOffersANewerVersionExceptOnTheBaiduChannel() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // The dialog appears once the update response reports a versionCode above the installed
        // one.
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the server's versionName.
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's startActivity be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download opens as ACTION_VIEW on downloadUrl, as showNoticeDialog builds it.
        assertTrue(download.getDataString().endsWith("minecraftvideo-1.1.apk"));

        ShadowAlertDialog.reset();
        // On this channel no update dialog may appear.
        setChannel("baidu");
        Robolectric.buildActivity(MainPage.class).setup();
        // Waits long enough for any response that would have shown a dialog.
        Waits.settle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adsShowOverMainPageOrInlineOnXiaomi() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // MainPage starts GDTservice; building the service from that intent runs its command.
        Intent service = shadowOf(page).getNextStartedService();
        AdUtils.GDTservice gdt = Robolectric.buildService(AdUtils.GDTservice.class, service).create().startCommand(0, 1).get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        // The ad banner is the last child of the content view, drawn over the page.
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ad instanceof BannerView);
        gdt.onDestroy();
        // Destroying the service removes the banner from its parent.
        assertNull(ad.getParent());

        // For this manufacturer the banner goes inline in bannerContainer, with a close button.
        ShadowBuild.setManufacturer("Xiaomi");
        MainPage xiaomi = Robolectric.buildActivity(MainPage.class).setup().get();
        // Idling lets the posted inline ad setup run.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) xiaomi.findViewById(R.id.bannerContainer);
        assertTrue(container.getChildAt(0) instanceof BannerView);
        View close = xiaomi.findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Close removes the banner and hides itself.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void leavingMainPageStoresTheImageCache() throws Exception {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        ViewPager banner = (ViewPager) controller.get().findViewById(R.id.tuijian_pager);
        // Waits until the first banner image has a drawable, so there is something to cache.
        Waits.until(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // A full teardown of the activity is what should write the cache.
        controller.pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        // Reads the cache database straight from disk; tag and url select the first banner's
        // image.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("trinea_image_cache.db").getPath(), null, 0);
             Cursor c = db.rawQuery("select data from image_cache where tag = ? and url = ?",
                     new String[] {"IMAGE_CACHE", "http://img.videoapp.example/litpic/3104.png"})) {
            assertTrue(c.moveToFirst());
            // A non-empty blob shows that the image bytes were stored.
            assertTrue(c.getBlob(0).length > 0);
        }
    }
}
