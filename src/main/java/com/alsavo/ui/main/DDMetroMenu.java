/*
 * Shows a paged grid of app modules, eight per page in two columns and four rows, beside a column
 * of shortcut icons. onCreateView inflates and wires the view once, then sizes it on every call.
 * initViewData works out the grid area and a cell size that keeps the configured aspect ratio.
 * onResume refreshes the avatar and background, then rebuilds the pages from the modules that have
 * no subscription entry. The cell size is kept in static fields so other code can read it through
 * the static getters.
 */
package com.alsavo.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseSimpleFragment;
import com.alsavo.ui.context.DDSettingSharePreference;
import com.alsavo.ui.context.DDSubscriptionSharePreference;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDViewPager;
import com.alsavo.ui.view.RoundImageView;
import com.alsavo.utils.DDBitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sizes in these constants are design units passed through DDScreenUtils.to320; only
 * PAGER_MIN_SPACING is used unscaled.
 */
public class DDMetroMenu extends DDBaseSimpleFragment {
    private final int MENU_ICON_HEIGHT = 22;

    private final int MENU_USER_HEIGHT = 39;

    private final int PAGER_MENU_TOP = 27;

    private final int PAGER_MENU_BOTTOM = 37;

    private final int PAGER_MENU_LEFT = 14;

    private final int PAGER_MENU_RIGHT = 66;

    /**
     * Used as raw pixels in initViewData, so the gap is not scaled with the screen.
     */
    private final int PAGER_MIN_SPACING = 5;// 格子间最小的间距

    @InjectByName
    private ImageView bg_view;
    @InjectByName
    private ImageView iv_favor;
    @InjectByName
    private ImageView iv_add;
    @InjectByName
    private ImageView iv_setting;
    @InjectByName
    private RoundImageView user_center_head_img;

    /**
     * Static and written by initViewData, so every instance and every caller of
     * getItemWidth/getItemHeight sees the size from the most recent layout pass; it is 0 before
     * the first one.
     */
    private static int itemWidth;

    private static int itemHeight;

    private int layoutHeight;

    private int layoutWidth;

    @InjectByName
    private DDViewPager pager_view;

    @InjectByName
    private TextView tv_index;
    @InjectByName
    private LinearLayout sub_menu_layout;

    @InjectByName
    private FrameLayout menu_layout;

    private List<View> pagerViews;

    /**
     * Current page index, kept across rebuilds so returning to the menu stays on the same page
     * when it still exists.
     */
    private int mPos;

    private View rootView;

    private List<DDModule> allModules = new ArrayList<>();
    /**
     * Matches the 2 columns by 4 rows that initViewData and initPagerView lay out.
     */
    private final int PAGE_SIZE = 8;
    private int pageCount = 1;

    private int statusHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so injection and listener setup run once, while initView
        // re-measures on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.m4_metro_menu_layout, null);
            Injection.init(this, rootView);
            pagerViews = new ArrayList<View>();
            setListener();
        }
        initView();
        // A View can have only one parent; the cached root must be detached from its old container
        // before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume so a login or avatar change made on another screen shows on return.
        if (DDUserSharePreference.getSp().isLogin()) {
            DDUserBean userBean = DDUserSharePreference.getSp().getUser();
            DDImageLoader.loadImage("" + userBean.avatar, user_center_head_img);
        } else {
            user_center_head_img.setImageResource(R.drawable.metro_default_icon);
        }
        initHomeBg();
        initModule();
    }

    private void initModule() {
        // 去除已订阅的
        allModules.clear();
        // Keys of the subscription preferences are compared with module ids, and any module whose
        // id appears there is left off the menu.
        Set<String> moduleSub = DDSubscriptionSharePreference.getSp().getAll().keySet();
        if (moduleSub.size() == 0) {
            // 没有订阅时不过滤
            allModules.addAll(DDConfig.moduleList);
        } else {
            List<DDModule> tempList = DDConfig.moduleList;
            for (int i = 0; i < tempList.size(); i++) {
                if (!moduleSub.contains(tempList.get(i).id)) {
                    allModules.add(tempList.get(i));
                }
            }
        }
        // Ceiling division: 17 modules give 2 + 1 = 3 pages, 16 give exactly 2, and 0 give 0
        // pages.
        pageCount = allModules.size() / PAGE_SIZE + (allModules.size() % PAGE_SIZE == 0 ? 0 : 1);
        adapterDDModule();
    }

    // 设置监听事件
    private void setListener() {
        pager_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPos = position;
                // The page indicator is blank when there is one page or none.
                if (pagerViews.size() <= 1) {
                    tv_index.setText("");
                } else {
                    tv_index.setText((mPos + 1) + "/" + pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Visibility of the favourites and avatar buttons comes from the app config and is set
        // once, when the view is first created.
        iv_favor.setVisibility(DDConfig.appConfig.extras.favoritesInMenu ? View.VISIBLE : View.GONE);
        iv_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDController.goToFavorite(mActivity);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDController.goToSubscription(mActivity);
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDController.goToSetting(mActivity);
            }
        });

        user_center_head_img.setVisibility(DDConfig.appConfig.extras.uCenterInMenu ? View.VISIBLE : View.GONE);
        user_center_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked at click time, not cached, so the same button leads to
                // the user center or the login screen.
                if (DDUserSharePreference.getSp().isLogin()) {
                    DDController.goToUserCenter(mActivity);
                } else {
                    // 先登录
                    DDController.goToLogin(mActivity);
                }
            }

        });
    }

    private void adapterDDModule() {
        pagerViews.clear();
        for (int i = 0; i < pageCount; i++) {
            View pagerLayout = DDUIApplication.getView(R.layout.m4_menu_layout);
            GridView gridPager = (GridView) pagerLayout.findViewById(R.id.list_view);
            // The last page is clamped: with 17 modules, page i=2 covers indices 16 to 17, one
            // item.
            int end = (i + 1) * PAGE_SIZE;
            if (end > allModules.size()) {
                end = allModules.size();
            }
            // subList is a view over allModules rather than a separate list, and each page's grid
            // and click handler use its slice.
            List<DDModule> pageModules = allModules.subList(i * PAGE_SIZE, end);
            initPagerView(gridPager, pageModules);
            pagerViews.add(pagerLayout);
        }
        pager_view.setAdapter(new ViewPagerAdapter(pagerViews));
        // When fewer pages exist after a rebuild the saved page is reset; setCurrentItem is
        // skipped when there are no pages.
        if (mPos >= pageCount) {
            mPos = 0;
        }
        if (pageCount > 0) {
            pager_view.setCurrentItem(mPos);
        }
        if (pagerViews.size() <= 1) {
            tv_index.setText("");
        } else {
            tv_index.setText((mPos + 1) + "/" + pageCount);
        }
    }

    private void initView() {
        statusHeight = DDScreenUtils.getStatusBarHeight(mContext);
        // The status bar height is added to the top offset only from KitKat on.
        int vspace = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? statusHeight : 0;
        initViewData();
        // favor & add
        int iconHeight = DDScreenUtils.to320(MENU_ICON_HEIGHT);
        LinearLayout.LayoutParams iconPara = new LinearLayout.LayoutParams(iconHeight, iconHeight);
        int marginTen = DDScreenUtils.to320(10);
        int marginTwenty = DDScreenUtils.to320(20);
        iconPara.setMargins(marginTen, marginTwenty, marginTen, marginTwenty);
        iv_favor.setLayoutParams(iconPara);
        iv_add.setLayoutParams(iconPara);

        // setting
        LinearLayout.LayoutParams settingPara = new LinearLayout.LayoutParams(iconHeight, iconHeight);
        settingPara.setMargins(marginTen, marginTwenty, marginTen, 0);
        iv_setting.setLayoutParams(settingPara);

        // sub menu
        FrameLayout.LayoutParams subMenuPara = (FrameLayout.LayoutParams) sub_menu_layout.getLayoutParams();
        subMenuPara.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        sub_menu_layout.setLayoutParams(subMenuPara);
        // 用户头像
        int userHeight = DDScreenUtils.to320(MENU_USER_HEIGHT);
        FrameLayout.LayoutParams userPara = (FrameLayout.LayoutParams) user_center_head_img.getLayoutParams();
        userPara.width = userHeight;
        userPara.height = userHeight;
        userPara.setMargins(marginTen, 0, marginTen, marginTen);
        user_center_head_img.setLayoutParams(userPara);

        FrameLayout.LayoutParams menuPara = (FrameLayout.LayoutParams) menu_layout.getLayoutParams();
        // The side column width is the same PAGER_MENU_RIGHT value that initViewData subtracts
        // from layoutWidth, so grid and column share the screen width.
        menuPara.width = DDScreenUtils.to320(PAGER_MENU_RIGHT);
        menuPara.height = FrameLayout.LayoutParams.MATCH_PARENT;
        menuPara.topMargin = DDScreenUtils.to320(PAGER_MENU_TOP) + vspace;
        menuPara.bottomMargin = DDScreenUtils.to320(PAGER_MENU_BOTTOM);
        menu_layout.setLayoutParams(menuPara);
        // Padding mirrors the margins subtracted in initViewData; setClipToPadding(false) lets
        // neighbouring pages draw into the padding while swiping.
        pager_view.setPadding(DDScreenUtils.to320(PAGER_MENU_LEFT), DDScreenUtils.to320(PAGER_MENU_TOP) + vspace, 0, DDScreenUtils.to320(PAGER_MENU_BOTTOM));
        pager_view.setClipToPadding(false);
    }

    /**
     * 计算每个格子的宽高
     */
    private void initViewData() {
        // Unlike vspace in initView, the status bar height is subtracted here on every SDK level.
        layoutHeight = DDScreenUtils.HEIGHT - DDScreenUtils.to320(PAGER_MENU_TOP) - DDScreenUtils.to320(PAGER_MENU_BOTTOM) - statusHeight;
        layoutWidth = DDScreenUtils.WIDTH - DDScreenUtils.to320(PAGER_MENU_LEFT) - DDScreenUtils.to320(PAGER_MENU_RIGHT);
        // 一屏幕最多显示2列*4行
        int maxItemHeight = (layoutHeight - 3 * PAGER_MIN_SPACING) / 4;
        int maxItemWidth = (layoutWidth - PAGER_MIN_SPACING) / 2;

        int width = DDScreenUtils.to320(DDConfig.menu.itemWidth);
        int height = DDScreenUtils.to320(DDConfig.menu.itemHeight);
        // An oversized cell is shrunk to fit while keeping its ratio: with a 100x50 maximum (ratio
        // 2) and a 120x40 item (ratio 3), width becomes 100 and height becomes (int)(100/3) = 33.
        if (width > maxItemWidth || height > maxItemHeight) {
            double itemScale = width * 1.0 / height;
            double winScale = maxItemWidth * 1.0 / maxItemHeight;
            itemWidth = winScale < itemScale ? maxItemWidth : ((int) (maxItemHeight * itemScale));
            itemHeight = winScale > itemScale ? maxItemHeight : ((int) (maxItemWidth / itemScale));
        } else {
            itemWidth = width;
            itemHeight = height;
        }
    }

    private void initHomeBg() {
        String imgPath = DDSettingSharePreference.getSp().getHomeBackground();
        // The user's background is used only if the path is set and the file is on disk; otherwise
        // the configured default drawable is shown.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            bg_view.setImageBitmap(DDBitmapUtils.getResouceBitmap(mContext, imgPath));
        } else {
            bg_view.setImageDrawable(DDConfig.menu.homeBg.getBackgroud(mContext));
        }
    }

    private void initPagerView(GridView pagerView, final List<DDModule> pageModules) {
        FrameLayout.LayoutParams gridPara = (FrameLayout.LayoutParams) pagerView.getLayoutParams();
        gridPara.width = layoutWidth;
        gridPara.height = layoutHeight;
        pagerView.setLayoutParams(gridPara);

        // With two columns the one horizontal gap takes all leftover width; the vertical gap is a
        // third of leftover height, capped to match. For example, 200 wide with 90-wide cells
        // gives 20, and 400 high with 80-high cells gives 26, which is capped to 20.
        int horizonSpacing = gridPara.width - itemWidth * 2;
        int verticalSpacing = (gridPara.height - itemHeight * 4) / 3;
        if (verticalSpacing > horizonSpacing) {
            verticalSpacing = horizonSpacing;
        }
        pagerView.setHorizontalSpacing(horizonSpacing);
        pagerView.setVerticalSpacing(verticalSpacing);

        // The adapter builds each cell from a new ItemView supplied by the delegate, then receives
        // this page's modules.
        pagerView.setAdapter(new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new ItemView();
            }
        }));
        ((DataAdapter) pagerView.getAdapter()).appendData(pageModules);

        // The position indexes this page's slice, not allModules, and the host activity must be a
        // DDMainActivity for the cast to succeed.
        pagerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DDMainActivity) getActivity()).switchModule(pageModules.get(position));
            }
        });
    }

    /**
     * Returns the cell width from the most recent initViewData call, shared by all instances.
     */
    public static int getItemWidth() {
        return itemWidth;
    }

    /**
     * Returns the cell height from the most recent initViewData call, 0 before any layout pass.
     */
    public static int getItemHeight() {
        return itemHeight;
    }
}
