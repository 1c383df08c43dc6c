// Stand-in for Aliyun face verification's ZIMCallback: receives the outcome of ZIMFacade.verify.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
