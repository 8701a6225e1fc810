/*
 * Builds the full address of each server endpoint the app calls by appending a fixed path to one
 * base string taken from a system property. Every field is static, so callers read a value such as
 * URLContent.LOGIN_URL directly, with no instance and no setup call. Static initialisers run in
 * textual order when the class is first used, so the base must stay declared above every field
 * that uses it. The property must also be set before that first use, because setting it afterwards
 * leaves all the addresses unchanged.
 */
package com.zy.part_timejob.net;

/**
 * Has only static fields and no methods, so an instance would carry no state of its own.
 */
public class URLContent {
	// The API base; the system property "part_timejob.web_url" points the app at another server.
	private static String WEB_URL = System.getProperty("part_timejob.web_url", "http://jobs.example/master");

	public static String WELCOME_URL = WEB_URL + "/app/imgs/start";
	public static String GUIDE_URL = WEB_URL + "/app/imgs/guide";

	/** 问答 **/
	public static String PRO_MSG_URL_ADD = WEB_URL + "/app/product/ask/add";
	public static String PRO_MSG_URL = WEB_URL + "/app/product/ask/list";
	public static String PRO_MSG_URL_REPLY = WEB_URL + "/app/product/ask/reply";
	/* 模板 */
	public static String RELEASE_TEMPLATE_URL = WEB_URL + "/app/product/template";

	/**
	 * These fields are public and not final, so any code can reassign one at runtime. Later
	 * readers see the new value, but WEB_URL and the other addresses do not change with it.
	 */
	public static String ORDERFORM_REMIND_URL = WEB_URL + "/app/order/remind";
	/** 退款 **/
	public static String REFUNDS_REFUSE_URL = WEB_URL + "/app/order/refund/refuse";
	public static String REFUNDS_AGREE_URL = WEB_URL + "/app/order/refund/agree";
	public static String REFUNDS_APPLYDES_URL = WEB_URL + "/app/order/refund/detail";
	public static String REFUNDS_APPLY_URL = WEB_URL + "/app/order/refund/apply";
	/* 奖金支付 */
	public static String BOUNDS_ALIPAY = WEB_URL + "/app/order/pickup/bonus/alipay";
	/**
	 * The pickup bonus gets one path per payment channel, alipay and balancepay, plus a separate
	 * "pay/money" path. Special orders, common orders and tenders below follow the same pattern.
	 */
	public static String BOUNDS_BALANCE = WEB_URL + "/app/order/pickup/bonus/balancepay";
	public static String BOUNDS_PAY_MONEY = WEB_URL + "/app/order/bonus/pay/money";
	/* 收货与发货 */
	public static String ORDERFORM_RECEIPT = WEB_URL + "/app/order/pickup";
	public static String ORDERFORM_DELIVER = WEB_URL + "/app/order/delivery";
	/* 特殊订单付款 */
	public static String ORDERFORM_ALIPAY_SPECIAL = WEB_URL + "/app/order/special/ok/alipay";
	/**
	 * Special orders use "special/ok" for the two channels but "special/pay" for the money path.
	 * The segments differ, so neither string can be built from the other.
	 */
	public static String ORDERFORM_BALANCE_SPECIAL = WEB_URL + "/app/order/special/ok/balancepay";
	public static String ORDERFORM_PAY_MONEY_SPECIAL = WEB_URL + "/app/order/special/pay/money";
	/* 普通订单付款 **/
	public static String ORDERFORM_ALIPAY = WEB_URL + "/app/order/common/auditionpass/alipay";
	/**
	 * Common-order payment runs under "common/auditionpass", while its money path is under
	 * "common/pay". This mirrors the special-order split above.
	 */
	public static String ORDERFORM_BALANCE = WEB_URL + "/app/order/common/auditionpass/balancepay";
	public static String ORDERFORM_PAY_MONEY = WEB_URL + "/app/order/common/pay/money";
	/* 接应标付款 **/
	public static String EMIT_APPLY_ALIPAY = WEB_URL + "/app/tender/choose/apply/alipay";
	/**
	 * Tender payment splits on whether the tender came through "choose/apply" or "invite/ok", and
	 * each has both channels. The single EMIT_PAY_MONEY path is shared by both.
	 */
	public static String EMIT_APPLY_BALANCE = WEB_URL + "/app/tender/choose/apply/balancepay";
	public static String EMIT_INVITE_ALIPAY = WEB_URL + "/app/tender/invite/ok/alipay";
	public static String EMIT_INVITE_BALANCE = WEB_URL + "/app/tender/invite/ok/balancepay";
	public static String EMIT_PAY_MONEY = WEB_URL + "/app/tender/pay/money";
	/* 面试通过与拒绝URL **/
	public static String ORDERFORMDES_INTERVIEW_NOPASS_URL = WEB_URL + "/app/order/audition/notpass";
	public static String ORDERFORMDES_INTERVIEW_PASS_URL = WEB_URL + "/app/order/audition/pass";
	/* 订单详情与删除URL **/
	public static String ORDERFORMDES_DEL_URL = WEB_URL + "/app/order/delete";
	/**
	 * "delete" and "remove" are distinct server paths. Swapping the two fields would send the same
	 * request to a different endpoint.
	 */
	public static String ORDERFORMDES_REMOVE_URL = WEB_URL + "/app/order/remove";
	public static String ORDERFORMDES_URL = WEB_URL + "/app/order/detail";
	/**
	 * Lives under "/app/user/employ" although it is declared among the order fields. The grouping
	 * comments aid reading only and have no effect on any value.
	 */
	public static String RELEASEINGLIST_URL = WEB_URL + "/app/user/employ/getallproducts";
	/* 订单模块URL **/
	public static String ORDERFORM_URL = WEB_URL + "/app/order/list";
	/* 接应标模块URL **/
	public static String DEL_EMIT = WEB_URL + "/app/tender/delete";
	public static String COMEBACK_EMIT = WEB_URL + "/app/tender/back";
	public static String RESUFE_EMIT = WEB_URL + "/app/tender/refuse";
	/**
	 * "choose/apply" and "choose/invite" differ from the later APPLYFOR_RELEASE and INVITE_RELEASE
	 * only by the "choose" segment. Compare the whole string before reusing one of them.
	 */
	public static String CHOOSE_EMIT_APPLY = WEB_URL + "/app/tender/choose/apply";
	public static String CHOOSE_EMIT_INVITE = WEB_URL + "/app/tender/choose/invite";
	public static String APPPLY_INVITE_LIST = WEB_URL + "/app/tender/list/product";
	public static String I_APPLYFOR_DES = WEB_URL + "/app/tender/apply/detail";
	public static String I_INVITE_DES = WEB_URL + "/app/tender/invite/detail";
	public static String I_APPLYFOR_LIST = WEB_URL + "/app/tender/list/myapply";
	public static String I_INVITE_LIST = WEB_URL + "/app/tender/list/myinvite";
	public static String APPLYFOR_RELEASE = WEB_URL + "/app/tender/apply";
	public static String INVITE_RELEASE = WEB_URL + "/app/tender/invite";
	/* 消息模块URL **/
	public static String MESSAGE_READ = WEB_URL + "/app/user/sysmessage/setmessageisread";
	public static String MESSAGE_LIST = WEB_URL + "/app/user/sysmessage/getallmessage";
	/* 发布模块URL **/
	public static String RELEASE_LIST = WEB_URL + "/app/product/list/advanced/vb1s2";
	/* 宝贝模块URL **/
	public static String I_COLLECT_LIST_DEl = WEB_URL + "/app/product/cancelcollect/batch";
	public static String I_COLLECT_LIST = WEB_URL + "/app/product/list/mycollect";
	/**
	 * The trailing "id" is literal text. Nothing in this class substitutes a value into it.
	 */
	public static String I_RELEASE_DEL = WEB_URL + "/app/product/delete/id";
	public static String I_RELEASE_REFRESH = WEB_URL + "/app/product/top";
	public static String I_RELEASE_LIST = WEB_URL + "/app/product/list/myrelease";
	public static String I_RELEASE_SINGOUT_LIST = WEB_URL + "/app/product/list/mypulloffshelver";
	public static String RELEASE_SOLDOUT = WEB_URL + "/app/product/pulloff";
	public static String ADD_COLLECTION = WEB_URL + "/app/product/collect";
	public static String DEL_COLLECTION = WEB_URL + "/app/product/cancelcollect";
	public static String PRO_LIST_DES = WEB_URL + "/app/product/detail";
	public static String HOME_LIST = WEB_URL + "/app/product/recommend/list/home";
	/**
	 * Sits under "/app/user", not "/app/product", even though it is grouped with the product
	 * fields.
	 */
	public static String RELEASE_COUNT = WEB_URL + "/app/user/getstatus";
	/* 发布页面URL **/
	public static String RELEASE_LEE = WEB_URL + "/app/product/release/find";
	/**
	 * Each release form has a base path and a "mod" variant, so the create and edit addresses
	 * differ only in their final segment.
	 */
	public static String RELEASE_LEE_MODY = WEB_URL + "/app/product/release/find/mod";
	public static String RELEASE_LER = WEB_URL + "/app/product/release/require/vb1s2";
	public static String RELEASE_LER_MODY = WEB_URL + "/app/product/release/require/mod";
	/* 首页URL **/
	public static String HOME_HOTCATEGORY = WEB_URL + "/app/resource/catecory/frist";
	public static String HOME_POSTER = WEB_URL + "/app/notice/list";
	/* 自我介绍资料页URL **/
	public static String VISIT_SELFPAGE = WEB_URL + "/app/user/personal/invitetomypage";
	/* 我的账户URL **/
	public static String ACCOUNT_CASH_URL = WEB_URL + "/app/user/balance/withdrawcash";
	/**
	 * The bank-name lookup is under "/app/user/bank", while binding and reading the account use
	 * "/app/user/bankaccount". These are two separate prefixes.
	 */
	public static String ACCOUNT_BRANKNAME_URL = WEB_URL + "/app/user/bank/getname";
	public static String ACCOUNT_BIND_URL = WEB_URL + "/app/user/bankaccount/bind";
	public static String ACCOUNT_BRANKUSER_URL = WEB_URL + "/app/user/bankaccount/get";
	public static String ACCOUNT_LIST_URL = WEB_URL + "/app/user/trade/list";
	/* 评价与违约记录URL **/
	public static String PHONE_URL = WEB_URL + "/app/user/callphone/isreg";
	/**
	 * Creating and replying to an appraisal are separate paths under "/app/user/appraise". The
	 * list path shares that prefix as well.
	 */
	public static String ADD_EVALUATION_URL = WEB_URL + "/app/user/appraise/newappraise";
	public static String BREACHLIST_URL = WEB_URL + "/app/user/credit/getrenegelist";
	public static String REPLY_EVALUATION_URL = WEB_URL + "/app/user/appraise/replyappraise";
	public static String EVALUATIONLIST_URL = WEB_URL + "/app/user/appraise/toappraiselist";
	/* 信用系统URL **/
	public static String SELFDES_URL = WEB_URL + "/app/user/personal/homepage";
	/**
	 * Sits under "/app/user/credit" beside CREDIT_URL and BREACHLIST_URL, although it is declared
	 * with the self-page field.
	 */
	public static String UPDATE_ACTIVE_URL = WEB_URL + "/app/user/credit/updateliveness";
	public static String CREDIT_URL = WEB_URL + "/app/user/credit/mycredit";
	/* 联系我们URL **/
	public static String CONTANT_US = WEB_URL + "/app/user/system/contacttype";
	/* 我的个人资料URL **/
	public static String MYDATA_CHANGE_STATE = WEB_URL + "/app/user/personal/changeswitch";
	/**
	 * Every personal-data path here shares the prefix "/app/user/personal" and differs only in its
	 * last segment. VISIT_SELFPAGE and SELFDES_URL, declared elsewhere, also use that prefix.
	 */
	public static String MYDATA_DELPHOTO = WEB_URL + "/app/user/personal/deletephotoforwall";
	public static String MYDATA_ADDPHOTO = WEB_URL + "/app/user/personal/uploadphototowall";
	public static String MYDATA_SUFFER = WEB_URL + "/app/user/personal/editejobandskill";
	public static String MYDATA_EDUINFO = WEB_URL + "/app/user/personal/editeducation";
	public static String MYDATA_PLACEINFO = WEB_URL + "/app/user/personal/editaddress";
	public static String MYDATA_HOBBYINFO = WEB_URL + "/app/user/personal/editinterest";
	public static String MYDATA_FITMINFO = WEB_URL + "/app/user/personal/editcompany";
	public static String MYDATA_CONTRACT = WEB_URL + "/app/user/personal/editcontact";
	public static String MYDATA_INTRO = WEB_URL + "/app/user/personal/editsynopsis";
	public static String MYDATA_MAIN = WEB_URL + "/app/user/personal/getdata";
	/** 我的 **/
	public static String MYSELF_NICKNAME = WEB_URL + "/app/user/rename";
	public static String MYSELF_ICON = WEB_URL + "/app/user/changephoto";
	/**
	 * Unlike the personal-data fields, the nickname, photo and info paths sit directly under
	 * "/app/user".
	 */
	public static String MYSELF_INFO = WEB_URL + "/app/user/getuserinfo";
	/** 验证 **/
	public static String IDENTITY_COMPANYCHECK = WEB_URL + "/app/user/verify/compverify";
	public static String IDENTITY_UPLOAD = WEB_URL + "/app/user/verify/perverify";
	public static String IDENTITY_GET = WEB_URL + "/app/user/verify/getverifyinfo";
	public static String IDENTITY_ADD = WEB_URL + "/app/user/verify/perregister";
	/** 登录 **/
	public static String LOGIN_OUT_URL = WEB_URL + "/app/user/logout";
	/**
	 * Phone rebinding, password change and password recovery are separate paths under "/app/user",
	 * next to login and logout.
	 */
	public static String MODIFYPHONE_URL = WEB_URL + "/app/user/rebindcallphone";
	public static String MODIFYPWD_URL = WEB_URL + "/app/user/chgpassword";
	public static String FOEGET_URL = WEB_URL + "/app/user/findpassword";
	public static String LOGIN_URL = WEB_URL + "/app/user/login";
	public static String REGISTER_URL = WEB_URL + "/app/user/reg";
	public static String VALIDATE_URL = WEB_URL + "/app/user/sendcode";
	/**
	 * Shares the "/app/user/sysmessage" prefix with MESSAGE_LIST and MESSAGE_READ, though it is
	 * declared with the login fields.
	 */
	public static String NO_READ_MESSAFE = WEB_URL + "/app/user/sysmessage/getunreadmessagecount";
	/* 公共URL **/
	public static String PUBLIC_CATEGOTY_URL = WEB_URL + "/app/resource/catecory/all";
	/**
	 * The resource lookups all start with "/app/resource". The sort path adds "product/query"
	 * before its last segment, unlike the others.
	 */
	public static String PUBLIC_EDUDEGREE_URL = WEB_URL + "/app/resource/edulevel";
	public static String PUBLIC_SUFFER_URL = WEB_URL + "/app/resource/jobexp";
	public static String PUBLIC_CITY_URL = WEB_URL + "/app/resource/city";
	public static String PUBLIC_SORT_URL = WEB_URL + "/app/resource/product/query/sequencetype";
	public static String PUBLIC_FEELLER_URL = WEB_URL + "/app/resource/buytoselllabels";
	public static String PUBLIC_FEELLEE_URL = WEB_URL + "/app/resource/selltobuylabels";

	/**
	 * This is the only final field, so it cannot be reassigned. WEB_URL is not a compile-time
	 * constant, so this value is still computed at class initialisation and is not inlined into
	 * callers.
	 */
	public static final String UPDATE_VERSION = WEB_URL + "/app/system/newestversion";

}
