/*
 * Holds one favourite row as filled by DDFavouriteUtils. Each field maps to the snake_case column
 * of the same meaning, for example dataId to data_id.
 */
package com.alsavo.commons.dbbean;

/** 收藏表 favourite 的一行 */
public class DDFavouriteBean {
    public String dataId;
    public String contentType;
    public String title;
    public String pic1;
    public String pic2;
    public String pic3;
    public int count;
    /** 收藏时间, 毫秒 */
    public String saveTime;

    public String getDataId() {
        return dataId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public int getCount() {
        return count;
    }

    public String getSaveTime() {
        return saveTime;
    }
}
