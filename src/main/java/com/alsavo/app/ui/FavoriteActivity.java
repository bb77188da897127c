/*
 * Shows saved favourites in two swipeable tabs, each a ListViewLayout filled from the activity's
 * db handle. onCreate inflates the layout, injects the tab strip and pager, styles the strip with
 * the theme colour and then builds the pages in loadData. Each page carries its DDColumnBean as a
 * tag and registers this activity as its load listener, and onLoadData reads that tag to choose
 * both the row type and the content types to query. The first page loads at setup, the others when
 * their tab is selected.
 */
package com.alsavo.app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.commons.bean.DDColumnBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.dbbean.DDFavouriteBean;
import com.alsavo.ui.context.DDFavouriteUtils;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.tab.DDPagerTabStrip;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDViewPager;
import com.zenbefen.android.app17246.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements DataLoadListener<ListViewLayout> {

	@InjectByName
	private DDPagerTabStrip favorite_columns_view;
	@InjectByName
	private DDViewPager favorite_pager_view;
	/**
	 * One page per column in tab order; index i equals pager position i, which the page listener
	 * and instantiateItem both depend on.
	 */
	protected ArrayList<ListViewLayout> itemViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout);
		// Runs after setContentView so the views exist when the fields are filled by name.
		Injection.init(this);

		favorite_columns_view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting a tab is what loads every page but the first; itemViews exists by
				// then, since loadData runs at the end of onCreate.
				itemViews.get(position).firstLoad();
			}
		});

		favorite_columns_view.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams lpColumns = (FrameLayout.LayoutParams) favorite_columns_view.getLayoutParams();
		lpColumns.height = DDScreenUtils.getDP(com.alsavo.ui.R.dimen.columnbar_height);
		favorite_columns_view.setLayoutParams(lpColumns);
		favorite_columns_view.setIndicatorStyle(1);
		favorite_columns_view.setIndicatorColor(DDConfig.menu.getThemeColor());
		favorite_columns_view.setShouldExpand(true);
		favorite_columns_view.setTabTextColor(getTabTextColor());
		loadData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("收藏");
	}

	/**
	 * Pressed or checked tabs take the theme colour and every other state is gray; the empty state
	 * array must stay last because ColorStateList uses the first matching entry. Returns null if
	 * building it throws.
	 */
	public ColorStateList getTabTextColor() {
		ColorStateList list = null;
		try {
			// 传色调选择状态的color值
			int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_checked },
					new int[] {} };
			// 传对应的color值
			int[] color = new int[] { DDConfig.menu.getThemeColor(), DDConfig.menu.getThemeColor(), Color.GRAY };
			// 根据状态改变颜色
			list = new ColorStateList(states, color);
		} catch (Exception e) {
		}
		return list;
	}

	private void loadData() {
		itemViews = new ArrayList<ListViewLayout>();
		final List<DDColumnBean> columns = new ArrayList<DDColumnBean>();
		columns.add(new DDColumnBean("1", "文章"));
		columns.add(new DDColumnBean("2", "图集"));
		int paddingLeft = DDScreenUtils.to320(35);
		int paddingRight = DDScreenUtils.to320(20);

		// The ids "1" and "2" are what onLoadData compares against, and index 0 is the id "1"
		// column, so the row type picked here matches the one picked there.
		int size = columns.size();
		for (int i = 0; i < size; i++) {
			final int index = i;
			ListViewLayout listViewLayout = new ListViewLayout(mContext, null);
			listViewLayout.setListLoadCall(this);
			listViewLayout.getListView().setPullLoadEnable(false);
			// This first adapter is replaced by a new one each time onLoadData runs.
			listViewLayout.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return index == 0?new FavorItem1(mContext):new FavorItem2(mContext);
				}
			}));
			listViewLayout.getListView().setPadding(paddingLeft, paddingRight);
			// The column bean rides on the view's tag so onLoadData can tell which page asked for
			// data.
			listViewLayout.setTag(columns.get(i));
			listViewLayout.setProgressBarColor(DDConfig.menu.getThemeColor());
			itemViews.add(listViewLayout);
		}
		favorite_pager_view.setAdapter(new PagerAdapter() {

			@Override
			public CharSequence getPageTitle(int position) {
				return columns.get(position).name;
			}

			@Override
			public int getCount() {
				return columns.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built once and reused; the parent check stops a still-attached view
				// from being added again, which addView would reject.
				View view = itemViews.get(position);
				if (view.getParent() == null) {
					container.addView(view, 0);
				}
				return view;
			}
		});

		favorite_columns_view.setViewPager(favorite_pager_view);

		// The first tab is loaded directly because the page listener only reacts to tab selection.
		itemViews.get(0).firstLoad();
	}

	@Override
	public void onLoadData(final ListViewLayout listView, boolean isRefresh) {
		final DDColumnBean bean = (DDColumnBean) listView.getTag();
		// A fresh adapter per load means a reload starts from an empty list instead of appending
		// the same favourites again.
		final DataAdapter adapter = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return TextUtils.equals("1", bean.id)?new FavorItem1(mContext):new FavorItem2(mContext);
			}
		});
		listView.getListView().setAdapter(adapter);
		// Column "1" asks for news, livmedia and vote entries and any other column for tuji,
		// matching the FavorItem1 and FavorItem2 rows chosen above.
		List<DDFavouriteBean> items = DDFavouriteUtils.getFavorListByContentType(db,
				TextUtils.equals("1", bean.id)?new String[] { "news", "livmedia", "vote" }:new String[] { "tuji" });
		adapter.appendData(items);
		listView.showData(true);
	}

	/**
	 * Empty override: this screen runs nothing for left2Right and does not call the base version.
	 */
	@Override
	protected void left2Right() {
	}
}
