package com.dalrivo.mobile.entity;

import java.io.Serializable;

/**
 * 广告实体
 */
public class Adverts implements Serializable {

    /**
     * Request values for AdvertsAction.IGetHomeAdvertsListForServer(adType, adPosition). The home
     * banner asks adType DataType_Img, position AdPosition_HomePage; the welcome page asks adType
     * AdPosition_Welcome, position DataType_Img.
     */
    public static String DataType_Img = "1";// 图片广告（首页banner类型）
    public static String AdPosition_HomePage = "1";// 首页banner位置1
    public static String AdPosition_Welcome = "2";// 欢迎页广告

    /**
     * Both URLs default to "", so an advert without them never gives null.
     */
    private String imgUrl = "";
    private String linkUrl = "";
    private int order;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
