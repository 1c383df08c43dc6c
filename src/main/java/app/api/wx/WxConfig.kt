package app.api.wx

/**
 * 微信开放平台的支付配置
 */
object WxConfig {
    // 应用的 AppID
    const val appId = "YOUR_WX_APP_ID"

    // 商户号
    const val partnerId = "YOUR_WX_PARTNER_ID"

    // 微信支付固定的扩展字段
    const val packageValue = "Sign=WXPay"
}
