/*
 * Turns one saved picture-set favourite into a list row: the constructor inflates
 * favourite_item_2, fills the annotated views by field name and opens the saved item when the row
 * is clicked. setData keeps the bean for that click handler, then shows title and saved time,
 * loads pic1, pic2 and pic3 into the three image views and writes the picture count.
 */
package com.alsavo.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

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

public class FavorItem2 extends ViewHolder {

	@InjectByName
	private TextView tv_title;
	@InjectByName
	private TextView tv_time;

	@InjectByName
	private DDImageView iv_pic1;
	@InjectByName
	private DDImageView iv_pic2;
	@InjectByName
	private DDImageView iv_pic3;
	@InjectByName
	private TextView tv_pic_count;

	/**
	 * Set by each setData call and read when the row is clicked, so the click always targets the
	 * entry now bound to this reused row.
	 */
	private DDFavouriteBean bean;

	public FavorItem2(final Context context) {
		super(context);
		holder = DDUIApplication.getView(R.layout.favourite_item_2);
		Injection.init(this, holder);
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same target as FavorItem1: content type and data id from the bean, empty strings
				// for the other two arguments.
				DDController.switchWindow(mContext, bean.getContentType(), "", bean.getDataId(), "");
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		bean = (DDFavouriteBean) data;
		tv_title.setText(bean.getTitle());
		tv_time.setText(DDUtil.getRefrshTime(bean.getSaveTime()));
		DDImageLoader.loadImage(bean.getPic1(), iv_pic1, DDFirstFadeInDisplay.getDefaultListener());
		DDImageLoader.loadImage(bean.getPic2(), iv_pic2, DDFirstFadeInDisplay.getDefaultListener());
		DDImageLoader.loadImage(bean.getPic3(), iv_pic3, DDFirstFadeInDisplay.getDefaultListener());
		// Concatenation turns the count into text with a one-character suffix, for example a count
		// of 12 shows as 12 followed by that character.
		tv_pic_count.setText(bean.getCount() + "图");
	}

}
