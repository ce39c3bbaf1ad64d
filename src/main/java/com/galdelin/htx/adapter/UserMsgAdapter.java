/*
 * Binds MessageBean entries to message list rows, each with a title, a summary and a red-dot badge
 * for entries whose read flag is "1". Each row also has a delete button. The adapter does not
 * remove anything itself: the button reports the row position to the OnBtnClickListener set
 * through setDelListener, and the caller acts on it.
 */
package com.galdelin.htx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdelin.htx.base.MyBaseAdapter;
import com.galdelin.htx.bean.MessageBean;
import com.galdelin.htx.db.MessageDao;
import com.galdelin.htx.widget.BadgeView;
import com.dorneto.phone.R;

import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class UserMsgAdapter extends MyBaseAdapter {
	// This is null until setDelListener is called, and delete clicks are ignored while it is null.
	private OnBtnClickListener listener;
	private MessageDao msgDao;
	public void setDelListener(OnBtnClickListener listener){
		this.listener = listener;
	}
	public UserMsgAdapter(Context context, List<MessageBean> list) {
		super(context, list);
		msgDao = new MessageDao(context);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		final MessageBean message = (MessageBean) list.get(position);
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hcx_usermsg_foot, null);
			
			holder.msg_title = (TextView)convertView.findViewById(R.id.msg_title); 
			holder.msg_summary = (TextView)convertView.findViewById(R.id.msg_summary); 
			holder.msg_into = (ImageButton)convertView.findViewById(R.id.msg_into);
			holder.msg_del = (ImageButton)convertView.findViewById(R.id.usermsg_del);
			holder.usermsg_item_back = convertView.findViewById(R.id.usermsg_item_back); 
			holder.usermsg_item_front = convertView.findViewById(R.id.usermsg_item_front); 
			holder.dv = new BadgeView(context, holder.msg_title); // 每行一个未读角标，复用时只改显隐

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getIsread must not return null. The badge is restyled and shown on every bind because a
		// recycled row's badge may have been hidden by an earlier entry. Any flag other than "1"
		// hides it.
		if (message.getIsread().equals("1")) {
			BadgeView dv = holder.dv;
			dv.setBadgePosition(2);
			dv.setBadgeMargin(0, 5);
			dv.setWidth(20);
			dv.setHeight(20);
			dv.setBackgroundResource(R.drawable.index_red_dot);
			dv.show(true);
		} else {
			holder.dv.setVisibility(View.GONE);
		}
		holder.msg_title.setText(message.getAd_name());
		holder.msg_summary.setText(message.getText_title());
		//删除一条记录
		holder.msg_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder{
		TextView msg_title;
		TextView msg_summary;
		ImageButton msg_into;
		ImageButton msg_del;
		View usermsg_item_back;
		View usermsg_item_front;
		BadgeView dv;
	}
	
	// Receives the adapter position of the row whose delete button was pressed.
	public interface OnBtnClickListener{
		public void onClick(int position);
	}
}
