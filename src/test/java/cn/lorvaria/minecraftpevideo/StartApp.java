package cn.lorvaria.minecraftpevideo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.lorvaria.apistandin.ApiServer;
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
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
            ViewPager pager = (ViewPager) page.findViewById(R.id.guide_pager);
            for (int t = 0; t < tabs.getChildCount(); t++) {
                System.out.println("TAB " + t + ": " + ((TextView) tabs.getChildAt(t)).getText());
                View content = pager.getChildAt(t);
                if (t == 0) {
                    Field banners = ImagePagerAdapterField();
                    ViewPager banner = (ViewPager) content.findViewById(R.id.tuijian_pager);
                    System.out.println("  home banners: " + ((List<?>) banners.get(banner.getAdapter())).size());
                }
                ListView list = findList(content);
                for (int r = 0; list != null && r < Math.min(3, list.getAdapter().getCount()); r++) {
                    Object row = list.getAdapter().getItem(r);
                    if (row != null) System.out.println("  row: " + ((cn.lorvaria.minecraftpevideo.data.NewsRaiders) row).getTitle());
                }
            }
            View decor = page.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File("target/mainpage.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("SCREENSHOT " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Field ImagePagerAdapterField() throws Exception {
        Field f = cn.lorvaria.minecraftpevideo.adapter.ImagePagerAdapter.class.getDeclaredField("bannerList");
        f.setAccessible(true);
        return f;
    }

    private static ListView findList(View v) {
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
