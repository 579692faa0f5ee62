/*
 * Keeps the registry of web applications and their settings on disk and turns them into runtime
 * ApplicationContent objects for the server. The registry is a serialized array of
 * ApplicationMust_Info in comm/appmust.pro. Each application has a serialized Application_Info in
 * content/<name>.pro and a security properties file, and the root settings live in comm/root.pro.
 * Each property also has a .cha change file listing the applications that set their own value
 * instead of taking the root's. Every method is static and synchronized on the class and shares
 * lazily built static paths, the Os flag, the root-info and registry caches and a
 * MemoryInformation cache. Writers check that every shared file is writable before changing any of
 * them.
 */
package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import util.vect.HalcVector;

/**
 * All state is static, so the class lock serializes every public and private call, and the private
 * helpers re-enter it freely from the public methods.
 */
public class ApplicationUtil
{
	/**
	 * get ApplicationContent by file path name
	 */
	public static final synchronized ApplicationContent getApplicationContentByFilePathName(String NameFilePath,boolean changepropertytest)
	{
		// A null result means no registered directory contains the path. The matched registry
		// entry is reused so the name lookup does not scan the registry again.
		OperationResult op=LookforNearApplicationNameByFileName(NameFilePath,changepropertytest);if(op==null)return null;
		ApplicationMust_Info  apptest=op.mustinfo;
		// The merged Application_Info already carries root values for inherited properties, and
		// the conversion below may throw SecurityException for a root node whose root_exec is
		// false.
		Application_Info appinfo=getApplicationNodeInfoByName(op.applicationname,apptest);
		return ApplicationContentToApplication_Info(appinfo);
	}
	/**
	 * look for near application name by real path name
	 * if can't find,return null
	 */
	private static final synchronized OperationResult LookforNearApplicationNameByFileName(String FilePathName,boolean changepropertytest)
	{
		if(FilePathName==null)return null;
		if(FilePathName.equals(""))return null;
		// Components run from the root down; a relative path is first resolved against
		// installedPath.
		String []SubDirAndFileName=ParseFileName(FilePathName);
		String []SubDir=null;
		// When changepropertytest is false the last component is taken to be a file name and
		// dropped, so only its directories are matched; for example "D:\web\shop\a.asp" becomes
		// [D, web, shop, a.asp] and then [D, web, shop]. When it is true the whole path is treated
		// as a directory.
		if(!changepropertytest)
		{
			int l=SubDirAndFileName.length;
			// On non-Windows systems ParseFileName returns an empty array for the root directory,
			// so l can be 0 here.
			if(l<1)return null;
			SubDir=new String[l-1];
			for(int i=0;i<l-1;i++)SubDir[i]=SubDirAndFileName[i];
		}
		else SubDir=SubDirAndFileName;
		ApplicationMust_Info[] applicationMust_Info=getApplicationMust_Info();
		if(applicationMust_Info==null)return null;
		if(applicationMust_Info.length==0)return null;
		return LookforNearApplicationNameByParseDir(applicationMust_Info,SubDir);
	}
	

	/*
	 * according to the sub directory, looks for the registered application
	 * whose path matches exactly, or else the one with the longest matching path
	 */
	private static final synchronized OperationResult LookforNearApplicationNameByParseDir(ApplicationMust_Info apps[],String subdir[])
	{
		// Os must be known before the guard below and before the case rules in TestPerhapsIsNode.
		if(Os==-1)getOsInformation();
		if(subdir==null)return null;
		// On Windows every parsed path has at least a drive component, so an empty array cannot
		// match. Elsewhere an empty array stands for the root directory and can still match an
		// application registered at the root.
		if(subdir.length==0&&Os==0)return null;
		if(apps==null)return null;
		int l=apps.length;
		if(l==0)return null;
		HalcVector SameInformation=new HalcVector(l);
		boolean isnode=false;
		int isnodeindex=-1;
		// An exact match ends the scan at once; partial matches are only remembered by index, so
		// an exact match always beats a longer-looking partial one found earlier.
		for(int i=0;i<l;i++)
		{
			int j=TestPerhapsIsNode(apps[i],subdir);
			if(j==2)
			{
				isnode=true;
				isnodeindex=i;
				break;
			}
			else if(j==1)SameInformation.addElement(new Integer(i));
		}
		if(isnode)
		{
			OperationResult op=new OperationResult();
			int i=isnodeindex;
			op.applicationname=apps[i].name;
			op.mustinfo=apps[i];
			return op;
		}
		l=SameInformation.size();
		if(l==0)return null;
		int i=-1;
		int temp=-1;
		// Of the registered directories that contain the path, the deepest wins; the strict >
		// keeps the earliest entry on ties. Example: [D, web] and [D, web, shop] against [D, web,
		// shop, img] both return 1, with lengths 2 and 3, so shop is chosen.
		for(int j=0;j<l;j++)
		{
			int k=((Integer)SameInformation.elementAt(j)).intValue();
			ApplicationMust_Info appinfo=apps[k];
			if(appinfo.parsePath.length>temp)
			{
				temp=appinfo.parsePath.length;
				i=k;
			}
		}
		OperationResult op=new OperationResult();
		op.applicationname=apps[i].name;
		op.mustinfo=apps[i];
		return op;
	}
	/*
	 * test whether or not isnode
	 * @return 0 show not node and more other
	 * @return 1 show may be node
	 * @return 2 show must be node
	 */
	private static final synchronized int TestPerhapsIsNode(ApplicationMust_Info appinfo,String subdir[])
	{
		// The registered path must be a leading part of subdir, compared component by component
		// and case-insensitively on Windows. Example: parsePath [D, web] gives 2 for [D, web], 1
		// for [D, web, x] and 0 for [D, www] or [D].
		if(Os==-1)getOsInformation();
		if(subdir==null)return 0;
		if(appinfo==null)return 0;
		String x[]=appinfo.parsePath;
		if(x==null)return 0;
		int parsePath=x.length;
		int SomePath=subdir.length;
		if(parsePath>SomePath)return 0;
		for(int i=0;i<parsePath;i++)
		{
			if(Os==0)
			   {if(!x[i].equalsIgnoreCase(subdir[i]))return 0;}
		    else
			{if(!x[i].equals(subdir[i]))return 0;}
		}
		if(parsePath==SomePath)return 2;
		else return 1;
	}
	/*
	 * Adds the application name to the change list stored in filename
	 */
	private static final synchronized void AddChangeInfoByNameAndFileName(String name,String filename)throws IOException
	{
		// Adds name to the list unless it is already there, compared case-insensitively on
		// Windows, and then rewrites the whole file.
		if(Os==-1)getOsInformation();
		// A missing, unreadable or empty file comes back as null, so the first name creates a
		// fresh list holding only itself.
		Change_Info change=GetChangeInfoByFileName(filename);
		boolean isfind=false;
		if(change!=null)
		{
			if(change.AppName==null)
			{
			 change.AppName=new String[1];
			 change.AppName[0]=name;
			}
			else
			{
			 int length=change.AppName.length;
			 if(length!=0)
			  {
			   for(int i=0;i<length;i++)
			   {
				String x=change.AppName[i];
				// Null slots are skipped in the duplicate search but kept when the array is copied
				// and grown.
				if(x==null)continue;
				if(Os==0)
				 {
				  if(x.equalsIgnoreCase(name))
				  {isfind=true;break;}
				 }
				else
				{
				  if(x.equals(name))
				  {isfind=true;break;}
			    }
			   }
			   // A name already listed returns without touching the file.
			   if(isfind)return ;
			   String [] temp=change.AppName;
			   change.AppName=new String[length+1];
			   // The existing names keep their order and the new name goes at the end.
			   System.arraycopy(temp,0,change.AppName,0,length);
			   change.AppName[length]=name;
			 }
			else
			{
			  change.AppName=new String[1];
			  change.AppName[0]=name;
			}
		    }
		}
		else
		{
		 change=new Change_Info();
		 change.AppName=new String[1];
		 change.AppName[0]=name;
		}
		SaveChangeInfoByFileName(change,filename);
	}
	/**
	 *@return the Change_Info stored in filename,
	 *null if it is missing, unreadable or holds no application names
	 */
	private static final synchronized Change_Info GetChangeInfoByFileName(String filename)
	{
		// A file that cannot be opened counts the same as an empty list.
		FileInputStream fi=null;try{fi=new FileInputStream(filename);}
		catch(Throwable e){return null;}
		try
		{
		  ObjectInputStream t=new ObjectInputStream(fi);
		  // Files are laid out as a long marker followed by the object only when the marker is
		  // nonzero; a zero marker is an empty list.
		  long filemark=t.readLong();
		  if(filemark==0)
		  {
		   t.close();
		   fi.close();
		   return null;
		  }
		  Object object=t.readObject();
		  if(object instanceof Change_Info)
		   {
		    Change_Info uud=(Change_Info)object;
			t.close();
			fi.close();
			// Null and empty name arrays are both reported as null, so callers only ever see a
			// list with at least one slot.
			if(uud.AppName==null)return null;
			if(uud.AppName.length==0)return null;
			return uud;
		   }
		  else
		   {
		    t.close();
			fi.close();
			return null;
		   }
		 }catch(Throwable e)
		 {try{fi.close();}catch(IOException kkdd){}
		return null;
	}
	}
	/*
	 *Save  Change_Info and Information write in file filename
	 *<br>if change is null or holds no application names
	 *<br>only the empty marker is written
	 */
	private static final synchronized void SaveChangeInfoByFileName(Change_Info change,String filename)throws IOException
	{
		// The marker becomes 1 only when there is at least one name, so an emptied list is stored
		// as the marker alone and reads back as null.
		long filemark=0;boolean typy=true;
		if(change==null)typy=false;
		else
		{
			if(change.AppName==null)typy=false;
			else if(change.AppName.length==0)
				typy=false;
		}
		if(typy)filemark=1;
		File aka=new File(filename);
		// Opening the stream can throw, and that IOException reaches the caller unchanged; only
		// failures after this point are rewrapped.
		FileOutputStream fo=CommonMethodClass.getFileOutputStreamAndCanWrite(aka);
		try
		{
		ObjectOutputStream uis=new ObjectOutputStream(fo);
		uis.writeLong(filemark);
		if(filemark==1)uis.writeObject(change);
		uis.flush();
		uis.close();
		fo.close();
		}
		catch(Throwable e)
		{
		  fo.close();
		  throw new IOException(ResourceMessage.getResourceMessage(8));
		}
	}
	
/**
 * Set One Node Properties
 * @param nodetype
 * @param value only allow the Application_Info of value object
 */
	final public static synchronized OperationResult SetOneNodeProperties(String realpath,long nodetype,Application_Info value)
	{
		// For node types 1 and 2 the realpath argument is handed on as the application name. Node
		// type 0 requires value to be a RootApplication_Info because of the cast; any other type
		// returns succ 3 without writing.
		if(nodetype==2||nodetype==1)
			return SaveOneApplicationProperties(value,realpath);
		else if(nodetype==0)
			return ServerManagerSaveRootProperties((RootApplication_Info)value);
		else
		{
			OperationResult er=new OperationResult();
			er.succ=3;
			return er;
		}
	}


/**Change a series of application's setting root properties to the default value
 * 
 */
public static final synchronized OperationResult doSetInheritProperty(int propertytype,String []applicationname)
{		
	// Makes each named application take one property from the root again. It removes the names
	// from that property's change file, sets the matching flag in each application's
	// Application_Info and saves its .pro file. Null or empty input returns succ 0 with nothing
	// written.
	OperationResult ea=new OperationResult();
	if(applicationname==null){ea.succ=0;return ea;}
	int leng=applicationname.length;
	if(leng==0){ea.succ=0;return ea;}
	
	//test is the App Name is right
	int i,j,k;
	String x;
	k=0;
	// k counts null and empty names. For example {"a", null, "", "b"} gives k 2.
	for(i=0;i<leng;i++)
	{
		x=applicationname[i];
		if(x==null)k++;
		else
		{
			if(x.equals(""))k++;
		}
	}
	// When every name is blank there is nothing to do.
	if(k==leng){ea.succ=0;return ea;}
	//remove the errors applicationname
    String[] HA=null;
	// HA holds the usable names in their original order; for the example above it is {"a","b"}.
	if(k!=0)
	{
		HA=new String[leng-k];
		j=0;
		for(i=0;i<leng;i++)
		{
			x=applicationname[i];
			if(x!=null)
			{
				if(!x.equals(""))HA[j++]=x;
			}
		}
	}
	else HA=applicationname;		
	// From here on k is the number of usable names, 2 in the example.
	k=leng-k;// the indeed length
	//initialize the destine comm file and test whether or not can write these files		
	File aka=null;String []comm=null;int l;
	// The content directory is built once under installedPath and then cached in the static field.
	if(ApplicationContent_Path==null)
	    ApplicationContent_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"content"+File.separatorChar;
	comm=new String[k];
	for(i=0;i<k;i++)comm[i]=ApplicationContent_Path+HA[i]+".pro";
	if(ApplicationComm_Path==null)
	 ApplicationComm_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar;
	 // The property type picks its change file: types 1 to 24 each have one file, and an unknown
	 // type returns succ 0 before anything is checked or written.
	 String oo=null;
	//initialize the hand down comm file
	if(propertytype==1)
	  oo=ApplicationComm_Path+"session.cha";
	else if(propertytype==2)
	     oo=ApplicationComm_Path+"sessiontimeout.cha";
	else if(propertytype==3)
	     oo=ApplicationComm_Path+"maxsession.cha";
	else if(propertytype==4)
	     oo=ApplicationComm_Path+"buffer.cha";
	else if(propertytype==5)
	     oo=ApplicationComm_Path+"parent.cha";			
	else if(propertytype==6)
	     oo=ApplicationComm_Path+"language.cha";
	else if(propertytype==7)
	     oo=ApplicationComm_Path+"languagetimeout.cha";
	else if(propertytype==8)
	     oo=ApplicationComm_Path+"poolsize.cha";
	else if(propertytype==9)
	     oo=ApplicationComm_Path+"debug.cha";
	else if(propertytype==10)
	     oo=ApplicationComm_Path+"logfile.cha";	
	else if(propertytype==11)
	     oo=ApplicationComm_Path+"mapfile.cha";
	else if(propertytype==21)
		oo=ApplicationComm_Path+"compilermode.cha";
	else if(propertytype==22)
		oo=ApplicationComm_Path+"compilerupdate.cha";
	else if(propertytype==23)
		oo=ApplicationComm_Path+"compilerdir.cha";
	else if(propertytype==24)
		oo=ApplicationComm_Path+"compilerpath.cha";
	else if(propertytype==12)
		oo=ApplicationComm_Path+"unrestricted.cha";
	else if(propertytype==13)
		oo=ApplicationComm_Path+"execution.cha";
	else if(propertytype==14)
		oo=ApplicationComm_Path+"linkaccess.cha";
	else if(propertytype==15)
		oo=ApplicationComm_Path+"systempropertywrite.cha";
	else if(propertytype==16)
		oo=ApplicationComm_Path+"systempropertyread.cha";
	else if(propertytype==17)
		oo=ApplicationComm_Path+"filewrite.cha";
	else if(propertytype==18)
		oo=ApplicationComm_Path+"fileread.cha";
	else if(propertytype==19)
		oo=ApplicationComm_Path+"networkaccess.cha";
	else if(propertytype==20)
		oo=ApplicationComm_Path+"javaclassaccess.cha";		
	else {ea.succ=0;return ea;}
	
	// Every file that may be written is checked first, the change file giving succ 4 and a
	// property file succ 3, so a failure here leaves the disk unchanged.
	aka=new File(oo);
	try
	{CommonMethodClass.FileExistAndCanWriteOrDontExistOrIsDirectory(aka);
	}
	catch(IOException ert)
	{
		ea.succ=4;
		ea.CommMessage=ert.getMessage();
		return ea;
	}
	for(j=0;j<k;j++)
	{
		aka=new File(comm[j]);
		try
		{
			CommonMethodClass.FileExistAndCanWriteOrDontExistOrIsDirectory(aka);
		}catch(IOException eee)
		{
			ea.succ=3;
			ea.CommMessage=eee.getMessage();
			return ea;
		}
	}	

	//Parse the comm file and get the applicationname
	Change_Info wx=GetChangeInfoByFileName(oo);
	// effect marks each listed name that matches any requested name, case-insensitively on
	// Windows, and j counts them. Example: list {a, b, c} and HA {b} give effect [false, true,
	// false] and j 1.
	boolean []effect=null;
	if(wx!=null)
	{  
		String y;
		String[] names=wx.AppName;l=names.length;
		effect=new boolean[l];
		for(i=0;i<l;i++)effect[i]=false;
		j=0;
		for(i=0;i<l;i++)
		{
			y=names[i];
			for(int m=0;m<k;m++)
			if(Os==0)
			{
              if(y.equalsIgnoreCase(HA[m])){effect[i]=true;j++;break;}
			}
			else
			{
              if(y.equals(HA[m])){effect[i]=true;j++;break;}
			}
		}
		// The file is rewritten only when something was removed. If every name matched, wx becomes
		// null and only the empty marker is written; otherwise the survivors keep their order, {a,
		// c} in the example.
		if(j!=0)
		{
			if(j!=l)
			{
				wx.AppName=new String[l-j];
				int n=0;
				for(i=0;i<l;i++)
				{
					if(effect[i]==false)
					{
						wx.AppName[n]=names[i];n++;
					}
				}
			}
			else wx=null;
			try
			{
                SaveChangeInfoByFileName(wx,oo);
			}
			catch(IOException ecc)
			{
				ea.succ=4;
				ea.CommMessage=ecc.getMessage();
				return ea;			
			}				
		}
	}
	// Each application is taken from the memory cache or read from its .pro file. With retnull
	// true a missing or unreadable file gives null, and that application is skipped.
	for(i=0;i<k;i++)
	{
      Application_Info popoo=ReturnApplication(HA[i]);
		if(popoo==null)
		{
			popoo=getApplicationNodeInfoByNameFromDisk(HA[i],true); 
			if(popoo!=null)AddorChangeValue(popoo);
		}
		if(popoo==null)continue;
		// Setting the flag for the chosen type is what makes getApplicationNodeInfoByName copy
		// that value from the root on later reads.
		if(propertytype==1)
		popoo.esh=true;
		else if(propertytype==2)
		popoo.sth=true;
	    else if(propertytype==3)
	    popoo.msh=true;
	    else if(propertytype==4)
	    popoo.ebh=true;
	    else if(propertytype==5)
	    popoo.eph=true;
	    else if(propertytype==6)
	    popoo.lah=true;
	    else if(propertytype==7)
	    popoo.lath=true;
	    else if(propertytype==8)
		popoo.poh=true;	
	    else if(propertytype==9)
	    popoo.deh=true;
	    else if(propertytype==10)
	    popoo.loh=true;
	    else if(propertytype==11)
	    popoo.maph=true;
	    else if(propertytype==21)
			 popoo.enginemodeh=true;
		else if(propertytype==22)
		 popoo.engineupdateh=true;
		else if(propertytype==23)
	 		 popoo.enginedirh=true;
		else if(propertytype==24)
	 		 popoo.enginepathh=true;
		else if(propertytype==12)
	 		 popoo.sec_unh=true;
		else if(propertytype==13)
	 		 popoo.sec_exeh=true;
		else if(propertytype==14)
	 		 popoo.sec_linkh=true;
		else if(propertytype==15)
	 		 popoo.sec_swh=true;
		else if(propertytype==16)
	 		 popoo.sec_srh=true;
		else if(propertytype==17)
	 		 popoo.sec_fwh=true;
		else if(propertytype==18)
	 		 popoo.sec_frh=true;
		else if(propertytype==19)
	 		 popoo.sec_neth=true;
		else if(propertytype==20)
	 		 popoo.sec_javah=true;
		else {ea.succ=0;return ea;}
	    // SaveApplicationPropertiesByName also refreshes the memory cache. A failure returns succ
	    // 3 at once, after the change file and any earlier applications have already been written.
	    try
		{
			SaveApplicationPropertiesByName(comm[i],popoo);
		}
		catch(IOException ec)
		{
			ea.succ=3;
			ea.CommMessage=ec.getMessage();
			return ea;
		}
	}
	ea.succ=0;
	return ea;	
	}
	/**
	 * Add an application node to the tree
	 * @parm realpath real path,you can input abbreviated information,
	 * this class have the capability to change into standard
	 * @parm name the application name,can't be null     
	 */			
	final public static synchronized OperationResult AddOneApplicationByNameAndPathName(String name,String realpath)
	{
		// succ codes: 1 blank input, 2 no path components, 3 path missing, 4 not a directory, 5
		// name taken, 6 path taken (CommMessage holds the owner), 7 registry or shared files, 8
		// stale files could not be deleted, 0 success.
		OperationResult op=new OperationResult();
		if(name==null){op.succ=1;return op;}
		if(realpath==null){op.succ=1;return op;}
		name=name.trim();
		realpath=realpath.trim();
		if(name.equals("")){op.succ=1;return op;}
		if(realpath.equals("")){op.succ=1;return op;}
		String[] SubFileName=ParseFileName(realpath);
		if(Os==0&&SubFileName.length==0)
		{op.succ=2;return op;}
		//get the full path
		realpath=ParseArrayToRealPath(SubFileName);
		File x=new File(realpath);
		if(!x.exists())
		{
			op.succ=3;
			op.CommMessage=realpath;
			return op;
		}
		if(!x.isDirectory())
		{
			op.succ=4;
			op.CommMessage=realpath;
			return op;
		}
		// When the path contains oak/webapp/<name>, it is rewritten to
		// <prefix>oak/webapp/oak/<name> and parsed again; the rewritten path is not checked for
		// existence. Example: "/srv/oak/webapp/shop" becomes "/srv/oak/webapp/oak/shop".
		String oaksub="oak"+File.separator+"webapp"+File.separator+name;
		int qq=realpath.lastIndexOf(oaksub);
		if(qq!=-1)
		{
			String oakpath=realpath.substring(0,qq);
			oakpath=oakpath+"oak"+File.separator+"webapp"+File.separator+"oak"+File.separator+name;
			realpath=oakpath;
			SubFileName=ParseFileName(realpath);
			System.out.println("OakPath:>"+oakpath+"<");
		}
		ApplicationMust_Info appinfo=new ApplicationMust_Info();
		appinfo.name=new String(name);
		appinfo.realpath=new String(realpath);
		appinfo.parsePath=SubFileName;
		ApplicationMust_Info[] apptest=getApplicationMust_Info();
		// A null registry with needAgainTest still true means the registry file exists but could
		// not be read, so saving a new one-entry registry would replace it; succ 7 stops that. A
		// missing file leaves needAgainTest false and the add goes ahead.
		if(apptest==null&&needAgainTest)
		{op.succ=7;op.CommMessage=AppMust_FileName;return op;}
		int i=-1;int j=-1;
		int k=0;boolean find=false;
		if(apptest!=null)
		{
			k=apptest.length;
			if(k!=0)
			{
				// Names are unique, case-insensitively on Windows.
				for(i=0;i<k;i++)
				{
					if(Os==0)
					{if(name.equalsIgnoreCase(apptest[i].name)){find=true;break;}}
					else
					{if(name.equals(apptest[i].name)){find=true;break;}}
				}
				if(find)
				{op.succ=5;return op;}
			}
		}
		find=false;
		if(apptest!=null)
		{
			k=apptest.length;
			if(k!=0)
			{
				// Two applications may not share a directory; the check compares the normalized
				// realpath exactly, so a parent and a child directory may both be registered.
				for(i=0;i<k;i++)
				{
					if(Os==0)
					{if(realpath.equalsIgnoreCase(apptest[i].realpath)){find=true;j=i;break;}}
					else
					{if(realpath.equals(apptest[i].realpath)){find=true;j=i;break;}}
				}
				if(find)
				{op.succ=6;op.CommMessage=apptest[j].name;return op;}
			}
		}
		// All shared comm files must be writable before the first change on disk.
		try
		{CommFileExistAndCanWrite();
		}
		catch(IOException e)
		{
			op.succ=7;
			op.CommMessage=e.getMessage();
			return op;
		}			
		if(ApplicationContent_Path==null)
			ApplicationContent_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"content"+File.separatorChar;
		// A leftover .pro file and default security file from an earlier application of the same
		// name are deleted, so the new one starts from default settings. They are removed before
		// the registry save, so a later failure leaves them gone but the application unregistered.
		String aa=ApplicationContent_Path+name+".pro";
		x=new File(aa);
		try
		{
			CommonMethodClass.DeleteFileOrDir(x);
		}
		catch(IOException e)
		{
			op.succ=8;
			op.CommMessage=e.getMessage();
			return op;
		}
		aa=getInitSecurityStoreFileName(name);
		x=new File(aa);
		try
		{
			CommonMethodClass.DeleteFileOrDir(x);
		}
		catch(IOException e)
		{
			op.succ=8;
			op.CommMessage=e.getMessage();
			return op;
		}
		// The new entry is appended, so registry order is insertion order, and the save also
		// replaces the cached registry.
		ApplicationMust_Info []cy=null;
		if(apptest==null||apptest.length==0)
		{cy=new ApplicationMust_Info[1];cy[0]=appinfo;}
		else
		{
			k=apptest.length;
			cy=new ApplicationMust_Info[k+1];
			System.arraycopy(apptest,0,cy,0,k);
			cy[k]=appinfo;
		}
		try
		{SaveApplicationMust_Info(cy);}
		catch(IOException e)
		{
			op.succ=7;
			op.CommMessage=e.getMessage();
			return op;
		}
		op.succ=0;
		op.filename=new String[2];
    	op.filename[0]=name;
    	op.filename[1]=realpath;
		return op;
	}
	/**
	 * Stores an application's settings and updates the change files for the properties it sets
	 * itself. succ codes: 3 bad input, 8 not registered, 9 target file not writable, 10 comm files
	 * not writable, 100 compiler path invalid, 11 change file write failed, 13 save failed, 0
	 * success. File names are built from the name as passed, although the registry lookup ignores
	 * case on Windows.
	 */
	public static final synchronized OperationResult SaveOneApplicationProperties(Application_Info popoo,String applicationname)
	{
		OperationResult i9=new OperationResult();
		if(popoo==null){i9.succ=3;return i9;}
		if(applicationname==null){i9.succ=3;return i9;}
		if(applicationname.equals("")){i9.succ=3;return i9;}
	
		int hk;
		ApplicationMust_Info j_jk=null;
		ApplicationMust_Info[] iu=getApplicationMust_Info();				
        if(iu==null){i9.succ=8;return i9;}
        hk=iu.length;
        if(hk==0){i9.succ=8;return i9;}
        boolean exist=false;String mm;
        for(int k=0;k<hk;k++)
	    {j_jk=iu[k];
		 mm=j_jk.name;
		 if(mm==null)continue;
		 if(Os==0)
		 {if(mm.equalsIgnoreCase(applicationname)){exist=true;break;}}
         else
         {if(mm.equals(applicationname)){exist=true;break;}}
         }
	 if(!exist)
	 {i9.succ=8;return i9;}
	 if(ApplicationContent_Path==null)
  		ApplicationContent_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"content"+File.separatorChar;
	 // The security file is popoo.sec_filename when it is set, otherwise
	 // content/<name>.properties, always made absolute.
	 String oos=getSecurityStoreFileName(false,applicationname,popoo);
	 File aka=new File(oos);
	 try
	 {
	  CommonMethodClass.FileExistAndCanWrite(aka);
	 }catch(IOException ee)
	  {
		i9.succ=9;
		i9.CommMessage=ee.getMessage();
		return i9;
	  }
	  String profile=ApplicationContent_Path+applicationname+".pro";
	  aka=new File(profile);
	  try
	  {
	    CommonMethodClass.FileExistAndCanWrite(aka);
	  }catch(IOException ffe)
	   {
		i9.succ=9;
		i9.CommMessage=ffe.getMessage();
		return i9;
	   }	
	 // Besides checking writability, this call initializes ApplicationComm_Path, which the change
	 // file names below are built from.
	 try
	 {CommFileExistAndCanWrite();
	 }
	 catch(IOException eea)
	 {
		i9.succ=10;
		i9.CommMessage=eea.getMessage();
		return i9;
	 }
	       // Only an own (not inherited) compiler path in mode 1 is checked. It is trimmed, a
	       // blank path becomes null, and any other path must name an existing directory as
	       // reported by DirMustExists, whose result replaces the stored value.
	       if(!popoo.enginepathh&&popoo.enginemode==1&&popoo.enginepath!=null)
	       	{
				popoo.enginepath=popoo.enginepath.trim();
				if(popoo.enginepath.equals(""))popoo.enginepath=null;
				else
				{
					try
					{popoo.enginepath=CommonMethodClass.DirMustExists(popoo.enginepath);}
					catch(Throwable ee)
					{
						i9.succ=100;//compiler path is not available
						i9.CommMessage=ee.getMessage();
						return i9;/*failed*/
					}/*failed*/
				}
			}
	    // Each of the 24 inheritance flags sorts its change file into one of two lists.
	    HalcVector file_haveproperty=new HalcVector(30);
	    HalcVector file_nohaveproperty=new HalcVector(30);
	    if(popoo.esh)
			file_haveproperty.addElement(ApplicationComm_Path+"session.cha");
		else
		    file_nohaveproperty.addElement(ApplicationComm_Path+"session.cha");
		if(popoo.sth)
			file_haveproperty.addElement(ApplicationComm_Path+"sessiontimeout.cha");
		else
		    file_nohaveproperty.addElement(ApplicationComm_Path+"sessiontimeout.cha");    
		if(popoo.msh)
			file_haveproperty.addElement(ApplicationComm_Path+"maxsession.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"maxsession.cha");
		if(popoo.ebh)
			file_haveproperty.addElement(ApplicationComm_Path+"buffer.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"buffer.cha"); 
		if(popoo.eph)
			file_haveproperty.addElement(ApplicationComm_Path+"parent.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"parent.cha");
		if(popoo.lah)
			file_haveproperty.addElement(ApplicationComm_Path+"language.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"language.cha");		
		if(popoo.lath)
			file_haveproperty.addElement(ApplicationComm_Path+"languagetimeout.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"languagetimeout.cha");		
		if(popoo.poh)
			file_haveproperty.addElement(ApplicationComm_Path+"poolsize.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"poolsize.cha");
		if(popoo.deh)
			file_haveproperty.addElement(ApplicationComm_Path+"debug.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"debug.cha");
		if(popoo.loh)
			file_haveproperty.addElement(ApplicationComm_Path+"logfile.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"logfile.cha");
		if(popoo.maph)
			file_haveproperty.addElement(ApplicationComm_Path+"mapfile.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"mapfile.cha");
		if(popoo.enginemodeh)
			file_haveproperty.addElement(ApplicationComm_Path+"compilermode.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"compilermode.cha");
		if(popoo.engineupdateh)
			file_haveproperty.addElement(ApplicationComm_Path+"compilerupdate.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"compilerupdate.cha");
		if(popoo.enginedirh)
			file_haveproperty.addElement(ApplicationComm_Path+"compilerdir.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"compilerdir.cha");		
		if(popoo.enginepathh)
			file_haveproperty.addElement(ApplicationComm_Path+"compilerpath.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"compilerpath.cha");
		if(popoo.sec_unh)
			file_haveproperty.addElement(ApplicationComm_Path+"unrestricted.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"unrestricted.cha");
		if(popoo.sec_exeh)
			file_haveproperty.addElement(ApplicationComm_Path+"execution.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"execution.cha");
		if(popoo.sec_linkh)
			file_haveproperty.addElement(ApplicationComm_Path+"linkaccess.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"linkaccess.cha");		
		if(popoo.sec_swh)
			file_haveproperty.addElement(ApplicationComm_Path+"systempropertywrite.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"systempropertywrite.cha");
		if(popoo.sec_srh)
			file_haveproperty.addElement(ApplicationComm_Path+"systempropertyread.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"systempropertyread.cha");		
		if(popoo.sec_fwh)
			file_haveproperty.addElement(ApplicationComm_Path+"filewrite.cha");
		else
			file_nohaveproperty.addElement(ApplicationComm_Path+"filewrite.cha");
		if(popoo.sec_frh)
			file_haveproperty.addElement(ApplicationComm_Path+"fileread.cha");
		else
		    file_nohaveproperty.addElement(ApplicationComm_Path+"fileread.cha");                                               
		if(popoo.sec_neth)
			file_haveproperty.addElement(ApplicationComm_Path+"networkaccess.cha");
		else
		    file_nohaveproperty.addElement(ApplicationComm_Path+"networkaccess.cha");
		if(popoo.sec_javah)
			file_haveproperty.addElement(ApplicationComm_Path+"javaclassaccess.cha");
		else	    
		    file_nohaveproperty.addElement(ApplicationComm_Path+"javaclassaccess.cha");

		//properties the application sets itself are recorded in their change files
		int ik_temp=file_nohaveproperty.size();
		// Only names are added here; names are removed from change files by doSetInheritProperty
		// and DeleteOneNodeByName. Any failure stops the loop with succ 11, leaving earlier change
		// files updated.
		if(ik_temp!=0)
		{  int ii;  
			for(ii=0;ii<ik_temp;ii++)
		    {
				mm=(String)file_nohaveproperty.elementAt(ii);
				try{AddChangeInfoByNameAndFileName(applicationname,mm);}
				catch(IOException cc){i9.succ=11;i9.CommMessage=cc.getMessage();return i9;}
			}
		}
        // Recording the security file name in the object lets later loads find the same file.
        popoo.sec_filename=oos;
        try
        {SaveApplicationPropertiesByName(profile,popoo);
        }
        catch(IOException cj)
        {
	     i9.succ=13;
		i9.CommMessage=cj.getMessage();
	     return i9;
	    }	
	   try
	   {
	   SaveApplicationSecurityPropertiesByName(oos,popoo);
	   }catch(IOException j)
	   {
		i9.succ=13;
		i9.CommMessage=j.getMessage();
		return i9;
	   }
	   i9.succ=0;
	   // j_jk is still the registry entry matched above, because the search loop broke on it.
	   String realname=j_jk.realpath;
	   File aa=new File(realname);
		Application_Error_Info replace;
		Application_Info popo;
		// The result carries a light node for the tree: an Application_Error_Info when the
		// directory is missing or not a directory, otherwise an Application_Info with only name
		// and path.
		if(!aa.exists())
		{
			replace=new Application_Error_Info();
			replace.an=j_jk.name;
			replace.realpath=j_jk.realpath;
			replace.es_String=ResourceMessage.getResourceMessage(7)+realname+ResourceMessage.getResourceMessage(4);
			i9.setpropertynewvalue=replace;
		}
		else
		{
			if(!aa.isDirectory())
			{
				replace=new Application_Error_Info();
				replace.an=j_jk.name;
				replace.realpath=j_jk.realpath;
				replace.es_String="'"+realname+ResourceMessage.getResourceMessage(9);
				i9.setpropertynewvalue=replace;
			}
			else
			{
				popo=new Application_Info();
				popo.an=j_jk.name;
				popo.realpath=j_jk.realpath;
				i9.setpropertynewvalue=popo;
			}
		}
	   return i9;
	}

	/**
	 * Writes the object as the only content of the file.
	 */
	private static final synchronized void SaveApplicationPropertiesByName(String filename,Application_Info appinfo)throws IOException
	{
          File aka=new File(filename);
	FileOutputStream fo=CommonMethodClass.getFileOutputStreamAndCanWrite(aka);	
	try
	{
	ObjectOutputStream uis=new ObjectOutputStream(fo);
	uis.writeObject(appinfo);
	uis.flush();
	uis.close();
	fo.close();
	// The memory cache is updated only after the write succeeded.
	AddorChangeValue(appinfo);
	}
	catch(Throwable e)
	{
	fo.close();
	throw new IOException(ResourceMessage.getResourceMessage(8));
	}
	}
	/**Delete one node from console root
	 * @param appname
	 */
	 final public static synchronized OperationResult DeleteOneNodeByName(String appname)
	 {
		// succ codes: 0 for a blank name (nothing done) or success, 1 not registered, 2 a file
		// could not be deleted, 3 shared files not writable or a later save failed. The order is
		// security file, .pro file, registry, change files, then memory cache.
		OperationResult op=new OperationResult();
		if(appname==null){op.succ=0;return op;}
		if(appname.equals("")){op.succ=0;return op;}
	    ApplicationMust_Info[] iu=getApplicationMust_Info();
	    ApplicationMust_Info j_jk=null;
	    if(iu==null){op.succ=1;return op;}
	    int hk=iu.length;
	    if(hk==0){op.succ=1;return op;}
	    boolean find=false;String mm;int g=-1;
	    for(int k=0;k<hk;k++)
	    {j_jk=iu[k];
	    mm=j_jk.name;
	    if(mm==null)continue;
	    if(Os==0)
	    {if(mm.equalsIgnoreCase(appname)){find=true;g=k;break;}}
	    else
	    {if(mm.equals(appname)){find=true;g=k;break;}}
	    }
	    if(!find){op.succ=1;return op;}
	    try
		{CommFileExistAndCanWrite();
		}
		catch(IOException eea)
		{
			op.succ=3;
			op.CommMessage=eea.getMessage();
			return op;
		}
		if(ApplicationContent_Path==null)
  		ApplicationContent_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"content"+File.separatorChar;
  		File aka=null;String oos;
  		// The loaded settings give the security file name, so a custom sec_filename is removed
  		// rather than the default one; when nothing loads, this step is skipped.
  		Application_Info vde=getApplicationNodeInfoByNameAndTest(appname);
  		if(vde!=null)
  		{
 			String realfilename=getSecurityStoreFileName(false,appname,vde);
 			aka=new File(realfilename);
			try{CommonMethodClass.DeleteFileOrDir(aka);}
			catch(IOException e)
		    {
			op.succ=2;
			op.CommMessage=e.getMessage();
			return op;
		    }
		}
  		oos=ApplicationContent_Path+appname+".pro";
  		aka=new File(oos);
  		try{CommonMethodClass.DeleteFileOrDir(aka);}
        catch(IOException ce)
        {
	      op.succ=2;
		  op.CommMessage=ce.getMessage();
		  return op;
		}
    	// Removes index g by copying around it. Example: hk 4 and g 1 copy iu[0] and then iu[2..3]
    	// into jkd[0..2]. With hk 1 the array is empty and is saved as the bare empty marker.
    	ApplicationMust_Info[] jkd=new ApplicationMust_Info[hk-1];
    	if(hk==1);
    	else if(g==0)System.arraycopy(iu,1,jkd,0,hk-1);
    	else if(g==hk-1)System.arraycopy(iu,0,jkd,0,hk-1);
    	else{System.arraycopy(iu,0,jkd,0,g);
    	System.arraycopy(iu,g+1,jkd,g,hk-g-1);
    	}	
    	try
    	{
      	SaveApplicationMust_Info(jkd);
    	}
    	catch(IOException dd)
    	{op.succ=3;op.CommMessage=dd.getMessage();return op;}
    	if(Os==-1)getOsInformation();
  		if(ApplicationComm_Path==null)
  		ApplicationComm_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar;
  		// The name is removed from each of the 24 change files; files that do not list it are left
  		// untouched.
  		String[] file=new String[24];
  		file[0]=ApplicationComm_Path+"session.cha";
		file[1]=ApplicationComm_Path+"sessiontimeout.cha";
		file[2]=ApplicationComm_Path+"maxsession.cha";
		file[3]=ApplicationComm_Path+"buffer.cha";
		file[4]=ApplicationComm_Path+"parent.cha";			
		file[5]=ApplicationComm_Path+"language.cha";
		file[6]=ApplicationComm_Path+"languagetimeout.cha";
		file[7]=ApplicationComm_Path+"poolsize.cha";
		file[8]=ApplicationComm_Path+"debug.cha";
		file[9]=ApplicationComm_Path+"logfile.cha";
		file[10]=ApplicationComm_Path+"mapfile.cha";
		file[11]=ApplicationComm_Path+"unrestricted.cha";
		file[12]=ApplicationComm_Path+"execution.cha";
		file[13]=ApplicationComm_Path+"linkaccess.cha";
		file[14]=ApplicationComm_Path+"systempropertywrite.cha";
		file[15]=ApplicationComm_Path+"systempropertyread.cha";
		file[16]=ApplicationComm_Path+"filewrite.cha";
		file[17]=ApplicationComm_Path+"fileread.cha";
		file[18]=ApplicationComm_Path+"networkaccess.cha";
		file[19]=ApplicationComm_Path+"javaclassaccess.cha";
		file[20]=ApplicationComm_Path+"compilermode.cha";
		file[21]=ApplicationComm_Path+"compilerupdate.cha";
		file[22]=ApplicationComm_Path+"compilerdir.cha";
		file[23]=ApplicationComm_Path+"compilerpath.cha";
  		int kl=file.length;
  		for(int i=0;i<kl;i++)
  		{
	    	try{DeleteChangeInfoByNameAndFileName(appname,file[i]);}
	    	catch(IOException gg){op.succ=3;op.CommMessage=gg.getMessage();return op;}
  		}
  		DeleteValue(appname);
	    op.succ=0;
	    return op;
	 }
	/*
	* Removes the application name from the change list stored in filename
	*/
	private static final synchronized void DeleteChangeInfoByNameAndFileName(String name,String filename)throws IOException
	{
		// Removes the first entry equal to name, case-insensitively on Windows, and rewrites the
		// file only when one was found.
		if(Os==-1)getOsInformation();
		Change_Info change=GetChangeInfoByFileName(filename);
		boolean isfind=false;
		int g=-1;
		if(change!=null)
		{
	    if(change.AppName!=null)
		{
			int kl=change.AppName.length;
			if(kl!=0)
			{for(int i=0;i<kl;i++)
			{
				String x=change.AppName[i];
				if(Os==0)
				{if(x.equalsIgnoreCase(name))
				{g=i;isfind=true;break;}}
				else
			    {if(x.equals(name))
			    {g=i;isfind=true;break;}}
		   	}
			if(isfind)
			{
				String[] old=change.AppName;
				// Removing the last entry sets the list to null, which SaveChangeInfoByFileName
				// stores as the empty marker.
				if(kl==1)
			{change.AppName=null;}
				else
				{
			change.AppName=new String[kl-1];
			// Example: names {a, b, c} with g 1 copy a and then c, giving {a, c}.
			if(g==0)System.arraycopy(old,1,change.AppName,0,kl-1);
			else if(g==kl-1)System.arraycopy(old,0,change.AppName,0,kl-1);
			else{System.arraycopy(old,0,change.AppName,0,g);
			System.arraycopy(old,g+1,change.AppName,g,kl-g-1);
			}
				}
			}
			}
		}
      }
	  if(isfind)SaveChangeInfoByFileName(change,filename);
  }
   /**
   * @param inforLessViewFrom boolean
   * if this operate is from your logic,you must
   * make it true
   * it will return lessinformation
   * <br>
   * false means you may be obtain all information
   * now,it is useless
   */
  final public static synchronized ConsoleRoot_Info ReturnConsoleRootInfo(boolean inforLessViewFrom)
  {ConsoleRoot_Info io=new ConsoleRoot_Info();
   return io;
  }
  final public static synchronized Base_Info[] ReturnAllApplicationUnderConsoleRoot()
  {
	  // One light node per registry entry, in registry order; null when nothing is registered.
	  ApplicationMust_Info[] iu=getApplicationMust_Info();
	  if(iu==null)return null;
	  int hk=iu.length;
	  if(hk==0)return null;
	  Base_Info[] bii=new Base_Info[hk];
	  for(int k=0;k<hk;k++)
	  bii[k]=getBase_InfoLessInformationFromApplicationMust_Info(iu[k]);
	  return bii;
  }
  /**
  * @return
  * <br>if appcontent.realpath doesnot exists or not is a diectory,you can get
  * return value Base_Info=Application_Error_Info,and <br>
  * appcontent.realpath=Application_Error_Info.realpath
  * <br>or else return <br>
  * Base_Info=Application_Info<br>
  * and appcontent.an=Application_Info.an <br>
  * appcontent.realpath=Application_Info.realpath<br>
  */
  private static final synchronized Base_Info getBase_InfoLessInformationFromApplicationMust_Info(ApplicationMust_Info apptest)
  {
   // Only existence and directory checks run here; no property file is read.
   String realpathstr=new String(apptest.realpath);
   File digg=new File(realpathstr);
   if(!digg.exists())
   {
	Application_Error_Info b=new Application_Error_Info();	
	b.an=apptest.name;
	b.realpath=apptest.realpath;
	b.es_String=realpathstr+ResourceMessage.getResourceMessage(0);
	return b;
   }
   if(!digg.isDirectory())
   {
	Application_Error_Info b=new Application_Error_Info();
	b.an=apptest.name;
	b.realpath=apptest.realpath;
	b.es_String=realpathstr+ResourceMessage.getResourceMessage(1);
	return b;
   }
   Application_Info appcontent=new Application_Info();
   appcontent.an=apptest.name;
   appcontent.realpath=apptest.realpath;
   return appcontent;
  }
	/**
	 * @param selectednode node type
	 * @param selectednodepath
	 * @param viewobject
	 */
	final public static synchronized void CurrentSelectedNodeLessInformation(long selectednode,String selectednodepath,MessageReceiveClass viewobject)
	{
	  // Node type 0 passes the list of applications straight through and leaves viewobject.succ
	  // unchanged.
	  OperationResult availablenodeandsubnodecontent=getSubNodeAndSubFile(selectednode,selectednodepath);
	  /*always return a little information=Base_Info*/
	  if(selectednode==0)
		{
		  viewobject.info=availablenodeandsubnodecontent.nodeandsubnodecontent;
		  return;
		}
	  // Subdirectories become Real_Path_Info nodes and files become Common_File_Info entries;
	  // either array stays null when there is nothing of that kind.
	  if(availablenodeandsubnodecontent.succ==0)
	  {
		  NodeAndSubNode_Info qq=new NodeAndSubNode_Info();
		  //put sub node and sub file information in sub of
		  //NodeAndSubNode_Info
		  String[] subx=availablenodeandsubnodecontent.subdirname;
		  int leng=0;
		  if(subx!=null)leng=subx.length;
		  if(leng!=0)
		  {
		   qq.sub=new Base_Info[leng];
		   for(int i=0;i<leng;i++)
		   {
			qq.sub[i]=new Real_Path_Info();
			((Real_Path_Info)qq.sub[i]).name=subx[i];
		   }
		  }
		  subx=availablenodeandsubnodecontent.filename;
		  leng=0;
		  if(subx!=null)leng=subx.length;
		  if(leng!=0)
		  {
			  qq.file=new Common_File_Info[leng];
			  for(int i=0;i<leng;i++)
			  {
				  qq.file[i]=new Common_File_Info();
				  qq.file[i].fn=subx[i];
			  }
		  }
		  viewobject.succ=0;
		  viewobject.info=qq;
		  return ;
	  }
	  // Code 1 means a bad node path; codes 4, 2 and 3 mean an unknown application, a missing
	  // directory and a path that is not a directory, and all three show as succ 3.
	  if(availablenodeandsubnodecontent.succ==1)
	  {
		viewobject.succ=1;
		viewobject.CommMessage=ResourceMessage.getResourceMessage(2);
		return ;
	  }
	  if(availablenodeandsubnodecontent.succ==4)
	  {
		viewobject.succ=3;
		viewobject.CommMessage=ResourceMessage.getResourceMessage(3)+availablenodeandsubnodecontent.CommMessage+ResourceMessage.getResourceMessage(4);
		return ;
	  }
	  if(availablenodeandsubnodecontent.succ==2)
	  {
		viewobject.succ=3;
		viewobject.CommMessage=""+availablenodeandsubnodecontent.CommMessage+ResourceMessage.getResourceMessage(5);
		return ;
	  }
	  if(availablenodeandsubnodecontent.succ==3)
	  {
		viewobject.succ=3;
		viewobject.CommMessage=""+availablenodeandsubnodecontent.CommMessage+ResourceMessage.getResourceMessage(6);
		return ;
	  }
	  viewobject.succ=1;
	  viewobject.CommMessage=ResourceMessage.getResourceMessage(2);
	  return ;
	}
	/*
	 *get SubNode And SubFile By Node Type and Node Path
	 */
	private static final synchronized OperationResult getSubNodeAndSubFile(long selectednode,String selectednodepath)
	{
		// Type 0 lists registered applications rather than a directory.
		OperationResult a=new OperationResult();
		int nodetype=(int)selectednode;
		if(nodetype==0)
		{
			a.succ=0;
			a.nodeandsubnodecontent=new NodeAndSubNode_Info();
			a.nodeandsubnodecontent.sub=ReturnAllApplicationUnderConsoleRoot();
			a.nodeandsubnodecontent.file=null;
			return a;
		}
		else return parsePathToPhysicsPath(nodetype,selectednodepath);
	}
	/*
	 *return parsePathToPhysicsPath
	 *@return
	 *succ
	 *0 good
	 *1 error nodepath in nodetype
	 *2 absolutepath no exists and the name of it is realpath
	 *3 absolutepath is not directory and the name of it is realpath
	 *4 appname don't exist and appname name is CommMessage
	 *location may be node or trunk or branch
	 *or leaf
	 */
	private static final synchronized OperationResult parsePathToPhysicsPath(int nodetype,String nodepath)
	{
		// Node paths are backslash-separated. For types 1 and 2 the last token is the application
		// name and its own directory is listed. For types 3 and 4 token 1 is the application name
		// and tokens 2 onward form a relative directory. Example: "root\shop\img\icons" lists
		// <shop realpath>/img/icons.
		OperationResult a=new OperationResult();
		StringTokenizer seno=null;String oaksave=null;
		ApplicationMust_Info appinfo=null;
		String realpath=null;
		if(nodetype==1||nodetype==2)
		{
			// The delimiter string is a single backslash, and StringTokenizer drops empty tokens,
			// so doubled backslashes do not matter.
			seno=new StringTokenizer(nodepath,"\\",false);
			oaksave=null;
			while(seno.hasMoreTokens())
			{
			oaksave=seno.nextToken();
			}
			if(oaksave==null)
			{a.succ=1;
			return a;
			}
			ApplicationMust_Info appinfomust=getApplicationMust_InfoByName(oaksave);
			if(appinfomust==null)
			{
				a.succ=4;
				a.CommMessage=oaksave;
				return a;
			}
			String inforealpath=appinfomust.realpath;
			appinfomust=null;
			OperationResult hhc=getAllSubDirAndSubFile(inforealpath);
			if(hhc.succ==1)
			{
			  a.succ=2;
			  a.CommMessage=inforealpath;
			  return a;
			}
			if(hhc.succ==2)
			{
			  a.succ=3;
			  a.CommMessage=inforealpath;
			  return a;
			}
			a.succ=0;
			a.realpath=inforealpath;
			a.applicationname=oaksave;
			a.filename=hhc.filename;
			a.subdirname=hhc.subdirname;
			return a;
		}
		else if(nodetype!=3&&nodetype!=4)
		{
			a.succ=1;
			return a;
		}
		HalcVector ki=new HalcVector(25);
		seno=new StringTokenizer(nodepath,"\\",false);
		while(seno.hasMoreTokens())
		ki.addElement(seno.nextToken());
		int pp=ki.size();
		// Types 3 and 4 need a root token, an application name and at least one directory below
		// it.
		if(pp<3)
		{
			a.succ=1;
			return a;
		}
		String logicappname=(String)ki.elementAt(1);
		appinfo=getApplicationMust_InfoByName(logicappname);
		if(appinfo==null)
		{
			a.succ=4;
			a.CommMessage=logicappname;
			return a;
		}
		realpath=appinfo.realpath;
		StringBuffer dik=new StringBuffer(pp*15);
		char cas=File.separatorChar;
		// The middle tokens are joined with the platform separator before the last one, so "img"
		// and "icons" become img/icons on Unix-like systems.
		for(int i=2;i<pp-1;i++)
		{
		 dik.append((String)ki.elementAt(i));
		 dik.append(cas);
		}
		dik.append((String)ki.elementAt(pp-1));
		String hj=dik.toString();
		OperationResult op=getAllSubDirAndSubFile(new File(realpath,hj).getPath());
		if(op.succ==1)
		{
			a.succ=2;
			a.CommMessage=new File(realpath,hj).getPath();
			return a;
		}
		else if(op.succ==2)
		{
			a.succ=3;
			a.CommMessage=new File(realpath,hj).getPath();
			return a;
		}
		a.succ=0;
		a.realpath=new File(realpath,hj).getPath();
		a.applicationname=logicappname;
		a.filename=op.filename;
		a.subdirname=op.subdirname;
		return a;
	}
	private static final synchronized OperationResult getAllSubDirAndSubFile(String h)
	{
		// succ 1 for a missing path and 2 for a file; otherwise succ 0. Entries that are neither
		// file nor directory are dropped, and an empty listing leaves both name arrays null.
		OperationResult a=new OperationResult();
		File x=new File(h);
		if(!x.exists())
		{a.succ=1;return a;}
		if(!x.isDirectory())
		{a.succ=2;return a;}
		String []kops=x.list();
		if(kops==null){a.succ=0;return a;}
		int leng=kops.length;
		if(leng==0){a.succ=0;return a;}
		HalcVector file=new HalcVector(leng);
		HalcVector subdirectory=new HalcVector(leng);
		for(int i=0;i<leng;i++)
		{
			File s=new File(h,kops[i]);
			if(s.isFile())
			file.addElement(kops[i]);
			else if(s.isDirectory())
			subdirectory.addElement(kops[i]);
		}
		int qk=subdirectory.size();
		if(qk!=0)
		{
			a.subdirname=new String[qk];
			for(int i=0;i<qk;i++)
			{
			a.subdirname[i]=(String)subdirectory.elementAt(i);
			}
		}
		else a.subdirname=null;
		qk=file.size();
		if(qk!=0)
		{
			a.filename=new String[qk];
			for(int i=0;i<qk;i++)
			{
			a.filename[i]=(String)file.elementAt(i);
			}
		}
		else a.filename=null;
		a.succ=0;
		return a;
	}
	public static final synchronized void RefreshOneNodeLessInformation(long selectednodetype,String selectednodepath,MessageReceiveClass viewobject)
	{
	  /*you only use it that put connect.sub !=null into dettracttree*/
	  OperationResult availablenodeandsubnodecontent=getSubNodeAndSubFile(selectednodetype,selectednodepath);
	  // Works like CurrentSelectedNodeLessInformation but also fills qq.my. On errors it puts a
	  // code in IA (1 unknown application, 2 missing path, 3 not a directory) and the offending
	  // name or path in SA.
	  int nodetype=(int)selectednodetype;
	  if(nodetype==0)
	  {
		NodeAndSubNode_Info o=availablenodeandsubnodecontent.nodeandsubnodecontent;
		o.my=(Base_Info)new ConsoleRoot_Info();
		viewobject.info=o;
		viewobject.succ=0;
		return ;
	  }
	  if(availablenodeandsubnodecontent.succ==0)
	  {
		NodeAndSubNode_Info qq=new NodeAndSubNode_Info();
		String[] subx=availablenodeandsubnodecontent.subdirname;
		int leng=0;
		if(subx!=null)leng=subx.length;
		if(leng!=0)
		{
		qq.sub=new Base_Info[leng];
		for(int i=0;i<leng;i++)
		{
		  qq.sub[i]=new Real_Path_Info();
		  ((Real_Path_Info)qq.sub[i]).name=subx[i];
		}
		}
		subx=availablenodeandsubnodecontent.filename;
		leng=0;
		if(subx!=null)leng=subx.length;
		if(leng!=0)
		{
		qq.file=new Common_File_Info[leng];
		for(int i=0;i<leng;i++)
		{
		qq.file[i]=new Common_File_Info();
		qq.file[i].fn=subx[i];
		}
		}
		// Application nodes get an Application_Info carrying only the listed directory; directory
		// nodes get an empty Real_Path_Info.
		if(nodetype==1||nodetype==2)
		{
		Application_Info mm=new Application_Info();
		mm.realpath=availablenodeandsubnodecontent.realpath;
		qq.my=(Base_Info)mm;
		}
		else if(nodetype==3||nodetype==4)qq.my=(Base_Info)new Real_Path_Info();
		viewobject.info=qq;
		viewobject.succ=0;
		return ;
      }
      if(availablenodeandsubnodecontent.succ==1)
      {
		viewobject.succ=1;
		viewobject.CommMessage=ResourceMessage.getResourceMessage(2);
		return ;
      }
      if(availablenodeandsubnodecontent.succ==4)
      {
		viewobject.IA=new long[1];
		viewobject.IA[0]=1;
		viewobject.SA=new String[1];
		viewobject.SA[0]=availablenodeandsubnodecontent.CommMessage;
		viewobject.succ=3;
		viewobject.CommMessage=ResourceMessage.getResourceMessage(3)+availablenodeandsubnodecontent.CommMessage+ResourceMessage.getResourceMessage(4);
		return ;
      }
      if(availablenodeandsubnodecontent.succ==2)
      {
		viewobject.IA=new long[1];
		viewobject.IA[0]=2;
		viewobject.SA=new String[1];
		viewobject.SA[0]=availablenodeandsubnodecontent.CommMessage;
		viewobject.succ=3;
		viewobject.CommMessage=ResourceMessage.getResourceMessage(7)+availablenodeandsubnodecontent.CommMessage+ResourceMessage.getResourceMessage(4);
		return ;
      }
      if(availablenodeandsubnodecontent.succ==3)
      {
		viewobject.IA=new long[1];
		viewobject.IA[0]=3;
		viewobject.SA=new String[1];
		viewobject.SA[0]=availablenodeandsubnodecontent.CommMessage;
		viewobject.succ=3;
		viewobject.CommMessage=""+availablenodeandsubnodecontent.CommMessage+ResourceMessage.getResourceMessage(6);
		return ;
      }
      viewobject.succ=1;
      viewobject.CommMessage=ResourceMessage.getResourceMessage(2);
      return ;
  }
  /**
 * @param selectednode node type
 * @param selectednodepath in some node path use "\" analysis
	 * @param conn
	 */	
	public static final synchronized void GetOneNodeMoreInformation(long selectednode,String selectednodepath,MessageReceiveClass conn)
	{
		// Type 0 returns the root settings, types 1 and 2 the merged settings of the application
		// named by the last path token, and any other type fails with succ 1. An unregistered name
		// gives succ 3.
		int va=(int)selectednode;
		if(va==0)
		{
		conn.info=ServerManagerGetApplication_Info();
		conn.succ=0;
		return ;
		}
		else if(va!=1&&va!=2)
		{
		conn.succ=1;
		return ;
		}
		StringTokenizer seno=new StringTokenizer(selectednodepath,"\\",false);
		String oaksave=null;
		while(seno.hasMoreTokens())
		{
		 oaksave=seno.nextToken();
		}
		if(oaksave==null)
		{
		 conn.succ=1;return ;/*failed*/
		}
		Application_Info nuom=getApplicationNodeInfoByNameAndTest(oaksave);
		if(nuom==null)
		{
		conn.succ=3;return ;
		//not exits or is not right
		}
	        conn.info=((Base_Info)nuom);
		//oaksave is applicationName  succ=0 good
		conn.succ=0;return ;
	}        
	/**
	 * Lazily created memory cache of Application_Info objects, reset by ClearAllValue.
	 */
	private static MemoryInformation memoryinformation=null;
	private static final synchronized void AssignMemory()
	{
		if(memoryinformation==null)
		{
			// Creating the cache reads the root settings, which may load root.pro, and passes its
			// maa value to the cache.
			RootApplication_Info appinfo=ServerManagerGetApplication_Info();
			memoryinformation=new MemoryInformation(appinfo.maa,true);
		}
	}	
	private static final synchronized void AddorChangeValue(Application_Info appinfo)
	{
		if(memoryinformation==null)AssignMemory();
		memoryinformation.AddorChangeValue(appinfo);
	}
	private static final synchronized void DeleteValue(String name)
	{
		if(memoryinformation==null)AssignMemory();
		memoryinformation.DeleteValue(name);
	}	
	private static final synchronized Application_Info ReturnApplication(String name)
	{
		if(memoryinformation==null)AssignMemory();
		return memoryinformation.ReturnApplication(name);
	}	
	//get <r,b> servlet mapping pair
	//r<->b
	private static final synchronized String[][] SaveServletMap(String[][] mm)throws java.io.IOException
	{
		// Builds the rule set from the parallel rows mm[0] and mm[1], trimmed, skipping pairs
		// where either side is null or blank. The length is taken from mm[0], so mm[1] must be at
		// least as long. The rules go to CacheMethodClass, and the normalized pairs are returned.
		if(MapRuleFileName==null)
			MapRuleFileName=installedPath+File.separatorChar+"properties"+File.separatorChar+"rules.properties";
		int leng_x=0;
		if(mm!=null&&mm.length!=0)
		{
			String[] ud=mm[0];
			if(ud!=null)leng_x=ud.length;
		}
		String p1=null;
		String p2=null;
		Properties oo=new java.util.Properties();
		for(int i=0;i<leng_x;i++)
		{
			p1=mm[0][i];
			p2=mm[1][i];
			if(p1==null)continue;
			if(p2==null)continue;
			p1=p1.trim();
			p2=p2.trim();
			if(p1.equals(""))continue;
			if(p2.equals(""))continue;
			oo.put(p1,p2);
		}
		CacheMethodClass.setRulesProperties(oo);
		return getMapFromProperties(oo);  
	}
	private static final synchronized String[][] getServletMapValue()
	{
		if(MapRuleFileName==null)
			MapRuleFileName=installedPath+File.separatorChar+"properties"+File.separatorChar+"rules.properties";
		// Rules come from CacheMethodClass, not straight from the file.
		Properties pro=CacheMethodClass.getRulesProperties();
		return getMapFromProperties(pro);
	}
	private static final synchronized String[][] getMapFromProperties(Properties pro)
	{
	 // Empty input gives a 2x0 array, never null, so callers can read mm[0].length safely.
	 if(pro==null)return new String[2][0];
	 if(pro.isEmpty())return new String[2][0];
	 int kjh=pro.size();
	 if(kjh<1)return new String[2][0];	
	 HalcVector wwe=new HalcVector(kjh);
	 HalcVector uiv=new HalcVector(kjh);
	 String p1=null;
	 String p2=null;
	 for(Enumeration r=pro.propertyNames();r.hasMoreElements();)
	 {
		p1=(String) r.nextElement();
		p2=pro.getProperty(p1);
		if(p1==null)continue;
		if(p2==null)continue;
		p1=p1.trim();
		p2=p2.trim();
		if(p1.equals(""))continue;
		if(p2.equals(""))continue;
		wwe.addElement(p1);
		uiv.addElement(p2);
	 }
	 kjh=wwe.size();
	 if(kjh<1)return new String[2][0];
	 String mm[][]=new String[2][kjh];
	 for(int i=0;i<kjh;i++)
	 {
		 mm[0][i]=(String)wwe.elementAt(i);
		 mm[1][i]=(String)uiv.elementAt(i);
	 }
	 // SortString returns an index order for the keys, and both rows are rearranged by it so each
	 // value stays with its key. If it returns nothing, the unsorted pairs are returned.
	 int jki[]=CommonMethodClass.SortString(mm[0],true);
	 int leng=0;
	 if(jki!=null)leng=jki.length;
	 if(leng<=0)return mm;
	 String bb[][]=new String[2][leng];
	 String p3;
	 for(int i=0;i<leng;i++)
	 {
		int k=jki[i];
		p3=mm[0][k];
		bb[0][i]=p3;
		p3=mm[1][k];
		bb[1][i]=p3;
	 }
	 return bb;
	}//getMapFromProperties
  
  /**
   * @return if node not exist or is not right or could not parse make it null 
   */
	final public static synchronized Application_Info getApplicationNodeInfoByNameAndTest(String name)
	{
		// The registry check comes first, so an unregistered name never creates a cache entry.
		ApplicationMust_Info appinfomust=ApplicationExistByName(name);
		if(appinfomust!=null)
		return getApplicationNodeInfoByName(name,appinfomust);
		return null;
	}
	/*
	 *is the application exist if not return null;
	 */
	private static final synchronized ApplicationMust_Info ApplicationExistByName(String name)
	{ 
		// The first registry entry whose name matches wins, case-insensitively on Windows.
		if(name==null)return null;
		if(name.equals(""))return null;
		ApplicationMust_Info[] iu=getApplicationMust_Info();
	    ApplicationMust_Info j_jk=null;
	    if(iu==null)return null;
	    int hk=iu.length;
	    if(hk==0)return null;
	    String mm;
	    for(int k=0;k<hk;k++)
	    {
	    j_jk=iu[k];
	    mm=j_jk.name;
	    if(mm==null)continue;
	    if(Os==0)
	    {if(mm.equalsIgnoreCase(name))return j_jk;}
	    else
	    {if(mm.equals(name))return j_jk;}
	    }
	return null;
	}
	/*getApplicationNodeByName<br>
	 *don't check name but check applicationmust_info.realpath
	 */
	private static final synchronized Application_Info getApplicationNodeInfoByName(String name,ApplicationMust_Info inform)
	{
		// The cached object is used when present. Otherwise it is loaded from disk (a blank
		// Application_Info when the .pro file is missing) and cached, and read false marks the
		// fresh load.
		Application_Info namq=ReturnApplication(name);
		Application_Info temp=null;
		boolean read=true;
		if(namq==null)
		{
			namq=getApplicationNodeInfoByNameFromDisk(name);
			if(namq!=null)AddorChangeValue(namq);
			read=false;
		}
		// For each flag that is set, the root's value is copied into this object; the root
		// settings are fetched at most once per call. Because the cached object itself is changed,
		// the cache keeps these merged values.
		if(namq.esh)//get properties from root
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.es=temp.es;}
		if(namq.sth)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.st=temp.st;}
		if(namq.msh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.ms=temp.ms;}
		if(namq.ebh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.eb=temp.eb;}
		if(namq.eph)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.ep=temp.ep;}
		if(namq.lah)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.la=temp.la;}
		if(namq.lath)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.lat=temp.lat;}
		if(namq.poh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.po=temp.po;}
		if(namq.deh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.de=temp.de;}
		if(namq.loh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.lo=temp.lo;}
		if(namq.maph)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.map=temp.map;}
		if(namq.enginemodeh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.enginemode=temp.enginemode;}
		if(namq.engineupdateh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.engineupdate=temp.engineupdate;}
		if(namq.enginedirh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.enginedir=temp.enginedir;}
		if(namq.enginepathh)
		{if(temp==null)temp=ServerManagerGetApplication_Info();
		namq.enginepath=temp.enginepath;}
		// A blank compiler path falls back to the servlets directory under the home path.
		if(namq.enginepath==null||namq.enginepath.trim().equals(""))
		namq.enginepath=GetPreCompilerPath();
		// Name and directory always come from the registry entry, not from the stored file.
		namq.an=inform.name;
		namq.realpath=inform.realpath;
		// Security properties are read only on a fresh load; a cached object keeps the values read
		// the first time.
		if(!read)
		{
		namq.sec_filename=getSecurityStoreFileName(false,name,namq);
		getSecurityPropertiesFromDisk(namq.sec_filename,namq);
		}
		String realpathstr=namq.realpath;
		File digg=new File(realpathstr);
		boolean get=false;
		String okig=null;
		if(!digg.exists())
		{
		get=true;
		okig=ResourceMessage.getResourceMessage(7)+realpathstr+ResourceMessage.getResourceMessage(4);
		}
		else if(!digg.isDirectory())
		   {
		get=true;
		okig="'"+realpathstr+ResourceMessage.getResourceMessage(9);
		   }
		// When the directory is missing or is not a directory, a field-by-field
		// Application_Error_Info copy with the message is returned, while the cache keeps the
		// plain Application_Info.
		if(get)
		{
			Application_Error_Info tf=new Application_Error_Info();
			tf.realpath=namq.realpath;
			tf.an=namq.an;
			tf.es=namq.es;
			tf.esh=namq.esh;
			tf.st=namq.st;
			tf.sth=namq.sth;
			tf.ms=namq.ms;
			tf.msh=namq.msh;
			tf.eb=namq.eb;
			tf.ebh=namq.ebh;
			tf.ep=namq.ep;
			tf.eph=namq.eph;
			tf.la=namq.la;
			tf.lah=namq.lah;
			tf.lat=namq.lat;
			tf.lath=namq.lath;
			tf.po=namq.po;
			tf.poh=namq.poh;
			tf.de=namq.de;
			tf.deh=namq.deh;
			tf.lo=namq.lo;
			tf.loh=namq.loh;
			tf.map=namq.map;
			tf.maph=namq.maph;
			tf.enginemode=namq.enginemode;
			tf.enginemodeh=namq.enginemodeh;
			tf.engineupdate=namq.engineupdate;
			tf.engineupdateh=namq.engineupdateh;
			tf.enginedir=namq.enginedir;
			tf.enginedirh=namq.enginedirh;
			tf.enginepath=namq.enginepath;
			tf.enginepathh=namq.enginepathh;
			tf.sec_un=namq.sec_un;
			tf.sec_unh=namq.sec_unh;
			tf.sec_exe=namq.sec_exe;
			tf.sec_exeh=namq.sec_exeh;
			tf.sec_link=namq.sec_link;
			tf.sec_linkh=namq.sec_linkh;
			tf.sec_sw=namq.sec_sw;
			tf.sec_swh=namq.sec_swh;
			tf.sec_sr=namq.sec_sr;
			tf.sec_srh=namq.sec_srh;
			tf.sec_fw=namq.sec_fw;
			tf.sec_fwh=namq.sec_fwh;
			tf.sec_fr=namq.sec_fr;
			tf.sec_frh=namq.sec_frh;
			tf.sec_net=namq.sec_net;
			tf.sec_neth=namq.sec_neth;
			tf.sec_java=namq.sec_java;
			tf.sec_javah=namq.sec_javah;
			tf.sec_filename=namq.sec_filename;
			tf.sec_fw_dir=namq.sec_fw_dir;
			tf.sec_fr_dir=namq.sec_fr_dir;
			tf.es_String=okig;
			return tf;
		}
		return namq;
	}
	private static final synchronized Application_Info getApplicationNodeInfoByNameFromDisk(String ApplicationName)
	{
		// Never returns null: the disk read below uses retnull false, so even a missing file gives
		// a default Application_Info, and that is cached.
		Application_Info namq=ReturnApplication(ApplicationName);
		if(namq==null)
		{
			namq=getApplicationNodeInfoByNameFromDisk(ApplicationName,false);
			if(namq!=null)AddorChangeValue(namq);
		}
		return namq;
	}
	private static final synchronized Application_Info getApplicationNodeInfoByNameFromDisk(String name,boolean retnull)
	{
		// The .pro file holds a single serialized object with no marker, unlike the registry and
		// change files.
		if(Os==-1)getOsInformation();
		if(ApplicationContent_Path==null)
		 ApplicationContent_Path=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"content"+File.separatorChar;
		File aka=new File(ApplicationContent_Path+name+".pro");
	    FileInputStream fi=null;try{fi=new FileInputStream(aka);}
		catch(Throwable e)
		{if(retnull)return null;Application_Info appinf=new Application_Info();
		return appinf;}
        try{
		ObjectInputStream t=new ObjectInputStream(fi);
		Object object=t.readObject();
  		if(object instanceof Application_Info)
  		{
        Application_Info uud=(Application_Info)object;
		t.close();
		fi.close();
  		return uud;
  		}
		else
  		{
  	    t.close();
		fi.close();
		if(retnull)return null;
  		Application_Info appinf=new Application_Info();
		return appinf;
  		}
      }catch(Throwable e)
       {try{fi.close();}catch(IOException empty){}
	   if(retnull)return null;
	   Application_Info appinf=new Application_Info();
	   return appinf;}
  	}
  	/**
  	 * Cached root settings; once set they are returned without touching root.pro until
  	 * ClearAllValue.
  	 */
  	private static RootApplication_Info storeApplicationRootInfo=null;
  	private static final synchronized RootApplication_Info getFileApplicationRoot_Info()
  	{
  	// Every failure to read root.pro caches a default RootApplication_Info, so a broken file is
  	// not read again.
  	if(storeApplicationRootInfo!=null)return storeApplicationRootInfo;
 	if(Os==-1)getOsInformation();
 	if(ApplicationProperties_FileName==null)
 	ApplicationProperties_FileName=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar+"root.pro";
    	File aka=new File(ApplicationProperties_FileName);
    	FileInputStream fi=null;try{fi=new FileInputStream(aka);}
	catch(Throwable e){storeApplicationRootInfo=new RootApplication_Info();return storeApplicationRootInfo;}
	try{
 	ObjectInputStream t=new ObjectInputStream(fi);
 	Object object=t.readObject();	
 	if(object instanceof RootApplication_Info)
  	{
   	RootApplication_Info uud=(RootApplication_Info)object;
 	t.close();
 	fi.close();
 	storeApplicationRootInfo= uud;
 	return storeApplicationRootInfo;
  	}
 	else
  	{
  	t.close();
 	fi.close();
 	storeApplicationRootInfo=new RootApplication_Info();
   	return storeApplicationRootInfo;
  	}
	}catch(Throwable e)
	{try{fi.close();}catch(IOException empty){}
   	storeApplicationRootInfo=new RootApplication_Info();
   	return storeApplicationRootInfo;
	}
  	}

	/**
	 * @return root information
	 */
	final public static synchronized RootApplication_Info ServerManagerGetApplication_Info()
	{RootApplication_Info hih1=null;//final root info
	// On the first call, built-in defaults replace the stored value wherever the stored flag is
	// set, such as st 20, ms 100, po 10, lat 90 and maa 10. Then the rules, security file and
	// security properties are loaded, and every flag is cleared so the cached object holds
	// concrete values. Later calls skip all of that.
	if(storeApplicationRootInfo!=null)
		hih1=storeApplicationRootInfo;
	else{hih1=getFileApplicationRoot_Info();
	if(hih1.esh)
		hih1.es=1;
	if(hih1.sth)
		hih1.st=20;//minute unit
	if(hih1.msh)
		hih1.ms=100;
	if(hih1.ebh)
		hih1.eb=0;
	if(hih1.eph)
		hih1.ep=1;
	if(hih1.lah)
		hih1.la=0;//VBSCRIPT
	if(hih1.lath)
		hih1.lat=90;
	if(hih1.poh)
		hih1.po=10;
	if(hih1.deh)
		hih1.de=0;//NO DEBUG
	if(hih1.loh)
		hih1.lo=0;
	if(hih1.maph)
		hih1.map=PublicStaticVariable.Default_Map;
	if(hih1.maah)
		hih1.maa=10;
	if(hih1.enginemodeh)
		hih1.enginemode=0;
	if(hih1.engineupdateh)
		hih1.engineupdate=0;
	if(hih1.enginedirh)
		hih1.enginedir=0;
	// A flagged compiler path is cleared and then falls back to GetPreCompilerPath on the next
	// line.
	if(hih1.enginepathh)//compiler path==null
		hih1.enginepath=null;
	if(hih1.enginepath==null||hih1.enginepath.trim().equals(""))
		hih1.enginepath=GetPreCompilerPath();
	if(hih1.sec_unh)
		hih1.sec_un=true;
	if(hih1.sec_exeh)
		hih1.sec_exe=false;
	if(hih1.sec_linkh)
		hih1.sec_link=false;
	if(hih1.sec_swh)
		hih1.sec_sw=false;
	if(hih1.sec_srh)
		hih1.sec_sr=false;
	if(hih1.sec_fwh)
		hih1.sec_fw=false;
	if(hih1.sec_frh)
		hih1.sec_fr=false;
	if(hih1.sec_neth)
		hih1.sec_net=false;
	if(hih1.sec_javah)
		hih1.sec_java=false;
	//system rules servlet
	hih1.sm=getServletMapValue();
	String realfilename=getSecurityStoreFileName(true,"",hih1);
	hih1.sec_filename=realfilename;
	// SecurityFileName is shared with CommFileExistAndCanWrite, which checks that file.
	SecurityFileName=realfilename;
	getSecurityPropertiesFromDisk(realfilename,hih1);
 	hih1.esh=false;
	hih1.sth=false;
	hih1.msh=false;
	hih1.ebh=false;
	hih1.eph=false;
	hih1.lah=false;
	hih1.lath=false;
	hih1.poh=false;
	hih1.deh=false;
	hih1.loh=false;
	hih1.maph=false;
	hih1.enginemodeh=false;
	hih1.engineupdateh=false;
	hih1.enginedirh=false;
	hih1.enginepathh=false;
	hih1.maah=false;
	hih1.smh=false;
	hih1.sec_unh=false;
    hih1.sec_exeh=false;
    hih1.sec_linkh=false;
    hih1.sec_swh=false;
    hih1.sec_srh=false;
    hih1.sec_fwh=false;
    hih1.sec_frh=false;
    hih1.sec_neth=false;
    hih1.sec_javah=false;	
	}
	// Callers receive a new object whose fields are assigned from the cache, so replacing its
	// fields does not change the cached settings.
	RootApplication_Info infor=new RootApplication_Info();
	infor.realpath=hih1.realpath;
	infor.an=hih1.an;
	infor.es=hih1.es;
	infor.st=hih1.st;
	infor.ms=hih1.ms;
	infor.eb=hih1.eb;
	infor.ep=hih1.ep;
	infor.la=hih1.la;
	infor.lat=hih1.lat;
	infor.po=hih1.po;
	infor.de=hih1.de;
	infor.lo=hih1.lo;
	infor.map=hih1.map;	
	infor.maa=hih1.maa;
	infor.sm=hih1.sm;
	infor.enginemode=hih1.enginemode;
	infor.engineupdate=hih1.engineupdate;
	infor.enginedir=hih1.enginedir;
	infor.enginepath=hih1.enginepath;
	infor.sec_un=hih1.sec_un;
    infor.sec_exe=hih1.sec_exe;
    infor.sec_link=hih1.sec_link;
    infor.sec_sw=hih1.sec_sw;
    infor.sec_sr=hih1.sec_sr;
    infor.sec_fw=hih1.sec_fw;
    infor.sec_fr=hih1.sec_fr;
    infor.sec_net=hih1.sec_net;
    infor.sec_java=hih1.sec_java;
    infor.sec_filename=hih1.sec_filename;
    infor.sec_fw_dir=hih1.sec_fw_dir;
    infor.sec_fr_dir=hih1.sec_fr_dir;
    infor.root_exec=hih1.root_exec;
	// Every flag is set on the returned object. SaveApplicationRootProperties treats a cleared
	// flag as a changed property, so saving this object unmodified reports no changes and leaves
	// rules.properties alone.
	infor.esh=true;
	infor.sth=true;
	infor.msh=true;
	infor.ebh=true;
	infor.eph=true;
	infor.lah=true;
	infor.lath=true;
	infor.poh=true;
	infor.deh=true;
	infor.loh=true;
	infor.maph=true;
	infor.maah=true;
	infor.smh=true;
	infor.enginemodeh=true;
	infor.engineupdateh=true;
	infor.enginedirh=true;
	infor.enginepathh=true;
	infor.sec_unh=true;
    infor.sec_exeh=true;
    infor.sec_linkh=true;
    infor.sec_swh=true;
    infor.sec_srh=true;
    infor.sec_fwh=true;
    infor.sec_frh=true;
    infor.sec_neth=true;
    infor.sec_javah=true;	
	return infor;//final Root info
	}
	
	private static final synchronized OperationResult SaveApplicationRootProperties(RootApplication_Info value)
	{
		// Saves the root settings and reports which inheritable properties the caller marked as
		// changed by clearing their flags. succ 3 for null, 100 for a bad compiler path, 6 for
		// unwritable files or a failed rules or security save, 7 for a failed root.pro write. On
		// success it is 1 when any index was collected, else 0.
		OperationResult op=new OperationResult();
		if(value==null)
		{
		op.succ=3;
		return op;	
		}
		if(Os==-1)getOsInformation();		
		if(!value.enginepathh&&value.enginemode==1&&value.enginepath!=null)
		{
			value.enginepath=value.enginepath.trim();
			if(value.enginepath.equals(""))value.enginepath=null;
			else
			{
				try
				{value.enginepath=CommonMethodClass.DirMustExists(value.enginepath);}
				catch(Throwable ee)
				{
					op.succ=100;//compiler path is not available
					op.CommMessage=ee.getMessage();
					return op;/*failed*/
				}/*failed*/
			}
		}
		/*about <root.pro>*/
		boolean change_time=false;
		// Only indices 1 to 11 and 21 to 24 are collected here.
		op.rootpropertieschangeindex=new HalcVector(30);
		if(!value.esh)
		{change_time=true;op.rootpropertieschangeindex.addElement(new Integer(1));}
		if(!value.sth)
		{change_time=true;op.rootpropertieschangeindex.addElement(new Integer(2));}
		if(!value.msh)
		{change_time=true;op.rootpropertieschangeindex.addElement(new Integer(3));}
        if(!value.ebh)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(4));}
        if(!value.eph)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(5));}
        if(!value.lah)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(6));}
        if(!value.lath)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(7));}
        if(!value.poh)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(8));}
        if(!value.deh)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(9));}
        if(!value.loh)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(10));}
        if(!value.maph)
        {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(11));}
       if(!value.enginemodeh)
       {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(21));}
       if(!value.engineupdateh)
       {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(22));}
       if(!value.enginedirh)
       {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(23));}
       if(!value.enginepathh)
       {change_time=true;op.rootpropertieschangeindex.addElement(new Integer(24));}
	 if(!change_time)op.rootpropertieschangeindex=null;  
	 if(ApplicationProperties_FileName==null)
 	  ApplicationProperties_FileName=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar+"root.pro";
	  if(MapRuleFileName==null)
		MapRuleFileName=installedPath+File.separatorChar+"properties"+File.separatorChar+"rules.properties";
	  String realfilename=getSecurityStoreFileName(true,"",value);  
	  File kuu=new File(MapRuleFileName);
	  boolean changeitby=false;
	  // The rules file is checked and rewritten only when smh was cleared.
	  if(!value.smh)
	  changeitby=true;
	  if(changeitby)
	 {
	  try{CommonMethodClass.FileExistAndCanWrite(kuu);
	  }catch(IOException kk)
	   {
		op.succ=6;
		op.CommMessage=kk.getMessage();
		return op;
	   }
	 }
	  kuu=new File(realfilename);
	  try
	  {
		CommonMethodClass.FileExistAndCanWrite(kuu);
	  }catch(IOException hg)
	  {
		 op.succ=6;
		 op.CommMessage=hg.getMessage();
		 return op;
	  }
	 try{CommFileExistAndCanWrite();
	 }catch(IOException eds)
	  {
		 op.succ=6;
		 op.CommMessage=eds.getMessage();
		 return op;  
	  }
	  File aka=new File(ApplicationProperties_FileName);
	  FileOutputStream fo=null;
	  // root.pro is opened before any flag is cleared, so every check that can fail comes before
	  // the object is changed.
	  try{fo=CommonMethodClass.getFileOutputStreamAndCanWrite(aka);
	  }catch(IOException ty)
	  {
		 op.succ=6;
		 op.CommMessage=ty.getMessage();
		 return op;
	  }
	 // The stored object has every flag cleared, so a later load keeps every stored value instead
	 // of applying built-in defaults.
	 value.esh=false;
	 value.sth=false;
	 value.msh=false;
	 value.ebh=false;
	 value.eph=false;
	 value.lah=false;
	 value.lath=false;
	 value.poh=false;
	 value.deh=false;
	 value.loh=false;
	 value.maph=false;
	 value.maah=false;
	 value.smh=false;
	 value.enginemodeh=false;
	 value.engineupdateh=false;
	 value.enginedirh=false;
	 value.enginepathh=false;
	 value.sec_unh=false;
     value.sec_exeh=false;
     value.sec_linkh=false;
     value.sec_swh=false;
     value.sec_srh=false;
     value.sec_fwh=false;
     value.sec_frh=false;
     value.sec_neth=false;
     value.sec_javah=false;
     value.sec_filename=realfilename;
     SecurityFileName=realfilename;
	try
	{
	// The inner catch closes the stream, which can itself throw; the outer catch turns that into
	// the same succ 7.
	try
	{
	  ObjectOutputStream uis=new ObjectOutputStream(fo);
	  uis.writeObject(value);
	  uis.flush();
	  uis.close();
	  fo.close();
	}
	catch(Throwable e)
	{
	  fo.close();
	  op.succ=7;
	  op.CommMessage=ResourceMessage.getResourceMessage(8);
	  return op;
	}
	}
	catch(IOException ppe)
	  {
	    op.succ=7;
	    op.CommMessage=ResourceMessage.getResourceMessage(8);
	    return op;
	  }
	  /*modify rules.properties*/
	  if(changeitby)
	  {
	    // value.sm is replaced by the trimmed, sorted pairs actually stored.
	    try{value.sm=SaveServletMap(value.sm);
	    }catch(IOException zz)
		 {
		   op.succ=6;
		   op.CommMessage=zz.getMessage();
		   return op;
	    }
	  }
	 	  try
		  {
		   SaveApplicationSecurityPropertiesByName(realfilename,value);
		  }catch(IOException e)
		   {
			op.succ=6;
			op.CommMessage=e.getMessage();
			return op;
		   }
	 // The passed object itself becomes the cached root, so later reads return copies of it
	 // without applying defaults again.
	 storeApplicationRootInfo=value;
	 if(change_time)op.succ=1;
	 else op.succ=0;
	 return op;
	}
	
	/**
	 *@parm value
	 *RootApplication_Info
	 *@return succ
	 *0 good, with changepropertyindex and changepropertyappname
	 *filled when root properties changed
	 *otherwise the failure code of saving the root properties
	 */
	final public static synchronized OperationResult ServerManagerSaveRootProperties(RootApplication_Info value)
	{
		// Results other than 1 are returned as they are. With changed properties, each index is
		// paired with the names listed in that property's change file, that is the applications
		// holding their own value, or null when none do. succ then stays 1 unless an index has no
		// file, which gives 3.
		OperationResult op=SaveApplicationRootProperties(value);
		if(op.succ!=1)return op;
		else
		{
			HalcVector dfg=op.rootpropertieschangeindex;
			if(dfg==null){op.succ=0;return op;}
			int leng=dfg.size();
			if(leng==0){op.succ=0;return op;}
			if(ApplicationComm_Path==null)
		 	ApplicationComm_Path=installedPath+File.separatorChar +PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar;
	    	op.changepropertyindex=new int[leng];
	    	op.changepropertyappname=new String[leng][];
			for(int i=0;i<leng;i++)
			{
				int y=((Integer)dfg.elementAt(i)).intValue();
				String oo=null;
				if(y==1)
			 	  oo=ApplicationComm_Path+"session.cha";
				else if(y==2)
			    	 oo=ApplicationComm_Path+"sessiontimeout.cha";
				else if(y==3)
			   		 oo=ApplicationComm_Path+"maxsession.cha";
				else if(y==4)
			    	 oo=ApplicationComm_Path+"buffer.cha";
				else if(y==5)
			    	 oo=ApplicationComm_Path+"parent.cha";			
				else if(y==6)
			    	 oo=ApplicationComm_Path+"language.cha";
				else if(y==7)
			   		 oo=ApplicationComm_Path+"languagetimeout.cha";
				else if(y==8)
			    	 oo=ApplicationComm_Path+"poolsize.cha";
				else if(y==9)
			   		 oo=ApplicationComm_Path+"debug.cha";
				else if(y==10)
			    	 oo=ApplicationComm_Path+"logfile.cha";	
				else if(y==11)
			   		 oo=ApplicationComm_Path+"mapfile.cha";
		        else if(y==21)
					 oo=ApplicationComm_Path+"compilermode.cha";
				else if(y==22)
					 oo=ApplicationComm_Path+"compilerupdate.cha";
				else if(y==23)
					 oo=ApplicationComm_Path+"compilerdir.cha";
				else if(y==24)
					 oo=ApplicationComm_Path+"compilerpath.cha";
				else if(y==12)
					 oo=ApplicationComm_Path+"unrestricted.cha";
				else if(y==13)
					 oo=ApplicationComm_Path+"execution.cha";
				else if(y==14)
					 oo=ApplicationComm_Path+"linkaccess.cha";
				else if(y==15)
					 oo=ApplicationComm_Path+"systempropertywrite.cha";
				else if(y==16)
					 oo=ApplicationComm_Path+"systempropertyread.cha";
				else if(y==17)
					 oo=ApplicationComm_Path+"filewrite.cha";
				else if(y==18)
					 oo=ApplicationComm_Path+"fileread.cha";
				else if(y==19)
					 oo=ApplicationComm_Path+"networkaccess.cha";
				else if(y==20)
					 oo=ApplicationComm_Path+"javaclassaccess.cha";
				if(oo==null){op.succ=3;return op;}
		    	op.changepropertyindex[i]=y;
		    	Change_Info hh=GetChangeInfoByFileName(oo);
		    	if(hh==null)
		    	op.changepropertyappname[i]=null;
		    	else op.changepropertyappname[i]=hh.AppName;
			}
		}
		op.rootpropertieschangeindex=null;
		return op;	
	}
   
	/**
	 * Cached registry array; callers all receive this same array object.
	 */
	private static ApplicationMust_Info[] storeApplicationMustInfo=null;
    /**
     * True when the registry must be read again; it starts true and is set again by ClearAllValue
     * and by read failures.
     */
    private static boolean needAgainTest=true;
  
	public final static synchronized ApplicationMust_Info[] getApplicationMust_Info()
	{
		// The flag is cleared before reading, and only the failure paths set it again.
		if(!needAgainTest)return storeApplicationMustInfo;
		needAgainTest=false;
		if(Os==-1)getOsInformation();
		if(AppMust_FileName==null)
  		 AppMust_FileName=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar+"appmust.pro";
		File aka=new File(AppMust_FileName);
  		FileInputStream fi=null;try{fi=new FileInputStream(aka);}
 		catch(Throwable e){needAgainTest=aka.exists();storeApplicationMustInfo=null;return null;}
   		try{
		ObjectInputStream t=new ObjectInputStream(fi);
		long forobject=t.readLong();
		// A zero marker is an empty registry, cached as null with no reread.
		if(forobject==0)
		{
        	t.close();
        	fi.close();
        	storeApplicationMustInfo=null;
        	return null;
		}
		Object object=t.readObject();
     		if(object instanceof ApplicationMust_Info[])
     		{
      		ApplicationMust_Info[] uud=(ApplicationMust_Info[])object;
      		t.close();
      		fi.close();
      	        storeApplicationMustInfo=uud;
      		return uud;
     		}
     		else
     		{
      		t.close();
      		fi.close();
      		needAgainTest=true;
      		storeApplicationMustInfo=null;
      		return null;
     		}
    		}catch(Throwable e)
     		{
     		try{fi.close();}catch(IOException empty){}
     		needAgainTest=true;
     		storeApplicationMustInfo=null;
     		return null;
    		}
   	}
  	private static final synchronized void SaveApplicationMust_Info(ApplicationMust_Info[] mm)throws IOException
  	{
   		// A null or empty array is written as the zero marker alone, and the cache becomes null.
   		if(Os==-1)getOsInformation();
   		if(AppMust_FileName==null)
  		 AppMust_FileName=installedPath+File.separatorChar+PublicStaticVariable.ApplicationRootPath+File.separatorChar+"comm"+File.separatorChar+"appmust.pro";
  		int leng=0;
  		if(mm!=null)leng=mm.length;
  		long filemark=0;
 		if(leng==0)filemark=0;
 		else filemark=1;
 		if(filemark==0)mm=null;
  		File aka=new File(AppMust_FileName);
  		FileOutputStream fo=CommonMethodClass.getFileOutputStreamAndCanWrite(aka);
  		try{
  			ObjectOutputStream uis=new ObjectOutputStream(fo);
  			uis.writeLong(filemark);
  			if(filemark==1)uis.writeObject(mm);
  			uis.flush();
  			uis.close();
  			fo.close();
  		}
  		catch(Throwable e)
  		{
  			try{fo.close();}catch(IOException empty){}
  			throw new IOException(ResourceMessage.getResourceMessage(8));
  		}
   	// The cache is replaced only after a successful write, so a failed save keeps the previous
   	// registry in memory.
   	needAgainTest=false;
   		storeApplicationMustInfo=mm;
  	}
  	/*based on ApplicationMust_Info[] file*/
  	private static final synchronized ApplicationMust_Info getApplicationMust_InfoByName(String name)
  	{
		// name must be non-null, since its equals methods are called; entries compare
		// case-insensitively on Windows.
		ApplicationMust_Info[] iu=getApplicationMust_Info();
		ApplicationMust_Info j_jk=null;
		if(iu==null)return null;
		int hk=iu.length;
		if(hk==0)return null;
		for(int k=0;k<hk;k++)
		{
			j_jk=iu[k];
			if(Os==0)
			{if(name.equalsIgnoreCase(j_jk.name))return j_jk;}
			else
			{if(name.equals(j_jk.name))return j_jk;}
		}
		return null;
  	}
	
	
  	/*****************comm file information************************/
    private static String AppMust_FileName=null;
    /**
     * These paths are built on first use from installedPath, and each user builds any it needs
     * inline, so getOsInformation must have run first to set installedPath.
     */
    private static String ApplicationProperties_FileName=null;
   	private static String ApplicationContent_Path=null;
  	private static String ApplicationComm_Path=null;
  	private static String MapRuleFileName=null;
  	private static String SecurityFileName=null;
  	private final static synchronized void CommFileExistAndCanWrite()throws IOException
  	{
   		// Throws on the first of 28 files that fails the check: root.pro, appmust.pro, the 24
   		// change files, the rules file and the root security file. As a side effect it initializes
   		// ApplicationComm_Path, MapRuleFileName and SecurityFileName, which later steps in its
   		// callers rely on.
   		if(Os==-1)getOsInformation();
   		char OO=File.separatorChar;
   		if(ApplicationComm_Path==null)
   		 ApplicationComm_Path=installedPath+OO+PublicStaticVariable.ApplicationRootPath+OO+"comm"+OO;
   		if(MapRuleFileName==null)
   		 MapRuleFileName=installedPath+OO+"properties"+OO+"rules.properties";
   		if(SecurityFileName==null)
   		{
   			// Working out the security file can load the root settings and cache them.
   			SecurityFileName=getSecurityStoreFileName(true,"",ServerManagerGetApplication_Info());
   		}
   		String []comm=new String[28];
   		comm[0]=ApplicationComm_Path+"root.pro";
   		comm[1]=ApplicationComm_Path+"appmust.pro";
   		comm[2]=ApplicationComm_Path+"session.cha";
		comm[3]=ApplicationComm_Path+"sessiontimeout.cha";
		comm[4]=ApplicationComm_Path+"maxsession.cha";
		comm[5]=ApplicationComm_Path+"buffer.cha";
		comm[6]=ApplicationComm_Path+"parent.cha";			
		comm[7]=ApplicationComm_Path+"language.cha";
		comm[8]=ApplicationComm_Path+"languagetimeout.cha";
		comm[9]=ApplicationComm_Path+"poolsize.cha";
		comm[10]=ApplicationComm_Path+"debug.cha";
		comm[11]=ApplicationComm_Path+"logfile.cha";
		comm[12]=ApplicationComm_Path+"mapfile.cha";
		comm[13]=ApplicationComm_Path+"unrestricted.cha";
		comm[14]=ApplicationComm_Path+"execution.cha";
		comm[15]=ApplicationComm_Path+"linkaccess.cha";
		comm[16]=ApplicationComm_Path+"systempropertywrite.cha";
		comm[17]=ApplicationComm_Path+"systempropertyread.cha";
		comm[18]=ApplicationComm_Path+"filewrite.cha";
		comm[19]=ApplicationComm_Path+"fileread.cha";
		comm[20]=ApplicationComm_Path+"networkaccess.cha";
		comm[21]=ApplicationComm_Path+"javaclassaccess.cha"; 
   		comm[22]=ApplicationComm_Path+"compilermode.cha";
   		comm[23]=ApplicationComm_Path+"compilerupdate.cha";
   		comm[24]=ApplicationComm_Path+"compilerdir.cha";
   		comm[25]=ApplicationComm_Path+"compilerpath.cha";
   		comm[26]=MapRuleFileName;
   		comm[27]=SecurityFileName;
   		int leng=comm.length;
   		File aka=null;
   		for(int i=0;i<leng;i++)
   		{
			aka=new File(comm[i]);
			CommonMethodClass.FileExistAndCanWrite(aka);
	}
	}
	
	
	/**
	 *@parm FilePath may be relative path or absolute path
	 *@return absolutepath so easy you can use it as you like
	 */
	private final static synchronized String FileMustExistsAndCanWrite(String FilePath)throws IOException
	{
   		// Null or blank paths throw; a relative path is resolved against the home path, and the
   		// absolute form is returned once the check passes.
   		if(FilePath==null)
   		throw new IOException(ResourceMessage.getResourceMessage(64));
   		FilePath=FilePath.trim();
   		if(FilePath.equals(""))
		throw new IOException(ResourceMessage.getResourceMessage(64));
		File file=new File(FilePath);
 		if(!file.isAbsolute())
   		file=new File(ResourceMessage.getHomePath(),FilePath);
   		FilePath=file.getAbsolutePath();
   		file=new File(FilePath);
   		CommonMethodClass.FileExistAndCanWrite(file);
   		return FilePath;
  	}
  	/**
  	 *Checks whether porderarray is a leading part of childrenarray
  	 *<p>a null array or a null element gives false
  	 *<P>e.g1<Br>
  	 *porderarray   //D:/ProgramFiles/web/servlets/
  	 *childrenarray //D:/ProgramFiles/web/servlets/facterver.class
  	 *@return true
  	 *<P>e.g2<br>
  	 *porderarray   //D:/ProgramFiles/web/servlets/ifserver.java
  	 *childrenarray //D:/ProgramFiles/web/servlets/
  	 *@return false
  	 *<P>e.g3<br>
  	 *porderarray   //D:/ProgramFiles/web/servlets/ifFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF
  	 *childrenarray //D:/ProgramFiles/web/servlets/ifServer.java
  	 *@return false
  	 */
   	public final static synchronized boolean ComSubDirOrFile(String[] porderarray,String[] childrenarray)
   	{
    // An empty porderarray is a leading part of any non-null childrenarray, and equal arrays give
    // true. Comparison ignores case on Windows.
    if(porderarray==null||childrenarray==null)return false;
    int leng=porderarray.length;
    if(leng>childrenarray.length)return false;//wrong the two array
    if(Os==0)
    {
      for(int i=0;i<leng;i++)
     {
      String asug=porderarray[i];
      String cac=childrenarray[i];
      if(asug==null||cac==null)return false;
      if(!asug.equalsIgnoreCase(cac))return false;
     }
    }
    else
    {
      for(int i=0;i<leng;i++)
      {
       String asug=porderarray[i];
       String cac=childrenarray[i];
       if(asug==null||cac==null)return false;
       if(!asug.equals(cac))return false;
      }
    }
    return true;
  }
	
	/**
	 * Install directory used to resolve relative paths and build every comm and content path; set
	 * by getOsInformation.
	 */
	public static String installedPath=null;
  	/**
  	 * -1 until getOsInformation runs, then 0 on Windows and 1 elsewhere.
  	 */
  	public static int Os=-1;
  	/**
  	 * On Windows, the drive letter of installedPath, used for paths without their own drive.
  	 */
  	public static char Drive_Name;
  	/**
  	 *@param SubDirAndFileName file name may be relative filename or
  	 *absolute filename.
  	 *@returns  return full file name parse array,from root dir to bottom dir
  	 *e.g String[] p=null;<br>
     *porder=D:/ProgramFiles/web/servlets/ifServer/w.java <BR> <br>
     *p=ParseFileName(porder); <br>
     *<br>p return value is together follows<br>
     *<br>p[0]=D i.e String AA=p[0];
     *<br>p[1]=ProgramFiles i.e String BB=p[1];
     *<br>p[2]=web i.e String CC=p[2];
     *<br>p[3]=servlets i.e String DD=p[3];
     *<br>p[4]=ifServer i.e String EE=p[4];
     *<br>p[5]=w.java i.e String FF=p[5];
     *<br>p.length=6
  	 */
	public static final synchronized String[] ParseFileName(String SubDirAndFileName)
    {if(Os==-1)getOsInformation();
   // Null or empty input gives an empty array.
   if(SubDirAndFileName==null)return new String[0];
   if(SubDirAndFileName.equals(""))return new String[0];   
   char cast_arg=File.separatorChar;
  // Both slash kinds are turned into the platform separator before File sees the path.
  SubDirAndFileName=SubDirAndFileName.replace('/',cast_arg).replace('\\',cast_arg);
    	File file=new File(SubDirAndFileName);//we will change SubDirAndFileName
    	if(!file.isAbsolute())
    	   file=new File(installedPath,SubDirAndFileName);
    	SubDirAndFileName=file.getPath();  //we have renew SubDirAndFileName      	
    	if(SubDirAndFileName==null)return new String[0];
    	if(SubDirAndFileName.equals(""))return new String[0];//in fact,this is impossible
    	boolean byc=false;
    	if(Os==0)
    	{
      		// byc is set when the path starts with a letter, a colon and the separator, as in
      		// "D:\web".
      		if(SubDirAndFileName.length()>=3)
      		{
       		char king=SubDirAndFileName.charAt(0);
       		char king2=SubDirAndFileName.charAt(1);
       		char king3=SubDirAndFileName.charAt(2);
       		if(((king>='a'&&king<='z')||(king>='A'&&king<='Z')))
       		if(king2==':'&&king3==cast_arg)
       		byc=true;
      		}
    	}
    if(Os==0)
    {
     // A path without its own drive takes Drive_Name. For example, with installedPath "C:\iasp",
     // "web/a.asp" resolves to "C:\iasp\web\a.asp" and parses to [C, iasp, web, a.asp].
     char bdk=Drive_Name;
     if(byc)
     {
      int leng=SubDirAndFileName.length();
      bdk=SubDirAndFileName.charAt(0);
      SubDirAndFileName=SubDirAndFileName.substring(2,leng);
     }
     char bdk_p[]=new char[1];bdk_p[0]=cast_arg;
     String py=new String(bdk_p);
     StringTokenizer st=new StringTokenizer(SubDirAndFileName,py,false);
     HalcVector uu=new HalcVector(20);
     while(st.hasMoreTokens())
      {
       String p_k=st.nextToken();
       if(p_k==null)continue;
       if(p_k.equals(""))continue;
       uu.addElement(p_k);
      }
      int ll=uu.size();
      // Slot 0 holds the drive letter, so a Windows path always yields at least one component.
      ll++;//with root dir
      String uiys[]=new String[ll];
      bdk_p[0]=bdk;
      uiys[0]=new String(bdk_p);
      for(int i=1;i<ll;i++)
      uiys[i]=(String)uu.elementAt(i-1);
      return uiys;
     }
     else
     {
       char bdk_p[]=new char[1];
       bdk_p[0]=cast_arg;
       String py=new String(bdk_p);
       StringTokenizer st=new StringTokenizer(SubDirAndFileName,py,false);
       HalcVector uu=new HalcVector(20);
       while(st.hasMoreTokens())
       {
         String p_k=st.nextToken();
         if(p_k==null)continue;
         if(p_k.equals(""))continue;
         uu.addElement(p_k);
       }
       int ll=uu.size();
       // The root directory on other systems yields an empty array.
       if(ll==0)return new String[0];
       String uiys[]=new String[ll];
       for(int i=0;i<ll;i++)
       uiys[i]=(String)uu.elementAt(i);
       return uiys;     
     }
	}
	private final static synchronized String ParseArrayToRealPath(String[] subpath)
    {
    // Reverses ParseFileName. On Windows [D] gives "D:\" and [D, web, a] gives "D:\web\a", while
    // an empty array or a first element longer than one character gives "". Elsewhere [] gives "/"
    // and [srv, web] gives "/srv/web".
    if(Os==-1)getOsInformation();
    if(subpath==null)return "";
    int qq=subpath.length;//root node
   	char ahg=File.separatorChar;
   	if(qq==0)
    {
     if(Os==0)
     return "";
     else
     {
      char ppd[]=new char[1];
      ppd[0]=ahg;
      return new String(ppd);//root dir
     }
    }
    if(Os==0)
    {
      String iuu=subpath[0];
      if(iuu==null)return "";
      if(iuu.length()!=1)return "";
      StringBuffer faz=new StringBuffer(qq*15);
      faz.append(iuu);
      faz.append(":");
      faz.append(ahg);
      if(qq==1)
      return faz.toString();
      // Null and empty middle components are skipped; the last one is appended as it is.
      for(int i=1;i<qq-1;i++)
      {
       iuu=subpath[i];
       if(iuu==null)continue;
       if(iuu.equals(""))continue;
       faz.append(iuu);
       faz.append(ahg);
      }
      faz.append(subpath[qq-1]);
      return faz.toString();
    }
    else
    {
      StringBuffer faz=new StringBuffer(qq*15);
      faz.append(ahg);
      if(qq==0)
      return faz.toString();
      for(int i=0;i<qq-1;i++)
      {
       String iuu=subpath[i];
       if(iuu==null)continue;
       if(iuu.equals(""))continue;
       faz.append(iuu);
       faz.append(ahg);
      }     
      faz.append(subpath[qq-1]);    
      return faz.toString();
    }
   	}
  	private final static synchronized void getOsInformation()
  	{
   	 // Os is decided once from the os.name prefix "Win", ignoring case.
   	 if(Os==-1)
   	 {
        String op=System.getProperty("os.name");
        if(op.length()>=3&&op.substring(0,3).equalsIgnoreCase("Win"))
        Os=0;
        else Os=1;
   	 }
   	  // installedPath comes from ResourceMessage.getHomePath once, and on Windows its first
   	  // character becomes Drive_Name.
   	  if(installedPath==null)
   	   {
    		installedPath=ResourceMessage.getHomePath();	
    		if(Os==0)
    		Drive_Name=installedPath.charAt(0);
   	   }
    	}
	/*
	 *reads the security settings stored in filename into appinfo;
	 *keys that are missing take their default values
     */
    private final static synchronized void getSecurityPropertiesFromDisk(String filename,Application_Info appinfo)
    {
     // A missing or unreadable file is read as empty, so every key takes its default:
     // UnrestrictedAccess true, the other flags false, AllowAccess true for the root.
     if(filename==null)return;
     if(appinfo==null)return;
     filename=filename.trim();
     Properties hjw=null;
     try{hjw=CommonMethodClass.LoadProperties(filename);}
     catch(IOException  sq){hjw=null;}
     if(hjw==null)hjw=new Properties();
     appinfo.sec_un=CommonMethodClass.getNeedBooleanValue(hjw,"UnrestrictedAccess",true);
     appinfo.sec_exe=CommonMethodClass.getNeedBooleanValue(hjw,"Execution",false);
     appinfo.sec_link=CommonMethodClass.getNeedBooleanValue(hjw,"DatabaseAccess",false);
     appinfo.sec_fw=CommonMethodClass.getNeedBooleanValue(hjw,"FileWrite",false);
     appinfo.sec_fr=CommonMethodClass.getNeedBooleanValue(hjw,"FileRead",false);
     appinfo.sec_net=CommonMethodClass.getNeedBooleanValue(hjw,"NetworkAccess",false);
     appinfo.sec_java=CommonMethodClass.getNeedBooleanValue(hjw,"JavaClassAccess",false);
     // Missing directory lists default to the application's own realpath, and a null realpath
     // becomes "", so both fields end up non-null.
     appinfo.sec_fw_dir=hjw.getProperty("FileWriteDirectories");
     if(appinfo.sec_fw_dir==null)
     appinfo.sec_fw_dir=appinfo.realpath;
     else appinfo.sec_fw_dir=appinfo.sec_fw_dir.trim();
     if(appinfo.sec_fw_dir==null)
     appinfo.sec_fw_dir="";
     appinfo.sec_fr_dir=hjw.getProperty("FileReadDirectories");
     if(appinfo.sec_fr_dir==null)
     appinfo.sec_fr_dir=appinfo.realpath;
     else appinfo.sec_fr_dir=appinfo.sec_fr_dir.trim();
     if(appinfo.sec_fr_dir==null)
     appinfo.sec_fr_dir="";
     if(appinfo instanceof RootApplication_Info)
     {
     	((RootApplication_Info)appinfo).root_exec=CommonMethodClass.getNeedBooleanValue(hjw,"AllowAccess",true);
     }
    }
   //load the existing Properties of filename, update the security values and save it back
   private final static synchronized void SaveApplicationSecurityPropertiesByName(String filename,Application_Info appinfo)throws IOException
   {
    	// The existing file is loaded first so keys not written here survive the save.
    	if(filename==null)return;
    	if(appinfo==null)return;
    	filename=filename.trim();
    	Properties hjw=null;
    	try{hjw=CommonMethodClass.LoadProperties(filename);}
    	catch(IOException sq){hjw=null;}
    	if(hjw==null)
     	hjw=new Properties();
    //adjust the property value
    	hjw.put("UnrestrictedAccess",String.valueOf(appinfo.sec_un));
    	hjw.put("Execution",String.valueOf(appinfo.sec_exe));
    	hjw.put("DatabaseAccess",String.valueOf(appinfo.sec_link));
    	hjw.put("FileWrite",String.valueOf(appinfo.sec_fw));
    	hjw.put("FileRead",String.valueOf(appinfo.sec_fr));
    	hjw.put("NetworkAccess",String.valueOf(appinfo.sec_net));
    	hjw.put("JavaClassAccess",String.valueOf(appinfo.sec_java));
    	// Both directory fields must be non-null here, since Properties, a Hashtable, rejects null
    	// values; getSecurityPropertiesFromDisk never leaves them null.
    	hjw.put("FileWriteDirectories",appinfo.sec_fw_dir);
    	hjw.put("FileReadDirectories",appinfo.sec_fr_dir);
    	if(appinfo instanceof RootApplication_Info)
    	{
    		hjw.put("AllowAccess",String.valueOf(((RootApplication_Info)appinfo).root_exec));
    	}
    //end adjust the property value
    	CommonMethodClass.SaveProperties(filename,hjw);
	 }
	//get Initial security store filename
	private final static synchronized String getInitSecurityStoreFileName(String name)
	{
    // Default security file for a name, content/<name>.properties; used to remove a stale one when
    // an application is added.
    char ud=File.separatorChar;
    if(ApplicationContent_Path==null)
  		ApplicationContent_Path=installedPath+ud+PublicStaticVariable.ApplicationRootPath+ud+"content"+ud;
  	return ApplicationContent_Path+name+".properties";
	
	}
	//get the properties file name to store application security
	private final static synchronized String getSecurityStoreFileName(boolean root,String name,Application_Info appinfo)
	{
	    // For the root the file is sec_filename or installedPath/properties/security.properties.
	    // For an application it is sec_filename or content/<name>.properties. Relative names
	    // resolve against the home path, so "conf/x.properties" becomes <home>/conf/x.properties.
	    char ud=File.separatorChar;
	    if(Os==-1)getOsInformation();
	    String temp;
	    if(root)
	    {
			String uio=appinfo.sec_filename;
			if(uio==null)
			{
				uio=installedPath+ud+"properties"+ud+"security.properties";
			}
			else
			{
				uio=uio.trim();
				if(uio.equals(""))
				{
					uio=installedPath+ud+"properties"+ud+"security.properties";
				}
			}
			temp=uio;
		}
		else
		{
			
			String uio=appinfo.sec_filename;
			boolean isnul=false;
			if(uio==null)isnul=true;
			else
			{
				uio=uio.trim();
				if(uio.equals(""))isnul=true;
			}
			if(isnul)
			{	
				if(ApplicationContent_Path==null)
					ApplicationContent_Path=installedPath+ud+PublicStaticVariable.ApplicationRootPath+ud+"content"+ud;
				temp=ApplicationContent_Path+name+".properties";
			}
			else temp=uio;
		}
		File aa=new File(temp);
    	if(!aa.isAbsolute())
    	{
    	 aa=new File(ResourceMessage.getHomePath(),temp);
    	}
     	return aa.getAbsolutePath();
	}
	private final static synchronized String GetPreCompilerPath()
	{
    	// Default compiler directory: the servlets directory under the home path.
    	String k=ResourceMessage.getHomePath()+File.separator+"servlets";
    	return k;
	}
	/**
	*clears the cached root information, application list and memory cache
	*/
	public static final synchronized void ClearAllValue()
	{
	 // Only the three caches are reset; the built paths, Os and SecurityFileName keep their
	 // values.
	 storeApplicationRootInfo=null;
	 needAgainTest=true;
	 memoryinformation=null;
	}
	final public static synchronized ApplicationContent ApplicationContentToApplication_Info(Application_Info ad)
	{
	// Converts merged settings into runtime form. A null name or path falls back to "iASP" or the
	// home path, and the numeric switches become booleans where 0 means false.
	ApplicationContent sadv=new ApplicationContent();
	sadv.ApplicationName=ad.an;
	sadv.RealPath=ad.realpath;
	if(sadv.ApplicationName==null)
	sadv.ApplicationName="iASP";
	if(sadv.RealPath==null)
	   sadv.RealPath=ResourceMessage.getHomePath();
	if(ad.es==0)
	sadv.SessionState=false;
	else sadv.SessionState=true;
	// st is multiplied by 60*1000 to give milliseconds, matching the minute unit of the root
	// default; 20 becomes 1200000.
	sadv.SessionTimeOut=ad.st*60*1000;
	sadv.MaxSession=ad.ms;
	if(ad.eb==0)
	sadv.EnabledBuffer=false;
	else sadv.EnabledBuffer=true;
	if(ad.ep==0)
	sadv.EnabledParent=false;
	else sadv.EnabledParent=true;
	// la 0 and 1 map to the two named languages, and any other value gives "Unknown".
	if(ad.la==0)
	sadv.DefaultLanguage="VBScript";
	else if(ad.la==1)
	sadv.DefaultLanguage="JScript";
	else sadv.DefaultLanguage="Unknown";
	sadv.ScriptTimeOut=ad.lat;
	sadv.PoolSize=ad.po;
	if(ad.de==0)
	sadv.EnabledDebug=false;
	else sadv.EnabledDebug=true;
	if(ad.lo==0)
	sadv.LogInFile=false;
	else sadv.LogInFile=true;
	sadv.Map=ad.map;
	sadv.CompilerMode=ad.enginemode;
	sadv.CompilerUpdateMode=ad.engineupdate;
	sadv.CompilerDirection=ad.enginedir;
	sadv.CompilerPath=ad.enginepath;
	// In compiler mode 1, backslashes in the path become forward slashes, so "\abc\def" becomes
	// "/abc/def".
	if(sadv.CompilerMode==1&&sadv.CompilerPath!=null)//if compilerpath=\abc\def==> /abc/def
	sadv.CompilerPath=sadv.CompilerPath.replace('\\','/');
	boolean ghff=true;
	// Only a RootApplication_Info can block execution: when its root_exec is false a
	// SecurityException is thrown, and other types always get a permission manager.
	if(ad instanceof RootApplication_Info)
	ghff=((RootApplication_Info)ad).root_exec;
	if(!ghff)
	{
		throw new SecurityException(ResourceMessage.getResourceMessage(66));
	}
	sadv.securitymanager=new IaspPermissionManager(ad.sec_fw_dir,
	ad.sec_fr_dir,
	ad.sec_un,
	ad.sec_exe,
	ad.sec_link,
	ad.sec_fw,
	ad.sec_fr,
	ad.sec_net,
	ad.sec_java);
	return sadv;
	}
	
}
