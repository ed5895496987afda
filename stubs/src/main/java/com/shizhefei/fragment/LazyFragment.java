// Stand-in for the shizhefei ViewPagerIndicator library's LazyFragment, written from the app's uses.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment that builds its real view only once the user can see it. In a ViewPager (which marks
 * off-screen pages not visible to the user) the view starts as an empty frame, or the preview
 * layout, and {@link #onCreateViewLazy} runs on the first {@code setUserVisibleHint(true)};
 * otherwise (e.g. tabs switched with hide/show) it runs at once. Then:
 * onFragmentStartLazy/onFragmentStopLazy whenever the fragment starts being seen or stops (start/stop,
 * visible hint, hide/show), onResumeLazy/onPauseLazy with onResume/onPause, and onDestroyViewLazy
 * with onDestroyView, after which the lazy view is built anew next time.
 */
public class LazyFragment extends BaseFragment {

    private FrameLayout layout;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isStarted;
    private boolean isLazyStarted;

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(layout);
        if (getUserVisibleHint()) {
            initLazy();
        } else {
            View preview = getPreviewLayout(inflater, layout);
            if (preview != null) {
                layout.addView(preview);
            }
        }
    }

    private void initLazy() {
        isInit = true;
        onCreateViewLazy(savedInstanceState);
    }

    /** Shown until the real view is built; null for an empty frame. */
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, layout, false));
    }

    @Override
    public void setContentView(View view) {
        layout.removeAllViews();
        layout.addView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (layout == null) {
            return;
        }
        boolean created = isVisibleToUser && !isInit;
        if (created) {
            initLazy();
        }
        updateLazyStart();
        if (created && isResumed()) {
            onResumeLazy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        updateLazyStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        updateLazyStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateLazyStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isLazyStarted = false;
        layout = null;
    }

    private void updateLazyStart() {
        boolean seen = isInit && isStarted && getUserVisibleHint() && !isHidden();
        if (seen != isLazyStarted) {
            isLazyStarted = seen;
            if (seen) {
                onFragmentStartLazy();
            } else {
                onFragmentStopLazy();
            }
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
