/*
 * Home screen that pages through paired devices, one child page for each device with a positive
 * id, with a row of dots showing the current page. onCreateView opens the DeviceStore and loads
 * its devices, then builds the pager and then the dots, in that order, because the dots are sized
 * from the page list. onPageSelected keeps currentPage and the dots in step as the user swipes.
 */
package com.obdenia.ezhao.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdenia.ezhao.adapter.MyFragmentPagerAdapter;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class DeviceFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager; // 页卡内容

    private View rootView; // 当前的View;

    @ViewInject(R.id.viewGroup)
    private ViewGroup indicatorContainer; // 焦点圆点的容器

    @ViewInject(R.id.home_device_add_icon)
    private ImageView addIcon; // 增加设备的加号


    /**
     * Number of devices with a positive id, set by loadPageCount; pages are built for at most six
     * of them.
     */
    private int pageCount; // 配对设备的数量.

    /**
     * Restored into the pager each time initPager runs and updated on every swipe.
     */
    private int currentPage = 0;

    private ImageView indicatorView;

    private ImageView[] indicators;

    /**
     * Device ids that get a page, in store order; each becomes the "position" argument of its
     * page.
     */
    private ArrayList<Integer> positions = new ArrayList<Integer>();

    MyFragmentPagerAdapter pagerAdapter;

    private ArrayList<BaseFragment> fragments;

    private DeviceStore repository = new DeviceStore();

    /** 初始化ViewPager */
    private void initPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        fragments = new ArrayList<BaseFragment>();
        // Each index picks its own page class, from DeviceFragment_1 for index 0 up to
        // DeviceFragment_6 for index 5; indexes from 6 on get no page, so fragments can be shorter
        // than pageCount. Example: ids "3", "0" and "5" give positions [3, 5] and two pages,
        // DeviceFragment_1 with position 3 and DeviceFragment_2 with position 5.
        for (int i = 0; i < pageCount; i++) {
            if (i == 0) {
                Bundle args = new Bundle();
                args.putInt("position", positions.get(i));
                DeviceFragment_1 fragment_1 = new DeviceFragment_1();
                fragment_1.setArguments(args);
                fragment_1.readPosition();
                fragments.add(fragment_1);
            } else if (i == 1) {
                Bundle args = new Bundle();
                args.putInt("position", positions.get(i));
                DeviceFragment_2 fragment_2 = new DeviceFragment_2();
                fragment_2.setArguments(args);
                fragment_2.readPosition();
                fragments.add(fragment_2);
            } else if (i == 2) {
                Bundle args = new Bundle();
                args.putInt("position", positions.get(i));
                DeviceFragment_3 fragment_3 = new DeviceFragment_3();
                fragment_3.setArguments(args);
                fragment_3.readPosition();
                fragments.add(fragment_3);

            } else if (i == 3) {
                Bundle args = new Bundle();
                args.putInt("position", positions.get(i));
                DeviceFragment_4 fragment_4 = new DeviceFragment_4();
                fragment_4.setArguments(args);
                fragment_4.readPosition();
                fragments.add(fragment_4);
            } else if (i == 4) {
                Bundle args = new Bundle();
                args.putInt("position", positions.get(i));
                DeviceFragment_5 fragment_5 = new DeviceFragment_5();
                fragment_5.setArguments(args);
                fragment_5.readPosition();
                fragments.add(fragment_5);
            } else if (i == 5) {
                Bundle args = new Bundle();
                args.putInt("position", positions.get(i));
                DeviceFragment_6 fragment_6 = new DeviceFragment_6();
                fragment_6.setArguments(args);
                fragment_6.readPosition();
                fragments.add(fragment_6);
            }
        }

        // Uses the child fragment manager, because these pages live inside this fragment.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * 初始化焦点圆点
     */
    private void initIndicators() {
        // Sized from fragments, not from pageCount, so there is one dot for each page actually
        // built.
        indicators = new ImageView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot is added with a 15 px left margin.
            params.setMargins(15, 0, 0, 0); // 设置margin

            indicatorView = new ImageView(getActivity());
            indicatorView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
            indicators[i] = indicatorView;
            // The first dot starts focused; onPageSelected moves the focus after that.
            if (i == 0) // 默认第一个为选中状态.
                indicators[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            else
                indicators[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            indicatorContainer.addView(indicators[i], params);
        }
    }

    public int loadPageCount() {
        // 初始化所有配对设备数据
        repository.loadDevices();
        // Positions are gathered afresh each time the view is made.
        positions.clear();
        // loadDevices fills the static DeviceStore.devices list read here; ids must be numeric,
        // because parseInt throws NumberFormatException otherwise.
        for (DeviceItem device : DeviceStore.devices) {
            int position = Integer.parseInt(device.getId());
            // 设为0的，不直接显示;
            if (position > 0) {
                positions.add(position);
            }
        }
        // The count leaves out the devices with position 0, as positions does.
        pageCount = positions.size();
        return pageCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_home, container, false);
        // 注入 @ViewInject 标注的控件
        ViewUtils.inject(this, rootView);
        // The store is opened before loadPageCount reads from it.
        repository.open(getActivity());
        // 有多少个记录就显示多少个.
        loadPageCount();
        // initPager must run before initIndicators, which sizes the dots from the fragments list.
        initPager(rootView);
        initIndicators();
        // Relies on ViewUtils.inject above having bound addIcon.
        addIcon.setOnClickListener(new DeviceFragmentBondedListener(this));
        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        this.currentPage = index;
        // The selected dot is set focused on each pass and every other dot unfocused; for example,
        // with three dots and index 1, dots 0 and 2 end unfocused.
        for (int i = 0; i < indicators.length; i++) {
            indicators[index].setBackgroundResource(R.mipmap.page_indicator_focused);
            if (index != i) {
                indicators[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pagerAdapter is created in onCreateView, which runs before onResume; this asks the
        // adapter to refresh its pages.
        pagerAdapter.notifyDataSetChanged();
    }
}
