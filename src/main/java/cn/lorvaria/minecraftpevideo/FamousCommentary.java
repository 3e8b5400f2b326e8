package cn.lorvaria.minecraftpevideo;

import android.app.Activity;

public class FamousCommentary extends Activity {
}
