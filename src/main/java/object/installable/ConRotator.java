/*
 * Serves text picked at random from a rotator file, with each block's chance set by its weight.
 * Each call maps the file name to a path. It then re-parses through ConRoFile only when that path
 * differs from the cached one, and refreshes contentV, weights, len and total together. getIndex
 * relies on those cached fields, so CompareFile must run first, as ChooseContent and GetAllContent
 * do. Scripts reach both operations through the single-argument invokeM.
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

import util.vect.HalcVector;

public class ConRotator  implements Serializable,halcwrap, SecureAddon{
    ConRoFile con;
    server sv=null;
    private String tempname;
    private HalcVector contentV;
    public PermissionManager m_mgr=null;
    public void setPermissionManager(PermissionManager pm)
    {
    	this.m_mgr=pm;
    }

    public String getTypeName(){return "ContentRotator";}
    
    public ConRotator(server s){
		sv=s;
		contentV=null;
    }
    
    /**
     * Returns a trimmed path, resolved through the server's MapPath unless the name already
     * contains a colon.
     */
    private String map(String file) throws halcexcep{
		String filestr=file.trim();
		String filename="";
		// a path containing ':' is taken as absolute
		if (filestr.indexOf(":")!=-1)
	    	filename=filestr;
		else
	    	filename=sv.MapPath(filestr);
		return filename.trim();
    }
    
    private void CompareFile(String lstr) throws halcexcep{
		// tempname is null on the first call, so equalsIgnoreCase fails and the file is parsed.
		// Names that differ only in letter case reuse the cache.
		if (!map(lstr).equalsIgnoreCase(tempname)){
	    	tempname=map(lstr);
	    	con=new ConRoFile(tempname);
	    	contentV=con.getV();
	    	weights=con.getWeights();
	    	len=weights.length;
	    	// total is the sum of all weights; for weights 2, 0, 3 it is 5.
	    	total=0;
	    	for (int i=0;i<len;i++)
				total+=weights[i];
		}
    }
    
    private int[] weights;
    int len,total;
    
    /**
     * Walks the cumulative weight ranges. With weights 2, 0, 3 and rand from 0 to 4, rand 0 to 1
     * gives index 0, rand 2 to 4 gives index 2, and index 1 has an empty range. When nothing
     * matches, such as when total is 0 or negative, it falls back to index 0.
     */
    private int getIndex(){
		int rand=(int)(Math.random()*total);
		int low=0,high;
		for (int i=0;i<len;i++){	    
	    	high=low+weights[i];
	    	if (rand<high) 
				return i;
	    	low+=weights[i]; 
		}
		return 0;
    }

    public String ChooseContent(String fname) throws halcexcep{
		CompareFile(fname);
		ConInfo coninfo=(ConInfo)contentV.elementAt(getIndex());
		// A zero-weight block can still be reached through the index 0 fallback, so it is turned
		// into an empty string.
		if( coninfo.weight==0 )
			return "";
		else
	    	return coninfo.content;
    }

    public String GetAllContent(String fname) throws halcexcep{
		CompareFile(fname);
		return con.getAllContent();
    }

	public void setProp(String name, halctype v1) throws halcexcep{
		throw new halcexcep (438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
	public void setProp(String name, halctype v[]) throws halcexcep{
		throw new halcexcep (438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
	public halctype getProp(String name)   throws halcexcep{ 
		return null;
    }
 	/**
 	 * Method names match without regard to case. Any exception from either call is rethrown as
 	 * error 450.
 	 */
 	public halctype invokeM(String methodName,halctype vparam) throws halcexcep{
    	try 
    	{
    		halctype res = new halctype();
    		if (methodName.equalsIgnoreCase("ChooseContent"))
    		{
    			res.type=12;
    			res.s=ChooseContent(pubopt.toString(vparam));
    			return res;
    		}
    		else if(methodName.equalsIgnoreCase("GetAllContent"))
    		{
    	    	res.type=12;
    	    	res.s=GetAllContent(pubopt.toString(vparam));
    	    	return res;
    		}
    		else
    		{
				throw new halcexcep (438,"Runtime error","halc.resource.ObjRuntmErrRes");
    		}
    	}
    	catch(Exception e)
    	{
			throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
    	}
    }
	public String[] getPropNames(){ 
		return null;
    }
	public String[] getMethodNames(){ 
		return  new String []{"ChooseContent","GetAllContent"};
    }
	/**
	 * No operation accepts several arguments, so the array form always throws.
	 */
	public halctype invokeM(String methodName,halctype vparam[]) throws halcexcep{ 
		throw new halcexcep (438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
    public halctype getDeftProp() throws halcexcep{
		throw new halc.exception.halcexcep (65535,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
    public void setDeftProp(halctype value) throws halcexcep{
		throw new halc.exception.halcexcep (65535,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
	public boolean hasDefProp(){
		return false;
    }
    //reference Counter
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
     * contentV is the same vector held by con, so clearing it empties the parsed blocks too.
     */
    public void destroy(){
		sv=null;
		con=null;
		if (contentV!=null)
			contentV.removeAllElements();
    }

    public Object getObject(){
		return this;
    }
    
}
