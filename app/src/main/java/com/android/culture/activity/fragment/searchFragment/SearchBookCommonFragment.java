/*
 * Lists books in a pull-to-refresh grid, loading them page by page from PortAPI.getbooks with a
 * search filter received over EventBus. A FilterEven of type SEARCH, a pull-down or reaching the
 * last item calls getData, which appends the returned page to list and advances page. The search
 * event and the pull-down first reset list and page. On tablets the data handed to the adapter is
 * padded with id -1 placeholders, which onItemClick ignores. The EventBus registration made when
 * the lazy view is created is undone when that view is destroyed.
 */
package com.android.culture.activity.fragment.searchFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.LargeBookActivity;
import com.android.culture.adapter.BookAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.FilterEven;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图书页
 */
public class SearchBookCommonFragment extends LazyFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshGridView bookGv;
    private BookAdapter bookAdapter;
    /**
     * Holds every real book loaded so far across pages. Placeholders sit in it only briefly, while
     * the adapter is fed.
     */
    private List<ItemsBean> list = new ArrayList<>();
    /**
     * Next page to request. It advances only after a non-empty page arrives.
     */
    private int page = 1;
    private int channelId;
    private String filter = "";
    /**
     * Book type from the arguments, sent to the API and forwarded to the detail screen.
     */
    private int type;
    private View emView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_book_common);
        EventBus.getDefault().register(this);

        type = getArguments().getInt("extra:book_type");
        bookGv = (PullToRefreshGridView) findViewById(R.id.book_gv);
        bookAdapter = new BookAdapter(getActivity());
        bookGv.setAdapter(bookAdapter);
        bookGv.setOnRefreshListener(this);
        bookGv.setOnItemClickListener(this);
        // Nothing is fetched here. getData is reached only from a search event, a pull-down, or
        // the last-item listener, and getData and onRefresh are what set that listener.
        emView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);
    }

    private void getData() {
        PortAPI.getbooks(this, channelId, 0, filter, 0, page, type, new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> commonItemsBeanLzyResponse, Call call, Response response) {
                // A non-empty page enables loading when the user scrolls to the end. An empty page
                // removes the listener, so reaching the end stops requesting past the last page.
                if (!CollectionUtil.isEmpty(commonItemsBeanLzyResponse.data.items)) {
                    page++;
                    list.addAll(commonItemsBeanLzyResponse.data.items);
                    bookGv.setOnLastItemVisibleListener(SearchBookCommonFragment.this);
                } else {
                    bookGv.setOnLastItemVisibleListener(null);
                }
                // On a tablet with items, list is padded with id -1 entries up to a multiple of
                // mod (4, or 5 when isLandLarge) and handed to the adapter. The same number of
                // entries is then trimmed off, so the next page appends to real items only.
                if (isTabletDevice(getActivity()) && !CollectionUtil.isEmpty(list)) {
                    int mod = 4;
                    if (App.getInstance().isLandLarge()) {
                        // 大屏
                        mod = 5;
                    }
                    int placeholderCount = 0;
                    // Example with mod 4: 6 items gives placeholderCount = 2 and the adapter sees 8,
                    // and 3 items gives placeholderCount = 1. When the size is already a non-zero
                    // multiple, such as 8, placeholderCount = 4 - 8 = -4 and nothing is added.
                    if (list.size() % mod > 0) {
                        placeholderCount = mod - (list.size() % mod);
                    } else {
                        placeholderCount = mod - list.size();
                    }
                    if (placeholderCount > 0) {
                        for (int i = 0; i < placeholderCount; i++) {
                            ItemsBean itemsBean = new ItemsBean();
                            itemsBean.id = -1;
                            list.add(itemsBean);
                        }
                    }
                    bookAdapter.setDataSource(list);
                    // With a negative placeholderCount this loop does not run, matching the add
                    // loop above.
                    for (int k = 0; k < placeholderCount; k++) {
                        list.remove(list.size() - 1);
                    }
                } else {
                    bookAdapter.setDataSource(list);
                }


                // The empty view is shown only when no real item is loaded. Otherwise it is taken
                // out of the grid.
                if (CollectionUtil.isEmpty(list)) {
                    bookGv.setEmptyView(emView);
                } else {
                    bookGv.removeView(emView);
                }
                bookGv.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Ends the refresh state on failure, as onSuccess does on success.
                bookGv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
        // Placeholder cells carry id -1 and open nothing. Real books go to LargeBookActivity on a
        // tablet or to BookDetailsActivity on a phone.
        if (itemsBean.id != -1) {
            Intent intent = null;
            if (isTabletDevice(getActivity())) {
                intent = new Intent(getActivity(), LargeBookActivity.class);
            } else {
                intent = new Intent(getActivity(), BookDetailsActivity.class);
            }
            intent.putExtra("extra:book_id", itemsBean.id);
            intent.putExtra("extra:book_type", type);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven filterEven) {
        // Other event types are ignored. A search restarts at page 1 with an empty list and the
        // new filter.
        if (filterEven.type == TypeBean.SEARCH) {
            this.filter = filterEven.filter;
            list.clear();
            page = 1;
            getData();
        }
    }

    @Override
    public void onLastItemVisible() {
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        page = 1;
        list.clear();
        // The last-item listener is re-enabled because an earlier empty page may have removed it.
        bookGv.setOnLastItemVisibleListener(this);
        getData();
    }
}
