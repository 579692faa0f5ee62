package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

import script.dT.basicData;

import util.hcstr.hcstring;

//
// Class used for handling folder creation/copy/delete etc
//
// This is a wrapper class for the File class.
//

public class JFolder implements halcwrap, basicData, SecureAddon {

	//
	// Property names
	//
	static String[] Props = {
		"Attributes",
		"DateCreated",
		"DateLastAccessed",
		"DateLastModified",
		"Delete",
		"Drive",
		"Files",
		"IsRootFolder",
		"Name",
		"ParentFolder",
		"Path",
		"ShortName",
		"ShortPath",
		"Size",
		"SubFolders",
		"Type"
	};

	//
	// Method names
	//
	static String[] Methods = {
		"Copy",
		"CreateTextFile",
		"Delete",
		"Move"
	};

	//
	// Properties
	//
	private int Attributes;
	private GregorianCalendar DateCreated;
	private GregorianCalendar DateLastAccessed;
	private GregorianCalendar DateLastModified;
	private String Drive		= "";
	private JFiles Files;
	private boolean IsRootFolder;
	private String Name			= "";
	private String ParentFolder	= "";
	private String Path			= "";
	private String ShortName	= "";
	private String ShortPath	= "";
	private long Size;
	private JFolders SubFolders;

	//
	// The File object associated with this instance
	//
	private File m_Folder;

	//
	//! File attribute bits like those defined in VB.
	//
public static final int Normal		= 0x00; // Normal
public static final int ReadOnly	= 0x01; // Read-only
public static final int Hidden		= 0x02; // Hidden
public static final int Sys			= 0x04; // System
public static final int Volume		= 0x08; // Volume label
public static final int Directory	= 0x10; // Directory or folder
public static final int Archive		= 0x20; // File has changed since last backup
public static final int Alias		= 0x40; // Link or shortcut
public static final int Compressed	= 0x80; // Compressed file

	public PermissionManager m_mgr = null;
	public void setPermissionManager(PermissionManager mgr){
		m_mgr = mgr;
	}

	/**
	 *  Constructor
	 *
	 *  @param folderName The name of the folder
	 */
	public JFolder(String folderName) {
		super();

		String name = folderName.trim();

		SubFolders	= new JFolders();
		Files		= new JFiles();
		m_Folder	= new File(name);

		boolean bGetCanonical = true;

		if(JFileSystemObject.IsWinSys)
		{
			// Take care of VB's special syntax "c:"
			Path = m_Folder.getPath();
			if(Path.length() == 2 && Path.charAt(1) == ':')
			{
				Path = Path.concat("\\");	// append "\"
				m_Folder = new File(Path);
				bGetCanonical = false;
			}
			else if(Path.length() == 3 && Path.charAt(1) == ':' && Path.charAt(2) == '\\')
			{
				bGetCanonical = false;
			}
		}

		if(bGetCanonical)
		{
			try
			{
				Path = m_Folder.getCanonicalPath();
			}
			catch(IOException e)
			{
				Path = m_Folder.getAbsolutePath();
			}
		}
	}


	public String getTypeName() {
		return "Folder";
	}

	//
	// Property names
	//
	public String[] getPropNames()
	{
		return Props;
	}

	//
	// Method names
	//
	public String[] getMethodNames()
	{
		return Methods;
	}

	private String getStr(int[] dateFields) {
		final String epochString = "1/1/70 12:00:00 AM";
		final boolean isAM;
		String MonthStr, YearStr, DayStr, MinuteStr, SecondStr, AmPm;
		int Month, Day, Year, Hour,Minute,Second;
		Year			= dateFields[0];
		Month			= dateFields[1];
		Day				= dateFields[2];
		isAM				= (dateFields[3] >= 12 ? false : true);
		Hour				= (dateFields[3] % 12);
		if(Hour==0)Hour=12;
		Minute			= dateFields[4];
		Second			= dateFields[5];

		MonthStr	= Integer.toString(Month);
		DayStr		= Integer.toString(Day);
		YearStr		= Integer.toString(Year);
		MinuteStr	= Integer.toString(Minute);
		SecondStr	= Integer.toString(Second);
		AmPm			= (isAM ? "AM":"PM");
		String finalDate = MonthStr + "/"+DayStr+"/"+YearStr+ " " + Hour + ":"+MinuteStr+":"+SecondStr+" " + AmPm;
		return finalDate;
	}

	/**
	 * size = n.getAttributes();
	 *
	 * @return returns the attributes of the folder
	 */
	public int getAttributes() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		Attributes = NativeGetAttributes(Path);
		return Attributes;
	}

	/**
	 * This method is used to set the folder attributes
	 */
	public void setAttributes(int attb) throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		NativeSetAttributes(Path,attb);
		Attributes = attb;
	}

	/**
	 * size = n.getAttributes();
	 *
	 * This version of getAttributes is used on non-win32 systems
	 * (support both Linux and Solaris).
	 *  @return Returns the attributes of the folder
	 */
	public int getAttributesUnix() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(53,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
       if(JFileSystemObject.isLinux)
		 return LinuxGetAttributes(Path);
	  else if(JFileSystemObject.isSolaris)
		 return SunGetAttributes(Path);
	  else
		 return 0;
	}

	/**
	 * This version of setAttributes is used on non-win32 systems
	 * (implemented for Linux and Solaris).
	 */
	public void setAttributesUnix(int attb) throws halcexcep {
		if(!IsExists())
			throw new halcexcep(53,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if(JFileSystemObject.isLinux)
		  LinuxSetAttributes(Path,attb);
	  else if(JFileSystemObject.isSolaris)
       SunSetAttributes(Path,attb);
	}

	/**
	 * date = n.getDateCreated();
	 *
	 * @return	Returns the date that the folder represented by the object was created.
	 */
	public String getDateCreated() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
	
		int temp[] = NativeGetDateCreated(Path);
		return getStr(temp);
	}

	/**
	 * date = n.getDateCreatedUnix();
	 *
	 * @return	Returns the date that the folder represented by the object was created.
	 */
	public String getDateCreatedUnix() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(53,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
	   if(JFileSystemObject.isLinux)
		 return LinuxGetDateCreated(Path);
	  else if(JFileSystemObject.isSolaris)
       return SunGetDateCreated(Path);
    return "";
	}

	/**
	 * date = n.getDateLastAccessed();
	 *
	 * @return	Returns the date that the folder represented by the object was last accessed.
	 */
	public String getDateLastAccessed() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");	
		int temp[] = NativeGetDateLastAccessed(Path);
		return getStr(temp);
		
	}

	/*
	 *
	 * date = n.getDateLastAccessedUnix();
	 *
	 * @return	Returns the date that the folder represented by the object was last accessed.
	 */
	public String getDateLastAccessedUnix() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(53,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
	  if(JFileSystemObject.isLinux)
	    return LinuxGetDateLastAccessed(Path);
	  else if(JFileSystemObject.isSolaris)
       return SunGetDateLastAccessed(Path);
    return "";
	}

	/**
	 * date = n.getDateLastModified();
	 *
	 * @return	Returns the date that the folder represented by the object was last modified.
	 */
	public long getDateLastModified() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		// Shift the time by the local zone offset
		long tz = 0, l = 0;
		try{
			l = m_Folder.lastModified();
			GregorianCalendar gc = new GregorianCalendar();
			tz = gc.get(java.util.Calendar.ZONE_OFFSET);
			l += tz;
		}catch(Exception e){}
		return l;
	}

	/*
	 *
	 * date = n.getDateLastModifiedUnix();
	 *
	 * @return	Returns the date that the folder represented by the object was last modified.
	 */
	public String getDateLastModifiedUnix() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(53,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
	  if(JFileSystemObject.isLinux)
		 return LinuxGetDateLastModified(Path);
	  else if(JFileSystemObject.isSolaris)
		 return SunGetDateLastModified(Path);
	  else
		 return "";
	}

	/**
	 * name = n.getDrive();
	 *
	 * @return	Returns the drive name that the folder is on.
	 */
	public String getDrive() throws halcexcep {
		Drive = JFileSystemObject.GetDriveName(getPath());
		return Drive;
	}

	/*
	 *
	 * obj = n.getFiles();
	 *
	 * @return	Returns a JFiles object with a list of all files in the folder.
	 *          This is a collection of JFile objects.
	 */
	public JFiles getFiles() throws IOException, halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		   try{
			   if(m_mgr != null)
				   m_mgr.checkRead(Path);
		   }catch(SecurityException e){
			   throw new halcexcep(65526, e.getMessage());
		   }
		Files.RemoveAll();
		String[] list = m_Folder.list();
		File fileObj = null;
		halctype typeName, typeObj;
		int len = list.length;

		for (int i = 0; i < len; i++) {
		    fileObj = new File(getPath(), list[i]);
		    if (fileObj.exists() && fileObj.isFile()) {
		    	typeName	= new halctype();
		    	typeName.type	= 12;
		    	typeName.s   = list[i];

		    	typeObj		= new halctype();
		    	typeObj.type	= 32;
		    	typeObj.obj  = new JFile(getPath() + JFileSystemObject.separator + list[i]);

			    Files.setItem(typeName, typeObj);
			}
		}

		return Files;
	}



	/**
	 * bool = n.getIsRootFolder();
	 *
	 * @return	Returns true if the folder is the root of a drive or filesystem.
	 */
	public boolean getIsRootFolder() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		try{
			if(m_mgr != null)
			m_mgr.checkRead(Path);
		}catch(SecurityException e){
			throw new halcexcep(65526, e.getMessage());
		}

		if(Path.equals("/") ||
			Path.equalsIgnoreCase(getDrive() + "\\"))
		{
			IsRootFolder = true;
		}
		else
			IsRootFolder = false;
		return IsRootFolder;
	}

	/**
	 * name = n.getName();
	 *
	 * @return	Returns the folder name with no path.
	 */
	public String getName() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
				
		//Account for folder names ending with "\"
		if (Path.endsWith(JFileSystemObject.separator)) {
			Name = Path.substring(Path.lastIndexOf(JFileSystemObject.separator,
				Path.length()-2)+1, Path.length()-1);
		} else {
			Name = Path.substring(
				Path.lastIndexOf(JFileSystemObject.separator) + 1);
		}
		return Name;
	}

	/**
	 *  Sets the folder name (other than the path).
	 *
	 *  @param name
	 */
	public void setName(String name) throws halcexcep {
	  if(JFileSystemObject.IsWinSys)
	  {
		if(name.indexOf('/') != -1 &&
			name.indexOf('\\') == -1)
		{
			name = name.replace('/', '\\');
		}
	  }
		String oldPath = getPath();
		String newPath = oldPath.substring(0,
									oldPath.lastIndexOf(JFileSystemObject.separator)+1);
		newPath = newPath + name;

		File newFile = new File(newPath);
		if(!m_Folder.renameTo(newFile))
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		m_Folder = newFile;
		Path = newPath;

		Name = name;
	}

	/**
	 * name = n.getParentFolder();
	 *
	 * @return	Returns the path of the parent folder for the current folder.
	 */
	public String getParentFolder() throws halcexcep {
		String tempPath = getPath();
		// First remove a trailing separator, if there is one
		if (tempPath.endsWith(JFileSystemObject.separator))
			tempPath = tempPath.substring(0, tempPath.length()-1);

		int lastPos=-1;
		// NetWare paths use "/"
		if(System.getProperty("os.name").startsWith("NetWare")){
			lastPos = tempPath.lastIndexOf("/");
		}else
			lastPos = tempPath.lastIndexOf(JFileSystemObject.separator);

		if(lastPos == -1) { // Not found
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}

		ParentFolder = tempPath.substring(0, lastPos);
		// Root of a Windows drive is c:\ instead of c:
		if(JFileSystemObject.IsWinSys && ParentFolder.length() == 2 && ParentFolder.charAt(1) == ':') {
			ParentFolder = ParentFolder + "\\";
		}
		  try{
           if(m_mgr != null)
	        m_mgr.checkRead(ParentFolder);
      }catch(SecurityException e){
	         throw new halcexcep(65526, e.getMessage());
      }
		return ParentFolder;
	}

	/**
	 * name = n.getPath();
	 *
	 * @return	Returns the full path name of the folder, including name and drive letter.
	 */
	public String getPath() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if(JFileSystemObject.IsWinSys && Path.endsWith(":"))
			Path = Path + "\\";
		return Path;
	}

	/**
	 * name = n.getShortName();
	 *
	 * @return	Returns the short DOS version of the name of the folder represented by the object.
	 */
	public String getShortName() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
	   if(!JFileSystemObject.IsWinSys)
	   {
		 return getName();
	   }
	   else
	   {
		   ShortName = NativeGetShortName(this.getPath());
		   int ix = ShortName.lastIndexOf(java.io.File.separator);
		   if(ix != -1)
			ShortName = ShortName.substring(ix+1);
		   return ShortName;
	   }
	}

	/**
	 * name = n.getShortPath();
	 *
	 * @return	Returns the short DOS version of the path of the folder represented by the object.
	 */
	public String getShortPath() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if(!JFileSystemObject.IsWinSys)
		{
			return getPath();
		}
		else
		{
			ShortPath = NativeGetShortPath(this.getPath());
			return ShortPath;
		}
	}

	/**
	 * size = n.getSize();
	 *
	 * This method requires recursively checking all subfolders.
	 * @return	Returns the size of the folder represented by the object, including all files and folder, in bytes.
	 */
	public long getSize() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		Size = 0;
		String[] list = m_Folder.list();
		int len = list.length;
		JFolder jFolder = null;
		File fileObj = null;
		for (int i = 0; i < len; i++) {
		    fileObj = new File(getPath(), list[i]);
		    if(fileObj.isFile())
		    {
		    	Size += fileObj.length();
		    }
		    else
		    {
		    	jFolder = new JFolder(fileObj.getAbsolutePath());
		    	Size += jFolder.getSize();
			}
		}

		return Size;
	}

	/**
	 * obj = n.getSubFolders();
	 *
	 * @return	Returns a list of subfolders in a JFolders object. This is a list of JFolder objects.
	 */
	public JFolders getSubFolders() throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		SubFolders.RemoveAll();
		String[] list = m_Folder.list();
		File fileObj = null;
		halctype typeName, typeObj;
		int len = list.length;

		for (int i = 0; i < len; i++) {
			fileObj = new File(getPath(), list[i]);
			if (!fileObj.exists() || !fileObj.isDirectory()) {
				continue;
		    }
			 try{
             if(m_mgr != null)
	               m_mgr.checkRead(fileObj.getPath());
          }catch(SecurityException e){
	             throw new halcexcep(65526, e.getMessage());
             }

		    typeName	= new halctype();
		    typeObj		= new halctype();

		    typeName.s   	= list[i];
		    typeName.type	= 12;
		    typeObj.type	= 32;
		    typeObj.obj  = new JFolder(getPath() + JFileSystemObject.separator + list[i]);
		    SubFolders.setItem(typeName, typeObj);
		}
		return SubFolders;
	}

	/**
	 *  This method copies the folder to the specified destination.
	 *
	 *  @param destinationPath The folder to copy to
	 */
	public void Copy(String destinationPath) throws halcexcep {
		Copy(destinationPath, true);
	}

	/**
	 *  This method copies the folder to the specified destination.
	 *  <br>If Overwrite is not specified true is used as default.
	 *
	 *  @param destinationPath The folder to copy to
	 *  @param overwrite If false, an existing destination is an error
	 */
	public void Copy(String destinationPath, boolean overwrite)
		throws halcexcep
	{
	  if(JFileSystemObject.IsWinSys)
	  {
		if(destinationPath.indexOf('/') != -1 &&
			destinationPath.indexOf('\\') == -1)
		{
			destinationPath = destinationPath.replace('/', '\\');
		}
	  }
		try{
			if(m_mgr != null)
				m_mgr.checkWrite(destinationPath);
		}catch(SecurityException e){
			throw new halcexcep(65526, e.getMessage());
		}
		try {
			if (!IsExists())
				throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");

			String newDirName = null;
			JFile jFile = null;
			JFolder jFolder = null;

			//Build "new" folder path
			if (destinationPath.endsWith(JFileSystemObject.separator)) {
				newDirName = destinationPath + getName();
			} else {
				newDirName = destinationPath;
			}

			File newFolder = new File(newDirName);
		    if(overwrite == false && newFolder.exists())
		    {
		    	throw new halcexcep(58,"Runtime error",
								"halc.resource.ObjRuntmErrRes");
			}
			if (!newFolder.exists()) {
				if (!newFolder.mkdirs())
					throw new halcexcep(76,"Runtime error",
						"halc.resource.ObjRuntmErrRes");
			}

			String[] list = m_Folder.list();
			int len = list.length;

			File fileObj = null;
			for (int i = 0; i < len; i++) {
				fileObj = new File(getPath(), list[i]);
				if (fileObj.isDirectory()) {
				    jFolder = new JFolder(fileObj.getAbsolutePath());
				    jFolder.Copy(newDirName + JFileSystemObject.separator, true);
				} else {
				    jFile = new JFile(fileObj.getAbsolutePath());
				    jFile.Copy(newDirName + JFileSystemObject.separator, true);
				}
			}
			
			// Attributes are only copied on Windows
			if(!JFileSystemObject.IsWinSys)
				return;	
			// The copied folder has to have
			// the same attributes as the original
			NativeSetAttributes(newDirName, getAttributes());
			
		}
		catch(halcexcep e){
			throw e;
		}
		catch(Throwable e){
		}

	}

	/**
	 * n.Delete();
	 *
	 * Deletes the folder and its contents without clearing
	 * read-only or system attributes first.
	 */
	public void Delete() throws halcexcep {
		Delete(false);
	}

	/**
	 * n.Delete(force);
	 *
	 * Deletes a folder and its contents.
	 *  @param force  If true, read-only and system attributes are cleared before deleting.
	 */
	public void Delete(boolean force) throws halcexcep {
		if(!IsExists())
			throw new halcexcep(76,"Runtime error",
					"halc.resource.ObjRuntmErrRes");
		try{
			if(m_mgr != null)
				m_mgr.checkWrite(Path);
		}catch(SecurityException e){
			throw new halcexcep(65526, e.getMessage());
		}

		if(force && JFileSystemObject.IsWinSys)
		{
			int i = getAttributes();
			// turn off read-only, system
			// keep all others as is
			setAttributes( i & ~(ReadOnly | Sys));
		}

		String[] list = m_Folder.list();
		int len = list.length;
		JFile jFile = null;
		JFolder jFolder = null;
		File fileObj = null;
		for (int i = 0; i < len; i++) {
		    fileObj = new File(getPath(), list[i]);
		    if (fileObj.isDirectory()) {
				jFolder = new JFolder(fileObj.getAbsolutePath());
				jFolder.Delete(force);
			} else {
				jFile = new JFile(fileObj.getAbsolutePath());
				jFile.Delete(force);
			}
		}

		m_Folder.delete();
	}

	/**
	 * This method moves the folder to the specified destination.
	 *  @param destinationPath Destination to move to
	 */
	public void Move(String destinationPath) throws halcexcep {
		String targetPath;
		String srcPath = Path;

	  if(JFileSystemObject.IsWinSys)
	  {
		if(destinationPath.indexOf('/') != -1 &&
			destinationPath.indexOf('\\') == -1)
		{
			destinationPath = destinationPath.replace('/', '\\');
		}
	  }

		if(srcPath.endsWith(JFileSystemObject.separator))
			srcPath = srcPath.substring(0, srcPath.length() - 1);
		String dirName = srcPath.substring(srcPath.lastIndexOf(JFileSystemObject.separator));
	    //Create new folder name
		if(destinationPath.endsWith(JFileSystemObject.separator))
			targetPath = destinationPath + dirName.substring(1);
		else
			targetPath = destinationPath;
		try{
           if(m_mgr != null)
	        m_mgr.checkWrite(destinationPath);
         }catch(SecurityException e){
	         throw new halcexcep(65526, e.getMessage());
         }
		// an existing destination is an error, as for a file: a copy onto the folder itself
		// or into another would be deleted with the source
		Copy(destinationPath, false);
		this.Delete(true);
		if(targetPath.endsWith(JFileSystemObject.separator))
			targetPath = targetPath.substring(0, targetPath.length()-1);

		m_Folder = new File(targetPath);
		Path = targetPath;
	}

	/*
	 *
	 * obj = n.CreateTextFile(filename);
	 *
	 * Creates and opens a text file of the specified name and returns an
	 * object name for the object. Will replace (overwrite) an existing file
	 *
	 *  @param filename  Name of the file
	 *  @return Returns the TextStream object created
	 */
	public JTextStream CreateTextFile(String filename)
	  throws halcexcep
	{
		return CreateTextFile(filename, true);
	}


	/*
	 *
	 * obj = n.CreateTextFile(filename,replace);
	 *
	 * Creates and opens a text file of the specified name and returns an
	 * object name for the object.
	 *
	 * @param filename  Name of the file
	 * @param replace  A boolean flag to indicate whether or not to create a
	 * new file if one by the same name already exists in the folder.
	 * @return Returns the TextStream object created
	 */
	public JTextStream CreateTextFile(String filename, boolean replace)
		throws halcexcep
	{
	  if(JFileSystemObject.IsWinSys)
	  {
		if(filename.indexOf('/') != -1 &&
			filename.indexOf('\\') == -1)
		{
			filename = filename.replace('/', '\\');
		}
	  }

		try{
        if(m_mgr != null)
	      m_mgr.checkWrite(Path);
       }catch(SecurityException e){
	         throw new halcexcep(65526, e.getMessage());
         }

		JFile tFile= new JFile(getPath()+File.separator+filename);
		int mode = 2;
	    if(replace == false && tFile.IsExists())
	    {
	    	throw new halcexcep(58,"Runtime error",
							"halc.resource.ObjRuntmErrRes");
		}
		JTextStream txtStream = tFile.OpenAsTextStream(mode);

		return txtStream;
	}

	/**
	 * obj = n.CreateTextFile(filename,replace,unicode);
	 *
	 * Creates and opens a text file of the specified name and returns an
	 * object name for the object.
	 *
	 * @param filename  Name of the file
	 * @param replace  A boolean flag to indicate whether or not to create a
	 * new file if one by the same name already exists in the folder.
	 * @param unicode  (ignored, available for compatibility with FSO)
	 * @return Returns the TextStream object created
	 */
	public JTextStream CreateTextFile(String filename, boolean replace, boolean unicode)
		throws halcexcep
	{
		return CreateTextFile(filename,replace);
	}

	/**
	 * bool = n.IsExists();
	 *
	 * @return Returns true if the folder given by the path exists.
	 */
	public boolean IsExists() {
		if(Path.indexOf(":w") != -1)
			return false;
		return (m_Folder.exists() && m_Folder.isDirectory());
	}

	/*
	 *
	 * n.Create()
	 *
	 * Creates a Folder with the path name associated with this object
	 */
	public void Create() throws halcexcep {
		if(m_Folder.exists())
			throw new halcexcep(2000,"File already exists");
		m_Folder.mkdirs();
	}

	/*
	 *
	 * deft = defaultProp
	 */
	public halctype getDeftProp() throws halcexcep {
		halctype obj = new halctype();
		obj.type = 12;
		obj.s = Path;
		return obj ;
	}

	/*
	 *
	 * defaultProp = deft
	 */
	public void setDeftProp(halctype obj) throws halcexcep
	{
		throw new halcexcep(65535,"Folder Object","halc.resource.ObjRuntmErrRes");
	}

    public boolean hasDefProp(){
    	return false;
    }

	/*
	 *
	 * obj = n.propertyName;
	 */
	public halctype getProp(String name) throws halcexcep
	{
		halctype h = new halctype();
	    String s = "";
		switch(hcstring.findstring(Props, name))
		{
		case 0:	// Attributes
			if(JFileSystemObject.IsWinSys)
			{
				int att = getAttributes();
				h.type = 4;
				h.d = (double)att;
			}
			else
			{
				h.type = 4;
				h.d = (double)getAttributesUnix();
			}
			break;
		case 1:	// DateCreated
		    if(JFileSystemObject.IsWinSys) {
				double d = 0;
				try {
				// Convert the date serial (days since 1899-12-30) to milliseconds since 1970
				d = dataopt.date2dbl(getDateCreated()) * 86400000 - 2209161600000.0;
				} catch(Exception e2) {}
			    h.type = 9;
			    h.d = d;
			} else  {
			    h.type = 9;
				try{
					h.d = getDateLastModified();
				}catch(Exception e2){
				}
			}
			break;
		case 2:	// DateLastAccessed
		    if(JFileSystemObject.IsWinSys) {
				double d = 0;
				try {
				// Convert the date serial (days since 1899-12-30) to milliseconds since 1970
				d = dataopt.date2dbl(getDateLastAccessed()) * 86400000 - 2209161600000.0;
				} catch(Exception e3) {}
			    h.type = 9;
			    h.d = d;
		    } else {
			    h.type = 9;

				try{
					h.d = getDateLastModified();
				}catch(Exception e2){
				}
			}
			break;
		case 3:	// DateLastModified
		    h.type = 9;
		    h.d = getDateLastModified();
			break;
		case 4: // Delete (method)
			Delete();
			h.type = 1;
			break;
		case 5:	// Drive
		    s = getDrive();
			h.type = 12;
			h.s = s;
			break;
		case 6:	// Files
			try
			{
				JFiles files = null;
				files = getFiles();
			    if(files != null){
			    	h.type = 32;
					h.obj = files;
		    	}
				else
			    	h.type = 1;
			}
			catch(Exception e)
			{
				throw new halcexcep(450,"Runtime error",
										"halc.resource.ObjRuntmErrRes");
			}
			break;
		case 7:	// IsRootFolder
		    boolean b;
			h.type = 2;
		    b = getIsRootFolder();
		    h.d = (b ? -1.0 : 0.0);
			break;
		case 8:	// Name
		    s = getName();
			h.type = 12;
			h.s = s;
			break;
		case 9:	// ParentFolder
		    s = getParentFolder();
			h.type = 12;
			h.s = s;
			break;
		case 10:	// Path
		    s = getPath();
			h.type = 12;
			h.s = s;
			break;
		case 11:	// ShortName
		    s = getShortName();
			h.type = 12;
			h.s = s;
			break;
		case 12:	// ShortPath
		    s = getShortPath();
			h.type = 12;
			h.s = s;
			break;
		case 13:	// Size
		    long l = getSize();
			h.type = 5;
			h.d = l;
			break;
		case 14:	// Sub Folder
		    JFolders folders;
		    folders = getSubFolders();
		    if(folders != null){
		    	h.type = 32;
				h.obj = folders;
	    	}
		    else
		    	h.type = 1;
			break;
		case 15:	// Type
            h.type = 12;
			h.s = "File Folder";
			break;
		default:
            throw new halcexcep(438,
									"Runtime error",
								 "halc.resource.ObjRuntmErrRes");
        }
		return h;
	}

	/*
	 *
	 * n.propertyName = obj;
	 */
	public void setProp(String name, halctype obj)
		throws halcexcep
	{
		switch(hcstring.findstring(Props, name))
		{
		case 0:	// Attributes
			if(JFileSystemObject.IsWinSys)
			{
				int att = pubopt.toInt(obj);
				setAttributes(att);
			}
			else
			{
				setAttributesUnix(pubopt.toInt(obj));
			}
			break;
		case 8:	// Name
		    setName(pubopt.toString(obj));
			break;
		default:
            throw new halcexcep(438,
									"Runtime error",
								 "halc.resource.ObjRuntmErrRes");
        }
	}

	/*
	 *
	 * n.propertyName[subscripts] = obj;
	 */
	public void setProp(String name, halctype[] sub)
		throws halcexcep
	{
	}

	/*
	 *
	 * variant = n.methodName(argument)
	 */
	public halctype invokeM(String name, halctype arg)
	    throws halcexcep
	{
		halctype h = new halctype();
		switch(hcstring.findstring(Methods, name))
		{
		case 0:	// Copy(destination)
		    Copy(pubopt.toString(arg));
			h.type = 1;
			break;
		case 1:	// CreateTextFile(filename)
		    JTextStream tstream;
		    tstream = CreateTextFile(pubopt.toString(arg));
			h.type = 32;
			h.obj  = tstream;
			break;
		case 2:	// Delete(force)
		    if(pubopt.toInt(arg) == 0)
				Delete(false);	// non-force
			else
				Delete(true);   // force delete
			break;
		case 3: // Move(destination)
		    Move(pubopt.toString(arg));
			h.type = 1;
			break;
		default:
            throw new halcexcep(438,
									"Runtime error",
								 "halc.resource.ObjRuntmErrRes");
        }
	    return h;
	}

	/*
	 *
	 * variant = n.methodName(arg1[,arg2])
	 */
	public halctype invokeM(String name, halctype[] arg)
	    throws halcexcep
	{
		halctype h = new halctype();
		JTextStream tstream = null;

		boolean once = false;
		if(name.equalsIgnoreCase(Methods[1]))
		{
			// CreateTextFile(filename, replace[,unicode])
			if(arg.length == 2)
			{
			    if(pubopt.toInt(arg[1]) == 0)
			    	tstream = CreateTextFile(arg[0].s, false);	//do not replace existing
			    else
			    	tstream = CreateTextFile(arg[0].s, true);  // You may replace existing
			    h.type = 32;
				h.obj  = tstream;
				once = true;
			}
			else if(arg.length == 3)
			{
				boolean replace, unicode;
			    if(pubopt.toInt(arg[1]) == 0)
			    	replace = false;
			    else
			    	replace = true;
		    	if(pubopt.toInt(arg[2]) == 0)
		    		unicode = false;
		    	else
		    		unicode = true;
			    tstream = CreateTextFile(arg[0].s, replace, unicode);
			    h.type = 32;
				h.obj  = tstream;
				once = true;
			}
		}
		else if(name.equalsIgnoreCase(Methods[0]) && arg.length == 2)
		{
			// Copy(destination,flag)
			boolean flag = true;
		    if(pubopt.toInt(arg[1]) == 0)
		    	flag = false;

			Copy(pubopt.toString(arg[0]), flag);
			once = true;
			h.type = 1;
		}
	    if(!once){
	    	throw new halcexcep(438,
					"Runtime error",
				 "halc.resource.ObjRuntmErrRes");
	    }
	    return h;
	}

	/**
	 * Not implemented
	 */
	public Object getObject(){return null;}

	// required by the halcwrap class
	int refCount = 0;
	public void addRef(int n)
	{
		refCount += n;
	}
	public boolean hasRef()
	{
		if(refCount==0)return false;
		return true;
	}
	public void destroy(){}

////////////////////////////////////////////////////////////////////////
// Native methods
////////////////////////////////////////////////////////////////////////
	protected native int		NativeGetAttributes(String fullpath);
	protected native void		NativeSetAttributes(String fullpath,
													int attb);
	protected native int[]	NativeGetDateCreated(String fullpath);
	protected native int[]	NativeGetDateLastAccessed(String fullpath);
	protected native int[]	NativeGetDateLastModified(String fullpath);
	protected native String 	NativeGetShortName	(String fullpath);
	protected native String 	NativeGetShortPath	(String fullpath);
	protected native String	LinuxGetDateCreated(String fullpath);
	protected native String	LinuxGetDateLastAccessed(String fullpath);
	protected native String	LinuxGetDateLastModified(String fullpath);
	protected native int		LinuxGetAttributes(String fullpath);
	protected native void		LinuxSetAttributes(String fullpath,
													int attb);
	protected native String	SunGetDateLastModified(String fullpath);
	protected native String	SunGetDateCreated(String fullpath);
	protected native String	SunGetDateLastAccessed(String fullpath);
	protected native int		SunGetAttributes(String fullpath);
	protected native void		SunSetAttributes(String fullpath,
													int attb);
}
