/*
 * Unit checks for two custom widgets under Robolectric. BottomTabView is wired to a three-page
 * ViewPager, and its select and second-select callbacks are recorded in one list, so the order of
 * the events is checked as well as the selected states. CustomGridView is measured with an
 * unspecified height to show it sizes itself to all rows of its items.
 */
package com.android.culture.own;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.android.culture.R;
import com.android.culture.widget.BottomTabView;
import com.android.culture.widget.CustomGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void bottomTabViewFollowsViewPagerAndFiresListeners() {
        ViewPager viewPager = new ViewPager(mContext);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        BottomTabView tabView = new BottomTabView(mContext, null);
        List<BottomTabView.TabItemView> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new BottomTabView.TabItemView(mContext, "tab" + i, R.color.own_item_hint, R.color.own_hot_rank,
                    android.R.drawable.star_off, android.R.drawable.star_on));
        }
        tabView.setTabItemViews(items);
        tabView.setUpWithViewPager(viewPager);
        final List<String> events = new ArrayList<>();
        tabView.setOnTabItemSelectListener(new BottomTabView.OnTabItemSelectListener() {
            @Override
            public void onTabItemSelect(int position) {
                events.add("select " + position);
            }
        });
        tabView.setOnSecondSelectListener(new BottomTabView.OnSecondSelectListener() {
            @Override
            public void onSecondSelect(int position) {
                events.add("second " + position);
            }
        });
        // Before any tap the first tab is selected, matching the pager's starting position 0.
        assertTrue(items.get(0).isSelected());

        // Tapping an unselected tab moves the pager and fires a select event; tapping the selected
        // tab again fires a second-select event instead.
        items.get(2).performClick();
        assertEquals(2, viewPager.getCurrentItem());
        assertTrue(items.get(2).isSelected() && !items.get(0).isSelected());
        items.get(2).performClick();
        // a page change from the pager moves the selection without a select event
        viewPager.setCurrentItem(1);
        assertTrue(items.get(1).isSelected() && !items.get(2).isSelected());
        // Tab 1 became selected through the pager, so this tap counts as a second selection, and
        // the event list shows setCurrentItem itself added nothing.
        items.get(1).performClick();
        assertEquals(Arrays.asList("select 2", "second 2", "second 1"), events);
    }

    @Test
    public void customGridViewMeasuresAllRows() {
        CustomGridView grid = new CustomGridView(mContext, null);
        grid.setNumColumns(3);
        // Each of the seven cells is a full-width view 50 pixels high, so three columns need three
        // rows: 7 items round up to 3 rows of 50, the 150 expected.
        grid.setAdapter(new ArrayAdapter<String>(mContext, 0, Arrays.asList("1", "2", "3", "4", "5", "6", "7")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = new View(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
                return view;
            }
        });
        // a ScrollView measures its child with an unspecified height: a plain GridView takes one row
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(150, grid.getMeasuredHeight());
    }
}
