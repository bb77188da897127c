/*
 * Lets the signed-in user change their nickname, optionally their password, and their avatar, with
 * each change sent as a POST to the member/edit endpoint. onCreate binds the views and setData
 * fills them from the stored user. submit validates the text fields and sends them. The avatar
 * goes through a chain of results: modifyAvatar starts the gallery or camera, onActivityResult
 * sends that image to startPhotoZoom for cropping, and the crop result is saved as avatar.png and
 * uploaded by changePhoto. Both requests share the dialog field, and on success both store the
 * returned user, token and login platform.
 */
package com.alsavo.app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.base.R;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDBitmapUtils;
import com.alsavo.utils.DDStorageUtils;
import com.alsavo.utils.DDUtil;

import java.io.File;

public class UserInfoEditActivity extends BaseActivity {
	private EditText update_nick_et, update_pwd_et,update_repwd_et, update_old_pwd_et;
	private ImageView update_head_img;
	/**
	 * Menu id that onMenuClick matches to start submit.
	 */
	private final int MENU_SUBMIT = 1;
	/**
	 * Request codes that tell onActivityResult which started activity is returning: the gallery
	 * pick, the camera capture or the crop.
	 */
	private static final int IMAGE_CODE = 23;
	private static final int IMAGE_CAPTURE_CODE = 12;
	private static final int CLIP_PIC = 34;
	/**
	 * Progress dialog shared by submit and changePhoto; each request replaces it and its callbacks
	 * dismiss it.
	 */
	private DDAlert dialog = null;
	private DDUserBean user;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("修改资料");
		actionBar.addMenu(MENU_SUBMIT, getActionView(R.drawable.navbar_submit_selector));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zenbefen.android.app17246.R.layout.user_info_edit_layout);
		update_head_img = (ImageView) findViewById(com.zenbefen.android.app17246.R.id.update_head_img);
		update_nick_et = (EditText) findViewById(com.zenbefen.android.app17246.R.id.update_nick_et);
		update_pwd_et = (EditText) findViewById(com.zenbefen.android.app17246.R.id.update_pwd_et);
		update_repwd_et = (EditText) findViewById(com.zenbefen.android.app17246.R.id.update_repwd_et);
		update_old_pwd_et = (EditText) findViewById(com.zenbefen.android.app17246.R.id.update_old_pwd_et);
		setData();
	}

	/**
	 * Reads the stored user and fills the form; the avatar is loaded only when the stored user has
	 * one, and the nickname is always set.
	 */
	private void setData() {
		user = DDUserSharePreference.getSp().getUser();
		if (user.avatar != null) {
			DDImageLoader.loadImage(user.avatar, update_head_img);
		}
		update_nick_et.setText(user.nickName);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Submit runs before the click is passed to the superclass, so base menu handling still
		// happens.
		if (mid == MENU_SUBMIT) {
			submit();
		}
		super.onMenuClick(mid, v);
	}

	// 修改用户资料
	private void submit() {
		if (!DDUtil.isConnected()) {
			DDToast.showToast(mContext, R.string.tip_no_connection);
		} else {
			// All inputs are trimmed, so a field holding only spaces counts as empty below.
			String newName = update_nick_et.getText().toString().trim();
			String newPwd = update_pwd_et.getText().toString().trim();
			String newRepwd = update_repwd_et.getText().toString().trim();
			String oldPwd = update_old_pwd_et.getText().toString().trim();
			if(TextUtils.isEmpty(newName)){
				DDToast.showToast(mContext, "昵称不可为空");
			}else{
				RequestParams params = new RequestParams();
				params.put("nickName", newName);
				params.put("app_id", DDConfig.appConfig.appInfo.id);
				params.put("accessToken", DDUserSharePreference.getSp().getToken());
				// A password change is attempted only if at least one of the three password fields
				// is filled; then all three must be filled and the two new ones must match. For
				// example, old password filled but new empty shows a toast and returns before any
				// request; with all three empty only the nickname is sent.
				if(!TextUtils.isEmpty(oldPwd) || !TextUtils.isEmpty(newPwd) || !TextUtils.isEmpty(newRepwd)){
					if(TextUtils.isEmpty(oldPwd)){
						DDToast.showToast(mContext, "请输入你的原密码");
						return;
					}
					if(TextUtils.isEmpty(newPwd)){
						DDToast.showToast(mContext, "请输入要修改的密码");
						return;
					}
					if(TextUtils.isEmpty(newRepwd)){
						DDToast.showToast(mContext, "请再输入一次你要修改的密码");
						return;
					}
					if(!TextUtils.equals(newRepwd, newPwd)){
						DDToast.showToast(mContext, "两次输入的密码不一致");
						return;
					}
					params.put("password", newPwd);
					params.put("old_password", oldPwd);
				}
				// The dialog is shown before the request and closed in onSuccess or onFail.
				dialog = new DDAlert(mContext);
				dialog.setTitle("提示");
				dialog.setMessage("正在修改...");
				dialog.showProgressDialog(false, null);
				DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
				builder.add("member/edit");
				DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {
					@Override
					protected void onSuccess(DDUserBean bean) {
						// The response can arrive after the activity is gone, so the UI is touched
						// only while it still exists.
						if (!activityIsNULL()) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// The raw result is stored and then read back as a user; success means
							// that read gives a user, whose token is saved so later requests use
							// the refreshed one, and then the screen closes.
							DDUserSharePreference.getSp().save(getResultData());
							DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
							if (userInfo != null) {
								DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
								DDUserSharePreference.getSp().saveLoginPlat("m2o");
								finish();
							} else {
								DDToast.showToast(mContext, "修改失败");
							}

						}
					}

					@Override
					public void onError(NetCode netCode) {
						// Network errors go through onFail with code 0, so one path dismisses the
						// dialog and shows the message.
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

	// 更换头像
	public void modifyAvatar(View v) {
		// The item index matches the array order: 0 opens the gallery and 1 opens the camera.
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("选择图片来源").setItems(new String[] { "相册", "相机" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						startActivityForResult(intent, IMAGE_CODE);
					} catch (Exception e) {
						DDToast.showToast(mContext, "无法打开相机");
					}
					break;
				case 1:
					// 调用照相
					try {
						Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 需要在调用方法里拦截掉返回值,传入一个文件路径用于保存拍照后的图片
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(DDStorageUtils.getPicSaveFile(true, "avatar.png")));
						startActivityForResult(captureIntent, IMAGE_CAPTURE_CODE);
					} catch (Exception e) {
						e.printStackTrace();
						DDToast.showToast(mContext, "无法打开相机");
					}
					break;

				default:
					break;
				}

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				// The capture result carries no image, so the photo is read back from the
				// avatar.png file that was passed to the camera.
				File file = DDStorageUtils.getPicSaveFile(false, "avatar.png");
				startPhotoZoom(Uri.fromFile(file));
				break;
			case IMAGE_CODE:
				// The gallery returns the picked image as the intent data Uri.
				startPhotoZoom(data.getData());
				break;
			case CLIP_PIC:
				// Because the crop was started with return-data true, the cropped bitmap comes
				// back in the extras under "data".
				if (data != null && data.getExtras() != null) {
					Bitmap bitmap = data.getExtras().getParcelable("data");
					// The crop output is written to avatar.png; the preview is updated and the
					// upload started only when a bitmap was returned.
					filepath = DDStorageUtils.getPicSaveFile(true, "avatar.png").getAbsolutePath();
					DDBitmapUtils.saveBitmap(bitmap, filepath);
					if (bitmap != null) {
						update_head_img.setImageBitmap(bitmap);
						changePhoto(filepath);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Path of the last saved crop output, set in onActivityResult and passed to changePhoto.
	 */
	private String filepath;

	private void changePhoto(String path) {
		if (!DDUtil.isConnected()) {
			DDToast.showToast(mContext, R.string.tip_no_connection);
		} else {
			dialog = new DDAlert(mContext);
			dialog.setTitle("提示");
			dialog.setMessage("正在修改...");
			dialog.showProgressDialog(false, null);
			// The image is shrunk and written back to the same path, so the upload sends the
			// smaller file.
			Bitmap bitmap = DDBitmapUtils.getSmallBitmap(path);
			DDBitmapUtils.saveBitmap(bitmap, path);
			RequestParams params = new RequestParams();
			// If attaching the file throws, the dialog is closed and no request is sent.
			try {
				params.put("avatar", new File(path));
			} catch (Exception e) {
				dialog.dismiss();
				DDToast.showToast(mContext, "文件未找到");
				return;
			}
			params.put("app_id", DDConfig.appConfig.appInfo.id);
			params.put("accessToken", DDUserSharePreference.getSp().getToken());
			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("member/edit");
			DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {
				@Override
				protected void onSuccess(DDUserBean bean) {
					if (!activityIsNULL()) {
						if (dialog != null) {
							dialog.dismiss();
						}
						DDUserSharePreference.getSp().save(getResultData());
						DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
						if (userInfo != null) {
							DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
							DDUserSharePreference.getSp().saveLoginPlat("m2o");
							DDToast.showToast(mContext, "修改成功");
						} else {
							DDToast.showToast(mContext, "修改失败");
						}
					}
				}

				@Override
				public void onError(NetCode netCode) {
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

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri 要裁剪的图片Uri
	 */
	public void startPhotoZoom(Uri uri) {
		// A null Uri, such as a gallery result without data, is skipped without a message.
		if (uri != null) {
			try {
				// 调用系统裁剪
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
				// crop为true是设置在开启的intent中设置显示的view可以剪裁
				intent.putExtra("crop", "true");

				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 320);
				// Asks for the bitmap to be returned in the result, which the CLIP_PIC case reads.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CLIP_PIC);
			} catch (Exception e) {
				e.printStackTrace();
				DDToast.showToast(mContext, "无法裁剪图片");
			}
		}
	}

}
