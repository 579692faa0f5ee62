/*
 * Turns queued Cookie objects into Set-Cookie and Set-Cookie2 values in a header container shared
 * with the response, and parses request Cookie header text into SuperCookie objects. commit walks
 * the queue in order: a version 1 cookie yields both a Set-Cookie2 and a Set-Cookie value, any
 * other only a Set-Cookie value. The first cookie also adds a Cache-Control value unless an exact
 * no-cache="set-cookie" value is already present. Names and values are URL-encoded with dots
 * escaped, except for the session cookie, which is written as is. The static parsers return null
 * rather than an empty array when nothing is found.
 */
package servlet.http;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.Cookie;

import servlet.http.util.MultiKeyContainer;

import util.cookie.CookieShare;
import util.cookie.SuperCookie;

public class CookieUtils 
{
	private String 		sessionCookieName = "oracle@s-e-s-s-i-o-n";
	private Vector 		cookieList;
	private boolean     addedCacheControl = false;
	private MultiKeyContainer headers;

	//Constructor
	public CookieUtils(MultiKeyContainer headers)
	{
		this.headers = headers;
		this.cookieList = new Vector();
	}
	
    private String AVPair( String key, String value )
    {
        // A null value yields an empty string, so attributes that are not set drop out; for
        // example, ("path", "/") gives "; path=/".
        if( value == null ) return "";
        return new StringBuffer().append("; ").append(key).append("=").append(value).toString();
    }

	private String wrapQuote( String s )
	{
		int len = s.length();
		int i;
		char c;

		for( i = 0; i < len; ++i )
		{
			c = s.charAt(i);
		
			if( c < 0x20 || c >= 0x7F  ||  TSPECIALS.indexOf(c) != -1 )
				break;
		}

		if( i < len )
		{
			StringBuffer buf = new StringBuffer();
			buf.append('"');
			buf.append(s);
			buf.append('"');
			s = buf.toString();
		}

		return s;
	}

	// Public methods ----------------------------------------------------------
	public void add(Cookie cookie) 
	{
		cookieList.addElement(cookie);
	}
	
	public void commit() 
	{
		Enumeration e = cookieList.elements();
		while (e.hasMoreElements()) 
		{
			Cookie cookie = (Cookie) e.nextElement();
			if (cookie.getVersion() == 1) 
			{
				addVers1(cookie);
				addVers0(cookie);
			}
			else 
			{
				addVers0(cookie);
			}
			// The flag belongs to this instance, and the response builds a new instance on each
			// init, so this check runs at most once per response.
			if (!addedCacheControl) 
			{
				addedCacheControl = true;
				boolean found = false;
            	String  s[] = headers.get("Cache-Control");
            	if (s != null) { // there are Cache-Control headers
                	for (int j =0; j<s.length; j++)
                    	if (s[j].equals("no-cache=\"set-cookie\"")) { found = true; break; }
            	}
				if (!found) headers.add("Cache-Control", "no-cache=\"set-cookie,set-cookie2\"" ); 
			}
		}
	}
	
	public Vector getCookieList() 
	{
		return cookieList;
	}

	// Private methods ----------------------------------------------------------
	private static String parseDate( String s )
	{
		StringTokenizer tok = new StringTokenizer(s, " ");
		String dayOfWeek = tok.nextToken();
		String month = tok.nextToken();
		String dayOfMonth = tok.nextToken();
		String time = tok.nextToken();
		tok.nextToken();
		String year = tok.nextToken();
		return dayOfWeek + ", " + dayOfMonth + "-" + month + "-" + year + " " + time + " " + "GMT";
	}

	private void addVers0(Cookie cookie) 
	{
		StringBuffer buf;
		String name = cookie.getName();
		String value = cookie.getValue();
		String keyandvalue = "";
		CookieShare ck = null;
		try 
		{				
			if (cookie instanceof CookieShare) ck = (CookieShare) cookie;
			if(ck != null && ck.HasKeys() == true)
			{
				keyandvalue = ck.KeyAndValueGroup();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		if (ck == null || ck.HasKeys() == false) 
		{
			// The session cookie's name is matched ignoring case, and its name and value are
			// written without encoding.
			if (name.equalsIgnoreCase (sessionCookieName) == false) 
			{
				buf = new StringBuffer(  encode(name) ).append( "=" ).append( encode(value) );			
			}
			else 
			{
				buf = new StringBuffer(  name ).append( "=" ).append( value );
			}
		}
		else 
		{
			// A multi-key cookie writes its combined key/value group as the value, unencoded, in
			// place of getValue.
			buf = new StringBuffer(  encode(name) ).append( "=" ).append( keyandvalue );
		}
	
		buf.append( AVPair("path",   cookie.getPath()) );
		buf.append( AVPair("domain", cookie.getDomain()) );
		
		if( cookie.getSecure() ) buf.append( ";Secure" );
		long age = cookie.getMaxAge();
		// A positive max age is read as a day count on the scale of c_1Jan1970: 25570 gives 1 ×
		// 86400000 ms, which is "Fri, 02-Jan-1970 00:00:00 GMT". Zero gives 1000 ms, a past date,
		// and a negative age writes no expires, so the cookie lasts for the browser session.
		if (age > 0L) 
		{
			buf.append( AVPair("expires", formatCookieDate(new Date((age - c_1Jan1970) * 86400000L))) );
		}
		else if (age == 0L) 
		{
			buf.append( AVPair("expires", formatCookieDate(new Date(1000L))) );
		}
		headers.add( "Set-Cookie", buf.toString() );
	}
	
	private void addVers1(Cookie cookie) 
	{
		StringBuffer buf = (new StringBuffer(  encode(cookie.getName()) )).append( "=" )
        .append( encode(cookie.getValue()) );

		buf.append( AVPair("version", "1") );
		buf.append( AVPair("comment", cookie.getComment()) );
		buf.append( AVPair("path",   cookie.getPath()) );
		buf.append( AVPair("domain", cookie.getDomain()) );
		
		if( cookie.getSecure() ) buf.append( "; secure" );
		
		// MaxAge is always written; a negative age also adds discard.
		int age = cookie.getMaxAge();
		buf.append( AVPair("MaxAge", String.valueOf(age)) );
		if( age < 0 ) buf.append( "; discard" );
		
		headers.add( "Set-Cookie2", buf.toString() );
	}
	

	// Static methods -------------------------------------------	

	public static Cookie[] getCookies(MultiKeyContainer headers) 
	{
		String[]        cookie ;
		Cookie[]        theCookies = null;
		Vector          vector2 ;
		// Parses every Cookie header value into one list, which is returned as a SuperCookie
		// array, or as null when there is no header or no cookie.
		cookie = headers.get("Cookie");
		if (cookie == null) return null;
		vector2 = new Vector();
		for (int i = 0; i < cookie.length; i++) 
		{
			CookieUtils.parseCookieString(cookie[i], vector2);
		}
		if (vector2.size() > 0) 
		{
			theCookies = new SuperCookie[vector2.size()];
			for (int j = 0; j < vector2.size(); j++) 
			{
				theCookies[j] = (Cookie) vector2.elementAt(j);
			}
			return theCookies;
		}
		else return null;
	}
	
	public static Cookie[] getCookies(String cookieString) 
	{
		Cookie[]        theCookies = null;
		Vector          vector2 ;

		if (cookieString == null) return null;

		vector2 = new Vector();
		CookieUtils.parseCookieString(cookieString, vector2);
		if (vector2.size() > 0) 
		{
			theCookies = new SuperCookie[vector2.size()];
			for (int j = 0; j < vector2.size(); j++) 
			{
				theCookies[j] = (Cookie) vector2.elementAt(j);
			}
			return theCookies;
		}
		else return null;
	}
	
	private static void parseCookieString (String cookieString, Vector vector2) 
	{
		Cookie          cook ;
		Cookie          cook2 ;
		String          token ;
		int             index = 0;
		
		// Splits on ';'. A token with one '=' becomes a plain name/value cookie, whose name is
		// trimmed but whose value is not. A token whose value holds further '=' becomes one cookie
		// with keyed items split on '&', where $Version, $Path and $Domain set attributes. For
		// example, "a=1; b=x=1&y=2&$Path=/" yields a with value "1", and b with items x and y and
		// path "/". A token without '=' becomes a cookie named by the raw token with an empty
		// value.
		StringTokenizer tok = new StringTokenizer (cookieString, ";");

		while (tok.hasMoreTokens()) 
		{
			cook = null;
			token = null;
			index = 0;
			
			token = tok.nextToken();
			if ((index = token.indexOf("=")) != -1) 
			{				
				cook = new SuperCookie( token.substring(0, index).trim(), "");
				
				if (token.substring(index + 1).indexOf("=") == -1) 
				{
					cook2 = new SuperCookie (token.substring(0, index).trim(), token.substring(index + 1));
					vector2.addElement(cook2);
					continue;
				}
				
				StringTokenizer tok2 = new StringTokenizer (token.substring(index + 1), "&");
				while (tok2.hasMoreTokens()) 
				{
					String token2 = tok2.nextToken();
					int index2 = token2.indexOf("=");
					if (index2 == -1) continue;
					String name2 = token2.substring(0, index2).trim();
					String value2 = token2.substring(index2 + 1).trim();
					
					if (name2.startsWith("$") == false) 
					{
						((SuperCookie)cook).setItem(name2, value2);
					}
					else 
					{
						if (name2.equalsIgnoreCase("$version") == true) 
						{
							// A $Version value that is not an integer throws NumberFormatException
							// out of the parse.
							int ver = java.lang.Integer.parseInt(value2);
							
							if (cook != null) cook.setVersion(ver);
						}
						else if (name2.equalsIgnoreCase("$path") == true)
						{												
							if (cook != null) cook.setPath(value2);
						}
						else if (name2.equalsIgnoreCase("$domain") == true)
						{
							if (cook != null) cook.setDomain(value2);
						}
					}
				}				
				vector2.addElement(cook);
			}
			else
			{
				cook = new SuperCookie(token, "");
				vector2.addElement(cook);
			}
		}
	}
		
	public static String encode( String s ) 
	{
		// URL-encodes the string, then escapes dots; for example, "a.b c" becomes "a%2Eb+c".
		String tmp = java.net.URLEncoder.encode(s);
		tmp = replace(tmp, ".", "%2E");
		return tmp;
	}
	
	public static String replace(String source, String from, String to) 
	{
		StringBuffer result  = new StringBuffer();
		int           start    = 0;
		int           index    = 0;
		
		index = source.indexOf(from);
		int fromLen = from.length();
		int srcLen = source.length();
		
		// Copies the text between matches and then the replacement. For example, replace("a.b.",
		// ".", "%2E") appends "a%2E", then "b%2E", and stops once start reaches the end, giving
		// "a%2Eb%2E".
		while (index != -1) 
		{
			result.append(source.substring(start, index));
			result.append(to);
			start = index + fromLen;
			if (start >= srcLen) break;
			index = source.indexOf(from, start);
      	}
		if (start < srcLen) 
		{
			result.append(source.substring(start));
		}
		return result.toString();
	}
	
	
	// Private static fields ----------------------------------------------
	private static SimpleDateFormat cookieDate 
	= new SimpleDateFormat ("EEE, dd-MMM-yyyy HH:mm:ss zz", Locale.US);
	private static final String  TSPECIALS = "()<>@,;:\\\"/[]?={} \t";
	private static final long      c_1Jan1970 = 25569; // in days (the OLE date of 1 Jan 1970)

	static {
		cookieDate.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	private static String formatCookieDate(Date d)
	{
		// SimpleDateFormat keeps mutable state, so the shared static instance is used by only one
		// thread at a time.
		synchronized (cookieDate)
		{
			return cookieDate.format(d);
		}
	}
}
