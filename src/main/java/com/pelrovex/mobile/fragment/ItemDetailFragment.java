/*
 * Shows one show and builds orders from it. onCreateView binds the views, wires buy to
 * DetailActivity.buyTicket and share to a list dialog, then loads the detail path, with
 * messageView taking any failure text. On success showDetail fills the text, adds a radio button
 * per ticket, hides the message, enables sharing and keeps the data in show, which getOrder reads
 * with the checked ticket and the typed count.
 */
package com.pelrovex.mobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrovex.mobile.DetailActivity;
import com.pelrovex.mobile.R;
import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.util.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * DetailActivity's detail page: the show named by the itemId argument with its tickets; the person
 * chooses a ticket and a count and buys it, or shares the show in one of five ways.
 */
public class ItemDetailFragment extends ShowPageFragment {
	/**
	 * The chosen item's index, 0 to 4 in this order, goes to shareByType as the share type.
	 */
	static final String[] SHARE_WAYS = { "微信好友", "微信朋友圈", "微博", "QQ", "短信" };

	TextView titleView, subtitleView, placeView, timeView, messageView;
	RadioGroup ticketGroup;
	EditText countEdit;
	Button shareButton;
	/**
	 * Null until showDetail succeeds; getOrder checks it, while the share dialog reads it
	 * unchecked, and shareButton is enabled only once it is set.
	 */
	JSONObject show;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.fragment_item_detail, container, false);
		titleView = (TextView) page.findViewById(R.id.detail_title);
		subtitleView = (TextView) page.findViewById(R.id.detail_subtitle);
		placeView = (TextView) page.findViewById(R.id.detail_place);
		timeView = (TextView) page.findViewById(R.id.detail_time);
		messageView = (TextView) page.findViewById(R.id.detail_message);
		ticketGroup = (RadioGroup) page.findViewById(R.id.detail_tickets);
		countEdit = (EditText) page.findViewById(R.id.detail_count);
		page.findViewById(R.id.detail_buy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((DetailActivity) getActivity()).buyTicket(getOrder());
			}
		});
		shareButton = (Button) page.findViewById(R.id.detail_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShareDialog();
			}
		});
		load(ApiUrls.showDetailUrl, messageView);
		return page;
	}

	@Override
	void show(JSONObject answer) throws JSONException {
		showDetail(answer.getJSONObject("data"));
	}

	void showDetail(JSONObject data) throws JSONException {
		titleView.setText(data.getString("title"));
		subtitleView.setText(data.optString("subtitle"));
		placeView.setText("地点：" + data.optString("place"));
		timeView.setText("时间：" + data.optString("time"));
		JSONArray tickets = data.getJSONArray("tickets");
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject ticket = tickets.getJSONObject(i);
			RadioButton button = new RadioButton(getActivity());
			// Ids run from 1 by ticket index, so the third ticket gets 3; getOrder finds the
			// checked button again by this id inside ticketGroup.
			button.setId(i + 1);
			button.setText(ticket.getString("name") + "  ￥" + ticket.getString("price"));
			// The ticket's JSON rides on its button so getOrder can read id, name and price back
			// without a lookup.
			button.setTag(ticket);
			ticketGroup.addView(button);
		}
		messageView.setVisibility(View.GONE);
		shareButton.setEnabled(true);
		show = data;
	}

	/** The order as chosen: the show, the checked ticket (if any) and the count typed. */
	public Order getOrder() {
		Order order = new Order();
		if (show != null) {
			order.showId = show.optString("id");
			order.title = show.optString("title");
			order.subtitle = show.optString("subtitle");
		}
		// With nothing checked the id is -1, findViewById gives null and the ticket fields stay
		// unset.
		RadioButton checked = (RadioButton) ticketGroup.findViewById(ticketGroup.getCheckedRadioButtonId());
		if (checked != null) {
			JSONObject ticket = (JSONObject) checked.getTag();
			order.ticketId = ticket.optString("id");
			order.ticketName = ticket.optString("name");
			order.price = (float) ticket.optDouble("price");
		}
		try {
			// Blank or non-numeric text such as "2a" falls to the catch and gives count 0; " 3 "
			// trims to 3.
			order.count = Integer.parseInt(countEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			order.count = 0;
		}
		return order;
	}

	void showShareDialog() {
		new AlertDialog.Builder(getActivity())
			.setTitle("分享到")
			.setItems(SHARE_WAYS, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Order order = getOrder();
					String desc = order.title + " " + show.optString("place") + " " + show.optString("time");
					((DetailActivity) getActivity()).shareByType(which, order, desc);
				}
			})
			.show();
	}
}
