// Stand-in for the maker's utility library (com.wangmq.library): BaseFragment, written from its one subclass.
package com.wangmq.library.activity;

import android.support.v4.app.Fragment;
import android.view.View;

/** A support Fragment that looks views up in its own view. */
public class BaseFragment extends Fragment {

    /** The view with this id inside the fragment's view; null before onCreateView has returned. */
    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
}
