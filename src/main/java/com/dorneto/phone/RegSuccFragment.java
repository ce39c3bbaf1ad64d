/*
 * Final screen of registration or password recovery: it shows a success heading chosen from
 * argument "101" (0 register, otherwise recovery) and a fixed reminder. The relogin button
 * replaces it with HcxLoginFragment, passing the same type, and the back arrow pops the back
 * stack.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.util.Util;

public class RegSuccFragment extends BaseFragment{
    private TextView tv_tip,tip_succ;
	private Button btn_relogin;
	private ImageButton ibt_left;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag=Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.regsucc, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibt_left=(ImageButton) view.findViewById(R.id.left);
		tip_succ=(TextView)view.findViewById(R.id.tip_succ);//注册/找回 成功
		tv_tip=(TextView) view.findViewById(R.id.tip_rebackcount);//提示信息
		btn_relogin=(Button) view.findViewById(R.id.reback_btn);
		// Html.fromHtml renders the font tag, so the reminder is drawn in white whatever the
		// layout's text color.
		String tips = "<font color='#ffffff'>请牢记账户和密码，如有丢失或忘记密码可使用账号找回功能</font>";
		tv_tip.setText(Html.fromHtml(tips));//提示信息
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Defaults to 0, so a bundle without the key shows the registration heading;
		// getArguments() itself must be set.
		type=this.getArguments().getInt("101",0);//101=0注册 101=1找回密码
		if(type==0){//根据不同状态显示标题
			//注册
			tip_succ.setText("注册成功！");
		}else{
			//找回密码
			tip_succ.setText("找回成功！");
		}
		btn_relogin.setOnClickListener(new View.OnClickListener() {//重新登录
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("101", type);
				FragmentManager manager=getFragmentManager();
				FragmentTransaction transaction=manager.beginTransaction();
				// Added to the back stack, so going back from the login screen returns to this
				// one.
				HcxLoginFragment hcxLoginFragment=new HcxLoginFragment();
				hcxLoginFragment.setArguments(bundle);
				transaction.replace(R.id.main_realcontent, hcxLoginFragment,"hcxLoginFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		ibt_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				FragmentManager manager=getFragmentManager();
				// Pops the last transaction, returning to the password step that added this
				// screen.
				manager.popBackStack();
			}
		});
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onSuccess(String response, int code) throws Exception {
		
	}


}
