/*
 * Reports server statistics as a scriptable object, but every value depends only on a platform
 * check made at construction: off Mac OS the getters and getProp yield the string "unavailable",
 * and on Mac OS they yield null. Both setProp overloads accept and drop values, both invokeM
 * overloads return null, and there is no default property.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.exception.halcexcep;

public class Status implements halcwrap ,SecureAddon
{
	public String getTypeName() { return "Status";}
	public PermissionManager m_mgr = null;
	public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }
	static String [] Props={"ActiveHTTPSessions","AvailableThreads","BusyConnections","CurrentThreads",
		"FreeLowMem", "FreeMem","HighHTTPSessions","Ktransferred","PopularPages","RecentVisitors","RefusedConnections",
		"RequestsSinceStart","RequestsToday","ServerVersion","StartDate","StartTime","TimedoutConnections","TotalRequests",
		"VisitorsSinceStart","VisitorsToday"} ;
	/**
	 * No methods are exposed, matching the null results from both invokeM overloads.
	 */
	static String []Methods=new String [0];
	/**
	 * Set once in the constructor when the os.name system property begins with "Mac".
	 */
	boolean isMAC=false;
	public Status()
	{
		if(System.getProperty("os.name").startsWith("Mac"))
			isMAC=true;
	}
	public String[] getPropNames(){return Props;}
	public String[]  getMethodNames(){return  Methods;}
	/**
	 * Like every getter below, returns "unavailable" unless running on Mac OS, where it returns
	 * null.
	 */
	public  String getVisitorsSinceStart()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getRequestsSinceStart()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getActiveHTTPSessions()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getHighHTTPSessions()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getServerVersion()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getStartTime()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getStartDate()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getFreeMem()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getFreeLowMem()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getVisitorsToday()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getRequestsToday()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getBusyConnections()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getRefusedConnections()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getTimedoutConnections()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getKtransferred()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getCurrentThreads()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getAvailableThreads()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getRecentVisitors()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	public  String getPopularPages()
	{ if(this.isMAC==false)
		return "unavailable";
	return null;}
	
	public void setProp(String PropertyName, halctype value)throws halcexcep
	{}
	public void setProp(String PropertyName, halctype[] value)throws halcexcep
	{}
	/**
	 * The property name is never examined: off Mac OS any name, listed or not, yields a type 12
	 * halctype holding "unavailable"; on Mac OS the result is null.
	 */
	public halctype getProp(String PropertyName)throws halcexcep
	{
		try{if(this.isMAC==false)
			{ 	halctype var = new halctype(); 
				var.type=12;
				var.s="unavailable";
				return var; 
			}
		}
		catch(Exception e)
		{ 	throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
		}
		return null;}
	public halctype  invokeM (String Name, halctype arg2)throws halcexcep{return null;}
	public halctype invokeM(String Name, halctype[] arg2)throws halcexcep{return null;}
	/**
	 * Reading the default property always raises error 450, and writing it raises 65535.
	 */
	public halctype getDeftProp()throws halcexcep	{  throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes"); }
	public void  setDeftProp(halctype theValue)throws halcexcep	{  throw new halcexcep(65535,"Status Object","halc.resource.ObjRuntmErrRes");}
	public boolean hasDefProp(){return false;}
	/**
	 * Reference count for the host; hasRef reports true for any nonzero count, negative values
	 * included.
	 */
	int refCount=0;
	public void addRef(int Ref){refCount=refCount+Ref;}
	public boolean hasRef(){if(refCount==0)return false;return true;}
	public void destroy(){}
	public Object getObject() 
	{
		return this;
	}
}
