/*
 * Switches a password-recovery screen between a phone tab and an email tab, each a fragment placed
 * into findpass_layout. Clicking a tab calls setTelFragment or setMailFragment. These replace the
 * fragment, move the arrow image under the chosen tab and recolour the tab labels. The flag field
 * records the shown tab, so clicking the already active tab changes nothing.
 */
package com.drarevel.cc.yuncoffee.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;

/**
 * 找回密码
 */
public class FindPassActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout telfind,mailfind;
	private ImageView telfindpass_jiantou,mailfindpass_jiantou;
	private TextView findpass_tel, findpass_mail;
	private FragmentManager manager;
	/**
	 * 0 means the phone tab is shown, 1 the email tab. Starting at 1 makes the first
	 * setTelFragment call in onCreate actually install the phone fragment.
	 */
	private int flag = 1;
	/**
	 * Created lazily on first use and reused on later switches back to the phone tab.
	 */
	private TelFragment telFagment;
	private MailFragment mailFragment;
	private int clickColor = 	Color.rgb(69, 170, 154);		//点击后的颜色
	private int notclickColor = Color.rgb(143, 143, 143);		//没有点击的颜色
	
	public FindPassActivity(){
		super();
		manager = this.getSupportFragmentManager();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.retrievepassword_tel);
		init();
		setTelFragment();
		event();
	}
	private void init() {
		telfind=(LinearLayout)findViewById(R.id.telfind);
		mailfind=(LinearLayout)findViewById(R.id.mailfind);
		telfindpass_jiantou = (ImageView)findViewById(R.id.telfindpass_jiantou);
		mailfindpass_jiantou = (ImageView)findViewById(R.id.mailfindpass_jiantou);
		findpass_tel = (TextView)findViewById(R.id.findpass_tel);
		findpass_mail = (TextView)findViewById(R.id.findpass_mail);
	}

private void setTelFragment(){
	FragmentTransaction transaction = manager.beginTransaction();
	// When the phone tab is already shown (flag 0), the transaction stays empty and the commit
	// changes nothing.
	if(flag != 0){
		if(telFagment == null)
			telFagment = new TelFragment();
		transaction.replace(R.id.findpass_layout,telFagment,"telFagment");
		telfindpass_jiantou.setVisibility(View.VISIBLE);
		mailfindpass_jiantou.setVisibility(View.INVISIBLE);
		findpass_tel.setTextColor(clickColor);
		findpass_mail.setTextColor(notclickColor);
	}
	transaction.commit();
	flag = 0;
}
private void setMailFragment(){
	FragmentTransaction transaction = manager.beginTransaction();
	// Mirrors setTelFragment. If flag is already 1, nothing is replaced and the commit is empty.
	if(flag != 1){
		if(mailFragment == null)
			mailFragment = new MailFragment();
		transaction.replace(R.id.findpass_layout, mailFragment,"mailFragment");
		telfindpass_jiantou.setVisibility(View.INVISIBLE);
		mailfindpass_jiantou.setVisibility(View.VISIBLE);
		findpass_tel.setTextColor(notclickColor);
		findpass_mail.setTextColor(clickColor);
	}
	transaction.commit();
	flag = 1;
}
//事件注册
private void event() {
	telfind.setOnClickListener(this);
	mailfind.setOnClickListener(this);
}
//点击事件
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.telfind:				//点击手机找回密码界面跳转
		setTelFragment();
		break;
	case R.id.mailfind:
		setMailFragment();			//点击邮箱找回密码界面跳转
		break;
	default:
		break;
	}
}

}
