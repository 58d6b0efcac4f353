/*
 * Main screen: a pager of four fragments tied to a tab bar, where titles[i] labels fragments[i].
 * The two arrays must therefore stay the same length and in the same order.
 */
package com.frank.ffmpeg.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.frank.ffmpeg.fragment.HomeFragment;
import com.frank.ffmpeg.fragment.MeFragment;
import com.frank.ffmpeg.fragment.VoiceFragment;
import com.frank.ffmpeg.fragment.WallpagerFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rt.ringt.R;

/**
 * The four tabs: home, ringtone library, wallpapers and me.
 */
public class MainActivity extends BaseActivity {
    private final String[] titles = {"首页", "铃声库", "壁纸", "我的"};
    /**
     * Created once with the activity; the adapter hands out these same instances instead of
     * building new ones.
     */
    private final Fragment[] fragments = {new HomeFragment(), new VoiceFragment(), new WallpagerFragment(), new MeFragment()};

    @Override
    int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initContent() {
        QMUIViewPager viewPager = (QMUIViewPager) findView(R.id.main_pager);
        QMUITabSegment tabSegment = (QMUITabSegment) findView(R.id.main_tabs);
        // Pages change only through the tabs.
        viewPager.setSwipeable(false);
        // Keeping all pages offscreen means switching tabs never destroys a fragment's view.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
        for (String title : titles) {
            tabSegment.addTab(tabSegment.tabBuilder().setText(title).build(this));
        }
        tabSegment.notifyDataChanged();
        // false keeps the tabs built above instead of taking titles from the adapter, which
        // defines none.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    @Override
    void onViewClick(View view) {
    }
}
