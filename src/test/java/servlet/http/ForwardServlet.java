package servlet.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Forwards the request to SessionCountServlet, with a=fwd in the path's query string.
 */
public class ForwardServlet extends HttpServlet
{
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		getServletContext().getRequestDispatcher("/servlet/servlet.http.SessionCountServlet?a=fwd").forward(request, response);
	}
}
