package com.galmera.ghomecore.contants;

public class Domain {

    /**
     * Not final, so other code can repoint it, for example to SERVER_HOST_PRODUCT_GRAY; it starts
     * equal to SERVER_HOST_PRODUCT, and any URL built from it uses whatever value it holds at that
     * moment.
     */
    public static String HOST = "https://api.sdk.example";
    /**
     * Payment host kept apart from HOST so the two can point at different servers; it starts with
     * the same value as HOST, and SERVER_HOST_PRODUCT_PAY_GRAY holds its staging counterpart.
     */
    public static String HOST_PAY = "https://api.sdk.example";
    /**
     * Final, so this production value and the staging value below cannot change; only HOST and
     * HOST_PAY are reassignable for the API and payment servers.
     */
    public static final String SERVER_HOST_PRODUCT = "https://api.sdk.example";
    public static final String SERVER_HOST_PRODUCT_GRAY = "https://api-staging.sdk.example";
    public static final String SERVER_HOST_PRODUCT_PAY_GRAY = "https://billing-staging.sdk.example";
    public static final String DOMAIN_QUERY_AREAINFO = "/fh/basic/getarealist";
    public static final String DOMAIN_QUERY_PRODUCTINFO = "/fh/basic/getProductList";
    public static final String DOMAIN_QUERY_UNBIND = "/nation/account/queryUnbindCompanyIds";
    public static final String DOMAIN_REPORT_USER_BIRTHDAY = "/nation/account/reportUserInfo";
    public static String DOMAIN_PAY_VALIDATE = "";

    // 登录流程接口 域名 和 path
    public static String WLOGIN_PIC_HOST = "https://auth.sdk.example"; //图片验证码相关的地址
    /**
     * Fixed production and staging login hosts; WLOGIN_PIC_HOST starts equal to
     * WLOGIN_HOST_DEFAULT but, unlike these two, is not final.
     */
    public static final String WLOGIN_HOST_DEFAULT = "https://auth.sdk.example";
    public static final String WLOGIN_HOST_GRAY = "https://auth-staging.sdk.example";
    /**
     * All three refund hosts are reassignable; PRODUCT and DEFAULT start with the same value but
     * are separate fields, so changing one leaves the other as it was.
     */
    public static String SUPPLEMENT_URL_PRODUCT = "https://refund.sdk.example";
    public static String SUPPLEMENT_URL_GRAY = "https://refund-staging.sdk.example";
    public static String SUPPLEMENT_URL_DEFAULT = "https://refund.sdk.example";
    public static final String DOMAIN_SUPPLEMENT_URL = "/refund"; // 补单页面
    public static final String DOMAIN_LOGIN_WEBTICKET = "/revoke"; // 获取swebticket
    public static final String DOMAIN_LOGOFF_WEBTICKET = "/fh/open/getsdk2webticket"; // 获取lwebticket
    public static final String DOMAIN_SUPPLEMENT_LOGIN = "/nation/account/loginConfirm";

    public static final String DOMAIN_LOGIN_CAPTCHA = "/captcha"; // 获取图片验证码

    public static final String DOMAIN_GET_DEVICE = "/basic/device/reportInfo"; //上报设备信息


    public static final String DOMAIN_AGREEMENT_USER = "/agreement/user";


    public static final String DOMAIN_EMAIL_INIT = "/basic/email/init";
    public static final String DOMAIN_AUTO_LOGIN = "/fh/account/loginauto";
    public static final String DOMAIN_EMAIL_PIC_CHECK_SEND_CODE = "/basic/email/picCheckSendCode"; // 带图片验证码发送邮箱验证码
    public static final String DOMAIN_EMAIL_PIC_CHECK_LOGIN = "/nation/account/picChecklogin"; // 带图片验证码 邮箱号登录
    public static final String DOMAIN_EMAIL_PASSWORD_LOGIN = "/nation/account/login"; // 密码登录
    public static final String DOMAIN_EMAIL_SEND = "/basic/email/sendCode"; // 发送邮箱验证码
    public static final String DOMAIN_EMAIL_REGISTER = "/nation/account/register"; //邮件注册
    public static final String DOMAIN_EMAIL_RESET_PASSWORD = "/nation/account/resetPassword"; //找回密码
    public static final String DOMAIN_EMAIL_CODE_LOGIN = "/nation/account/emailLogin"; //邮箱验证码登录

    // 游戏服务器地址
    public static final String DOMAIN_SHAKEHAND = "/fh/basic/handshake";
    public static final String DOMAIN_PUBLICKEY = "/fh/basic/publickey";
    public static final String DOMAIN_LOGIN = "/nation/account/nationlogin";
    public static final String DOMAIN_LOGIN_GUEST = "/nation/account/nationguestlogin"; // 游客登录
    public static final String DOMAIN_ACTIVE = "/fh/account/active";
    public static final String DOMAIN_LOGIN_AREA = "/fh/basic/loginarea";

    // 二维码相关接口
    public static final String DOMAIN_QRCODE_SCAN = "/web/qrcode/scan";


    /**
     * The QR scan, confirm and cancel paths share the /web/qrcode prefix and differ only in the
     * last segment.
     */
    public static final String DOMAIN_QRCODE_CONFIRM = "/web/qrcode/confirm";


    public static final String DOMAIN_QRCODE_CANCEL = "/web/qrcode/cancel";


    public static final String DOMAIN_PAY_PREPARE = "/pay/payprepare";

    // FACEBOOK LINE twitter GOOGLE APPLE 邮箱 绑定
    public static final String DOMAIN_FACEBOOK_BIND = "/nation/account/nationfacebookbind"; //facebook绑定
    public static final String DOMAIN_GOOGLE_BIND = "/nation/account/nationgooglebind"; // google绑定
    public static final String DOMAIN_LINE_BIND = "/nation/account/lineBind"; // line 绑定
    public static final String DOMAIN_TWITTER_BIND = "/nation/account/twitterBind"; //twitter绑定
    public static final String DOMAIN_APPLE_BIND = "/nation/account/appleIdBind"; //apple 绑定
    public static final String DOMAIN_EMAIL_BIND = "/nation/account/emailBind"; //邮箱绑定

    // LINE twitter APPLE 登录
    public static final String DOMAIN_LINE_LOGIN = "/nation/account/linelogin"; // line 登录
    public static final String DOMAIN_TWITTER_LOGIN = "/nation/account/twitterlogin"; // twitter 登录
    public static final String DOMAIN_APPLE_LOGIN = "/nation/account/appleidlogin"; //apple 登录

    // 邮箱内部激活码登录
    public static final String DOMAIN_INNER_USER_ACTIVATE = "/nation/account/innerUserActivate";

    //订单补单查询接口
    public static final String DOMAIN_PAY_QUERYSUPPLEMENTORDERLIST = "/pay/querySupplementOrderList";

    //登出游戏
    public static final String DOMAIN_LOGOUT = "/fh/account/logout";

    // 注销账号取消注销
    public static final String DOMAIN_LOGOFF_CANCELLOGOFF = "/nation/account/cancelAcctDeletion";

    //apple登录webview地址
    public static final String DOMAIN_APPLE_LOGIN_URL = "/login/webview/apple";

    //中台本地化配置中心 ADI
    public static final String DOMAIN_ADI_INIT = "/adi/client/init";
    public static final String DOMAIN_GETCLIENTCONFIG = "/fh/basic/getClientConfig";
    //获取ticket
    public static final String DOMAIN_GET_TICKET = "/fh/open/getticket";

    // 日志上报服务器
    public static final String GLOG_LOG_DEFAULT_HOST = "https://log.sdk.example"; // 默认日志上报域名
    public static String GLOG_LOG_HOST = "https://log.sdk.example";
    public static final String GLOG_LOG_URL = "/report/ge/app"; // 日志上报接口

}
