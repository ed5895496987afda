// Stand-in for the shizhefei ViewPagerIndicator library's BaseFragment, written from the app's uses.
package com.shizhefei.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support Fragment whose subclasses set their layout with {@link #setContentView(int)} and look
 * views up with {@link #findViewById(int)}.
 */
public class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    protected ViewGroup container;
    private View contentView;
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        return contentView;
    }

    /** Subclasses call {@link #setContentView} here. */
    protected void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    /** The view with this id inside the content view; null when there is none yet. */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** The application context, captured in onCreate (so it outlives a detach). */
    public Context getApplicationContext() {
        return context;
    }

    /** Whether the screen is "large" or bigger. */
    public boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
