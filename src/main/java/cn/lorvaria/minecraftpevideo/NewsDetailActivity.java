package cn.lorvaria.minecraftpevideo;

import android.app.Activity;

public class NewsDetailActivity extends Activity {
}
