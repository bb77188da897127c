/*
 * Collects a phone number and routes it to the next step. In rebind mode it goes straight to
 * PhoneConfirmActivity with the rebind flag. Otherwise the server is asked whether the number is
 * already bound: bound numbers go to PhoneLoginActivity for a password, others to
 * PhoneConfirmActivity for a code. Those screens are started for a result, and this one closes
 * once a token is saved.
 */
package com.alsavo.app.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDCheckUtil;
import com.alsavo.utils.DDJsonUtils;
import com.alsavo.utils.DDUtil;
import com.zenbefen.android.app17246.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneInputActivity extends BaseActivity {
	private EditText tel_login_input_et;
	
	private boolean isBind;
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("手机号登录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_phone_input_layout);
		tel_login_input_et = (EditText) findViewById(R.id.tel_login_input_et);
		
		isBind = getIntent().getBooleanExtra(PhoneConfirmActivity.FLAG_REBIND, false);
	}
	
	/**
	 * Checks run in order: connectivity, a non-empty trimmed number, then the phone format.
	 */
	public void login(View v) {
		final String tel = tel_login_input_et.getText().toString().trim();
		if(!DDUtil.isConnected()){
			DDToast.showToast(mContext, com.alsavo.base.R.string.tip_no_connection);
		}else if(TextUtils.isEmpty(tel)){
			DDToast.showToast(mContext, "请输入手机号");
		}else if(!DDCheckUtil.checkPHONE(tel)){
			DDToast.showToast(mContext, "手机号格式不正确");
		}else if(isBind){
			Intent intent = new Intent(mActivity, PhoneConfirmActivity.class);
			intent.putExtra("tel", tel);
			intent.putExtra(PhoneConfirmActivity.FLAG_REBIND, true);
			startActivity(intent);
			// The rebind flow is not started for a result, so this screen closes at once instead
			// of waiting for a token.
			finish();
		}else {
			final ProgressDialog dialog = ProgressDialog.show(mContext, "提示", "正在校验你的手机号");
			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("tel", tel);
			builder.add("identifier", DDConfig.appConfig.appInfo.id);
			DDHttp.GET(builder.toString(), new ObjectRCB<Object>() {

				@Override
				public void onResponse(String data) {
					dialog.dismiss();
					try {
						JSONArray array = new JSONArray(data);
						JSONObject obj = array.getJSONObject(0);
						String is_bind = DDJsonUtils.parseJsonBykey(obj, "is_bind");
						Intent intent;
						// An empty or "0" is_bind value means the number is unbound; for example
						// "1" opens the password login and "0" opens code confirmation.
						if(!TextUtils.isEmpty(is_bind) && !"0".equals(is_bind)){ 
							intent = new Intent(mContext, PhoneLoginActivity.class);
						} else{
							intent = new Intent(mContext, PhoneConfirmActivity.class);
						}
						intent.putExtra("tel", tel);
						startActivityForResult(intent, 1);
					} catch (Exception e) {
						// Reached for a non-array response or an array with no first object.
						DDToast.showToast(mContext, "验证出错");
					}
				}

				@Override
				public void onError(NetCode netCode) {
					dialog.dismiss();
					DDToast.showToast(mContext, netCode.codeStr);
				}

				@Override
				protected void onFail(int code, String msg) {
					dialog.dismiss();
					DDToast.showToast(mContext, msg);
				}
			});
		
		}
						
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the child screen returns, this screen closes only if a token is now saved.
		if(!TextUtils.isEmpty(DDUserSharePreference.getSp().getToken())){
			finish();
		}
	}
}
