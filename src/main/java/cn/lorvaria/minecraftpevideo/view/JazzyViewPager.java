/*
 * Applies a page transition chosen by TransitionEffect through a PageTransformer. The transformer
 * is installed only by setTransitionEffect, so no effect runs before that call.
 */
package cn.lorvaria.minecraftpevideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页动画的 ViewPager，动画由 PageTransformer 完成。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, ZoomIn
	}

	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				transform(page, position);
			}
		});
	}

	private void transform(View page, float position) {
		// 先复原，再按效果变换
		page.setRotationY(0f);
		page.setScaleX(1f);
		page.setScaleY(1f);
		page.setAlpha(1f);
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight() * 0.5f);
		float abs = Math.abs(position);
		switch (effect) {
		case Tablet:
			// Position -1 to 1 maps to 30 to -30 degrees around the page centre.
			page.setRotationY(position * -30f);
			break;
		case ZoomIn:
			if (abs <= 1f) {
				// Example: halfway, abs 0.5 gives scale and alpha 0.875. Pages further than one
				// width keep the reset values.
				float scale = 1f - 0.25f * abs;
				page.setScaleX(scale);
				page.setScaleY(scale);
				page.setAlpha(1f - 0.25f * abs);
			}
			break;
		default:
			break;
		}
	}
}
