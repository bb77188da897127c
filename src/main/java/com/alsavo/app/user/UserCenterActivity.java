/*
 * Shows the signed-in user's profile from DDUserSharePreference and reloads it on every resume, so
 * changes made in other screens appear on return. A missing user closes the screen. Buttons open
 * the profile editor or phone rebinding. Logging out removes the ShareSDK account for the saved
 * login platform, clears the stored user, broadcasts ACTION_USER_INFO and finishes.
 */
package com.alsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.app.share.ShareUtils;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.zenbefen.android.app17246.R;

public class UserCenterActivity extends BaseActivity {

	/**
	 * These views are filled by Injection.init(this) in onCreate, which is called after
	 * setContentView.
	 */
	@InjectByName
	private ImageView user_center_head_img;
	@InjectByName
	private TextView user_center_name_tv;
	@InjectByName
	private TextView user_center_bind_tel_tv;
	@InjectByName
	private TextView user_center_mark_tv;
	@InjectByName
	private ImageView user_center_mark_img;
	@InjectByName
	private TextView tv_memberid;
	private DDUserBean user;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("用户中心");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		Injection.init(this);
		// The share platforms are set up here because logOff later looks one up through
		// ShareSDK.getPlatform.
		ShareUtils.initShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}

	private void setData() {
		// If stored data was cleared while another screen was on top, this finishes the activity
		// on resume.
		user = DDUserSharePreference.getSp().getUser();
		if (user == null) {
			finish();
		} else {
			if (user.avatar != null) {
				DDImageLoader.loadImage(user.avatar, user_center_head_img);
			}
			user_center_name_tv.setText(user.nickName);
			tv_memberid.setText("(ID: " + user.memberName + " )");
			// The login type picks the label and icon. Unknown values, including "shouji", fall
			// through to the phone-number label. m2o and phone logins use a transparent image to
			// hide the icon.
			if (TextUtils.equals(user.type, "sina")) {
				user_center_mark_tv.setText("通过新浪微博登录");
				user_center_mark_img.setImageResource(com.alsavo.ui.R.drawable.user_icon_info_weibo_2x);
			} else if (TextUtils.equals(user.type, "txweibo")) {
				user_center_mark_tv.setText("通过腾讯微博登录");
				user_center_mark_img.setImageResource(com.alsavo.ui.R.drawable.user_icon_info_tencent_2x);
			} else if (TextUtils.equals(user.type, "qq")) {
				user_center_mark_tv.setText("通过QQ登录");
				user_center_mark_img.setImageResource(com.alsavo.ui.R.drawable.user_icon_info_qq_2x);
			} else if (TextUtils.equals(user.type, "m2o")) {
				user_center_mark_tv.setText("普通注册登录");
				user_center_mark_img.setImageResource(com.alsavo.ui.R.color.transparent);
			} else {
				user_center_mark_tv.setText("通过手机号码登录");
				user_center_mark_img.setImageResource(com.alsavo.ui.R.color.transparent);
			}
			// An empty mobile leaves whatever text the view already holds.
			if (!TextUtils.isEmpty(user.mobile)) {
				user_center_bind_tel_tv.setText(user.mobile);
			}
		}
	}

	// 修改个人信息
	public void modifyInfo(View v) {
		startActivity(new Intent(mActivity, UserInfoEditActivity.class));
	}

	// 绑定手机号
	public void bindPhone(View v) {
		Intent intent = new Intent(mActivity, PhoneInputActivity.class);
		intent.putExtra("rebind", true);
		startActivity(intent);
	}

	// 退出登陆
	public void logOff(View v) {
		DDAlert dialog = new DDAlert(mContext);
		dialog.setTitle("退出登录");
		dialog.setMessage("是否退出登录?");
		dialog.addButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the third-party account is wrapped in a try block so that a failure
				// there still lets the local logout below run.
				try {
					String platName = DDUserSharePreference.getSp().getLoginPlat();
					Platform p = ShareSDK.getPlatform(mContext, platName);
					if (p != null) {
						p.removeAccount();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stored data is cleared before the broadcast, so receivers of ACTION_USER_INFO
				// see the signed-out state.
				DDUserSharePreference.getSp().clear();
				sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
				DDToast.showToast(mContext, "退出成功");
				finish();
			}
		});
		// The cancel button has no listener.
		dialog.addButton("取消", null);
		dialog.show();
	}

}
