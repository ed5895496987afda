/*
 * Plays one video and its episodes, with recommendations below, and reloads everything in place
 * when a recommendation is picked. initView wires the views, reads the video id from the starting
 * intent and calls getData. The getData response fills the text views, the favorite icon, the
 * episode strip and the recommendations, then starts the first episode. Tablets get a GridView of
 * recommendations and phones a CustomListView, so each instance sets up only one of those two view
 * and adapter pairs. Episode clicks and EventBus VideoEven events both move playingPosition and
 * restart the player between the EventBus registration in initView and the unregistration in
 * onDestroy.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.adapter.RecAdapter;
import com.android.culture.adapter.RecommendAdapter;
import com.android.culture.adapter.VideoAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.InfoBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.VideoEven;
import com.android.culture.jcvideoplayer.JCVideoPlayer;
import com.android.culture.jcvideoplayer.JCVideoPlayerStandard;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.widget.CustomListView;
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

public class VideoActivity extends BaseActivity {

    JCVideoPlayerStandard videoplayer;
    private CustomListView recommendLv;
    private RecommendAdapter recommendAdapter;
    private VideoAdapter largeRecommendAdapter;
    private GridView recommendGv;
    TextView titleTv;
    TextView timePlayTv;
    TextView dateTv;
    AlignTextView descTv;
    /**
     * Id sent to getvideoinfo, opstore and addstatistics. It is 0 when the intent has no extra and
     * is replaced whenever a recommendation is clicked.
     */
    private int videoId;
    private RecAdapter anthologyAdapter;
    /**
     * Episodes of the current video, handed to anthologyAdapter at construction; this class only
     * clears and refills it and never reassigns the field.
     */
    private List<ItemsBean> anthologyBeanList = new ArrayList<>();
    ImageView favoriteIv;
    RecyclerView anthologyGv;
    /**
     * Index in anthologyBeanList of the episode now playing. It is reset to 0 on every load with
     * data, blocks clicks on the current episode and is the base for picking the next one.
     */
    private int playingPosition = 0;

    /**
     * Null until the first getvideoinfo response carrying data; favorite and share clicks do
     * nothing before then.
     */
    private InfoBean mItemBean;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_video;
    }
    /**
     * Width of the episode strip in pixels, read on the first episode click that sees a non-zero
     * width. While the strip is unmeasured it stays 0, and the scroll is skipped and retried on
     * the next click.
     */
    private int stripWidth;

    @Override
    protected void initView(View contentView) {
        // Paired with the unregister in onDestroy so videoSetting receives VideoEven events only
        // while this activity exists.
        EventBus.getDefault().register(this);
        videoplayer = findViewById(R.id.videoplayer);
        titleTv =  findViewById(R.id.title_video_tv);
        timePlayTv = findViewById(R.id.time_play_tv);
         dateTv = findViewById(R.id.date_tv);
         favoriteIv =  findViewById(R.id.favorite_iv);
         anthologyGv = findViewById(R.id.anthology_gv);
        // Episodes scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
         anthologyGv.setLayoutManager(layoutManager);

         descTv = findViewById(R.id.desc_tv);
         findViewById(R.id.finish_tv).setOnClickListener(this);
         favoriteIv.setOnClickListener(this);
         findViewById(R.id.share_iv).setOnClickListener(this);
        // Phones get a black status bar; tablets keep whatever the theme sets.
        if(!isTabletDevice(mContext)){
            StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
        }
         videoId = getIntent().getIntExtra("extra:video_id",0);
        if(isTabletDevice(this)){
            recommendGv = findViewById(R.id.recommend_gv);
            largeRecommendAdapter = new VideoAdapter(this);
            if(App.getInstance().isLandLarge()){
                largeRecommendAdapter.setDetails(true);
            }
            recommendGv.setAdapter(largeRecommendAdapter);
            recommendGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                    // Picking a recommendation reuses this activity. The id is swapped, the old
                    // episodes are dropped, and getData reloads the page and starts the new
                    // video's first episode.
                    ItemsBean itemAtPosition = (ItemsBean) adapterView.getItemAtPosition(i);
                    videoId = itemAtPosition.id;
                    anthologyBeanList.clear();
                    getData();
                }
            });
        }else{
            recommendLv = findViewById(R.id.recommend_lv);
            recommendAdapter = new RecommendAdapter(this);
            recommendLv.setAdapter(recommendAdapter);
            recommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                    ItemsBean itemAtPosition = (ItemsBean) adapterView.getItemAtPosition(i);
                    videoId = itemAtPosition.id;
                    anthologyBeanList.clear();
                    getData();
                }
            });
        }
        anthologyAdapter = new RecAdapter(this,anthologyBeanList,R.layout.item_anthology_list);
        anthologyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // A click on the episode already playing does nothing.
                if(position!=playingPosition){


                    if(stripWidth==0){
                        stripWidth = anthologyGv.getWidth();
                    }
                    // scroll so the clicked episode ends up near the middle of the list
                    if(stripWidth > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        // Scroll by the item's pivot point minus the strip's centre so the clicked
                        // item lands mid-strip. With the default pivot at the item's centre, strip
                        // width 1000, item x 700 and pivotX 60 give 700 - 500 + 60 = 260 pixels,
                        // moving the item centre from 760 to 500. getX needs API 11, hence the
                        // version test.
                        anthologyGv.smoothScrollBy((int) (itemView.getX() - stripWidth/2 + itemView.getPivotX()), 0);
                    }


                    ItemsBean itemAtPosition =  anthologyBeanList.get(position);
                    // Selection, player source, thumbnail and playback all switch to the clicked
                    // episode before playingPosition is updated.
                    anthologyAdapter.setSelect(itemAtPosition);
                    videoplayer.setUp(itemAtPosition.url,JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                    Glide.with(mContext).load(itemAtPosition.imgurl).into(videoplayer.thumbImageView);
                    videoplayer.startVideo();

                    // Recorded so a later "next" event advances from the clicked episode rather
                    // than the previous one.
                    playingPosition = position;
                    // Reports the play with the video id, the episode's subid and type 4; the
                    // success handler is empty, so the result does not affect the screen.
                    PortAPI.addstatistics("addstatistics", videoId, itemAtPosition.subid, 4, new DialogCallback<LzyResponse<Object>>(mContext, false) {
                        @Override
                        public void onSuccess(LzyResponse <Object> objectLzyResponse, Call call, Response response) {
                        }
                    });
                }
            }
        });
        // Runs after both adapters exist, because the response handler writes into them.
        getData();
        videoplayer.setFocusable(true);
        videoplayer.setFocusableInTouchMode(true);
        videoplayer.requestFocus();

    }

    /**
     * Fetches details for videoId and rebuilds the whole screen from the response. It is called
     * once from initView and again after each recommendation click.
     */
    private void getData() {
        PortAPI.getvideoinfo(this, videoId, new DialogCallback<LzyResponse<InfoBean>>(this) {
            @Override
            public void onSuccess(LzyResponse <InfoBean> videoInfoBeanLzyResponse, Call call, Response response) {
                // A response without data leaves the views and playingPosition untouched.
                if(videoInfoBeanLzyResponse.data!=null){
                    mItemBean = videoInfoBeanLzyResponse.data;
                    // The icon reflects the server's stored flag, using the large variant on
                    // tablets.
                    if(mItemBean.isstore){
                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(isTabletDevice(mContext) ? R.mipmap.lager_ic_favorite_p : R.mipmap.ic_favorite_p));
                    }else{
                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(isTabletDevice(mContext) ? R.mipmap.large_ic_favorite_black_n : R.mipmap.ic_favorite_black_n));
                    }
                    Glide.with(mContext).load(videoInfoBeanLzyResponse.data.imgurl).into(videoplayer.thumbImageView);
                    titleTv.setText(videoInfoBeanLzyResponse.data.title);
                    timePlayTv.setText(videoInfoBeanLzyResponse.data.playcount+"次播放");
                    dateTv.setText(TimeUtils.milliseconds2String(videoInfoBeanLzyResponse.data.date));
                    descTv.setText(videoInfoBeanLzyResponse.data.abstracts);
                    // With no items the player, thumbnail and episode strip keep whatever the
                    // previous video set.
                    if(!CollectionUtil.isEmpty(videoInfoBeanLzyResponse.data.items)){
                        videoplayer.setUp(videoInfoBeanLzyResponse.data.items.get(0).url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                        Glide.with(mContext).load(videoInfoBeanLzyResponse.data.items.get(0).imgurl).into(videoplayer.thumbImageView);
                        videoplayer.startVideo();
                        anthologyBeanList.clear();
                        anthologyBeanList.addAll(videoInfoBeanLzyResponse.data.items);
                        // The first episode is marked selected before the adapter is attached, so
                        // the strip first draws with it highlighted.
                        anthologyBeanList.get(0).isSelect = true;
                        anthologyGv.setAdapter(anthologyAdapter);
                    }
                    if(!CollectionUtil.isEmpty(videoInfoBeanLzyResponse.data.rec)){
                        // Uses the same isTabletDevice test as initView, so the adapter written
                        // here is the one that was created.
                        if(isTabletDevice(mContext)){
                            largeRecommendAdapter.setDataSource(videoInfoBeanLzyResponse.data.rec);
                        }else{
                            recommendAdapter.setDataSource(videoInfoBeanLzyResponse.data.rec);
                        }

                    }

                    // Pins the player's bottom bar to the bottom with the 10 percent-height
                    // padding also used by VideoEven type 1.
                    RelativeLayout.LayoutParams nor = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    videoplayer.layoutBottom.setPadding(0,0,0,AutoUtils.getPercentHeightSize(10));
                    videoplayer.layoutBottom.setLayoutParams(nor);
                    // Episode 0 was started above, so the index is reset to match it.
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
        // When the player consumes back, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Every player is released when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.favorite_iv:
                // Without a saved token the user is sent to LoginActivity instead.
                String token = SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN);
                if(TextUtils.isEmpty(token)){
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                }else{
                    if(mItemBean!=null){
                        // opstore gets 0 when the video is already stored and 1 otherwise. The
                        // isstore flag and the icon flip only in the success handler, so a failed
                        // request leaves both unchanged.
                        if(mItemBean.isstore){
                            PortAPI.opstore("opstore", 4, videoId, 0, new DialogCallback<LzyResponse<Map<String,Object>>>(mContext) {
                                @Override
                                public void onSuccess(LzyResponse <Map<String, Object>> mapLzyResponse, Call
                                        call, Response response) {
                                    mItemBean.isstore = false;
                                    if(isTabletDevice(mContext)){
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                                    }else{
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_black_n));
                                    }
                                }
                            });
                        }else{
                            PortAPI.opstore("opstore", 4, videoId, 1, new DialogCallback<LzyResponse<Map<String,Object>>>(mContext) {
                                @Override
                                public void onSuccess(LzyResponse <Map<String, Object>> mapLzyResponse, Call
                                        call, Response response) {
                                    mItemBean.isstore = true;
                                    if(isTabletDevice(mContext)){
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lager_ic_favorite_p));
                                    }else{
                                        favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                                    }
                                }
                            });
                        }
                    }
                }

                break;
            case R.id.finish_tv:
                finish();
                break;
            case R.id.share_iv:
                // Sharing passes the loaded share_info under "extra:share_item" and does nothing
                // before details have arrived.
                if(mItemBean!=null){
                    Intent intent = new Intent(this,ShareActivity.class);
                    intent.putExtra("extra:share_item",mItemBean.share_info);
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
    public void videoSetting(VideoEven event) {
        // Type 0 moves to the next episode. Types 1 and 2 only re-pin the player's bottom bar,
        // with padding sizes 10 and 400 respectively.
        switch (event.type){
            case 0:
                // With no episodes there is nothing to play next.
                if (anthologyBeanList.isEmpty()) {
                    break;
                }
                // Wraps after the last episode. With 3 episodes and playingPosition 2, it becomes
                // -1, then 0 after the increment.
                if(playingPosition+1==anthologyBeanList.size()){
                    playingPosition = -1;
                }
                playingPosition++;
                ItemsBean itemAtPosition =  anthologyBeanList.get(playingPosition);
                anthologyAdapter.setSelect(itemAtPosition);
                videoplayer.setUp(itemAtPosition.url,JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                // Unlike an episode click, this path does not reload the thumbnail, scroll the
                // strip or send statistics.
                videoplayer.startVideo();
                RelativeLayout.LayoutParams nora = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nora.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoplayer.layoutBottom.setPadding(0,0,0,AutoUtils.getPercentHeightSize(10));
                videoplayer.layoutBottom.setLayoutParams(nora);
                break;
            case 1:
                RelativeLayout.LayoutParams nor = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoplayer.layoutBottom.setPadding(0,0,0,AutoUtils.getPercentHeightSize(10));
                videoplayer.layoutBottom.setLayoutParams(nor);
                break;
            case 2:
                RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                full.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoplayer.layoutBottom.setPadding(0,0,0,AutoUtils.getPercentHeightSize(400));
                videoplayer.layoutBottom.setLayoutParams(full);
                break;
        }
    }
}
