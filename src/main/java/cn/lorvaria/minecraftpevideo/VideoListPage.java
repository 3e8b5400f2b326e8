/*
 * Shows a titled page holding one RaiderDataFragment for the section given by the int extra "sid".
 * The section id is passed to the fragment as its "typeid" argument. The title comes from the
 * "title" extra, and the back button closes the page.
 */
package cn.lorvaria.minecraftpevideo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.fragment.RaiderDataFragment;
import cn.lorvaria.minecraftvideo.R;

/**
 * 视频列表：标题栏下是栏目sid的文章列表
 */
public class VideoListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_page);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重建时FragmentManager自己恢复列表
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// A missing sid extra gives 0.
			args.putInt("typeid", getIntent().getIntExtra("sid", 0));
			RaiderDataFragment fragment = new RaiderDataFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commit();
		}
	}
}
