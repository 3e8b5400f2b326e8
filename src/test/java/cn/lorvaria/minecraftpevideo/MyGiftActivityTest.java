/*
 * Drives MyGiftActivity against a local ApiServer for uid 10001. setUp stores the uid, builds the
 * activity and waits until the first page of ten codes is in the list. Each test then works
 * through the list's footer, its pull-down, the row dialogs, or a direct request to the server.
 * The helpers read the list by adapter position: position 0 is the pull-down header and the last
 * position is the load-more footer, so codes start at position 1. tearDown stops whichever server
 * instance the test left running.
 */
package cn.lorvaria.minecraftpevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import cn.lorvaria.apistandin.ApiServer;
import cn.lorvaria.minecraftpevideo.data.GiftData;
import cn.lorvaria.minecraftpevideo.view.DropDownListView;
import cn.lorvaria.minecraftvideo.R;
import java.io.InputStream;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MyGiftActivity lists, pages, copies and deletes the codes of the stored uid. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {
    private ApiServer server;
    private MyGiftActivity activity;
    private DropDownListView list;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // The uid must be in the shared preferences before the activity is built, because the
        // screen's first request is for this uid's codes.
        RuntimeEnvironment.getApplication().getSharedPreferences("minecraftvideo", 0).edit().putInt("uid", 10001).commit();
        activity = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        list = (DropDownListView) activity.findViewById(R.id.mycard_gift_list_view);
        // Ten codes means a list count of 12 with the header and footer, which marks the first
        // page as loaded; every test starts from that state.
        Waits.until(() -> codes() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsFirstPageOfTheUsersCodes() throws Exception {
        // Position 1 is the first code, since position 0 is the header.
        assertEquals(501, code(1).getId());
        assertEquals("新手礼包", code(1).getTitle());
        assertEquals("MCPE-6YZF-QGQ8", code(10).getCardNo());
        // getChildAt counts only rows that have been laid out, which can lag behind the adapter,
        // so the test waits for row views before reading them; the icon is set later still and
        // gets its own wait.
        Waits.until(() -> list.getChildCount() > 1);
        assertEquals("新手礼包", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("MCPE-3333-G83D", text(list.getChildAt(1), R.id.tv_number));
        ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.iv_icon);
        Waits.until(() -> icon.getDrawable() != null);
    }

    @Test
    public void loadMoreAppendsTheLastPageThenStops() throws Exception {
        // The server is taken down so that the first tap fails; the port is kept, so the restarted
        // server answers at the same address the app asks.
        int port = Waits.down(server);
        footer().performClick();
        Waits.until(() -> "没有攻略".equals(ShadowToast.getTextOfLatestToast()));
        server = ApiServer.start(port);
        footer().performClick();                                // a tap after a failed one asks again,
        footer().performClick();                                // a second while it loads does not
        // The count is twelve, not fourteen: the page was fetched once despite two taps, and its
        // two codes were appended after the first ten.
        Waits.until(() -> codes() == 12);
        assertEquals(501, code(1).getId());
        assertEquals("开服礼包", code(12).getTitle());
        assertEquals("没有更多了", footer().getText().toString());
        footer().performClick();
        assertEquals("没有更多了", footer().getText().toString());
        // The pause gives any stray request time to land, so the unchanged count shows that the
        // tap after the last page fetched nothing.
        Waits.settle(300);
        assertEquals(12, codes());
    }

    @Test
    public void pullDownReloadsTheFirstPageInPlaceOfTheList() throws Exception {
        footer().performClick();
        Waits.until(() -> codes() == 12);
        int port = Waits.down(server);
        // A failed pull-down leaves the twelve codes in place instead of clearing the list.
        list.onDropDown();
        Waits.until(() -> "没有攻略".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, codes());
        server = ApiServer.start(port);
        list.onDropDown();                                      // a pull-down after a failed one asks again
        // A successful reload replaces the list with page 1, so the count drops from 12 back to
        // 10.
        Waits.until(() -> codes() == 10);
        assertEquals(501, code(1).getId());
        assertEquals("加载更多", footer().getText().toString());
        footer().performClick();                                // and pages on from page 2
        Waits.until(() -> codes() == 12);
        // Id 511 at position 11 is the first code after page 1, which shows the page counter was
        // reset by the reload and not left past page 2.
        assertEquals(511, code(11).getId());
    }

    @Test
    public void copyPutsTheNumberOnTheClipboard() throws Exception {
        // Tapping a row opens a dialog whose item 0 copies the number and whose item 1 deletes the
        // code.
        tap(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MCPE-NEP6-LHXD", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteConfirmedRemovesTheCodeHereAndInTheStandIn() throws Exception {
        // The server holds this number before the delete, so its absence afterwards shows the app
        // sent the delete request and did not only drop the row.
        assertTrue(get("cardbox").contains("MCPE-NEP6-LHXD"));
        deleteAt(2);
        Waits.until(() -> "礼包卡号删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code at position 2 is gone and the next one moves up, so id 503 now sits at position
        // 2.
        assertEquals(9, codes());
        assertEquals(501, code(1).getId());
        assertEquals(503, code(2).getId());
        assertFalse(get("cardbox").contains("MCPE-NEP6-LHXD"));
    }

    @Test
    public void refusedDeleteSaysSoAndKeepsTheRow() throws Exception {
        // Deleting id 501 through a separate request first makes the server answer the app's own
        // delete of that id with a false result.
        assertTrue(get("cardboxdele&id=501").contains("true")); // deleted behind the app's back
        deleteAt(1);
        Waits.until(() -> "礼包卡号删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, codes());
        assertEquals(501, code(1).getId());
    }

    /** Tap the row at list position p, choose "删除", then "确定". */
    private void deleteAt(int p) {
        tap(p);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void tap(int p) {
        // performItemClick needs the row's view, and getChildAt indexes only laid-out children, so
        // the adapter position is shifted by the first visible position.
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
    }

    /** Codes in the list: all positions but the pull-down header and the load-more footer. */
    private int codes() {
        return list.getCount() - 2;
    }

    private GiftData code(int p) {
        return (GiftData) list.getItemAtPosition(p);
    }

    private TextView footer() {
        // The footer view is requested from the adapter on every call and not kept, so each check
        // or tap uses the view the adapter gives for the last position at that moment.
        return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Asks the stand-in directly, through the proxy, as another client of uid 10001. */
    private static String get(String a) throws Exception {
        // The uid is part of the query, so these requests act on the same code box the activity
        // shows.
        try (InputStream in = new URL("http://api.example/index.php?m=apizhushou&uid=10001&a=" + a).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
