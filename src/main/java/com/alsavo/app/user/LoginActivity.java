/*
 * Runs the login screen, which offers a username and password form and a list of third-party login
 * platforms, and sends both kinds of login to the server's member/login endpoint. loadData builds
 * the platform list from the ShareSDK platforms that are configured. A tap on a list row either
 * opens the phone-input screen or asks ShareSDK for the platform user, with this activity as the
 * listener. When that authorization succeeds, onComplete runs showUser a second time with a nested
 * listener and posts the platform user's id, name and avatar to the server. Each successful login
 * stores the returned user and token in DDUserSharePreference, records the login platform,
 * broadcasts ACTION_USER_INFO and finishes; tempPlatInfoBean carries the tapped row into the
 * ShareSDK callbacks.
 */
package com.alsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.app.share.ShareUtils;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSharekey;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.utils.DDStringUtils;
import com.alsavo.utils.DDSystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the ShareSDK listener for the first authorization step only; the server login happens in
 * a second listener installed inside onComplete.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Marks stored in DDLoginPlatBean.mark. They key platIcons, choose the branch in the click
     * handler, and are sent as platformType on third-party logins.
     */
    private static final String PLATFORM_QQ = "qq";
    private static final String PLATFORM_SINA = "sina";
    private static final String PLATFORM_TX_WEIBO = "txweibo";
    private static final String PLATFORM_PHONE = "shouji";
    private static final String PLATFORM_WECHAT = "wechat";

    @InjectByName
    private DDCoverLayer coverlayer_layout;

    @InjectByName
    private EditText et_username;

    @InjectByName
    private EditText et_password;

    @InjectByName
    private Button btn_login;

    @InjectByName
    private Button btn_register;

    @InjectByName
    private View line;


    /**
     * Maps each mark to its row icon and to the ShareSDK platform name given to
     * ShareUtils.getPlatform. The qq mark maps to QZone.NAME, while loadData checks QQ.NAME to
     * decide whether to show that row. The phone entry's empty name is never looked up, because
     * the click handler branches to PhoneInputActivity first. A mark with no entry counts as
     * unsupported on click and is drawn with the default logo.
     */
    private HashMap<String, LoginPlat> platIcons = new HashMap<String, LoginPlat>() {
        {
            put(PLATFORM_QQ, new LoginPlat(R.drawable.user_icon_qq_2x, QZone.NAME));
            put(PLATFORM_SINA, new LoginPlat(R.drawable.user_icon_weibo_2x, SinaWeibo.NAME));
            put(PLATFORM_TX_WEIBO, new LoginPlat(R.drawable.user_icon_tencent_2x, TencentWeibo.NAME));
            put(PLATFORM_PHONE, new LoginPlat(R.drawable.user_icon_phone_2x, ""));
            put(PLATFORM_WECHAT, new LoginPlat(R.drawable.user_icon_wechat_2x, Wechat.NAME));
        }
    };

    private DataAdapter adapter;

    @InjectByName
    private ListView list_view;

    /**
     * Created in onCreate on the main thread; the ShareSDK callbacks post their UI work through it
     * so that work runs on the main thread.
     */
    private Handler mHandler;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("登录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(com.zenbefen.android.app17246.R.layout.user_login_plats);
        Injection.init(this);
        // The two text fields and the list are looked up explicitly from the named R classes;
        // coverlayer_layout, line and the buttons depend only on the @InjectByName injection
        // above.
        et_username = (EditText) findViewById(com.zenbefen.android.app17246.R.id.et_username);
        et_password = (EditText) findViewById(com.zenbefen.android.app17246.R.id.et_password);
        list_view = (ListView) findViewById(com.alsavo.base.R.id.list_view);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    // Kept in a field so that onComplete can read the mark after ShareSDK returns;
                    // each later tap overwrites it.
                    tempPlatInfoBean = adapter.getItem(position);
                    LoginPlat loginPlat = platIcons.get(tempPlatInfoBean.mark);
                    // A null result means the mark has no platIcons entry, so the user is told to
                    // upgrade and nothing starts.
                    if (loginPlat == null) {
                        DDToast.showToast(mContext, "当前版本不支持此平台登录,请升级到最新版本");
                        return;
                    } else if (TextUtils.equals(PLATFORM_PHONE, tempPlatInfoBean.mark)) {
                        // Phone login is handed to PhoneInputActivity with request code 1, and
                        // this screen closes straight away.
                        startActivityForResult(new Intent(mContext, PhoneInputActivity.class), 1);
                        finish();
                    } else {
                        // The qq row resolves to QZone here. SSOSetting is set to false for qq and
                        // to true for wechat; every other platform keeps its default.
                        // showUser(null) asks for the authorized user's own profile, and the
                        // result arrives in this activity's onComplete, onError or onCancel.
                        Platform platform = ShareUtils.getPlatform(mContext, loginPlat.platname);
                        if (platform != null) {
                            platform.setPlatformActionListener(LoginActivity.this);
                            if (PLATFORM_QQ.equals(tempPlatInfoBean.mark)) platform.SSOSetting(false);
                            if (PLATFORM_WECHAT.equals(tempPlatInfoBean.mark)) platform.SSOSetting(true);
                            platform.showUser(null);
                        } else {
                            DDToast.showToast(mContext, "此平台无法授权");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DDToast.showToast(mContext, "授权出错:" + e.getMessage());
                }
            }
        });
        // Runs before loadData, which asks ShareUtils which platforms are configured.
        ShareUtils.initShare();
        loadData();
    }

    /**
     * Whatever the request or result code, if a token has been saved by then the user goes to
     * UserCenterActivity and this screen closes. Without a token nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(DDUserSharePreference.getSp().getToken())) {
            startActivity(new Intent(mActivity, UserCenterActivity.class));
            finish();
        }
    }

    /**
     * Returns false for exactly the ten listed platform names and true for any other value, null
     * included. For example, "Wechat" gives false and "QQ" gives true.
     */
    public static boolean canAuthorize(String platform) {
        boolean result = true;
        if ("Wechat".equals(platform)
                || "WechatMoments".equals(platform)
                || "WechatFavorite".equals(platform)
                || "ShortMessage".equals(platform)
                || "Email".equals(platform)
                || "GooglePlus".equals(platform)
                || "Pinterest".equals(platform)
                || "Yixin".equals(platform)
                || "YixinMoments".equals(platform)
                || "Line".equals(platform)) {
            result = false;
        }
        return result;
    }

    /**
     * Rows come in the fixed order Sina, QQ, WeChat, phone, with ids "1" to "4". WeChat appears
     * only when it is configured, wxAppSecret is non-empty and wxLogin is set. The phone row is
     * always added, so the list here is never empty and line ends up visible.
     */
    private void loadData() {

        ArrayList<DDLoginPlatBean> items = new ArrayList<DDLoginPlatBean>();
        if (ShareUtils.containsPlatform(SinaWeibo.NAME)) {
            items.add(new DDLoginPlatBean("1", "新浪微博", PLATFORM_SINA));
        }
        if (ShareUtils.containsPlatform(QQ.NAME)) {
            items.add(new DDLoginPlatBean("2", "QQ", PLATFORM_QQ));
        }
        DDSharekey sharekey = DDConfig.appConfig.shareKey;
        if (ShareUtils.containsPlatform(Wechat.NAME) && !DDStringUtils.isEmpty(sharekey.wxAppSecret) && sharekey.wxLogin) {
            items.add(new DDLoginPlatBean("3", "微信", PLATFORM_WECHAT));
        }
        items.add(new DDLoginPlatBean("4", "手机", PLATFORM_PHONE));
        // Hides the cover layer once the list is ready to show.
        coverlayer_layout.hideAll();

        adapter = new DataAdapter(items);
        list_view.setAdapter(adapter);
        line.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private DDLoginPlatBean tempPlatInfoBean;

    /**
     * Opens registration with request code 1 and closes this screen.
     */
    public void register(View v) {
        startActivityForResult(new Intent(mContext, UserRegisterActivity.class), 1);
        finish();
    }


    /**
     * Checks the username first, then the password, and shows a toast only for the first empty
     * one. This path sends platformType "m2o" and, on success, records PLATFORM_PHONE as the login
     * platform.
     */
    public void login(View v) {
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(username)) {
            DDToast.showToast(mContext, "请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            DDToast.showToast(mContext, "请输入密码");
        } else {
            final DDAlert loading = new DDAlert(mContext);
            loading.setTitle("登录");
            loading.setMessage("正在登录..");
            loading.showProgressDialog(false, null);

            // The path here is "member/login?", while the third-party login posts to
            // "member/login" without the question mark.
            DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
            builder.add("member/login?");
            RequestParams params = new RequestParams();
            params.put("platformType", "m2o");
            params.put("userName", username);
            params.put("password", password);
            // Every login request also carries the push token from initPush, the device token and
            // the configured app id.
            params.put("pushToken", ((DDUIApplication) DDUIApplication.getApp()).initPush());
            params.put("deviceToken", DDSystemUtils.getDeviceToken());
            params.put("identifier", DDConfig.appConfig.appInfo.id);

            DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {
                @Override
                protected void onSuccess(DDUserBean t) {
                    // Skips all UI work when the activity is already gone, so the response is
                    // dropped and the dialog is not touched.
                    if (activityIsNULL()) {
                        return;
                    }
                    if (loading != null) {
                        loading.dismiss();
                    }
                    // Saves the raw result first and then reads the user back. A null user shows a
                    // login-failed toast and keeps the screen open, after the loading dialog has
                    // already been dismissed.
                    DDUserSharePreference.getSp().save(getResultData());
                    DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
                    if (userInfo != null) {
                        DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
                        DDUserSharePreference.getSp().saveLoginPlat(PLATFORM_PHONE);
                        sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                        finish();
                    } else {
                        DDToast.showToast(mContext, "登录失败");
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    if (activityIsNULL()) {
                        return;
                    }
                    // Network errors go through onFail with code 0 and codeStr as the message, so
                    // they share its dismiss-and-toast handling.
                    onFail(0, netCode.codeStr);
                }

                @Override
                protected void onFail(int code, String msg) {
                    if (activityIsNULL()) {
                        return;
                    }
                    if (loading != null) {
                        loading.dismiss();
                    }
                    DDToast.showToast(mContext, msg);
                }
            });

        }
    }


    /**
     * Backs list_view with the rows from loadData. getCount treats a null list as empty, and every
     * row has id 0.
     */
    private class DataAdapter extends BaseAdapter {
        private ArrayList<DDLoginPlatBean> items;

        public DataAdapter(ArrayList<DDLoginPlatBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public DDLoginPlatBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when none is recycled; the Item holder kept in the
            // view's tag saves repeating findViewById.
            Item item = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.zenbefen.android.app17246.R.layout.user_login_plats_item, null);
                item = new Item();
                item.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                item.rl_login_layout = (RelativeLayout) convertView.findViewById(com.zenbefen.android.app17246.R.id.rl_login_layout);
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }
            String mark = items.get(position).mark;
            if (platIcons.containsKey(mark)) {
                item.iv_icon.setImageResource(platIcons.get(mark).icon);
            } else {
                item.iv_icon.setImageResource(com.alsavo.base.R.drawable.default_logo_50);
            }
            // Only the sina, qq and wechat marks get a background selector; any other mark gets no
            // setBackgroundResource call.
            if (TextUtils.equals(mark, PLATFORM_SINA)) {
                item.rl_login_layout.setBackgroundResource(com.zenbefen.android.app17246.R.drawable.user_login_sina_selector);
            } else if (TextUtils.equals(mark, PLATFORM_QQ)) {
                item.rl_login_layout.setBackgroundResource(com.zenbefen.android.app17246.R.drawable.user_login_qq_selector);
            } else if (TextUtils.equals(mark, PLATFORM_WECHAT)) {
                item.rl_login_layout.setBackgroundResource(com.zenbefen.android.app17246.R.drawable.user_login_wx_selector);
            }
            item.tv_name.setText(items.get(position).name);

            return convertView;
        }
    }

    /**
     * Holds the three child views of one list row.
     */
    private class Item {
        public ImageView iv_icon;
        public TextView tv_name;
        public RelativeLayout rl_login_layout;
    }

    /**
     * Cancelling the first authorization step shows nothing and leaves the screen as it was.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Ignored unless a row was tapped first. The work is posted to the main thread, where it swaps
     * in a nested listener and calls showUser again; the server login runs in that listener's
     * onComplete using the platform's stored user data.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (tempPlatInfoBean != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activityIsNULL()) {
                        return;
                    }
                    DDToast.showToast(mContext, "认证成功");
                    final DDAlert loading = new DDAlert(mContext);
                    loading.setTitle("注册");
                    loading.setMessage("正在注册..");
                    loading.showProgressDialog(false, null);
                    // Fetch the platform user again, then log in to the app server with it
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                            try {
                                String platName = platform.getName();
                                Platform p = ShareSDK.getPlatform(mContext, platName);
                                if (p != null) {
                                    p.removeAccount();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                            // Sends the tapped mark as platformType, for example "sina" or
                            // "wechat", together with the platform's user name, user id (as
                            // platformReturnId) and icon URL.
                            DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
                            builder.add("member/login");
                            RequestParams params = new RequestParams();
                            params.put("platformType", tempPlatInfoBean.mark);
                            params.put("userName", platform.getDb().getUserName());
                            params.put("platformReturnId", platform.getDb().getUserId());
                            params.put("avatarUrl", platform.getDb().getUserIcon());
                            params.put("pushToken", ((DDUIApplication) DDUIApplication.getApp()).initPush());
                            params.put("deviceToken", DDSystemUtils.getDeviceToken());
                            params.put("identifier", DDConfig.appConfig.appInfo.id);

                            DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {
                                @Override
                                protected void onSuccess(DDUserBean t) {
                                    if (activityIsNULL()) {
                                        return;
                                    }
                                    if (loading != null) {
                                        loading.dismiss();
                                    }
                                    DDUserSharePreference.getSp().save(getResultData());
                                    DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
                                    if (userInfo != null) {

                                        DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
                                        // Records the ShareSDK platform name, such as QZone.NAME
                                        // for the qq row, rather than the mark; the password path
                                        // records the mark PLATFORM_PHONE.
                                        DDUserSharePreference.getSp().saveLoginPlat(platform.getName());
                                        sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                                        finish();

                                    } else {
                                        DDToast.showToast(mContext, "登录失败");
                                    }

                                }

                                @Override
                                public void onError(NetCode netCode) {
                                    if (activityIsNULL()) {
                                        return;
                                    }
                                    onFail(0, netCode.codeStr);
                                }

                                @Override
                                protected void onFail(int code, String msg) {
                                    if (activityIsNULL()) {
                                        return;
                                    }
                                    if (loading != null) {
                                        loading.dismiss();
                                    }
                                    DDToast.showToast(mContext, msg);
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    });
                    platform.showUser(null);

                }
            });
        }
    }

    /**
     * A failure in the first step shows the throwable's message and removes the platform's stored
     * account. Unlike the other callbacks, this one does not check activityIsNULL.
     */
    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DDToast.showToast(mContext, "认证失败:" + throwable.getMessage());
                try {
                    String platName = platform.getName();
                    Platform p = ShareSDK.getPlatform(mContext, platName);
                    if (p != null) {
                        p.removeAccount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
