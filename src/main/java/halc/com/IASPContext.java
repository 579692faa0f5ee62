/*
 * Holds the request, response and server objects, which setBuiltInObj sets together; each getter
 * returns null until setBuiltInObj has been called.
 */
package halc.com;

public class IASPContext
{
	private RequestInterface Request = null;
	private ResponseInterface Response = null;
	private java.lang.Object Server = null;

	public void setBuiltInObj(RequestInterface Request, ResponseInterface Response, Object Server)
	{
		this.Request = Request;
		this.Response = Response;
		this.Server = Server;
	}

	public RequestInterface getRequest()
	{
		return Request;
	}

	public ResponseInterface getResponse()
	{
		return Response;
	}

	public java.lang.Object getServer()
	{
		return Server;
	}
}
