/*
 * Lists the user's favorites from PortAPI.getstores a page at a time and opens the matching detail
 * screen when a row is tapped. initView only wires the list; the first load comes from onResume,
 * which resets page and the list so each return to the screen starts fresh. Each non-empty reply
 * bumps page and appends to the list, while an empty one detaches the end-of-list listener until
 * the next resume attaches it again. The activity itself serves as both the item-click and the
 * last-item listener.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.culture.R;
import com.android.culture.adapter.FavoriteAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyFavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

    PullToRefreshListView favoriteLv;
    private FavoriteAdapter favoriteAdapter;
    private List<ItemsBean> list = new ArrayList<>();
    private int page = 1;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("", "我的收藏", R.drawable.btn_back);
        favoriteLv = (PullToRefreshListView) findViewById(R.id.favorite_lv);
        favoriteAdapter = new FavoriteAdapter(this);
        // Pull gestures are off; further pages load only through onLastItemVisible.
        favoriteLv.setMode(PullToRefreshBase.Mode.DISABLED);
        favoriteLv.setAdapter(favoriteAdapter);
        favoriteLv.setOnLastItemVisibleListener(this);
        favoriteLv.setOnItemClickListener(this);
    }

    /**
     * Every resume reloads from page 1 on an empty list, with the end-of-list listener set again.
     * Without the reset, returning from a detail screen would append to the old rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        list.clear();
        favoriteLv.setOnLastItemVisibleListener(this);
        getData();
    }

    private void getData() {
        PortAPI.getstores(this, page, new DialogCallback<LzyResponse<List<ItemsBean>>>(this) {
            @Override
            public void onSuccess(LzyResponse<List<ItemsBean>> listLzyResponse, Call call, Response response) {
                // Any non-empty reply moves the cursor on: after two non-empty replies following a
                // resume, page is 3 and the list holds the rows of both pages.
                if (!CollectionUtil.isEmpty(listLzyResponse.data)) {
                    page++;
                    list.addAll(listLzyResponse.data);
                } else {
                    favoriteLv.setOnLastItemVisibleListener(null);
                }
                // Runs on an empty reply too, so after a resume whose first page is empty the
                // adapter is handed the cleared list.
                favoriteAdapter.setDataSource(list);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ItemsBean item = (ItemsBean) adapterView.getItemAtPosition(position);
        // A row whose ctype matches none of the cases is ignored and the tap does nothing.
        switch (item.ctype) {
            case TypeBean.TYPE_CONSULT:
                // intent is declared inside this case but stays in scope for the later cases, each
                // of which assigns it before use.
                Intent intent;
                // News items with type 2 open the image-style detail screen; every other news type
                // opens the plain article screen, both keyed by aid.
                if (item.type == 2) {
                    intent = new Intent(this, NewsDetailsImageActivity.class);
                    intent.putExtra("extra:news_id", item.aid);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, NewsDetailsActivity.class);
                    intent.putExtra("extra:news_id", item.aid);
                    startActivity(intent);
                }
                break;
            case TypeBean.TYPE_BOOK:
            // Books and periodicals share one detail screen and the same extra key.
            case TypeBean.TYPE_PERIODICAL:
                intent = new Intent(this, BookDetailsActivity.class);
                intent.putExtra("extra:book_id", item.aid);
                startActivity(intent);
                break;
            case TypeBean.TYPE_VIDEO:
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra("extra:video_id", item.aid);
                startActivity(intent);
                break;
            case TypeBean.TYPE_CULTURE:
                intent = new Intent(this, CultureDetailsActivity.class);
                intent.putExtra("extra:culture_id", item.aid);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onLastItemVisible() {
        getData();
    }
}
