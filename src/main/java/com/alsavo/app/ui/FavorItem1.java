/*
 * Turns one saved favourite into a list row: the constructor inflates favourite_item_1, fills the
 * annotated view fields by name and makes the whole row open the saved item on click. setData
 * keeps the bean for that click handler, then shows title, type label, saved time and thumbnail,
 * with a play icon only for one content type.
 */
package com.alsavo.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDFavouriteBean;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.widget.DDImageView;
import com.alsavo.utils.DDUtil;
import com.zenbefen.android.app17246.R;

public class FavorItem1 extends ViewHolder {

	@InjectByName
	private TextView tv_title;
	@InjectByName
	private ImageView iv_playimg;
	@InjectByName
	private TextView tv_tag;
	@InjectByName
	private TextView tv_time;
	@InjectByName
	private DDImageView iv_indexpic;

	/**
	 * Holds the bean from the latest setData call; the click handler reads it when clicked, so a
	 * reused row opens whatever it currently shows.
	 */
	private DDFavouriteBean bean;

	public FavorItem1(final Context context) {
		super(context);
		holder = DDUIApplication.getView(R.layout.favourite_item_1);
		Injection.init(this, holder);
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the content type and data id come from the bean; the other two arguments
				// are empty strings.
				DDController.switchWindow(mContext, bean.getContentType(), "", bean.getDataId(), "");
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		bean = (DDFavouriteBean) data;
		tv_title.setText(bean.getTitle());
		// TextUtils.equals is null-safe, so a null content type simply falls to the else branch;
		// GONE rather than INVISIBLE frees the icon's space.
		if (TextUtils.equals("livmedia", bean.getContentType())) {
			iv_playimg.setVisibility(View.VISIBLE);
		} else {
			iv_playimg.setVisibility(View.GONE);
		}
		tv_tag.setText(DDConstants.getContentName(bean.getContentType()));
		tv_time.setText(DDUtil.getRefrshTime(bean.getSaveTime()));
		DDImageLoader.loadImage(bean.getPic1(), iv_indexpic, DDFirstFadeInDisplay.getDefaultListener());
	}

}
