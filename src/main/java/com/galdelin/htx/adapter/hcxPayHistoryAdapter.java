/*
 * Binds PayHistory entries into pay-history rows showing amount, time, bank name and a status
 * label. A delete button reports the row position to the listener set through setDelListener. The
 * layout's pay button is always hidden here, and every row is disabled as a list item, so the
 * delete button is the only interactive part of a row.
 */
package com.galdelin.htx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdelin.htx.base.MyBaseAdapter;
import com.galdelin.htx.bean.PayHistory;
import com.dorneto.phone.R;

import java.util.List;

public class hcxPayHistoryAdapter extends MyBaseAdapter {

	private OnBtnClickListener listener;

	public void setDelListener(OnBtnClickListener listener) {
		this.listener = listener;
	}
	/**
	 * The list is untyped, but getView casts each entry to PayHistory, so only PayHistory objects
	 * may be placed in it.
	 */
	public hcxPayHistoryAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final PayHistory payHistory = (PayHistory) list.get(position);
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hcx_pay_history_item, null);
			holder.tv_money = (TextView)convertView.findViewById(R.id.payhistory_item_count);
			holder.tv_time = (TextView)convertView.findViewById(R.id.payhistory_time);
			holder.tv_name = (TextView)convertView.findViewById(R.id.pay_source);
			holder.tv_status = (TextView)convertView.findViewById(R.id.pay_status);
			holder.tv_status_bt = (Button)convertView.findViewById(R.id.payhistory_bt);
			holder.tv_del = (ImageButton)convertView.findViewById(R.id.payhistory_del);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_money.setText("￥ " +payHistory.getAmount());
		holder.tv_time.setText(payHistory.getTranTime());
		holder.tv_name.setText(payHistory.getBankName());
		// Default color and visibility are restored on each bind. Only status "51" turns the text
		// red, and without the reset a recycled row could stay red for another status.
		holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_pay_default));
		holder.tv_status.setVisibility(View.VISIBLE);
		holder.tv_status_bt.setVisibility(View.GONE);
		// Several codes share one label: "30", "40", "99" and "59" all show the same text. Unknown
		// codes leave the label empty.
		String statusText = "";
		if (payHistory.getStatus().equals("00")) {
			statusText = "充值成功";
		} else if (payHistory.getStatus().equals("30")) {
			statusText = "充值中";
		} else if (payHistory.getStatus().equals("40")) {
			statusText = "充值中";
		} else if (payHistory.getStatus().equals("99")) {
			statusText = "充值中";
		} else if (payHistory.getStatus().equals("50")) {
			statusText = "退款成功";
		} else if (payHistory.getStatus().equals("51")) {
			statusText="退款中";
			//红色
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));
		} else if (payHistory.getStatus().equals( "59")) {
			statusText = "充值中";
		}
		holder.tv_status.setText(statusText);
		
		//删除一条记录
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(position);
				}
				
			}
		});

		return convertView;
	}

	static class ViewHolder{
		TextView tv_money;
		TextView tv_time;
		TextView tv_name;
		TextView tv_status;
		Button tv_status_bt;
		ImageButton tv_del;
	}
	
	public  interface OnBtnClickListener{
		public void onClick(int position);
	}
	/**
	 * Because this returns false for every position, the list never treats a row tap as an item
	 * click.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	
}
