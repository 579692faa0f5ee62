/*
 * Routes every HTTP request to one of two delegate servlets chosen per request. getCompilerMode
 * resolves the script name, looks up its application content and reads CompilerMode, falling back
 * to 0. service sends mode 0 to a jaspServlet and any other mode to a servlet loaded by class
 * name. Each delegate is created on first use, initialized with the ServletConfig saved by init,
 * and cached in a static field until destroy clears it.
 */
package Dispatcher;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import halc.com.IASPCom;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspServlet;

import util.Misc;

/**
 * 适配器模式，将请求分派给对应的Servlet
 */

public class DispatcherServlet extends HttpServlet implements IASPCom {
    /**
     * Static so the delegate getters can pass the container's config to each delegate's init; it
     * stays null until init runs, so init must come before the first request.
     */
    public static ServletConfig storeconfig = null;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        storeconfig = config;
    }

    // Mode 0 means the interpreter; it is also the fallback on any failure
    public int getCompilerMode(HttpServletRequest request) {
        try {
            if (request == null)
                return 0;
            String ScriptName = Misc.getRealScriptName(request);

            if (ScriptName == null)
                return 0;
            ApplicationContent application = ApplicationInterface
                    .getApplicationContent(ScriptName, false);

            if (application == null)
                return 0;

            // The value is returned unchanged and service tests only for 0, so a CompilerMode of
            // 1, 2 or -1 all select the class-loaded servlet.
            return application.CompilerMode;

        }
        catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Static caches shared by every instance of this class; a null field means the getter builds
     * the delegate on its next call.
     */
    private static Servlet InterpreterServlet = null;
    private static Servlet PreCompilerServlet = null;

    public Servlet GetInterpreterServlet() {
        synchronized (this) {
            if (InterpreterServlet != null)
                return InterpreterServlet;
            // Get Interpreter
            try {
                InterpreterServlet = new jaspServlet();
                InterpreterServlet.init(storeconfig);
                return InterpreterServlet;
            }
            catch ( Throwable e ) {
                // Leaving the cache null makes the next request retry construction and init;
                // service turns the null return into an IOException.
                InterpreterServlet = null;
                return null;
            }
        }

    }

    public Servlet GetPreCompilerServlet() throws Exception {
        synchronized (this) {
            if (PreCompilerServlet != null)
                return PreCompilerServlet;
            // Get pre-compiler
            Servlet servlet = (Servlet) Class.forName(
                    "convert.servlet.IspServlet").newInstance();
            servlet.init(storeconfig);
            // Cached only after init returns, so a class that fails to load, instantiate or
            // initialize is never stored and its exception reaches service.
            PreCompilerServlet = servlet;
            return PreCompilerServlet;
        }

    }

    /**
     * The service method dispatches the request to an interpreter servlet or
     * pre-compiler servlet according to the mode.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // handle mode
        int mode = this.getCompilerMode(request);
        Servlet servlet = null;

        if (mode == 0) {
            servlet = GetInterpreterServlet();
            if (servlet == null) {
                throw new IOException("Cannot find servlet 'jaspServlet'");
            }
        }
        else {
            // Pre-compiler
            try {
                // An exception here ends the request with a fixed text line in the response body
                // instead of delegating; the next request tries to create the servlet again.
                servlet = GetPreCompilerServlet();
            }
            catch (Exception e) {
                // output something error messsage
                response.getWriter().println(
                        "No OAK Pre-compiler here, please contact Oracle Corporation.");
                return;
            }
        }
        servlet.service(request, response);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public void doPost(HttpServletRequest reqj, HttpServletResponse resq)
            throws ServletException, IOException {
        // doPost, doGet and doPut all re-enter the same mode-based dispatch.
        service(reqj, resq);

    }

    public void doGet(HttpServletRequest reqj, HttpServletResponse resq)
            throws ServletException, IOException {
        service(reqj, resq);
    }

    public void doPut(HttpServletRequest reqj, HttpServletResponse resq)
            throws ServletException, IOException {
        service(reqj, resq);
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.IASPCom#getAlias()
     */
    public String getAlias() {
        return "IASPDispatcherServlet";
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#destroy()
     */
    public void destroy() {
        // Because the caches are static, destroying one instance tears down the delegates for all
        // instances; nulling them lets a later getter call build fresh ones.
        if (InterpreterServlet != null) InterpreterServlet.destroy();
        if (PreCompilerServlet != null) PreCompilerServlet.destroy();
        InterpreterServlet = null;
        PreCompilerServlet = null;
    }
}
