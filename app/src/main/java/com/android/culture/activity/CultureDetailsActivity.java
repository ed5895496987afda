/*
 * Shows one culture entry, fetched by the id passed in the launching intent. initView binds the
 * views, wires the click handlers and then calls getData. The success callback of getData stores
 * the response in mItemBean, fills the title, short title, abstract and both images, and feeds the
 * related items into the recommendation list. mItemBean is state shared with the video cover,
 * favorite and share handlers, which send or open nothing until data has arrived. Back presses and
 * pausing go through JCVideoPlayer so the player is handled before the screen leaves.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.adapter.NewsAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.InfoBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.jcvideoplayer.JCVideoPlayer;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.widget.CustomListView;
import com.bumptech.glide.Glide;
import com.wangmq.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CultureDetailsActivity extends BaseActivity {
    /**
     * Read from the extra:culture_id intent extra in initView, defaulting to 0 when the extra is
     * absent, and passed unchanged to both getmemory and opstore.
     */
    private int cultureId;
    private NewsAdapter newsAdapter;

    /**
     * Backing list for newsAdapter; getData appends the response items here and then sets it as
     * the data source even when nothing was added.
     */
    private List<ItemsBean> list = new ArrayList<ItemsBean>();

    ImageView favoriteIv;
    ImageView pictureIv;
    TextView titleInfoTv;
    TextView nameTv;
    TextView descTv;
    ImageView videoplayer;
    ImageView subIv;
    CustomListView recommendLv;

    /**
     * Last loaded detail, null until getData succeeds with data; its isstore flag decides which
     * favorite request the next tap sends.
     */
    private InfoBean mItemBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_culture_details;
    }

    @Override
    protected void initView(View contentView) {
        cultureId = getIntent().getIntExtra("extra:culture_id", 0);
        favoriteIv = (ImageView) findViewById(R.id.favorite_iv);
        pictureIv = (ImageView) findViewById(R.id.picture_iv);
        titleInfoTv = (TextView) findViewById(R.id.title_info_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        descTv = (TextView) findViewById(R.id.desc_tv);
        videoplayer = (ImageView) findViewById(R.id.videoplayer);
        subIv = (ImageView) findViewById(R.id.sub_iv);
        recommendLv = (CustomListView) findViewById(R.id.recommend_lv);

        newsAdapter = new NewsAdapter(CultureDetailsActivity.this);
        recommendLv.setAdapter(newsAdapter);
        recommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter as ItemsBean; type picks the screen: 1 opens
                // NewsDetailsActivity, 2 NewsDetailsImageActivity and 5 VideoActivity, each given
                // the item id, while any other type is ignored.
                ItemsBean itemBean = (ItemsBean) parent.getItemAtPosition(position);
                switch (itemBean.type) {
                    case 1:
                        Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                        intent.putExtra("extra:news_id", itemBean.id);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent imageNewsIntent = new Intent(mContext, NewsDetailsImageActivity.class);
                        imageNewsIntent.putExtra("extra:news_id", itemBean.id);
                        startActivity(imageNewsIntent);
                        break;
                    case 5:
                        Intent videoIntent = new Intent(mContext, VideoActivity.class);
                        videoIntent.putExtra("extra:video_id", itemBean.id);
                        startActivity(videoIntent);
                        break;
                }
            }
        });

        // Giving sv_layout focus up front keeps initial focus off its child views such as the
        // recommendation list.
        findViewById(R.id.sv_layout).setFocusable(true);
        findViewById(R.id.sv_layout).setFocusableInTouchMode(true);
        findViewById(R.id.sv_layout).requestFocus();
        findViewById(R.id.videoplayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mItemBean is assigned only by a successful getData response that carries data;
                // until then the cover opens nothing.
                if (mItemBean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, VideoActivity.class);
                // The video opened is the one nested in the loaded detail, identified by video.id,
                // not by cultureId.
                intent.putExtra("extra:video_id", mItemBean.video.id);
                startActivity(intent);
            }
        });

        // All three go to this activity's onClick, which dispatches on view id.
        findViewById(R.id.favorite_iv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);
        findViewById(R.id.finish_iv).setOnClickListener(this);

        // Called last, after every listener is in place, and only once per creation of the
        // activity.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Only onSuccess is overridden here, so a failed request leaves mItemBean null and the
        // views as laid out.
        PortAPI.getmemory(CultureDetailsActivity.this, cultureId, new DialogCallback<LzyResponse<InfoBean>>(CultureDetailsActivity.this) {
            @Override
            public void onSuccess(LzyResponse<InfoBean> infoBeanLzyResponse, Call call, Response response) {
                if (infoBeanLzyResponse.data != null) {
                    mItemBean = infoBeanLzyResponse.data;
                    if (mItemBean.isstore) {
                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                    } else {
                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_white_n));
                    }
                    titleInfoTv.setText(infoBeanLzyResponse.data.title);
                    nameTv.setText(infoBeanLzyResponse.data.shorttitle);
                    // A null or empty abstract hides the description view instead of leaving an
                    // empty block.
                    if (TextUtils.isEmpty(infoBeanLzyResponse.data.abstracts)) {
                        descTv.setVisibility(View.GONE);
                    } else {
                        descTv.setVisibility(View.VISIBLE);
                        descTv.setText(infoBeanLzyResponse.data.abstracts);
                    }
                    Glide.with(mContext).load(infoBeanLzyResponse.data.imgurl).into(pictureIv);
                    Glide.with(mContext).load(infoBeanLzyResponse.data.video.imgurl).into(subIv);
                }

                //相关信息
                if (infoBeanLzyResponse.data != null && !CollectionUtil.isEmpty(infoBeanLzyResponse.data.items)) {
                    list.addAll(infoBeanLzyResponse.data.items);
                    findViewById(R.id.related_information_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.related_information_layout).setVisibility(View.GONE);
                }
                newsAdapter.setDataSource(list);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true the press is consumed by the player and the activity stays
        // open; only otherwise does default back handling run.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every video when the screen loses the foreground keeps playback from
        // continuing behind other activities.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.favorite_iv: //收藏
                // An empty stored token is treated as not logged in, so the tap opens
                // LoginActivity and sends no request.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Without a loaded mItemBean the current store state is unknown, so the tap
                    // does nothing.
                    if (mItemBean != null) {
                        if (mItemBean.isstore) {
                            // Already stored: the request goes out with 0 as its last argument,
                            // and only its success callback clears isstore and swaps the icon,
                            // choosing the tablet or phone drawable via isTabletDevice.
                            PortAPI.opstore("opstore", 5, cultureId, 0, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                                @Override
                                public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                    mItemBean.isstore = false;
                                    if (isTabletDevice(mContext)) {
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                                    } else {
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_white_n));
                                    }
                                }
                            });
                        } else {
                            // Not stored: same request with 1 as the last argument; success sets
                            // isstore, so the next tap sends the 0 variant.
                            PortAPI.opstore("opstore", 5, cultureId, 1, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                                @Override
                                public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                    mItemBean.isstore = true;
                                    if (isTabletDevice(mContext)) {
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lager_ic_favorite_p));
                                    } else {
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.finish_iv:
                finish();
                break;
            case R.id.share_tv:
                // Sharing needs the loaded share_info, so before data arrives the tap is ignored.
                if (mItemBean == null) {
                    break;
                }
                Intent intent = new Intent(CultureDetailsActivity.this, ShareActivity.class);
                intent.putExtra("extra:share_item", mItemBean.share_info);
                startActivity(intent);
                break;
        }
    }
}
