/*
 * Implements the script-level Server object: it creates component objects from a name,
 * HTML-encodes and URL-encodes strings, maps virtual paths to file paths, and runs other pages.
 * Script calls arrive through invokeM, getProp and setProp, which convert halctype values and
 * dispatch by case-insensitive name to the public methods. The servlet request and response come
 * from the constructor or reinit. setBuiltInObj supplies the script's request and response
 * objects, the application content and the servlet, and Execute and Transfer need those last two
 * set first. An optional PermissionManager gates jar reads and Java class access, and it is handed
 * on to created objects.
 */
package object.buildin;

import admin.ApplicationContent;

import halc.com.BeanWrap;
import halc.com.ClassWrap;
import halc.com.EJBinterface;
import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.RequestInterface;
import halc.com.ResponseInterface;
import halc.com.ServerInterface;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspServlet;

import script.dT.basicData;

import util.MatchMethod;
import util.Misc;
import util.hcstr.hcstring;

/**
 * State is kept per instance; reinit and setBuiltInObj replace it when the instance serves another
 * page.
 */
public class server implements halcwrap, basicData, SecureAddon,ServerInterface {

	/**
	 * Starts at the floor that setProp enforces and is reported by getProp.
	 */
	private int scripttimeout = 90;
	private HttpServletRequest req;
	private HttpServletResponse res;
	/**
	 * The index of a matching ProgID picks the class name at the same index in mybeans or
	 * rjaxbeans, so all three arrays must keep the same length and order; entries 0 to 10 are the
	 * ones CreateObject tests with pos < 11.
	 */
	private  static String msbeans[] = {
		"VALROREX.COMMAND","VALROREX.CONNECTION","VALROREX.ERROR","VALROREX.ERRORS","VALROREX.FIELD","VALROREX.FIELDS","VALROREX.PARAMETER","VALROREX.PARAMETERS","VALROREX.PROPERTIES","VALROREX.PROPERTY","VALROREX.RECORDSET",
		"CDONTS.NewMail","CDONTS.Session","MSWC.Counters","MSWC.MyInfo","MSWC.Status",
		"Scripting.Dictionary",
		"Scripting.FileSystemObject"
	};

	/**
	 * Used when IsRjaxADO is false; lines up with msbeans by index.
	 */
	private  static String mybeans[] = {
		"VALROREX.COMMAND","VALROREX.CONNECTION","VALROREX.ERROR","VALROREX.ERRORS","VALROREX.FIELD","VALROREX.FIELDS","VALROREX.PARAMETER","VALROREX.PARAMETERS","VALROREX.PROPERTIES","VALROREX.PROPERTY","VALROREX.RECORDSET",
		"object.installable.NewMail",
		"object.installable.Session",
		"object.installable.Counters",
		"object.installable.myinfo",
		"object.installable.Status",
		"object.installable.JDictionary",
		"object.installable.JFileSystemObject"
	};

	/**
	 * Used when IsRjaxADO is true; only the first 11 entries differ from mybeans.
	 */
	private  static String rjaxbeans[] = {
		"rjaxVALROREX.Command","rjaxVALROREX.Connection","rjaxVALROREX.Error","rjaxVALROREX.Errors","rjaxVALROREX.Field","rjaxVALROREX.Fields","rjaxVALROREX.Parameter","rjaxVALROREX.Parameters","rjaxVALROREX.Properties","rjaxVALROREX.Property","rjaxVALROREX.Recordset",
		"object.installable.NewMail",
		"object.installable.Session",
		"object.installable.Counters",
		"object.installable.myinfo",
		"object.installable.Status",
		"object.installable.JDictionary",
		"object.installable.JFileSystemObject"
	};

	/**
	 * Classes for these names are built through a constructor taking this server; specialclasses
	 * holds the class at the same index.
	 */
	private  static String specialnames[] ={
		"MSWC.AdRotator","MSWC.BrowserType","MSWC.ContentRotator","MSWC.NextLink","MSWC.PageCounter","MSWC.Tools"};
	private static String specialclasses[] ={
		"object.installable.AdRotator","object.installable.browsertype","object.installable.ConRotator","object.installable.ListLink","object.installable.PageCounter","object.installable.Tools"};
	/**
	 * Reused for every constructor search on this instance; CreateObject loads the constructor
	 * list before each search.
	 */
	private MatchMethod mm = new MatchMethod();
    /**
     * While null, CreateObject skips all permission checks and created objects get no manager.
     */
    public PermissionManager m_mgr = null;

	private objectcontext objcontext = null;
	/**
	 * Filled by setRequest, setBuiltInObj and setObjectContext; Execute runs nothing until appcon
	 * and hpservlet are non-null.
	 */
	private Object objReq = null;
	private Object objRes = null;
	private Object appcon = null;
	private Object hpservlet = null;

	/**
	 * Loads the shared connection properties the first time an instance is built; an IOException
	 * is ignored, which leaves connInfo null, so the next construction tries again.
	 */
	public server() {
	   if(VALROREX.ServerInterface.connInfo==null) {
			try {
				VALROREX.ServerInterface.loadProps();
			}catch (IOException e) {} 
		}
	}

	/**
	 * Loads the properties the same way, then binds the servlet pair that MapPath and Execute use.
	 */
	public server(HttpServletRequest req,HttpServletResponse res) { 
	    if(VALROREX.ServerInterface.connInfo==null) {
			try {
				VALROREX.ServerInterface.loadProps();
			}catch (IOException e) {} 
		}
	    this.req = req;
	    this.res = res;
	}

	public void reinit(HttpServletRequest req,HttpServletResponse res) {
	    this.req = req;
	    this.res = res;
	}

	public String getTypeName() {
		return "IServer";
	}

    public void setPermissionManager(PermissionManager m_mgr) {
	   this.m_mgr = m_mgr;
	}
	public void setRequest(Object objReq) {
		this.objReq=objReq;
	}


	/**
	 * Resolves progId_ along one of four routes: a .jar path, a known ProgID mapped through
	 * msbeans, a special name built with this server, or any other class name loaded directly,
	 * with an EJB lookup as the fallback; load failures surface as halcexcep 65531 and permission
	 * denials as 65526.
	 */
	public Object CreateObject(String progId_,halctype args[]) throws halcexcep {
		Object fo=null,fo1=null;
		Class specialclass=null,cl=null;

		String progId;
		int pos,len=0;

		// A null args array counts as zero arguments; the generic route still separates null
		// (no-argument constructor) from an empty array (constructor matching).
		if(args!=null) len=args.length;
		progId = progId_;
		progId_.toLowerCase();

		// A jar path without a drive colon is first resolved through MapPath against the current
		// script.
		if(progId_.toLowerCase().endsWith(".jar")) {
			if(progId_.indexOf(":") == -1) {
				progId_ = MapPath(progId_);
			}
			try {
				try {
					if(m_mgr!=null) {
						m_mgr.checkRead(progId_);
						m_mgr.checkJavaClassAccess();
					}
				}catch(NullPointerException e1) {}
			}catch(SecurityException e) {
				throw new halcexcep(65526, e.getMessage());
			}
			JarInfo info = JarLoader.loadJar(progId_);
			// args[0] goes to getInstance as a string and the rest become its arguments, so three
			// args give argss of length 2 holding args[1] and args[2]; with no args the jar info
			// itself is wrapped.
			if(len > 0) {
				if(len > 1) {
					halctype argss[] = new halctype[len - 1];
					System.arraycopy(args,1,argss,0,len-1);
					fo = new BeanWrap(info.getInstance(pubopt.toString(args[0]),argss));
				}else {
					fo = new BeanWrap(info.getInstance(pubopt.toString(args[0])));
				}
			}else {
				fo = new ClassWrap(info);
			}
			return fo;
		}else {
			// A matched ProgID is replaced by the Java class name at the same index, so a missing
			// class here is an error and does not fall through.
			if((pos = hcstring.findstring(msbeans,progId))!=-1) {
				if(VALROREX.ServerInterface.IsRjaxADO) {
					progId=rjaxbeans[pos];
				}else {
					progId=mybeans[pos];
				}
				try {
					cl=Class.forName(progId);
				}catch(ClassNotFoundException cnte) {
					throw new halcexcep(65531,"Server Object","halc.resource.ObjRuntmErrRes");
				}
			}else if((pos=hcstring.findstring(specialnames,progId))!=-1) {
				String specialName=specialclasses[pos];
				try {
					specialclass=Class.forName(specialName);
				}catch(ClassNotFoundException cnfe) {
					specialclass=null;
				}
			}
		}
		if(cl!=null) {
			try {
				fo=cl.newInstance();
				// For entries 0 to 10, the built-in objects and a BeanWrap are applied only when a
				// class named progId plus BeanInfo loads; otherwise the bare instance is kept.
				if(VALROREX.ServerInterface.IsRjaxADO) {
					if(pos < 11) {
						try {
							Class.forName(progId + "BeanInfo");
							((IASPContext)fo).setBuiltInObj((RequestInterface)objReq,(ResponseInterface)objRes,this);
							fo = new BeanWrap(fo);
						}catch(Exception ce) {}
					}
				}
			}catch(Exception e) {
				throw new halcexcep(65531,"Server Object","halc.resource.ObjRuntmErrRes");
			}
		}else {
			if(specialclass!=null) {
				try {
					// The special class needs a public constructor taking a server; any reflection
					// failure becomes error 65531.
					Class args_[] = {server.class};
					Object params[]={this};
					fo=specialclass.getConstructor(args_).newInstance(params);
				}catch(Exception e) {
					throw new halcexcep(65531,"Server Object","halc.resource.ObjRuntmErrRes");
				}
			}else {
				boolean issec=true;
				// Two ProgIDs are rewritten to other class names before loading.
				if(progId.equalsIgnoreCase("Persits.Upload.1")) {
					progId="Persits.Upload";
				}
				if(progId.equalsIgnoreCase("Microsoft.XMLDOM")) {
					progId="oracle.mtg.oak.DOMDocument";
				}
				Object []constargs = null;
				try {
					// The class is loaded without running its static initializers, so the access
					// check below comes before any of its code runs.
					cl=Class.forName(progId,false,server.class.getClassLoader());
				}catch(Exception e) {
					// unknown class: fall back to an EJB/CORBA object
					try {
						// The fallback object is returned at once, so it gets neither the built-in
						// objects nor the permission manager.
						Class obij =Class.forName("oracle.mtg.oak.iasp.ejb.EJBObject");
						EJBinterface ee = (EJBinterface)obij.newInstance();
						return ee.CreateCorbaObject(progId);
					}catch(Throwable t) {
						throw new halcexcep(65531,"Server Object","halc.resource.ObjRuntmErrRes");
					}
				}

				// IASPCom components skip the Java class access check
				if(IASPCom.class.isAssignableFrom(cl)) issec=false;
				try {
					try {
						if(issec) if(m_mgr!=null) m_mgr.checkJavaClassAccess();
					}catch(NullPointerException e1) {}
				}catch(SecurityException e) {
					throw new halcexcep(65526, e.getMessage());
				}

				try {
					// Constructors are matched against the halctype values, and constargs is
					// filled with the converted arguments for the chosen one.
					if(args!=null) {
						constargs = new Object[len];
						mm.setConstructors(cl.getConstructors());
						Constructor cons = mm.findConstructor(args,constargs);
						fo=cons.newInstance(constargs);
					}else {
						fo=cl.newInstance();
					}
				}catch(Exception e) {
					throw new halcexcep(65531,"Server Object","halc.resource.ObjRuntmErrRes");
				}

				// An object that does not implement IASPContext fails the cast and is left without
				// the built-in objects.
				try {
					((IASPContext)fo).setBuiltInObj((RequestInterface)objReq,(ResponseInterface)objRes,this);
				}catch(Exception e) {}

				// objects that are not halcwrap get wrapped
				try {
					fo1 = (halcwrap)fo;
				}catch(ClassCastException cce) {
					// BeanWrap is chosen when a class named progId plus BeanInfo loads, ClassWrap
					// otherwise.
					try {
						Class.forName(progId + "BeanInfo");
						fo = new BeanWrap(fo);
					}catch(Exception ce) {
						fo = new ClassWrap(fo);
					}
				}
			}
		}
		// A created object that is not a SecureAddon fails the cast and is returned without the
		// manager.
		try {
			if(m_mgr!=null) ((SecureAddon)fo).setPermissionManager(m_mgr);
		}catch(Exception e) {}

		return fo;
	}

	/**
	 * Replaces <, >, double quote and & with entities. index always equals the buffer length, so
	 * each insert appends; a<b&c becomes a&lt;b&amp;c, and null or empty input gives an empty
	 * string.
	 */
	public String HTMLEncode(String s) {
		StringBuffer buf = new StringBuffer();
		String s1 = s;

		if(s1 == null || s1.length() == 0) {
			return "";
		}else {
			int index=0;
			for(int i=0; i < s1.length(); i++) {
				if(s1.charAt(i) == '<') {
					buf.insert(index,"&lt;");
					index= index + 4;
				}else {
					if(s1.charAt(i) == '>') {
						buf.insert(index,"&gt;");
						index += 4;
					}else {
						if(s1.charAt(i) == '"') {
							buf.insert(index,"&quot;");
							index += 6;
						}else {
							if(s1.charAt(i) == '&') {
								buf.insert(index,"&amp;");
								index += 5;
							}
							else {
								buf.append(s1.charAt(i));
								index++;
							}
						}
					}
				}
			}
			return buf.toString();
		}
	}

	/**
	 * Resolves against the running script when Misc.getRealScriptName finds it, otherwise against
	 * a root taken from the servlet request. When os.name matches the tested prefix the result
	 * uses forward slashes, elsewhere File.separatorChar, and any Throwable, such as one from a
	 * null request, becomes halcexcep 450.
	 */
	public String MapPath(String virtualPath) throws halcexcep {
		try {
			// Backslashes are normalized first, so later branches test only for '/'; a leading ./
			// is then dropped, making ./img/a.gif the same as img/a.gif.
			String normPath = virtualPath.trim().replace('\\','/');
			String scriptname;
			boolean isNetWare = System.getProperty("os.name").startsWith("NetWare");
			scriptname = Misc.getRealScriptName(req);

			if(normPath.startsWith("./")) {
				normPath = normPath.substring(2);
			}
			if(scriptname == null) {
				String rc = normPath;
				String nativePath = normPath.replace('/',File.separatorChar);
				// With URI /jsp/dir/page.asp, servlet path /jsp and translated path
				// C:/web/dir/page.asp, reqUriStr is /dir/page.asp and rpath becomes C:/web.
				String reqUriStr = req.getRequestURI().substring(req.getServletPath().length());
				String pathTran = req.getPathTranslated().replace(File.separatorChar,'/');
				int reqUri = pathTran.lastIndexOf(reqUriStr);
				String rpath = "";
				if (reqUri != -1) {
					rpath = pathTran.substring(0,reqUri);
				}
				else {
					rpath = pathTran;
				}
				if (rpath.endsWith(File.separator)) {
					rpath = rpath.substring(0,rpath.length()-1);
				}
				if(rc.equals("/") || rc.equals("\\")) {
					if(isNetWare) {
						return rpath.replace('\\','/');
					} 
					else {
						return rpath.replace('/',File.separatorChar);
					}
				}
				// In that example /img/a.gif maps to C:/web/img/a.gif.
				if(rc.startsWith("/")) {
					if(isNetWare) {
						return new StringBuffer().append(rpath).append(nativePath).toString().replace('\\','/');
					} 
					else {
						return new StringBuffer().append(rpath).append(nativePath).toString().replace('/',File.separatorChar);
					}
				}
				if(rc.equals(".") || rc.equals("./")) {
					if(isNetWare) {
						return new StringBuffer().append(rpath).append(reqUriStr.substring(0,reqUriStr.lastIndexOf("/"))).toString().replace('\\','/');
					} 
					else {
						return new StringBuffer().append(rpath).append(reqUriStr.substring(0,reqUriStr.lastIndexOf("/"))).toString().replace('/',File.separatorChar);
					}
				}
				if(rc.startsWith("./")) {
					if(isNetWare) {
						return new StringBuffer().append(rpath).append(reqUriStr.substring(0,reqUriStr.lastIndexOf("/")+1)).append(nativePath.substring(2)).toString().replace('\\','/');
					} 
					else {
						return new StringBuffer().append(rpath).append(reqUriStr.substring(0,reqUriStr.lastIndexOf("/")+1)).append(nativePath.substring(2)).toString().replace('/',File.separatorChar);
					}
				}
				// Two levels are cut from reqUriStr, so /dir/sub/page.asp gives /dir and .. maps
				// to C:/web/dir; fewer than two slashes raises error 450.
				if(rc.equals("..") || rc.equals("../")) {
					int idx = reqUriStr.lastIndexOf("/");
					if(idx != -1) {
						String tmp = reqUriStr.substring(0,idx);
						idx = tmp.lastIndexOf("/");

						if(idx != -1) {
							String ref = tmp.substring(0,idx);
							if(isNetWare) {
								return new StringBuffer().append(rpath).append(ref).toString().replace('\\','/');
							} 
							else {
								return new StringBuffer().append(rpath).append(ref).toString().replace('/',File.separatorChar);
							}
						}
					}
					throw new Exception();
				}
				// Same parent lookup, then the rest is appended: ../x.gif from /dir/sub/page.asp
				// gives C:/web/dir/x.gif.
				if(nativePath.startsWith("../")) {
					int idx = reqUriStr.lastIndexOf("/");
					if(idx != -1) {
						String tmp = reqUriStr.substring(0,idx);
						idx = tmp.lastIndexOf("/");

						if(idx != -1) {
							String ref = tmp.substring(0,idx);
							String acc = ref + nativePath.substring(2);

							if(isNetWare) {
								return new StringBuffer().append(rpath).append(acc).toString().replace('\\','/');
							} 
							else {
								return new StringBuffer().append(rpath).append(acc).toString().replace('/',File.separatorChar);
							}
						}
					}
					throw new Exception();
				}
				// Other relative paths start from the requested page's directory: img/a.gif from
				// /dir/page.asp gives C:/web/dir/img/a.gif.
				if(isNetWare) {
					return new StringBuffer().append(rpath).append(reqUriStr.substring(0,reqUriStr.lastIndexOf("/")+1)).append(nativePath).toString().replace('\\','/');
				} 
				else {
					return new StringBuffer().append(rpath).append(reqUriStr.substring(0,reqUriStr.lastIndexOf("/")+1)).append(nativePath).toString().replace('/',File.separatorChar);
				}
			}
			scriptname = scriptname.replace(File.separatorChar,'/');
			// A drive letter is uppercased, so c:/web/a.asp becomes C:/web/a.asp.
			if(scriptname.indexOf(":") == 1) {
				String tmp = scriptname.substring(0,1).toUpperCase();
				scriptname = new StringBuffer().append(tmp).append(scriptname.substring(1)).toString();
			}
			if(normPath.equals(".")) {
				if(scriptname.lastIndexOf("/") != -1) {
					scriptname = scriptname.substring(0,scriptname.lastIndexOf("/"));
				}
				String path = scriptname.replace('/',File.separatorChar);
				if(isNetWare) {
					return path.replace('\\','/');
				} 
				else {
					return path;
				}
			}
			// Maps to the parent of the script's directory; a script path with fewer than two
			// slashes raises error 450.
			if(normPath.equals("..")) {
				if(scriptname.lastIndexOf("/") != -1) {
					scriptname = scriptname.substring(0,scriptname.lastIndexOf("/"));
				}
				if(scriptname.lastIndexOf("/") != -1) {
					String path = scriptname.substring(0,scriptname.lastIndexOf("/")).replace('/',File.separatorChar);
					if(isNetWare) {
						return path.replace('\\','/');
					} 
					else {
						return path;
					}
				}
				throw new Exception();
			}
			if(normPath.startsWith("/")) {
				String realPath = ((ServletRequest)req).getRealPath(normPath);
				if(realPath==null) {
					// walk down the script's directory looking for a folder that holds the requested path
					scriptname = scriptname.substring(0,scriptname.lastIndexOf("/")+1);
					String alias_=normPath.substring(0,normPath.lastIndexOf("/"));
					File fil=null;int idx=0,idx1=0;
					// For script C:/web/app/page.asp and /images/x.gif it tries C:/images,
					// C:/web/images, then C:/web/app/images, and joins the first existing
					// directory's prefix with the whole virtual path; if none exists, idx1 ends at
					// -1, substring throws, and the catch reports error 450.
					while((idx1 = scriptname.indexOf("/",idx)) != -1) {
						idx=idx1+1;
						fil = new File(scriptname.substring(0,idx1) + alias_);
						if(fil.exists()) {
							if(fil.isDirectory()) {
								break;
							}
						}
					}
					return scriptname.substring(0,idx1) + normPath;
				}

				// The root is returned without a trailing separator.
				if(normPath.equals("/")) {
					if((realPath.endsWith("/")) || (realPath.endsWith("\\"))) 
						realPath = realPath.substring(0,realPath.length()-1);
					String path = realPath.replace('/',File.separatorChar).replace('\\',File.separatorChar);
					if(isNetWare) {
						return path.replace('\\','/');
					} 
					else {
						return path;
					}
				}
				if(normPath.startsWith("/")) {
					String path = realPath.replace('/',File.separatorChar).replace('\\',File.separatorChar);
					if(isNetWare)
						return path.replace('\\','/');
					else
						return path;
				}
				return null;
			}
			// ../x.gif from C:/web/app/page.asp gives C:/web/x.gif, and ../ alone gives C:/web.
			if(normPath.startsWith("../")) {
				scriptname = scriptname.replace('\\','/');
				if(scriptname.lastIndexOf("/") != -1) {
					scriptname = scriptname.substring(0,scriptname.lastIndexOf("/"));
				}
				if(scriptname.lastIndexOf("/") != -1) {
					scriptname = scriptname.substring(0,scriptname.lastIndexOf("/"));
					if(normPath.equals("../")) {
						scriptname = new StringBuffer().append(scriptname).append(normPath.substring(3)).toString();
					}
					else {
						scriptname = new StringBuffer().append(scriptname).append(normPath.substring(2)).toString();
					}
					String path = scriptname.replace('/',File.separatorChar);
					if(isNetWare) {
						return path.replace('\\','/');
					} 
					else {
						return path;
					}
				}
				throw new Exception();
			}
			// The script's directory keeps its trailing slash so the relative path joins directly.
			scriptname = scriptname.substring(0,scriptname.lastIndexOf("/")+1);
			String path = new StringBuffer().append(scriptname).append(normPath).toString().replace('/',File.separatorChar);
			if(isNetWare) {
				return path.replace('\\','/');
			} 
			else {
				return path;
			}
		}
		catch (Throwable e) 
		{
			throw new halcexcep(450,"Server Object","halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * Encodes with URLEncoder in the platform default charset, then also escapes hyphen,
	 * underscore and period, so a-b.c becomes a%2Db%2Ec; the inserted escapes hold none of the
	 * three characters, so later passes never touch them.
	 */
	public String URLEncode(String url) {
		String ee=URLEncoder.encode(url);
		String ss[] = {"-","_","."};
		String sss[]={"%2D","%5F","%2E"};
		String newenc="";
		int pos,index=0;

		for(int j=0;j < ss.length;j++) {

			index = 0;
			pos = ee.indexOf(ss[j],index);
			while(pos!=-1) {
				newenc = newenc+ee.substring(index,pos)+sss[j];
				index = pos+1;
				pos = ee.indexOf(ss[j],index);
			}
			if(index <= ee.length())
				newenc = newenc + ee.substring(index,ee.length());
			ee = newenc;
			newenc = "";
		}
		return ee;
	}

	/**
	 * A bad path throws error 450 before anything runs; after that any Exception is swallowed and
	 * the call simply returns.
	 */
	public void Execute(String req_) throws halcexcep {
		req_ = MapPath(req_);
		if((hpservlet!=null) && (appcon!=null) && (req_!=null)) {
			try {
				if(objcontext!=null) {
					((ServletRequest)req).setAttribute("ObjectContext",objcontext);
				}
				// this page's buffered output goes before the executed page's
				try {
					((response)objRes).Flush();
				}catch (Exception e) {}
				((jaspServlet)hpservlet).runAsp(req,res,(ApplicationContent)appcon,req_);
			}catch (Exception e) {}
		}
	}

	public void setObjectContext(objectcontext o) {
		this.objcontext = o;
	}

	/**
	 * setObjectContext must have stored a non-null context first, or this throws
	 * NullPointerException.
	 */
	public Object getObjectContext() {
		return objcontext.getTransaction();
	}

	/**
	 * Calls End on the script's response object after the page runs; any Exception from either
	 * step is discarded.
	 */
	public void Transfer(String url) throws halcexcep {
		try {
			Execute(url);
			((response)objRes).End();
		}catch (Exception e) {}
	}

	public HttpServletResponse getResponse() {
		return res;
	}

	public HttpServletRequest getRequest() {
		return req;
	}

	/**
	 * Returns the script request object, whereas getRequest returns the servlet request.
	 */
	public Object getrequest() {
		return objReq;
	}

	/**
	 * Order matters: request object, response object, application content, then the servlet that
	 * Execute calls back into.
	 */
	public void setBuiltInObj(Object obj1,Object obj2,Object obj3, Object obj4) {
		objReq=obj1;
		objRes=obj2;appcon=obj3;hpservlet=obj4;
	}

	/**
	 * Values below 90 are raised to 90, so 30 stores 90 and 120 stores 120; any other name throws
	 * 438.
	 */
	public void setProp(String attr,halctype v) throws halcexcep {
		if(attr.equalsIgnoreCase("ScriptTimeout")) {
			int j = pubopt.toInt(v);
			scripttimeout = (j<90)?90:j;
		}else {
			throw new halcexcep(438,"Server Object","halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * Array-valued writes are always refused with 450.
	 */
	public void setProp(String attr,halctype v[]) throws halcexcep {
		throw new halcexcep(450,"Server Object","halc.resource.ObjRuntmErrRes");
	}

	public halctype getProp(String attr) throws halcexcep {
		halctype ver = new halctype();
		if(attr.equalsIgnoreCase("ScriptTimeout")) {
			ver.type = 4;
			ver.d = scripttimeout;
			return ver;
		}else {
			throw new halcexcep(438,"Server Object","halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * CreateObject here passes null arguments, so a plain class gets its no-argument constructor;
	 * Execute and Transfer return the new halctype with only its type set.
	 */
	public halctype invokeM(String meth,halctype v) throws halcexcep {
		String s = pubopt.toString(v);
		halctype vv=new halctype();

		if(meth.equalsIgnoreCase("CreateObject")) {
			vv.type=32;
			vv.obj = CreateObject(s,null);
		}
		else if(meth.equalsIgnoreCase("HTMLEncode")) {
			vv.type=12;
			vv.s = HTMLEncode(s);
		}
		else if(meth.equalsIgnoreCase("MapPath")) {

			vv.type=12;
			vv.s = MapPath(s);
		}
		else if(meth.equalsIgnoreCase("URLEncode")) {
			vv.type=12;
			vv.s = URLEncode(s);
		}
		else if(meth.equalsIgnoreCase("Execute")) {
			vv.type=1;
			Execute(s);
		}
		else if(meth.equalsIgnoreCase("Transfer")) {
			vv.type=1;
			Transfer(s);
		}		
		else {

			throw new halcexcep(438,"Server Object","halc.resource.ObjRuntmErrRes");
		}
		return vv;
	}

	/*** LOCAL METHOD : CreateObject ***/
	public halctype invokeM(String meth,halctype v[]) throws halcexcep {
		halctype vv=new halctype();
		if(meth.equalsIgnoreCase("CreateObject")) {
			int k = v.length;
			halctype args_[]=new halctype[k-1];
			String progId = pubopt.toString(v[0]);
			System.arraycopy(v,1,args_,0,k-1);
			vv.type=32;
			vv.obj = CreateObject(progId,args_);
		}
		else {
			throw new halcexcep(438,"Server Object","halc.resource.ObjRuntmErrRes");
		}
		return vv;
	}

	public String[] getPropNames() {
		return (new String[] {"ScriptTimeout"});
	}

	/**
	 * Lists four names, while invokeM also dispatches Execute and Transfer.
	 */
	public String[] getMethodNames() {
		return (new String[] {"CreateObject","HTMLEncode","MapPath","URLEncode"});
	}

	/**
	 * No default property exists, so reading or writing it always throws 65535.
	 */
	public halctype getDeftProp() throws halcexcep
	{
		throw new halcexcep(65535,"MyInfo object","halc.resource.ObjRuntmErrRes");
	}

	public  void setDeftProp(halctype s) throws halcexcep
	{
		throw new halcexcep(65535,"Server object","halc.resource.ObjRuntmErrRes");
	}

	public  boolean hasDefProp()
	{
		return false;
	}

	public  Object getObject()
	{
		return this;
	}

	/**
	 * No reference count is kept: the argument is ignored and hasRef always reports false.
	 */
	public  void addRef(int i){}

	public boolean hasRef(){return false;}

	public void destroy() { }

}
