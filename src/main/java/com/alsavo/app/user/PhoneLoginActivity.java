/*
 * Logs in with a password for a number already known to be bound, taken from the "tel" extra. The
 * password is sent as a POST parameter, while the number and type go into the URL. On success the
 * response is saved as the user, the token and login platform are stored, and the screen closes.
 * On an error the forgot-password button appears, which restarts verification through
 * PhoneConfirmActivity with the forget flag.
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
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDJsonUtils;
import com.zenbefen.android.app17246.R;

import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {
	private EditText login_tel_pwd_et;
	private View login_tel_forgte_btn;
	
	private String tel;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("手机号登录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_phone_login_layout);
		login_tel_pwd_et = (EditText) findViewById(R.id.login_tel_pwd_et);
		login_tel_forgte_btn = findViewById(R.id.login_tel_forgte_btn);
		tel = getIntent().getStringExtra("tel");
	}
	
	public void login(View v){
		// The ""+ prefix gives a non-null String even if the text is empty; the password is not
		// trimmed.
		String pwd = ""+login_tel_pwd_et.getText();
		if(TextUtils.isEmpty(pwd)){
			DDToast.showToast(mContext, "请输入密码");
		}else {
			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("member_name", tel);
			builder.add("identifier", DDConfig.appConfig.appInfo.id);
			builder.add("type", "shouji");
			builder.add("platform_id", tel);
			builder.add("nick_name", tel);
			RequestParams params = new RequestParams();
			params.put("password", pwd);
			final ProgressDialog dialog = ProgressDialog.show(mContext, "正在提交...", "请您稍候");
			DDHttp.POST(builder.toString(), params, new ObjectRCB<Object>() {

				@Override
				public void onResponse(String response) {
					dialog.dismiss();
					try {
						// A response is treated as an error only when it contains both keys;
						// anything else is taken as user data.
						if (response.contains("ErrorCode") && response.contains("ErrorText")) {
							JSONObject obj = new JSONObject(response);
							String error = DDJsonUtils.parseJsonBykey(obj, "ErrorCode");
							// ErrorCode is shown unless it is empty, the literal "null", or starts
							// with "0x"; for example a code of "0x0101" is replaced by ErrorText.
							if(TextUtils.isEmpty(error) || "null".equals(error) || error.startsWith("0x")){
								error = DDJsonUtils.parseJsonBykey(obj, "ErrorText");
							}
							DDToast.showToast(mContext,error);
							// After a failed login the forgot-password button is revealed.
							login_tel_forgte_btn.setVisibility(View.VISIBLE);
						} else {
							DDUserSharePreference.getSp().save(response);
							// The saved response is read back as a user; a null result means no
							// user could be built from it, so the login is reported as failed.
							DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
							if (userInfo != null) {
								// Saving the token is what lets the earlier screens'
								// onActivityResult see a completed login and close.
								DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
								DDUserSharePreference.getSp().saveLoginPlat("shouji");
								finish();
							} else {
								DDToast.showToast(mContext, "登录失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						DDToast.showToast(mContext, "登录失败");
					}
				}

				@Override
				public void onError(NetCode netCode) {
					dialog.dismiss();
					DDToast.showToast(mContext,  netCode.codeStr);
				}

				@Override
				protected void onFail(int code, String msg) {
					dialog.dismiss();
					DDToast.showToast(mContext,  msg);
					
				}
			});
		}
	}
	
	public void forgetTel(View v){
		Intent intent = new Intent(mContext, PhoneConfirmActivity.class);
		// PhoneConfirmActivity passes this flag on to SettingPasswordActivity.
		intent.putExtra("forget", true);
		intent.putExtra("tel", tel);
		startActivityForResult(intent, 1);
		// Finishing right after starting for a result means this screen never receives that
		// result.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored; this screen closes only if a token has been saved.
		if(!TextUtils.isEmpty(DDUserSharePreference.getSp().getToken())){
			finish();
		}
	}
}
