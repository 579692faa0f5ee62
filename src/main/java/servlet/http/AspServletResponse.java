/*
 * Builds the HTTP response for one request on top of a Connection. Status, headers and cookies
 * collect in fields until writeHeaders sends the status line and then the header container to the
 * connection. Body bytes go through an AspOutputStream bound to the same connection. Callers use
 * either getOutputStream or getWriter, not both; the writer wraps the same stream, using the
 * charset taken from the content type. sendRedirect and sendError each drive the stream between
 * next and finish, and write their own status only when the stream has not yet committed.
 * reset(Connection) prepares the object for another request: it clears every flag, drops the
 * writer, chain and session, and creates a fresh stream and header container.
 */
package servlet.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import servlet.http.util.MultiKeyContainer;

public class AspServletResponse implements HttpServletResponse 
{
    /**
     * Zero means no status has been chosen yet; writeHeaders then sends 200 with its reason
     * phrase.
     */
    private int status;
    private String reason;
     
    /**
     * Set by init; writeHeaders writes the status and headers here, and the output stream is
     * initialised with the same connection.
     */
    private Connection conn;
    private AspOutputStream out; 
    private PrintWriter outWriter;
    private Vector      handledChains;
    /**
     * Replaced on every init. cookieUtils is built on this same instance, so cookies it commits
     * end up among these headers.
     */
    private MultiKeyContainer headers;
    private boolean     started = false;
    private boolean     keepAlive;
    private boolean     contentLenSet;
    /**
     * -1 means no length was given. writeHeaders keeps keep-alive only when a real length was set
     * through setContentLength.
     */
    private int         contentLen;
    private String      contentType;   
	private CookieUtils cookieUtils;	
    private Chain       jchain;

    // Useful to know if we are buffering or not
    protected boolean   inChain,
                        inError;

	private AspServletRequest request;
	private AspServletResponse response;	
	
    // prohibit mixing getWriter() and getOutputStream()
    private boolean getOutputStreamCalled;

    // Currently associated session
    protected ExtraSession session;

    /**
     * Leaves conn, headers and cookieUtils null, so init(Connection) must run before any header,
     * cookie or writeHeaders call. The stream exists but is not yet bound to a connection.
     */
    public AspServletResponse() 
    {
        keepAlive       = false;
        contentLenSet   = false;
        contentLen      = -1;
        inChain         = false;
        inError         = false;

        getOutputStreamCalled = false;

        out = new AspOutputStream(this);
        handledChains  = new Vector();
    }

    public AspServletResponse(Connection conn) 
    {
        keepAlive       = false;
        contentLenSet   = false;
        contentLen      = -1;
        inChain         = false;
        inError         = false;

        getOutputStreamCalled = false;

        out = new AspOutputStream(this);
        // The stream is initialised before init(conn), so both hold the same connection.
        out.init(conn);
        handledChains  = new Vector();
        init(conn);
    }

    public void reset(Connection conn) 
    {
        // Unlike init alone, this also clears the status, content type, writer, chain, session and
        // every flag. A reused response therefore carries nothing over from the previous request.
        started = false;
        outWriter = null;   
        contentType = null;  
        jchain = null;
        
        keepAlive = false;
        contentLenSet = false;
        contentLen = -1;
        inChain = false;
        inError = false;

        getOutputStreamCalled = false;
        session = null;
        status = 0;

        out = new AspOutputStream(this);
        out.init(conn);
        init(conn);
    }
    
    public void init(Connection conn) 
    {
        this.conn = conn;
        started = false;
        // init creates a new CookieUtils, so cookies queued before this call are dropped along
        // with the old headers.
        handledChains.removeAllElements();
        headers = new MultiKeyContainer();
		cookieUtils = new CookieUtils(headers);
	}
    
    public boolean isStarted() { return started; }

    public AspOutputStream getAspOutputStream() { return out; }

    //cookie support

    public void addCookie(Cookie cookie) 
    {
		cookieUtils.add(cookie);
	}   

	public Cookie[] getCookies() 
	{
		Cookie          theCookies[] = null;
		// Returns the cookies queued by addCookie, in insertion order, not the request's cookies.
		// They become Set-Cookie headers only when writeHeaders commits them.
		Vector          cookieList = cookieUtils.getCookieList();

		if (cookieList == null) return null;

		theCookies = new Cookie[cookieList.size()];
		for (int i=0; i<cookieList.size(); i++) 
		{
			theCookies[i] = (Cookie) cookieList.elementAt(i);
		}
		return theCookies;
	}

    public String getCharacterEncoding() 
    {
        // As a side effect, the content type defaults to text/plain, which also puts a
        // Content-Type header in place.
        if (contentType == null) 
        {
            setContentType("text/plain");
        }
        return Utils.getCharEncoding(contentType);
    }

    public ServletOutputStream getOutputStream() 
    {
        // started is set even when the call goes on to throw.
        started = true;
        if (outWriter != null) 
        {
            throw new IllegalStateException("Already called getWriter()");
        }
        getOutputStreamCalled = true;
        return out;
    }

    public PrintWriter getWriter() throws java.io.IOException
    {
        // The writer is created once and then cached, and its charset is fixed at that moment. A
        // later setContentType does not change the encoding of text already going through the
        // writer.
        started = true;
        if (getOutputStreamCalled) 
        {
            throw new IllegalStateException("Already called getOutputStream()");
        }
        if (outWriter == null) 
        {
            outWriter = new PrintWriter(new OutputStreamWriter(out, getCharacterEncoding()));
        }
        return outWriter;
    }

    public void setContentLength(int len) 
    {
        // The length is kept in a field as well as in the header, because writeHeaders checks it
        // before keeping the connection alive.
        contentLenSet = true;
        contentLen = len;
        headers.put ("Content-Length", String.valueOf(len));
    }
    
    public void setContentType(String type) 
    {
        contentType = type;
        headers.put ("Content-Type", contentType);
    }
    
    public boolean containsHeader(String name) 
    {
        return  headers.contains(name);
    }
    
    public void setStatus(int statusCode, String reasonPhrase) 
    {
        status = statusCode ;
        reason = reasonPhrase;
    }

    public int getStatus()
    {
        return  status;
    }

    public void setStatus(int statusCode) 
    {
        status = statusCode ;
        // The reason phrase comes from the reason() table; a code not listed there, such as 418,
        // gets "Unknown".
        reason = reason(statusCode);
    }
            
    public void setHeader(String Name, String Value)
    {
        headers.put (Name, Value);
    }

    public String[] getHeader (String Name)
    {
        return headers.get (Name);
    }

    public void setIntHeader(String Name, int Value)
    {
        headers.put(Name, String.valueOf(Value));
    }

    public void setDateHeader(String Name, long Value)
    {
        Date          theDate = new Date(Value);
        // US locale keeps English day and month names whatever the default locale is; for example,
        // 0 ms formats as "Thu, 01 Jan 1970 00:00:00 GMT".
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put(Name, fmt.format(theDate));
    }
	
    //if status is written - do nothing, else commit the request
    //and send 302 status and location header.

    public void sendRedirect (String location) throws IOException 
    {
        // Once the stream has committed, the call does nothing. Unlike sendError, existing headers
        // are kept, and the status, type and Location are added to them.
        if (! out.isCommitted()) 
        {
            out.next();
            setStatus (SC_MOVED_TEMPORARILY);
            setContentType("text/html");
            setHeader ("Location", location);
            out.finish();
        }
    }  

    //send the error with the standard reason phrase as message.

    public void sendError(int code) throws IOException 
    {
        // The standard phrase doubles as the page message; for example, 404 shows "Not Found" on
        // the page.
        sendError(code, reason(code));
    }

    //if status is not written yet, send error status and an html error page,
    //else append a plain text error block to the output.

    public void sendError(int code, String message) throws IOException 
    {

        keepAlive = false;
        // With inError set, writeHeaders skips committing cookies and handling chains, so cookies
        // added with addCookie are not sent with the error page.
        inError = true;  //we are in an error condition, dont handle chains

        String          statusLine ;
        AspOutputStream out = this.out;
        boolean         isCommitted;

        // The committed state is read once, and that one value picks the layout for every later
        // step of this method.
        isCommitted = out.isCommitted();

        if (! isCommitted) 
        {
            // Drops headers set earlier, such as Location or Content-Length, so only the error
            // page's own headers go out.
            headers.clear();
            out.next();
            setStatus(code);
            setContentType("text/html");
            // For example, 404 gives "404 Not Found", which is used as the page heading.
            statusLine = this.status + " " + reason;
            ((ServletOutputStream)out).print("<head><title>");
            ((ServletOutputStream)out).print(" Servlet Error");
            ((ServletOutputStream)out).println("</title></head>");
            ((ServletOutputStream)out).print("<h1>");
            ((ServletOutputStream)out).print(statusLine);
        }
        else 
        {
            ((ServletOutputStream)out).println("<PRE>");
            ((ServletOutputStream)out).println("---------------------------------------------");
            ((ServletOutputStream)out).println(" Servlet Error");
        }	
        if (! isCommitted)  ((ServletOutputStream)out).println("</h1>" + "<body>");
        else ((ServletOutputStream)out).println("---------------------------------------------" + "");
        // The message is HTML-escaped in both layouts; a null message writes only the frame around
        // it.
        if (message != null) 
        {
            ((ServletOutputStream)out).print(escapeHtml(message));
            if (! isCommitted) 
            {
                ((ServletOutputStream)out).println("<p>");
                ((ServletOutputStream)out).println("</body>");
            }
            else ((ServletOutputStream)out).println("---------------------------------------------");

        }
        if (isCommitted) ((ServletOutputStream)out).println("</PRE>");
        // Flushing before finish pushes any buffered page bytes out ahead of the end of the
        // response.
        out.flush();
        out.finish();
    }

    //write headers and status codes.

    public void writeHeaders () throws java.io.IOException 
    {	
        if ( ! inError) 
        {
            // dump any cookies
            if (cookieUtils != null) 
            {
                cookieUtils.commit();
            }

            // process any chains that we need to call
            if (contentType != null) 
            {
                String          chain = null;

                if (chain != null && ! handledChains.contains(chain)) 
                {
                    // remember the chain so it is handled only once
                    handledChains.addElement(chain);

                    StringTokenizer chainTok = new StringTokenizer(chain, ",");
                    while (chainTok.hasMoreTokens()) 
                    {
                        jchain.addServlet(chainTok.nextToken());
                    }
                    inChain = true;
                }
            }

            // if we are in a chain, re-initialize the output stream with conn
            if (inChain) 
            {
                out.init(conn);
            }
        }

        // set a default status if none was set
        if(status == 0) 
        {
            // A response that never set a status is sent as 200 OK.
            status = SC_OK;
            reason = reason(status);
        }

        // check any headers we need to add or remove
        if (keepAlive) 
        {
            // Keep-alive needs a known body length. For example, setKeepAlive(true) without
            // setContentLength turns keepAlive back off, and no Connection header is written.
            if (contentLenSet && contentLen != -1) 
            {
                headers.put("Connection", "Keep-Alive");
            }
            else 
            {
                keepAlive = false;
            }
        }

        // Write out status and headers
        conn.writeStatus(status, reason);
        // The status line must go out before the headers, which are written from the container in
        // one call.
        conn.writeHeader (headers);
    }

    protected void clearHandledChains() 
    {
        handledChains = new Vector();
    }

	public void setRequest (AspServletRequest req)
	{
		this.request = req;
	}

    public MultiKeyContainer getHeaders() 
    { 
        return headers; 
    }

	/**
	 * Adds every value of each name from the given container to the current one. Existing values
	 * stay in place, so repeated names end up with several values.
	 */
	public void setHeaders(MultiKeyContainer headers) 
	{
		String[]        values ;
		String          curelement ;
		Enumeration e = headers.names();

		while (e.hasMoreElements()) 
		{
			curelement = (String)e.nextElement();
			values = headers.get(curelement);
			for (int i = 0; i < values.length; i++) 
			{
				this.headers.add(curelement, values[i]);
			}
		}
	}

    public void setChain(Chain chain) 
    {
        jchain = chain;
    }

    public Connection getConnection() 
    {
        return conn;
    }

    public void finish() throws IOException 
    {
        // The writer is flushed first so characters held in the PrintWriter and its encoder reach
        // the stream before the stream finishes.
        if (outWriter != null) 
        {
            outWriter.flush();
        }
        if (out != null) 
        {
            out.finish();
        }
    }
    
    public void setKeepAlive(boolean keep) 
    {
        keepAlive = keep;
    }

    public boolean getKeepAlive() 
    {   
        return keepAlive;
    }

	// Private methods ---------------------------------------------	

	private static String escapeHtml(String s) 
	{
		// Replaces the five HTML-special characters with entities and keeps everything else; for
		// example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) 
		{
			char c = s.charAt(i);
			switch (c) 
			{
				case '<':  buf.append("&lt;"); break;
				case '>':  buf.append("&gt;"); break;
				case '&':  buf.append("&amp;"); break;
				case '"':  buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default:   buf.append(c); break;
			}
		}
		return buf.toString();
	}

	private static String reason(int statusCode) 
	{
		// Covers only the codes listed below; every other code maps to "Unknown".
		String          str;
		
		switch (statusCode) 
		{
			case SC_OK:
				str = "OK";
				break;
			case SC_CREATED:
				str = "Created";
				break;
			case SC_ACCEPTED:
				str = "Accepted";
				break;
			case SC_NO_CONTENT:
				str = "No Content";
				break;
			case SC_MOVED_PERMANENTLY:
				str = "Moved Permanently";
				break;
			case SC_MOVED_TEMPORARILY:   
				str = "Moved Temporarily";
				break;
			case SC_NOT_MODIFIED:
				str = "Not Modified";
				break;
			case SC_BAD_REQUEST:
				str = "Bad Request";
				break;
			case SC_UNAUTHORIZED:
				str = "Unauthorized";
				break;
			case SC_FORBIDDEN:
				str = "Forbidden";
				break;
			case SC_NOT_FOUND:
				str = "Not Found";
				break;
			case SC_INTERNAL_SERVER_ERROR:
				str = "Internal Server Error";
				break;
			case SC_NOT_IMPLEMENTED:
				str = "Not Implemented";
				break;
			case SC_BAD_GATEWAY:
				str = "Bad Gateway";
				break;
			case SC_SERVICE_UNAVAILABLE:
				str = "Service Unavailable";
				break;
			default:
				str = "Unknown";
				break;
		}
		return  str;
	}
            
    public String encodeURL(String url)
    {
        return encodeUrl(url);
    }

    /**
     * Leaves the URL unchanged when the session id came from a cookie or when there is none.
     * Otherwise it appends the id string itself: "/a" with id X1 becomes "/a?X1", and "/a?b=1"
     * becomes "/a?b=1&X1". setRequest must have been called first.
     */
    public String encodeUrl (String url)
    {
        // First we will see if the sessionID use Cookie. 
        // If so, we don't need to use URL rewritting.
        boolean sessionIDUseCookie = request.isRequestedSessionIdFromCookie();
        if (sessionIDUseCookie) //We use cookie.
            return url;

        // check sessionID
        String sid = request.getRequestedSessionId();
        if (sid == null) return url;
          
        // find what params in the url?
        if (url.indexOf('?') == -1) //No other params. 
            return url + '?' + sid;
        else 
            return url + '&' + sid;
    }

    public String encodeRedirectURL(String url)
    {
        return encodeRedirectUrl(url);
    }

    public String encodeRedirectUrl(String url)
    {
        // check the host
        if (! isLocalUrl(url)) 
            return url;

        // Only URLs whose host matches this server's name get the session id; other hosts are
        // returned unchanged.
        return encodeUrl(url);
    }

    private boolean isLocalUrl(String url)
    {
        int start;
        if (url.startsWith("//"))
            start = 2;
        else
        {
            int p = url.indexOf("://");
            if (p == -1 || url.indexOf('/') < p)
                return true;
            start = p + 3;
        }
        int end = start;
        while (end < url.length() && "/:?#".indexOf(url.charAt(end)) == -1)
            end++;
        return url.substring(start, end).equalsIgnoreCase(request.getServerName());
    }
	

	/**
	 * add the session cookie if needed and set the current session to be this one.
	 * This method's only purpose is to communicate between the session and
	 * the response object.
	 */

	public void setHttpSession(HttpSession session) 
	{
		// update our current session to be this one
		this.session = (ExtraSession)session;

		// if this is a new session, AND entering in cookies, then
		// add the new cookie to be sure that the session is added
		if (this.session != null && session.isNew() && this.session.isUsingCookies())
		{
			// Only a new session that uses cookies queues its id cookie; it is sent when
			// writeHeaders commits cookies.
			addCookie(this.session.getCookie());
		}
	}
	
	public String getContentType ()
	{
		return this.contentType;
	}

	// Not implemented ----------------------------------------------

	public void addIntHeader(String Name, int value) {} 
	public void addDateHeader(String Name, long value){}
	public void addHeader(String Name, String value) {}	
    public boolean isCommitted(){ return true; }
    public void flushBuffer() throws IOException{}
    public int getBufferSize(){ return HttpServer.buffersize; }
    public void setBufferSize(int size){}
    public Locale getLocale(){ return null; }
    public void setLocale(Locale loc){}
	public void resetBuffer(){}
	public void reset(){}
}
