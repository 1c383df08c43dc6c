/*
 * Holds a list of hint strings returned as one response.
 */
package com.valtemex.melody.api.restapi.model.flipped;

import java.util.List;

public class FlippedHintsBean {

    /**
     * 是	List<String>	提示语列表
     */
    public List<String> list;
}
