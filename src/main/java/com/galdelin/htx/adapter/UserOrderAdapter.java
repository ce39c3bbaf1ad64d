/*
 * Binds UserOrderBean entries into order rows built from the pay-history item layout. Each row
 * shows amount, time, a payment provider label chosen by payment type code, and a status text.
 * Orders with status "04" show a pay button instead of the status text. That button carries its
 * row position in its tag and uses the click listener passed to the constructor. Those rows are
 * also disabled as list items, so the button is the way to act on them, while a delete button
 * reports positions to the listener set via setDelListener.
 */
package com.galdelin.htx.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.htx.base.MyBaseAdapter;
import com.galdelin.htx.bean.UserOrderBean;
import com.dorneto.phone.R;

import java.util.List;

public class UserOrderAdapter extends MyBaseAdapter {

	private OnBtnClickListener listener;
	/**
	 * One instance serves every row's pay button, so it has to read the row position from the
	 * clicked view's tag.
	 */
	android.view.View.OnClickListener onClickListener;

	public void setDelListener(OnBtnClickListener listener) {
		this.listener = listener;
	}
	public UserOrderAdapter(Context context, List<UserOrderBean> list,android.view.View.OnClickListener onClickListener) {
		super(context, list);
		this.onClickListener = onClickListener;
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final UserOrderBean order = (UserOrderBean) list.get(position);
		if(convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater.from(context).inflate(R.layout.user_order_item, null);
			convertView = LayoutInflater.from(context).inflate(R.layout.hcx_pay_history_item, null);
			holder.tv_unpay_money = (TextView)convertView.findViewById(R.id.payhistory_item_count);
			holder.tv_unpay_time = (TextView)convertView.findViewById(R.id.payhistory_time);
			holder.tv_unpay_name = (TextView)convertView.findViewById(R.id.pay_source);
			holder.tv_unpay_status = (TextView)convertView.findViewById(R.id.pay_status);
			holder.tv_unpay_status_bt = (Button)convertView.findViewById(R.id.payhistory_bt);
			holder.ib_unpay_del = (ImageButton)convertView.findViewById(R.id.payhistory_del);
			holder.font_view = (LinearLayout)convertView.findViewById(R.id.payhistory_item_front);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_unpay_money.setText("￥ " +order.getTranAmount());
		holder.tv_unpay_time.setText(order.getTranTime());
		// Status visibility and color, and the hidden pay button, are reset on each bind. Without
		// this, a recycled row that showed the "04" button would keep it for an order with another
		// status.
		holder.tv_unpay_status.setTextColor(context.getResources().getColor(R.color.text_pay_default));
		holder.tv_unpay_status.setVisibility(View.VISIBLE);
		String payType = "";
		System.out.println("-------------支付----------"+order.getPaymentType());
		// getPaymentType must not return null. Codes "1", "2", "3", "5" and "6" map to provider
		// labels, and any other value, such as "4", leaves the label empty.
		if(order.getPaymentType().equals("1")){
			payType = "汇付天下";
		}else if(order.getPaymentType().equals("2")){
			payType = "手机银联";
		}else if(order.getPaymentType().equals("3")){
			payType = "支付宝";
		}else if(order.getPaymentType().equals("5")){
			payType = "财付通";
		}else if(order.getPaymentType().equals("6")){
			payType = "民生E支付";
		}
		holder.tv_unpay_name.setText(payType);

		holder.tv_unpay_status_bt.setVisibility(View.GONE);
		String statusText = "";
		// statusText starts empty, so a status outside "01" to "04" shows no text.
		if (order.getStatus().equals("01")) {
			statusText += "付款中";
		} 
		else if (order.getStatus().equals("02")) {
			statusText += "支付失败";
		} 
		else if(order.getStatus().equals("03")){
			statusText +="交易取消";
		}
		else if(order.getStatus().equals("04")){
			statusText +="付款";
			holder.tv_unpay_status.setVisibility(View.GONE);
			holder.tv_unpay_status_bt.setVisibility(View.VISIBLE);
			// The button becomes focusable while the row container gives up focus to its
			// descendants. This lets the button inside the list row receive the tap instead of the
			// row taking it.
			holder.tv_unpay_status_bt.setFocusable(true);
			holder.font_view.setFocusable(false);
			holder.font_view.setFocusableInTouchMode(false);
			holder.font_view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		holder.tv_unpay_status.setText(statusText);
		// The tag tells onClickListener which order was tapped. It is rewritten on every bind
		// because rows are recycled.
		holder.tv_unpay_status_bt.setTag(position);
		holder.tv_unpay_status_bt.setOnClickListener(onClickListener);
		holder.ib_unpay_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(position);
				}

			}
		});

		return convertView;
	}


	/**
	 * Row clicks are disabled only for status "04". An order with "02" stays clickable as a list
	 * item, while a "04" order can only be acted on through its pay button.
	 */
	@Override
	public boolean isEnabled(int position) {
		final UserOrderBean order = (UserOrderBean) list.get(position);
		if(order.getStatus().equals("04")){
			return false;
		}else{
			return true;
		}
	}

	static class ViewHolder{
		TextView tv_unpay_money;
		TextView tv_unpay_time;
		TextView tv_unpay_name;
		TextView tv_unpay_status;
		Button tv_unpay_status_bt;
		ImageButton ib_unpay_del;
		LinearLayout font_view;
	}

	/**
	 * Receives the position of the row whose delete button was pressed.
	 */
	public  interface OnBtnClickListener{
		public void onClick(int position);
	}
}
