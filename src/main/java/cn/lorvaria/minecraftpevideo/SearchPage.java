package cn.lorvaria.minecraftpevideo;

import android.app.Activity;

public class SearchPage extends Activity {
}
