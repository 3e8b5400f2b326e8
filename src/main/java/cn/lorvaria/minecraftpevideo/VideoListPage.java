package cn.lorvaria.minecraftpevideo;

import android.app.Activity;

public class VideoListPage extends Activity {
}
