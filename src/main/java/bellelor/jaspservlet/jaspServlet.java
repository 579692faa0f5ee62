/*
 * Serves ASP-style script requests through a servlet. service resolves the script and its virtual
 * root and refuses direct requests for global.asa. On the first request for an application root it
 * runs runAsa under the servlet's lock, then runAsp executes the page. Per-application state (the
 * application object, a session manager when the container config is not an HttpServletConfig, a
 * pool of parsed script hosts and the type library) lives in the shared AppContext, keyed by the
 * application's real path. runAsp parses a page fresh, clones a pooled copy or resets a pooled
 * host in place, binds the built-in objects into a scriptSite, runs it, and then returns the host
 * to the pool or removes it.
 */
package bellelor.jaspservlet;

import admin.App;
import admin.ApplicationContent;
import admin.ApplicationInterface;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import bellelor.parse.HostLoad;
import bellelor.parse.scriptSite;

import object.buildin.Listener;
import object.buildin.appEventListener;
import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import servlet.http.HttpServletConfig;
import servlet.http.util.SysInfo;

import util.Misc;
import util.hash.HalcHashtable;

/**
 *
 *  This class is the servlet class of jaspServlet. It sets up the ASP intrinsic
 *  objects for each script request.
 *
 *  Each application being run in the appropriate virtual dir has its own application and session
 *  objects. All of the these for a dir are cached in an AppContext object for the jaspServlet.
 *  
 *  The public method runAsp(request,response,content,"scriptname") runs a given script
 *  within the current request.
 *
 *  
 */


public class jaspServlet extends HttpServlet{
	/**
	 * Cache of per-application content, keyed by real path and read by every request. It is
	 * created in the constructor and set to null by destroy.
	 */
	private AppContext apps=null;

    /**
     * Static, so one value is shared by every instance of this servlet. When true, the container's
     * HttpSession is cast straight to session and session static objects are stored on appContent.
     * When false, jaspSessionContext wraps each container session.
     */
    public static boolean ourServletIF=false;

	public jaspServlet(){
	    apps=new AppContext();

	}
	
	public void init(ServletConfig config){

		// Exceptions from super.init or the check are swallowed, which leaves ourServletIF at its
		// previous value.
		try{
		super.init(config);
		
        if(config instanceof HttpServletConfig){
           ourServletIF=true;
		}
		}catch(Exception ed){}

	}

	/**
	 * POST, GET and PUT all go to service, which treats every method the same way.
	 */
	public void doPost(HttpServletRequest request,HttpServletResponse response)throws ServletException,IOException {

		service(request,response);

	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		service(request,response);

	}



	public void doPut(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
		
		service(request,response);

	}




	public void service(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException{

		response.setContentType("text/html");

		try{

         // The script name locates the file and the global.asa test. The virtual root is the
         // fallback application key when no real path is configured.
         String scriptName=Misc.getRealScriptName(request);
		 String vrtdir=Misc.getVirtualRoot(request);
           
		 
		 // Takes the text after the last '/', so "/app/Global.ASA" gives "Global.ASA". With no
		 // slash, lastIndexOf gives -1 and the whole name is kept.
		 String simplename=scriptName.substring(scriptName.lastIndexOf("/")+1,scriptName.length());

	     if(simplename.equalsIgnoreCase("global.asa")){
			  
			  PrintWriter out=response.getWriter();
			  // The refusal is written as an ordinary HTML body, not as an error status.
			  out.print("<html><body><h1> Requests for GLOBAL.ASA Not Allowed </h1></body></html>");

			  return;
		   }	 


		 ApplicationContent appcont=null;

		 // A SecurityException leaves appcont null, and the Throwable handler below then answers
		 // 500.
		 try{
		 appcont=ApplicationInterface.getApplicationContent(scriptName,false);
		 }catch(SecurityException secex){

		 }

		 // The fallback path also becomes the directory that runAsa searches for global.asa.
		 if(appcont.RealPath==null) 
		       appcont.RealPath=vrtdir;
		 
		 // The check and runAsa run under the servlet's lock. Concurrent first requests for an
		 // application are therefore serialized, and runAsa registers the application in apps
		 // before another thread checks.
		 synchronized(this){
		 if(apps.isNew(appcont.RealPath)){

		     // A false result means global.asa reported errors, so the page is not run.
		     if(!runAsa(request,response,appcont))
			       return;

		 }
		 }

		 runAsp(request,response,appcont);
	
		
		}
		catch(Throwable e){
			  
			try{
			response.sendError(500);
			}catch(Exception ed){}
		}

	}

	   



	/**
	 * Creates the application object and its appContent for a newly seen real path and registers
	 * it, adds a session manager and a host pool, then runs global.asa if it exists and is
	 * non-empty. It returns false only when the script site reports an error; the registration is
	 * then removed so the next request tries again.
	 */
	boolean  runAsa(HttpServletRequest request, HttpServletResponse response,ApplicationContent  appcont){
		 
		  application  ap=new  application() ;  
		  
		  
		  App tmpapp = new App();
		  
		  boolean isLoadBalance = true;
		  
		  try {
			isLoadBalance = ApplicationInterface.IsLoadBalace();
			// With load balancing on, a table is opened through tmpapp and attached as the
			// application's connection. Any failure is ignored and leaves ap without one.
			if(isLoadBalance) {
				try {  
					if(tmpapp.open_Table(ApplicationInterface.GetLoadBalaceDatabaseInformation())){
					  ap.setConn(tmpapp);
					}
				} catch (Exception ex) {	
				}
			}  
		} catch (Exception e) {
		}

		 
		 appContent  appcon=new  appContent(ap);
		  
		 // Registered before global.asa runs, so runAsp finds the application even when no
		 // global.asa exists.
		 apps.addAppContent(appcon,appcont.RealPath);
		 
		jaspSessionContext  sessmanager=null;
		
		// The session timeout and MaxSession (cast to int) come from the application's settings.
		if(!ourServletIF){
		  sessmanager=new jaspSessionContext();
		  sessmanager.setSessionTimeout(appcont.SessionTimeOut);
		  
		  sessmanager.setMaxSessions((int)appcont.MaxSession);
		  
		  appcon.addSessionContext(sessmanager);
		  
		}
		   
		PoolHostLink hostpool=null;
		   
		// A PoolSize of 0 selects a default pool of 10 hosts.
		if(appcont.PoolSize==0)
		   hostpool=new PoolHostLink(10);
		else
		   hostpool=new PoolHostLink((int)appcont.PoolSize);
		  
		appcon.setHosts(hostpool);
		   
		 File tmpfile= new File(appcont.RealPath); 
		 File f= new File(tmpfile,"Global.asa");


		// "Global.asa" is tried first, then "global.asa".
		if(!f.exists()) 
		 f=new File(tmpfile,"global.asa");
		  
		String filename=null;
        scriptSite sitemanager=null;
		HostLoad hostload=null;
		  
		 
		 if(f.exists()){

		   // An empty file counts as success: nothing is parsed and no event listeners are
		   // attached.
		   if (f.length()==0) return true;
		   
		   filename=f.getAbsolutePath();
		   
		   sitemanager=new scriptSite();


		   sitemanager.addBuildObject("Application",ap);
		   request req=new request(request,response);
		   sitemanager.addBuildObject("Request",req);
		   response rep=new response(request,response);
		   rep.setLogContent(ApplicationInterface.getScriptLogContent());
	       // The request object needs its response to be linked before scripts use it.
	       req.setResponse(rep);
		   sitemanager.addBuildObject("Response",rep);
		   server   serv=new server(request,response);		   
		   serv.setPermissionManager(appcont.securitymanager);
		   serv.setBuiltInObj(req,rep,appcont,this);
		   sitemanager.addBuildObject("Server",serv);
		   
		   // Interpreter 0 is selected before HostLoad is built on this site.
		   sitemanager.setCurrentInterp(0);
		   ap.setServer((server)sitemanager.getBuildInObj("Server"));
		   
		   hostload=new  HostLoad(filename,sitemanager,appcont.DefaultLanguage);
		   sitemanager.setHostLoad(hostload);
		   
           // Creates the session if none exists, so the request that starts the application also
           // gets its first session.
           HttpSession sess=request.getSession(true);
		   session sess1=null;
		   
		   // parse must run before sess_staticobjs is read. The objects are kept where later
		   // sessions pick them up: on appcon for container sessions (runAsp passes them in with
		   // setStaticObjs), otherwise on the session manager.
		   hostload.parse();
		   
		   if(ourServletIF){
		      appcon.setSessionStaticObj(hostload.sess_staticobjs);
		   }else{
			   sessmanager.add_sesstaticObjs(hostload.sess_staticobjs);
		   }
		   
		   if(sess!=null){
			  if(ourServletIF){
                 sess1=(session) sess;

				sess1.setServer((server)sitemanager.getBuildInObj("Server"));

				sitemanager.addBuildObject("Session",sess1);
				
			  }else{
 	              
				  // An existing wrapper is reused. Only a newly created one gets the Server object
				  // here.
				  sess1=sessmanager.getSession(sess);
				  
				  if(sess1==null){
				    sess1=sessmanager.createSession(sess,request); 
				  
				    sess1.setServer((server)sitemanager.getBuildInObj("Server"));
				  }
                  
				  rep.setSession(sess1);

                  sitemanager.addBuildObject("Session",sess1);
            }
		   
           
		   }
		   
		   

		   // Saved so that every page's HostLoad in runAsp receives the same type library.
		   appcon.setTypeLib(hostload.getTypeLib());

		   hostload.parseInterp();
		   
		   // A RunGlobal failure sends a 500 but setup continues. The return value depends only on
		   // ErrorFlag.
		   try{
		   hostload.RunGlobal();
		   }catch(Exception ed){
              try{		      
			   response.sendError(500);
		      }catch(Exception ex){}
		   }
	    
	       // One Listener wraps both interpreters. It is attached to the application, to the
	       // session manager when there is one, and to the current session, so their events reach
	       // global.asa handlers.
	       Listener listen=new Listener();
		   
		   listen.addInterp((appEventListener)hostload.Interp);

		   listen.addSubInterp((appEventListener)hostload.SubInterp);
		   
		   ap.addEventListener(listen);

           if(!ourServletIF){
		   sessmanager.addEventListener(listen);
		   }

		   sess1.addEventListener(listen);
		   
		   
	   	   // Under load balancing, Application_OnStart fires only if the key is new in tmpapp's
	   	   // table. The key is "@<!!!>" plus the first path segment: "/shop/cart/view.asp" gives
	   	   // indexOf("/",1)=5, so tpath is "/shop". A path like "/index.asp" has no second slash
	   	   // and is used whole.
	   	   if(ApplicationInterface.IsLoadBalace()){

			  String path=request.getPathInfo();
			  if(path==null)
			    path=request.getServletPath();

			  int i=path.indexOf("/",1);

			  String tpath  = path;

			  if(i!=-1)
				tpath=path.substring(0,i);
			
    		  String tmp="@<!!!>"+tpath;

					
					if (tmpapp.isNew(tmp)){
               		  listen.Application_OnStart();
						tmpapp.addVal(tmp,"");
					}
			  
		   }else{
		       listen.Application_OnStart();
		   }

		   // On error the registration is dropped. service then skips the page, and the next
		   // request runs runAsa again.
		   if(sitemanager.ErrorFlag()){
               apps.removeAt(appcont.RealPath);
			   return false;

		   }

             return true;
		 }
 
		  // Without global.asa the application stays registered with no event listeners.
		  return true; 
	}


	/**
	 * Runs the requested page for an application that runAsa has already registered.
	 */
	void runAsp(HttpServletRequest request, HttpServletResponse response,ApplicationContent  appcont){

		// Records which session was locked so the outer handler can release it.
		session lockedSess=null;

		try{
          
		  appContent  app=apps.getApp(appcont.RealPath);

		  application  apcp=app.getApp();
		   
		  boolean freshloaded=true;
		  jaspSessionContext sesscont=null;
		 
		  if(!ourServletIF){
		    sesscont=app.getSessionContext();
		  }

		  HalcHashtable  typelib=app.getTypeLib();
		   

		   PoolHostLink hosts=app.getHosts();
		   
		   // A pool built here exists only for this call; hosts added to it are not kept in
		   // appContent.
		   if(hosts==null){
			  hosts=new PoolHostLink((int)appcont.PoolSize);
		   }
		   
		  
		   String  scriptpath=Misc.getRealScriptName(request);
		   
		   if(scriptpath==null || !(new File(scriptpath)).exists()){
                 sendError(response,404);
				 return;			   
		   }

		   // Lower-casing gives one pool key regardless of case: "/App/Default.asp" and
		   // "/app/default.asp" share an entry.
		   if(!SysInfo.isCaseSensitive())
		      scriptpath=scriptpath.toLowerCase();
		   
		   // The modification time is passed to the pool lookup and stored with the host when it
		   // is added.
		   long modifiedtime=(new File(scriptpath)).lastModified();
		   
		   PooledHostLoad phload=hosts.searchHost(scriptpath,modifiedtime);
		   HostLoad  hostLoad=null;
		   boolean sessionState;
		   
		   scriptSite sitemanager=null;
		   session  sess1=null;

		   // freshloaded becomes true only when a new HostLoad is parsed. That later decides
		   // between adding the host to the pool and unlocking it.
		   freshloaded=false;
		   
		   request req=null;
		   response rep=null;
		   server  serv=null;
		   
		   
		   sitemanager=new scriptSite();
		   
		   HttpSession sess=request.getSession(true);
		   
		   if(sess!=null){
			  try{

			  if(ourServletIF){
                 sess1=(session) sess;
				
				  // A new container session gets the application's listener and the session static
				  // objects that runAsa collected.
				  if(sess.isNew()){
				      sess1.addEventListener( apcp.getEventListener());
					  sess1.setStaticObjs(app.getSessionStaticObj());
				  }

				  sitemanager.addBuildObject("Session",sess1);
				
			  }else{
 	              
				  sess1=sesscont.getSession(sess);
				  
				  if(sess1==null)
				    sess1=sesscont.createSession(sess,request); 

                  sitemanager.addBuildObject("Session",sess1);
            }

			// The session stays locked for the rest of the request. It is unlocked after the run
			// or in one of the catch blocks.
			sess1.lock();
			lockedSess=sess1;

			}catch(Exception e){

			}
			
		   }

		   // There are three paths. With no pooled host or a changed file, the page is parsed
		   // fresh. A pooled copy is cloned with new built-ins. A shared pooled host is reset in
		   // place and reuses its own built-ins.
		   if(phload==null || phload.IsFileChang()){

			      
				  sitemanager.addBuildObject("Application",apcp);
			      req=new request(request,response);
		          sitemanager.addBuildObject("Request",req);

				  rep=new response(request,response);
				  rep.setLogContent(ApplicationInterface.getScriptLogContent());
				  rep.setSession(sess1);
                  req.setResponse(rep);
				  sitemanager.addBuildObject("Response",rep);
				  serv=new server(request,response);
				  serv.setPermissionManager(appcont.securitymanager);
				  sess1.setServer(serv);
				  serv.setBuiltInObj(req,rep,appcont,this);
				  sitemanager.addBuildObject("Server",serv);
				  
				  sitemanager.setCurrentInterp(0);
				  apcp.setServer(serv);
				  
				  hostLoad=new HostLoad(scriptpath,sitemanager,appcont.DefaultLanguage);
				  hostLoad.setHttpRequest(request);
                  
				  hostLoad.setTypeLib(typelib);

                  sitemanager.setHostLoad(hostLoad);
				  
				  hostLoad.parse();
				  hostLoad.parseInterp();
				  // Read from the page. When false, the Session binding is cleared before the run.
				  sessionState=hostLoad.getSessionState();
				 
				  freshloaded=true;
				  
				  sitemanager.setHtmls();
		   }else{
				  hostLoad=(HostLoad)phload.getHostLoad();
				  sessionState=hostLoad.getSessionState();
		         
				  if(phload.isCopy()){
				   
					  try{
				      sitemanager.addBuildObject("Application",apcp);
					  req=new request(request,response);
					  sitemanager.addBuildObject("Request",req);
					  
					  rep=new response(request,response);
					  rep.setLogContent(ApplicationInterface.getScriptLogContent());
					  req.setResponse(rep);
				   
					  sitemanager.addBuildObject("Response",rep);
					  serv=new server(request,response);
					  serv.setPermissionManager(appcont.securitymanager);
					  sess1.setServer(serv);
					  	
	                  serv.setBuiltInObj(req,rep,appcont,this);
			     	  sitemanager.addBuildObject("Server",serv);
					  
					  sitemanager.setCurrentInterp(0);
					  apcp.setServer(serv);
					  
					  // The clone is bound to this request's req, rep and site, and the original
					  // pooled host is left untouched.
					  hostLoad=hostLoad.cloneHostLoad(req,rep,sitemanager);
					  sitemanager.setHostLoad(hostLoad);
					  hostLoad.setTypeLib(typelib);
					  }catch(Exception ded){}

				  }else{
	    			  
				      hostLoad.resetInterp(request,response);
					  
					  // sitemanager is replaced by the host's own site, so the ErrorFlag check
					  // below reads the site that actually ran.
					  sitemanager=(scriptSite)hostLoad.getScriptSite();
					 
					  req=(request)sitemanager.getBuildInObj("Request");
					  rep=(response)sitemanager.getBuildInObj("Response");
					  rep.setSession(sess1);
					  
					  req.setResponse(rep);
					  serv=(server)sitemanager.getBuildInObj("Server");
					  serv.setPermissionManager(appcont.securitymanager);
					  sess1.setServer(serv);
					  serv.setBuiltInObj(req,rep,appcont,this);			
					  
					  sitemanager.addBuildObject("Session",sess1);
				  }
				 
				  // A value of -1 means no transaction. Any other value has an object context
				  // obtained before the run.
				  int ToC=hostLoad.getTransactionType();
				 
				  if(ToC!=-1){
					  hostLoad.setHttpRequest(request);
                      hostLoad.getObjectContext(ToC);
				  }
				  
		   }
		   
		  
		   try{
		   // For a new session, Session_OnStart runs on the session's own host site with this
		   // request's objects bound, under the servlet's lock. Exceptions are ignored.
		   if(sess.isNew()){
			   synchronized(this){
			     scriptSite sesshost=(scriptSite)sess1.getHost();
			      if(sesshost!=null){
				     sesshost.addBuildObject("Request",req);
					 sesshost.addBuildObject("Response",rep);

					 sesshost.addBuildObject("Session",sess1);
					 sesshost.addBuildObject("Server",serv);
					 sess1.setServer(serv);
					 sess1.Session_OnStart();
		           }
			   }
		   }
		   }catch(Exception ed){}
		   
		   
		   try{
			   if(!sessionState){
				 sitemanager.addBuildObject("Session",null);
			   }

			   // On success, a fresh host is trimmed, time-stamped and added to the pool under its
			   // path and time, and a reused shared host is trimmed and unlocked; clones are not
			   // pooled. On error, a pooled host is removed.
			   hostLoad.RunInterp();
			   if(!sitemanager.ErrorFlag()){
				   if(freshloaded){
				     hostLoad.freeUnused();
					 hostLoad.setLastAccessTime(new Date());
					 
					 hosts.addHost(scriptpath,modifiedtime,hostLoad);
				   }
				   else if(!phload.isCopy()){
					 hostLoad.freeUnused();
					 hostLoad.setLastAccessTime(new Date());
                     hosts.unlockHost(scriptpath);

				   }
			   }else{
				   if(!freshloaded){
				      hosts.removeHost(scriptpath);
				   }
			   }
			   
			   // Releases the session lock and the application lock, on success here and in the
			   // catch block below.
			   sess1.unlock();
			   apcp.Unlock();

	      }catch(Exception ed){
              sess1.unlock();
              apcp.Unlock();

			  try{
			  response.sendError(500);
			  }catch(Exception e){	  }
		  }
		   
		   
      }catch(Throwable ed){

			try{
			 // Only the session actually locked above is released.
			 if(lockedSess!=null)
			   lockedSess.unlock();
			}catch(Exception e){	  }

			
			try{
		 	 response.sendError(500);

			}catch(Exception e){	  }

      }
	}



    /**
     * Runs a given script path within the current request, using the same application pool. Unlike
     * runAsp, it re-parses only when the pool has no entry and does not check for file changes. It
     * also sets no permission manager, takes no session lock, ignores the page's session state,
     * and swallows exceptions without sending an error status.
     */
    public void runAsp(HttpServletRequest request,HttpServletResponse response,ApplicationContent appcont,String scriptpath){

		try{
		  appContent  app=apps.getApp(appcont.RealPath);
		 
		  application  apcp=app.getApp();
		   
		  boolean freshloaded=true;
		  jaspSessionContext sesscont=null;
		 
		  if(!ourServletIF)
		    sesscont=app.getSessionContext();

		  HalcHashtable  typelib=app.getTypeLib();
		   

		   PoolHostLink hosts=app.getHosts();
		   
		   if(hosts==null)
			  hosts=new PoolHostLink((int)appcont.PoolSize);

		   
		   
		   // scriptpath is a file path and is checked as given.
		   if(scriptpath==null || !(new File(scriptpath)).exists()){
                 sendError(response,404);
				 return;			   
		   }

		   if(!SysInfo.isCaseSensitive())
		      scriptpath=scriptpath.toLowerCase();
		   
		   long modifiedtime=(new File(scriptpath)).lastModified();
		   
		   PooledHostLoad phload=hosts.searchHost(scriptpath,modifiedtime);
		   HostLoad  hostLoad=null;
		   
		   scriptSite sitemanager=null;
		   session  sess1=null;

		   freshloaded=false;
		   
		   request req=null;
		   response rep=null;
		   server  serv=null;
		   
		   sitemanager=new scriptSite();
		   
		   HttpSession sess=request.getSession(true);
		   
		   if(sess!=null){
			  try{

			  if(ourServletIF){
                 sess1=(session) sess;
				
				 if(sess.isNew()){
				  sess1.addEventListener( apcp.getEventListener());
				  sess1.setStaticObjs(app.getSessionStaticObj());
				 }
				  

				  sitemanager.addBuildObject("Session",sess1);
				
			  }else{
 	              
				  sess1=sesscont.getSession(sess);
				  
				  if(sess1==null)
				    sess1=sesscont.createSession(sess,request); 
				  
                  sitemanager.addBuildObject("Session",sess1);
            }
			  }catch(Exception e){}
			
		   }


		   // A fresh parse happens only when the pool has no host for this path and time.
		   if(phload==null){

			      
				  sitemanager.addBuildObject("Application",apcp);
			      req=new request(request,response);
		          sitemanager.addBuildObject("Request",req);

				  rep=new response(request,response);
				  rep.setLogContent(ApplicationInterface.getScriptLogContent());
				  rep.setSession(sess1);
                  req.setResponse(rep);
				  sitemanager.addBuildObject("Response",rep);
				  serv=new server(request,response);
				  serv.setBuiltInObj(req,rep,appcont,this);
				  sitemanager.addBuildObject("Server",serv);
				  
				  sitemanager.setCurrentInterp(0);
				  apcp.setServer(serv);
				  
				  hostLoad=new HostLoad(scriptpath,sitemanager,appcont.DefaultLanguage);
				  hostLoad.setHttpRequest(request);
                  
				  hostLoad.setTypeLib(typelib);

                  sitemanager.setHostLoad(hostLoad);
				  
				  hostLoad.parse();
				  hostLoad.parseInterp();
				 
				  freshloaded=true;
				  
				  sitemanager.setHtmls();
		   }else{
				  hostLoad=(HostLoad)phload.getHostLoad();
		         
				  if(phload.isCopy()){
				   
					  try{
				      sitemanager.addBuildObject("Application",apcp);
					  req=new request(request,response);
					  sitemanager.addBuildObject("Request",req);
					  
					  rep=new response(request,response);
					  rep.setLogContent(ApplicationInterface.getScriptLogContent());
					  rep.setSession(sess1);
					  req.setResponse(rep);
				   
					  sitemanager.addBuildObject("Response",rep);
					  serv=new server(request,response);
					  serv.setBuiltInObj(req,rep,appcont,this);
			     	  sitemanager.addBuildObject("Server",serv);
					  
					  sitemanager.setCurrentInterp(0);
					  apcp.setServer(serv);
					  
					  hostLoad=hostLoad.cloneHostLoad(req,rep,sitemanager);
					  sitemanager.setHostLoad(hostLoad);
					  hostLoad.setTypeLib(typelib);
					  }catch(Exception ded){}
				  }else{
	    			  
				      hostLoad.resetInterp(request,response);
					  
					  sitemanager=(scriptSite)hostLoad.getScriptSite();
					 
					  req=(request)sitemanager.getBuildInObj("Request");
					  rep=(response)sitemanager.getBuildInObj("Response");
					  rep.setSession(sess1);
					  
					  serv=(server)sitemanager.getBuildInObj("Server");
					  serv.setBuiltInObj(req,rep,appcont,this);
					  
					  sitemanager.addBuildObject("Session",sess1);
				  }
				 
				  int ToC=hostLoad.getTransactionType();
				 
				  if(ToC!=-1){
					  hostLoad.setHttpRequest(request);
                      hostLoad.getObjectContext(ToC);
				  }
				  
		   }
		   
		  
		   try{
		   if(sess.isNew()){
			   synchronized(this){
			     scriptSite sesshost=(scriptSite)sess1.getHost();
			      if(sesshost!=null){
				     sesshost.addBuildObject("Request",req);
					 sesshost.addBuildObject("Response",rep);

					 sesshost.addBuildObject("Session",sess1);
					
					 sesshost.addBuildObject("Server",serv);
				     		
					 sess1.Session_OnStart();
		           }
			   }
		   }
		   }catch(Exception ed){}
		   
		   
		   try{

			   hostLoad.RunInterp();
			   if(!sitemanager.ErrorFlag()){
				   if(freshloaded){
				     hostLoad.freeUnused();
					 
					 hosts.addHost(scriptpath,modifiedtime,hostLoad);
				   }
				   else if(!phload.isCopy()){
					 hostLoad.freeUnused();
                     hosts.unlockHost(scriptpath);

				   }
			   }else{
				   if(!freshloaded){
				      hosts.removeHost(scriptpath);
				   }
			   }

	      }catch(Exception ed){}
		   
		   
      }catch(Exception ed){}

	}




    /**
     * Sends errorCode with a fixed HTML message about a missing file or script; the container
     * decides how the message is shown. Failures, for example on a committed response, are
     * ignored.
     */
    void sendError(HttpServletResponse response,int errorCode){
	   
		String error="<p>Oracle9iAS Migration Kit for ASP cannot find the file or script you asked for. Please check the URL to ensure that the path is correct.</p>";

		String error2="<p>Please contact the server's administrator if this problem persists.</p>";

		String error4="</body></html>";

		error=error+error2+error4;

		try{
         response.sendError(errorCode,error);
		}catch(Exception ed){
		}
	}
			
	/**
	 * Releases all cached application content and drops the cache.
	 */
	public void destroy(){
		apps.destroy();
		apps=null;
	}

}
