/*
 * Collects a new password twice and sends it either as a phone registration or, when the launching
 * intent sets FLAG_FORGET, as a password reset followed by an automatic login. ok() validates the
 * input and picks the path. Each path POSTs to DDConstants.API_HOST and handles the reply in an
 * ObjectRCB callback. The single dialog field is shared across these requests, so any callback can
 * dismiss it. A successful register or login stores the raw response in DDUserSharePreference,
 * reads the user back, saves its token and the "shouji" platform, and closes the screen.
 */
package com.alsavo.app.user;

import android.app.ProgressDialog;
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
import com.alsavo.utils.DDSystemUtils;
import com.alsavo.utils.DDUtil;
import com.zenbefen.android.app17246.R;

import org.json.JSONObject;

public class SettingPasswordActivity extends BaseActivity {
	/**
	 * Verification code and phone number passed in by the previous screen; tel is sent as
	 * member_name and code as the verification code in every request.
	 */
	private String code;
	private String tel;
	public static final String FLAG_FORGET = "forget";
	/**
	 * Read from the FLAG_FORGET extra, defaulting to false, so an intent without it always takes
	 * the registration path.
	 */
	private boolean isForget;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("设置密码");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_password_setting);
		code = getIntent().getStringExtra("code");
		tel = getIntent().getStringExtra("tel");
		isForget = getIntent().getBooleanExtra(FLAG_FORGET, false);
		set_pwd_et = (EditText) findViewById(R.id.set_pwd_et);
		set_pwd_again_et = (EditText) findViewById(R.id.set_pwd_again_et);
	}

	private EditText set_pwd_et, set_pwd_again_et;

	/**
	 * Checks run in a fixed order: connectivity, then both fields non-empty after trim, then
	 * equality. Whitespace-only input therefore counts as empty, and no request is sent unless all
	 * three pass.
	 */
	public void ok(View v) {
		String pwd = set_pwd_et.getText().toString().trim();
		String repwd = set_pwd_again_et.getText().toString().trim();
		if (!DDUtil.isConnected()) {
			DDToast.showToast(mContext, com.alsavo.base.R.string.tip_no_connection);
		} else if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd)) {
			if (!pwd.equals(repwd)) {
				DDToast.showToast(mContext, "两次密码没输入不一致，请重新输入");
				// Both fields are cleared on a mismatch, so the user must retype both.
				set_pwd_et.setText("");
				set_pwd_again_et.setText("");
			} else {
				// 找回密码时重设密码，否则注册
				if (isForget) {
					onResetPwdAction(pwd);
				} else {
					onRegistAction(pwd);
				}
			}
		} else {
			DDToast.showToast(mContext, "密码输入不能为空");
		}
	}

	/**
	 * Shared by all three requests. Reset shows it and login dismisses it again, because login
	 * opens no dialog of its own.
	 */
	private ProgressDialog dialog;

	/**
	 * Registers a phone account with type "shouji". It sends empty avatar and signature, and
	 * passes the code under mobile_verifycode.
	 */
	private void onRegistAction(final String pwd) {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		RequestParams params = new RequestParams();
		params.put("identifier", DDConfig.appConfig.appInfo.id);
		params.put("member_name", tel);
		params.put("password", pwd);
		params.put("type", "shouji");
		params.put("type_name", "手机");
		params.put("mobile_verifycode", code);
		params.put("avatar", "");
		params.put("signature", "");
		dialog = ProgressDialog.show(mContext, "提示", "正在提交...");
		DDHttp.POST(builder.toString(), params, new ObjectRCB<String>() {
			@Override
			protected void onSuccess(String t) {
				// Skips all UI work when activityIsNULL() reports true, since the reply can arrive
				// after the screen is gone.
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					// A reply is treated as an error only if its text contains both key names. For
					// example, if ErrorCode is empty, the string "null", or begins with "0x", the
					// ErrorText value is shown instead.
					if (t.contains("ErrorCode") && t.contains("ErrorText")) {
						JSONObject obj = new JSONObject(t);
						String error = DDJsonUtils.parseJsonBykey(obj, "ErrorCode");
						if (TextUtils.isEmpty(error) || "null".equals(error) || error.startsWith("0x")) {
							error = DDJsonUtils.parseJsonBykey(obj, "ErrorText");
						}
						DDToast.showToast(mContext, error);
					} else {
						// The raw reply is saved first and then parsed back through getUser(). A
						// null user means the reply did not describe an account, and that case
						// shows the failure toast.
						DDUserSharePreference.getSp().save(t);
						DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
						if (userInfo != null) {
							DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
							DDUserSharePreference.getSp().saveLoginPlat("shouji");// 保存登陆平台
							finish();
						} else {
							DDToast.showToast(mContext, "注册失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					DDToast.showToast(mContext, "注册失败");
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, netCode.codeStr);

			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, msg);
			}
		});
	}

	/**
	 * 重设密码
	 */
	private void onResetPwdAction(final String pwd) {
		// Unlike registration, this sends the code under "verifycode" and no type fields. On
		// success it calls login(pwd) with the new password instead of storing the reply.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		RequestParams params = new RequestParams();
		params.put("identifier", DDConfig.appConfig.appInfo.id);
		params.put("member_name", tel);
		params.put("password", pwd);
		params.put("verifycode", code);
		dialog = ProgressDialog.show(mContext, "提示", "正在提交...");
		DDHttp.POST(builder.toString(), params, new ObjectRCB<String>() {

			@Override
			protected void onSuccess(String t) {
				// Exceptions here, including JSON parse errors, are only printed, so no toast is
				// shown for them.
				try {
					if (activityIsNULL()) {
						return;
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					if (t.contains("ErrorCode") && t.contains("ErrorText")) {
						JSONObject obj = new JSONObject(t);
						String error = DDJsonUtils.parseJsonBykey(obj, "ErrorCode");
						if (TextUtils.isEmpty(error) || "null".equals(error) || error.startsWith("0x")) {
							error = DDJsonUtils.parseJsonBykey(obj, "ErrorText");
						}
						DDToast.showToast(mContext, error);
					} else {
						login(pwd);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, netCode.codeStr);

			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, msg);
			}

		});
	}

	/**
	 * Logs in with tel as both member_name and nick_name and sends the device token. The
	 * empty-password check repeats what ok() already enforced before this point.
	 */
	private void login(final String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			DDToast.showToast(mContext, "请输入密码");
			return;
		}
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		RequestParams params = new RequestParams();
		params.put("identifier", DDConfig.appConfig.appInfo.id);
		params.put("member_name", tel);
		params.put("password", pwd);
		params.put("type", "shouji");
		params.put("type_name", "手机");
		params.put("nick_name", tel);
		params.put("device_token", DDSystemUtils.getDeviceToken());
		DDHttp.POST(builder.toString(), params, new ObjectRCB<String>() {

			@Override
			protected void onSuccess(String t) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					if (t.contains("ErrorCode") && t.contains("ErrorText")) {
						JSONObject obj = new JSONObject(t);
						String error = DDJsonUtils.parseJsonBykey(obj, "ErrorCode");
						if (TextUtils.isEmpty(error) || "null".equals(error) || error.startsWith("0x")) {
							error = DDJsonUtils.parseJsonBykey(obj, "ErrorText");
						}
						DDToast.showToast(mContext, error);
					} else {
						// Same storage sequence as registration: save the raw reply, read the user
						// back, then store the token and login platform before finishing.
						DDUserSharePreference.getSp().save(t);
						DDUserBean user = DDUserSharePreference.getSp().getUser();
						if (user != null) {
							DDUserSharePreference.getSp().saveToken(user.accessToken);
							DDUserSharePreference.getSp().saveLoginPlat("shouji");// 保存登陆平台
							finish();
						} else {
							DDToast.showToast(mContext, "登录失败");
						}
					}
				} catch (Exception e) {
					// Any failure in parsing or saving ends with the login-failed toast.
					DDToast.showToast(mContext, "登录失败");
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, netCode.codeStr);

			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				DDToast.showToast(mContext, msg);
			}
		});

	}

}
