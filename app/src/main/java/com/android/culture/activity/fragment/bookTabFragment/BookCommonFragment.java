/*
 * Shows a paged, pull-to-refresh grid of books for one channel and book type, both read from the
 * fragment arguments. Each request to PortAPI.getbooks uses the shared page counter and filter
 * text. A successful response appends the items to the shared list and hands that list to the
 * adapter, and it turns the load-more listener on or off. Pull-to-refresh and FilterEven events
 * reset the list and the page counter before reloading. Tapping a real book opens its details
 * screen.
 */
package com.android.culture.activity.fragment.bookTabFragment;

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
import com.android.culture.activity.MainActivity;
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

public class BookCommonFragment extends LazyFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshGridView bookGv;
    private BookAdapter bookAdapter;
    /**
     * Holds the real items of every page loaded so far. Tablet placeholders are added only while
     * the adapter is being given the list, then removed again.
     */
    private List<ItemsBean> list = new ArrayList<>();
    /**
     * Number of the next page to request. It starts at 1 and goes up only after a page comes back
     * with items.
     */
    private int page = 1;
    /**
     * Search text sent with each request. On phones it comes from the host's search field; later
     * it comes from FilterEven events.
     */
    private String filter = "";
    private int channelId;
    private int type;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_book_common);
        // Registered when the view is created and unregistered in onDestroyViewLazy, so events
        // reach the fragment only while its view exists.
        EventBus.getDefault().register(this);
        if (!isTabletDevice(getActivity())) {
            // On phones the host activity is cast to MainActivity, so any other host would throw
            // ClassCastException here.
            if (((MainActivity) getActivity()).bookFragment != null) {
                filter = ((MainActivity) getActivity()).bookFragment.searchEt.getText().toString().trim();
            }
        }
        // Both values come from the arguments Bundle; with no arguments set, getArguments()
        // returns null and this line throws.
        channelId = getArguments().getInt("intent_id");
        type = getArguments().getInt("extra:book_type");
        bookGv = (PullToRefreshGridView) findViewById(R.id.book_gv);
        bookAdapter = new BookAdapter(getActivity());
        bookGv.setAdapter(bookAdapter);
        bookGv.setOnRefreshListener(this);
        bookGv.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        // Callbacks use bookGv, bookAdapter and list, so getData must not run before
        // onCreateViewLazy has set them up.
        PortAPI.getbooks(this, channelId, 0, filter, 0, page, type, new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> commonItemsBeanLzyResponse, Call call, Response response) {
                // An empty page detaches the load-more listener so that reaching the end stops
                // firing requests. onRefresh attaches it again.
                if (!CollectionUtil.isEmpty(commonItemsBeanLzyResponse.data.items)) {
                    page++;
                    list.addAll(commonItemsBeanLzyResponse.data.items);
                    bookGv.setOnLastItemVisibleListener(BookCommonFragment.this);
                } else {
                    bookGv.setOnLastItemVisibleListener(null);

                }
                // On tablets the last row is padded with id -1 placeholders to fill it: 4 columns,
                // or 5 when isLandLarge. Example: 6 items with 4 columns gives remainder = 2, so 2
                // placeholders are added (8 cells). 8 items gives remainder = 0 and num = -4, so
                // none are added.
                if (isTabletDevice(getActivity()) && !CollectionUtil.isEmpty(list)) {
                    int divisor = 4;
                    if (App.getInstance().isLandLarge()) {
                        divisor = 5;
                    }
                    int remainder = list.size() % divisor;
                    int num;
                    if (remainder > 0) {
                        num = divisor - remainder;
                    } else {
                        num = divisor - list.size();
                    }
                    if (num > 0) {
                        for (int j = 0; j < num; j++) {
                            ItemsBean placeholder = new ItemsBean();
                            placeholder.id = -1;
                            list.add(placeholder);
                        }
                    }
                    bookAdapter.setDataSource(list);
                    // Removes the same num placeholders just added; when num is zero or less,
                    // nothing is removed. This keeps the next page appending directly after the
                    // real items.
                    for (int j = 0; j < num; j++) {
                        list.remove(list.size() - 1);
                    }
                } else {
                    bookAdapter.setDataSource(list);
                }

                View emView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);
                if (CollectionUtil.isEmpty(list)) {
                    bookGv.setEmptyView(emView);
                } else {
                    bookGv.removeView(emView);
                }
                // Called on both success and error so the pull-to-refresh indicator always stops.
                bookGv.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                bookGv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemsBean item = (ItemsBean) parent.getItemAtPosition(position);
        // Placeholder cells have id -1 and ignore taps.
        if (item.id != -1) {
            Intent intent;
            // Tablets open LargeBookActivity and phones open BookDetailsActivity; both get the
            // book id and this fragment's type.
            if (isTabletDevice(getActivity())) {
                intent = new Intent(getActivity(), LargeBookActivity.class);
            } else {
                intent = new Intent(getActivity(), BookDetailsActivity.class);
            }
            intent.putExtra("extra:book_id", item.id);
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
    public void onupdateData(FilterEven event) {
        // Only book-type filter events apply. Clearing the list and resetting page to 1 makes the
        // new results replace the old ones instead of being appended.
        if (event.type == TypeBean.TYPE_BOOK) {
            filter = event.filter;
            list.clear();
            page = 1;
            getData();
        }
    }

    @Override
    public void onLastItemVisible() {
        // Requests the page number held in page, which was advanced by the previous successful
        // load.
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        page = 1;
        list.clear();
        // Reattaches the load-more listener that an earlier empty page may have removed.
        bookGv.setOnLastItemVisibleListener(BookCommonFragment.this);
        getData();
    }

}
