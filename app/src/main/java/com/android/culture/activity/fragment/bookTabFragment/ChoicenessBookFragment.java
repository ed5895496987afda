/*
 * Shows a book home page for one book type: an image banner above three grids of selected, latest
 * and hot books, all filled from one getbooks request. onCreateViewLazy wires the views, reads the
 * type from the arguments and, on phones, the search text from the host activity, then calls
 * getData. Pull-to-refresh clears the three lists and calls getData again. The response callback
 * rebuilds the banner from the slides, appends each section to its list, pads it with id -1
 * placeholders on tablets, and hands the list to that grid's adapter. Taps on grid cells and
 * banner slides open a book screen (the tablet or phone variant), and the three "more" links open
 * the list screen for one section.
 */
package com.android.culture.activity.fragment.bookTabFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.BookListActivity;
import com.android.culture.activity.LargeBookActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.adapter.BookAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.BannerBean;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.FilterEven;
import com.bumptech.glide.Glide;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Banner plus three book grids (selections, news, hots), all filled from a single request.
 */
public class ChoicenessBookFragment extends LazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * One grid per section, each with its own adapter below; all three share this fragment as
     * their item-click listener.
     */
    GridView choicenessGv;
    GridView latestGv;
    GridView hotGv;
    private BookAdapter choicenessAdapter;
    private BookAdapter latestAdapter;
    private BookAdapter hotAdapter;
    Banner banner;
    private PullToRefreshScrollView pullSv;
    private int type;
    /**
     * Last non-empty slide list from the server. The banner click handler indexes into it, so it
     * must stay in the same order as the images handed to the banner.
     */
    private List<BannerBean> slides = new ArrayList<>();

    /**
     * Image loader handed to the banner: the banner passes each entry of its images list, here a
     * slide's imgsrc string, and Glide loads it into the given view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Sent as the page argument of every request; only the refresh handler changes it, setting it
     * back to 1.
     */
    int page = 1;

    /**
     * Empty unless a phone host already has search text; it is sent unchanged with every request.
     */
    private String filter = "";
    /**
     * Section lists that onSuccess appends to and then passes to the matching adapter. The same
     * list objects are reused across requests and are emptied only by the refresh handler.
     */
    private List<ItemsBean> selectionsList = new ArrayList<>();
    private List<ItemsBean> newsList = new ArrayList<>();
    private List<ItemsBean> hotsList = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_choiceness_book);
        // Registration is undone in onDestroyViewLazy, so events are only delivered while the view
        // exists.
        EventBus.getDefault().register(this);
        banner = (Banner) findViewById(R.id.banner);
        choicenessGv = (GridView) findViewById(R.id.choiceness_gv);
        latestGv = (GridView) findViewById(R.id.latest_gv);
        hotGv = (GridView) findViewById(R.id.hot_gv);
        // The arguments must be set before the view is created. The type is forwarded in every
        // grid-click and "more" intent, but not in the banner intent.
        type = getArguments().getInt("extra:book_type");
        // On phones the cast requires the host to be MainActivity. Tablets skip this and keep the
        // empty filter.
        if (!isTabletDevice(getActivity())) {
            if (((MainActivity) getActivity()).bookFragment != null) {
                filter = ((MainActivity) getActivity()).bookFragment.searchEt.getText().toString().trim();
            }
        }
        // The left and right arrow views are only wired on tablets.
        if (isTabletDevice(getActivity())) {
            findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tablet-only arrows step the banner's pager back or forward by one page.
                    banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() - 1);
                }
            });
            findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 1);


                }
            });
        }
        pullSv = (PullToRefreshScrollView) findViewById(R.id.pull_sv);
        pullSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // onSuccess appends to these lists, so they are cleared before a refresh to avoid
                // duplicates.
                page = 1;
                selectionsList.clear();
                newsList.clear();
                hotsList.clear();
                getData();
            }
        });
        // Each adapter starts empty; getData fills it once the response arrives.
        choicenessAdapter = new BookAdapter(getActivity());
        choicenessGv.setAdapter(choicenessAdapter);
        choicenessGv.setOnItemClickListener(this);
        latestAdapter = new BookAdapter(getActivity());
        latestGv.setAdapter(latestAdapter);
        latestGv.setOnItemClickListener(this);
        hotAdapter = new BookAdapter(getActivity());
        hotGv.setAdapter(hotAdapter);
        hotGv.setOnItemClickListener(this);
        banner = (Banner) findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is treated as one-based: position 1 maps to slides[0]. Only
                // slides of type 2 or 3 open a book, and only the book id is passed.
                BannerBean bannerBean = slides.get(position - 1);
                if (bannerBean.type == 2 || bannerBean.type == 3) {
                    Intent intent;
                    if (isTabletDevice(getActivity())) {
                        intent = new Intent(getActivity(), LargeBookActivity.class);
                    } else {
                        intent = new Intent(getActivity(), BookDetailsActivity.class);
                    }
                    intent.putExtra("extra:book_id", bannerBean.id);
                    startActivity(intent);
                }
            }
        });
        // Makes the banner at the top of the scroll view focusable and gives it focus once the
        // layout is built.
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        // All three "more" links go to the shared onClick, which tells them apart by view id.
        findViewById(R.id.more_choiceness_tv).setOnClickListener(this);
        findViewById(R.id.more_latest_tv).setOnClickListener(this);
        findViewById(R.id.more_hot_tv).setOnClickListener(this);
        // The first load runs as soon as the view is built; later loads come only from
        // pull-to-refresh.
        getData();
    }

    /**
     * Sends one request for the banner and all three sections, using the current filter, page and
     * type. The callback updates every part of the screen in turn and then ends the pull
     * indicator.
     */
    private void getData() {
        // The server is asked for rows matching the grid's column count: 3 on phones and on
        // isLandLarge tablets, 4 on other tablets. The padding below uses the same counts.
        int matrixWidth = 3;
        if (isTabletDevice(getActivity())) {
            if (App.getInstance().isLandLarge()) {
                matrixWidth = 3;
            } else {
                matrixWidth = 4;
            }
        }
        // The channel id is always 0 here, so the request is not tied to one category.
        PortAPI.getbooks(this, 0, 0, filter, matrixWidth, page, type, new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> booksResponse, Call call, Response response) {
                // slides is replaced only when the response has slides. images and titles are
                // built in slide order, so a banner position maps back to the same slide.
                if (!CollectionUtil.isEmpty(booksResponse.data.slides)) {
                    // If the response has no slides, the earlier slides list is kept, so banner
                    // clicks still resolve against it.
                    slides = booksResponse.data.slides;
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (BannerBean slidesBean : booksResponse.data.slides) {
                        images.add(slidesBean.imgsrc);
                        titles.add(slidesBean.title);
                    }
                    // Images and titles are set before start() so the banner builds its pages from
                    // the new lists.
                    banner.setImages(images);
                    banner.setBannerTitles(titles);
                    //设置banner样式
                    banner.setBannerStyle(Banner.CIRCLE_INDICATOR_TITLE);
                    banner.start();
                    // On isLandLarge tablets the banner itself is hidden while its surrounding
                    // layout is shown.
                    if (isTabletDevice(getApplicationContext())) {
                        if (App.getInstance().isLandLarge()) {
                            banner.setGone();
                        }
                        findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no slides, isLandLarge tablets keep the banner area's space
                    // (INVISIBLE). Other tablets collapse it (GONE).
                    if (isTabletDevice(getActivity())) {
                        if (App.getInstance().isLandLarge()) {
                            findViewById(R.id.banner_layout).setVisibility(View.INVISIBLE);
                        } else {
                            findViewById(R.id.banner_layout).setVisibility(View.GONE);
                        }
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }
                // On tablets each section is padded with id -1 placeholders up to a full row: 3
                // columns for isLandLarge, 4 otherwise. Example: 7 items with 4 columns gives 1
                // placeholder (8 cells). 3 items with 3 columns gives num = 0, so none are added.
                // Phones get no padding.
                if (!CollectionUtil.isEmpty(booksResponse.data.selections)) {
                    // The placeholders stay in these lists; only the refresh handler clears them.
                    selectionsList.addAll(booksResponse.data.selections);
                    if (isTabletDevice(getActivity())) {
                        if (App.getInstance().isLandLarge()) {
                            //三列
                            int remainder = selectionsList.size() % 3;
                            int num;
                            if (remainder > 0) {
                                num = 3 - remainder;
                            } else {
                                // Reached only when the size is a multiple of 3, so num is 3 minus
                                // at least 3. Example: 6 items gives num = -3, and nothing is
                                // added.
                                num = 3 - selectionsList.size();
                            }
                            if (num > 0) {
                                for (int j = 0; j < num; j++) {
                                    ItemsBean placeholder = new ItemsBean();
                                    placeholder.id = -1;
                                    selectionsList.add(placeholder);
                                }
                            }
                        } else {
                            //四列
                            int remainder = selectionsList.size() % 4;
                            int num;
                            if (remainder > 0) {
                                num = 4 - remainder;
                            } else {
                                // Same case for four columns. Example: 8 items gives num = -4, so
                                // a full list gets no placeholder.
                                num = 4 - selectionsList.size();
                            }
                            if (num > 0) {
                                for (int j = 0; j < num; j++) {
                                    ItemsBean placeholder = new ItemsBean();
                                    placeholder.id = -1;
                                    selectionsList.add(placeholder);
                                }
                            }
                        }
                    }
                }
                // Called even when the section came back empty, so the grid shows whatever the
                // list currently holds.
                choicenessAdapter.setDataSource(selectionsList);
                // Same padding rule as selections, applied to the news section.
                if (!CollectionUtil.isEmpty(booksResponse.data.news)) {
                    newsList.addAll(booksResponse.data.news);
                    if (isTabletDevice(getActivity())) {
                        if (App.getInstance().isLandLarge()) {
                            //三列
                            int remainder = newsList.size() % 3;
                            int num;
                            if (remainder > 0) {
                                num = 3 - remainder;
                            } else {
                                num = 3 - newsList.size();
                            }
                            if (num > 0) {
                                for (int j = 0; j < num; j++) {
                                    ItemsBean placeholder = new ItemsBean();
                                    placeholder.id = -1;
                                    newsList.add(placeholder);
                                }
                            }
                        } else {
                            // Four-column tablet layout: 5 news items gives remainder 1 and num 3,
                            // so 3 placeholders fill the row to 8 cells.
                            int remainder = newsList.size() % 4;
                            int num;
                            if (remainder > 0) {
                                num = 4 - remainder;
                            } else {
                                num = 4 - newsList.size();
                            }
                            if (num > 0) {
                                for (int j = 0; j < num; j++) {
                                    ItemsBean placeholder = new ItemsBean();
                                    placeholder.id = -1;
                                    newsList.add(placeholder);
                                }
                            }
                        }
                    }
                }
                // Set even when no news came back, so the grid keeps showing what newsList already
                // holds.
                latestAdapter.setDataSource(newsList);

                // Same padding rule as selections, applied to the hots section.
                if (!CollectionUtil.isEmpty(booksResponse.data.hots)) {
                    hotsList.addAll(booksResponse.data.hots);
                    if (isTabletDevice(getActivity())) {
                        if (App.getInstance().isLandLarge()) {
                            //三列
                            int remainder = hotsList.size() % 3;
                            int num;
                            if (remainder > 0) {
                                num = 3 - remainder;
                            } else {
                                num = 3 - hotsList.size();
                            }
                            if (num > 0) {
                                for (int j = 0; j < num; j++) {
                                    ItemsBean placeholder = new ItemsBean();
                                    placeholder.id = -1;
                                    hotsList.add(placeholder);
                                }
                            }
                        } else {
                            // Four-column case for hots: 2 items gives remainder 2 and num 2,
                            // padding the row to 4 cells.
                            int remainder = hotsList.size() % 4;
                            int num;
                            if (remainder > 0) {
                                num = 4 - remainder;
                            } else {
                                num = 4 - hotsList.size();
                            }
                            if (num > 0) {
                                for (int j = 0; j < num; j++) {
                                    ItemsBean placeholder = new ItemsBean();
                                    placeholder.id = -1;
                                    hotsList.add(placeholder);
                                }
                            }
                        }
                    }
                }
                // Set even when no hots came back, matching the other two sections.
                hotAdapter.setDataSource(hotsList);
                // Runs only after all three adapters have their data, so the pull indicator stops
                // once the whole screen is updated.
                pullSv.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The pull indicator is stopped on failure as well, so it does not keep spinning.
                pullSv.onRefreshComplete();
            }
        });
    }


    /**
     * Shared by the three grids. parent is the grid that was tapped, so the item comes from that
     * grid's own adapter, placeholders included.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemsBean item = (ItemsBean) parent.getItemAtPosition(position);
        // Placeholder cells carry id -1 and open nothing.
        if (item.id != -1) {
            Intent intent;
            // Tablets open LargeBookActivity and phones open BookDetailsActivity; the banner click
            // makes the same choice.
            if (isTabletDevice(getActivity())) {
                intent = new Intent(getActivity(), LargeBookActivity.class);
            } else {
                intent = new Intent(getActivity(), BookDetailsActivity.class);
            }
            // Both the book id and the book type go to the details screen, so it can open the book
            // with the same type as this page.
            intent.putExtra("extra:book_id", item.id);
            intent.putExtra("extra:book_type", type);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Auto-play follows the fragment's visibility: it starts here and stops in onFragmentStopLazy.
     * Both use the banner field that onCreateViewLazy assigns.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        //开始轮播
        banner.startAutoPlay();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        //结束轮播
        banner.stopAutoPlay();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case builds the same BookListActivity intent and differs only in the "propery"
        // value.
        switch (view.getId()) {
            // The "propery" value selects the section in the list screen: 1 for selections, 2 for
            // news (latest), 3 for hots.
            case R.id.more_choiceness_tv:
                intent = new Intent(getActivity(), BookListActivity.class);
                intent.putExtra("extra:book_type", type);
                intent.putExtra("propery", 1);
                startActivity(intent);
                break;
            case R.id.more_hot_tv:
                intent = new Intent(getActivity(), BookListActivity.class);
                intent.putExtra("extra:book_type", type);
                intent.putExtra("propery", 3);
                startActivity(intent);
                break;
            case R.id.more_latest_tv:
                intent = new Intent(getActivity(), BookListActivity.class);
                intent.putExtra("extra:book_type", type);
                intent.putExtra("propery", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only logs that the host is being destroyed. Cleanup of the event bus happens earlier, in
     * onDestroyViewLazy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven event) {
    }
}
