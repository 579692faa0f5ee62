/*
 * Keeps named integer counters in one static table that every instance shares, guarded by the
 * static lock obj. Each entry is stored as the text "key  value", and the number is read back from
 * after the last space. The table is filled from counters.txt in the Java home directory when the
 * class loads, and it is written back only when destroy runs. Scripts reach Get, Increment and
 * Remove through the single-argument invokeM, and Set through the array form.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;

import util.hash.HalcHashtable;

public class Counters implements java.io.Serializable, halcwrap, SecureAddon 
{
	static HalcHashtable counter=new HalcHashtable ();
	static String []Props= {};
	static Object obj=new Object();
	static String []Methods={"Get","Increment","Remove","Set"};
	static String filename=System.getProperty("java.home")+java.io.File.separator+"counters.txt";
	
	/**
	 * Each non-blank line is keyed by its text before the last space, trimmed. For example, "page
	 * views  7" has the key "page views". A missing file is created empty, and any exception is
	 * ignored, so the table may be left partly loaded.
	 */
	static
	{
		try
		{
			java.io.File f = new java.io.File(filename);
			if( f.exists() )
			{
				String str=null;
				java.io.BufferedReader rdr = new java.io.BufferedReader(new java.io.FileReader(f));
 				while((str=rdr.readLine())!=null) 
  				{ 
  					if( str.trim().length()>0 )
  					{
						counter.put(str.substring(0,str.lastIndexOf(" ")).trim(),str);
					}
				}
				rdr.close();
			}
			else
			{
				new java.io.BufferedWriter(new java.io.FileWriter(f)).close();
			}
		}
		catch( Exception e )
		{
		}
		
	}

	//Security add
	public PermissionManager m_mgr=null;
	public void setPermissionManager(PermissionManager pm)
	{
		this.m_mgr=pm;
	}

	public String getTypeName() 
	{
		return "Counters";
	}
	public String[] getPropNames() 
	{ 	
		 return Props;
	}
	public String[] getMethodNames() 
    { 
    	return Methods ;
	}	
	/**
	 * Replaces any earlier value. Keys that contain spaces still work, because the value is parsed
	 * from after the last space.
	 */
	public void Set(String key,int val) throws Exception
	{
		synchronized(obj)
		{
			counter.put(key,key+"  "+String.valueOf(val));
		}
	}
	/**
	 * Returns 0 for an unknown key. For "hits  12" the substring " 12" parses to 12.
	 */
	public int Get(String key) throws Exception
	{
		synchronized(obj)
		{
			if( counter.containsKey(key))
			{
				String s=(String)counter.get(key);
				return Integer.parseInt((s.substring(s.lastIndexOf(" ")).trim()));
			}
			else
			{
				return 0;
			}
		}
	}
	public void Remove(String key) throws Exception
	{
		synchronized(obj)
		{
			counter.remove(key);
		}
	}
	/**
	 * The read, add and store happen in one locked block, so concurrent increments are not lost.
	 * An unknown key starts at 1, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public void Increment(String key) throws Exception
	{
		int i=0;
		synchronized(obj)
		{
			if( counter.containsKey(key))
			{
				String s=(String)counter.get(key);
				i=Integer.parseInt((s.substring(s.lastIndexOf(" ")).trim()));
				i++;
				counter.put(key,key+"  "+String.valueOf(i));
			}
			else
			{
				counter.put(key,key+"  "+String.valueOf(1));
			}
		}
	}
	protected void finalize() throws Throwable
	{
	}

	/**
	 * Rewrites the whole file with one stored entry per line, the same form the static loader
	 * reads. The lock is taken per element while reading, not across the whole enumeration.
	 */
	private void writeFile() throws Throwable
	{
		Enumeration e=counter.elements();
		String str="";
		while( e.hasMoreElements() )
		{
			synchronized(obj)
			{
				str+=(String)e.nextElement()+"\n";
			}
		}
		synchronized(obj)
		{
			java.io.BufferedWriter wr=new java.io.BufferedWriter(new java.io.FileWriter(filename));
			wr.write(str);
			wr.flush();
			wr.close();
		}	
	}

	/**
	 * Property writes are ignored without error, and getProp returns null.
	 */
	public void setProp(String nm, halctype v1) throws halcexcep
	{
	}
	public void setProp(String nm, halctype v[]) throws halcexcep
	{
	}
	public halctype getProp(String nm) throws halcexcep 
	{
		halctype res=null;
		return res;
	}
	/**
	 * Names match without regard to case. Get returns type 5, Increment and Remove return type 1,
	 * and an unknown name also returns a type 1 result instead of an error. Any exception becomes
	 * error 450.
	 */
	public halctype invokeM(String s,halctype a1) throws halcexcep
	{
		halctype res = new halctype();
		try
		{
			if(s.equalsIgnoreCase("Increment"))
			{
				Increment(pubopt.toString(a1));
				res.type=1;
				return res;
			}
			if(s.equalsIgnoreCase("remove"))
			{
				Remove(pubopt.toString(a1));
				res.type=1;
				return res;
			}
			if(s.equalsIgnoreCase("get"))
			{
				res.type=5;
				res.d=Get(pubopt.toString(a1));
				return res;
			}
		}
		catch(Exception e)
		{
			throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
		}
		res.type=1;
		return res;
	}
	/**
	 * Only "set" acts, and it reads a1[0] as the key and a1[1] as the value. An array shorter than
	 * two fails inside the try and so becomes error 450.
	 */
	public halctype invokeM(String s,halctype a1[]) throws halcexcep
	{
		halctype res = new halctype();
		try
		{
			if(s.equalsIgnoreCase("set"))
			{
				Set(pubopt.toString(a1[0]),pubopt.toInt(a1[1]));
				res.type=1;
				return res;
			}
		}
		catch(Exception e)
		{
			throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
		}
		res.type=1;
		return res;
	}
    public halctype getDeftProp() throws halcexcep{
		throw new halc.exception.halcexcep (65535,"Counters Object","halc.resource.ObjRuntmErrRes");
    }
    public void setDeftProp(halctype value) throws halcexcep{
		throw new halc.exception.halcexcep (65535,"Counters Object","halc.resource.ObjRuntmErrRes");
    }
    public boolean hasDefProp(){
		return false;
    }
    int refCount = 0;
    public void addRef(int n)
    {
		refCount+=n;
    }
    public boolean  hasRef()
    {
		if (refCount==0)
		{
			return false;
		}
		else
		{	
			return true;
		}
    }
    /**
     * destroy is the only place the counters are saved, and any write failure is ignored.
     */
    public void destroy(){
		try
		{
			writeFile();
		}
		catch( Throwable e )
		{
		}
    }
    public Object getObject()
    {
		return this;
    }
}
