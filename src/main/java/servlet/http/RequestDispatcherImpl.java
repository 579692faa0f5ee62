package servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import servlet.http.util.HttpUtils;

/**
 * An implementation for the javax.servlet RequestDispatcher.
 *
 * @see javax.servlet.RequestDispatcher
 */
public class RequestDispatcherImpl implements RequestDispatcher
{
    private ServletContext context;
    private String path;
    private String queryString;
    
    /**
     * Constructor.
     *
     * @param context the servlet context
     * @param path the url of the resource
     */
    public RequestDispatcherImpl(ServletContext context, String path)
    {
        this.context = context;
        
        // keep the query string separate from the path
        int index = path.indexOf("?");
        if (index > -1)
        {
            try
            {
                queryString = path.substring(index + 1, path.length());
            }
            catch (Exception ex) { }
    
            path = path.substring(0, index);
        }
        
        this.path = path;
    }
    
    
    /**
     *  The forward(ServletRequest,ServletResponse) method is
     *  used to process an HTTP request. The request is handed to the
     *  matching servlet, or the file at the path is sent.
     *
     *  @param request  The ServletRequest object.
     *  @param response The ServletResponse object.
     *
     *  @exception ServletException 
     *  @exception IOException
     */
    public void forward(ServletRequest request, ServletResponse response) 
    	throws ServletException, IOException
    {
        // the response must not have been started yet
        if (((AspServletResponse)response).isStarted())
            throw new IllegalStateException("Can't forward! OutputStream or Writer has " +
                "already been obtained.");
        
        addQueryParameters(request);
        Servlet servlet = getServlet();
        if (servlet != null)
            servlet.service(request, response);
        else
            doGet(request, response);
    }
    
    /**
     *  The include(ServletRequest,ServletResponse) method is
     *  used to include the response data.
     *
     *  @param request  The ServletRequest object.
     *  @param response The ServletResponse object.
     *
     *  @exception ServletException 
     *  @exception IOException
     */
    public void include(ServletRequest request, ServletResponse response) 
    	throws ServletException, IOException
    {
        addQueryParameters(request);
        Servlet servlet = getServlet();
        if (servlet != null)
            servlet.service(request, response);
        else
            doGet(request, response);
    }
    
    /**
     * Adds the parameters of the path's query string to the request's.
     *
     * @param request the servlet request
     */
    private void addQueryParameters(ServletRequest request)
    {
        if (queryString != null)
            ((AspServletRequest)request).getParameterHashtable().putAll(HttpUtils.parseQueryString(queryString));
    }
    
    /**
     * Returns the servlet to forward/include to.
     *
     * @return the servlet to forward/include to, or null if the path names none
     * @exception ServletException
     * @exception IOException
     */
    private Servlet getServlet() throws ServletException, IOException
    {
        Servlet servlet = null;
        int index = -1;
        String url = path.toLowerCase();
        
        // If this is an ASP page, we have to use the AspServlet. Otherwise look for
        // a servlet name after /servlet/
        if (path.toLowerCase().endsWith(".asp"))
            servlet = ((HttpServer)context).getAspServlet();
        else
        if ((index = url.lastIndexOf("/servlet/")) != -1)
        {
            // load the servlet
            String servletName = path.substring(index + 9);
            servlet = context.getServlet(servletName);
        }
        
        return servlet;
    }
    
    /**
     * Copies the file at the path to the response.
     *
     * @param request the servlet request
     * @param response the servlet response
     */
    private void doGet(ServletRequest request, ServletResponse response) throws IOException
    {
        String path = request.getRealPath(this.path);
        File file = new File(path);
        InputStream is = new FileInputStream(file.getAbsolutePath());
        PrintStream out = new PrintStream(response.getOutputStream());
        try
        {
            byte[] buf = new byte[2048];
            for (int i = 0; i < buf.length; i++)
                buf[i] = 0;
    
            int len;
            while ((len = is.read(buf)) > 0)
                out.write(buf, 0, len);
        }
        finally
        {
            is.close();
            out.flush();
        }
    }
}
