/*
 * Wraps one servlet request as a script-visible Request object, with client certificate, cookie,
 * form, query string and server variable collections plus raw body reading. The constructor, or
 * reinit when the object is reused, fills each collection from the HttpServletRequest. Cookie
 * lookups rebuild the cookie collection on every call through runtimefillcookie. The script engine
 * reaches the data through getProp, invokeM and getItem, which dispatch by name, index or key to
 * typed accessors. The static jaspServlet.ourServletIF flag chooses between the framework's own
 * request and response classes and the plain servlet ones, and most lookups of a missing entry
 * return an empty multivalues or an empty-named cookie rather than null.
 */
package object.buildin;

import halc.com.RequestInterface;
import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspServlet;

import script.dT.basicData;

import servlet.http.AspServletRequest;
import servlet.http.AspServletResponse;

import util.cookie.CookieShare;
import util.enum_.halcenum;
import util.hash.HalcHashtable;
import util.hcstr.hcstring;
import util.vect.HalcVector;

public class request implements halcwrap, basicData, halccollection, RequestInterface {
	/**
	 * Starts empty because fillclientcertificate adds nothing; entries come only from
	 * setClientCertificate or the two clientcertificate setters.
	 */
	private collection ccf;
	private collection ck;
	private collection fm;
	/**
	 * Raw query string as last read by fillquerystring or replaced through setQueryString.
	 */
	private String querystring = null;
	/**
	 * Keys are decoded, upper-cased query names and values are still percent-encoded; the
	 * querystring getters decode values on each read.
	 */
	private collection qs;
	/**
	 * Keys keep their original case after decoding and values stay raw; getQueryString and the
	 * QueryString property return this collection rather than qs.
	 */
	private collection qscollection;
	private collection sv;
	/**
	 * Body length from getContentLength, clamped from -1 to 0; fillform and BinaryRead both depend
	 * on it.
	 */
	private int totalbytes = 0;
	private HttpServletRequest req;
	private HttpServletResponse res;
	/**
	 * Must be set through setResponse before cookies(Object) runs with ourServletIF false, since
	 * that path calls Response.getCookies().
	 */
	private response Response;

	public void setResponse(response r) {
		Response = r;
	}

	/**
	 * totalbytes is set before fillform because fillform skips parsing when it is zero.
	 */
	public request(HttpServletRequest sreq, HttpServletResponse sres) {
		req = sreq;
		res = sres;
		totalbytes = ((ServletRequest) req).getContentLength();
		if (totalbytes == -1) {
			totalbytes = 0;
		}
		ccf = new collection();
		fillclientcertificate();
		ck = new collection();
		fm = new collection();
		fillform();

		qs = new collection();
		qscollection = new collection();
		fillquerystring();

		sv = new collection();
		fillservervar();

		// A failing cookie fill is ignored so construction still succeeds; ck may then hold only
		// the cookies added before the failure.
		try {
			fillcookie();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebinds this object to a new request, clearing each collection in place or creating it when
	 * a setter left the field null. Here cookies are filled before the form, unlike in the
	 * constructor.
	 */
	void reinit(HttpServletRequest sreq, HttpServletResponse sres) {
		req = sreq;
		res = sres;
		totalbytes = ((ServletRequest) req).getContentLength();
		if (totalbytes == -1) {
			totalbytes = 0;
		}

		// The NullPointerException handler covers a field that was set to null through
		// setClientCertificate, setCookies, setForm or setServerVariables.
		try {
			ccf.reinit();
		} catch (NullPointerException npe) {
			ccf = new collection();
		}
		try {
			ck.reinit();
		} catch (NullPointerException npe) {
			ck = new collection();
		}
		try {
			fillcookie();
		} catch (Exception e) {
		}
		try {
			fm.reinit();
		} catch (NullPointerException npe) {
			fm = new collection();
		}
		fillform();

		try {
			qs.reinit();
		} catch (NullPointerException npe) {
			qs = new collection();
		}
		try {
			qscollection.reinit();
		} catch (NullPointerException npe) {
			qscollection = new collection();
		}
		fillquerystring();

		try {
			sv.reinit();
		} catch (NullPointerException npe) {
			sv = new collection();
		}
		fillservervar();
	}

	public String getTypeName() {
		return "IRequest";
	}

	/**
	 * Adds nothing, so certificate data never comes from the request itself.
	 */
	private void fillclientcertificate() {
	}

	public void setClientCertificate(collection sccf) {
		ccf = sccf;
	}

	public collection getClientCertificate() {
		return ccf;
	}

	public String getRealPath(String p) {
		return ((ServletRequest) req).getRealPath(p);
	}

	public String getRequestURI() {
		return req.getRequestURI();
	}

	/**
	 * Falls back from a SCRIPT_NAME header to the path info and then to the request URI, taking
	 * the first non-null value.
	 */
	public String getScriptName() {
		if (req == null) {
			return null;
		}
		String sn = req.getHeader("SCRIPT_NAME");
		if (sn == null) {
			sn = req.getPathInfo();
		}
		if (sn == null) {
			sn = req.getRequestURI();
		}
		return sn;
	}

	/**
	 * A missing entry yields an empty multivalues so callers such as getItem can test its value
	 * instead of checking for null.
	 */
	public Object clientcertificate(int index) throws halcexcep {
		Object obj = ccf.getItem(index);
		if (obj == null) {
			return new multivalues(null);
		} else {
			return obj;
		}
	}

	public Object clientcertificate(Object key) throws halcexcep {
		Object obj = ccf.getItem(key);
		if (obj == null) {
			return new multivalues(null);
		} else {
			return obj;
		}
	}

	/**
	 * Each setter stores the value as a single-valued multivalues, replacing whatever was at that
	 * position.
	 */
	public void clientcertificate(int index, String val) throws halcexcep {
		ccf.setItem(index, new multivalues(val));
	}

	public void clientcertificate(String key, String val) throws halcexcep {
		ccf.setItem(key, new multivalues(val));
	}

	/**
	 * Re-reads cookies on each cookie access. Under the framework classes it takes them from the
	 * response, copying each CookieShare's sub-items and expiry; otherwise it re-reads the request
	 * cookies. Entries are overwritten by name and none are removed.
	 */
	private void runtimefillcookie() throws halcexcep {
		cookie c = null;
		Cookie[] cks = null;
		if (jaspServlet.ourServletIF) {
			cks = ((AspServletResponse) res).getCookies();
			if (cks == null) {
				return;
			} else {
				for (int i = 0; i < cks.length; i++) {
					c = new cookie(cks[i].getName(), cks[i].getValue());
					if (cks[i] instanceof CookieShare) {
						// CookieShare items are addressed from 1 through getItemCount inclusive.
						for (int j = 1; j <= ((CookieShare) cks[i]).getItemCount(); j++) {
							c.setItem(((CookieShare) cks[i]).getItemKey(j), ((CookieShare) cks[i]).getItem(j));
						}
						c.setExpires(((CookieShare) cks[i]).getExpires());
					}
					ck.setItem(c.getName(), c);
				}
			}
		} else {
			cks = req.getCookies();
			if (cks == null) {
				return;
			} else {
				for (int i = 0; i < cks.length; i++) {
					c = new cookie(cks[i].getName(), cks[i].getValue());
					ck.setItem(c.getName(), c);
				}
			}
		}
	}

	/**
	 * Initial fill from the request. It differs from runtimefillcookie by reading
	 * AspServletRequest, using the three-argument cookie constructor and copying sub-items with
	 * encodeSetItem.
	 */
	private void fillcookie() throws halcexcep {
		cookie c = null;
		Cookie[] cks = null;
		if (jaspServlet.ourServletIF) {
			cks = ((AspServletRequest) req).getCookies();
			if (cks == null) {
				return;
			} else {
				for (int i = 0; i < cks.length; i++) {
					c = new cookie(cks[i].getName(), cks[i].getValue(), true);
					if (cks[i] instanceof CookieShare) {
						for (int j = 1; j <= ((CookieShare) cks[i]).getItemCount(); j++) {
							c.encodeSetItem(((CookieShare) cks[i]).getItemKey(j), ((CookieShare) cks[i]).getItem(j));
						}
						c.setExpires(((CookieShare) cks[i]).getExpires());
					}
					ck.setItem(c.getName(), c);
				}
			}
		} else {
			cks = req.getCookies();
			if (cks == null) {
				return;
			} else {
				for (int i = 0; i < cks.length; i++) {
					c = new cookie(cks[i].getName(), cks[i].getValue());
					ck.setItem(c.getName(), c);
				}
			}
		}
	}

	/**
	 * A missing cookie comes back as a cookie with empty name and value; getItem detects this
	 * through the empty name.
	 */
	public Object cookies(int index) throws halcexcep {
		runtimefillcookie();
		Object obj = ck.getItem(index);
		if (obj == null) {
			return new cookie("", "");
		} else {
			return obj;
		}

	}

	/**
	 * Outside the framework classes, a cookie already placed on Response takes precedence over
	 * request cookies and is returned as a new cookie carrying only name and value.
	 */
	public Object cookies(Object key) throws halcexcep {
		if (jaspServlet.ourServletIF == false) {
			collection cc = Response.getCookies();
			if (cc != null) {
				Cookie c = (Cookie) cc.getItem(key);
				if (c != null) {
					return new cookie(c.getName(), c.getValue());
				}
			}
		}
		runtimefillcookie();
		Object obj = ck.getItem(key);
		if (obj == null) {
			return new cookie("", "");
		} else {
			return obj;
		}
	}

	/**
	 * Only an existing cookie is changed; an unknown index or key is silently ignored.
	 */
	public void cookies(int index, String val) throws halcexcep {
		runtimefillcookie();
		Object obj = ck.getItem(index);
		if (obj != null) {
			((cookie) obj).setValue(val);
		}
	}

	public void cookies(String key, String val) throws halcexcep {
		runtimefillcookie();
		Object obj = ck.getItem(key);
		if (obj != null) {
			((cookie) obj).setValue(val);
		}
	}

	public collection getCookies() throws halcexcep {
		runtimefillcookie();
		return ck;
	}

	public void setCookies(collection fck) {
		ck = fck;
	}

	private void fillform() {
		// only read parameters when the request carries a body
		if (totalbytes <= 0) {
			return;
		}
		// Any exception ends parsing, keeping the entries added so far; a name whose values array
		// is null gets an empty multivalues.
		try {
			Enumeration paras = ((ServletRequest) req).getParameterNames();
			if (paras != null) {
				while (paras.hasMoreElements()) {
					multivalues mv = new multivalues(null);
					String key = (String) paras.nextElement();
					String[] values = ((ServletRequest) req).getParameterValues(key);
					if (values != null) {
						mv = new multivalues(values);
					}
					fm.setItem(key, mv);
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	public Object form(int index) throws halcexcep {
		Object obj = fm.getItem(index);
		if (obj == null) {
			return new multivalues(null);
		} else {
			return obj;
		}
	}

	public Object form(Object key) throws halcexcep {
		Object obj = fm.getItem(key);
		if (obj == null) {
			return new multivalues(null);
		} else {
			return obj;
		}
	}

	/**
	 * Replaces the entry with a single value, dropping any earlier multiple values.
	 */
	public void form(int index, String val) throws halcexcep {
		multivalues mv = new multivalues(val);
		fm.setItem(index, mv);
	}

	public void form(String key, String val) throws halcexcep {
		multivalues mv = new multivalues(val);
		fm.setItem(key, mv);
	}

	public collection getForm() {
		return fm;
	}

	public void setForm(collection nfm) {
		fm = nfm;
	}

	/**
	 * Splits str on spliter and groups values under upper-cased keys; it also writes each decoded
	 * key into qscollection. For "a=1&A=2&b" the pieces are "a=1", "A=2" and "b"; "b" is skipped
	 * for lacking '=', and ht ends with "A" mapped to {"1","2"}.
	 */
	private HalcHashtable splititem(String str, String spliter) {
		int fromindex = 0;
		int lastfindfrom = 0;
		HalcVector itemvec = new HalcVector(5);
		fromindex = str.indexOf(spliter, lastfindfrom);
		HalcHashtable ht = new HalcHashtable();
		while (fromindex != -1) {
			itemvec.addElement(str.substring(lastfindfrom, fromindex));
			// Advancing by one assumes spliter is a single character.
			lastfindfrom = fromindex + 1;
			fromindex = str.indexOf(spliter, lastfindfrom);

		}
		itemvec.addElement(str.substring(lastfindfrom));
		int count = itemvec.size();
		for (int i = 0; i < count; i++) {
			String key = "";
			String val = "";
			String curstr = (String) itemvec.elementAt(i);
			// Splits at the first '=', so "k=a=b" gives key "k" and value "a=b".
			int keyvalsplit = curstr.indexOf("=");
			if (keyvalsplit == -1) {
				continue;
			} else {
				key = curstr.substring(0, keyvalsplit);
				String ukey = key.toUpperCase();
				val = curstr.substring(keyvalsplit + 1);
				// The first value of a key is stored as a String and later ones turn it into a
				// String array that grows by one per repeat.
				if (ht.size() == 0 || !ht.containsKey(ukey)) {
					ht.put(ukey, val);
					try {
						// A key that fails to decode or store is skipped so the rest of the query
						// string is still parsed.
						qscollection.setItem(decodeUnitPlus(key), new multivalues(val));
					} catch (Exception e) {
					}
					continue;
				}
				Object obj = ht.get(ukey);
				String[] vals = null;
				if (!(obj instanceof String)) {
					int objlength = ((String[]) obj).length;
					vals = new String[objlength + 1];
					for (int t = 0; t < objlength; t++) {
						vals[t] = (((String[]) obj)[t]);
					}
					vals[objlength] = val;
					ht.put(ukey, vals);
				} else {
					vals = new String[2];
					vals[0] = (String) obj;
					vals[1] = val;
					ht.put(ukey, vals);
				}
				try {
					qscollection.setItem(decodeUnitPlus(key), new multivalues(vals));
				} catch (Exception e) {
				}
			}
		}
		return ht;
	}

	/**
	 * Turns '+' into a space and %XX into a character. Escapes above 127 are paired and the two
	 * bytes are decoded with the platform default charset; a high byte left without a partner is
	 * emitted as the char of that byte value. Example: "%41+b" gives "A b", and "%C4x" gives the
	 * char 0xC4 followed by 'x'.
	 */
	private String decodeUnit(String s) {
		StringBuffer sb = new StringBuffer();
		int pendingNonUnicode = 0;
		byte[] buf = null;

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '+' :
					if (pendingNonUnicode == 1) {
						if (buf != null) {
							sb.append((char) (buf[0] & 0xff));
							pendingNonUnicode = 0;
						}
					}
					sb.append(' ');
					break;
				case '%' :
					try {
						String substr = null;
						int val = 0;
						try {
							// A '%' with fewer than two characters after it makes substring throw
							// StringIndexOutOfBoundsException, which is not caught here.
							val = Integer.parseInt(s.substring(i + 1, i + 3), 16);
							if (val > 127) {
								if (pendingNonUnicode == 0) {
									buf = new byte[2];
									pendingNonUnicode++;
									buf[0] = (byte) val;
								} else if (pendingNonUnicode == 1) {
									buf[1] = (byte) val;
									pendingNonUnicode = 0;
									sb.append(new String(buf));
								}
							} else {
								if (pendingNonUnicode == 1) {
									sb.append((char) (buf[0] & 0xff));
									buf = null;
									pendingNonUnicode = 0;
								}
								sb.append((char) val);
							}
						} catch (NumberFormatException e) {
							val = 0;
							throw new IllegalArgumentException();
						}
						// Skips the two hex digits just consumed.
						i += 2;
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException();
					}
					break;
				default :
					if (pendingNonUnicode == 1) {
						if (buf != null) {
							sb.append((char) (buf[0] & 0xff));
							pendingNonUnicode = 0;
						}
					}
					sb.append(c);
			}
		}
		// Flushes a high byte still waiting at the end of the string.
		if (pendingNonUnicode == 1) {
			if (buf != null) {
				sb.append((char) (buf[0] & 0xff));
				pendingNonUnicode = 0;
			}
		}
		return sb.toString();
	}

	/**
	 * Also turns a '+' produced by %2B into a space, so "a%2Bb" becomes "a b".
	 */
	public String decodeUnitPlus(String s) {
		return decodeUnit(s).replace('+', ' ');
	}

	/**
	 * Maps a hex digit to 0–15 and any other character to 0.
	 */
	private int hexit(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0'; // 0 - 9
		}
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10; // a - f
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10; // A - F
		}
		return 0; // not hex
	}

	/**
	 * Decodes a single String, or each element of a clone of a String array so the stored array is
	 * left unchanged; the result has the same shape as the input.
	 */
	private Object changeEncode(Object qss) {
		String val = null;
		Object retval = null;
		String[] vals = null;
		if (!(qss instanceof String)) {
			vals = (String[]) ((String[]) qss).clone();
			for (int i = 0; i < vals.length; i++) {
				val = decodeUnit(vals[i]);
				vals[i] = val;
			}
			return vals;
		} else {
			val = decodeUnit((String) qss);
			return val;
		}
	}

	/**
	 * Stores the raw string on qscollection before splitting. When no piece contains '=', the
	 * whole decoded query string becomes one qscollection key with an empty value and qs stays
	 * empty, as with "?debug". All errors are ignored.
	 */
	private void fillquerystring() {
		try {
			querystring = req.getQueryString();
			if (querystring == null || querystring.trim().length() <= 0) {
				return;
			}
			qscollection.queryString = querystring;
			HalcHashtable ht = splititem(querystring, "&");
			Enumeration en = ht.keys();
			if (!en.hasMoreElements()) {
				qscollection.setItem(decodeUnitPlus(querystring), "");
			} else {
				while (en.hasMoreElements()) {
					String tmpstr = (String) en.nextElement();
					// ht keys are upper-cased, so qs lookups by name use the upper-cased, decoded
					// form.
					qs.setItem(decodeUnitPlus(tmpstr), new multivalues(ht.get(tmpstr)));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stored values stay encoded; each read returns a new multivalues holding a decoded copy.
	 */
	public Object querystring(int index) throws halcexcep {
		Object obj = qs.getItem(index);
		Object retval = null;
		String[] vals = null;
		if (obj == null) {
			return new multivalues(null);
		} else {
			vals = (String[]) changeEncode(((multivalues) obj).getobjvalue());
			retval = new multivalues(vals);
		}
		return retval;
	}

	public Object querystring(Object key) throws halcexcep {
		Object obj = qs.getItem(key);
		Object retval = null;
		String[] vals = null;
		if (obj == null) {
			return new multivalues(null);
		} else {
			vals = (String[]) changeEncode(((multivalues) obj).getobjvalue());
			retval = new multivalues(vals);
		}
		return retval;
	}

	/**
	 * A value stored here is decoded again on read, so '%' or '+' in it is changed by the getters.
	 */
	public void querystring(int index, String val) throws halcexcep {
		qs.setItem(index, new multivalues(val));
	}

	public void querystring(String key, String val) throws halcexcep {
		qs.setItem(key, new multivalues(val));
	}

	public void setQueryString(String nqs) {
		querystring = nqs;
	}

	public collection getQueryString() {
		return qscollection;
	}

	/**
	 * Adds every request header under its own name, with "" for a null value. With ourServletIF
	 * false it also adds a fixed set of lower-case CGI-style names, using "" for nulls and 0 for a
	 * negative content length. Any exception stops the fill silently.
	 */
	private void fillservervar() {
		try {
			//fill the header so that servervariables(int index) not depend to getHeader() function
			Enumeration e = req.getHeaderNames();
			if (e != null) {
				while (e.hasMoreElements()) {
					String name = (String) e.nextElement();
					String value = req.getHeader(name);
					if (value != null) {
						sv.setItem(name, new multivalues(value));
					} else {
						sv.setItem(name, new multivalues(""));
					}
				}
			}
			if (jaspServlet.ourServletIF == false) {
				String str = null;
				int clen = ((ServletRequest) req).getContentLength();
				if (clen < 0) {
					clen = 0;
				}
				sv.setItem("content_length", new multivalues(clen + ""));
				str = ((ServletRequest) req).getContentType();
				sv.setItem("content_type", new multivalues(str != null ? str : ""));
				str = req.getMethod();
				sv.setItem("request_method", new multivalues(str != null ? str : ""));
				str = req.getPathInfo();
				sv.setItem("script_name", new multivalues(str != null ? str : ""));
				str = req.getRemoteUser();
				sv.setItem("remote_user", new multivalues(str != null ? str : ""));
				str = ((ServletRequest) req).getServerName();
				sv.setItem("server_name", new multivalues(str != null ? str : ""));
				str = req.getQueryString();
				sv.setItem("query_string", new multivalues(str != null ? str : ""));
				str = req.getPathInfo();
				sv.setItem("path_info", new multivalues(str != null ? str : ""));
				str = req.getAuthType();
				sv.setItem("auth_type", new multivalues(str != null ? str : ""));
				sv.setItem("server_port", new multivalues(((ServletRequest) req).getServerPort() + ""));
				str = ((ServletRequest) req).getRemoteHost();
				sv.setItem("remote_host", new multivalues(str != null ? str : ""));
				str = ((ServletRequest) req).getRemoteAddr();
				sv.setItem("server_addr", new multivalues(str != null ? str : ""));
				str = ((ServletRequest) req).getProtocol();
				sv.setItem("server_protocol", new multivalues(str != null ? str : ""));
				str = ((ServletRequest) req).getRemoteAddr();
				sv.setItem("remote_addr", new multivalues(str != null ? str : ""));
				str = req.getRequestURI();
				sv.setItem("url", new multivalues(str != null ? str : ""));
				str = req.getPathTranslated();
				sv.setItem("real_path", new multivalues(str != null ? str : ""));
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * An index beyond getCount0() triggers another fillservervar before the lookup.
	 */
	public Object servervariables(int index) throws halcexcep {
		if (index > sv.getCount0()) {
			fillservervar();
		}
		Object obj = sv.getItem(index);
		if (obj == null) {
			return new multivalues(null);
		} else {
			return obj;
		}
	}

	public Object servervariables(String key) throws halcexcep {
		String tmpstr = null;
		// HTTP_URL is looked up as URL; a missing or empty value falls back to the
		// request header of that name, which is then cached into sv
		if (key.equalsIgnoreCase("HTTP_URL")) {
			key = "URL";
		}
		Object obj = sv.getItem(key);
		// An empty stored value is treated like a missing one, so the header lookup can replace
		// it; a missing CONTENT_LENGTH answers "0" instead of an empty value.
		if (obj == null || ((multivalues) obj).getValue().length() == 0) {
			tmpstr = req.getHeader(key);
			if (tmpstr == null || tmpstr.length() == 0) {
				if (key.equalsIgnoreCase("CONTENT_LENGTH")) {
					return new multivalues("0");
				}
				//prepare for empty return
				obj = new multivalues(null);
			} else {
				sv.setItem(key, new multivalues(tmpstr));
				obj = new multivalues(tmpstr);
			}
		}
		return obj;
	}

	public void servervariables(int index, String val) throws halcexcep {
		sv.setItem(index, new multivalues(val));
	}

	public void servervariables(String key, String val) throws halcexcep {
		sv.setItem(key, new multivalues(val));
	}

	public void setServerVariables(collection nsv) {
		sv = nsv;
	}

	public collection getServerVariables() {
		return sv;
	}

	public int getTotalBytes() {
		return totalbytes;
	}

	public void setTotalBytes(int ntb) {
		totalbytes = ntb;
	}

	/**
	 * Reads up to min(countToRead, totalbytes) body bytes and packs them into chars two at a time,
	 * with the low byte first. For bytes 0x41 0x42 0x43 it returns {0x4241, 0x4300}: the odd last
	 * byte becomes the high half of a final char.
	 */
	public char[] BinaryRead(int countToRead) {
		if (countToRead > totalbytes) {
			countToRead = totalbytes;
		}
		char[] ocha = new char[countToRead];
		if (totalbytes == 0) {
			return ocha;
		}
		int lenread = -1;
		byte[] chabuf = new byte[countToRead];
		int readOftime = 0;
		try {
			InputStream is = ((ServletRequest) req).getInputStream();
			// read may return fewer bytes than asked, so the loop continues until the count is
			// reached or the stream ends; unread slots stay zero.
			while (readOftime < countToRead) {
				int n = is.read(chabuf, readOftime, countToRead - readOftime);
				if (n < 0) {
					break;
				}
				readOftime += n;
			}
		} catch (Exception e) {
			// On a read error the unpacked zero-filled array of countToRead chars is returned.
			return ocha;
		}
		for (int i = 0; i < countToRead; i++) {
			ocha[i] = (char) (chabuf[i] & 0xff);
		}

		int i = 0;
		int x = 0;

		// if countToTake is odd, crop it to even
		int countToTake = countToRead;
		int idiv = countToTake % 2;
		if (idiv == 1) {
			countToTake -= 1;
		}

		// return array
		char[] ret = new char[countToTake / 2 + idiv];

		// now loop through the byte array, constructing char s from 2 bytes
		while (i < countToTake) {
			ret[x] = (char) (ocha[i] | (ocha[i + 1] << 8));
			i += 2;
			x += 1;
		}

		if (idiv == 1) {
			// This gets the last byte when there are an odd
			// number of bytes in the stream.
			ret[x] = (char) (ocha[countToRead - 1] << 8);
		}

		return ret;
	}

	/**
	 * Searches the query string, form, cookies, client certificate and then server variables,
	 * returning the first non-empty result. A cookie counts as found only when its name is
	 * non-empty.
	 */
	public Object getItem(String key) throws halcexcep {
		Object retobj = querystring(key);
		if (((multivalues) retobj).getValue() == null || ((multivalues) retobj).getValue().length() == 0) {
			retobj = form(key);
			if (((multivalues) retobj).getValue() == null || ((multivalues) retobj).getValue().length() == 0) {
				retobj = cookies(key);
				if (retobj == null || ((cookie) retobj).getName().length() == 0) {
					retobj = clientcertificate(key);
					if (((multivalues) retobj).getValue() == null || ((multivalues) retobj).getValue().length() == 0) {
						retobj = servervariables(key);
					}
				}
			}
		}
		return retobj;
	}

	/**
	 * getProp maps positions 0–5 of this array to its switch cases, so the order must stay in step
	 * with that switch.
	 */
	private String[] propArray = { "ClientCertificate", //request中的“证”书
			"Cookies", //返回 cookie同
			"Form", //记录POST字段值的集合
			"QueryString", //select form或通过href传来的所有变量值的集合
			"ServerVariables", //返回服务器变量值
			"TotalBytes"//返回客户端向服务器传送数据的总字节数。
		};

	/**
	 * All properties are read-only; any assignment raises error 438.
	 */
	public void setProp(String name, halctype vl) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String name, halctype[] params) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * An unknown name gives index -1 and error 438. The collections return with type 32 in obj,
	 * and TotalBytes returns with type 4 in d.
	 */
	public halctype getProp(String name) throws halcexcep {
		int index = hcstring.findstring(propArray, name);
		halctype ret = new halctype();
		if (index != -1) {
			switch (index) {
				case 0 :
					ret.type = 32;
					ret.obj = getClientCertificate();
					break;
				case 1 :
					ret.type = 32;
					ret.obj = getCookies();
					break;
				case 2 :
					ret.type = 32;
					ret.obj = getForm();
					break;
				case 3 :
					ret.type = 32;
					ret.obj = getQueryString();
					break;
				case 4 :
					ret.type = 32;
					ret.obj = getServerVariables();
					break;
				case 5 :
					ret.type = 4;
					ret.d = getTotalBytes();
					break;
			}
			return ret;
		} else {
			throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * Names match case-insensitively and each collection method takes one argument. An argument of
	 * type 32 is replaced by its default property and dispatched again, type 12 looks up by string
	 * key, and any other type is converted to an int index. BinaryRead returns its chars as a
	 * string of type 17.
	 */
	public halctype invokeM(String name, halctype pm) throws halcexcep {
		halctype ret = new halctype();
		if (name.equalsIgnoreCase("BinaryRead")) {
			char[] ocha = BinaryRead(pubopt.toInt(pm));
			ret.type = 17;
			ret.s = new String(ocha);
		} else if (name.equalsIgnoreCase("clientcertificate")) {
			ret.type = 32;
			byte td = pubopt.getTrueType(pm.type);
			if (td == 32) {
				halctype pm2 = ((halcwrap) pm.obj).getDeftProp();
				if (pm2 != null) {
					ret = invokeM(name, pm2);
				} else {
					throw new halcexcep(438, null, null);
				}
			} else if (td != 12) {
				ret.obj = clientcertificate(pubopt.toInt(pm));
			} else {
				ret.obj = clientcertificate(pubopt.toString(pm));
			}
		} else if (name.equalsIgnoreCase("cookies")) {
			ret.type = 32;
			byte td = pubopt.getTrueType(pm.type);
			if (td == 32) {
				halctype pm2 = ((halcwrap) pm.obj).getDeftProp();
				if (pm2 != null) {
					ret = invokeM(name, pm2);
				} else {
					throw new halcexcep(438, null, null);
				}
			} else if (td != 12) {
				ret.obj = cookies(pubopt.toInt(pm));
			} else {
				ret.obj = cookies(pubopt.toString(pm));
			}
		} else if (name.equalsIgnoreCase("form")) {
			ret.type = 32;
			byte td = pubopt.getTrueType(pm.type);
			if (td == 32) {
				halctype pm2 = ((halcwrap) pm.obj).getDeftProp();
				if (pm2 != null) {
					ret = invokeM(name, pm2);
				} else {
					throw new halcexcep(438, null, null);
				}
			} else if (td != 12) {
				ret.obj = form(pubopt.toInt(pm));
			} else {
				ret.obj = form(pubopt.toString(pm));
			}
		} else if (name.equalsIgnoreCase("querystring")) {
			ret.type = 32;
			// A querystring call with no argument returns the qs collection itself.
			if (pm == null) {
				ret.obj = qs;
				return ret;
			}
			byte td = pubopt.getTrueType(pm.type);
			if (td == 32) {
				halctype pm2 = ((halcwrap) pm.obj).getDeftProp();
				if (pm2 != null) {
					ret = invokeM(name, pm2);
				} else {
					throw new halcexcep(438, null, null);
				}
			} else if (td != 12) {
				ret.obj = querystring(pubopt.toInt(pm));
			} else {
				ret.obj = querystring(pubopt.toString(pm));
			}
		} else if (name.equalsIgnoreCase("servervariables")) {
			ret.type = 32;
			byte td = pubopt.getTrueType(pm.type);
			if (td == 32) {
				halctype pm2 = ((halcwrap) pm.obj).getDeftProp();
				if (pm2 != null) {
					ret = invokeM(name, pm2);
				} else {
					throw new halcexcep(438, null, null);
				}
			} else if (td != 12) {
				ret.obj = servervariables(pubopt.toInt(pm));
			} else {
				ret.obj = servervariables(pubopt.toString(pm));
			}
		} else {
			throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
		}
		return ret;
	}

	/**
	 * Calls with more than one argument are not supported and raise error 438.
	 */
	public halctype invokeM(String name, halctype[] params) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	public Object getObject() {
		return this;
	}

	public String[] getPropNames() {
		return propArray;
	}
	
	/**
	 * Only BinaryRead is reported here, although invokeM also dispatches the collection names.
	 */
	public String[] getMethodNames(){
        return new String[]{"BinaryRead"};
    }

	/**
	 * There is no default property, which matches hasDefProp returning false.
	 */
	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "Request object", "halc.resource.ObjRuntmErrRes");
	}

	public void setDeftProp(halctype defp) throws halcexcep {
		throw new halcexcep(65535, "Request object", "halc.resource.ObjRuntmErrRes");
	}

	public boolean hasDefProp() {
		return false;
	}

	/**
	 * addRef, hasRef and destroy keep no reference count and release nothing.
	 */
	public void addRef(int depth) {
	}

	public boolean hasRef() {
		return false;
	}

	public void destroy() {
	}

	/**
	 * Looks up the key as a string through getItem(String) and wraps the result as type 32.
	 */
	public halctype getItem(halctype key) throws halcexcep {
		halctype ret = new halctype();
		ret.type = 32;
		ret.obj = getItem(pubopt.toString(key));
		return ret;
	}

	public void setItem(halctype key, halctype item) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * No enumeration is offered; callers receive null.
	 */
	public halcenum newEnum() throws halcexcep {
		return null;
	}

	public HttpServletRequest getRequest() {
		return req;
	}
}
