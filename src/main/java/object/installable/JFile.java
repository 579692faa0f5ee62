/*
 * Wraps one file path as a scriptable object. A script host looks up property and method names in
 * Props and Methods, and getProp, setProp and invokeM route each name to typed getters and file
 * operations, packing results into halctype values. Most getters first require the path to name an
 * existing non-directory and throw otherwise. Flags on JFileSystemObject choose between Windows
 * native calls, Linux or Solaris native calls, and plain java.io.File. An optional
 * PermissionManager is checked before copying, deleting and opening streams, and Path, m_File and
 * filename are shared state that setName and Move rewrite.
 */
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
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;

import script.dT.basicData;

import util.hcstr.hcstring;

public class JFile implements halcwrap,basicData,SecureAddon
{
	/**
	 * Positions matter here: getProp and setProp switch on the index hcstring.findstring returns,
	 * so inserting or reordering a name changes which case handles it. "Delete" and
	 * "OpenAsTextStream" also appear in Methods, so reading either one as a property runs the
	 * operation.
	 */
	static String [] Props={"Attributes","DateCreated","DateLastAccessed","DateLastModified","Delete","Drive","Name","OpenAsTextStream","ParentFolder","Path","ShortName","ShortPath","Size","Type"};
	/**
	 * Indexes 0 to 3 are the cases of the single-argument invokeM.
	 */
	static String [] Methods={"Copy","Delete","Move","OpenAsTextStream"};
	/**
	 * Parallel to TypeDesc: getType takes the index found here and reads the description at the
	 * same position, so both arrays must keep the same length and order. For example, "ini" is
	 * index 13, which gives "Initialize File".
	 */
	static String [] TypeExt={"asa","asp","bat","bmp","class","cnf","com","dll","doc","exe","gif","htm","html","ini","java","jpg","txt","zip"};
	static String [] TypeDesc={"Active Server Application","Active Server Page Document","Dos batch file","Windows Bitmap Image","Java Class File","SpeedDial","Execute File","Dynamic Link Library File","Document file","Execute File","GIF image","Hypertext Markup Language document","Hypertext Markup Language document","Initialize File","Java source file","JPEG image","Text Document","Zip compress file"};
	/**
	 * The wrapped file; setName and Move replace it.
	 */
	private File m_File;
	/**
	 * Holds the last value read or written through getAttributes/setAttributes; the getters
	 * recompute on each call rather than reading this or the other cached fields below.
	 */
	private int Attributes; // long
	private GregorianCalendar DateCreated;//Date
	private GregorianCalendar DateLastAccessed;//Date
	private GregorianCalendar DateLastModified;//Date
	private String Drive="";
	private String Name="";
	private String ParentFolder="";
	/**
	 * Canonical path set by the constructor, used for native calls, copying, streams and the
	 * default property; getPath may append a backslash to it in place.
	 */
	private String Path="";
	private String ShortName="";
	private String ShortPath="";
	private long Size;
	private String Type="";
	/**
	 * Attribute bits are distinct powers of two, so they can be combined with OR; the combined
	 * value is passed unchanged to the native setters.
	 */
	public final static int Normal=0;
	public final static int ReadOnly=1;
	public final static int Hidden=2;
	public final static int Sys=4;
	public final static int Volume=8;
	public final static int Directory=16;
	public final static int Archive=32;
	public final static int Alias=64;
	public final static int Compressed=128;
    /**
     * I/O modes for OpenAsTextStream: only ForReading triggers a read check, and every other mode
     * triggers a write check on the containing folder.
     */
    public final static int ForReading=1;
	public final static int ForWriting=2;
	public final static int ForAppending=8;
	/**
	 * Format codes for the three-argument OpenAsTextStream.
	 */
	public final static int TristateUseDefault=-2;
	public final static int TristateTrue=-1;
	public final static int TristateFalse=0;
	/**
	 * The trimmed name as given, or as rebuilt by setName/Move, used for permission checks; it may
	 * be relative, unlike Path.
	 */
	private String filename="";
	/**
	 * While null, no permission checks are made anywhere in this class.
	 */
	public PermissionManager m_mgr=null;
	public void setPermissionManager(PermissionManager mgr){m_mgr=mgr;}
	//================================================================
	public JFile(String filename){
		this.filename=filename.trim();
		m_File=new File(this.filename);
		// getCanonicalPath resolves "." and ".." but can throw IOException; both branches assign,
		// so Path is set either way.
		try{Path=m_File.getCanonicalPath();}
		catch(IOException e){Path = m_File.getAbsolutePath();}
	}
	//----------------------------------------------------------------
	public String getTypeName(){return "File";}
	public String[] getPropNames(){return(Props);}
	public String[] getMethodNames(){return(Methods);}
    //--------------------------------------------------------------------------
	public int getAttributes()throws halcexcep{
		// Like most accessors here, this rejects a missing path or a directory through IsExists
		// before touching the file.
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		Attributes=NativeGetAttributes(Path);
		return Attributes;
	}
	public int getAttributesUnix()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// Linux is tested before Solaris; on any other platform the result is 0.
		if (JFileSystemObject.isLinux){
			return LinuxGetAttributes(Path);
		}else if(JFileSystemObject.isSolaris){
			return SunGetAttributes(Path);
		}else return 0;
	}
	public void setAttributes(int Attr)throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// The cached value is updated only after the native call returns.
		NativeSetAttributes(Path,Attr);
		Attributes=Attr;
	}
	public void setAttributesUnix(int Attr)throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// On platforms other than Linux or Solaris this does nothing.
		if (JFileSystemObject.isLinux)LinuxSetAttributes(Path,Attr);
		else if(JFileSystemObject.isSolaris)SunSetAttributes(Path,Attr);
	}
	//--------------------------------------------------------------------------
	public String getDateCreated()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// The native call returns six ints in the order getStr expects: year, month, day, hour,
		// minute, second.
		return getStr(NativeGetDateCreated(Path));
	}
	public String getDateCreatedUnix()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// Returns the native string as is, unlike the Windows variant, which formats through
		// getStr.
		if (JFileSystemObject.isLinux)return LinuxGetDateCreated(Path);
		else if (JFileSystemObject.isSolaris)return SunGetDateCreated(Path);
		else return "";
	}
	public String getDateLastAccessed()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		return getStr(NativeGetDateLastAccessed(Path));
	}
	public String getDateLastAccessedUnix()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		if (JFileSystemObject.isLinux)return LinuxGetDateLastAccessed(Path);
		else if (JFileSystemObject.isSolaris)return SunGetDateLastAccessed(Path);
		else return "";
	}
	public long getDateLastModified()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// t stays 0 if anything in the try block throws.
		long t=0;
		try{
			t=m_File.lastModified();
			GregorianCalendar tc=new GregorianCalendar();
			// ZONE_OFFSET is the raw zone offset in milliseconds, without daylight saving; at
			// UTC+2 it adds 7,200,000, so the result is a local standard-time count rather than
			// UTC.
			t+=(long)tc.get(Calendar.ZONE_OFFSET);
		}catch(Exception e){}
		return t;
	}
    public String getDateLastModifiedUnix()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		if(JFileSystemObject.isLinux)return LinuxGetDateLastModified(Path);
		else if(JFileSystemObject.isSolaris)return SunGetDateLastModified(Path);
		else return "";
	}
	// formats {year,month,day,hour,minute,second} as "M/D/Y h:m:s AM|PM"
	private String getStr(int[] datetime){
		boolean AM=true;
		String date="1/1/70 12:00:00 AM";
		String year=Integer.toString(datetime[0]);
		String month=Integer.toString(datetime[1]);
		String day=Integer.toString(datetime[2]);
		int hour=datetime[3];
		// The hour maps onto a 12-hour clock: 0 becomes 12 AM, 12 becomes 12 PM, and 23 becomes 11
		// PM. Minutes and seconds are not zero-padded, so 5 prints as "5".
		if(hour >= 12){AM=false;hour=datetime[3]%12;}
		if(hour == 0)hour=12;
		String minute=Integer.toString(datetime[4]);
		String second=Integer.toString(datetime[5]);
		String secondPart="AM";
		if(AM==false) secondPart="PM";
		date=month+"/"+day+"/"+year+" "+hour+":"+minute+":"+second+" "+secondPart;
		return date;
	}
	//--------------------------------------------------------------------------
	public String getDrive()throws halcexcep{
		// This goes through getPath, so a missing file throws before the drive is looked up.
		Drive=JFileSystemObject.GetDriveName(getPath());
        return Drive;
	}
	public String getName()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
		Name=m_File.getName();
		if(Name!=null){
			// Cuts at the last JFileSystemObject.separator, which is not necessarily
			// File.separator.
			int i=Name.lastIndexOf(JFileSystemObject.separator);
			if(i!=-1) Name=Name.substring(i+1).trim();
		}
		return Name;
	}
	public void setName(String newname)throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// On Windows, a name that uses only forward slashes has them converted to backslashes; a
		// name that mixes both kinds is left unchanged.
		if((JFileSystemObject.IsWinSys==true)&&(newname.indexOf('/')!=-1)&&(newname.indexOf('\\')==-1))newname=newname.replace('/', '\\');
		String Pt=getPath();
		// Keeps the directory part including its trailing separator, so "C:\a\b.txt" gives
		// "C:\a\". With no separator, -1 + 1 = 0 gives an empty prefix and the new name stays
		// relative.
		String Pth=Pt.substring(0,Pt.lastIndexOf(JFileSystemObject.separator)+1);
		String tP=Pth+newname;
		File F=new File(tP);
		// If the rename fails, the exception is thrown before any field is changed.
		if(m_File.renameTo(F)==false)throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
		m_File=F;
		// Unlike the constructor and Move, this stores the absolute path, not the canonical one.
		Path=F.getAbsolutePath();
		filename=tP;
		Name=newname;
	}
	public String getParentFolder()throws halcexcep{
        if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
        String path=getPath();
        int x=-1;
		// On NetWare the parent is cut at '/' whatever the configured separator is.
		if(System.getProperty("os.name").startsWith("NetWare"))
			x = path.lastIndexOf("/");
		else
			x = path.lastIndexOf(JFileSystemObject.separator);
        // Returns the directory without its trailing separator; for example, "/data/f.txt" gives
        // "/data".
        ParentFolder=path.substring(0,x);
		return ParentFolder;
	}
	public String getPath()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// A bare drive such as "C:" gains a trailing backslash, and Path itself is updated, so the
		// change persists.
		if((JFileSystemObject.IsWinSys==true)&&(Path.endsWith(":")))Path=Path+"\\";
		return Path;
	}
	public String getShortName()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		// On non-Windows systems the short name is the same as the long name.
		if(JFileSystemObject.IsWinSys==false)return getName();
		ShortName=NativeGetShortName(getPath());
		// Splits on File.separator, while getName uses JFileSystemObject.separator.
		int i=ShortName.lastIndexOf(File.separator);
		if(i!=-1)ShortName=ShortName.substring(i+1);
		return ShortName;
	}
	public String getShortPath()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		if(JFileSystemObject.IsWinSys==false)return getPath();
		ShortPath=NativeGetShortPath(getPath());
		return ShortPath;
	}
	//--------------------------------------------------------------------------
	public long getSize()throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		Size=m_File.length();
		return Size;
	}
	public String getType()throws halcexcep{
		// "x.ini" matches entry 13 and gives "Initialize File"; an unlisted extension such as
		// "log" gives "LOG File".
		String Ext=JFileSystemObject.GetExtensionName(getName());
		int i=hcstring.findstring(TypeExt,Ext);
		if(i!=-1)Type=TypeDesc[i];
		else Type=Ext.toUpperCase()+" File";
		return Type;
	}
	//--------------------------------------------------------------------------
	public void Copy(String destP)throws halcexcep{
		// The one-argument form always overwrites.
		Copy(destP,true);
	}
	public void Copy(String destP,boolean Over)throws halcexcep{
		if(IsExists()==false)throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		if((JFileSystemObject.IsWinSys==true)&&(destP.indexOf('/')!=-1)&&(destP.indexOf('\\')==-1))destP=destP.replace('/', '\\');
		// Write permission on the destination is checked before anything on disk is touched, and a
		// SecurityException is turned into error 65526.
		try{if(m_mgr!=null)m_mgr.checkWrite(destP);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		File d=null;
		String despath=destP;
		// A trailing separator marks a folder target: it must be an existing directory, and the
		// source's own name is appended, so "C:\backup\" becomes "C:\backup\f.txt".
		if(destP.charAt(destP.length()-1)==JFileSystemObject.separatorchar){
			d=new File(destP);
			if(d.isDirectory()==false)throw new halcexcep(76,"Runtime error","halc.resource.ObjRuntmErrRes");
			despath=destP+getName();
		}
		File dest=new File(despath);
		// With Over false, only an existing regular file blocks the copy; an existing directory at
		// despath does not.
		if((Over==false)&&(dest.isFile()==true)) throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
		RandomAccessFile src=null;
		RandomAccessFile dst=null;
		try{
			// Copying onto the source itself returns early, because the delete on the next line
			// would otherwise destroy the data being copied.
			if(dest.getCanonicalPath().equals(Path))return;
			// The old file is removed first because RandomAccessFile in "rw" mode does not
			// truncate, so a shorter source would otherwise leave stale trailing bytes.
			if(dest.exists() && dest.isFile())dest.delete();
			dst=new RandomAccessFile(despath,"rw");
			src=new RandomAccessFile(Path,"r");
			// Copies in 64 KiB chunks, writing exactly the number of bytes each read returns.
			byte[] buf=new byte[64*1024];
			int len=0;
			while((len=src.read(buf))!=-1)dst.write(buf,0,len);
		}catch(Exception e){
			// Any I/O failure during the copy is reported as error 53.
			throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
		}finally{
			try{
				// Both files are closed in finally, and any exception from closing is ignored.
				if(dst!=null) dst.close();
				if(src!=null) src.close();
			}catch(Exception e1){}
		}

		// Attributes are carried over only on Windows; getAttributes re-checks that the source
		// still exists.
		if(JFileSystemObject.IsWinSys==false)return;
		int attr=getAttributes();
		NativeSetAttributes(despath,attr);
	}
	//--------------------------------------------------------------------------
	public void Delete()throws halcexcep{
		Delete(false);
	}
	public void Delete(boolean Force)throws halcexcep{
		// Deleting a missing file raises 58, not the 53 that the getters use.
		if(IsExists()==false)throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
		try{if(m_mgr!=null)m_mgr.checkWrite(Path);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		// Force on Windows clears every attribute first, so a read-only file can still be deleted.
		if((Force==true)&&(JFileSystemObject.IsWinSys==true))setAttributes(0);
		m_File.delete();
	}
	//------------------------------------------------------------------------------
	public void Move(String DestP)throws halcexcep{
		String Pt="";
		if((JFileSystemObject.IsWinSys==true)&&(DestP.indexOf('/')!=-1)&&(DestP.indexOf('\\')==-1))DestP=DestP.replace('/', '\\');
		// Move copies with overwrite off, so an existing file at the target makes it throw before
		// the source is removed.
		Copy(DestP,false);

		// Builds the final path the same way Copy does for a folder target.
		if(DestP.endsWith(JFileSystemObject.separator))Pt=DestP+getName();
		else Pt=DestP;
        // The source is deleted only after Copy returns normally, and the delete is forced.
        Delete(true);
		// From here on the object refers to the new location.
		m_File=new File(Pt);
		try{Path=m_File.getCanonicalPath();}
		catch(IOException e){Path = m_File.getAbsolutePath();}
		filename=Pt;
	}
	public JTextStream OpenAsTextStream()throws halcexcep{
		// The read check uses filename as given, while the stream is opened on Path.
		try{if(m_mgr!=null)m_mgr.checkRead(filename);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		return new JTextStream(Path);
	}
	public JTextStream OpenAsTextStream(int iomode)throws halcexcep{
		// Non-read modes check write permission on the containing folder rather than on the file
		// itself.
		if(iomode==ForReading)try{if(m_mgr!=null)m_mgr.checkRead(filename);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		else try{
			if(m_mgr!=null){
				int i=filename.lastIndexOf(JFileSystemObject.separator);
				// The folder comes from filename when it contains a separator; otherwise it is the
				// parent of Path.
				String folder=(i!=-1)?filename.substring(0,i):new File(Path).getParent();
				// A folder such as "C:" becomes "C:\", but only when it was taken from filename.
				if((i!=-1)&&(JFileSystemObject.IsWinSys==true)&&(folder.endsWith(":")))folder=folder+"\\";
				m_mgr.checkWrite(folder);
			}
		}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		return new JTextStream(Path,iomode);
	}
	public JTextStream OpenAsTextStream(int iomode,int format)throws halcexcep{
		if(iomode==ForReading)try{if(m_mgr!=null)m_mgr.checkRead(filename);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		else try{
			if(m_mgr!=null){
				int i=filename.lastIndexOf(JFileSystemObject.separator);
				String folder=(i!=-1)?filename.substring(0,i):new File(Path).getParent();
				if((i!=-1)&&(JFileSystemObject.IsWinSys==true)&&(folder.endsWith(":")))folder=folder+"\\";
				m_mgr.checkWrite(folder);
			}
		}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
		JTextStream textStream=null;
		// TristateUseDefault opens the stream the same way as TristateFalse.
		switch(format){
			case TristateFalse:textStream=new JTextStream(Path,iomode,false);break;//AscII
			case TristateTrue:textStream=new JTextStream(Path,iomode,true);break;//Unicode
			case TristateUseDefault:textStream=new JTextStream(Path,iomode,false);break;//AscII
		}
		return textStream;
	}
	//------------------------------------------------------------------------------
	public boolean IsExists(){
		// Returns false for a directory even when it exists.
		return((m_File.exists()==true)&&(m_File.isDirectory()==false));
	}
	//--------------------------------------------------------------------------
	public halctype getDeftProp()throws halcexcep{
		halctype h=new halctype();
		h.type=12;
		h.s=Path;
		return h;
	}
	public void setDeftProp(halctype val)throws halcexcep{
		throw new halcexcep(65535,"File Object","halc.resource.ObjRuntmErrRes");
	}
	public boolean hasDefProp(){return false;}
	//-------------------------------------------------------------------------------
	public halctype getProp(String stype)throws halcexcep{
		halctype res=new halctype();
		String s="";
		// An unknown name (index -1) falls through to the default case, which raises 438.
		switch(hcstring.findstring(Props,stype)){
			case 0:
				// On non-Windows systems the attribute bits come from the Linux or Solaris native
				// calls.
				if(JFileSystemObject.IsWinSys==true){
					int d=getAttributes();
					res.type=4;
					res.d=d;
				}else{
					res.type=4;
					res.d=getAttributesUnix();
				}
				break;
			case 1:
				String str="";
				if(JFileSystemObject.IsWinSys==true){
					res.type=9;
					str=getDateCreated();
					try{
                    	// date2dbl turns the formatted string into a day count, which is scaled by
                    	// 86,400,000 ms per day and shifted by a fixed constant; if parsing fails,
                    	// this case leaves res.d unassigned.
                    	res.d=dataopt.date2dbl(str)*(24*3600*1000)- 2209161600000.0;
					}catch(Exception e){}
				}else{
					// On non-Windows systems DateCreated reports the last-modified value.
					res.type=9;
					try{
						// On non-Windows systems DateLastAccessed reports the last-modified value
						// too.
						res.d=getDateLastModified();
					}catch(Exception e){}
				}
				break;
			case 2:
				if(JFileSystemObject.IsWinSys==true){
					try{
						res.d=dataopt.date2dbl(getDateLastAccessed())*(24*3600*1000)- 2209161600000.0;
					}catch(Exception e){}
					res.type=9;
				}else{
					res.type=9;
                    try{
                    	res.d=getDateLastModified();
                    }catch(Exception e){}
				}
				break;
			case 3:
				res.type=9;
				res.d=getDateLastModified();
				break;
			// Reading the Delete property deletes the file without Force.
			case 4:Delete();res.type=1;break;
			case 5:
				s=getDrive();
				res.type=12;
				res.s=s;
				break;
			case 6:
				s=getName();
				res.type=12;
				res.s=s;
				break;
			// Reading OpenAsTextStream opens the stream in its default mode.
			case 7:JTextStream ts=OpenAsTextStream();res.type=32;res.obj=ts;break;
			case 8:
				s=getParentFolder();
				res.type=12;
				res.s=s;
				break;
			case 9:
				s=getPath();
				res.type=12;
				res.s=s;
				break;
			case 10:
				s=getShortName();
				res.type=12;
				res.s=s;
				break;
			case 11:
				s=getShortPath();
				res.type=12;
				res.s=s;
				break;
			case 12:
				// The size is stored in the numeric d field with tag 5.
				long l=getSize();
				res.type=5;
				res.d=l;
				break;
			case 13:
				s=getType();
				res.type=12;
				res.s=s;
				break;
			default:throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
		}
		return res;
	}
	//--------------------------------------------------------------------------
	public void setProp(String stype,halctype h)throws halcexcep{
		// A null value is rejected before the name is looked up.
		if(h==null)throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
		switch(hcstring.findstring(Props,stype)){
			// Only Attributes and Name are writable; every other name raises 438.
			case 0:
				if(JFileSystemObject.IsWinSys==true)setAttributes(pubopt.toInt(h));
				else setAttributesUnix(pubopt.toInt(h));
				break;
			case 6:setName(pubopt.toString(h));break;
			default:throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
		}
	}
	public void setProp(String stype,halctype h[])throws halcexcep{
		throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
	}
	//--------------------------------------------------------------------------
	public halctype invokeM(String stype,halctype h)throws halcexcep{
		halctype h1=new halctype();
		switch(hcstring.findstring(Methods,stype)){
			case 0:String destP=pubopt.toString(h);Copy(destP);h1.type=1;break;
			case 1:
				// 0 means a plain delete and any other value forces it; h1 keeps its freshly
				// constructed type.
				int d3=pubopt.toInt(h);
				if(d3==0) Delete(false);
				else Delete(true);
				break;
			case 2:String newP=pubopt.toString(h);Move(newP);h1.type=1;break;
			case 3:
				// The single argument is taken as the I/O mode.
				int d4=pubopt.toInt(h);
				JTextStream ts=null;
				ts=OpenAsTextStream(d4);
				h1.type=32;
				h1.obj=ts;
				break;
			default:throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
		}
		return h1;
	}
	//--------------------------------------------------------------------------
	public halctype invokeM(String stype,halctype h[])throws halcexcep{
		halctype h1=new halctype();
		// Names here are compared case-insensitively; the destination is h[0], and any non-zero
		// h[1] means overwrite.
		if(stype.equalsIgnoreCase("copy")){
			int i=pubopt.toInt(h[1]);
			if(i!=0)Copy(pubopt.toString(h[0]),true);
			else Copy(pubopt.toString(h[0]),false);
			h1.type=1;
		}else if(stype.equalsIgnoreCase("OpenAsTextStream")){
            // Needs exactly mode and format: more arguments raise 450 and fewer raise 438.
            if(h.length==2){
				int i=pubopt.toInt(h[0]);
				int j=pubopt.toInt(h[1]);
				JTextStream ts=null;
                ts=OpenAsTextStream(i,j);
                h1.type=32;
				h1.obj=ts;
			}else if(h.length>2)throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
			else throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
		}else throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
		return h1;
	}
	public Object getObject(){return this;}

	/////////////////////////////////////////////////////////////////////////////
	int refCount=0;
	/**
	 * val may be negative, so callers adjust the count up and down; hasRef reports only whether it
	 * is non-zero.
	 */
	public void addRef(int val){refCount=refCount+val;}
	public boolean hasRef(){
		if(refCount==0)return false;
		return true;
	}
	public void destroy(){}
	/////////////////////////////////////////////////////////////////////////////
	// native methods
	protected native int NativeGetAttributes(String path);
	/**
	 * Every native declaration here needs its native implementation loaded into the JVM; otherwise
	 * the first call throws UnsatisfiedLinkError.
	 */
	protected native void NativeSetAttributes(String path,int Attr);
	protected native int[] NativeGetDateCreated(String path);
	protected native int[] NativeGetDateLastAccessed(String path);
	protected native int[] NativeGetDateLastModified(String path);
	protected native String NativeGetShortName(String path);
	protected native String NativeGetShortPath(String path);
	/**
	 * The Linux and Solaris date calls return ready-formatted strings, unlike the Windows calls,
	 * which return int arrays for getStr.
	 */
	protected native String LinuxGetDateLastModified(String path);
	protected native String LinuxGetDateCreated(String path);
	protected native String LinuxGetDateLastAccessed(String path);
	protected native int LinuxGetAttributes(String path);
	protected native void LinuxSetAttributes(String path,int newAttr);
	protected native String SunGetDateLastModified(String path);
	protected native String SunGetDateCreated(String path);
	protected native String SunGetDateLastAccessed(String path);
	protected native int SunGetAttributes(String path);
	protected native void SunSetAttributes(String path,int newAttr);

}
