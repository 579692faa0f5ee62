/*
 * Keeps session wrappers in a table keyed by servlet session id, capped in size and swept by a
 * background thread started in the constructor. createSession evicts the entry with the oldest
 * stored time when the table is full, and getSession overwrites that time with the servlet's last
 * access. Each periodic sweep times out entries whose stored time is older than their timeout.
 * destroy ends the loop and times out what remains.
 */
package bellelor.jaspservlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import object.buildin.appEventListener;
import object.buildin.session;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class jaspSessionContext implements Runnable
{
	Thread sessioncontext;
	HalcHashtable sessions;
	private int interval=60000;/* milliseconds */
	/**
	 * Default is 20*60*1000 = 1,200,000 ms (20 minutes); it is copied into each session at
	 * creation, so a later setSessionTimeout affects only sessions created after it.
	 */
	private long timeout=20*60*1000;/* milliseconds */
	private boolean isValid=true;
	private int maxsessions=50;
	private appEventListener event;
	private HalcVector staticobjects;
	
	public jaspSessionContext() {
		sessions = new HalcHashtable(50);
		sessioncontext=new Thread(this);
		sessioncontext.start();		
	}
	
	public synchronized void setMaxSessions(int m) {
		maxsessions=m;
	}
	
	public synchronized void setisValid(boolean b) {
		isValid=b;
	}	
	
	public synchronized void setSessionTimeout(long t) {
		timeout=t;
	}

	public synchronized void addEventListener(appEventListener event) {
		this.event = event;
	}

	public synchronized void add_sesstaticObjs(HalcVector staticobjs) {
		this.staticobjects = staticobjs;
	}
	
	private synchronized void trimOldestSession(){
		long currTime = System.currentTimeMillis();
		session oldestSession=null;
		// find the oldest session and remove it to make room for a new one
		Enumeration sessList = sessions.elements();
		while(sessList.hasMoreElements()){
			session candidate=(session)sessList.nextElement();
			// The first element is always taken, then any smaller stored time replaces it, so a
			// non-empty table always yields one victim.
			if(oldestSession==null || candidate.getCreationTime()<currTime) {
				oldestSession=candidate;
				currTime=candidate.getCreationTime();
			}
		}
		if(oldestSession!=null) {
			sessions.remove(oldestSession.getID());
			oldestSession.timeOut();
		}
	}
	
	public synchronized session createSession(HttpSession session, HttpServletRequest req) {
		session s = new session(session);
		s.setSessions(this.sessions);
		s.addEventListener(event);
		try {
			s.setTimeout(timeout);
		} catch (Exception e) {} ;
		// At most one entry is evicted per call, so lowering the cap below the current size
		// shrinks the table only over later calls.
		if(sessions.size()>=maxsessions){
			trimOldestSession();
		}
		sessions.put(session.getId(),s);
		s.setCreationTime(session.getCreationTime());
		s.setStaticObjs(staticobjects);
		return s;
	}
	
	public synchronized session getSession(HttpSession httpSession) {
		session s = (session)sessions.get(httpSession.getId());
		if( s ==null) {
			return null;
		}
		long lasttime= httpSession.getLastAccessedTime();
		s.setCreationTime( lasttime );
		return s;
	}
	
	private synchronized void invalidateSessions() {
		Object obj=null;
		Enumeration e=sessions.elements();
		session s;
		long ccreate;
		while(e.hasMoreElements()){
			s=(session)e.nextElement();
			ccreate = s.getCreationTime();
			// With the 20-minute default, an entry stamped 1,200,001 ms ago is removed, while one
			// stamped exactly 1,200,000 ms ago survives this pass.
			if (System.currentTimeMillis()-ccreate > (s.getTimeout())){
				sessions.remove(s.getID());
				s.timeOut();
			}
		}
	}

	public void run() {
		try{
			// isValid is tested only before each sleep, so after destroy one more sweep can run
			// before the loop exits.
			while(isValid) {
				Thread.sleep(interval);
				invalidateSessions();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		isValid=false;
		Object obj=null;
		Enumeration e=sessions.keys();
		session s;
		String sid;
		while(e.hasMoreElements()){
			sid=(String)e.nextElement();
			s = (session)sessions.remove(sid);
			s.timeOut();
		}
	}
}
