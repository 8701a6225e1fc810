/*
 * Static builders of loopj RequestParams for the app's server requests, one per request kind, with
 * no shared state. Most start from UserParams.getCommonRequestParams(aToken), so the token-based
 * common fields travel with them. The builders that take no aToken start from an empty
 * RequestParams instead. Each builder then puts fixed keys that often differ from the Java
 * parameter names, so the key strings, not the parameter names, are what the server receives.
 */
package com.zy.part_timejob.net;

import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.tools.PLog;

import java.io.File;

public class DataParams {
	/**
	 * 对留言进行回复请求消息
	 * 
	 * @return
	 */
	public static RequestParams getReplyProMsgParams(String aToken,
			long msgID, String replyContent) {
		// Only the message id and the reply text are added to the common fields; no user id is
		// sent, unlike the order builders below.
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", msgID);
		params.put("replyContent", replyContent);
		return params;
	}

	/**
	 * 添加产品留言请求消息
	 * 
	 * @return
	 */
	public static RequestParams getAddProMsgParams(String aToken,
			long productID, long userID, String msgContent) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// userID goes under askUserId, next to productId and askContent.
		params.put("productId", productID);
		params.put("askUserId", userID);
		params.put("askContent", msgContent);
		return params;
	}

	/**
	 * 产品留言列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getProMsgListParams(String aToken,
			long productID, long sysTime, int startID, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Paging uses start and limit, with sysTime sent as queryTime alongside them; start is an
		// int here, while the home lists below use long starts.
		params.put("productId", productID);
		params.put("queryTime", sysTime);
		params.put("start", startID);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 发布列表弹出框请求消息
	 * 
	 * @return
	 */
	public static RequestParams getReleaseTemplateParams(int templateCode,
			int categorySenID, long userID, int width, int height) {
		// Built without the common fields, so no token is sent; categorySenID goes under
		// category_id and the size pair under the user_headimg keys.
		RequestParams params = new RequestParams();
		params.put("template_code", templateCode);
		params.put("category_id", categorySenID);
		params.put("user_id", userID);
		params.put("user_headimg_w", width);
		params.put("user_headimg_h", height);
		return params;
	}

	/**
	 * 订单提醒请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderRemindParams(String aToken, int type,
			long orderformNum, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// orderformNum is sent as outTradeNo, the key that every order-number argument in this
		// class uses, and type is sent as remindType.
		params.put("remindType", type);
		params.put("outTradeNo", orderformNum);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 同意退款申请请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderRefundAgreeParams(String aToken,
			long refundID, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Agreeing needs only the refund id and the user id, while refusing below also sends the
		// order number, a reason and files.
		params.put("refundId", refundID);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 拒绝退款请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderRefundRefuseParams(String aToken,
			long refundID, long orderformNum, long userID, int reasonID,
			String reason, String reasonDes, File[] files) throws Exception {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// The File array goes under the single key "files"; the method declares throws Exception,
		// so every caller must catch or declare failures from building.
		params.put("refundId", refundID);
		params.put("outTradeNo", orderformNum);
		params.put("userId", userID);
		params.put("refuseCauseCode", reasonID);
		params.put("refuseCause", reason);
		params.put("refuseDescription", reasonDes);
		params.put("files", files);
		return params;
	}

	/**
	 * 我要退款(具体页面)请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderRefundDesParams(String aToken,
			long refundID, long userID, int width, int height) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Sends the same refund and user keys as the agree request, plus the width and height as
		// img_w and img_h.
		params.put("refundId", refundID);
		params.put("userId", userID);
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}

	/**
	 * 我要退款请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderRefundParams(String aToken,
			long orderformNum, float refundPrice, long userID, int reasonID,
			String reason, String reasonDes, File[] files) throws Exception {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("outTradeNo", orderformNum);
		// refundPrice is a float and is sent as its text, so 12.5f becomes "12.5"; the reason
		// fields use apply* keys where the refusal uses refuse* keys.
		params.put("refundPrice", refundPrice);
		params.put("userId", userID);
		params.put("applyCauseCode", reasonID);
		params.put("applyCause", reason);
		params.put("applyDescription", reasonDes);
		params.put("files", files);
		return params;
	}

	/**
	 * 确认收货请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderReceiptParams(String aToken,
			long orderformID, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// The receipt and deliver builders put the same id and userId keys, so they produce equal
		// params for equal arguments.
		params.put("id", orderformID);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 订单发货请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderDeliverParams(String aToken,
			long orderformID, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", orderformID);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 余额支付请求消息
	 * 
	 * @return
	 */
	public static RequestParams getPayBalanceParams(String aToken,
			long ordernum, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// This overload and the next differ by argument count: with three ids after the token,
		// emitId is added as "id" before outTradeNo.
		params.put("outTradeNo", ordernum);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 余额支付请求消息(邀请面试)
	 * 
	 * @return
	 */
	public static RequestParams getPayBalanceParams(String aToken,
			long emitId, long ordernum, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", emitId);
		params.put("outTradeNo", ordernum);
		params.put("userId", userID);
		return params;
	}
	/**
	 * 余额支付请求消息(红包部分支付)
	 * 
	 * @return
	 */
	public static RequestParams getPayBalanceBoundsParams(String aToken,
			long bonusNo, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Only the bonus order number, as bonusOutTradeNo, and the user id are sent.
		params.put("bonusOutTradeNo", bonusNo);
		params.put("userId", userID);
		return params;
	}
	/**
	 * 使用余额发起请求
	 * 
	 * @return
	 */
	public static RequestParams getPayMoneyParams(String aToken,
			long orderID,float bounds ,long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Four getPayMoneyParams overloads share this name and Java picks one by argument types,
		// so getPayMoneyParams(t, 1L, 2.5f, 3L) lands here and sends bonus=2.5.
		params.put("id", orderID);
		params.put("bonus", bounds);
		params.put("userId", userID);
		return params;
	}
	
	
	/**
	 * 生成支付宝或微信支付信息消息
	 * 
	 * @return
	 */
	public static RequestParams getPayMoneyParams(String aToken,
			long orderID,float price, int jobNum,long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// price is a float and jobNum is sent as workload; this is the only overload that carries
		// both.
		params.put("id", orderID);
		params.put("price", price);
		params.put("workload", jobNum);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 生成支付宝或微信支付信息消息
	 * 
	 * @return
	 */
	public static RequestParams getPayMoneyParams(String aToken,
			long orderID,long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// The shortest overload sends just id and userId.
		params.put("id", orderID);
		params.put("userId", userID);
		return params;
	}
	
	/**
	 * 生成支付宝或微信支付信息消息(邀请面试)
	 * 
	 * @return
	 */
	public static RequestParams getPayMoneyParams(String aToken,long emitId,
			 int type,long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// For a call such as getPayMoneyParams(t, 9L, 1, 3L), the int 1 selects this overload over
		// the float one, so it sends id=9, type=1 and userId=3.
		params.put("id", emitId);
		params.put("type", type);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 判断是否允许执行删除或取消请求消息
	 * 
	 * @return
	 */
	public static RequestParams isInterViewOrderfromParams(String aToken,
			long orderID, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// This builder, delOrderfromParams and removeOrderfromParams put identical keys, so their
		// results are equal for equal arguments.
		params.put("id", orderID);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 请求删除已经取消的订单消息
	 * 
	 * @return
	 */
	public static RequestParams delOrderfromParams(String aToken,
			long orderID, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", orderID);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 取消订单请求消息
	 * 
	 * @return
	 */
	public static RequestParams removeOrderfromParams(String aToken,
			long orderID, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", orderID);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 订单详情请求消息
	 * 
	 * @return
	 */
	public static RequestParams getOrderformDes(String aToken, long orderID,
			long userID, int width, int height) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// The detail request adds img_w and img_h to the order id and the user id.
		params.put("id", orderID);
		params.put("userId", userID);
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}

	/**
	 * 订单列表请求消息(我要投稿)
	 * 
	 * @return
	 */
	public static RequestParams getOrderformList(String aToken, long userID,
			int sortType, int status, int orderformType,
			int orderformClassic, int width, int height, long sysTime,
			int start, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Parameters map to keys as follows: sortType to seqType, orderformType to orderType,
		// orderformClassic to classify and sysTime to queryTime; start and limit page the list.
		params.put("userId", userID);
		params.put("seqType", sortType);
		params.put("status", status);
		params.put("orderType", orderformType);
		params.put("classify", orderformClassic);
		params.put("img_w", width);
		params.put("img_h", height);
		params.put("queryTime", sysTime);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 选择报名/邀请的简历请求消息
	 * 
	 * @return
	 */
	public static RequestParams getChooseEmit(String aToken, long emitID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Only the emit id is sent, as id, beside the common fields.
		params.put("id", emitID);
		return params;
	}

	/**
	 * 对简历进行操作的请求(拒绝与通过)
	 * 
	 * @return
	 */
	public static RequestParams getActionEmit(String aToken, long emitID,
			int type) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// type is sent unchanged; the refusal builder below adds refuseCause to the same two keys.
		params.put("id", emitID);
		params.put("type", type);
		return params;
	}

	/**
	 * 对简历进行操作的请求(第二次拒绝)
	 * 
	 * @return
	 */
	public static RequestParams getActionEmitRefuse(String aToken,
			long emitID, int type, String reason) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", emitID);
		params.put("type", type);
		params.put("refuseCause", reason);
		return params;
	}

	/**
	 * 收到的申请/邀请列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getApplyOrInviteList(String aToken,
			long productID, int productType, int status, int width,
			int height, long systemTime, int start, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// productID and productType go under productId and productType, status is sent unchanged,
		// and queryTime, start and limit page the results.
		params.put("productId", productID);
		params.put("productType", productType);
		params.put("status", status);
		params.put("img_w", width);
		params.put("img_h", height);
		params.put("queryTime", systemTime);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 获得已申请简历的具体请求消息
	 * 
	 * @return
	 */
	public static RequestParams getIApplyforDes(String aToken, long inviteID,
			int width, int height) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// getIApplyforDes and getIInviteDes put the same three keys, with the id sent as "id" in
		// both.
		params.put("id", inviteID);
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}

	/**
	 * 邀请面试简历的具体信息请求消息
	 * 
	 * @return
	 */
	public static RequestParams getIInviteDes(String aToken, long inviteID,
			int width, int height) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("id", inviteID);
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}

	/**
	 * 邀请简历列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getIInviteList(String aToken, long userID,
			int type, int seqType, int status, int width, int height,
			long systemTime, int start, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// userID goes under inviteUserId and type under classify; getIApplyforList sends the user
		// as applyUserId instead.
		params.put("inviteUserId", userID);
		params.put("classify", type);
		params.put("seqType", seqType);
		params.put("status", status);
		params.put("img_w", width);
		params.put("img_h", height);
		params.put("queryTime", systemTime);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 我的简历申请列表消息
	 * 
	 * @return
	 */
	public static RequestParams getIApplyforList(String aToken, long userID,
			int type, int width, int height, long systemTime, int start,
			int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("applyUserId", userID);
		params.put("classify", type);
		// seqType and status are always 0 here whatever the caller passes, unlike the invite list,
		// which takes both as arguments.
		params.put("seqType", 0);
		params.put("status",0);        
		params.put("img_w", width);
		params.put("img_h", height);
		params.put("queryTime", systemTime);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 修改消息为已读取状态请求消息
	 * 
	 * @return
	 */
	public static RequestParams getModifyMsgState(String aToken, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// The value passed as userID is sent under message_id.
		params.put("message_id", userID);
		return params;
	}

	/**
	 * 消息列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getMsgList(String aToken, long userID,
			long systemTime, int start, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Uses the snake-case key user_id where most builders use userId.
		params.put("user_id", userID);
		params.put("queryTime", systemTime);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 查看发布详情请求消息
	 * 
	 * @return
	 */
	public static RequestParams getMoreReleasing(long userID, int icon_w,
			int icon_h, long systemTime, int start, int limit) {
		// Sends no token or common fields, only the user id, the image size and the paging values.
		RequestParams params = new RequestParams();
		params.put("userId", userID);
		params.put("img_w", icon_w);
		params.put("img_h", icon_h);
		params.put("queryTime", systemTime);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 首页列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getReleaseList(int sortType, String keyword,
			int classicID, int classicSenID, int releaseType, int minPrice,
			int maxPrice, String cityID, int placeTypeID, int sexID,
			int firmID, int interviewID, int sufferID, int eduID,
			String workWeek, float lng, float lat, int width, int height,
			int pro_w, int pro_h, long systemTime, long findStart,
			long employStart, int limit) {
		// No common parameters. keyword is sent as "title", and cityID as
		// a string.
		RequestParams params = new RequestParams();
		params.put("seqType", sortType);
		params.put("title", keyword);
		// classicID goes under the key fristCategoryCode, classicSenID under categoryId, and
		// releaseType under productType.
		params.put("fristCategoryCode", classicID);
		params.put("categoryId", classicSenID);
		params.put("productType", releaseType);
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("workPlaceCityCode", cityID);
		params.put("workPlaceType", placeTypeID);
		params.put("releaserSex", sexID);
		params.put("companyFlag", firmID);
		params.put("requireAudition", interviewID);
		params.put("requireExperience", sufferID);
		params.put("requireEducation", eduID);
		params.put("workWeek", workWeek);
		// lng and lat are floats and are sent as their text.
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("img_w", width);
		params.put("img_h", height);
		params.put("product_img_w", pro_w);
		params.put("product_img_h", pro_h);
		params.put("queryTime", systemTime);
		// The two lists page separately, each from its own start. One "limit" covers both.
		params.put("findStart", findStart);
		params.put("employStart", employStart);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 删除我要投稿的产品请求消息
	 * 
	 * @return
	 */
	public static RequestParams getDelIColletList(String aToken,
			String productIDs, long userID) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// productIDs is one string sent unchanged under productIds; joining several ids into it is
		// left to the caller.
		params.put("productIds", productIDs);
		params.put("userId", userID);
		return params;
	}

	/**
	 * 我要投稿的产品请求消息
	 * 
	 * @return
	 */
	public static RequestParams getIColletList(String aToken, String cityCode,
			long userID, int productType, float lng, float lat, int icon_w,
			int icon_h, int pro_w, int pro_h, int start, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// Like getHomeCategoryList it sends cityCode, lng and lat, but it also sends the token,
		// the user id and a second image size for products.
		params.put("cityCode", cityCode);
		params.put("userId", userID);
		params.put("productType", productType);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("img_w", icon_w);
		params.put("img_h", icon_h);
		params.put("product_img_w", pro_w);
		params.put("product_img_h", pro_h);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 删除指定产品请求消息
	 * 
	 * @return
	 */
	public static RequestParams getDelProcuctParams(String aToken,
			long productId) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// getDelProcuctParams, getRefreshParams and getSoldOutParams each send only productId
		// beside the common fields.
		params.put("productId", productId);
		return params;
	}

	/**
	 * 刷新产品请求消息
	 * 
	 * @return
	 */
	public static RequestParams getRefreshParams(String aToken, long productId) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("productId", productId);
		return params;
	}

	/**
	 * 获得我的下架列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getIReleaseSingOutList(String aToken,
			long userID, int productType, int pageCount, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// pageCount is sent under "start", the same key the other lists use for their offset.
		params.put("userId", userID);
		params.put("productType", productType);
		params.put("start", pageCount);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 获得我的上架列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getIReleaseList(String aToken, long userID,
			int productType, int pageCount, int limit) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("userId", userID);
		params.put("productType", productType);
		params.put("start", pageCount);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 下架产品请求消息
	 * 
	 * @return
	 */
	public static RequestParams getSoldOutParams(String aToken, long productId) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("productId", productId);
		return params;
	}

	/**
	 * 删除收藏请求消息
	 * 
	 * @return
	 */
	public static RequestParams getDelCollection(String aToken, long userID,
			long productId) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		// The add and delete collection requests put the same userId and productId keys.
		params.put("userId", userID);
		params.put("productId", productId);
		return params;
	}

	/**
	 * 添加收藏请求消息
	 * 
	 * @return
	 */
	public static RequestParams getAddCollection(String aToken, long userID,
			long productId) {
		RequestParams params = UserParams.getCommonRequestParams(aToken);
		params.put("userId", userID);
		params.put("productId", productId);
		return params;
	}

	/**
	 * 获得最新列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getHomeCategoryList(String cityCode,
			int classicID, float lng, float lat, int icon_w, int icon_h,
			int start, int limit) {
		// Logs cityCode, start and limit through PLog.e before building; the params carry no
		// token.
		PLog.e("RequestParams", "cityCode=" + cityCode + "start=" + start
				+ "--limit=" + limit);
		RequestParams params = new RequestParams();
		params.put("cityCode", cityCode);
		params.put("fristCategoryCode", classicID);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("img_w", icon_w);
		params.put("img_h", icon_h);
		params.put("start", start);
		params.put("limit", limit);
		return params;
	}

	/**
	 * 请求列表具体详情请求消息
	 * 
	 * @return
	 */
	public static RequestParams getRequestListDes(long prodID, long userID,
			int icon_w, int icon_h, int pro_w, int pro_h) {
		RequestParams params = new RequestParams();
		// Here the icon size goes to user_headimg_w/h and the product image size to img_w/img_h,
		// unlike the lists, where img_w/img_h hold the icon size.
		params.put("id", prodID);
		params.put("userId", userID);
		params.put("user_headimg_w", icon_w);
		params.put("user_headimg_h", icon_h);
		params.put("img_w", pro_w);
		params.put("img_h", pro_h);
		return params;
	}

	/**
	 * 获得热门列表请求消息
	 * 
	 * @return
	 */
	public static RequestParams getHomeHotList(String cityCode, float lng,
			float lat, int icon_w, int icon_h, int pro_w, int pro_h,
			long systemTime, long findStart, long employStart, int limit) {
		RequestParams params = new RequestParams();
		// Uses the same location, image size and two-start paging as getReleaseList, without the
		// filter keys or a token.
		params.put("cityCode", cityCode);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("img_w", icon_w);
		params.put("img_h", icon_h);
		params.put("product_img_w", pro_w);
		params.put("product_img_h", pro_h);
		params.put("queryTime", systemTime);
		// As in getReleaseList, findStart and employStart are separate long offsets that share one
		// limit.
		params.put("findStart", findStart);
		params.put("employStart", employStart);
		params.put("limit", limit);
		return params;
	}

	public static RequestParams getReleaseCount(long user_ID) {
		RequestParams params = new RequestParams();
		// Only user_id is sent, in snake case, with no token.
		params.put("user_id", user_ID);
		return params;
	}

	public static RequestParams getHomeHostCategoryParams(int width, int height) {
		RequestParams params = new RequestParams();
		// getHomeHostCategoryParams and getHomePosterParams build the same img_w and img_h pair
		// without a token.
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}

	public static RequestParams getHomePosterParams(int width, int height) {
		RequestParams params = new RequestParams();
		params.put("img_w", width);
		params.put("img_h", height);
		return params;
	}
}
