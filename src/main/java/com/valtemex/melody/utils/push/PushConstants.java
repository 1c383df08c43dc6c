/*
 * Holds fixed push settings: the Umeng app key, message secret and channel that PushHelper uses to
 * set up ACCS and UMConfigure, and the ids, keys and secrets handed to the vendor push registrars.
 */
package com.valtemex.melody.utils.push;

/**
 * 推送相关常量
 */
public class PushConstants {

    // UM
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String CHANNEL = "miui";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";


    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";

    // oppo
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    //mi
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
}
