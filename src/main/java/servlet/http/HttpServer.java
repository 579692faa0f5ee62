/*
 * Runs the server: main checks the flags and starts a thread whose run reads the property files
 * under the home path, opens a FilterServerSocket on proxyport and has a ThreadConfig create the
 * handler threads. The same object is the ServletContext passed to servlets. It maps servlet names
 * to classes through servlets.properties and loads them with one shared ServletLoader. Most state
 * is static (props, loader, sessionContext, serversocket, httpserver), so every instance sees the
 * same values. start and stop replace httpserver and flip shutdown. stopAll saves sessions,
 * destroys servlets, closes the log streams and ends the JVM.
 */
package servlet.http;

import admin.LogMethodClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import servlet.http.util.SysInfo;

public class HttpServer implements Runnable, ServletContext {
	/**
	 * Both handler limits are defaults only: init resets maxHandlers, and loadProps can replace
	 * both from server.properties.
	 */
	public int maxHandlers = 50;
	public int minHandlers = 10;
	/**
	 * In seconds. run and each handler multiply it by 1000 to get socket timeouts in milliseconds.
	 */
	protected int timeout = 300;
	protected int backlog;
	public String name;
	public String host;
	public String servletDir;
	protected Properties servletProps;
	/**
	 * Maps URL patterns to servlet names, such as the "*.asp" key read by getAspServlet. init
	 * creates a new table on every start and fills it from rules.properties.
	 */
	public static Properties rulesProps;
	protected String documentDir;
	protected boolean verbose;
	private static ServletLoader loader;
	/**
	 * loadProps points this at System.out only while it is still null, so a stream set earlier
	 * stays in place.
	 */
	static PrintStream log = null;
	protected static Properties props = new Properties();
	/**
	 * The listening port. init resets it to 9098 before the ProxyPort property can override it.
	 */
	public static int proxyport = 9098;
	public static File root;
	protected static SessionContext sessionContext;
	/**
	 * Handlers use this as the buffer size for the input stream they wrap around each client
	 * socket.
	 */
	public static int buffersize = 512;
	/**
	 * true means stopped: start only builds a new server when this is true, and stop sets it
	 * before closing the socket.
	 */
	public static boolean shutdown = false;
	/**
	 * Decides whether run sends standard output and error to log files. The stdoutflag property
	 * sets it.
	 */
	public static boolean flag = true;
	public static FilterServerSocket serversocket;
	public static HttpServer httpserver;
	public static String defaultScript = "VBScript";
	private static Thread configThread;
	public HttpServer() {
	}

	/**
	 * Keyed by URI path. init stores the session context under "default", and getContext casts
	 * whatever is stored to ServletContext.
	 */
	private Hashtable contexts = new Hashtable();
	private Hashtable attributes = new Hashtable();
	public ServletContext getContext(String uripath) { return ((ServletContext)contexts.get(uripath));}
	public int getMajorVersion() { return 2; }
	public int getMinorVersion() { return 1; }
	public URL getResource(String path) throws MalformedURLException { return null; }
	/**
	 * The path is used as a plain file-system path, relative to the working directory, not the
	 * document root. Returns null when the file is absent or cannot be opened. The caller must
	 * close the stream.
	 */
	public InputStream getResourceAsStream(String path) {
		File f = new File(path);
		if(f.exists()){
			try{
				return (new FileInputStream(f));
			}catch(Exception e){
			}
		}
		return null;
	}
	public Set getResourcePaths(String path) { return null; }
	public RequestDispatcher getRequestDispatcher(String name) { return (new RequestDispatcherImpl(this, name)); }
	public RequestDispatcher getNamedDispatcher(String name) { return null; }
	public Enumeration getAttributeNames() { return attributes.keys(); }
	public Object getAttribute(String name) { return attributes.get(name); }
	public void setAttribute(String name, Object value) { attributes.put(name,value); }
	public void removeAttribute(String name) { attributes.remove(name); }

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public int getTimeOut() {
		return timeout;
	}

	/**
	 * Order matters: defaults first, then rules.properties, then server.properties, which may
	 * override timeout, ports and handler counts, then servlets.properties, and only then the
	 * SessionContext built from the loaded props. A bad number in server.properties throws in
	 * loadProps. That exception is dropped here, so keys read before it keep their new values and
	 * later keys keep the defaults.
	 */
	public void init() {
		servletDir = SysInfo.getHomePath() + java.io.File.separator + "servlets";
		
		String logPath = SysInfo.getHomePath() + java.io.File.separator + "logs";
		java.io.File logFile = new java.io.File(logPath);
		// mkdir creates only the last directory. setLogOut later writes stdout.log and stderr.log
		// here.
		if(!logFile.exists())logFile.mkdir();
		
		maxHandlers = 50;
		timeout = 300;
		proxyport = 9098;
		backlog = 50;
		name = "Web Server";
		servletProps = new Properties();
		rulesProps = new Properties();
		documentDir = ".";
		loadProps(SysInfo.getHomePath()+File.separator+"properties"+File.separator+"rules.properties", rulesProps);
		try {
			loadProps();
		} catch (Exception iOException1) {
		}
		loadServletProps();
		sessionContext = new SessionContext(props);
		contexts.put("default",sessionContext);
	}
	/**
	 * Falls back to the name jaspServlet when rules.properties has no entry for "*.asp" or the
	 * entry is empty.
	 */
	public Servlet getAspServlet(){
		String aspServletName = rulesProps.getProperty("*.asp");
		if (aspServletName == null || aspServletName.equals("")) {
			aspServletName = "jaspServlet";
		}
		return getServlet(aspServletName);
	}
	/**
	 * With servlet.foo.code=pkg.Foo, getServlet("foo") loads pkg.Foo using servlet.foo.initArgs.
	 * Without a code key, the name itself is passed to the loader. Returns null on
	 * ServletException. run must have created loader first.
	 */
	public Servlet getServlet(String name) {
		String code = servletProps.getProperty("servlet." + name + ".code");
		String initProps = servletProps.getProperty("servlet." + name + ".initArgs");
		try {
			if (code == null)
				return loader.loadServlet(name, new HttpServletConfig(this, initProps));
			else
				return loader.loadServlet(code, new HttpServletConfig(this, initProps));
		} catch (ServletException e) {
			return null;
		}
	}

	public Enumeration getServlets() {
		return loader.getServlets();
	}

	public Enumeration getServletNames() {
		return loader.getServletNames();
	}

	public void log(String message) {
		System.err.println(message);
	}

	public void log(String message, Throwable throwable) {
		log(message);
		throwable.printStackTrace(System.err);
	}

	public void log(Exception exception, String message) {
		log(message);
		exception.printStackTrace(System.err);
	}

	public String getMimeType(String s) {
		return null;
	}

	/**
	 * Plain string joining: with documentDir "." the URI "/a/b.asp" becomes "./a/b.asp", and on
	 * Windows the slashes become backslashes.
	 */
	public String getRealPath(String uri) {
		if (uri == null)
			return null;
		else
			return (documentDir + uri).replace('/', File.separatorChar);
	}

	public String getServerInfo() {
		return name;
	}

	/**
	 * init must run before the loader is built, because servletDir is set there. If the socket
	 * cannot be opened, the message is printed, written to the status file in service mode, and
	 * the JVM exits with -1.
	 */
	public void run() {
		init();
		loader = new ServletLoader(servletDir);
		try {
			serversocket = new FilterServerSocket(proxyport, backlog);
			serversocket.setSoTimeout(timeout * 1000);


		} catch (IOException e) {
			
			String strMsg = e.getMessage();	
			if(strMsg!=null){
				strMsg = "iASP server: " + strMsg;
				System.out.println(strMsg);
				if(asNTService)
					printStatus(strMsg);
			}else{
				e.printStackTrace();
				if(asNTService)
					printStatus("iASP server could not start.");			
			}
			System.exit(-1);
		}
		if(asNTService)
			printStatus("OK");
		System.out.println("iASP server started");
		
		// The redirect happens after the started message, so that message still reaches the
		// console.
		if (flag)
			setLogOut();
		
		// Handlers are created last, once the socket and the loader exist.
		threadConfig = new ThreadConfig(this);
		threadConfig.createHandlers();
	}

	/**
	 * Deleting and then opening in append mode means each start begins with empty logs. On
	 * IOException the console streams stay in use.
	 */
	private synchronized void setLogOut() {
		try {
			String logPath = SysInfo.getHomePath() + java.io.File.separator + "logs";
	
			java.io.File stdoutFile = new java.io.File(logPath+java.io.File.separatorChar+"stdout.log");
			if(stdoutFile.exists())
				stdoutFile.delete();
			this.stdOut = new PrintStream(new FileOutputStream(logPath+java.io.File.separatorChar+"stdout.log",true));
			System.setOut(stdOut);
			
			java.io.File stderrFile = new java.io.File(logPath+java.io.File.separatorChar+"stderr.log");
			if(stderrFile.exists())
				stderrFile.delete();
			this.stdErr = new PrintStream(new FileOutputStream(logPath+java.io.File.separatorChar+"stderr.log",true));
			System.setErr(stdErr);
			
			System.out.println("Log started: "+(new Date().toString()));
			System.err.println("Log started: "+(new Date().toString()));
		} catch (IOException e) {
		}
	}

	private void loadServletProps() {
		loadProps(SysInfo.getHomePath()+File.separator+"properties"+File.separator+"servlets.properties", servletProps);
	}

	private static ThreadGroup xitamiHandlers;
	public static ThreadGroup getXitamiHandlers() {
		return xitamiHandlers;
	}
	static boolean withXitami = false;
	static boolean asNTService = false;
	/**
	 * Scans from the last argument to the first. Returns -2 when --help is met, the index of the
	 * first unknown argument met, or -1 when all are known or args is null. For example,
	 * ["--with-xitami","x"] returns 1, and the earlier flag is never read.
	 */
	private static int parseArgs(String[] args){
		if(args==null)
			return -1;
		for(int i=args.length-1; i>=0; --i){
			if (args[i].equals("--help"))
				return -2;
			if (args[i].equals("--with-xitami"))
				withXitami = true;
			else if(args[i].equals("--as-ntservice")){
				if(!SysInfo.isWindowsNT()){
					System.out.println("iASP server: not a Windows NT system, option --as-ntservice ignored.");
				}else
					asNTService = true;
			}
			else
				return i;
		}
		return -1;
	}
	static void printUsage(){
		System.out.println("Usage: java servlet.http.HttpServer [args...]");
		System.out.println("Where:");
		System.out.println("    --help         print this help message");
		System.out.println("    --with-xitami  run OAK server with Xitami webserver");
	}

	/**
	 * Overwrites bin/iaspsvr.pid with one status line. All errors are ignored, including the null
	 * writer when opening fails.
	 */
	static void printStatus(String strStatus){
		String telFile = SysInfo.getHomePath()+java.io.File.separator+"bin"+java.io.File.separator+"iaspsvr.pid";
		PrintWriter pw = null;
		try{
			pw = new PrintWriter(new FileWriter(telFile));
			pw.println(strStatus);
		}catch(Exception e){
		}finally{
			try{
				pw.close();
			}catch(Exception e){
			}
		}
	}

	/**
	 * Counts the handlers that are running. When removeActiveXitamiHandler brings it back to zero,
	 * stopAll ends the process.
	 */
	int activeHandlers = 0;
	public synchronized void newActiveXitamiHandler(){
		++activeHandlers;
	}
	public synchronized void removeActiveXitamiHandler(){
		--activeHandlers;
		if(activeHandlers==0){
			System.out.println("no more running handler, stop the HttpServer");
			stopAll();
		}
	}


//the main function
	public static void main(String[] args) { 
		// -2 prints usage and exits with 0. An index of 0 or more reports the bad option, writes
		// it to the status file and exits with -1.
		int invalidParamPos = parseArgs(args);
		if(invalidParamPos>=0){
			String strMsg = "iASP server: invalide option " + args[invalidParamPos];
			System.out.println(strMsg);
			printUsage();
			printStatus(strMsg);
			System.exit(-1);
		}
		if(invalidParamPos==-2){
			//"--help" option present
			printUsage();
			System.exit(0);
		}

		httpserver = new HttpServer();
		configThread = new Thread(httpserver);
		configThread.start();
	}

	/**
	 * Returns true without doing anything while the server is running. Otherwise it builds a new
	 * server instance on a new thread.
	 */
	public synchronized static boolean start() {
		if (shutdown == false)
			return true;
		try {
			httpserver = new HttpServer();
			configThread = new Thread(httpserver);
			shutdown = false;
			configThread.start();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized static boolean isDown() {
		return shutdown;
	}

	/**
	 * Any exception, such as serversocket still being null, gives false.
	 */
	public synchronized boolean close() {
		try {
			configThread.stop();
			serversocket.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Calling it again after a stop returns true without touching the server.
	 */
	public synchronized static boolean stop() {
		if (shutdown)
			return true;
		else {
			shutdown = true;
			return httpserver.close();
		}
	}

	/**
	 * Sessions are saved before servlets are destroyed and the logs are flushed. If any step
	 * throws, the catch's return still runs the finally, so the JVM always exits with 0.
	 */
	public static void stopAll() {
		try {
			sessionContext.saveSessions();
			destroyServlets();
			if (stdOut!=null)
			{
				stdOut.flush();
				stdOut.close();
			}
			if (stdErr!=null)
			{
				stdErr.flush();
				stdErr.close();
			}
		} catch (Exception e) {
			return;
		} finally {
			System.exit(0);
		}
	}
	
	/**
	 * Calls destroy on every servlet the loader holds. loader must be set, or this throws.
	 */
	public static void destroyServlets() {
		Enumeration enum_ = loader.getServlets();
		while (enum_.hasMoreElements())
			((Servlet) enum_.nextElement()).destroy();
	}

	protected static void p(String s) {
		System.out.println(s);
	}

	/**
	 * Any key that is absent leaves its field unchanged. A value that is not a number throws
	 * NumberFormatException, which skips every key after it. The "log" value is only printed, and
	 * output stays on stdout.
	 */
	void loadProps() throws IOException {
		loadProps(SysInfo.getHomePath()+File.separator+"properties"+File.separator+"server.properties", props);
		String docdir2 = props.getProperty("proxyroot");
		if (docdir2 != null) {
			root = new File(docdir2);
			if (!root.exists())
				this.log(root + " doesn't exist as server root");
		}
		String time = props.getProperty("Timeout");
		if (time != null)
			this.timeout = Integer.parseInt(time);
		String mh = props.getProperty("maxhandlers");
		if (mh != null)
			this.maxHandlers = Integer.parseInt(mh);
		String mi = props.getProperty("minhandlers");
		if (mi != null)
			this.minHandlers = Integer.parseInt(mi);
		String blog = props.getProperty("backlog");
		if (blog != null)
			this.backlog = Integer.parseInt(blog);
		String logfile = props.getProperty("log");
		if (logfile != null)
			p("opening log file: " + logfile);

		String oakPort = props.getProperty("ProxyPort");
		if (oakPort != null)
			this.proxyport = Integer.parseInt(oakPort);

		// Any value other than "true" turns off redirection. A missing key keeps the current
		// static value.
		String strStdOut = props.getProperty("stdoutflag");
		if (strStdOut != null)
			if (strStdOut.equals("true"))
			{
				this.flag=true;
			}
			else
			{
				this.flag=false;
			}
			
		String strDS = props.getProperty("DefaultScriptLanguage");
		if (strDS != null)
			this.defaultScript=strDS;
		
		String strBS = props.getProperty("buffersize");
		if (strBS != null)
			this.buffersize=Integer.parseInt(strBS);

		if (log == null) {
			p("logging to stdout");
			log = System.out;
		}
	}

	/**
	 * Missing or unreadable files are skipped silently. Read errors are printed, and the stream is
	 * closed either way.
	 */
	public static void loadProps(String fileName, Properties p) {
		File f = new File(fileName);
		InputStream is = null;
		if (f.exists() && f.canRead()) {
			try {
				is = new BufferedInputStream(new FileInputStream(f), 1024);
				p.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try{
					if(is!=null)is.close();
				}catch(Exception e1){}
			}
		}
	}

	/**
	 * When error logging is enabled, appends "<date>: msg" plus CRLF to the configured error file.
	 * Write failures are dropped.
	 */
	public static synchronized void errorLog(String errormsg) {
		if (getErrorEnableLog()) {
			String dateOutput;
			String fileName = getErrorFileName();
			Date date = new Date();
			dateOutput = date.toString()+": "+errormsg+"\r\n";

			try {
				appendToFile(new File(fileName),dateOutput);
			} catch (IOException e) {
			}
		}
	}
	/**
	 * Returns at once for an existing read-only file. Otherwise it opens the file, creating it if
	 * absent, and seeks to the end so the bytes are appended in the platform charset. IOException
	 * from opening or writing is swallowed, but IOException from close propagates.
	 */
	public static void appendToFile(java.io.File f, String msg)
		throws IOException {
		if (f.exists() && !f.canWrite()) {
			return;
		}
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(f, "rw");
			file.seek(file.length());
			file.write(msg.getBytes());
		} catch (IOException e) {
			return;
		} finally {
			if (file != null) {
				file.close();
			}
		}
	}
	/**
	 * Same append by path name, but without the writability check. Handlers use it for access
	 * logging.
	 */
	public void appendToFile(String name, String msg) throws IOException {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(name, "rw");
			file.seek(file.length());
			file.write(msg.getBytes());
		} catch (IOException e) {

			return;
		} finally {
			if (file != null) {
				file.close();
			}
		}
	}
	public String getAccessFileName(){
		return LogMethodClass.getAccessFileName(props);
	}
	public static String getErrorFileName(){
		return LogMethodClass.getErrorFileName(props);
	}
	public boolean getAccessEnableLog(){
		return LogMethodClass.getAccessEnableLog(props);
	}
	public static boolean getErrorEnableLog(){
		return LogMethodClass.getErrorEnableLog(props);
	}
	public static String getDefaultScriptLanguage(){
		return defaultScript;
	
	}
	/**
	 * Control codes that a handler reads as the first int of a connection. Any other value is
	 * taken as the start of a proxied request.
	 */
	public static final int stopall = -1;
	public static final int stop = -2;
	public static final int start = -3;
	public static final int isDown = -4;
	public static final int AppPropertiesChanged = -100;

	/**
	 * Set in run, which means each instance has its own handler pool.
	 */
	ThreadConfig threadConfig = null;
	/**
	 * Set by setLogOut when redirection is on, and flushed and closed by stopAll.
	 */
	public static PrintStream stdOut;
	public static PrintStream stdErr;
	/* 
	* this method is not supported.
	*/
	public String getServletContextName() {
		return null;	
	}

	public Enumeration getInitParameterNames() {
		return null;
	}

	public String getInitParameter(String name) {
		return null;
	}
}
