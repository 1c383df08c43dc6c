// Stand-in for Aliyun face verification's ZIMFacadeBuilder: makes the ZIMFacade stand-in.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    private ZIMFacadeBuilder() {
    }

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
