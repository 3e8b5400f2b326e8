/*
 * Loads the animation resource animId with the given context and starts it on the view at once.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 动画工具
 */
public class AnimationUtil {

	/** 在view上播放animId动画 */
	public static void loadanim(View view, Context context, int animId) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animId));
	}
}
