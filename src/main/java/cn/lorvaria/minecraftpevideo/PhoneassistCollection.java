package cn.lorvaria.minecraftpevideo;

import android.app.Activity;

public class PhoneassistCollection extends Activity {
}
