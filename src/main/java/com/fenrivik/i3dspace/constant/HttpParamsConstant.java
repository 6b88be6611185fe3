/*
 * Builders for API request maps. Each public method starts from getParams, which sets the method
 * name and a millisecond timestamp string. Fields are then added through put, which turns null
 * into an empty string, so no stored value is null. Shared shapes are factored out: getListParams
 * adds list type, filter and paging, getObjectParams adds user, object type and object id, and
 * putPage stores start and count as Integers. Every call returns a fresh map, so callers may add
 * keys without affecting other requests.
 */
package com.fenrivik.i3dspace.constant;

import java.util.HashMap;

/**
 * 请求参数：每个map含 method、timestamp，sig 由 HttpUtil 添加
 */
public class HttpParamsConstant {

	private static final String METHOD = "method";
	private static final String TIMESTAMP = "timestamp";
	private static final String USER_ID = "user_id";
	private static final String FILTER_PARA = "filter_para";
	private static final String START_INDEX = "start_index";
	private static final String COUNT = "count";

	/**
	 * The timestamp is the current time in milliseconds as a decimal string, read on each call, so
	 * maps built at different moments differ in it.
	 */
	private static HashMap<String, Object> getParams(String method) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(METHOD, method);
		params.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		return params;
	}

	// parseKey 读取每个值，null 改为 ""
	private static void put(HashMap<String, Object> params, String key, Object value) {
		// Only null is replaced; empty strings and other objects are stored as given.
		params.put(key, value == null ? "" : value);
	}

	/**
	 * Stored as Integer without going through put, e.g. start 20 and count 10 give start_index=20
	 * and count=10; primitives cannot be null, so no check is needed.
	 */
	private static void putPage(HashMap<String, Object> params, int start, int count) {
		params.put(START_INDEX, Integer.valueOf(start));
		params.put(COUNT, Integer.valueOf(count));
	}

	/**
	 * Common list request: list_type and filter_para pass through put, so a null filter becomes
	 * "".
	 */
	private static HashMap<String, Object> getListParams(String method, String listType,
			Object filterPara, int start, int count) {
		HashMap<String, Object> params = getParams(method);
		put(params, ParameterKeyConstant.LIST_TYPE, listType);
		put(params, FILTER_PARA, filterPara);
		putPage(params, start, count);
		return params;
	}

	/**
	 * Common per-object request shape, used by the collect, comment and vote builders.
	 */
	private static HashMap<String, Object> getObjectParams(String method, String userId,
			String objectType, Object objectId) {
		HashMap<String, Object> params = getParams(method);
		put(params, USER_ID, userId);
		put(params, ParameterKeyConstant.OBJECT_TYPE, objectType);
		put(params, ParameterKeyConstant.OBJECT_ID, objectId);
		return params;
	}

	public static HashMap<String, Object> getAppInitParams() {
		return getParams(MethodNameConstant.GET_INFO);
	}

	public static HashMap<String, Object> getMessageParams() {
		HashMap<String, Object> params = getParams(MethodNameConstant.APP_PUSH_USER);
		// The user id falls back to an empty string when nobody is logged in, which avoids
		// dereferencing a null user.
		put(params, USER_ID, AppConstant.user == null ? "" : AppConstant.user.getId());
		return params;
	}

	public static HashMap<String, Object> getLoginParams(String name, String password,
			String platform) {
		// platform is sent as the user type, alongside identifier and password.
		HashMap<String, Object> params = getParams(MethodNameConstant.USER_LOGIN);
		put(params, ParameterKeyConstant.USER_IDENTIFIER, name);
		put(params, ParameterKeyConstant.USER_PWD, password);
		put(params, ParameterKeyConstant.USER_TYPE, platform);
		return params;
	}

	public static HashMap<String, Object> getRegisterParams(String email, String password,
			String nick, String inviteEmail) {
		HashMap<String, Object> params = getParams(MethodNameConstant.USER_REGISTER);
		put(params, ParameterKeyConstant.USER_IDENTIFIER, email);
		put(params, ParameterKeyConstant.USER_PWD, password);
		put(params, ParameterKeyConstant.NICK, nick);
		// Invite email may be null; it is then sent as "".
		put(params, "invite_email", inviteEmail);
		return params;
	}

	public static HashMap<String, Object> getResetPasswordParams(String email) {
		HashMap<String, Object> params = getParams(MethodNameConstant.USER_CHANGE_PWD_EMAIL);
		put(params, ParameterKeyConstant.EMAIL, email);
		return params;
	}

	public static HashMap<String, Object> getChangePasswordParams(String method,
			String userIdentifier, String oldPwd, String newPwd) {
		// The caller chooses the method name, so one builder serves more than one password-change
		// call.
		HashMap<String, Object> params = getParams(method);
		put(params, ParameterKeyConstant.USER_IDENTIFIER, userIdentifier);
		put(params, ParameterKeyConstant.USER_OLD_PWD, oldPwd);
		put(params, ParameterKeyConstant.USER_NEW_PWD, newPwd);
		return params;
	}

	public static HashMap<String, Object> getUserUpDateInfoParams(String userId, String nick,
			String head, String intro, String styleId, String darenId) {
		// All six fields are always sent; null ones go out as empty strings.
		HashMap<String, Object> params = getParams(MethodNameConstant.USER_UPDATE_INFO);
		put(params, USER_ID, userId);
		put(params, ParameterKeyConstant.NICK, nick);
		put(params, ParameterKeyConstant.HEAD, head);
		put(params, ParameterKeyConstant.INTRO, intro);
		put(params, "style_id", styleId);
		put(params, "daren_id", darenId);
		return params;
	}

	public static HashMap<String, Object> getAppFeedBackParams(String userId, String comments,
			String contact) {
		HashMap<String, Object> params = getParams(MethodNameConstant.APP_FEED);
		put(params, USER_ID, userId);
		put(params, ParameterKeyConstant.COMMENT_KEY, comments);
		put(params, "contact", contact);
		return params;
	}

	public static HashMap<String, Object> getDarenAppyParams(String userId, String motto,
			String qq, String email, String phone) {
		HashMap<String, Object> params = getParams(MethodNameConstant.DAREN_APPY);
		put(params, USER_ID, userId);
		put(params, ParameterKeyConstant.MOTTO, motto);
		put(params, ParameterKeyConstant.QQ, qq);
		put(params, ParameterKeyConstant.EMAIL, email);
		put(params, ParameterKeyConstant.PHONE, phone);
		return params;
	}

	public static HashMap<String, Object> getAddCollectParams(String userId, String objectType,
			Object objectId) {
		// Add and delete share one shape and differ only in the method name.
		return getObjectParams(MethodNameConstant.COLLECTION_ADD, userId, objectType, objectId);
	}

	public static HashMap<String, Object> getDeleteCollectParams(String userId,
			String objectType, Object objectId) {
		return getObjectParams(MethodNameConstant.COLLECTION_DELETE, userId, objectType, objectId);
	}

	public static HashMap<String, Object> getAddCommentParams(String userId, String objectType,
			String objectId, String comments) {
		// Builds on the object shape, then adds the comment text.
		HashMap<String, Object> params = getObjectParams(MethodNameConstant.COMMENT_ADD, userId,
				objectType, objectId);
		put(params, ParameterKeyConstant.COMMENT_KEY, comments);
		return params;
	}

	public static HashMap<String, Object> getCommentListParams(String objectType,
			Object objectId, int start, int count) {
		// Lists comments for one object; it takes no user id, unlike the object builders.
		HashMap<String, Object> params = getParams(MethodNameConstant.COMMENT_GET_LIST);
		put(params, ParameterKeyConstant.OBJECT_TYPE, objectType);
		put(params, ParameterKeyConstant.OBJECT_ID, objectId);
		putPage(params, start, count);
		return params;
	}

	public static HashMap<String, Object> getGoodListParams(String listType, Object filterPara,
			int start, int count) {
		return getListParams(MethodNameConstant.GOODS_GET_LIST, listType, filterPara, start, count);
	}

	// detailType 即参数名："id" 或 "link"
	public static HashMap<String, Object> getProductDetailParams(String userId,
			String detailType, Object value) {
		// A logged-in user's id wins over the userId argument; the argument is used only when user
		// is null.
		HashMap<String, Object> params = getParams(MethodNameConstant.GOOD_DETAIL);
		// is_collected is worked out for the logged-in user
		put(params, USER_ID, AppConstant.user == null ? userId : AppConstant.user.getId());
		// detailType becomes the key, so ("id", 5) adds id=5 with the value stored as given.
		put(params, detailType, value);
		return params;
	}

	public static HashMap<String, Object> getCategoryParams(String listType, Object filterPara,
			int start, int count) {
		return getListParams(MethodNameConstant.CATEGORY_GET_LIST, listType, filterPara, start,
				count);
	}

	public static HashMap<String, Object> getTopicListParams(String listType, String filterPara,
			int start, int count) {
		return getListParams(MethodNameConstant.TOPIC_GET_LIST, listType, filterPara, start, count);
	}

	// 品牌与专题一起返回
	public static HashMap<String, Object> getStrollTopicListParams(String userId, int start,
			int count) {
		// Uses the fixed list type browse_brand and an empty filter, then adds the user id after
		// the list fields.
		HashMap<String, Object> params = getListParams(MethodNameConstant.TOPIC_GET_LIST,
				"browse_brand", "", start, count);
		put(params, USER_ID, userId);
		return params;
	}

	public static HashMap<String, Object> getBrandListParams(String userId, String listType,
			int start, int count) {
		// The filter is fixed to "", so only listType and paging vary.
		HashMap<String, Object> params = getListParams(MethodNameConstant.BRAND_GET_LIST,
				listType, "", start, count);
		put(params, USER_ID, userId);
		return params;
	}

	public static HashMap<String, Object> getDarenListParams(String userId, String listType,
			int start, int count) {
		HashMap<String, Object> params = getListParams(MethodNameConstant.DAREN_GET_LIST,
				listType, "", start, count);
		put(params, USER_ID, userId);
		return params;
	}

	public static HashMap<String, Object> getDarenDetailParams(String darenId, String userId) {
		// Reuses the expert list method with list type detail and the expert id as filter, but
		// adds no paging fields.
		HashMap<String, Object> params = getParams(MethodNameConstant.DAREN_GET_LIST);
		put(params, ParameterKeyConstant.LIST_TYPE, "detail");
		put(params, FILTER_PARA, darenId);
		put(params, USER_ID, userId);
		return params;
	}

	public static HashMap<String, Object> getDarenSecretParams(String listType, String darenId,
			int start, int count) {
		// darenId fills filter_para here.
		return getListParams(MethodNameConstant.SECRET_GET_LIST, listType, darenId, start, count);
	}

	public static HashMap<String, Object> getDarenShowListParams(String listType, String userId,
			int start, int count) {
		// Empty filter; the user id goes in its own field after the list fields.
		HashMap<String, Object> params = getListParams(MethodNameConstant.SUIT_GET_LIST,
				listType, "", start, count);
		put(params, USER_ID, userId);
		return params;
	}

	public static HashMap<String, Object> getShareListParams(String userId, int start,
			int count) {
		// Paged, without a list type or filter.
		HashMap<String, Object> params = getParams(MethodNameConstant.SHARE_GET_LIST);
		put(params, USER_ID, userId);
		putPage(params, start, count);
		return params;
	}

	// suit 为 null 时是图片分享
	public static HashMap<String, Object> getAddShareParams(String userId, String picUrl, String suit) {
		// One null check picks both the method name and whether a suit field is added; e.g. suit
		// "3,7" gives SHARE_ADD_SUIT with suit="3,7", while null gives SHARE_ADD_PIC with no suit
		// key.
		HashMap<String, Object> params = getParams(suit == null ? MethodNameConstant.SHARE_ADD_PIC : MethodNameConstant.SHARE_ADD_SUIT);
		put(params, USER_ID, userId);
		put(params, ParameterKeyConstant.PIC_URL, picUrl);
		if (suit != null) {
			put(params, ParameterKeyConstant.SUIT, suit);
		}
		return params;
	}

	/**
	 * Carries only the method and the timestamp.
	 */
	public static HashMap<String, Object> getUploadParams() {
		return getParams(MethodNameConstant.FILE_UPLOAD);
	}

	public static HashMap<String, Object> getDeleteShareParams(String shareId) {
		// The method name is a literal here rather than a MethodNameConstant entry.
		HashMap<String, Object> params = getParams("share.delete");
		put(params, ParameterKeyConstant.ID, shareId);
		return params;
	}

	// direction 为 "up" 或 "down"，作为参数名，值为 "1"
	public static HashMap<String, Object> getVoteParams(String userId, String objectType,
			String objectId, String direction) {
		HashMap<String, Object> params = getObjectParams(MethodNameConstant.VOTE_ADD, userId,
				objectType, objectId);
		// e.g. direction "up" adds the pair up="1" next to the object fields.
		put(params, direction, "1");
		return params;
	}

	public static HashMap<String, Object> getHeadsParams(String userId, int start, int count) {
		// User-scoped paged list without a type or filter.
		HashMap<String, Object> params = getParams(MethodNameConstant.HUMAN_3D_GET_LIST);
		put(params, USER_ID, userId);
		putPage(params, start, count);
		return params;
	}

	public static HashMap<String, Object> getImagesParams(String type, int start, int count) {
		HashMap<String, Object> params = getParams(MethodNameConstant.APP_LOADING);
		// type is a plain field here, not list_type.
		put(params, ParameterKeyConstant.TYPE, type);
		putPage(params, start, count);
		return params;
	}
}
