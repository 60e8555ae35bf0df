/*
 * Builds a SOAP 1.1 envelope by hand, posts it over HttpURLConnection and takes the text of the
 * first return element from the reply with a regular expression, not an XML parser. Parameter
 * values are XML-escaped on the way out, and entity references in the result are decoded on the
 * way back. Element names (op and the parameter names) are written as given. The class holds no
 * state besides two compiled patterns, so concurrent calls share nothing mutable.
 */
package com.android.util.net;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求工具：调用SOAP服务接口
 */
public class NetTool {

	/**
	 * Matches a return element with any namespace prefix and optional attributes; group 1 is its
	 * inner text, or null for a self-closing <return/>. DOTALL and the lazy .*? let the text span
	 * lines and stop at the first closing tag, e.g. "<ns2:return>a&amp;b</ns2:return>" gives group
	 * 1 "a&amp;b".
	 */
	private static final Pattern RETURN = Pattern.compile(
			"<(?:[\\w.-]+:)?return(?:\\s[^>]*)?(?:/>|>(.*?)</(?:[\\w.-]+:)?return>)", Pattern.DOTALL);
	/**
	 * Covers hex and decimal character references and the five predefined XML entities; any other
	 * reference, such as "&nbsp;", stays as literal text.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|quot|apos|amp);");

	/**
	 * Posts a SOAP 1.1 request: the Body holds an element named op with one child per parameter,
	 * in order. Returns the text of the reply's return element, or null when the call fails or
	 * the reply has none. Stateless, called from worker threads.
	 */
	public static String absRequestWs(String op, List<BasicNameValuePair> params, String url,
			String soapAction) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><");
			// op is appended unescaped, so it must already be a valid element name.
			sb.append(op).append('>');
			if (params != null) {
				// Each parameter becomes <name>escaped value</name>; a null value gives an empty
				// element.
				for (BasicNameValuePair p : params) {
					sb.append('<').append(p.getName()).append('>').append(escape(p.getValue()))
							.append("</").append(p.getName()).append('>');
				}
			}
			sb.append("</").append(op).append("></soap:Body></soap:Envelope>");
			byte[] body = sb.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			// The length is the UTF-8 byte count, which differs from the character count whenever
			// a non-ASCII character is present.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Codes of 400 and above are read from the error stream, so a fault reply is still
			// scanned; one without a return element gives null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			Matcher m = RETURN.matcher(reply.toString("UTF-8"));
			if (!m.find()) {
				return null;
			}
			// A self-closing return yields "" rather than null, so callers can tell an empty
			// result from a failure.
			return m.group(1) == null ? "" : unescape(m.group(1));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure ends here as null, whether a bad URL, a timeout, an I/O error, or a
			// numeric entity that unescape cannot convert.
			return null;
		} finally {
			if (conn != null) {
				// Runs on every exit path, including the early null returns.
				conn.disconnect();
			}
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// "&" must be replaced first; otherwise the "&" in "&lt;" produced by a later step would
		// be escaped again into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String unescape(String s) {
		Matcher m = ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#x")) {
				// For example "#x41" parses "41" in base 16 to 65, giving "A"; toChars emits a
				// surrogate pair for code points above U+FFFF.
				r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else {
				r = "lt".equals(e) ? "<" : "gt".equals(e) ? ">" : "quot".equals(e) ? "\""
						: "apos".equals(e) ? "'" : "&";
			}
			// quoteReplacement stops a "$" or "\" in the decoded text from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
