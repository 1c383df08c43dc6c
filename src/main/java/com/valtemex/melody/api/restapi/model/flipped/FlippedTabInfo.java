package com.valtemex.melody.api.restapi.model.flipped;

/**
 * One tab of the flipped page: play id and name.
 */
public class FlippedTabInfo {
    /**
     * 是	int		玩法ID
     */
    public int id;

    /**
     * 是	String	玩法名称
     */
    public String name;

    /**
     * 否	Boolean	是否主类型
     */
    public Boolean main;


    @Override
    public String toString() {
        return "FlippedTabInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", main=" + main +
                '}';
    }
}
