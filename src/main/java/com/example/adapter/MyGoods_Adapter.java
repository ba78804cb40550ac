/*
 * Binds a list of Goods to rows built from the activity_my_goods_item layout. The list is held by
 * reference, so a caller that changes it and then calls notifyDataSetChanged sees the new rows.
 * Images come from each item's first image URL through the shared ImageLoader singleton.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.entity.Goods;
import com.example.wuhanapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGoods_Adapter extends BaseAdapter {
	private List<Goods> goods;
	private Context context;
	private ImageLoader loader;

	public MyGoods_Adapter(List<Goods> goods, Context context) {
		super();
		this.goods = goods;
		this.context = context;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The row count follows the backing list's current size, so the list passed to the
		// constructor must not be null.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods mygoods = goods.get(position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a fresh row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_goods_item, null);
			holder = new ViewHolder();
			holder.imageview1 = (ImageView) convertView.findViewById(R.id.imageview1);
			holder.category = (TextView) convertView.findViewById(R.id.category);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.updatedAt = (TextView) convertView.findViewById(R.id.updatedAt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call because a recycled row still shows the previous item's
		// data until overwritten.
		loader.displayImage(mygoods.getFirst_image(), holder.imageview1);
		holder.category.setText(mygoods.getCategory());
		holder.name.setText("商品名:" + mygoods.getName());
		holder.price.setText(mygoods.getPrice());
		holder.updatedAt.setText("更新时间：" + mygoods.getUpdatedAt());
		return convertView;
	}

	class ViewHolder {
		private ImageView imageview1;
		private TextView category, name, price, updatedAt;
	}

}
