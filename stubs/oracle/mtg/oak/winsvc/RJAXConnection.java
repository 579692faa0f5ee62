/*
 * Stand-in for Oracle's Windows COM/MTS bridge (oracle.mtg.oak.winsvc), which cannot be had here:
 * plain Java, no native code, only the members that object/buildin/objectcontext.java and hs/types use.
 */
package oracle.mtg.oak.winsvc;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Opens the named connection to the COM host; here every name gives one RJAX for that name.
 */
public class RJAXConnection
{
	private static Hashtable opened = new Hashtable();
	private RJAX rjax;

	public RJAXConnection(String name) throws IOException, ActiveXException
	{
		synchronized(opened){
			rjax = (RJAX)opened.get(name);
			if(rjax == null){
				rjax = new RJAX();
				opened.put(name, rjax);
			}
		}
	}

	public RJAX getRJAX()
	{
		return rjax;
	}
}
