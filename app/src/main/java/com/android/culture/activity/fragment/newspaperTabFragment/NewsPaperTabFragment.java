/*
 * Shows a grid of newspapers handed in through the fragment arguments and opens a list screen for
 * a newspaper when it is tapped. onCreateView only inflates the layout. onActivityCreated then
 * reads the Parcelable list, wires the GridView to a NewspaperAdapter and its click listener, and
 * fills the adapter last. Nothing is fetched over the network here, because the data comes
 * entirely from the arguments.
 */
package com.android.culture.activity.fragment.newspaperTabFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.culture.R;
import com.android.culture.activity.NewsPaperListActivity;
import com.android.culture.adapter.NewspaperAdapter;
import com.android.culture.bean.NewspaperBean;
import com.android.culture.constant.Urls;
import com.wangmq.library.activity.BaseFragment;

import java.util.List;

public class NewsPaperTabFragment extends BaseFragment {

    private GridView newspaperGv;
    private NewspaperAdapter newspaperAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newspaper_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whoever creates this fragment must set its arguments. The same key later carries a URL
        // string, not a list, to NewsPaperListActivity.
        List<NewspaperBean> newspapers = getArguments().getParcelableArrayList("extra:newspaper_list");
        newspaperGv = (GridView) findViewById(R.id.newspaper_gv);
        newspaperAdapter = new NewspaperAdapter(getActivity());
        newspaperGv.setAdapter(newspaperAdapter);
        newspaperGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewspaperBean newspaperBean = (NewspaperBean) parent.getItemAtPosition(position);
                // file_path is appended as it is. For file_path "x" the URL is Urls.NEWSPAPER
                // followed by "?action=get_pdflist&file_path=x".
                String url = Urls.NEWSPAPER + "?action=get_pdflist&file_path=" + newspaperBean.file_path;
                Intent intent = new Intent(getActivity(), NewsPaperListActivity.class);
                intent.putExtra("extra:newspaper_list", url);
                intent.putExtra("extra:newspaper_name", newspaperBean.name);
                startActivity(intent);
            }
        });
        newspaperAdapter.setDataSource(newspapers);
    }

}
