/*
 * Shows a paged grid of books, filtered by the propery and book type passed in the launching
 * intent, and opens a detail screen when a book is tapped. initView reads the extras, sets the
 * title for phone or tablet and starts the first load. getData fetches the current page, appends
 * it to list and hands the list to the adapter. Pull-to-refresh resets the page and the list, and
 * reaching the last visible item requests the next page. The page counter and the last-item
 * listener together hold the paging state, and the listener is removed once a page comes back
 * empty so no further loads fire.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.adapter.BookAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BookListActivity extends BaseActivity implements AdapterView
        .OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {
    PullToRefreshGridView bookGv;
    private BookAdapter bookAdapter;
    /**
     * Book type from the intent, sent with each request and forwarded to the detail screen.
     */
    private int type;
    private int propery;
    /**
     * Next page to request. It starts at 1 and advances only when a page returns items.
     */
    int page = 1;
    /**
     * Holds the fetched items across pages. Tablet padding placeholders are added and removed
     * again within a single response.
     */
    private List<ItemsBean> list = new ArrayList<>();
    private TextView titleTv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_book_list;
    }

    @Override
    protected void initView(View contentView) {
        bookGv = (PullToRefreshGridView) findViewById(R.id.book_gv);
        type = getIntent().getIntExtra("extra:book_type", TypeBean.TYPE_BOOK);
        propery = getIntent().getIntExtra("propery", 0);//1-精选
        // titleTv is assigned only on tablets, so it stays null on phones and is used only inside
        // tablet branches.
        if (isTabletDevice(mContext)) {
            findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            titleTv = (TextView) findViewById(R.id.title_name_tv);

        }
        // A propery outside 1 to 3 sets no title.
        switch (propery) {
            case 1:
                if (isTabletDevice(mContext)) {
                    titleTv.setText("精选列表");
                } else {
                    initLeftTv("", "精选列表", R.drawable.btn_back);
                }
                break;
            case 2:
                if (isTabletDevice(mContext)) {
                    titleTv.setText("最新列表");
                } else {
                    initLeftTv("", "最新列表", R.drawable.btn_back);
                }
                break;
            case 3:
                if (isTabletDevice(mContext)) {
                    titleTv.setText("最热列表");
                } else {
                    initLeftTv("", "最热列表", R.drawable.btn_back);
                }
                break;
        }

        bookAdapter = new BookAdapter(this);
        bookGv.setAdapter(bookAdapter);

        // Large landscape screens get extra row spacing; they also use five columns in getData.
        if (App.getInstance().isLandLarge()) {
            bookGv.getRefreshableView().setVerticalSpacing(AutoUtils.getPercentHeightSizeBigger(96));
        }
        bookGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Refresh restarts from page 1 with an empty list and re-attaches the last-item
                // listener, since an earlier empty page may have detached it.
                page = 1;
                list.clear();
                bookGv.setOnLastItemVisibleListener(BookListActivity.this);
                getData();
            }
        });
        bookGv.setOnLastItemVisibleListener(BookListActivity.this);
        bookGv.setOnItemClickListener(this);
        getData();
    }

    @Override
    protected boolean isNeedTitle() {
        return !isTabletDevice(mContext);
    }

    private void getData() {

        PortAPI.getbooks(this, 0, propery, "", 0, page, type, new DialogCallback<LzyResponse<CommonItemsBean>>(BookListActivity.this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> commonItemsBeanLzyResponse, Call call, Response response) {
                if (!CollectionUtil.isEmpty (commonItemsBeanLzyResponse.data.items)) {
                    // The page advances only after a non-empty page, so an empty or failed request
                    // leaves the same page to be asked for next time.
                    page++;
                    list.addAll(commonItemsBeanLzyResponse.data.items);
                    bookGv.setOnLastItemVisibleListener(BookListActivity.this);
                } else {
                    // An empty page ends paging by detaching the listener until the next refresh.
                    bookGv.setOnLastItemVisibleListener(null);
                }
                // On tablets, placeholder items with id -1 pad the last row so it fills all
                // columns: 4, or 5 on large landscape. For example, 11 items in 4 columns gives
                // 4-3=1 placeholder. When the size is an exact multiple, placeholderCount is 0 or
                // negative (8 items gives -4), so nothing is added.
                if (isTabletDevice(mContext) && !CollectionUtil.isEmpty(list)) {
                    int columns = 4;
                    if(App.getInstance().isLandLarge()){
                        columns=5;
                    }
                    int placeholderCount;
                    if(list.size()%columns>0){
                        placeholderCount=columns-(list.size()%columns);
                    }else{
                        placeholderCount=columns-list.size();
                    }

                    if (placeholderCount > 0) {
                        for (int i = 0; i < placeholderCount; i++) {
                            ItemsBean bean = new ItemsBean();
                            bean.id = -1;
                            list.add(bean);
                        }
                    }
                    bookAdapter.setDataSource(list);
                    // Removing the placeholders again leaves only fetched books in list, so the
                    // next page is appended after the last real item rather than after padding.
                    for (int i = 0; i < placeholderCount; i++) {
                        list.remove(list.size()-1);
                    }
                } else {
                    bookAdapter.setDataSource(list);
                }

                // When nothing has been fetched, the empty-state view is installed.
                if (CollectionUtil.isEmpty(list)) {
                    View emptyView = LayoutInflater.from(BookListActivity.this).inflate(R.layout.include_empty, null);
                    bookGv.setEmptyView(emptyView);
                }
                // Both the success and error paths end the refresh indicator.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ItemsBean itemsBean = (ItemsBean) adapterView.getItemAtPosition(position);
        // Placeholders carry id -1 and do nothing when tapped.
        if (itemsBean.id != -1) {
            Intent intent = null;
            // Tablets open LargeBookActivity and phones open BookDetailsActivity; both receive the
            // book id and type.
            if (isTabletDevice(mContext)) {
                intent = new Intent(mContext, LargeBookActivity.class);
            } else {
                intent = new Intent(mContext, BookDetailsActivity.class);
            }
            intent.putExtra("extra:book_id", itemsBean.id);
            intent.putExtra("extra:book_type", type);
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        getData();
    }
}
