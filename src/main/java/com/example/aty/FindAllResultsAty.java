/*
 * Shows goods whose category contains the text passed under "BUTTON_KEY", newest first and ten per
 * page, in a pull-to-refresh list. onCreate sets up the list and loads page 0. Pulling down
 * reloads from page 0, and pulling up requests page curPage. Results land in goodsList, which the
 * adapter reads directly. Tapping a row opens ShowDataGoodsAty_ with that Goods under GOODS_KEY.
 */
package com.example.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.example.adapter.MyGoods_Adapter;
import com.example.entity.Goods;
import com.example.wuhanapp.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindAllResultsAty extends Activity {
	private String condition;
	ListView mGoodsListView;
	private MyGoods_Adapter mAdapter;
	PullToRefreshListView mPullToRefreshView;
	List<Goods> goodsList = new ArrayList<Goods>();
	private ILoadingLayout loadingLayout;
	private static final int STATE_REFRESH = 0;// 下拉刷新
	private static final int STATE_MORE = 1;// 加载更多
	private int limit = 10; // 每页的数据是10条
	/**
	 * curPage is the next page to request: it becomes 1 after a non-empty refresh and grows by one
	 * for each non-empty page.
	 */
	private int curPage = 0; // 当前页的编号，从0开始
	public static final String GOODS_KEY = "GOODS_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_result);
		initListView();
		queryData(0, STATE_REFRESH);

	}

	private void initListView() {
		// condition stays null when no extra was sent, and it goes unchanged into the category
		// filter.
		if (getIntent() != null) {
			condition = getIntent().getStringExtra("BUTTON_KEY");
		}
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list);
		loadingLayout = mPullToRefreshView.getLoadingLayoutProxy();
		// The list starts with the pull-up labels; onScroll swaps them as the list moves.
		loadingLayout.setLastUpdatedLabel("");
		loadingLayout.setPullLabel(this.getString(R.string.pull_to_refresh_bottom_pull));
		loadingLayout.setRefreshingLabel(this.getString(R.string.pull_to_refresh_bottom_refreshing));
		loadingLayout.setReleaseLabel(this.getString(R.string.pull_to_refresh_bottom_release));
		mPullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One loading-layout proxy serves both ends, so its labels follow the scroll
				// position. Example: with 20 total, first visible 12 and 7 visible, 12+7+1=20
				// selects the bottom labels.
				if (firstVisibleItem == 0) {
					loadingLayout.setLastUpdatedLabel("");
					loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_top_pull));
					loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_top_refreshing));
					loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_top_release));
				} else if ((firstVisibleItem + visibleItemCount + 1) == totalItemCount) {
					loadingLayout.setLastUpdatedLabel("");
					loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_bottom_pull));
					loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_bottom_refreshing));
					loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_bottom_release));
				}
			}
		});
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryData(0, STATE_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After one refresh curPage is 1, so the first pull-up asks for skip 10, the
				// eleventh to twentieth goods.
				queryData(curPage, STATE_MORE);
			}
		});

		mGoodsListView = mPullToRefreshView.getRefreshableView();
		// The adapter reads goodsList directly. queryData fills this same list instead of building
		// a new one.
		mAdapter = new MyGoods_Adapter(goodsList, this);
		mGoodsListView.setAdapter(mAdapter);
		mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by one against goodsList. Position 1 maps to the first goods
				// item.
				Goods goods = goodsList.get(position - 1);
				Intent intent = new Intent(FindAllResultsAty.this, ShowDataGoodsAty_.class);
				intent.putExtra(GOODS_KEY, goods);
				startActivity(intent);
			}
		});
	}

	private void queryData(final int page, final int actionType) {
		Log.i("bmob", "pageN:" + page + " limit:" + limit + " actionType:" + actionType);
		BmobQuery<Goods> query = new BmobQuery<Goods>();
		query.addWhereContains("category", condition);
		// The minus sign orders by updatedAt descending, newest first.
		query.order("-updatedAt");
		query.setLimit(limit);
		// skip is page * limit; page 2 with limit 10 skips 20 records and returns the 21st onward.
		query.setSkip(page * limit);
		query.findObjects(this, new FindListener<Goods>() {
			@Override
			public void onSuccess(List<Goods> list) {
				if (list.size() > 0) {
					// A refresh replaces the old items. An empty refresh clears them below.
					if (actionType == STATE_REFRESH) {
						// Reset to 0 here so that the increment below leaves curPage at 1 after a
						// refresh.
						curPage = 0;
						goodsList.clear();
					}
					for (Goods item : list) {
						goodsList.add(item);
					}
					curPage++;
					showToast("第" + (page + 1) + "页数据加载完成");
				} else {
					if (actionType == STATE_MORE) {
						// An empty pull-up changes neither curPage nor the list, so the next
						// pull-up asks for the same page again.
						showToast("没有更多数据了");
					} else if (actionType == STATE_REFRESH) {
						curPage = 0;
						goodsList.clear();
						showToast("没有数据");
					}
				}
				mAdapter.notifyDataSetChanged();
				// The refresh is ended on both success and error, so the loading indicator is
				// hidden either way.
				mPullToRefreshView.onRefreshComplete();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				// A failed query leaves goodsList and curPage as they were.
				showToast("查询失败:" + errorMsg);
				mPullToRefreshView.onRefreshComplete();
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
