/*
 * Opens each secondary screen from a freshly built MainPage by clicking its entry view. It then
 * launches the target activity from the intent MainPage actually started, so the routing and the
 * extras are tested together. Each test gets its own ApiServer, started before and stopped after
 * it. Screens load asynchronously, so the assertions wait on adapters, counts or toasts before
 * reading. aids() turns any adapter view into a space-separated string of article ids, so the
 * order can be checked compactly.
 */
package cn.lorvaria.minecraftpevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import cn.lorvaria.apistandin.ApiServer;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftvideo.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The five screens, each opened from MainPage the way the app opens it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MainPage home() {
        return Robolectric.buildActivity(MainPage.class).setup().get();
    }

    /** Launches the activity that `from` started last, from that very intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the most recent started intent off the shadow's queue.
        // Checking its component before building the activity catches a click that opened the
        // wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras, such as an aid, to the new activity
        // just as the app would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String aids(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows that are not NewsRaiders are skipped, so only article ids are compared.
            if (row instanceof NewsRaiders) sb.append(((NewsRaiders) row).getAid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void searchShowsTheHitsNewestFirst() throws Exception {
        MainPage page = home();
        page.findViewById(R.id.btn_search).performClick();
        SearchPage search = next(page, SearchPage.class);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_keyword)).setText("红石");
        search.findViewById(R.id.btn_search).performClick();
        ListView list = search.findViewById(R.id.lv_result);
        Waits.until(() -> list.getAdapter() != null);
        // The expected ids are not in ascending order, so the check covers the listed order and
        // not just which ids appear; tv_no_result stays GONE when there are hits.
        assertEquals("3120 3113 3105 3102", aids(list));
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void videoListShowsTheCardsColumn() throws Exception {
        MainPage page = home();
        page.findViewById(R.id.layout_moreperson).performClick();
        VideoListPage videos = next(page, VideoListPage.class);
        assertEquals("多人实况", ((TextView) videos.findViewById(R.id.tv_title)).getText().toString());
        ListView list = videos.findViewById(R.id.listview);
        Waits.until(() -> list.getAdapter() != null);
        // The expected order is not numeric, so the assertion checks the order as listed, not only
        // which ids are present.
        assertEquals("3144 3141 3151 3142 3158 3143", aids(list));
    }

    @Test
    public void famousCommentaryOpensAtTheCardsCommentator() throws Exception {
        MainPage page = home();
        page.findViewById(R.id.layout_zimin).performClick();
        FamousCommentary famous = next(page, FamousCommentary.class);
        ViewPager pager = famous.findViewById(R.id.pager);
        // The pager starts at position 1 and not 0, which is the commentator named by the card
        // clicked on MainPage.
        assertEquals(1, pager.getCurrentItem());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) famous.findViewById(R.id.tabs)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        assertEquals("风鱼 籽岷 大橙子 五之歌 陈子豪 墨涵", titles.toString().trim());

        View zimin = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        AdapterView<?> grid = zimin.findViewById(R.id.grid_tongyong);
        Waits.until(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals("3150 3151 3149", aids(grid));
        // Clicking a grid item starts NewsDetailActivity with that item's aid as the "aid" extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        NewsDetailActivity detail = next(famous, NewsDetailActivity.class);
        assertEquals("3150", detail.getIntent().getStringExtra("aid"));

        // recreate() destroys and rebuilds the activity as a configuration change does.
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, which
        // is how the restored fragment at position 1 is found.
        FamousCommentary again = Robolectric.buildActivity(FamousCommentary.class, famous.getIntent()).setup().recreate().get();
        AdapterView<?> restored = again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView().findViewById(R.id.grid_tongyong);         // after a rotation, the same commentator
        Waits.until(() -> restored.getAdapter() != null);
        // The restored fragment loads the same three ids, so the chosen commentator survives
        // recreation.
        assertEquals("3150 3151 3149", aids(restored));
    }

    @Test
    public void commentatorGridPagesOnceAtTheEndAndRetriesAFailedPage() throws Exception {
        FamousCommentary famous = Robolectric.buildActivity(FamousCommentary.class).setup().get();
        GridView grid = ((FragmentPagerAdapter) ((ViewPager) famous.findViewById(R.id.pager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.grid_tongyong);         // 风鱼: 22 works, pages of 20
        Waits.until(() -> grid.getAdapter() != null && grid.getCount() == 20);
        // Selecting the last loaded item and laying the grid out at 480x800 gives it real
        // children, with the end of the data in view when the scroll listener is called.
        grid.setSelection(19);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
        int port = Waits.down(server);
        // State 0 is SCROLL_STATE_IDLE. Reaching it at the end starts exactly one request for the
        // next page, and that request fails because the server is down.
        scroll.onScrollStateChanged(grid, 0);
        assertEquals(1, Waits.inFlight("arcenumid=401&page="));
        // Waiting until the failed request is finished ensures the retry below is a new request,
        // not the first one still pending.
        Waits.until(() -> Waits.inFlight("arcenumid=401&page=") == 0);
        server = ApiServer.start(port);
        scroll.onScrollStateChanged(grid, 1);                  // the failed page again, asked for once
        // The values 1 then 0 are SCROLL_STATE_TOUCH_SCROLL then SCROLL_STATE_IDLE, which is a
        // fresh scroll that ends at the bottom.
        scroll.onScrollStateChanged(grid, 0);
        assertEquals(1, Waits.inFlight("arcenumid=401&page="));
        // The first page of 20 plus the remaining 2 works gives 22.
        Waits.until(() -> grid.getCount() == 22);
    }

    @Test
    public void gameCardOnTheLenovoChannelListsTheApps() throws Exception {
        // The channel is set before MainPage is built, because on this channel the game card opens
        // PhoneassistCollection.
        MainPageTest.setChannel("lenovo");
        MainPage page = home();
        page.findViewById(R.id.layout_famous).performClick();
        PhoneassistCollection apps = next(page, PhoneassistCollection.class);
        ListView list = apps.findViewById(R.id.lv_apps);
        Waits.until(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("方块世界盒子", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("实用工具", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        // The size 12.6 is shown with an M suffix.
        assertEquals("12.6M", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void newsDetailShowsTheTitleAtOnceThenDateAndVideos() throws Exception {
        MainPage page = home();
        ViewPager banner = page.findViewById(R.id.tuijian_pager);
        Waits.until(() -> banner.getAdapter() != null);
        banner.getChildAt(0).performClick();                   // the newest banner, aid 3104
        NewsDetailActivity detail = next(page, NewsDetailActivity.class);
        // The title is checked without waiting, so it must come from the launching intent and not
        // from the detail request; the date only appears once that request returns.
        assertEquals("0.17版末地城探索指南", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TextView date = detail.findViewById(R.id.tv_date);
        Waits.until(() -> date.length() > 0);
        assertEquals("2017-02-15 01:50", date.getText().toString());

        ViewGroup videos = detail.findViewById(R.id.layout_videos);
        assertEquals(1, videos.getChildCount());
        videos.getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("http://v.videoapp.example/video/3104.mp4", play.getDataString());

        // A copy of the intent with an aid the server does not know makes the detail request fail,
        // and the failure is reported by a toast.
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent(detail.getIntent()).putExtra("aid", "9999")).setup();
        Waits.until(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
