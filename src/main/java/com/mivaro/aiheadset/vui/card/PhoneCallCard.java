/*
 * Shows a paged contact list: a ViewPager with one ContactsView per page, four contacts to a page
 * and at most five pages, above a page indicator kept in step with the selected page. setData
 * swaps in the new list and notifies the adapter, whose getCount stores the page total in
 * pageCount. setData then hands that total to the indicator. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt on each notify, so no page keeps contacts from an older
 * list.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;

/**
 * 打电话弹出电话
 */
public class PhoneCallCard extends RelativeLayout {

    private Context mContext;

    private WrapContentHeightViewPager vp_phone_call;
    private StickPageIndicator pageIndicator;
    private PageAdapter pageAdapter;
    private int count = 4;//电话详情静态最多显示4个数据
    private int maxPage = 5;//最多5页
    private List<ContactsResponseItem> data;
    private ContactsView contactsView;
    /**
     * The page total last computed by the adapter's getCount, shared so that setData can size the
     * indicator.
     */
    private int pageCount;

    public PhoneCallCard(Context context) {
        this(context, null);
    }

    public PhoneCallCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        //设置RelativeLayout的底部padding值
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.card_page_indicator_bottom));
        initView();
    }

    /**
     * 设置显示内容
     */
    public void setData(ContactsListResponseItem responseItem) {
        // Expects a non-null item with a non-null list, since size() is read here without a check.
        data = responseItem.getContactsResponseItemList();
        LogUtils.debug("data数量  " + data.size());
        pageAdapter.notifyDataSetChanged();
        if (pageIndicator != null) {
            // For example, 10 contacts give 3 pages and a visible indicator, while 3 contacts give
            // 1 page and a hidden indicator.
            pageIndicator.setItemSize(pageCount);
            //小于等于4个项目时，底部指示器不显示
            if (data.size() <= count) {
                pageIndicator.setVisibility(GONE);
            } else {
                pageIndicator.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        //填充布局
        LayoutInflater.from(mContext).inflate(R.layout.layout_phone_call_view, this, true);
        vp_phone_call = (WrapContentHeightViewPager) findViewById(R.id.vp_phone_call);
        pageAdapter = new PageAdapter();
        vp_phone_call.setAdapter(pageAdapter);

        pageIndicator = (StickPageIndicator) findViewById(R.id.spi_vp_music);

        GradientDrawable shape = new GradientDrawable();
        //0：stands for the GradientDrawables’s shape is rectangle. 1：oval shape.
        shape.setShape(0);
        float radius = getResources().getDimensionPixelSize(R.dimen.music_card_radius);
        shape.setCornerRadius(radius);
        shape.setColor(getResources().getColor(R.color.vui_card_background_color));
        // A rounded rectangle in the card colour, with the corner radius taken from resources.
        setBackground(shape);

        onLinstener();
    }

    private void onLinstener() {
        vp_phone_call.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.verbose("pageIndex = " + position);
                // Keeps the indicator's position on the page the user has moved to.
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * viewpage内部的adaper
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reset first so that a null list yields zero pages.
            pageCount = 0;
            if (data != null) {
                //电话详情静态最多显示4个数据
                if (data.size() % count == 0) {
                    pageCount = data.size() / count;
                } else {
                    pageCount = data.size() / count + 1;
                }
                //最多5页
                if (pageCount > maxPage) {
                    pageCount = maxPage;
                }
            }

            LogUtils.debug("pageCount" + pageCount);
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ContactsView contactsView = new ContactsView(mContext);
            container.addView(contactsView);
            // Each page passes every contact from its start index (position times four) to the end
            // of the list, not just four of them; how many rows appear is up to ContactsView. A
            // page whose start index is at or past the end gets no data.
            switch (position) {
                case 0:
                    //data中的数量大于0时
                    if (data.size() > 0) {
                        contactsView.setContactsViewData(data.subList(0, data.size()));
                    }
                    break;
                case 1:
                    //data中的数量大于4时
                    if (data.size() > count) {
                        contactsView.setContactsViewData(data.subList(count, data.size()));
                    }
                    break;
                case 2:
                    if (data.size() > count * 2) {
                        contactsView.setContactsViewData(data.subList(count * 2, data.size()));
                    }
                    break;
                case 3:
                    if (data.size() > count * 3) {
                        contactsView.setContactsViewData(data.subList(count * 3, data.size()));
                    }
                    break;
                case 4:
                    if (data.size() > count * 4) {
                        contactsView.setContactsViewData(data.subList(count * 4, data.size()));
                    }
                    break;
            }
            return contactsView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager drop and re-create every page on notifyDataSetChanged, so new data
            // reaches pages that were already built.
            return POSITION_NONE;
        }
    }
}
