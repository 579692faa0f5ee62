/*
 * Adapts one Connection to the HttpServletRequest interface: request data comes from CGI-style
 * header variables looked up on the connection, the body from an AspInputStream bound to it, and
 * sessions from a SessionContext matched by a session cookie. Parameters are parsed lazily on
 * first access and cached in params; attributes live in a Table. One object can serve many
 * requests, since reset rebinds the connection and clears per-request state. setSessionContext and
 * setResponse must be called before getSession, which reads the context and hands the chosen
 * session to the response.
 */
package servlet.http;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import object.buildin.cookie;

import servlet.http.util.HttpUtils;
import servlet.http.util.Table;

import util.Misc;

public class AspServletRequest
    implements HttpServletRequest
{

    /**
     * getSession and isRequestedSessionIdValid look sessions up in this context, so it must be set
     * before either is called.
     */
    public void setSessionContext(SessionContext sctx)
    {
        sessionContext = sctx;
    }

    /**
     * Rebinds this object to a new connection for the next request: clears attributes, cached
     * parameters, reader and session state, and makes the input stream read the new connection's
     * POST data. sessionContext and response are kept, and interp returns to true.
     */
    public void reset(Connection conn2)
    {
        calledGetInputStream = false;
        gotInputStream = false;
        conn = conn2;
        attributes.clear();
        ((AspInputStream)in).init(conn);
        inReader = null;
        params = null;
        sessionIdFromCookie = false;
        sessionIdFromURL = false;
        session = null;
        requestedSessionID = null;
        appcontent = null;
        interp = true;
    }

    public AspServletRequest()
    {
        // Leaves the input stream unbound; reset supplies the connection and loads the body.
        calledGetInputStream = false;
        gotInputStream = false;
        conn = null;
        attributes = new Table();
        in = new AspInputStream();;
    }

    public AspServletRequest(Connection conn2)
    {
        calledGetInputStream = false;
        gotInputStream = false;
        conn = conn2;
        attributes = new Table();
        in = new AspInputStream();;
        ((AspInputStream)in).init(conn);
    }

    public Hashtable getAttributesHash()
    {
        return attributes;
    }

    public void setAttributesHash(Hashtable attributes)
    {
        String key;
        // Copies each entry of the given table into the existing attributes, overwriting equal
        // keys and keeping the rest; the loop's update clause does the put after the key is read.
        for(Enumeration e = attributes.keys(); e.hasMoreElements(); this.attributes.put(key, attributes.get(key)))
            key = (String)e.nextElement();

    }

    public void setAttribute(String key, Object o)
    {
        attributes.put(key, o);
    }

    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    public int getContentLength()
    {
        String value = getHeader("CONTENT_LENGTH");
        int length;
        try
        {
            // A missing or non-numeric value gives -1, e.g. "512" gives 512 and "abc" gives -1.
            length = value != null ? Integer.parseInt(value) : -1;
        }
        catch(NumberFormatException _ex)
        {
            length = -1;
        }
        return length;
    }

    public String getContentType()
    {
        String type = getHeader("CONTENT_TYPE");
        // Defaults to text/html when the header is absent, which also decides the charset returned
        // by getCharacterEncoding.
        if(type == null)
            type = "text/html";
        return type;
    }

    public ServletInputStream getInputStream()
    {
        // Fails once getReader has built a reader; gotInputStream then stops getParameters from
        // consuming the body for form data.
        if(inReader != null)
            throw new IllegalStateException("Already called getReader()");
        gotInputStream = true;
        calledGetInputStream = true;
        return in;
    }

    public BufferedReader getReader()
        throws IOException
    {
        // calledGetInputStream is set only by getInputStream, so the two accessors exclude each
        // other; the reader decodes the stream with the charset named by the content type.
        if(calledGetInputStream)
            throw new IllegalStateException("Already called getInputStream()");
        if(inReader == null && in != null)
            inReader = new BufferedReader(new InputStreamReader(in, getCharacterEncoding()));
        gotInputStream = true;
        return inReader;
    }

    public String getCharacterEncoding()
    {
        return Utils.getCharEncoding(getContentType());
    }

    public String getParameter(String name)
    {
        // Parameters are parsed once and cached until reset or setParameterHashtable replaces
        // them.
        if(params == null)
            params = getParameters();
        String values[] = (String[])params.get(name);
        if(values == null)
            return null;
        // Several values are joined with commas, e.g. ["a","b","c"] gives "a,b,c"; an unknown name
        // gives null.
        String result = values[0];
        for(int i = 1; i < values.length; i++)
            result = result + "," + values[i];

        return result;
    }

    public Enumeration getParameterNames()
    {
        if(params == null)
            params = getParameters();
        return params.keys();
    }

    public String[] getParameterValues(String name)
    {
        if(params == null)
            params = getParameters();
        return (String[])params.get(name);
    }

    public String getProtocol()
    {
        return getHeader("SERVER_PROTOCOL");
    }

    public String getScheme()
    {
        // Without a connection the scheme defaults to http and real paths are returned unchanged.
        if(conn == null)
            return "http";
        else
            return conn.getScheme();
    }

    public String getRealPath(String path)
    {
        if(conn == null)
            return path;
        else
            return conn.getRealPath(path);
    }

    public String getRemoteAddr()
    {
        return getHeader("REMOTE_ADDR");
    }

    public String getRemoteHost()
    {
        return getHeader("REMOTE_HOST");
    }

    public String getServerName()
    {
        return getHeader("SERVER_NAME");
    }

    public int getServerPort()
    {
        String value = getHeader("SERVER_PORT");
        int port;
        try
        {
            port = value != null ? Integer.parseInt(value) : -1;
        }
        catch(NumberFormatException _ex)
        {
            port = -1;
        }
        return port;
    }

    public String getAuthType()
    {
        return getHeader("AUTH_TYPE");
    }

    public long getDateHeader(String name)
    {
        long result = -1L;
        String value = getHeader(name);
        try
        {
            // Date.parse yields milliseconds since the epoch; an absent or unparseable value
            // leaves -1.
            if(value != null)
                result = Date.parse(value);
        }
        catch(Exception _ex) { }
        return result;
    }

    public String getHeader(String name)
    {
        String result = null;
        // With no connection every header, and so every header-based accessor, reads as null.
        if(conn != null)
            result = conn.getHeaderValue(name);
        return result;
    }

    public Enumeration getHeaderNames()
    {
        if(conn == null)
            return (new Hashtable()).keys();
        else
            return conn.getHeaderNames();
    }

    public int getIntHeader(String name)
    {
        String value = getHeader(name);
        int result;
        try
        {
            result = value != null ? Integer.parseInt(value) : -1;
        }
        catch(NumberFormatException _ex)
        {
            result = -1;
        }
        return result;
    }

    public String getMethod()
    {
        return getHeader("REQUEST_METHOD");
    }

    public String getPathInfo()
    {
        String pathInfo = getHeader("PATH_INFO");
        // An empty PATH_INFO is reported as null.
        if(pathInfo == null || pathInfo.equals(""))
            return null;
        else
            return pathInfo;
    }

    public String getPathTranslated()
    {
        return conn.getRealPath();
    }

    public String getQueryString()
    {
        return getHeader("QUERY_STRING");
    }

    public String getRemoteUser()
    {
        return getHeader("REMOTE_USER");
    }

    public String getRequestURI()
    {
        return getHeader("URL");
    }

    public String getServletPath()
    {
        return null;
    }

    public Cookie[] getCookies()
    {
        return CookieUtils.getCookies(getHeader("HTTP_COOKIE"));
    }

    public HttpSession getSession()
    {
        return getSession(true);
    }

    public HttpSession getSession(boolean create)
    {
        // The application content for the current script is looked up first, because
        // isRequestedSessionIdValid compares its ApplicationName with the stored session's app
        // name.
        appcontent = ApplicationInterface.getApplicationContent(Misc.getRealScriptName(this), false);
        // An already attached valid session wins; otherwise a session found by cookie ID for the
        // same application is reused, and isRequestedSessionIdValid has then already passed it to
        // the response.
        if(session != null && session.isValid())
            return (HttpSession)session;
        else if(isRequestedSessionIdValid())
            return (HttpSession)session;
        if(create)
        {
            // New sessions get a fresh cookie with a fixed initial value under the session cookie
            // name.
            Cookie cookie = createSessionCookie();
            // interp picks the built-in Session; when false, servlet.http.ConvertSession is
            // created by reflection and configured with the same context, cookie and application,
            // and any failure there is swallowed.
            if(interp)
                session = new Session(sessionContext, cookie, appcontent);
            else
                try
                {
                    session = (ExtraSession)Class.forName("servlet.http.ConvertSession").newInstance();
                    session.setSessionPara(sessionContext, cookie, appcontent);
                }
                catch(Exception e) { }
            // Cookie support is marked only when a CERT_COOKIE header is present.
            if(cookiesSupported())
                session.setCookieSupported(true);
        } else
        {
            // With create false and no reusable session the result is null, and the response is
            // given null as well.
            session = null;
        }
        response.setHttpSession((HttpSession)session);
        return (HttpSession)session;
    }

    protected boolean cookiesSupported()
    {
        // The check is only whether a CERT_COOKIE header exists; its value is not read.
        return getHeader("CERT_COOKIE") != null;
    }

    protected Cookie createSessionCookie()
    {
        Cookie newCookie = new cookie(sessionCookieName, "NEWJSDKCOOKIE");
        newCookie.setComment("Session ID");
        newCookie.setPath("/");
        return newCookie;
    }

    public boolean isRequestedSessionIdFromCookie()
    {
        // True whenever a session cookie was sent, whether or not the session it names still
        // exists.
        return getRequestedSessionId() != null;
    }

    public boolean isRequestedSessionIdFromUrl()
    {
        return sessionIdFromURL;
    }

    public boolean isRequestedSessionIdFromURL()
    {
        return sessionIdFromURL;
    }

    public boolean isRequestedSessionIdValid()
    {
        if(isRequestedSessionIdFromCookie())
        {
            // Stores whatever the context returns for the cookie's ID in session; it is accepted
            // only if non-null and appcontent is null or its ApplicationName equals the session's
            // app name, ignoring case.
            session = (ExtraSession)sessionContext.getSession(requestedSessionID);
            if(session != null && (appcontent == null || appcontent.ApplicationName.equalsIgnoreCase(session.getAppName())))
            {
                // An accepted session is marked not new, its access time is refreshed and it is
                // handed to the response.
                session.setNew(false);
                session.setCookieSupported(true);
                session.setLastAccessedTime();
                response.setHttpSession((HttpSession)session);
                return true;
            }
        }
        return false;
    }

    private Table getParameters()
    {
        Table result = null;
        // GET parameters come from the query string; POST or PUT bodies are parsed only for
        // application/x-www-form-urlencoded content.
        if(getMethod().equals("GET"))
        {
            String queryString = getQueryString();
            if(queryString != null)
                try
                {
                    result = HttpUtils.parseQueryString(queryString);
                }
                catch(IllegalArgumentException  _ex)
                {
                    result = null;
                }
        } else
        if((getMethod().equals("POST") || getMethod().equals("PUT")) && getContentType().startsWith("application/x-www-form-urlencoded"))
            try
            {
                // The body is read only if neither getInputStream nor getReader was called, since
                // those hand the same stream to the caller; the declared content length is passed
                // to parsePostData.
                if(!gotInputStream)
                    result = HttpUtils.parsePostData(getContentLength(), (AspInputStream)in);
            }
            catch(Exception _ex)
            {
                result = null;
            }
        // Parse failures and other methods or content types yield an empty Table, so params is
        // never left null after parsing.
        if(result == null)
            result = new Table();
        return result;
    }

    public Hashtable getParameterHashtable()
    {
        if(params == null)
            params = getParameters();
        return params;
    }

    public void setParameterHashtable(Table params2)
    {
        params = params2;
    }

    public void setParameter(String name, String value)
    {
        if(params == null)
            params = getParameters();
        String values[] = (String[])params.get(name);
        // For an unknown name a one-slot array is made; otherwise the last existing value is
        // replaced, e.g. ["a","b"] set to "c" becomes ["a","c"].
        if(values == null)
            values = new String[1];
        values[values.length - 1] = value;
        params.put(name, values);
    }

    public String getRequestedSessionId()
    {
        // The ID is read from the session cookie once and cached until reset; if no such cookie
        // was sent it stays null, so the cookie lookup repeats on each call.
        if(requestedSessionID != null)
        {
            return requestedSessionID;
        } else
        {
            Cookie sessionCookie = getCookie(sessionCookieName);
            if(sessionCookie != null)
                requestedSessionID = sessionCookie.getValue();
            return requestedSessionID;
        }
    }

    protected Cookie getCookie(String name)
    {
        Cookie cookies[] = getCookies();
        Cookie foundCookie = null;
        if(cookies == null)
            return null;
        for(int i = 0; i < cookies.length; i++)
            if(cookies[i].getName().equals(name))
            {
                // The first cookie with an exactly equal name is returned as a clone, a separate
                // object from the parsed array's entry.
                foundCookie = (Cookie)cookies[i].clone();
                break;
            }

        return foundCookie;
    }

    public Connection getConnection()
    {
        return conn;
    }

    protected static void saveSessions()
    {
    }

    public void setResponse(AspServletResponse response)
    {
        this.response = response;
    }

    public Enumeration getAttributeNames()
    {
        return attributes.keys();
    }

    /**
     * Set by getSession and read by isRequestedSessionIdValid; reset clears it.
     */
    ApplicationContent appcontent=null;

    protected SessionContext sessionContext;
    protected ExtraSession session;
    protected String requestedSessionID;
    /**
     * Name of the cookie that carries the session ID, used both to read the requested ID and to
     * create new session cookies.
     */
    private String sessionCookieName = "oracle@s-e-s-s-i-o-n";
    /**
     * Chooses the Session implementation in getSession; reset sets it back to true.
     */
    public boolean interp = true;
    private Connection conn;
    private ServletInputStream in;
    private BufferedReader inReader;
    private Table params;
    private boolean sessionIdFromCookie;
    private boolean sessionIdFromURL;
    /**
     * calledGetInputStream records a getInputStream call and blocks getReader; gotInputStream
     * records either accessor and keeps getParameters from reading the body.
     */
    private boolean calledGetInputStream;
    private boolean gotInputStream;
    private Table attributes;
    private AspServletResponse response;

	@Override
	public Principal getUserPrincipal() {
		return null;
	}

	@Override
	public boolean isUserInRole(String arg0) {
		return false;
	}

	@Override
	public String getContextPath() {
		return null;
	}

	@Override
	public Enumeration getHeaders(String arg0) {
		return null;
	}

	@Override
	public StringBuffer getRequestURL() {
		return null;
	}

	@Override
	public void removeAttribute(String arg0) {
	}

	@Override
	public RequestDispatcher getRequestDispatcher(String arg0) {
		return null;
	}

	@Override
	public boolean isSecure() {
		// Secure means the connection's scheme is https; with no connection the scheme is http, so
		// this is false.
		return "https".equalsIgnoreCase(getScheme());
	}

	@Override
	public Enumeration getLocales() {
		return null;
	}

	@Override
	public Locale getLocale() {
		return null;
	}

	@Override
	public Map getParameterMap() {
		return null;
	}

	@Override
	public void setCharacterEncoding(String arg0)  throws UnsupportedEncodingException{
	}

}
