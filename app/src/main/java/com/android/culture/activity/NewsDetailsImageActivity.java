/*
 * Shows one news item as a swipeable gallery of images, each with its own title and description,
 * and lets the user favorite or share it. initView wires up the views and listeners and attaches
 * the shared pagerAdapter, then calls getData. getData fills imageBeanList and mItemBean from the
 * response. The adapter, the page listener and the tablet arrow buttons all read imageBeanList,
 * and the listener and arrows share selectPosition as the current page. Favorite taps call
 * PortAPI.opstore, and on success they flip mItemBean.isstore and swap the icon.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ImageBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.SharedPreferencesUtil;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.wangmq.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新闻详情 图片新闻详情
 */

public class NewsDetailsImageActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView titleTv;
    private TextView indexTv;   //图片索引
    private TextView countTv;   //图片数量
    private TextView contentTv; //图片描述内容

    /**
     * Starts empty, so the pager shows no pages until getData's response adds images and notifies
     * the adapter.
     */
    private List<ImageBean> imageBeanList = new ArrayList<>();
    /**
     * Index of the page on screen, kept in step with the ViewPager so the tablet arrows know where
     * to move from.
     */
    private int selectPosition;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_news_details_image;
    }

    ImageView favoriteIv;
    private ItemsBean mItemBean;
    private int newsId;

    @Override
    protected void initView(View contentView) {
        newsId = getIntent().getIntExtra("extra:news_id", 0);
        favoriteIv = (ImageView) findViewById(R.id.favorite_iv);
        viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                // The index label holds only "n/", with the total kept separately in countTv;
                // position 2 shows "3/" beside a count such as "7".
                indexTv.setText((position + 1) + "/");
                // Positions come from the adapter, whose count is imageBeanList.size(), so
                // get(position) stays in range once the list is non-empty.
                if (!CollectionUtil.isEmpty(imageBeanList)) {
                    contentTv.setText(imageBeanList.get(position).desc);
                    titleTv.setText(imageBeanList.get(position).title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached while the list is still empty, so getCount returns 0 until
        // notifyDataSetChanged runs in getData's callback.
        viewPager.setAdapter(pagerAdapter);
        titleTv = (TextView) findViewById(R.id.heading_tv);
        indexTv = (TextView) findViewById(R.id.index_tv);
        countTv = (TextView) findViewById(R.id.count_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        // Only tablets get arrow buttons, and each click moves one page within 0 to size-1; with 3
        // images, right at index 2 and left at index 0 do nothing.
        if (isTabletDevice(mContext)) {
            findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectPosition > 0) {
                        selectPosition--;
                        viewPager.setCurrentItem(selectPosition);
                    }
                }
            });
            findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectPosition < imageBeanList.size() - 1) {
                        selectPosition++;
                        viewPager.setCurrentItem(selectPosition);
                    }
                }
            });
        }
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.favorite_iv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);

        getData();
    }

    private void getData() {
        // Level is 1 on tablets and 0 on phones, and it is passed to getnew with the news id taken
        // from the intent (0 if the extra is missing).
        int level = 0;
        if (isTabletDevice(mContext))
            level = 1;
        PortAPI.getnew(this, newsId, level, new DialogCallback<LzyResponse<ItemsBean>>(this) {

            @Override
            public void onSuccess(LzyResponse<ItemsBean> itemsBeanLzyResponse, Call call, Response response) {
                // mItemBean is kept even when there are no images, so favorite and share still
                // work. The favorite icon below is only set when images exist. With null data
                // nothing changes.
                mItemBean = itemsBeanLzyResponse.data;
                if (mItemBean != null && !CollectionUtil.isEmpty(itemsBeanLzyResponse.data.images)) {
                    imageBeanList.addAll(itemsBeanLzyResponse.data.images);
                    // The first image's title, description and "1/" label are set here directly,
                    // because this callback is where the list becomes usable for page 0.
                    titleTv.setText(imageBeanList.get(0).title);
                    contentTv.setText(imageBeanList.get(0).desc);
                    indexTv.setText("1/");
                    countTv.setText(imageBeanList.size() + "");
                    // A stored item gets the filled favorite icon and an unstored one the outline
                    // icon; tablets use the large drawables in both cases.
                    if (itemsBeanLzyResponse.data.isstore) {
                        if (isTabletDevice(mContext))
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lager_ic_favorite_p));
                        else
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                    } else {
                        if (isTabletDevice(mContext))
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                        else
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_white_n));
                    }
                }
                // Runs even when nothing was added, so the pager then keeps a count of 0.
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    /**
     * One page per image: instantiateItem returns the inflated view as the page key, which is why
     * isViewFromObject can compare by identity. Pages are added to and removed from the viewPager
     * field itself.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(View container, int position) {
            View view = View.inflate(NewsDetailsImageActivity.this, R.layout.item_viewpager, null);
            PhotoView imageIv = (PhotoView) view.findViewById(R.id.image_iv);
            // Glide loads the image URL into a PhotoView, so the picture arrives after the page is
            // already in place.
            Glide.with(mContext)
                    .load(imageBeanList.get(position).url)
                    .into(imageIv);
            viewPager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            viewPager.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageBeanList.size();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.favorite_iv:
                // Favoriting needs a saved token; a missing or empty one opens LoginActivity and
                // sends no request.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Until getData delivers an item, mItemBean is null and a favorite tap after login
                // does nothing.
                if (mItemBean != null) {
                    // Sends 0 when the item is stored and 1 when it is not; only a successful
                    // response flips isstore and the icon, so a failed call leaves both unchanged.
                    if (mItemBean.isstore)
                        PortAPI.opstore("opstore", 1, newsId, 0, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {

                            @Override
                            public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                mItemBean.isstore = false;
                                if (isTabletDevice(mContext))
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                                else
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_white_n));
                            }
                        });
                    else
                        PortAPI.opstore("opstore", 1, newsId, 1, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {

                            @Override
                            public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                mItemBean.isstore = true;
                                if (isTabletDevice(mContext))
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lager_ic_favorite_p));
                                else
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                            }
                        });
                }
                break;
            case R.id.share_tv:
                // Sharing hands the item's share_info to ShareActivity, so it is skipped until the
                // item has loaded.
                if (mItemBean == null)
                    break;
                Intent intent = new Intent(NewsDetailsImageActivity.this, ShareActivity.class);
                intent.putExtra("extra:share_item", mItemBean.share_info);
                startActivity(intent);
                break;
        }
    }
}
