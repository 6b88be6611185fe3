/*
 * Holds the int codes that tell messages apart, one public constant per code. Nothing here acts on
 * them; any handler compares an incoming code against these fields. All are compile-time
 * constants, so they can serve as switch case labels, and their values are copied into the classes
 * that use them, so changing a number means recompiling those callers too. Every number from 9999
 * through 10146 is used exactly once, though declaration order departs from numeric order in
 * several places, so the next free code is 10147.
 */
package com.fenrivik.i3dspace.constant;

/**
 * 消息id常量
 * 
 * 
 * 
 */
public class MessageIdConstant {

	/**
	 * Default code, just below 10001 where the numbered series starts; 9999 on the next line is
	 * the only value below it.
	 */
	public static final int MESSAGE_ID = 10000; // 默认
	public static final int MESSAGE_3D_TOUCH_UP_ID = 9999; // 三维重置触碰
	/**
	 * Each name from here through TOPIC_GET_LIST 10031 also appears as a field in
	 * MethodNameConstant, e.g. APP_FEED here is 10001 and there is "app.feedback", though nothing
	 * in either class ties the two together.
	 */
	public static final int APP_FEED = 10001;
	public static final int APP_VERSION = 10002;
	public static final int APP_LOADING = 10003;
	public static final int APP_PUSH = 10004;
	public static final int APP_PUSH_USER = 10005;
	public static final int BRAND_GET_LIST = 10006;
	public static final int CATEGORY_GET_LIST = 10007;
	public static final int COLLECTION_ADD = 10008;
	public static final int COLLECTION_DELETE = 10009;
	public static final int COMMENT_ADD = 10010;
	public static final int COMMENT_GET_LIST = 10011;
	public static final int DAREN_APPY = 10012;
	public static final int DAREN_GET_LIST = 10013;
	public static final int FILE_UPLOAD = 10014;
	public static final int GOOD_DETAIL = 10015;
	public static final int GOODS_GET_LIST = 10016;
	public static final int HEAD_ADD = 10017;
	public static final int HEAD_DELETE = 10018;
	public static final int HEAD_GET_LIST = 10019;
	public static final int HEAD_PROGRESS = 10020;
	public static final int HUMAN_3D_ADD = 10021;
	public static final int HUMAN_3D_CHANGE = 10022;
	public static final int HUMAN_3D_DELETE = 10023;
	public static final int HUMAN_3D_GET = 10024;
	public static final int HUMAN_3D_GET_LIST = 10025;
	public static final int SHARE_ADD_LINK = 10026;
	public static final int SHARE_ADD_SUIT = 10027;
	public static final int SHARE_GET_LIST = 10028;
	public static final int SUIT_GET_LIST = 10029;
	public static final int TAG_GET_LIST = 10030;
	public static final int TOPIC_GET_LIST = 10031;
	// 用户相关
	public static final int USER_CHANGE_PWD = 10032;
	public static final int USER_CHECK_NAME = 10033;
	/**
	 * The matching method-name field in MethodNameConstant is called USER_CHECK_CODE, so a search
	 * for this exact name will not find it there.
	 */
	public static final int USER_CHECK_VERIFICATION_CODE = 10034;
	public static final int USER_LOGIN = 10035;
	public static final int USER_REGISTER = 10036;
	public static final int USER_CHANGE_PWD_EMAIL = 10037;
	public static final int USER_CHANGE_PWD_PHONE = 10038;
	public static final int USER_UPDATE_INFO = 10039;
	// 品牌
	public static final int BRAND_GET_LIST_PUSH = 10040;
	public static final int BRAND_GET_LIST_FOLLOW = 10041;
	public static final int BRAND_GET_LIST_NOT_FOLLOW = 10042;
	// 缓存数据
	public static final int APP_PUSH_MAIN = 10043;
	public static final int APP_PUSH_BRAND = 10044;
	public static final int APP_PUSH_CATEGORY = 10045;
	public static final int APP_PUSH_BROWSE_TOPIC = 10046;
	public static final int APP_PUSH_BROWSE_HOT = 10047;
	public static final int APP_PUSH_BROWSE_SUIT = 10048;
	// 新接口
	public static final int CATEGORY_GET_LIST_FIRST = 10049;
	public static final int CATEGORY_GET_LIST_SECOND = 10050;
	public static final int CATEGORY_GET_LIST_SEARCH = 10051;
	public static final int GOOD_DETAIL_ID = 10052;
	public static final int GOOD_DETAIL_LINK = 10053;
	public static final int GOODS_GET_LIST_TOPIC = 10054;
	public static final int GOODS_GET_LIST_CATEGORY = 10055;
	public static final int GOODS_GET_LIST_COLLECTED = 10056;
	public static final int GOODS_GET_LIST_SUIT = 10057;
	public static final int GOODS_GET_LIST_INIT3D = 10058;
	// 收藏
	public static final int COLLECTION_ADD_BRAND = 10059;
	public static final int COLLECTION_DELETE_BRAND = 10060;
	public static final int COLLECTION_ADD_GOOD = 10062;
	public static final int COLLECTION_DELETE_GOOD = 10061;
	public static final int COLLECTION_ADD_SUIT = 10064;
	public static final int COLLECTION_DELETE_SUIT = 10063;
	public static final int COLLECTION_ADD_TOPIC = 10066;
	public static final int COLLECTION_DELETE_TOPIC = 10065;
	public static final int COLLECTION_ADD_DAREN = 10068;
	public static final int COLLECTION_DELETE_DAREN = 10067;
	// 获取收藏
	public static final int COLLECTION_GET_LIST = 10069;
	public static final int COLLECTION_GET_LIST_BRAND = 10070;
	public static final int COLLECTION_GET_LIST_GOOD = 10071;
	public static final int COLLECTION_GET_LIST_TOPIC = 10072;
	public static final int COLLECTION_GET_LIST_SUIT = 10073;
	public static final int COLLECTION_GET_LIST_DAREN = 10074;
	// 获取评论
	public static final int COMMENT_GET_LIST_BRAND = 10075;
	public static final int COMMENT_GET_LIST_GOOD = 10076;
	public static final int COMMENT_GET_LIST_TOPIC = 10077;
	public static final int COMMENT_GET_LIST_SUIT = 10078;
	public static final int COMMENT_GET_LIST_DAREN = 10079;
	// 添加评论
	public static final int COMMENT_ADD_BRAND = 10080;
	public static final int COMMENT_ADD_GOOD = 10081;
	public static final int COMMENT_ADD_SUIT = 10082;
	public static final int COMMENT_ADD_TOPIC = 10083;
	public static final int COMMENT_ADD_DAREN = 10084;
	// 达人
	public static final int DAREN_GET_LIST_FOLLOW = 10085;
	public static final int DAREN_GET_LIST_NOT_FOLLOW = 10086;
	// 分享加图片
	public static final int SHARE_ADD_PIC = 10087;
	// 数字
	public static final int STATS_GET_LIST_LENGTH = 10088;
	public static final int STATS_GET_LIST_LENGTH_BRAND = 10089;
	// 套装
	public static final int SUIT_GET_LIST_INIT_3D = 10090;
	public static final int SUIT_GET_LIST_BROWSE = 10091;
	// 标签
	public static final int TAG_GET_LIST_FIRST = 10092;
	public static final int TAG_GET_LIST_SECOND = 10093;
	public static final int TAG_GET_LIST_SECOND_ALL = 10094;
	// 模板
	public static final int TOPIC_GET_LIST_MAIN_TOP = 10095;
	public static final int TOPIC_GET_LIST_BROWSE = 10096;
	public static final int TOPIC_GET_LIST_MAIN_MENU = 10097;
	public static final int TOPIC_GET_LIST_BRAND = 10098;
	public static final int TOPIC_GET_LIST_BROWSE_TOP = 10099;
	// 用户信息
	public static final int USER_GET_INFO = 10100;

	// Unity视图处理接口
	public static final int GOODS_GET_LIST_HOT = 10101; // 热门商品获取
	public static final int GOODS_GET_LIST_ID_LIST = 10102; // 获取高清试穿图片

	public static final int SHARE = 10103; // 社区分享监听
	public static final int SELECT_PICTURE_REQUEST = 10104; // 挑选图片
	public static final int SHARE_REFRESH = 10105; // 社区刷新
	public static final int SHARE_PIC_SUIT = 10106; // 分享图片套装

	public static final int CATEGORY_GET_LIST_U3D = 10107; // 套装头发类型请求

	// Unity视图处理接口
	public static final int GOODS_GET_LIST_HAIR = 10108; // 获取头发
	public static final int TAKE_PICTURE_REQUEST = 10109; // 照相请求

	public static final int PICTURE_MATCHING_REQUEST = 10110; // 图像匹配
	public static final int GET_INFO = 10111; // 获取信息

	public static final int ZIP_3D_LOADED = 10112; // ZIP包加载
	public static final int TRY_ON_PRODUCTS = 10113; // 3D试穿界面
	public static final int CaptureScreen = 10114; // 截图接口

	public static final int BrandRefresh = 10115; // 品牌刷新

	public static final int PUSH = 10116; // 推送

	public static final int HUMAN_3D_GET_LIST_SYSTEM = 10117; // 获取系统人体模型

	public static final int UNITY_VIEW = 10118; // 进入Unity视图

	public static final int DELETE_FILE = 10119; // 删除文件

	public static final int PAUSE_UNITY = 10120; // 暂停Unity

	/**
	 * Numbered 10140 but declared among the 10120s; 10121 and 10122 follow on the next fields, so
	 * where a field sits in the file does not show which numbers are free.
	 */
	public static final int SECRET_GET_LIST_GOODS = 10140; // 获取商品名字

	public static final int GOODS_GET_LIST_SHOE = 10121; // 获取鞋子

	public static final int RESUME_UNITY = 10122; // 恢复

	/**
	 * At 10146, the highest value in the class, although it is declared well before the fields
	 * numbered 10123 to 10145.
	 */
	public static final int Topic_GET_HAIR = 10146; // 获取头发

	/**
	 * These two codes form a begin/end pair, 10123 and 10124, with the begin code one below the
	 * end code.
	 */
	public static final int unity3dBeginChangeFigure = 10123; // 开始调整总体参数
	public static final int unity3dEndChangeFigure = 10124; // 结束调整总体参数

	public static final int unityRepeatSendClothes = 10125; // 重新发送衣服数据给3D
	/**
	 * Carries the same comment as the field above but is a separate code, 10132. It falls
	 * numerically between the scroll codes ending at 10131 and unityAll at 10133, not next to
	 * 10125.
	 */
	public static final int unityRepeatSendClothes2 = 10132; // 重新发送衣服数据给3D

	public static final int mainCategoryProducts = 10126; // 主页点击图像跳转
	public static final int localJsonString = 10127; // 在设置选项中改变json

	// 界面刷新
	public static final int MainScrollUp = 10128; // 主页
	public static final int StrollScrollUp = 10129; // 逛逛
	public static final int ProductsScrollUp = 10130; // 商品
	public static final int Topic3ScrollUp = 10131; // 专题

	// 社区
	public static final int unityAll = 10133; // 返回服装的所有信息
	public static final int darenRefresh = 10134; // 只刷新该人的内容
	public static final int loadHead3d = 10135; // 加载3D头像
	public static final int loadBg = 10136; // 加载背景
	public static final int loading = 10137; // 进度条
	public static final int DAREN_GET = 10138; // 获取达人

	public static final int share_delete = 10139; // 删除分享

	/**
	 * The two vote codes, 10141 and 10142, sit together here, while MethodNameConstant has only
	 * the one VOTE_ADD name.
	 */
	public static final int VOTE_UP = 10141; // 赞同分享
	public static final int VOTE_DOWN = 10142; // 贬低分享

	public static final int loadPic = 10143; // 加载图片
	public static final int AppInitData = 10144; // App 初始化数据
	/**
	 * 10145 is the last code in declaration order, but not the largest value.
	 */
	public static final int GetWeather = 10145; // 获取天气数据

}
