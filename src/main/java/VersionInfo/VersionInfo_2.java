/*
 * Serves a diagnostic HTML page describing the running server: install path, version, operating
 * system, host address, web server header, Java runtime details, a load-balance flag, the current
 * time, database connector settings and the classpath. service builds the whole page as one string
 * made of three two-column tables, each row produced by fillTable, then writes it and closes the
 * response stream. The helpers read system properties, a resource bundle and a properties file
 * under the home path. getVersion and getServerIP fall back to "Unknown", and getdbServerProp to
 * whatever it managed to load, rather than throwing.
 */
package VersionInfo;

import admin.ApplicationInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import servlet.http.util.SysInfo;

public class VersionInfo_2 extends HttpServlet 
{
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	 {
		// The content type is set before any output is written, because headers cannot change once
		// the body starts.
		response.setContentType("text/html");
		ServletOutputStream out = response.getOutputStream();
		
		String body =  "<html><title>IASP Version INformation</title><body>";
		
		// Server information
		body += "<Br><B>Server Version Information:</B>";
		body += "<table border =0 width=100%>";
		body += fillTable("iASP Path:",gethomePath());
		body += fillTable("iASP Version:",getVersion());
		body += fillTable("OS Name:", getOsName());
		body += fillTable("Host IP:", getServerIP());
		body += fillTable("Web Server:",  escapeHtml(request.getHeader("SERVER_SOFTWARE")));
		body += fillTable("Java Path:",  getJavaPath());
		body += fillTable("Java Version:",  getJavaVersion());
		body += fillTable("Java Vendor:",  getJavaVendor());
		body += fillTable("IsLoadBalance:",  String.valueOf(ApplicationInterface.IsLoadBalace()));
		
		body += fillTable("Current Time:", new Date().toString() );
		body+= "</table><Br><Br>";
		
		//DataBase Connectors
		body += "<B>iASP DataBase Connector:</B>";
		body += "<table border =0 width=100%>";
		
		Properties prop = getdbServerProp();
		
		
		// Rows follow the Properties enumeration order, which is hash-based, so they need not
		// match the order of the file.
		for(Enumeration e = prop.propertyNames(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			body += fillTable(key,prop.getProperty(key));
		}		
		body+= "</table><Br><Br>";
		
		// Environment information
		body += "<B>Environment Variables:</B>";
		body += "<table border=0 width=100%>";
		body += getClasspath();
		body+= "</table><Br><Br>";
		
		body += "</body></html>";
		// The page goes out in a single write, then the stream is flushed and closed, so nothing
		// can be added after this.
		out.println(body);
		out.flush();
		out.close();		
	}

	// request-supplied text must not be written into the page as markup
	private String escapeHtml(String s)
	{
		if (s == null)
			return null;
		// The ampersand is replaced first; otherwise the entities added by the later replacements
		// would be escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
					    	
	private String fillTable(String tblCol1, String tblCol2)
	{
		return "<tr><td bgcolor=#C0C0C0 width=30%><b>" + tblCol1 + "</b></td><td bgcolor=#C0C0C0 width=70%>" + tblCol2 + "</td></tr>";
	}

	private String gethomePath()
	{
		return SysInfo.getHomePath();
	}

	private String getVersion()
	{
		try {
			// Any missing bundle or key lands in the catch below and yields "Unknown".
			ResourceBundle iASPBundle = ResourceBundle.getBundle("iasp");
		
			String iASP_Version = iASPBundle.getString("ver");
			// For example, ver "3" and ver_minor "2" give "3.2".
			iASP_Version += "." + iASPBundle.getString("ver_minor");
			return iASP_Version;		
		}
		catch(Exception e) {
			return "Unknown";
		}
	}
	
	private String getOsName(){
		String result = System.getProperty("os.name");
		// Two spaces separate the OS name and its version, for example "Linux  5.4".
		result += "  " + System.getProperty("os.version"); 
		return result;
	}

	private String getServerIP(){
		try {
			InetAddress netAddr = InetAddress.getLocalHost();
			return netAddr.getHostAddress();
		}
		catch(UnknownHostException e) {
			return "Unknown";
		}
	}

	private String getJavaPath(){
		return System.getProperty("java.home");
	};

	private String getJavaVersion(){
		return System.getProperty("java.version");
	}

	private String getJavaVendor(){
		return System.getProperty("java.vendor");
	}

	private String getClasspath(){
		// The classpath is split on the platform path separator, so each entry gets its own row.
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));

		//write first row which has rowspan
		String result = ("<tr><td bgcolor=#C0C0C0 width=30% rowspan=" + st.countTokens() + "><B>Classpath:</B></td>" 
				+ "<td bgcolor=#C0C0C0 width=70%>" +  st.nextToken() + "</td></tr>");

		// countTokens is read before the first nextToken, so the label cell spans every entry;
		// with 3 entries, rowspan=3 covers the first row plus the 2 added here.
		while (st.hasMoreTokens())
			result += "<tr><td bgcolor=#C0C0C0 width=70%>" + st.nextToken() + "</td></tr>";

		return result;
	}
	
	private Properties getdbServerProp()
	{
		Properties prop = new Properties();
		FileInputStream fIn;
		
		try   
		{	
			fIn = new FileInputStream(gethomePath() + File.separator + "properties" + File.separator + "dbserver.properties");

			prop.load(fIn);
			// close is reached only when opening and loading succeed; any exception is swallowed
			// and the set is returned as loaded so far, possibly empty, leaving the connector
			// table with no rows.
			fIn.close();
		}
		catch(Exception e) { }
		
		return prop;
	}
}
