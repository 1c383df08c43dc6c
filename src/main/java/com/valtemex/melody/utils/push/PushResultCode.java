package com.valtemex.melody.utils.push;

/**
 *  推送结果码
 */
public class PushResultCode {

    /**
     * 上传日志
     */
    public static final int UPLOAD_LOG = 9999;

    /**
     * 新用户加入
     */
    public static final int NEW_USER_COMING = 101;

    /**
     * 专栏更新
     */
    public static final int COLUMN_UPDATE = 201;


    /**
     * 专栏认证通过
     */
    public static final int COLUMN_VERIFY_PASSED = 202;

    /**
     * 专栏认证未通过
     */
    public static final int COLUMN_VERIFY_FAILED = 203;

    /**
     * 单个新粉丝添加
     */
    public static final int ADD_ONE_NEW_FANS = 301;


    /**
     * 大量新粉丝添加
     */
    public static final int ADD_MANY_NEW_FANS = 302;


    /**
     * 专栏新粉丝添加
     */
    public static final int COLUMN_ADD_NEW_FANS = 303;


    /**
     * 专栏大量新粉丝添加
     */
    public static final int COLUMN_ADD_MANY_NEW_FANS = 304;

    /**
     * 邀请的新用户已注册
     */
    public static final int INVITE_NEW_REGISTER_USER = 305;

    /**
     * 强制下线
     */
    public static final int ACCOUNT_FORCE_OFFLINE = 901;

}
