/*
 * Shows one video item's details, an episode strip and a recommendation list, and plays the
 * episodes. initView registers on EventBus, wires the views, reads the id from the intent extra
 * "extra:culture_id" (0 if absent) and calls getData. The getData callback fills the texts, starts
 * the first episode and attaches the episode adapter. Episode clicks and VideoEven events both
 * change playingPosition, which tracks the episode playing, and events also move the player's
 * bottom bar. The favorite and share buttons depend on mItemBean, which is set only by a getData
 * response carrying data, so they do nothing until then.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.adapter.NewsAdapter;
import com.android.culture.adapter.RecAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.InfoBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.VideoEven;
import com.android.culture.jcvideoplayer.JCVideoPlayer;
import com.android.culture.jcvideoplayer.JCVideoPlayerStandard;
import com.android.culture.utils.SharedPreferencesUtil;
import com.bumptech.glide.Glide;
import com.android.culture.utils.StatusBarUtil;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.TimeUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.codeboy.android.aligntextview.AlignTextView;

import okhttp3.Call;
import okhttp3.Response;

import org.byteam.superadapter.OnItemClickListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandCultureDetailsActivity extends BaseActivity {
    JCVideoPlayerStandard videoplayer;
    TextView titleTv;
    TextView timePlayTv;
    TextView dateTv;
    ImageView favoriteIv;
    RecyclerView anthologyGv;
    AlignTextView descTv;
    private RecAdapter anthologyAdapter;
    private NewsAdapter recommendAdapter;
    /**
     * Backing list for anthologyAdapter; getData fills it in place, so the adapter keeps the same
     * list reference.
     */
    private List<ItemsBean> anthologyBeanList = new ArrayList<>();
    private ListView recommendLv;
    private int videoId;
    /**
     * Stays null until getData returns data; the favorite and share actions check it first.
     */
    private InfoBean mItemBean;
    /**
     * Width in pixels of the episode strip, cached on the first read that returns a non-zero
     * value.
     */
    private int stripWidth;
    /**
     * Index in anthologyBeanList of the episode playing; a click on this index does nothing, and
     * an event of type 0 advances it.
     */
    private int playingPosition = 0;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_land_land_culture_details;
    }

    @Override
    protected void initView(View contentView) {
        // Registered here and unregistered in onDestroy, so videoSetting receives events for the
        // whole life of the screen.
        EventBus.getDefault().register(this);
        videoplayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        titleTv = (TextView) findViewById(R.id.title_video_tv);
        timePlayTv = (TextView) findViewById(R.id.time_play_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        favoriteIv = (ImageView) findViewById(R.id.favorite_iv);
        anthologyGv = (RecyclerView) findViewById(R.id.anthology_gv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        anthologyGv.setLayoutManager(layoutManager);
        descTv = (AlignTextView) findViewById(R.id.desc_tv);
        findViewById(R.id.finish_tv).setOnClickListener(this);
        findViewById(R.id.favorite_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        // Phones get a black status bar; tablets keep the default.
        if (!isTabletDevice(mContext)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        }
        videoId = getIntent().getIntExtra("extra:culture_id", 0);
        recommendLv = (ListView) findViewById(R.id.recommend_lv);
        recommendAdapter = new NewsAdapter(this);
        recommendLv.setAdapter(recommendAdapter);
        recommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ItemsBean itemsBean = (ItemsBean) adapterView.getItemAtPosition(i);
                // Recommendation items with type 2 open the image detail screen; every other type
                // opens the plain detail screen, both keyed by the item id.
                if (itemsBean.type == 2) {
                    Intent intent = new Intent(mContext, NewsDetailsImageActivity.class);
                    intent.putExtra("extra:news_id", itemsBean.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                    intent.putExtra("extra:news_id", itemsBean.id);
                    startActivity(intent);
                }
            }
        });
        anthologyAdapter = new RecAdapter(this, anthologyBeanList, R.layout.item_anthology_list);
        anthologyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, final int position) {
                if (position != playingPosition) {
                    // stripWidth is read lazily because the width is 0 before layout; while it
                    // stays 0, no scroll happens.
                    if (stripWidth == 0) {
                        stripWidth = anthologyGv.getWidth();
                    }
                    if (stripWidth > 0) {
                        // The scroll is skipped on API levels up to GINGERBREAD_MR1, where
                        // View.getX is not available.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // Scrolls so the tapped item's centre lands at the strip's centre,
                            // with pivotX at its default of half the view width. Example:
                            // stripWidth 800, item x 600 and pivotX 50 give 600 - 400 + 50 = 250
                            // px, moving the item's centre from 650 to 400.
                            anthologyGv.smoothScrollBy((int) (view.getX() - stripWidth / 2 + view.getPivotX()), 0);
                        }
                    }
                    playingPosition = position;
                    final ItemsBean itemsBean = anthologyBeanList.get(position);
                    // Marks the new episode in the strip, then points the player at its url and
                    // cover and starts it.
                    anthologyAdapter.setSelect(itemsBean);
                    videoplayer.setUp(itemsBean.url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                    Glide.with(mContext).load(itemsBean.imgurl).into(videoplayer.thumbImageView);
                    videoplayer.startVideo();
                    // Reports the play of this sub-item to the server; the success handler is
                    // empty, so the result does not change the screen.
                    PortAPI.addstatistics("addstatistics", videoId, itemsBean.subid, 4, new DialogCallback<LzyResponse<Object>>(mContext, false) {

                        @Override
                        public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {

                        }
                    });
                }
            }
        });

        getData();
        videoplayer.setFocusable(true);
        videoplayer.setFocusableInTouchMode(true);
        videoplayer.requestFocus();
    }

    private void getData() {
        PortAPI.getmemoryforpad(this, videoId, new DialogCallback<LzyResponse<InfoBean>>(this) {

            @Override
            public void onSuccess(LzyResponse<InfoBean> videoInfoBeanLzyResponse, Call call, Response response) {
                // Null data leaves every view and mItemBean unchanged.
                if (videoInfoBeanLzyResponse.data != null) {
                    mItemBean = videoInfoBeanLzyResponse.data;

                    // Picks the favorite icon from the stored flag; this path uses the phone-size
                    // drawables on every device.
                    if (mItemBean.isstore) {
                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                    } else {
                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_black_n));

                    }
                    //加载视频封面图
                    Glide.with(mContext).load(videoInfoBeanLzyResponse.data.imgurl).into(videoplayer.thumbImageView);
                    titleTv.setText(videoInfoBeanLzyResponse.data.title);
                    timePlayTv.setText(videoInfoBeanLzyResponse.data.playcount + "次播放");
                    dateTv.setText(TimeUtils.milliseconds2String(videoInfoBeanLzyResponse.data.date));
                    descTv.setText(videoInfoBeanLzyResponse.data.abstracts);
                    // Playback and the episode strip are set up only when the episode list is
                    // non-empty; otherwise the player gets no url and the strip stays without an
                    // adapter.
                    if (!CollectionUtil.isEmpty(videoInfoBeanLzyResponse.data.video.items)) {
                        videoplayer.setUp(videoInfoBeanLzyResponse.data.video.items.get(0).url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                        Glide.with(mContext).load(videoInfoBeanLzyResponse.data.video.items.get(0).imgurl).into(videoplayer.thumbImageView);
                        videoplayer.startVideo();//开始播放
                        anthologyBeanList.clear();
                        anthologyBeanList.addAll(videoInfoBeanLzyResponse.data.video.items);
                        // The adapter is attached only after the list is filled and the first item
                        // is marked. The strip therefore opens with episode 0 highlighted,
                        // matching the playingPosition reset below.
                        anthologyBeanList.get(0).isSelect = true;
                        anthologyGv.setAdapter(anthologyAdapter);
                    }
                    // The recommendation list is refreshed whether or not episodes were found.
                    recommendAdapter.setDataSource(videoInfoBeanLzyResponse.data.items);

                    // Puts the player's bottom bar in its normal layout, the same one videoSetting
                    // applies for event type 1.
                    RelativeLayout.LayoutParams nor = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    videoplayer.layoutBottom.setPadding(0, 0, 0, AutoUtils.getPercentHeightSize(10));
                    videoplayer.layoutBottom.setLayoutParams(nor);
                    // Resets the index to match the episode 0 started above.
                    playingPosition = 0;

                }
            }
        });
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // When the player reports true it has handled the back press itself, and the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all playback whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_tv:
                finish();
                break;
            case R.id.favorite_iv:
                // No stored token means the user is not logged in, so the favorite button opens
                // the login screen instead.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (mItemBean != null) {
                        // Sends 0 when the item is already stored and 1 when it is not. The flag
                        // and icon change only in the success callback, so a failed request leaves
                        // both as they were.
                        if (mItemBean.isstore) {
                            PortAPI.opstore("opstore", 4, videoId, 0, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {

                                @Override
                                public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                    mItemBean.isstore = false;
                                    // Unlike getData, this path picks larger drawables on tablets.
                                    if (isTabletDevice(mContext)) {
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                                    } else {
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_black_n));
                                    }
                                }
                            });
                        } else {
                            PortAPI.opstore("opstore", 4, videoId, 1, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {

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
            case R.id.share_iv:
                if (mItemBean != null) {
                    Intent intent = new Intent(this, ShareActivity.class);
                    // Passes the share_info of the loaded details on to ShareActivity.
                    intent.putExtra("extra:share_item", mItemBean.share_info);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoSetting(VideoEven videoEven) {
        // Event types: 2 moves the bottom bar up with a large bottom padding, 1 restores the
        // normal padding, and 0 moves to the next episode.
        switch (videoEven.type) {
            case 2:
                RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                full.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoplayer.layoutBottom.setPadding(0, 0, 0, AutoUtils.getPercentHeightSize(400));
                // Each case builds fresh params aligned to the parent bottom, so only the padding
                // differs between them.
                videoplayer.layoutBottom.setLayoutParams(full);
                break;
            case 1:
                RelativeLayout.LayoutParams nor = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoplayer.layoutBottom.setPadding(0, 0, 0, AutoUtils.getPercentHeightSize(10));
                videoplayer.layoutBottom.setLayoutParams(nor);
                break;
            case 0:
                // Wraps after the last episode: with 3 episodes and playingPosition at 2, it
                // becomes -1 and then 0.
                if (playingPosition + 1 == anthologyBeanList.size()) {
                    playingPosition = -1;
                }
                playingPosition++;
                // Selects and starts the next episode in the strip. Unlike a click, this reloads
                // no cover image and sends no statistics, and it resets the bottom bar to normal.
                final ItemsBean itemsBean = anthologyBeanList.get(playingPosition);
                anthologyAdapter.setSelect(itemsBean);
                videoplayer.setUp(itemsBean.url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                videoplayer.startVideo();
                RelativeLayout.LayoutParams nora = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nora.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoplayer.layoutBottom.setPadding(0, 0, 0, AutoUtils.getPercentHeightSize(10));
                videoplayer.layoutBottom.setLayoutParams(nora);
                break;
        }
    }
}
