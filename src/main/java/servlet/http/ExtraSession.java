/*
 * Declares the session operations the server uses beyond HttpSession. These cover timeout and
 * last-access time, validity, the new flag, the cookie carrying the session, and context setup.
 * AspServletResponse casts sessions to this type to call isUsingCookies and getCookie.
 */
package servlet.http;

import admin.ApplicationContent;

import javax.servlet.http.Cookie;

public interface ExtraSession {
    public void setSessionPara( SessionContext context, Cookie ck, ApplicationContent ac );
    public void setLastAccessedTime();
    public long getLastAccessedTime();
    public long getTimeout();
    public void timeOut();
    public void setTimeout( long i );
    public boolean isValid();
    public void setCookieSupported( boolean is );
    public String getAppName();
    public void setNew( boolean in );
    public boolean isUsingCookies();
    public Cookie getCookie();
    public void bindAll();
    public void setContext(SessionContext p0);
    public void unbindAll();
    public void removeNonSerializables();
}
