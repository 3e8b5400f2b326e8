/*
 * Shows two swipeable pages, a general list and a ranked list, with a tab label for each and an
 * arrow that opens a sort popup. onCreateView builds the popup first, then findView binds the
 * views and initView wires them. Choosing a page recolours the labels and swaps the arrow image.
 * Tapping a label moves the pager. On the second page the arrow toggles the popup, whose three
 * items reload the ranked fragment with a different order key and then close it.
 */
package cn.lorvaria.minecraftpevideo.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.minecraftpevideo.view.JazzyViewPager;
import cn.lorvaria.minecraftvideo.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AnimMainFragment extends Fragment {


    /**
     * Root layout returned from onCreateView; findView looks up every child view in it.
     */
    private View view;
    /**
     * Content view of the popup; initView attaches the three sort-item listeners to its children.
     */
    private View window;
    private PopupWindow pop;
    private ImageView ic_arrow;
    private TextView tv_all, tv_top;
    private JazzyViewPager viewpager;
    /**
     * Kept as a field so the popup items can call reloadTopData on the same instance that the
     * pager shows.
     */
    private RaiderTopFragment top;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_raiders_main, null);
        window = View.inflate(getActivity(), R.layout.popubwindow, null);
        // The popup is a quarter of the screen width, for example 1080 / 4 = 270 px, and as tall
        // as its content.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Keeps the soft keyboard hidden and resizes the whole host activity's window when it
        // appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // findView must run before initView, because initView uses the fields that findView
        // assigns.
        findView();
        initView();
        return view;
    }

    private void findView() {
        viewpager = (JazzyViewPager) view.findViewById(R.id.guide_pager);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_top = (TextView) view.findViewById(R.id.tv_top);
        ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);

    }

    private void initView() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        RaiderDataFragment all = new RaiderDataFragment();
        Bundle bundle = new Bundle();
        // Both pages query the same typeid; only the ranked page also gets an order key, which
        // starts as "weight".
        bundle.putInt("typeid", 30154);
        all.setArguments(bundle);
        top = new RaiderTopFragment();
        Bundle topbundle = new Bundle();
        topbundle.putInt("typeid", 30154);
        topbundle.putString("order", "weight");
        top.setArguments(topbundle);
        // List order fixes the page index: 0 is the general list and 1 is the ranked list,
        // matching the switch and click handlers below.
        fragmentList.add(all);
        fragmentList.add(top);
        viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's label gets 0xFF52902C and the other label gets 0xFF313132;
                // the arrow image also marks whether the ranked page is active.
                switch (position) {
                    case 0:
                        tv_all.setTextColor(0xFF52902C);
                        tv_top.setTextColor(0xFF313132);
                        ic_arrow.setImageResource(R.drawable.ic_arrow_nor);
                        break;
                    case 1:
                        tv_all.setTextColor(0xFF313132);
                        tv_top.setTextColor(0xFF52902C);
                        ic_arrow.setImageResource(R.drawable.ic_arrow_sel);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
            }
        });
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 a tap on the arrow does nothing; on the ranked page it toggles the
                // popup.
                if (viewpager.getCurrentItem() != 0) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        // Shifts the popup left by an eighth of the screen width, half its own
                        // width; at 1080 px that is -135 against a 270 px popup.
                        pop.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
                    }
                }
            }
        });
        window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup item passes its own key ("new", "hot" or "weight") to the ranked
                // fragment and then closes the popup.
                top.reloadTopData("new");
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        window.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                top.reloadTopData("hot");
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        window.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                top.reloadTopData("weight");
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing so it does not outlive the fragment.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only when the
        // fragment is resumed.
        MobclickAgent.onPageStart("AnimMainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnimMainFragment");
    }
}
