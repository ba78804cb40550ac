/*
 * Lists the signed-in user's own goods in pages of ten, most recently updated first, in a
 * pull-to-refresh list. Pulling down reloads page 0 and replaces the list; pulling up fetches page
 * curPage and appends it. queryData is the single loading path: its callback changes goodsList and
 * curPage, then notifies the adapter built over goodsList. Tapping a row sends that Goods object
 * to the update screen under GOODS_KEY.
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
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import com.example.adapter.MyGoods_Adapter;
import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.finishAty.ActivityCollector;
import com.example.wuhanapp.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击我的商品后的页面显示
 */
public class MyGoodsDataAty extends Activity {

	List<Goods> goodsList = new ArrayList<Goods>();
	ListView mGoodsListView;
	private MyGoods_Adapter mAdapter;
	private ILoadingLayout loadingLayout;
	private int limit = 10; // 每页的数据是10条
	/**
	 * Counts the pages loaded so far, so it is also the index of the next page to fetch. It
	 * advances only when a query returns rows.
	 */
	private int curPage = 0; // 当前页的编号，从0开始
	private static final int STATE_REFRESH = 0;// 下拉刷新
	private static final int STATE_MORE = 1;// 加载更多
	PullToRefreshListView mPullToRefreshView;
	private String condition;

	public static final String GOODS_KEY = "GOODS_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_my_goods);
		initListView();
		// The first load goes through the refresh path, so it starts at page 0.
		queryData(0, STATE_REFRESH);
		// 将新info添加进activity集合中
		ActivityCollector.addActivity(this);
	}

	/**
	 * 初始化 ListView的上拉下拉刷新功能操作
	 * <p>
	 * 监听ListView的滚动，来动态设置 PullToRefresh的Label
	 * <p>
	 * 设置ListView的条目点击事件
	 */
	private void initListView() {

		if (getIntent() != null) {
			condition = getIntent().getStringExtra(HomeAty.BUTTON_KEY);
		}

		mPullToRefreshView = (PullToRefreshListView) this
				.findViewById(R.id.list);
		loadingLayout = mPullToRefreshView.getLoadingLayoutProxy();
		// The labels start with the bottom-pull texts; the scroll listener switches them as the
		// list reaches its top or its bottom.
		loadingLayout.setLastUpdatedLabel("");
		loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_bottom_pull));
		loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_bottom_refreshing));
		loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_bottom_release));

		mPullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


				// Example: with 12 items, 5 visible and the first visible at 6, 6+5+1 equals 12,
				// so the bottom texts are set. Positions in between keep whatever texts were set
				// last.
				if (firstVisibleItem == 0) {
					loadingLayout.setLastUpdatedLabel("");
					loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_top_pull));
					loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_top_refreshing));
					loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_top_release));
				} else if (firstVisibleItem + visibleItemCount + 1 == totalItemCount) {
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

				// The skip becomes 10*curPage. For example, after a refresh and one load-more
				// curPage is 2, so rows 21 to 30 are requested.
				queryData(curPage, STATE_MORE);

			}
		});

		mGoodsListView = mPullToRefreshView.getRefreshableView();
		mAdapter = new MyGoods_Adapter(goodsList, this);
		mGoodsListView.setAdapter(mAdapter);
		mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 获得对应id的data,点击某一条时获取内容存入其中
				// 用个Goods的数据类型来进行传递
				Goods goods = goodsList.get(position - 1);

				Intent intent = new Intent(MyGoodsDataAty.this, MyGoodsUpdateAty_.class);
				// Goods is passed directly as an extra, so it must be Serializable or Parcelable
				// for this putExtra call to compile.
				intent.putExtra(GOODS_KEY, goods);
				startActivity(intent);

			}

		});

	}

	private void queryData(final int page, final int actionType) {
		Log.i("bmob", "pageN:" + page + " limit:" + limit + " actionType:" + actionType);
		MyUser myUser = BmobUser.getCurrentUser(this, MyUser.class);
		// Only the current user's objectId is copied into a new MyUser. That is enough to build
		// the pointer matching goods whose myUser column refers to this user.
		final String mId = myUser.getObjectId();
		final BmobQuery<Goods> query = new BmobQuery<Goods>();
		/**
		 * 通过内置指针列来获取属于该用户的信息
		 */
		MyUser myUser2 = new MyUser();
		myUser2.setObjectId(mId);
		query.addWhereEqualTo("myUser", new BmobPointer(myUser2));
		// The leading minus sorts by updatedAt descending, so page 0 holds the ten most recently
		// updated goods.
		query.order("-updatedAt");
		query.setLimit(limit);
		query.setSkip(limit * page); // 从第几条数据开始，
		query.findObjects(this, new FindListener<Goods>() {

			@Override
			public void onSuccess(List<Goods> list) {

				// An empty load-more leaves the list and curPage unchanged; an empty refresh
				// clears them.
				if (list.size() > 0) {
					// Refresh resets curPage before the increment below, so a non-empty refresh
					// always leaves curPage at 1.
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						goodsList.clear();
					}

					for (Goods item : list) {

						goodsList.add(item);
					}
					curPage++;
					showToast("第" + (page + 1) + "页数据加载完成");
				} else if (actionType == STATE_MORE) {
					showToast("没有更多数据了");
				} else if (actionType == STATE_REFRESH) {
					curPage = 0;
					goodsList.clear();
					showToast("没有数据");
				}
				mAdapter.notifyDataSetChanged();
				mPullToRefreshView.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				// On failure neither goodsList nor curPage changes, so the next pull-up asks for
				// the same page again.
				showToast("查询失败:" + msg);
				mPullToRefreshView.onRefreshComplete();
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(MyGoodsDataAty.this, msg, Toast.LENGTH_SHORT).show();
	}

}
