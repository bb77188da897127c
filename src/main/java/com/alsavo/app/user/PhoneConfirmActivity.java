/*
 * Verifies a phone number by SMS code, either to register it or to bind it to the logged-in
 * account. On creation it reads the number from the "tel" extra, starts a 60-second countdown and
 * requests a code at once. When ok() is tapped it calls bind() or register() depending on the
 * rebind flag. A successful bind leads to getUserInfo(), which stores or clears the profile and
 * closes the screen; a successful registration check opens SettingPasswordActivity. A Timer thread
 * decrements the shared time counter and posts to the main-thread handler, which updates the
 * buttons.
 */
package com.alsavo.app.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDJsonUtils;
import com.alsavo.utils.DDSystemUtils;
import com.alsavo.utils.DDUtil;
import com.zenbefen.android.app17246.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneConfirmActivity extends BaseActivity{
	/**
	 * Intent extra key shared with PhoneInputActivity; when true, ok() binds the number to the
	 * current account instead of registering it.
	 */
	public static final String FLAG_REBIND = "rebind";
	
	private TextView tel_confirm_tel_tv;
	private EditText tel_confirm_code_et;
	private Button tel_confirm_send_time_btn;
	private Button tel_confirm_send_btn;
	
	/**
	 * Read once from FLAG_REBIND in onCreate and used only to choose between bind() and
	 * register().
	 */
	private boolean isBind;
	
	/**
	 * Shared by bind(), register() and getUserInfo(); getUserInfo() dismisses the dialog that
	 * bind() showed, so it stays up across both requests.
	 */
	private ProgressDialog dialog;
	
	private String tel = "";
	/**
	 * Captured in ok() before each request; register() also passes it on as the "code" extra.
	 */
	private String verifyCode = "";

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("验证码");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_phone_confirm_layout);
		tel_confirm_tel_tv = (TextView) findViewById(R.id.tel_confirm_tel_tv);
		tel_confirm_code_et = (EditText) findViewById(R.id.tel_confirm_code_et);
		tel_confirm_send_time_btn = (Button) findViewById(R.id.tel_confirm_send_time_btn);
		tel_confirm_send_btn = (Button) findViewById(R.id.tel_confirm_send_btn);
		
		isBind = getIntent().getBooleanExtra(FLAG_REBIND, false);
		tel = getIntent().getStringExtra("tel");
		tel_confirm_tel_tv.setText("你的手机  " + tel);
		
		// The countdown starts before the first request, so the resend button is already hidden
		// while the code is being sent.
		showTimeBtn();
		sendCodeAction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored: the only check is whether a token is now saved, for example
		// after SettingPasswordActivity, and the screen stays open if not.
		if(!TextUtils.isEmpty(DDUserSharePreference.getSp().getToken())){
			finish();
		}
	}
	
	/**
	 * Checks run in order: connectivity first, then a non-empty trimmed code, and only then the
	 * network call.
	 */
	public void ok(View v) {
		verifyCode = tel_confirm_code_et.getText().toString().trim();
		if(!DDUtil.isConnected()){
			DDToast.showToast(mContext, com.alsavo.base.R.string.tip_no_connection);
		}else if(TextUtils.isEmpty(verifyCode)){
			DDToast.showToast(mContext, "请输入验证码");
		}else {
			if(isBind){
				bind();
			}else {
				register();
			}
		}
	}
	
	/**
	 * Sends the device token, code, current access token and new number; success is judged from
	 * the response text, not a status field.
	 */
	private void bind(){
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("device_token", DDSystemUtils.getDeviceToken());
		builder.add("verifycode", verifyCode);
		builder.add("access_token", DDUserSharePreference.getSp().getToken());
		builder.add("new_mobile", tel);
		builder.add("identifier", DDConfig.appConfig.appInfo.id);
		
		dialog = ProgressDialog.show(mContext, "提示", "正在绑定");
		DDHttp.POST(builder.toString(), new ObjectRCB<String>() {
			
			@Override
			public void onResponse(String response) {
				// The bind counts as successful when the response text contains the new number;
				// the ""+ prefix turns a null response into the string "null".
				if((""+response).contains(tel)){
					getUserInfo();
				}else {
					dialog.dismiss();
					// Bodies mentioning either error key are parsed as a JSON object to show
					// ErrorText; a parse failure falls back to the generic bind-failed message.
					if(response.contains("ErrorCode") || response.contains("ErrorText")){
						try {
							JSONObject obj = new JSONObject(response);
							String error = DDJsonUtils.parseJsonBykey(obj, "ErrorText");
							DDToast.showToast(mContext, error);
						} catch (Exception e) {
							DDToast.showToast(mContext, "绑定失败");
						}
					}else {
						DDToast.showToast(mContext, "绑定失败");
					}
					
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
	
	
	/**
	 * Refreshes the saved profile after a bind. A response carrying an error key clears the stored
	 * user instead of keeping old data, and either way the screen closes; an empty response only
	 * dismisses the dialog and leaves the screen open.
	 */
	protected void getUserInfo() {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("access_token", DDUserSharePreference.getSp().getToken());
		builder.add("member_id", DDUserSharePreference.getSp().getUser().memberId);
		DDHttp.GET(builder.toString(), new ObjectRCB<String>() {
			
			@Override
			protected void onSuccess(String response) {
				// Each callback skips all UI work when activityIsNULL() reports true, so a screen
				// closed mid-request is not touched.
				if (!activityIsNULL()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (!TextUtils.isEmpty(response)) {
						if (response.contains("ErrorCode") || response.contains("ErrorText")) {
							DDUserSharePreference.getSp().clear();
						}else {
							DDUserSharePreference.getSp().save(response);
						}
						finish();
					}
				}
			}
			
			@Override
			public void onError(NetCode netCode) {
				if (!activityIsNULL()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					DDToast.showToast(mContext, netCode.codeStr);
				}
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
	
	/**
	 * Checks the code for a new or forgotten-password number. The response must be a JSON array
	 * whose first object has "result": for example [{"result":"1"}] opens the password screen and
	 * [{"result":"0"}] shows the wrong-code message. Malformed JSON or a missing element is caught
	 * and shown as a verification error.
	 */
	private void register(){
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("mobile", tel);
		builder.add("verifycode", verifyCode);
		builder.add("identifier", DDConfig.appConfig.appInfo.id);
		dialog = ProgressDialog.show(mContext, "提示", "正在注册");
		DDHttp.POST(builder.toString(), new ObjectRCB<String>() {
			
			@Override
			protected void onSuccess(String response) {
				if (!activityIsNULL()) {
					if(dialog != null){
						dialog.dismiss();
					}
					if(!TextUtils.isEmpty(response)){
						try {
							JSONArray array = new JSONArray(response);
							JSONObject obj = array.getJSONObject(0);
							String result = DDJsonUtils.parseJsonBykey(obj, "result");
							if(!result.equals("0")){
								Intent intent = new Intent(mContext, SettingPasswordActivity.class);
								intent.putExtra("tel", tel);
								intent.putExtra("code", verifyCode);
								// The "forget" flag received from PhoneLoginActivity is passed
								// straight through to the password screen.
								intent.putExtra("forget", getIntent().getBooleanExtra("forget", false));
								// Request code 1; onActivityResult then closes this screen once
								// that flow has saved a token.
								startActivityForResult(intent, 1);
							}else {
								DDToast.showToast(mContext, "验证码输入不正确");
							}
						} catch (Exception e) {
							e.printStackTrace();
							DDToast.showToast(mContext, "验证出错");
						}
					}
				}
			}
			
			@Override
			public void onError(NetCode netCode) {
				if (!activityIsNULL()) {
					if(dialog != null){
						dialog.dismiss();
					}
					DDToast.showToast(mContext, netCode.codeStr);
				}
			}
			
			@Override
			protected void onFail(int code, String msg) {
				if (!activityIsNULL()) {
					if(dialog != null){
						dialog.dismiss();
					}
					DDToast.showToast(mContext, msg);
				}
			}
		});
	}
	
	/**
	 * Restarts the countdown before sending, so the resend button is hidden again for the new
	 * wait.
	 */
	public void reSend(View v) {
		if(!DDUtil.isConnected()){
			DDToast.showToast(mContext, com.alsavo.base.R.string.tip_no_connection);
		}else {
			showTimeBtn();
			sendCodeAction();
		}
			
	}
	
	/**
	 * Only a response containing both ErrorCode and ErrorText is treated as a failure; any other
	 * body means the code was sent and nothing changes on screen. Every reported error closes this
	 * screen.
	 */
	private void sendCodeAction() {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("mobile", tel);
		builder.add("identifier", DDConfig.appConfig.appInfo.id);
		
		DDHttp.POST(builder.toString(), new ObjectRCB<String>() {

			@Override
			protected void onSuccess(String response) {
				if (!activityIsNULL()) {
					if (!TextUtils.isEmpty(response)) {
						try {
							if(response.contains("ErrorCode") && response.contains("ErrorText")){
								JSONObject obj = new JSONObject(response);
								String errorCode = DDJsonUtils.parseJsonBykey(obj, "ErrorCode");
								String errorText = DDJsonUtils.parseJsonBykey(obj, "ErrorText");
								// This one error code gets a fixed message instead of the server
								// text; other errors prefer ErrorText, then ErrorCode.
								if("0x0072".equals(errorCode)){
									DDToast.showToast(mContext, "该号码异常，请使用其他渠道注册登录");
									finish();
								}else {
									if(!TextUtils.isEmpty(errorText)){
										DDToast.showToast(mContext, errorText);
									}else if(!TextUtils.isEmpty(errorCode)){
										DDToast.showToast(mContext, errorCode);
									}
									finish();
								}
							}
						} catch (Exception e) {
							// JSON parse failures are only logged, so the screen stays open as if
							// the code had been sent.
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onError(NetCode netCode) {
				if (!activityIsNULL()) {
					DDToast.showToast(mContext, netCode.codeStr);
				}
			}
			
			@Override
			protected void onFail(int code, String msg) {
				if (!activityIsNULL()) {
					DDToast.showToast(mContext, msg);
				}
			}
		});
	}
	
	/**
	 * Seconds left in the countdown; the timer thread decrements it and the handler reads it for
	 * the label, and both showTimeBtn() and hideTimeBtn() reset it to 60.
	 */
	private int time = 60;
	/**
	 * Replaced on every showTimeBtn() call; onDestroy() cancels whichever instance is current.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideTimeBtn();
				break;
			case 1:
				tel_confirm_send_time_btn.setText("重新发送验证码("+time+")");
			default:
				break;
			}
		}

	};

	// counts down once a second until the code may be sent again
	private void showTimeBtn() {
		// The first tick runs with no delay and already decrements, so the label starts at 59;
		// tick k (from 0) sets time to 59 - k, reaching 0 at about 59 seconds, when the timer
		// cancels itself and sends message 0.
		time = 60;
		tel_confirm_send_btn.setVisibility(View.GONE);
		tel_confirm_send_time_btn.setVisibility(View.VISIBLE);
		// The hidden send button is relabelled now so it reads as a resend button when
		// hideTimeBtn() shows it again.
		tel_confirm_send_btn.setText("重新发送验证码");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				time --;
				if(time == 0){
					msg.what = 0;
					timer.cancel();
				}else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so the handler gets no new messages after the screen is gone.
		timer.cancel();
	}

	/**
	 * Called from the handler when the countdown ends; swaps the buttons back so a new code can be
	 * requested.
	 */
	private void hideTimeBtn() {
		time = 60;
		tel_confirm_send_btn.setVisibility(View.VISIBLE);
		tel_confirm_send_time_btn.setVisibility(View.GONE);
	}
}
