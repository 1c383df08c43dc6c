/*
 * Holds an activity's name, its target image, and that image's width and height.
 */
package com.valtemex.melody.api.restapi.model.gift;

public class PayActivityInfo {

    /**
     * 活动名称
     */
    public String name;
    /**
     * 跳转链接
     */
    public String targetImage;
    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;

    /**
     * Renders every field for logging; string fields are wrapped in single quotes, so a null
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "PayActivityInfo{" +
                "name='" + name + '\'' +
                ", targetImage='" + targetImage + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
