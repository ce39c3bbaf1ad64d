/*
 * Renders one row of a payment history list from PayHistory entries held by the MyBaseAdapter
 * base, reusing row views through a ViewHolder kept in the view's tag. Each bind writes amount,
 * time and bank name. It then maps the status code to a label and, for codes "40", "51" and "59",
 * to a red status color and a visible more icon.
 */
package com.galdelin.htx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.htx.base.MyBaseAdapter;
import com.galdelin.htx.bean.PayHistory;
import com.dorneto.phone.R;

import java.util.List;

public class SZTPayHistoryAdapter extends MyBaseAdapter{

	public SZTPayHistoryAdapter(Context context, List<PayHistory> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Entries must be PayHistory objects, because the cast here fails on any other type.
		PayHistory payHistory = (PayHistory) list.get(position);
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.szt_pay_history_item, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.iv_more = (ImageView)convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_money.setText("￥ " +payHistory.getAmount());
		holder.tv_time.setText(payHistory.getTranTime());
		holder.tv_name.setText(payHistory.getBankName());
		// Color and icon go back to their defaults on every bind. A recycled row may still carry
		// the red color and visible icon from an earlier "40", "51" or "59" entry.
		holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_pay_default));
		holder.iv_more.setVisibility(View.GONE);
		// getStatus must not return null. A code outside the listed ones leaves the label empty,
		// so an entry with "12" shows a blank status in the default color.
		String mStatus = "";
		if (payHistory.getStatus().equals("00")) {
			mStatus = "充值成功";
		} else if (payHistory.getStatus().equals("30")) {
			mStatus = "充值中";
		} else if (payHistory.getStatus().equals("40")) {
			mStatus = "灰交易";
			holder.iv_more.setVisibility(View.VISIBLE);
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));
		} else if (payHistory.getStatus().equals("99")) {
			mStatus = "扣款失败";
		} else if (payHistory.getStatus().equals("10")) {
			mStatus = "扣款中";
		} else if (payHistory.getStatus().equals("20")) {
			mStatus = "充值中";
		} else if (payHistory.getStatus().equals("50")) {
			mStatus = "退款成功";
		} else if (payHistory.getStatus().equals("51")) {
			mStatus = "退款中";
			holder.iv_more.setVisibility(View.VISIBLE);
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));
		} else if (payHistory.getStatus().equals("59")) {
			mStatus = "充值中";
			holder.iv_more.setVisibility(View.VISIBLE);
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));
		}
		holder.tv_status.setText(mStatus);
		return convertView;
	}

	static class ViewHolder{
		TextView tv_money;
		TextView tv_time;
		TextView tv_name;
		TextView tv_status;
		ImageView iv_more;
	}
}
