/*
 * Exposes the servlet HttpServletRequest behind a request object.
 */
package halc.com;

import javax.servlet.http.HttpServletRequest;

public interface RequestInterface
{

	public abstract HttpServletRequest getRequest();
}
