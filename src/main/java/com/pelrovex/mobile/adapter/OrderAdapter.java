package com.pelrovex.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kit.common.image.ImageLoader;
import com.pelrovex.mobile.R;
import com.pelrovex.mobile.datamodel.Order;

/**
 * The user's orders: number, show, ticket and count, status and total. Orders carry no image.
 */
public class OrderAdapter extends EntryAdapter<Order> {

	public OrderAdapter(Activity activity, ImageLoader imageLoader) {
		super(activity, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = row(convertView, R.layout.item_order);
		Order order = getItem(position);
		text(row, R.id.orderNoText, "订单号：" + order.orderNo);
		text(row, R.id.titleText, order.title);
		text(row, R.id.ticketText, order.ticketName + " × " + order.count);
		text(row, R.id.statusText, order.status);
		text(row, R.id.totalText, String.format("¥%.2f", order.price * order.count));
		return row;
	}
}
