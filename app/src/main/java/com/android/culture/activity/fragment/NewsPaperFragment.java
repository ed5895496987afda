/*
 * Fetches the newspaper category list from the server and shows it in one of two ways, chosen at
 * creation by App's isLandLarge flag: a ViewPager whose pages each hold up to ten papers, with
 * left and right arrows and an "n/total" counter, or a single GridView whose items open
 * NewsPaperListActivity. getData is the single load path for both modes. It shows the loading
 * dialog, parses the JSON "data" array into NewspaperBean items, ranks them through a fixed
 * name-to-type table and sorts them, then either rebuilds fragmentList or hands the list to
 * NewspaperAdapter. fragmentList, selectPosition and pageCount are shared by the arrows, the
 * page-change listener, the refresh handler and the inner pager adapter. Tagging the request lets
 * onDestroy cancel it.
 */
package com.android.culture.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.NewsPaperListActivity;
import com.android.culture.activity.fragment.newspaperTabFragment.NewsPaperTabFragment;
import com.android.culture.adapter.NewspaperAdapter;
import com.android.culture.bean.NewspaperBean;
import com.android.culture.constant.Urls;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperFragment extends LazyFragment {
    /**
     * The grid view and its adapter are set only in the non-isLandLarge mode, and the pager fields
     * below only in the other mode. Whichever pair a mode does not use stays null, which is why
     * onDestroy checks the pager adapter before using it.
     */
    private GridView newspaperGv;
    private NewspaperAdapter newspaperAdapter;
    private ProgressDialog dialog;
    private TextView selectTv, totalTv;
    private ViewPager newspaperVp;
    /**
     * Pages for the pager. TabFragmentPagerAdapter reads this list directly, so every change to it
     * must be followed by notifyDataSetChanged.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    /**
     * selectPosition is the 0-based pager index, displayed as selectPosition + 1. pageCount is the
     * page total from the last successful load and stays 0 until one succeeds.
     */
    int selectPosition = 0, pageCount;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_newspaper);
        // The layout mode is decided once here. The handlers set up in each branch only touch the
        // views of that branch.
        if (App.getInstance().isLandLarge()) {
            findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the first page. The labels are written here as well, although
                    // onPageSelected would also update them once the pager moves.
                    if (selectPosition > 0) {
                        selectPosition--;
                        selectTv.setText(selectPosition + 1 + "");
                        totalTv.setText("/" + pageCount);
                        newspaperVp.setCurrentItem(selectPosition);
                    }
                }
            });
            findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the last page (index pageCount - 1). The pageCount > 0 check ignores
                    // clicks before any data has loaded.
                    if (selectPosition + 1 != pageCount && pageCount > 0) {
                        selectPosition++;
                        selectTv.setText(selectPosition + 1 + "");
                        totalTv.setText("/" + pageCount);
                        newspaperVp.setCurrentItem(selectPosition);
                    }
                }
            });
            // These views are looked up after the arrow listeners are attached. That order works
            // because the listeners only read these fields when clicked, which happens after this
            // method has finished.
            selectTv = (TextView) findViewById(R.id.select_tv);
            totalTv = (TextView) findViewById(R.id.total_tv);
            newspaperVp = (ViewPager) findViewById(R.id.newspaper_vp);
            tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
            newspaperVp.setAdapter(tabFragmentPagerAdapter);
            // Fires for swipes as well as arrow clicks, so selectPosition stays in step with the
            // visible page whichever way the user moves.
            newspaperVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectPosition = position;
                    if (pageCount > 0) {
                        selectTv.setText(selectPosition + 1 + "");
                        totalTv.setText("/" + pageCount);
                    }
                }

            });
            findViewById(R.id.refresh_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old pages are cleared before the reload because onSuccess appends to
                    // fragmentList rather than replacing it. Without the clear, each refresh would
                    // add a second copy of every page.
                    selectPosition = 0;
                    fragmentList.clear();
                    tabFragmentPagerAdapter.notifyDataSetChanged();
                    getData();
                }
            });
        } else {
            newspaperGv = (GridView) findViewById(R.id.newspaper_gv);
            newspaperAdapter = new NewspaperAdapter(getActivity());
            newspaperGv.setAdapter(newspaperAdapter);
            newspaperGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    NewspaperBean bean = (NewspaperBean) adapterView.getItemAtPosition(position);
                    // The clicked paper's file_path becomes the get_pdflist query. The full URL
                    // and the paper name go to NewsPaperListActivity as extras.
                    String url = Urls.NEWSPAPER + "?action=get_pdflist&file_path=" + bean.file_path;
                    Intent intent = new Intent(getActivity(), NewsPaperListActivity.class);
                    intent.putExtra("extra:newspaper_list", url);
                    intent.putExtra("extra:newspaper_name", bean.name);
                    startActivity(intent);
                }
            });
            findViewById(R.id.refresh_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In grid mode a refresh only reloads; onSuccess then passes the new sorted
                    // list to the adapter.
                    getData();
                }
            });
        }
        // Both modes load once as soon as the view is created.
        getData();
    }


    /**
     * Asks the pager to refresh from fragmentList while the fragment is torn down, and cancels a
     * list request still running together with its loading dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabFragmentPagerAdapter != null) {
            tabFragmentPagerAdapter.notifyDataSetChanged();
        }
        OkGo.getInstance().cancelTag("get_poster_category");
        dismissDialog();
    }

    /**
     * 获取数据
     */
    private void getData() {
        showDialog();
        // The tag is the one onDestroy cancels. Because the cache key is a constant, every load
        // shares one cache entry under OkGo's DEFAULT cache mode.
        OkGo.get(Urls.NEWSPAPER + "?action=get_poster_category")
                .tag("get_poster_category")
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The dialog is dismissed first so that it closes even when parsing throws
                        // or the list turns out to be empty.
                        dismissDialog();
                        try {
                            JSONObject object = new JSONObject(s);
                            List<NewspaperBean> result = GsonUtil.parseList(
                                    object.getString("data"),
                                    new TypeToken<List<NewspaperBean>>() {
                                    }.getType());
                            // An empty result returns with no view update. After a pager refresh,
                            // which cleared fragmentList beforehand, this leaves the pager with no
                            // pages.
                            if (CollectionUtil.isEmpty(result)) {
                                return;
                            }
                            // Each loop gives the first paper with that exact name a fixed rank
                            // from 1 to 16 and then stops searching. Papers that match no name
                            // keep whatever type they were parsed with.
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("人民日报")) {
                                    newspaperBean.type = 1;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("中国教育报")) {
                                    newspaperBean.type = 2;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("中国旅游报")) {
                                    newspaperBean.type = 3;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("福建日报")) {
                                    newspaperBean.type = 4;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("东南快报")) {
                                    newspaperBean.type = 5;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("厦门日报")) {
                                    newspaperBean.type = 6;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("闽南日报")) {
                                    newspaperBean.type = 7;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("东南商报")) {
                                    newspaperBean.type = 8;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("中国体育报")) {
                                    newspaperBean.type = 9;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("新华每日电讯")) {
                                    newspaperBean.type = 10;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("中国国防报")) {
                                    newspaperBean.type = 11;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("农民日报")) {
                                    newspaperBean.type = 12;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("解放军报")) {
                                    newspaperBean.type = 13;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("解放日报")) {
                                    newspaperBean.type = 14;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("农民日报")) {
                                    newspaperBean.type = 15;
                                    break;
                                }
                            }
                            for (NewspaperBean newspaperBean : result) {
                                if (newspaperBean.name.equals("文汇报")) {
                                    newspaperBean.type = 16;
                                    break;
                                }
                            }
                            // Sorts in ascending order of type. Collections.sort is stable, so
                            // papers sharing a type keep the order the server sent them in.
                            Collections.sort(result, new Comparator<NewspaperBean>() {
                                @Override
                                public int compare(NewspaperBean a, NewspaperBean b) {
                                    int one = a.type;
                                    int two = b.type;
                                    return one > two ? 1 : (one == two ? 0 : -1);
                                }
                            });
                            if (App.getInstance().isLandLarge()) {
                                // Ten papers per page, rounded up. Math.round alone rounds down
                                // when the remainder is under 5, so one page is added back. For
                                // example, 23 papers give round(2.3) = 2, plus 1 = 3 pages; 27
                                // give round(2.7) = 3 pages; 25 give round(2.5) = 3 pages. The
                                // empty check above keeps pageCount at 1 or more here.
                                pageCount = Math.round(result.size() / 10f);
                                if (result != null && result.size() % 10 != 0) {
                                    if (result.size() % 10 < 5) {
                                        pageCount = pageCount + 1;
                                    }
                                }
                                // Every page except the last takes exactly pageSize items, and the
                                // last takes whatever remains. For example, 23 papers make 3
                                // pages, sliced as 0-10, 10-20 and 20-23. With 20 papers,
                                // round(2.0) gives 2 pages of ten each.
                                int fromIndex = 0;
                                int pageSize = 10;
                                for (int i = 0; i < pageCount; i++) {
                                    // The subList range is copied into an ArrayList because
                                    // putParcelableArrayList accepts only an ArrayList.
                                    ArrayList<NewspaperBean> currentList = new ArrayList<NewspaperBean>();
                                    if (i == pageCount - 1) {
                                        currentList.addAll(result.subList(fromIndex, result.size()));
                                    } else {
                                        currentList.addAll(result.subList(fromIndex, fromIndex + pageSize));
                                        fromIndex += pageSize;
                                    }
                                    NewsPaperTabFragment tabFragment = new NewsPaperTabFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("extra:newspaper_list", currentList);
                                    tabFragment.setArguments(bundle);
                                    fragmentList.add(tabFragment);
                                }
                                // Labels are 1-based: pager index 0 shows as "1/pageCount".
                                if (pageCount > 0) {
                                    selectTv.setText(selectPosition + 1 + "");
                                } else {
                                    selectTv.setText(selectPosition + "");
                                }
                                totalTv.setText("/" + pageCount);
                                // The adapter is notified only after the list is filled, so the
                                // pager builds all the new pages. It then moves to selectPosition,
                                // which is 0 after a refresh.
                                tabFragmentPagerAdapter.notifyDataSetChanged();
                                newspaperVp.setCurrentItem(selectPosition);
                            } else {
                                // Grid mode shows the whole sorted list and scrolls back to the
                                // top, so the new data is seen from its first item.
                                newspaperAdapter.setDataSource(result);
                                newspaperGv.smoothScrollToPositionFromTop(0, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the dialog is closed. Views, counters and fragmentList are left as
                        // they were.
                        super.onError(call, response, e);
                        dismissDialog();
                    }
                });
    }

    /**
     * The dialog is built once and reused. Each show inflates fresh content holding a frame
     * animation, and showing is skipped while the dialog is already visible.
     */
    void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity(), R.style.loading_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if (dialog != null && !dialog.isShowing()) {
            View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog, null, false);
            ImageView progressIv = (ImageView) progressView.findViewById(R.id.loadingIv);
            progressIv.setBackgroundResource(R.drawable.frame);
            final AnimationDrawable animation = (AnimationDrawable) progressIv.getBackground();
            // Started through post so the animation runs only after the image view has been
            // attached.
            progressIv.post(new Runnable() {
                public void run() {
                    animation.start();
                }
            });
            dialog.setIndeterminate(true);
            dialog.show();
            // setContentView comes after show because ProgressDialog installs its own layout the
            // first time it is shown, which would replace any view set earlier.
            dialog.setContentView(progressView);
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so it can be called on
     * every path, including onDestroy and both request callbacks.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class, so it reads the enclosing fragmentList directly. getItem returns the
     * prebuilt page fragments rather than creating new ones.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentList.get(index);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        // A refresh fills fragmentList with new fragments. Each fragment has its own id, and a
        // page whose fragment has left the list is dropped, so the new pages are shown.
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragmentList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // indexOf compares with Fragment.equals, which is identity, so only the exact fragment
            // instances now in the list keep a position.
            int index = fragmentList.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
