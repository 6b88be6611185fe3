package com.fenrivik.i3dspace.constant;

/**
 * Json中的关键字
 * 
 * 
 * 
 */
public class JsonKeyConstant {

	/** JSON */
	public static final String JSON = "json";

	/** msg */
	public static final String MSG = "msg";

	/** 返回id */
	public static final String ID = "id";

	/** 返回名字 */
	public static final String NAME = "name";

	/** 返回模板 */
	public static final String TEMPLATE = "template";

	/** 返回图片地址 */
	public static final String PIC_URL = "pic_url";

	/** 返回图片地址 */
	public static final String PIC_URLS = "pic_urls";

	/** ret */
	public static final String RET = "ret";

	/** head_id */
	public static final String HEAD_ID = "head_id";

	/** head_url */
	public static final String HEAD_URL = "head_url";

	/** 头像 */
	public static final String HEAD = "head";

	/** 性别 */
	public static final String SEX = "sex";

	/** 时间 */
	public static final String ADD_TIME = "add_time";

	/** 身高 */
	public static final String HEIGHT = "height";

	/** 体重 */
	public static final String WEIGHT = "weight";

	/** 宽度 */
	public static final String WIDTH = "width";

	/** 胸围 */
	public static final String CHEST = "chest";

	/** 腰围 */
	public static final String WAIST = "waist";

	/** 臀围 */
	public static final String HIP = "hip";

	/** 评论数 */
	public static final String COMMENT_NUM = "comment_num";

	/** 图片 */
	public static final String LOGO = "logo";

	/** PRICE */
	public static final String PRICE = "price";

	/** INTRO */
	public static final String INTRO = "intro";

	/** COMMENTS */
	public static final String COMMENTS = "comments";

	/** RECOMMENT */
	public static final String RECOMMENT = "recomment";

	/** SHOES */
	public static final String SHOES = "shoes";

	/** MOTTO */
	public static final String MOTTO = "motto";

	/** 是否收藏 */
	public static final String IS_COLLECTED = "is_collected";

	/** TOPICS */
	public static final String TOPICS = "topics";

	/** TAGS */
	public static final String TAGS = "tags";

	/** TITLE */
	public static final String TITLE = "title";

	/** categories */
	public static final String CATEGORIES = "categories";

	/** category */
	public static final String CATEGORY = "category";

	/** root_category */
	public static final String ROOT_CATEGORY = "root_category";

	/** data */
	public static final String DATA = "data";

	/** url */
	public static final String URL_3D = "3d_url";

	/** daren */
	public static final String DAREN = "daren";

	/** COMMENT_LIST */
	public static final String COMMENT_LIST = "comment_list";

	/** COLLECTION_NUM */
	public static final String COLLECTION_NUM = "collection_num";

	/** FOLLOW_NUM */
	public static final String FOLLOW_NUM = "follow_num";

	/** BULLETIN */
	public static final String BULLETIN = "bulletin";

	/** NICK */
	public static final String NICK = "nick";

	/** RECOMMENT_MORE */
	public static final String RECOMMENT_MORE = "recomment_more";

	/** RESULTADD */
	public static final String RESULTADD = "resultadd";

	/** RESULTDELE */
	public static final String RESULTDELE = "resultdele";

}
