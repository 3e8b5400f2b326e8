/*
 * Runs MainPage against a local ApiServer as a smoke run that prints what loaded, not as an
 * assertion test. After letting the loads settle, it prints each tab's title, the first tab's
 * banner count and up to three article titles per tab. It then draws the window into
 * target/mainpage.png, which native graphics mode fills with real pixels. The server is stopped in
 * the finally block even if a step throws.
 */
package cn.lorvaria.minecraftpevideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.lorvaria.apistandin.ApiServer;
import cn.lorvaria.minecraftpevideo.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftvideo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app in Robolectric against the API stand-in (mvn test -Dtest=StartApp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
            // A fixed three-second pause is used in place of a condition, since the run only
            // reports whatever has loaded by then.
            Waits.settle(3000);
            // bannerList is private in ImagePagerAdapter, so it is read by reflection, and
            // setAccessible must come before get.
            Field bannerList = ImagePagerAdapter.class.getDeclaredField("bannerList");
            bannerList.setAccessible(true);
            ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
            ViewPager pager = (ViewPager) page.findViewById(R.id.guide_pager);
            for (int t = 0; t < tabs.getChildCount(); t++) {
                System.out.println("TAB " + t + ": " + ((TextView) tabs.getChildAt(t)).getText());
                // The pager's t-th child is taken as the content of tab t.
                View content = pager.getChildAt(t);
                if (t == 0) {
                    ViewPager banner = (ViewPager) content.findViewById(R.id.tuijian_pager);
                    System.out.println("  home banners: " + ((List<?>) bannerList.get(banner.getAdapter())).size());
                }
                ListView list = findList(content);
                // The loop stops at the end of the adapter or after three NewsRaiders rows; other
                // row types are passed over without counting, and a tab without a ListView prints
                // no rows.
                for (int r = 0, shown = 0; list != null && r < list.getAdapter().getCount() && shown < 3; r++) {
                    Object row = list.getAdapter().getItem(r);
                    if (row instanceof NewsRaiders) {
                        System.out.println("  row: " + ((NewsRaiders) row).getTitle());
                        shown++;
                    }
                }
            }
            View decor = page.getWindow().getDecorView();
            // The decor view was laid out by setup(), so its size sets the bitmap size;
            // createBitmap throws if the width or height is zero.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            // The path is relative to the working directory, so the PNG lands in target under the
            // directory the tests run from.
            File out = new File("target/mainpage.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("SCREENSHOT " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static ListView findList(View v) {
        // A depth-first search that returns the first ListView found, counting the starting view
        // itself, or null if there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
