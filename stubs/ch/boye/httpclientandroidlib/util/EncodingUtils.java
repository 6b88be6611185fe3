// Stand-in for httpclientandroidlib's EncodingUtils: hands on to httpcore's org.apache.http.util.EncodingUtils.
package ch.boye.httpclientandroidlib.util;

public class EncodingUtils {

	public static String getString(byte[] data, String charset) {
		return org.apache.http.util.EncodingUtils.getString(data, charset);
	}
}
