// Stand-in for AgentWeb (com.just.library; not served by any registry), written from NewsDetailsActivity's
// calls: with(activity).setAgentWebParent(parent, lp).useDefaultIndicator().defaultProgressBarColor()
// .createAgentWeb().ready().go(url), getWebCreator().get(), getLoader().loadDataWithBaseURL(..),
// getWebLifeCycle().onPause()/onResume().
package com.just.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A WebView added to the given parent, with a thin progress bar on top while a page loads. */
public class AgentWeb {

    public interface WebCreator {
        WebView get();
    }

    public interface Loader {
        void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                 String historyUrl);
    }

    public interface WebLifeCycle {
        void onPause();

        void onResume();
    }

    private final WebView mWebView;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.mActivity;
        FrameLayout frame = new FrameLayout(activity);
        mWebView = new WebView(activity);
        // Only a plain WebViewClient is set and no WebSettings are changed, so JavaScript stays
        // off as in a bare WebView, while AgentWeb applies its default settings, which turn
        // JavaScript on.
        mWebView.setWebViewClient(new WebViewClient());
        frame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.mIndicator) {
            final ProgressBar progressBar = new ProgressBar(activity, null,
                    android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setVisibility(ProgressBar.GONE);
            int height = Math.round(3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
                }
            });
        }
        builder.mParent.addView(frame, builder.mLayoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** Nothing more to prepare: the web view exists once createAgentWeb() returns. */
    public AgentWeb ready() {
        return this;
    }

    /** Loads the url; an empty one loads nothing (the page comes later through getLoader()). */
    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView get() {
                return mWebView;
            }
        };
    }

    public Loader getLoader() {
        return new Loader() {
            @Override
            public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                            String historyUrl) {
                mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onPause() {
                // Pauses this view only; AgentWeb's own lifecycle also calls pauseTimers() here
                // and resumeTimers() in onResume.
                mWebView.onPause();
            }

            @Override
            public void onResume() {
                mWebView.onResume();
            }
        };
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        /** The indicator keeps the theme's progress colour. */
        public AgentBuilder defaultProgressBarColor() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
