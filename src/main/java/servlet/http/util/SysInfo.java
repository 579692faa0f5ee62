/*
 * Detects the host operating system and Java runtime from system properties during class
 * initialization, caches the results in static fields, and serves them through static getters.
 * Initialization runs in textual order: osName is read, type is set to -1, javaHome is derived,
 * and then the static block caches the system type, the platform flags and the parsed Java
 * version. getHomePath finds the install root from where this class was loaded, via
 * getPathByClassName, which checks classpath entries and then the system class loader's resource
 * URL. The fmt overloads pad numbers and strings to a fixed width, and getDateStr builds a
 * directory-listing style date from them.
 */
package servlet.http.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

public class SysInfo {

    /**
     * Some codes share a value: OS and OS_2 are both 5, and IRIX and OS_390 are both 7, so a test
     * against IRIX also matches an os/390 result.
     */
    public static final int WINDOWS    = 0;
    public static final int WINDOWS_NT = 1;
    public static final int LINUX      = 2;
    public static final int SOLARIS    = 3;
    public static final int AIX        = 4;
    public static final int OS         = 5;
    public static final int OS_2       = 5;
    public static final int NOVELL     = 6;
    public static final int IRIX       = 7;  // SGI
    public static final int OS_390     = 7;

	/**
	 * Parsed once by initJavaVersion; for example, a version of 1.8 is stored as 1.8.
	 */
	private static double javaVersion;
	
	/**
	 * These flags are derived from type only once, in the static block; the getters return the
	 * cached values.
	 */
	private static boolean isWindows;
	private static boolean isWindows95;
	private static boolean isWindowsNT;
	private static boolean isSolaris;
	private static boolean isUnix;
	private static boolean isIrix;
	private static boolean isMotif;
	
	private static final String vendor = "SunSoft, Inc.";
	private static final char PERIOD = '.';

	/**
	 * Read once at class load; getSysType returns -1 if the property is null.
	 */
	static String osName = System.getProperty( "os.name" );

	// must be initialized before javaHome, since _getJavaHome() depends on getSysType()
	private static int    type = -1;

	/**
	 * Runs during class initialization while type is still -1, so getSysType works out the type
	 * from osName instead of returning a cached value.
	 */
	static String javaHome = _getJavaHome();

	/**
	 * Its initializer runs before the static block below, which clears it for Windows, OS/2 and
	 * NetWare.
	 */
	static boolean is_case_sensitive = true;

	// static method should be called first.
	static{
		// After this assignment getSysType returns the cached value on every call.
		type = getSysType();
		if ( type == WINDOWS || type == WINDOWS_NT || type == OS_2 || type == NOVELL )        is_case_sensitive = false;

		isWindows = ( type == WINDOWS || type == WINDOWS_NT );
		isWindows95 = ( type == WINDOWS );
		isWindowsNT = ( type == WINDOWS_NT );
		isSolaris = ( type == SOLARIS );
		isUnix = (type == SOLARIS || type == AIX || type == LINUX || type == SysInfo.IRIX);
		isIrix = ( type == IRIX );
		isMotif = isUnix;
			
		initJavaVersion();	
	}

	public static boolean isCaseSensitive(){
		return is_case_sensitive;
	}

	/**
	 * Keeps the leading run of digits and periods, so "1.8.0_292" becomes "1.8.0", and an empty
	 * prefix gives 1.01.
	 */
	private static void initJavaVersion(){
		javaVersion = 0;
		String str = System.getProperty("java.version");
		int i;
		int len = str.length();
		for(i=0;i<len;i++){
			char ch = str.charAt(i);
			if(Character.isDigit(ch) || ch == PERIOD){
			}
			else break;
		}
		String strDouble = str.substring(0,i);
		if(strDouble.equals("")){
			javaVersion = 1.01;
			return;
		}

		int count = 0;
		len = strDouble.length();
		for(i=0;i<len;i++){
			if(strDouble.charAt(i) == PERIOD) count++;
		}

		// With two or more periods, or a trailing one, each dotted part is weighted by successive
		// powers of a tenth: "1.8.0" gives 1 + 8*0.1 + 0*0.01 = 1.8, and "17.0.1" gives 17.01.
		if(count > 1 || (count==1 && strDouble.charAt(len-1) == PERIOD)){
			double dType = 1.0;
			StringTokenizer st = new StringTokenizer(strDouble,".");
			int itemp;
			while(st.hasMoreTokens()){
				itemp = Integer.parseInt(st.nextToken());
				javaVersion+=itemp*dType;
				dType = dType*0.1;
			}
		}
		else{
			// Zero or one interior period parses directly, so "1.2" gives 1.2 and "11" gives 11.0;
			// the tokenizer loop is the fallback.
			try{
				Double dd = Double.valueOf(strDouble);
				javaVersion = dd.doubleValue();
			}
			catch(NumberFormatException ne){
				double dType = 1.0;
				StringTokenizer st = new StringTokenizer(strDouble,".");
				int itemp;
				while(st.hasMoreTokens()){
					itemp = Integer.parseInt(st.nextToken());
					javaVersion+=itemp*dType;
					dType = dType*0.1;
				}
			}
		}
	}
	
	public static boolean isWindows(){
		return isWindows;
	}
	public static boolean isWindows95(){
		return isWindows95;
	}
	public static boolean isWindowsNT(){
		return isWindowsNT;
	}
	public static boolean isSolaris(){
		return isSolaris;
	}
	public static boolean isUnix(){
		return isUnix;
	}
	public static boolean isIrix(){
		return isIrix;
	}
	public static boolean isMotif(){
		return isMotif;
	}
	
	public static double javaVersion(){
		return javaVersion;
	}
	
	/**
	 * Returns null when bin holds no jre launcher; the launcher has a .exe suffix on Windows and
	 * OS/2.
	 */
	public static String getJREPath(){
		String javaHomePath = javaHome+File.separator+"bin"+File.separator;
		String ext = "";
		int type = getSysType();
		if(type == WINDOWS || type == WINDOWS_NT || type == OS_2) ext = ".exe"; 
		if( new File(javaHomePath+"jre"+ext).exists()){
			return javaHomePath+"jre"+ext;
		}
		return null;
	}

	public static String getOsName(){
		return osName;

	}
    
	/**
	 * Lowercases the path on Windows and OS/2, adds a "sys:" prefix on NetWare, and strips a
	 * trailing bin/.. so that "/opt/jdk/bin/.." becomes "/opt/jdk".
	 */
	static String _getJavaHome(){
		String home = System.getProperty("java.home");
		int type = getSysType();
		if( type == SysInfo.WINDOWS ||
	   		type == SysInfo.WINDOWS_NT ||
	   		type == SysInfo.OS_2 ) home = home.toLowerCase();
	   	if( type == SysInfo.NOVELL)     home = "sys:"+File.separator+home;

	   	String tail = File.separator+"bin"+File.separator+"..";
		if(home.endsWith(tail)) home = home.substring(0, home.length()-tail.length());

		return home;
	}
	
    public static String getJavaHome(){
		return javaHome;
 	}

    /**
     * Matches substrings of the lowercased os.name in a fixed order: "Windows NT" gives
     * WINDOWS_NT, "Windows 95" gives WINDOWS, and a name matching nothing gives -1.
     */
    public static int getSysType(){
		if(type != -1)                   return type;
		if(osName == null  )             return -1;

    	String  str = osName.toLowerCase();

    	//if string contains "windows"
    	if(str.indexOf("windows") != -1){
            // if it's windows 95 -- no NT
            if(str.indexOf("nt") == -1) return WINDOWS;
            else                        return WINDOWS_NT;
        }

    	//if string contains "linux"
    	if(str.indexOf("linux") != -1){
            return LINUX;
        }

        //if string contains "solaris"
    	if(str.indexOf("solaris") != -1){
            return SOLARIS;
        }

        //if string contains "aix"
    	if(str.indexOf("aix") != -1){
            return AIX;
        }

        //if string contains "os/2"
    	if(str.indexOf("os/2") != -1){
            return OS_2;
        }

        //if string contains "netware"
    	if(str.indexOf("netware") != -1){
            return NOVELL;
        }
        
        //if string contains "os/390"
    	if(str.indexOf("os/390") != -1){
            return OS_390;
        }
    	if(str.indexOf("unixware") != -1){
            // Unixware gets code 8, which has no named constant.
            return 8;
        }


    	return -1;
    }

    /**
     * Tries the launcher names in priority order; if none exists, the bin directory path with its
     * trailing separator is returned, and NetWare always gets the bare name "java".
     */
    public static String getDefaultJVM(){
       int sysType = getSysType();
   	   if( sysType == NOVELL) return "java";
       String javaHome = getJavaHome();
       String javaHomePath = javaHome+File.separator+"bin"+File.separator;
       String ext = "";
       if(sysType == WINDOWS || sysType == WINDOWS_NT || sysType == OS_2) ext = ".exe";

       // decide which kind of JVM to use.
       if( new File(javaHomePath+"javaw"+ext).exists()){
       		javaHomePath = javaHomePath+"javaw"+ext;
       }
        else if( new File(javaHomePath+"java"+ext).exists()){
       		javaHomePath = javaHomePath+"java"+ext;
       }
	   else if( new File(javaHomePath+"javaw_g"+ext).exists()){
       		javaHomePath = javaHomePath+"javaw_g"+ext;
       }
	   else if( new File(javaHomePath+"java_g"+ext).exists()){
       		javaHomePath = javaHomePath+"java_g"+ext;
       }
	   else if( new File(javaHomePath+"jrew"+ext).exists()){
       		javaHomePath = javaHomePath+"jrew"+ext;
       }
	   else if( new File(javaHomePath+"jre"+ext).exists()){
       		javaHomePath = javaHomePath+"jre"+ext;
       }
	   else if( new File(javaHomePath+"jrew_g"+ext).exists()){
       		javaHomePath = javaHomePath+"jrew_g"+ext;
       }
	   else if( new File(javaHomePath+"jre_g"+ext).exists()){
       		javaHomePath = javaHomePath+"jre_g"+ext;
       }
       return javaHomePath;
    }

	/**
	 * The classpath is searched first; only when no entry holds the class does it fall back to the
	 * system resource URL.
	 */
	public static String getPathByClassName(String className ){
		String path = getPathFromCLASSPATH( className.replace('.', File.separatorChar)+".class");
		if( path != null) return path;

		URL url = ClassLoader.getSystemResource( className.replace('.','/')+".class");
		if(url == null) return null;

		String file = url.getFile();
		int index = 0;
		String s = null;
        String sep = url.getProtocol();

		if(sep.equalsIgnoreCase("systemresource")){
			if( file.indexOf("ZIP") != -1){
				index = file.indexOf("ZIP") + 3;
			}else if(file.indexOf("FILE") != -1){
				index = file.indexOf("FILE") + 4;
			}
			// Takes the text after the ZIP or FILE marker, ending one character before the first
			// '+'.
			s = file.substring( index, file.indexOf("+")-1);

			if(s.indexOf(File.separator) == -1){  // Checking the classpath if s is not abosulte path.
				File userDir = new File(System.getProperty("user.dir"));
				String tmp = userDir.getAbsolutePath() + File.separator + s;
				if(new File(tmp).exists()) s = tmp;
				else{
					// A bare name that is not a file under user.dir is read as a 0-based classpath
					// index.
					int j = -1;
					try{
						j = Integer.parseInt(s);
					}catch(NumberFormatException nfe){
						return null;
					}
					s = getPathFromCLASSPATH(j);
					if(s.indexOf(File.separator) == -1)
						s = System.getProperty("user.dir") + File.separator + s;				
				}
			}
		}else if( sep.equalsIgnoreCase("file") )
			s = file.substring(1, file.length() - (className.length()+ 7));
		else if( sep.equalsIgnoreCase("jar") )
			s = file.substring(6, file.length() - (className.length()+ 8));
		if(s == null) return null;
        return s.replace('/', File.separatorChar);
	}
	
    // relative name such as iasp/servlet/http/xxx.class
	static String getPathFromCLASSPATH( String s) {
		// Returns the first classpath entry, directory or archive, that holds the relative path s.
		StringTokenizer st = new StringTokenizer( System.getProperty("java.class.path"), File.pathSeparator);
		String token;
		while( st.hasMoreTokens()){
			token = st.nextToken();
			if( contains( token, s ))
				return token;
		}
		return null;
	}

	/**
	 * For a directory, checks for the file on disk; otherwise tries to open the path as a zip
	 * archive, whose entry names use '/'. Any failure to open gives false.
	 */
	static boolean contains( String path, String sub) {
		File f = null;
		try{
			f = new File(path);
		}catch(NullPointerException npe){
			return false;
		}
		if( f.isDirectory() ) return new File(f, sub).exists();

		ZipFile jar;
		try{
			jar = new ZipFile(f);
		}catch(Exception ex){
			return false;
		}
		boolean out = (jar.getEntry(sub.replace(File.separatorChar,'/')) != null);
		try{
			jar.close();
		}catch(IOException ioe){
		}
		return out;
	}

	/**
	 * Appends one line to a fixed file on each call. If opening fails, out stays null, and the
	 * exception from the close attempt is caught.
	 */
	public static  void log( String s ){
		String logFileName = "/untitled/devuser/iasp_log.txt";
		PrintWriter out = null;
		try{
			out = new PrintWriter( new FileWriter( logFileName, true ));
			out.println(s);
		}catch(IOException ioe){
			ioe.printStackTrace(System.err);
		}finally{
			try{
				out.close();
			}catch(Exception e){
			}
		}
	}

	// start from 0 index here.
	static String getPathFromCLASSPATH( int i) {
		StringTokenizer st = new StringTokenizer( System.getProperty("java.class.path"), File.pathSeparator);
		for(int j = 0; j< i; j++)
			st.nextToken();
		return st.nextToken();
	}

	private static String homePath = null;
	/**
	 * The result is cached in homePath after the first non-null success.
	 */
	public static  String getHomePath(){
		String fileName ;
		if( homePath != null ) return homePath;

		String s = getPathByClassName("servlet.http.util.SysInfo");
		if (s == null) {
			// The fallback takes everything before "/lib/iasplib.jar" in the URL of a resource
			// next to this class.
			URL url = SysInfo.class.getResource("iasp-logo.gif");
			if (url == null) return null;
			fileName = url.getFile();
			String suf = "/lib/iasplib.jar";
			int i;
			if(fileName != null && (i = fileName.indexOf(suf)) != -1){
				homePath = fileName.substring(0,i).replace('/', File.separatorChar);
				return homePath;
			}
			return null;
		
		}
		fileName = s;
		if(s == null) return null;
		s = s.replace('/', File.separatorChar);
		int i = s.lastIndexOf( File.separator);
		if( i == -1 ) return null;

		String str = fileName.toLowerCase();
		// An archive location goes up two levels and a directory goes up one:
		// "/home/lib/iasplib.jar" gives "/home", and "/app/classes" gives "/app".
		if( str.indexOf("jar") != -1 || str.indexOf("zip") != -1 ){
			s = s.substring( 0, i);
			i = s.lastIndexOf(File.separator);
			if(i == -1) return null;
		}
		homePath = s.substring( 0, i );
		// On non-Windows runtimes newer than 1.1999, a leading '/' is restored if the path lacks
		// one; the result is then cut at the last "classes".
		if(javaVersion > 1.1999 && ! isWindows() && homePath.charAt(0) != '/') homePath = "/" + homePath;
		int index;
		if((index = homePath.lastIndexOf("classes")) != -1)
			homePath = homePath.substring(0, index);
		return homePath;
	}


    /**
     * This method sorts an array of strings.
     * @param a The array of strings to sort
     * @requires a is not null
     */
    public static void sortStrings( String[] a ) {
		// Any exception, including one from a null array or a null element, is swallowed here, so
		// the array may be left partly sorted.
		try{
		    qsort_String( a, 0, a.length - 1 );
		} catch (Exception mpe) {

		}
    }

    /**
     * This method actually applies the quick sort to
     * an array of string.
     *
     * @param a[] The array of string to sort
     * @param from The start index of the list to sort
     * @param to The end index of the list to sort
     * @requires a is not null
     */
    public static void qsort_String( String a[], int from, int to ) {
		int lo  = from;
		int hi = to;
		if ( lo >= hi )
	    	return;

		// Partitions around the middle element using compareTo, swapping out-of-place pairs until
		// the two indices meet.
		String mid = a[(lo+hi)/2];
		while( lo < hi ) {
			while( lo<hi && a[lo].compareTo(mid) < 0) lo++;
			while( lo<hi && a[hi].compareTo(mid) > 0) hi--;

			if( lo<hi) {
			     String T = a[lo];
			     a[lo] = a[hi];
			     a[hi] = T;
			     lo++;
			     hi--;
			}
		}

		if ( hi < lo ) {
			int T = hi;
			hi = lo;
			lo = T;
		}

		qsort_String( a, from, lo );
		// If the split lands on from, the right call starts at from+1 so that every call gets a
		// smaller range.
		qsort_String( a, lo == from ? lo+1 : lo, to );
    }

    /* formatting long */
    public static String fmt(long val, int TotalWidth, int mask) {
		// Mask bits: 1 zero-fill, 2 left-justify, 4 hex, 8 octal, and 16 marks a string that comes
		// from a numeric overload.
		boolean hex = (mask & 4) != 0;
		boolean oct = (mask & 8) != 0;
		String who;
		if (hex) {
		    // If the top nibble is set, Long.toString would print a minus sign, so the top 4 bits
		    // are printed alone and the low 60 bits are printed as 15 zero-filled hex digits (mask
		    // 5); -1 gives sixteen f's.
		    if ((val & 0xf000000000000000l) != 0l) {
			who = Long.toString(val >>> 60, 16)
			    + fmt(val & 0x0fffffffffffffffl, 15, 5);
			return fmt(who, TotalWidth,  mask | 16);
		    } 
		    who = Long.toString(val, 16);
		    return fmt(who, TotalWidth, mask | 16);
		} else if (oct) {
		    // With the sign bit set, that bit is printed as "1" and the remaining 63 bits are
		    // printed as 21 zero-filled octal digits (mask 9).
		    if ((val & 0x8000000000000000l ) != 0l) {
			who = Long.toString(val >>> 63, 8)
			    + fmt(val & 0x7fffffffffffffffl, 21, 9);
			return fmt(who, TotalWidth, mask | 16);
		    } else {
			who = Long.toString(val, 8);
			return fmt(who, TotalWidth, mask | 16);
		    }
		} else {
		    who = Long.toString(val);
		    return fmt(who, TotalWidth, mask | 16);
		}
    }

    /* formatting String */
    public static  String fmt( String s, int TotalWidth, int mask){
		// Hex, octal or zero-fill without bit 16 throws InternalError, as do zero-fill combined
		// with left-justify and hex combined with octal.
		int width = s.length();  // actual width
		boolean zf = (mask & 1) != 0;
		boolean lj = (mask & 2) != 0;
		boolean hex = (mask & 4) != 0;
		boolean oct = (mask & 8) != 0;
		boolean assumed = (mask & 16) != 0;
		// if numeric, cases handled by fmt(int|long,int[,int]
		// so should never occur
	
		if ((hex || oct || zf) && !assumed)
			 throw new InternalError(" number flag on a non-number");
		
		if (zf && lj)
		    throw new InternalError(" zero-fill left-justify is silly");
	
		if (hex && oct)
		    throw new InternalError(" can't do both hex and octal");
	
		// A string already at or over the width is returned unchanged, never truncated.
		if (width >= TotalWidth)        // did they ask justification
		    return s;
		
		StringBuffer who = new StringBuffer(TotalWidth - width);
			 
		for (int k = 0; k < TotalWidth-width; k++) 
			if (zf)
			    who.append('0');
			else
			    who.append(' ');
			
		if (lj)
			return s + who;
		else {
			// With zero-fill, a leading minus stays in front of the zeros: "-42" at width 6 gives
			// "-00042".
			if (!zf || !s.startsWith("-"))
			    return who + s;
			else
			    return "-" + who + s.substring(1);
		}
	}

    /* formatting int */
    public static String fmt(int val, int TotalWidth) {
    	return fmt(val, TotalWidth,0);
    }
	
    public static String fmt(int val, int TotalWidth, int mask) {
    	boolean hex = (mask & 4) != 0;
    	boolean oct = (mask & 8) != 0;

    	// Masking with 0xffffffffL prints the int as unsigned, so -1 in hex gives "ffffffff".
    	if (hex)
    	    return fmt(Long.toString(val & 0xffffffffl, 16),
    			   TotalWidth,
    			   mask | 16);
    	else if (oct)
    	    return fmt(Long.toString(val & 0xffffffffl, 8),
    			   TotalWidth,
    			   mask | 16);
    	else
    	    return fmt(Integer.toString(val), TotalWidth, mask | 16);
    } 

	/*
	 * Formats a Date as "month day hh:mm" if it lies within about half a year
	 * of the current time, otherwise as "month day year".
	 */
	public static String getDateStr(Date date) {

		// A time of -1 gives a placeholder; otherwise the result is month abbreviation plus day
		// padded to 3.
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		long time = date.getTime();
		if(time == -1) return "------------";	
	
		long current = (new Date()).getTime();	
	
		String[] month = { "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		
		String dateInfo = month[c.get(Calendar.MONTH)] + fmt(c.get(Calendar.DATE), 3);
		
		// Within 183 days of now, either side, hour and zero-filled minute are appended, so day 5,
		// hour 9, minute 7 gives "  5  9:07"; otherwise the year is appended, padded to 6.
		if(Math.abs(current - time) < 15811200000L/* 183 * 24 * 60 * 60 * 1000 */)
			dateInfo = dateInfo + fmt(c.get(Calendar.HOUR_OF_DAY),3) + ":" + fmt(c.get(Calendar.MINUTE),2,1);
		else
			dateInfo = dateInfo + fmt(c.get(Calendar.YEAR),6);
		return dateInfo;

	}

}
