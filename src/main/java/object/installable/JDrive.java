/*
 * Wraps one drive as a script object whose properties are read by name through getProp and
 * answered by native queries. The constructor's Init normalizes the path, checks that the drive
 * exists, and caches the letter, type, share name and root folder. Most getters check again that
 * the drive exists before each read. If it does not, they throw error 68. Space, file system,
 * serial number, readiness and volume name are queried natively on every call and stored in their
 * fields. Properties are read-only, and no methods are exposed.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.hcstr.hcstring;

/**
 * Drive对象
 *
 */
public class JDrive implements halcwrap, basicData
{
   /**
    * getProp switches on the position of a name in this array, so AvailableSpace is 0 and
    * VolumeName is 11. Reordering or inserting names means renumbering the switch cases.
    * getPropNames returns this shared static array itself.
    */
   static String []Props= {"AvailableSpace",
   "DriveLetter",
   "DriveType",
   "FileSystem",
   "FreeSpace",
   "IsReady",
   "Path",
   "RootFolder",
   "SerialNumber",
   "ShareName",
   "TotalSize",
   "VolumeName"};
   /**
    * Because this is empty, getMethodNames reports no methods, and both invokeM overloads throw.
    */
   String []Methods= { };

   private long  AvailableSpace;
   private String DriveLetter;
   private int  DriveType;
   private String FileSystem;
   private long  FreeSpace;
   private boolean  IsReady;
   private String Path;
   private JFolder RootFolder;
   private int  SerialNumber;
   private String ShareName;
   private long TotalSize;
   private String VolumeName;

   public JDrive(String path)
   {
      Init(path);
   }

   public String getTypeName()
   {
      return "Drives";
   }

	public String[] getPropNames()
   {
      return Props;
   }

	public String[] getMethodNames()
   {
      return Methods;
   }

   /**
    * Path must be assigned before IsExists runs, because IsExists reads it. If the drive is
    * missing, Init returns early and leaves DriveLetter, ShareName and RootFolder null, DriveType
    * 0 and IsReady false.
    */
   private void Init(String path)
   {
      // For example, "c" becomes "c:". Otherwise only one trailing separator is removed, so "C:"
      // followed by a separator becomes "C:".
      if(path.length() == 1)
         path=path+":";
      else
      if(path.endsWith(JFileSystemObject.separator))
               path = path.substring(0,path.length() - 1);
      Path=path;


      if(!IsExists()) return;

      // "D:" gives a letter of "D". A path without a colon gets an empty letter.
      if(Path.indexOf(':') == -1) DriveLetter="";
      else DriveLetter=Path.substring(0,1);

      ShareName="";
      if(! JFileSystemObject.IsWinSys) return;

      // A positive native value is lowered by one, so 4 becomes 3, and that value copies Path into
      // ShareName. A value of 0 stays 0.
      DriveType=NativeGetDriveType(Path);
      if(DriveType > 0) DriveType--;
      if(DriveType == 3) ShareName=Path;

      RootFolder=new JFolder(Path);
      // This initial true is replaced by the native readiness check whenever getIsReady is called.
      IsReady=true;
   }

   /**
    * The existence check runs on every call rather than relying on Init, so a drive that
    * disappears later makes the getter throw 68.
    */
   public long getAvailableSpace() throws halcexcep
   {
      if(! IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");

      if(! JFileSystemObject.IsWinSys) return 0;

      AvailableSpace=NativeGetAvailableSpace(getPath());
      return AvailableSpace;
   }
   public String getDriveLetter() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      return   DriveLetter;
   }
   /**
    * Unlike the other getters, this one skips the existence check and returns the value fixed in
    * Init, which is 0 if Init stopped early.
    */
   public int getDriveType()
   {
      return   DriveType;
   }
   public String getFileSystem() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      if(! JFileSystemObject.IsWinSys) return "";

      FileSystem=NativeGetFileSystem(getPath());
      return   FileSystem;
   }
   public long getFreeSpace() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      if(! JFileSystemObject.IsWinSys) return 0;

      FreeSpace=NativeGetFreeSpace(getPath());
      return   FreeSpace;
   }
   public boolean getIsReady() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      if(!JFileSystemObject. IsWinSys) return true;

      IsReady=NativeIsReady(getPath());
      return IsReady;
   }
   public String getPath() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      return Path;
   }
   public JFolder getRootFolder() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      return RootFolder;
   }
   public int getSerialNumber() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      if(!JFileSystemObject. IsWinSys) return 0;

      SerialNumber=NativeGetSerialNumber(getPath());
      return SerialNumber;
   }
   public String getShareName() throws halcexcep
   {
      if(! IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      return ShareName;
   }
   public long getTotalSize() throws halcexcep
   {
      if(! IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      if(!JFileSystemObject. IsWinSys) return 0;

      TotalSize=NativeGetTotalSize(getPath());
      return   TotalSize;
   }
   public String getVolumeName() throws halcexcep
   {
      if(!IsExists())
         throw new halcexcep(68,"Runtime error","halc.resource.ObjRuntmErrRes");
      if(!JFileSystemObject. IsWinSys) return "";

      VolumeName=NativeGetVolumeName(getPath());
      return VolumeName;
   }

   /**
    * The native check runs again on each call, so the result can change after construction. Paths
    * longer than three characters, such as "C:" followed by a folder name, are rejected outright.
    */
   public boolean IsExists()
   {
      if(! JFileSystemObject. IsWinSys) return false;

      if(Path.length() > 3) return false;
      // drive number: 0 = current drive, 1 = A, 2 = B, ...
      int di=0;
      // For example, "c:" is uppercased and gives 'C' - 'A' + 1 = 3. A path without a colon keeps
      // index 0.
      if(Path.indexOf(':') != -1)
        di=Path.toUpperCase().charAt(0)-'A'+1;
      // Only -1 from the native check counts as missing. Any other value means the drive exists.
      if(NativeCheckDrive(di) == -1) return false;

      return true;
   }
////////////////////

 public halctype getDeftProp() throws halcexcep
  {
   // Returns Path as a type 12 value without any existence check, even though hasDefProp reports
   // false.
   halctype ht=new halctype();
   ht.type=12;
   ht.s=Path;
   return ht;
  }
  public void setDeftProp(halctype val) throws halcexcep
  {
    throw new halcexcep(0xFFFF,"Drive Object","halc.resource.ObjRuntmErrRes");
  }
  public boolean hasDefProp()
  {
  return false;
  }

  /**
   * Names are resolved by hcstring.findstring against Props. Any index outside 0..11 reaches the
   * default case and throws 0x01b6. Locals such as DriveType and Path shadow the fields of the
   * same name.
   */
  public halctype getProp(String name)  throws halcexcep
  {
   halctype ht=new halctype();

    int index=hcstring.findstring(Props,name);
    switch(index)
     {
      case 0:
           long ln=getAvailableSpace();
           ht.type=5;
           ht.d=ln;
           break;
      case 1:
           String Letter=getDriveLetter();
           ht.type=12;
           ht.s=Letter;
           break;
      case 2:
           int DriveType=getDriveType();
           ht.type=4;
           ht.d=DriveType;
           break;
      case 3:
           String FileSystem=getFileSystem();
           ht.type=12;
           ht.s=FileSystem;
           break;
      case 4:
           long fSpace=getFreeSpace();
           ht.type=5;
           ht.d=fSpace;
           break;
      case 5:
           boolean isReady=getIsReady();
           ht.type=2;
           // The boolean is encoded numerically, with true stored as -1 and false as 0.
           if(isReady) ht.d=-1;
           else        ht.d=0;
           break;
      case 6:
           String Path=getPath();
           ht.type=12;
           ht.s=Path;
           break;
      case 7:
           JFolder rootDir=getRootFolder();
           ht.type=32;
           ht.obj=rootDir;
           break;
      case 8:
           int SerialNumber=getSerialNumber();
           ht.type=4;
           ht.d=SerialNumber;
           break;
      case 9:
           String sharename=getShareName();
           ht.type=12;
           ht.s=sharename;
           break;
      case 10:
           long totalsize=getTotalSize();
           ht.type=5;
           ht.d=totalsize;
           break;
      case 11:
           String vn=getVolumeName();
           ht.type=12;
           ht.s=vn;
           break;
      default:
           throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
     }
     return ht;
  }
  /**
   * All property writes and method calls are rejected with 0x01b6, which keeps the drive object
   * read-only.
   */
  public void setProp(String name,halctype val) throws halcexcep
  {
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
  }
  public void setProp(String name,halctype val[]) throws halcexcep
  {
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
  }
  public halctype invokeM(String name,halctype arg1) throws halcexcep
  {
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
  }
  public halctype invokeM(String name,halctype arg[]) throws halcexcep
  {
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
  }

  /**
   * Returns null, whereas JDrives returns itself.
   */
  public Object getObject()
  {
  return null;
  }

////////////
    int refCount=0;
  /**
   * The increment may be negative. hasRef reports true for any nonzero count, including a negative
   * one. destroy releases nothing.
   */
  public void addRef(int inc)
  {
  refCount+=inc;
  return;
  }
  public boolean hasRef()
  {
  if(refCount==0) return false;
  return true;
  }

  public void destroy()
  {
  return;
  }




////////////////////
protected native long NativeGetAvailableSpace(String path);
/**
 * Each native query receives the normalized Path, while NativeCheckDrive instead takes the numeric
 * drive index built in IsExists.
 */
protected native long NativeGetFreeSpace(String path);
protected native int NativeGetDriveType(String path);
protected native String NativeGetFileSystem(String path);
protected native long NativeGetTotalSize(String path);
protected native String NativeGetVolumeName(String path);
protected native int NativeGetSerialNumber(String path);
protected native boolean NativeIsReady(String path);
protected native int NativeCheckDrive(int ch);
}
