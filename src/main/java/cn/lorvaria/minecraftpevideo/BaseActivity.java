package cn.lorvaria.minecraftpevideo;

import android.support.v4.app.FragmentActivity;

/**
 * 界面基类：带Fragment支持的Activity
 */
public class BaseActivity extends FragmentActivity {
}
