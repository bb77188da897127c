/*
 * Registers a new account from a username, a password and its confirmation. register checks the
 * inputs and then POSTs member/register with the app id, platform type, push token and device
 * token. On success it stores the returned user, token and login platform, broadcasts
 * ACTION_USER_INFO and closes; on failure it shows the server message.
 */
package com.alsavo.app.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDSystemUtils;
import com.zenbefen.android.app17246.R;

public class UserRegisterActivity extends BaseActivity {

	private EditText et_username;
	private EditText et_password;
	private EditText et_password_2;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("注册");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_layout);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_2 = (EditText) findViewById(R.id.et_password_2);
	}

	/**
	 * Checks run in order and only the first failure shows a toast. The inputs are not trimmed, so
	 * spaces count as content. A mismatch also clears both password fields so the user must enter
	 * both again.
	 */
	public void register(View v) {
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		String password2 = et_password_2.getText().toString();
		if (TextUtils.isEmpty(username)) {
			DDToast.showToast(mContext, "请输入用户名");
		} else if (TextUtils.isEmpty(password)) {
			DDToast.showToast(mContext, "请输入密码");
		} else if (TextUtils.isEmpty(password2)) {
			DDToast.showToast(mContext, "请输入确认密码");
		} else if (!TextUtils.equals(password, password2)) {
			DDToast.showToast(mContext, "密码输入不一致");
			et_password.setText("");
			et_password_2.setText("");
		} else {
			RequestParams params = new RequestParams();
			params.put("identifier", DDConfig.appConfig.appInfo.id);// 平台id
			params.put("userName", username);// 用户名
			params.put("password", password);// 密码
			params.put("platformType", "m2o");
			// initPush is called at submit time and its result is sent as the push token.
			params.put("pushToken", ((DDUIApplication)DDUIApplication.getApp()).initPush());
			params.put("deviceToken", DDSystemUtils.getDeviceToken());
			// Final so the callbacks can dismiss it; it is shown until the request ends.
			final ProgressDialog dialog = ProgressDialog.show(mContext, "正在注册...", "请您稍候");
			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("member/register?");
			DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {

				@Override
				protected void onSuccess(DDUserBean bean) {
					if (!activityIsNULL()) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Success means the stored result reads back as a user; its token is saved
						// for later requests.
						DDUserSharePreference.getSp().save(getResultData());
						DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
						if(userInfo != null){
							DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
							DDUserSharePreference.getSp().saveLoginPlat("m2o");
							// Tells registered receivers that the signed-in user has changed
							// before the screen closes.
							sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
							finish();
						}else{
							DDToast.showToast(mContext, "注册失败");
						}
					}
				}

				@Override
				public void onError(NetCode netCode) {
					// Network errors use the onFail path with code 0, so the dialog is always
					// dismissed.
					onFail(0, netCode.codeStr);
				}

				@Override
				protected void onFail(int code, String msg) {
					if (!activityIsNULL()) {
						if (dialog != null) {
							dialog.dismiss();
						}
						DDToast.showToast(mContext, msg);
					} 
				}
			});
		}

	}

}
