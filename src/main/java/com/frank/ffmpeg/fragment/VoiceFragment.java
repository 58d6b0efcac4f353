/*
 * Hosts the ringtone library screen: a fixed set of category tabs over a pager with one
 * RingTonesFragment per category. initView sets the title and calls loadTabs, which fills the tabs
 * list, adds a styled tab for each entry, then builds the pages from the same list, so tab i and
 * page i share an index. Changing pages posts a StopAudioEvent, so any preview started on another
 * page stops.
 */
package com.frank.ffmpeg.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.frank.ffmpeg.base.BaseFragment;
import com.frank.ffmpeg.model.RingTonesTab;
import com.frank.ffmpeg.model.StopAudioEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rt.ringt.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;


    /**
     * Title and asset tag for each category, filled once by loadTabs.
     */
    private List<RingTonesTab> tabs = new ArrayList<>();
    private ArrayList<LoadingFragment> fragments;
    /**
     * Index of the last selected page, starting at 0. Each selection compares against it to detect
     * a real change.
     */
    private int currentPage = 0;

    private QMUITab createTab(String title) {
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD);
        tabBuilder.setTypefaceUpdateAreaPercent(1.0f);
        // Text is 13sp in both the normal and selected states.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(getActivity(), 13), QMUIDisplayHelper.sp2px(getActivity(), 13));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.setText(title);
        // The tab text uses two colours, #828282 and #48E68C, one for each state.
        tabBuilder.setColor(Color.parseColor("#828282"), Color.parseColor("#48E68C"));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        return tabBuilder.build(getActivity());
    }


    private void setupViewPager() {
        fragments = new ArrayList<>();
        for (RingTonesTab tab :
                tabs) {
            RingTonesFragment fragment = new RingTonesFragment();
            Bundle bundle = new Bundle();
            // Each page receives its category tag, which RingTonesFragment uses to pick
            // voice/<tag>.json.
            bundle.putString("tag", tab.getTag());
            fragment.setArguments(bundle);
            fragments.add(fragment);

        }
        viewPager.setAdapter(new VoiceFragment.TabPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the same page posts nothing. Any other page posts one stop event,
                // which every subscribed RingTonesFragment handles.
                if (currentPage != position) {
                    //用户切换平台，所有当前平台声音暂停播放
                    EventBus.getDefault().post(new StopAudioEvent());
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // false keeps the tabs already added in loadTabs instead of taking titles from the pager
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Serves the prebuilt fragment list, so the page count equals the number of tabs, nine here.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<LoadingFragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<LoadingFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; the fragment manager asks only for a page it has not
            // already created.
            return fragments.get(position);
        }
    }

    private void loadTabs() {
        tabs.add(new RingTonesTab("最新", "zuixin"));
        tabs.add(new RingTonesTab("潮流", "chaoliu"));
        tabs.add(new RingTonesTab("闹钟", "naozhong"));
        tabs.add(new RingTonesTab("欧美", "oumeirihan"));
        tabs.add(new RingTonesTab("纯音乐", "chunyinyue"));
        tabs.add(new RingTonesTab("动漫", "dongmanyouxi"));
        tabs.add(new RingTonesTab("短信", "duanxin"));
        tabs.add(new RingTonesTab("搞笑", "gaoxiao"));
        tabs.add(new RingTonesTab("影视", "yingshi"));
        // Swiping is turned off, so pages change only through the tab segment.
        viewPager.setSwipeable(false);
        for (RingTonesTab tab : tabs
        ) {
            tabSegment.addTab(createTab(tab.getTitle()));

        }
        // Refreshes the segment after the addTab calls and before the pager is attached.
        tabSegment.notifyDataChanged();
        // Must follow the tab loop: setupViewPager reads the same tabs list, and the tab-to-page
        // pairing depends on that order.
        setupViewPager();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice;
    }

    @Override
    protected void initView() {
        topBar.setTitle("铃声库");
        loadTabs();

    }
}
