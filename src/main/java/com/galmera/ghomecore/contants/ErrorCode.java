/*
 * Defines the SDK's numeric result codes, where 0 means success and every failure code is
 * negative, and keeps a shared table from code to user-facing message. setErrorMsg fills the table
 * once from string resources looked up through a Context, and getErrMsg reads from it. For any
 * code without a non-empty message, getErrMsg answers "not init". The table is a static field, so
 * whichever method runs first creates it, and later calls of setErrorMsg keep a table that is
 * already filled.
 */
package com.galmera.ghomecore.contants;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.w3l.flora_internation_core.utils.ResourceFinder;

public class ErrorCode {

	/**
	 * Neither this group nor the platform verification group below gets an entry in setErrorMsg,
	 * so getErrMsg returns "not init" for them.
	 */
	public static final int ERROR_EMAIL_CODE = -4100605;   // 邮箱验证码第一次requestid是null的提示
	public static final int ERROR_LOGIN_HAVE_PAYPREPARE = -4100611;
	public static final int ERROR_LOGIN_HAVE_HESITATE = -4100613;

	public static final int ERROR_NEED_REAL_NAME = -10310536;

	/*==================支付对接平台==========================*/
	public static final int GOOGLE_VERIFICATION_FAIL = -10310514;
	public static final int ERROR_HAVE_PAYPREPARE = -10310522;
	public static final int ONESTORE_VERIFICATION_FAIL = -10310520;
	public static final int AMAZON_VERIFICATION_FAIL = -10310531;
	public static final int HUAWEI_VERIFICATION_FAIL = -10310527;
	public static final int QOO_VERIFICATION_FAIL = -10310533;
	public static final int XIAOMI_VERIFICATION_FAIL = -10310535;
	public static final int SAMSUNG_VERIFICATION_FAIL = -10310539;
	public static final int HONOR_VERIFICATION_FAIL = -10310529;


    /*===========================================================*/

	public static final int ERROR_NO_ERROR = 0;
	/**
	 * Codes must stay distinct, because setErrorMsg keys its table by value and SparseArray.put
	 * replaces an existing key, leaving only the message put last.
	 */
	public static final int ERROR_INIT_ERROR = -10869541;
	public static final int ERROR_LOGIN_FAILED = -10869500;
	public static final int ERROR_LOGIN_CANCELED = -10869501;
	public static final int ERROR_VALIDATE_FAILED = -10869502;  // 验证失败
	public static final int ERROR_NO_GOOGLEPLUS = -10869506;
	public static final int ERROR_BILLINGSERVICE_NOTSUPPORT_ERROR = -10869503;  // 不支持支付
	public static final int ERROR_LOGIN_OPERATION_INPROGRESS = -10869504;      // 登录中
	public static final int ERROR_PAY_OPERATION_INPROGRESS = -10869505;     // 支付中
	public static final int ERROR_NETWORK_NOT_AVAILABLE = -10869560;    // 网络异常
	public static final int ERROR_SHAKEHAND_ERROR = -10869543;
	public static final int ERROR_QUERY_PRODUCTINFO_FAILED = -10869507;
	public static final int ERROR_QUERY_AREAINFO_FAILED = -10869508;
	public static final int ERROR_PAY_CANCELED = -10869509; // 支付取消
	public static final int ERROR_PAY_FAILED = -10869510;   // 支付失败
	public static final int ERROR_NETWORK_RESPONSE_NOT_AVAILABLE = -10869561;
	public static final int ERROR_IS_LOGIN = -10869511;
	public static final int ERROR_BIND_CANCEL = -10869512; //变更绑定页面取消
	public static final int ERROR_BIND_FAIL = -10869513;
	public static final int ERROR_ACCOUNT_IS_BIND = -10869514;
	public static final int ERROR_LOGOUT_FAIL = -10869515;
	public static final int ERROR_OWN_PURCHASE = -10869516;
	public static final int ERROR_ISALL_BIND = -10869517;
	public static final int ERROR_LOGOFF_CANCELED = -10869518;




	public static final int ERROR_SIGNATURE_ERROR = -10869545;

	/**
	 * Has no entry in setErrorMsg, like ERROR_INIT_IN_PROGRESS, ERROR_NETWORK_ERROR and
	 * ERROR_CODE_USER_ACTIVATION_ERROR, so getErrMsg returns "not init" for it.
	 */
	public static final int ERROR_CHANGE_LOGIN = -10869546;

	public static final int ERROR_NO_INIT = -10869540;
	public static final int ERROR_INIT_IN_PROGRESS= -10869542;
	public static final int  ERROR_NO_LOGIN= -10869544;
	public static final int ERROR_NETWORK_ERROR = -10869580;
	
	public static final int ERROR_CODE_QR_RESULT = -10869632;
	public static final int ERROR_CODE_QR_CANCELED = -10869633;
	public static final int ERROR_CODE_BIRTH_NOT_CHOOSE = -10869634;
	public static final int ERROR_CODE_USER_ACTIVATION_ERROR = -10869635;

	public static final int ERROR_CODE_NO_INSTALL_ONESTORE = -10869701;
	public static final int ERROR_CODE_NEED_LOGIN = -10869702;

    public static final int ERROR_CODE_NO_INITIAL = -10869706;


	/**
	 * Shared by getErrMsg and setErrorMsg; it is null until one of them runs, and because it is
	 * public and not final, other code can also replace it.
	 */
	public static SparseArray<String> MAP_ERROR_CODE;

	/**
	 * Calling this before setErrorMsg creates an empty table instead of failing on null.
	 * SparseArray.get gives null for a missing key, and TextUtils.isEmpty treats null and ""
	 * alike, so both a missing code and a resource that resolved to an empty string come back as
	 * "not init". Example: getErrMsg(-10869580), ERROR_NETWORK_ERROR, returns "not init" even
	 * after setup.
	 */
	public static String getErrMsg(int errCode) {
		if (MAP_ERROR_CODE == null) {
			MAP_ERROR_CODE = new SparseArray<>(0);
		}
		String errMsg = MAP_ERROR_CODE.get(errCode);
		if (TextUtils.isEmpty(errMsg)) {
			errMsg = "not init";
		}
		return errMsg;
	}
	
	/**
	 * Needs a Context because every message except success comes from a string resource looked up
	 * by name through ResourceFinder. The texts are fixed by the first call that fills the table;
	 * a later call with another Context does not refresh them.
	 */
	public static void setErrorMsg(Context context) {
		// 已初始化过则不再重复填充
		if (MAP_ERROR_CODE != null && MAP_ERROR_CODE.size() != 0) {
			return;
		}
		// Capacity 0 only sets the starting size; SparseArray grows as entries are put.
		MAP_ERROR_CODE = new SparseArray<>(0);
		// Key 0 is ERROR_NO_ERROR, and its text is the only one not taken from resources.
		MAP_ERROR_CODE.put(0, "Success.");
		MAP_ERROR_CODE.put(ERROR_NO_INIT, ResourceFinder.getString(context, "gl_not_init"));
		MAP_ERROR_CODE.put(ERROR_INIT_ERROR, ResourceFinder.getString(context, "gl_init_failed"));
		MAP_ERROR_CODE.put(ERROR_NO_LOGIN, ResourceFinder.getString(context, "gl_no_login"));
		MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, ResourceFinder.getString(context, "gl_login_failed"));
		MAP_ERROR_CODE.put(ERROR_LOGIN_CANCELED, ResourceFinder.getString(context, "gl_login_canceled"));

		MAP_ERROR_CODE.put(ERROR_VALIDATE_FAILED, ResourceFinder.getString(context, "gl_validate_token_failed"));
		MAP_ERROR_CODE.put(ERROR_NO_GOOGLEPLUS, ResourceFinder.getString(context, "gl_googleplus_is_not_available"));
		MAP_ERROR_CODE.put(ERROR_SIGNATURE_ERROR, ResourceFinder.getString(context, "gl_signature_failed"));
		MAP_ERROR_CODE.put(ERROR_BILLINGSERVICE_NOTSUPPORT_ERROR, ResourceFinder.getString(context, "gl_billing_service_unavailable_on_device"));
		MAP_ERROR_CODE.put(ERROR_LOGIN_OPERATION_INPROGRESS, ResourceFinder.getString(context, "gl_login_operation_in_progress"));
		MAP_ERROR_CODE.put(ERROR_PAY_OPERATION_INPROGRESS, ResourceFinder.getString(context, "gl_payment_operation_in_progress"));
		MAP_ERROR_CODE.put(ERROR_NETWORK_NOT_AVAILABLE, ResourceFinder.getString(context, "gl_no_network_connection_available"));
		MAP_ERROR_CODE.put(ERROR_SHAKEHAND_ERROR, ResourceFinder.getString(context, "gl_shakehand_failed"));
		MAP_ERROR_CODE.put(ERROR_QUERY_PRODUCTINFO_FAILED, ResourceFinder.getString(context, "gl_query_product_info_failed"));
		MAP_ERROR_CODE.put(ERROR_QUERY_AREAINFO_FAILED, ResourceFinder.getString(context, "gl_query_area_info_failed"));
		MAP_ERROR_CODE.put(ERROR_PAY_CANCELED, ResourceFinder.getString(context, "gl_pay_canceled"));
		MAP_ERROR_CODE.put(ERROR_PAY_FAILED, ResourceFinder.getString(context, "gl_pay_failed"));
		MAP_ERROR_CODE.put(ERROR_NETWORK_RESPONSE_NOT_AVAILABLE, ResourceFinder.getString(context, "gl_no_response"));
		MAP_ERROR_CODE.put(ERROR_IS_LOGIN, ResourceFinder.getString(context, "gl_is_login"));

		MAP_ERROR_CODE.put(ERROR_BIND_CANCEL, ResourceFinder.getString(context, "gl_bind_cancel"));
		MAP_ERROR_CODE.put(ERROR_BIND_FAIL, ResourceFinder.getString(context, "gl_bind_fail"));
		MAP_ERROR_CODE.put(ERROR_ACCOUNT_IS_BIND, ResourceFinder.getString(context, "gl_has_bind"));
		MAP_ERROR_CODE.put(ERROR_LOGOUT_FAIL, ResourceFinder.getString(context, "gl_logout_fail"));
		MAP_ERROR_CODE.put(ERROR_OWN_PURCHASE, ResourceFinder.getString(context, "gl_reboot_device"));
		MAP_ERROR_CODE.put(ERROR_ISALL_BIND, ResourceFinder.getString(context, "gl_is_all_bind"));
		MAP_ERROR_CODE.put(ERROR_LOGOFF_CANCELED, ResourceFinder.getString(context, "gl_dele_acct_cancel"));

		MAP_ERROR_CODE.put(ERROR_CODE_QR_RESULT, ResourceFinder.getString(context, "zx_confirm_error"));
		MAP_ERROR_CODE.put(ERROR_CODE_QR_CANCELED, ResourceFinder.getString(context, "zx_confirm_cancel"));
		MAP_ERROR_CODE.put(ERROR_CODE_BIRTH_NOT_CHOOSE, ResourceFinder.getString(context, "gl_error_birth_not_choose"));

		MAP_ERROR_CODE.put(ERROR_CODE_NO_INSTALL_ONESTORE, ResourceFinder.getString(context, "gl_no_install_onestore"));
		MAP_ERROR_CODE.put(ERROR_CODE_NEED_LOGIN, ResourceFinder.getString(context, "gl_need_login"));
        MAP_ERROR_CODE.put(ERROR_CODE_NO_INITIAL, ResourceFinder.getString(context, "gl_purchase_client_is_not_initialized"));


	}

}
