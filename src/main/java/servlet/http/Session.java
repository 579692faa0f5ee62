/*
 * Holds one HTTP session's state: an ID issued by a SessionContext, creation and last-access
 * times, cookie-handling flags and a table of named values. Construction registers the session
 * with the context, which returns the ID that is then written into the given cookie. putValue and
 * removeValue notify HttpSessionBindingListener values when they are bound or unbound. invalidate
 * takes the session out of its context and sends every stored listener an unbind event. The
 * application name and timeout come from an ApplicationContent only when the three-argument
 * constructor receives a non-null one.
 */
package servlet.http;

import admin.ApplicationContent;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

import object.buildin.session;

public class Session
    extends session
    implements HttpSession ,ExtraSession{

  public void setSessionPara(SessionContext context, Cookie cookie, ApplicationContent content) {
  }

  /**
   * Registration must come before cookie.setValue, because the cookie's value is the ID that
   * sc.setSession returns; a null context or cookie makes construction throw NullPointerException.
   */
  public Session(SessionContext sc, Cookie cookie , ApplicationContent ac) {
    super();
    creationTime  = System.currentTimeMillis();
    lastAccessedTime = creationTime;
    this.sc = sc;
    this.cookieSupportDetermined = false;
    this.cookie = cookie;
    sessionID = sc.setSession(this);
    cookie.setValue(sessionID);
    isNew = true;
    isValid = true;
    if (ac!=null){
    timeout=ac.SessionTimeOut;
    appName=ac.ApplicationName;
    }
    setSessionValue( this);
  }
  /**
   * Unlike the three-argument constructor, this one leaves timeout at 0 and appName at its
   * default, and makes no setSessionValue call.
   */
  public Session (SessionContext sc, Cookie cookie) {
    super();
    creationTime  = System.currentTimeMillis();
    lastAccessedTime = creationTime;
    this.sc = sc;
    this.cookieSupportDetermined = false;
    this.cookie = cookie;
    sessionID = sc.setSession(this);
    cookie.setValue(sessionID);
    isNew = true;
    isValid = true;
    }
    private String sessionID;
  private long creationTime;
  private long lastAccessedTime;
  private Hashtable sessionObjects = new Hashtable();
  private SessionContext sc;
  private boolean cookieSupportDetermined;
  private boolean usingCookies;
  private boolean usingURL;
  private Cookie cookie;
  private boolean isNew;
  private boolean isValid;
  /**
   * Set only by setMaxInactiveInterval and separate from timeout; it starts at 0.
   */
  private int maxinterval;

  public boolean isValid() {
    return(isValid);
  }

  public void setNew(boolean val) {
    isNew =val;
  }

  public int getMaxInactiveInterval() {
    return(maxinterval);
  }

  public void setMaxInactiveInterval(int v) {
    maxinterval = v;
  }

  public void setCookieSupported(boolean val) {
      cookieSupportDetermined = true;
      usingCookies = val;
  }

  public void setLastAccessedTime() {
    lastAccessedTime  = System.currentTimeMillis();
  }

  public Cookie getCookie() {
    return(cookie);
  }

  public boolean isCookieSupportDetermined() {
    return(cookieSupportDetermined);
  }

  /**
   * Returns true whatever setCookieSupported stored in usingCookies.
   */
  public boolean isUsingCookies() {
    return(true);
  }

  public boolean isNew() {
    return(isNew);
  }

  public boolean isUsingUrlRewriting() {
    return(false);
  }

  public String getId() {

    return( sessionID );
  }

  public void setContext(SessionContext sc) {
    this.sc = sc;
  }
  public HttpSessionContext getSessionContext() {
    return(sc);
  }
  
  public long getCreationTime() {
    return(creationTime);
  }

  public long getLastAccessedTime() {
    return( lastAccessedTime );
  }

  public void invalidate() {
   // Repeated calls return here, so the context removal and the unbind events happen at most once.
   if (!isValid) {
     return;
   }
   sc.removeSession(sessionID);
   isValid = false;
   // unbindAll only notifies listeners; the values stay in sessionObjects.
   unbindAll();
  }
  
  public void putValue(String key, Object value) {
    // Removing first means a listener already stored under this key gets valueUnbound before the
    // new value is stored and bound; putting the same listener again yields an unbind followed by
    // a bind. A null key or value makes Hashtable throw NullPointerException.
    removeValue(key);
    sessionObjects.put(key, value);
    if (value instanceof HttpSessionBindingListener) {
      ((HttpSessionBindingListener)value).valueBound(new HttpSessionBindingEvent(this, key));
    }
  }
  
  public Object getValue(String key) {
    return(sessionObjects.get(key));
  }
  
  public void removeValue(String key) {
    Object o = sessionObjects.get(key);
    if (o != null) {
      sessionObjects.remove(key);
    }
    // For a key that is not stored, o is null, so no event fires.
    if (o instanceof HttpSessionBindingListener) {
      ((HttpSessionBindingListener)o).valueUnbound(new HttpSessionBindingEvent(this, key));
    }
  }
  
  public String[] getValueNames() {
    // The array is sized from the current count, and Hashtable keys come back in no defined order.
    String[] names = new String[sessionObjects.size()];
    int i = 0;
    Enumeration s = sessionObjects.keys();
    while (s.hasMoreElements()) {
      names[i++] = (String)(s.nextElement());
    }
    return(names);
  }

  public synchronized void bindAll() {
    for (Enumeration s = sessionObjects.keys(); s.hasMoreElements();) {
      String key = (String)(s.nextElement());
      Object value = getValue(key);
      if (value instanceof HttpSessionBindingListener) {
        ((HttpSessionBindingListener) value).valueBound(new HttpSessionBindingEvent(this, key));
      }
    }
  }

  public synchronized void unbindAll() {
    for (Enumeration s = sessionObjects.keys(); s.hasMoreElements();) {
      String key = (String)(s.nextElement());
      Object value = getValue(key);
      if (value instanceof HttpSessionBindingListener) {
        ((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(this, key));
      }
    }
  }

  public synchronized void removeNonSerializables() {
    for (Enumeration s = sessionObjects.keys(); s.hasMoreElements();) {
      String key = (String)(s.nextElement());
      Object value = sessionObjects.get(key);
      // Values dropped here go through removeValue, so any listener among them receives
      // valueUnbound.
      if (!(value instanceof Serializable)) {
        removeValue(key);
      }
    }
  }

    public ServletContext getServletContext() {
        return null;
    }

    public void removeAttribute(String string) {
    }

    public void setAttribute(String string, Object object) {
    }

    public Enumeration getAttributeNames() {
        return null;
    }

    public Object getAttribute(String string) {
        return null;
    }
    public String getAppName(){
      return appName;
    }
    /**
     * Replaced only when the three-argument constructor gets a non-null ApplicationContent, which
     * also supplies timeout.
     */
    public String appName="Application1";
    public long timeout;
}
