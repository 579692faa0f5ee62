/*
 * Reads a list file of URLs and parallel descriptions through ListFile and answers navigation
 * queries relative to the script of the current request. Each lookup first calls CompareFile,
 * which maps the given path and reloads the lists only when the mapped name differs from the
 * cached one, so URLlist, Deslist and size are state shared by all calls. The next and previous
 * methods find the current script among the entries and return the neighbouring entry, wrapping at
 * both ends. invokeM lets callers reach these methods by name and wraps each result in a halctype.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.Serializable;

import object.buildin.server;

import util.Misc;
import util.hcstr.hcstring;
import util.vect.HalcVector;

public class ListLink implements Serializable, halcwrap, SecureAddon
{
	server sv=null;
	private ListFile listfile;
	
	private HalcVector tempV;
	private HalcVector URLlist;	
	private HalcVector Deslist;
	private String curStr; 
	private String tempname;
	private int size;
	
	/**
	 * The position of each name here is the case index used by the one-argument invokeM, so
	 * reordering this array changes which method each name runs.
	 */
	private String[] methodnames={"getListcount",
		"getListIndex", "getNextDescription", "getNextURL", "getPreviousDescription",
		"getPreviousURL"};
	public PermissionManager m_mgr=null;
	
	public void setPermissionManager(PermissionManager m_mgr)
	{
		this.m_mgr=m_mgr;
	}
	
	public String getTypeName() 
	{
		return "NextLink";
	}

	public ListLink(server sv)
	{
		this.sv=sv;
		// This is only an initial value; every navigation method re-reads the script name from the
		// request before it searches.
		curStr=Misc.getRealScriptName(this.sv.getRequest());
		URLlist=null;
		Deslist=null;
		tempV=null;
	}
	 private String map(String fn)
	 {
	  //Trim spaces from the parameter.
	  fn = fn.trim();
	  String t = null;
	  //Paths containing ":" are taken as they are, others go through the server's MapPath.
	  try{
	   // A name containing ":" is used unchanged; any other name is resolved through the server,
	   // e.g. a relative list name becomes a physical path.
	   if(fn.indexOf(":")!=-1)
		t = fn;
	   else 
	    t = sv.MapPath(fn);
	  }catch(Exception e){}
	 	//Trim spaces from the result.
	 	t = t.trim(); 	
	 	return t;
	 }
	 private void CompareFile(String fn)
	throws halcexcep
	{
		String t=null;
			t =map(fn);
		// tempname starts null, so the first call always loads; later calls with the same mapped
		// name, ignoring case, reuse the cached lists.
		if(t.equalsIgnoreCase(tempname))
		{
		
		}
		else
		{
			tempname= t;    
			listfile=new ListFile(tempname);
			URLlist=listfile.getURLlist();
			Deslist=listfile.getDeslist();
			// The loops bound their index by size from URLlist, and the same index is read from
			// Deslist, so both lists are expected to hold the same number of entries.
			size=URLlist.size();
		}
	}
	 public int getListCount(String fn)
		throws halcexcep
	{
		CompareFile(fn);
		return(size);
	}
	
	public String getNextURL(String fn)
	throws halcexcep
	{
		String URL ="";
		curStr=Misc.getRealScriptName(sv.getRequest());
		CompareFile(fn);
		// Rewritten paths go into a clone, so the search can match full paths while the returned
		// value keeps the form written in the list.
		tempV=(HalcVector)URLlist.clone();
		for(int i=0;i<size;i++)
		{
			String temp =(String)URLlist.elementAt(i); 
			String relative="";
			if(temp.indexOf("/")==-1)
			{
				// With curStr "/docs/a.asp", the entry "b.asp" becomes "/docs/b.asp"; if curStr
				// has no "/", the prefix is empty and the entry stays as it is.
				String first=curStr.substring(0,curStr.lastIndexOf("/")+1);
				relative=first+temp;
				tempV.setElementAt(relative,i);
			}
		}
		int findindex=tempV.indexOf(curStr);
		// With three entries, a match at index 0 returns entry 1, while a match at index 2 or no
		// match returns the first entry.
		if((findindex!=-1)&&(findindex!=URLlist.size()-1))
		{
			URL =(String)URLlist.elementAt(findindex+1);
		}
		else
		URL =(String)(URLlist.firstElement());
		return(URL);
	}
	
	public String getPreviousURL(String fn)
	throws halcexcep
	{
		String URL ="";
		curStr=Misc.getRealScriptName(sv.getRequest());
		CompareFile(fn);
		tempV=(HalcVector)URLlist.clone();
		for(int i=0;i<size;i++)
		{
			String temp =(String)URLlist.elementAt(i); 
			String relative="";
			if(temp.indexOf("/")==-1)
			{
				String first=curStr.substring(0,curStr.lastIndexOf("/")+1);
				relative=first+temp;
				tempV.setElementAt(relative,i);
			}
		}
		String t=null;
		int findindex=tempV.indexOf(curStr);
		// Not found gives the first entry, a match at index 0 wraps to the last entry, and any
		// other match gives the entry before it.
		if(findindex==-1)
		{
			URL =(String)(URLlist.firstElement());
		}
		else
		{
			if(findindex ==0)
			URL =(String)(URLlist.lastElement());
			else
			{
			URL=(String)(URLlist.elementAt(findindex-1));
			}
		}
		return(URL); 
	}
	public String getNextDescription(String fn)
	throws halcexcep
	{
		String Des ="";
		curStr=Misc.getRealScriptName(sv.getRequest());
		CompareFile(fn);
		tempV=(HalcVector)URLlist.clone();
		for(int i=0;i<size;i++)
		{
			String temp =(String)URLlist.elementAt(i); 
			String relative="";
			if(temp.indexOf("/")==-1)
			{
				String first=curStr.substring(0,curStr.lastIndexOf("/")+1);
				relative=first+temp;
				tempV.setElementAt(relative,i);
			}
		}
		// The index found among the URLs selects the description, so the same wrap rules as
		// getNextURL apply.
		int findindex=tempV.indexOf(curStr);
			    
		if((findindex!=-1)&&(findindex!=URLlist.size()-1))
		{
		Des =(String)Deslist.elementAt(findindex+1);
		}
		else
		Des =(String)(Deslist.firstElement());
		return(Des);
	}
	
	public String getPreviousDescription(String fn)
	throws halcexcep
	{
		String Des ="";
		curStr=Misc.getRealScriptName(sv.getRequest());
		CompareFile(fn);
		tempV=(HalcVector)URLlist.clone();
		for(int i=0;i<size;i++)
		{
			String temp =(String)URLlist.elementAt(i); 
			String relative="";
			if(temp.indexOf("/")==-1)
			{
				String first=curStr.substring(0,curStr.lastIndexOf("/")+1);
				relative=first+temp;
				tempV.setElementAt(relative,i);
			}
		}
		String t=null;
		int findindex=tempV.indexOf(curStr);
		if(findindex==-1)
		{
			Des =(String)(Deslist.firstElement());
		}
		else
		{
			if(findindex ==0)
			Des =(String)(Deslist.lastElement());
			else
			{
			Des =(String)(Deslist.elementAt(findindex-1));
			}
		}
		return(Des);
	}
	public String getNthURL(String fn,int n)
		throws halcexcep
	{
		CompareFile(fn);
		String URL =null;
		// Any position outside 1..size falls back to 1; with three entries, n=0 or n=5 returns the
		// first URL.
		if(n<1||n>URLlist.size())  n=1;
		try{
			if((n>=1)||(n<=URLlist.size()))
				URL =(String)(URLlist.elementAt(n-1));
		}
		catch(ArrayIndexOutOfBoundsException indexError){ 
		}
		return(URL);  
	}
	public String getNthDescription(String fn,int n)
		throws halcexcep
	{
		CompareFile(fn);
		String Des =null;
		if(n<1||n>URLlist.size()) n=1;
			try{
			if((n>=1)||(n<=URLlist.size()))
				Des =(String)(Deslist.elementAt(n-1));
			}
		
		catch(ArrayIndexOutOfBoundsException ex){
							
		}
		return(Des);
	}
	public int getListIndex(String fn)
	throws halcexcep
	{
		curStr=Misc.getRealScriptName(sv.getRequest());
		CompareFile(fn);
		int out=0;
		tempV=(HalcVector)URLlist.clone();
		for(int i=0;i<size;i++)
		{
			String temp =(String)URLlist.elementAt(i); 
			String relative="";
			// Here entries are rewritten only when the current script name contains "/".
			if(temp.indexOf("/")==-1&&curStr.indexOf("/")!=-1)
			{
				String first=curStr.substring(0,curStr.lastIndexOf("/")+1);
				relative=first+temp;
				tempV.setElementAt(relative,i);
			}
		}
		int j=tempV.indexOf(curStr);
		if(j==-1)
		{
			out= 0;
		}
		else
		{
			// The result is 1-based, so 0 means the current script is not in the list.
			out=j+1; 
		}	
		return(out);
	}
	public void setProp(String name, halctype val)
		throws halcexcep{
		// Named properties are not supported; every get or set raises error 438.
		throw new halcexcep(438, "Runtime error","halc.resource.ObjRuntmErrRes");
	}
	public	void setProp(String name, halctype[] val)
		throws halcexcep{
		throw new halcexcep(438, "Runtime error","halc.resource.ObjRuntmErrRes");
	}
	public	halctype getProp(String name)
	throws halcexcep{
		throw new halcexcep(438, "Runtime error","halc.resource.ObjRuntmErrRes");
	}
	public	halctype invokeM(String name, halctype arg)
	throws halcexcep
	{
		try{
			halctype ret=new halctype();
			int i;
			// findstring gives -1 for a name not in methodnames, which leads to error 438.
			i=hcstring.findstring(methodnames, name);
			if(i==-1)
				throw new halcexcep(438, "Runtime error","halc.resource.ObjRuntmErrRes");
			switch(i)
			{ 		
			case 0 :
				// Integer results are stored in d with type 5, and string results in s with type
				// 12.
				ret.type = 5;
				ret.d=getListCount(pubopt.toString(arg)); 
				return ret;
			case 1 :
				ret.type = 5;
				ret.d=getListIndex(pubopt.toString(arg)); 
				return ret;
			case 2 :
				ret.type = 12;
				ret.s=getNextDescription(pubopt.toString(arg)); 
				return ret;
			case 3 :
				ret.type = 12;
				ret.s=getNextURL(pubopt.toString(arg)); 
				return ret;
			case 4 :
				ret.type = 12;
				ret.s=getPreviousDescription(pubopt.toString(arg)); 
				return ret;
			case 5 :
				ret.type = 12;
				ret.s=getPreviousURL(pubopt.toString(arg)); 
				return ret;
			default :
				return ret;
			}
		}catch(Exception e){
		}
			    // Any exception in the try, including the 438 raised there, is caught, so callers
			    // receive error 450.
			    throw new halcexcep(450, "Runtime error","halc.resource.ObjRuntmErrRes");
	}
	public	halctype invokeM(String name, halctype[] args)
	throws halcexcep
	{
		try{
			halctype ret=new halctype();
			if(name.equalsIgnoreCase("getNthURL"))
			{
			ret.type=12;
			// args[0] is the list file and args[1] the 1-based position; too few arguments end in
			// error 450.
			ret.s=getNthURL(pubopt.toString(args[0]),pubopt.toInt(args[1]));
			return ret;
			}
			else if(name.equalsIgnoreCase("getNthDescription"))
			{
			ret.type=12;
			ret.s=getNthDescription(pubopt.toString(args[0]),
														pubopt.toInt(args[1]));
			return ret;
			}else throw new halcexcep(438, "Runtime error","halc.resource.ObjRuntmErrRes");
  	 }catch(Exception e){
  	 }
		 throw new halcexcep(450, "Runtime error","halc.resource.ObjRuntmErrRes");
	 }
	 /**
	  * The default property is a plain string that is stored by setDeftProp and returned by
	  * getDeftProp.
	  */
	 String def="";
	 public halctype getDeftProp() throws halcexcep
 {
  halctype ret=new halctype();
  ret.s=def;
  ret.type=12;
  return ret;
 }
 public void setDeftProp(halctype ht) throws halcexcep
 {
    def=pubopt.toString(ht);
 }
 public boolean hasDefProp()
 {
  return true;
 }
	 int refCount=0;
	 /**
	  * count is added unchecked, so negative values lower the count; hasRef reports false only
	  * when the total is exactly zero.
	  */
	 public void addRef(int count)
	 {
		refCount+=count;
	 }
	 public boolean hasRef()
{
if (refCount==0) return false;
return true;
}
public void destroy(){}
 public Object getObject(){return (Object)this;}
 public String[] getPropNames(){return null;}
 public String[] getMethodNames(){return methodnames;}
}
