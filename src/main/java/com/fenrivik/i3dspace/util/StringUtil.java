/*
 * Static string helpers: image-URL resizing, time formatting, request-parameter hashing, id
 * extraction from links, and format checks for email, phone and QQ numbers. Each method is
 * independent and keeps no state.
 */
package com.fenrivik.i3dspace.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 将图片地址中的 /images 替换为 /cache/宽x高-2/images（宽高取 2/3）
	 */
	public static String parseImageUrl(String url, int imageWidth,
			int imageHeight) {
		if (url == null || url.trim().equals("") || url.equals("null")
				|| !url.contains("http") || !url.contains(".")) {
			return null;
		} else {
			// Integer division truncates. For example, 1080x1920 becomes 720x1280 and "/images"
			// becomes "/cache/720x1280-2/images"; a width of 1000 gives 666. Every "/images" in
			// the URL is replaced.
			int newWidth = imageWidth * 2 / 3;
			int newHeight = imageHeight * 2 / 3;
			StringBuffer buffer = new StringBuffer();
			buffer.append("/cache/");
			buffer.append(newWidth);
			buffer.append("x");
			buffer.append(newHeight);
			buffer.append("-2/images");
			return url.replace("/images", buffer.toString());
		}

	}

	/**
	 * 获得当前时间
	 */
	public static String getUpdateTime() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at 0, hence +1. Fields are not zero-padded, so 9:05 gives "9时5分".
		return (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日 "
				+ calendar.get(Calendar.HOUR_OF_DAY) + "时"
				+ calendar.get(Calendar.MINUTE) + "分";
	}

	/**
	 * 将秒级时间戳格式化为日期时间
	 */
	public static String parseTime(long time) {
		// Seconds are converted to milliseconds. Fields are read in the default time zone.
		time *= 1000;
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日 "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND);
	}

	/**
	 * 将一个hashmap 进行排序， 排序后的字符串后进行md5 加密
	 * 
	 * @param paramMap
	 */
	public static String parseKey(HashMap<String, Object> paramMap) {
		List<String> params = new ArrayList<String>(paramMap.size());
		for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			// Building pairs calls toString on each value, so a null value throws
			// NullPointerException.
			params.add(entry.getKey() + "=" + entry.getValue().toString());
		}
		Collections.sort(params);
		StringBuffer key = new StringBuffer();
		Iterator<String> it = params.iterator();
		while (it.hasNext()) {
			String key_temp = it.next();
			// Pairs are sorted lexicographically and joined with no separator, so {b=2, a=1} gives
			// "a=1b=2". Any pair whose key=value text contains "timestamp" or "sig" is skipped, in
			// the key or the value.
			if (key_temp.contains("timestamp") || key_temp.contains("sig")) {
				continue;
			}
			key.append(key_temp);
		}

		String str = "";
		try {
			// 拿着一个加密算法的实例
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuffer result = new StringBuffer();
			// 做摘要运算
			try {
				byte[] digest = md.digest(key.toString().getBytes("UTF-8"));
				// Each byte becomes two hex digits, high nibble first. For example, 0x0A gives
				// "0a", so the 16-byte MD5 yields 32 characters. If MD5 is unavailable, the method
				// returns "".
				for (byte b : digest) {
					// 取高4位
					int i = (b & 0xf0) >>> 4;
					// 字节转换成字符串（16进制）
					String hexString = Integer.toHexString(i);
					result.append(hexString);

					// 取低4位
					i = b & 0xf;
					result.append(Integer.toHexString(i));
				}

			} catch (UnsupportedEncodingException e) {
				byte[] digest = md.digest(key.toString().getBytes());
				for (byte b : digest) {
					// 取高4位
					int i = (b & 0xf0) >>> 4;
					// 字节转换成字符串（16进制）
					String hexString = Integer.toHexString(i);
					result.append(hexString);

					// 取低4位
					i = b & 0xf;
					result.append(Integer.toHexString(i));
				}
			}
			// 16进制的字符串
			str = result.toString().toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 判断是否是邮件地址 判断是否为Email
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z0-9][\\w\\.-]*@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 获得当前时间
	 */
	public static String getNowTime() {
		Calendar calendar = Calendar.getInstance();
		// Underscore-separated and unpadded, for example "2_3_4_5_6_7" for month 3, day 4,
		// 05:06:07.
		return calendar.get(Calendar.YEAR) + "_"
				+ (calendar.get(Calendar.MONTH) + 1)
				+ "_" + calendar.get(Calendar.DAY_OF_MONTH)
				+ "_" + calendar.get(Calendar.HOUR_OF_DAY) + "_"
				+ calendar.get(Calendar.MINUTE) + "_"
				+ calendar.get(Calendar.SECOND);
	}

	/**
	 * 获得当前天气请求url
	 */
	public static String initDayUrl(String cityId) {
		// The city id is inserted unchecked between a fixed path and ".html".
		return "http://www.weather.com.cn/data/cityinfo/" + cityId
				+ ".html";
	}

	/**
	 * 将秒级时间戳字符串格式化为日期时间
	 */
	public static String parseTime(String timeString) {
		// Throws NumberFormatException for non-numeric text. Output uses dashes and colons instead
		// of the Chinese unit characters.
		long time = Long.parseLong(timeString);
		time *= 1000;
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND);
	}

	public static String getImageLocalPath(String iconUrl) {
		if (iconUrl != null && !iconUrl.trim().equals("")
				&& iconUrl.contains(".")) {
			// Unlike the zip paths in MainDownload3d, no extension is appended. The name is only
			// the Base64 of the URL.
			return FileUtil.getPicturesDir("product") + "/"
					+ Base64Helper.encode(iconUrl.getBytes());
		}
		return null;
	}

	public static String splitId(String id) {
		// Takes the text after the first "id=" and before the first "&". For example,
		// "p.html?id=42&x=1" gives "42". Text without "id=" gives null.
		if (id.contains("id=")) {
			String[] split = id.split("id=");
			id = split[1];
		} else {
			id = null;
		}
		if (id == null) {
			return null;
		}
		if (id.contains("&")) {
			String[] split = id.split("&");
			id = split[0];
		}

		return id;
	}

	public static String splitIds(ArrayList<String> ids) {
		StringBuffer buffer = new StringBuffer();
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			// A null id leaves an empty slot, but commas are kept. For example, ["?id=1", "none",
			// "?id=3"] gives "1,,3".
			String id = splitId(ids.get(i));
			if (id != null) {
				buffer.append(id);
			}
			if (i < size - 1) {
				buffer.append(",");
			}

		}
		return buffer.toString();
	}

	/**
	 * 验证手机号
	 * 
	 * @param number
	 */
	public static boolean isPhone(String number) {
		// Eleven digits starting with 13x, 14x, 15x except 154, 180, or 185 to 189. For example,
		// "13812345678" matches.
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	/**
	 * 验证qq号
	 * 
	 * @param qq
	 */
	public static boolean isQQNum(String qq) {
		// Accepts values from 10000 to 9999999999, that is 5 to 10 digits. Non-numeric text throws
		// NumberFormatException instead of returning false.
		long qqNum = Long.parseLong(qq);
		if (qqNum < 10000 || qqNum > 9999999999l) {
			return false;
		}
		return true;
	}
}
