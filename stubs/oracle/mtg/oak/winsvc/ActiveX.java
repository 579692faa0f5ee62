/*
 * Stand-in for Oracle's Windows COM/MTS bridge (oracle.mtg.oak.winsvc), which cannot be had here:
 * plain Java, no native code, only the members that object/buildin/objectcontext.java and hs/types use.
 */
package oracle.mtg.oak.winsvc;

/**
 * A COM object reached through an RJAX connection.
 */
public class ActiveX
{
	private int dispatch;

	public ActiveX(RJAX rjax, String root, String name, int id, boolean global, boolean globalChild,
			boolean local, boolean localChild, boolean traCreated, boolean container, int dispatch)
	{
		this.dispatch = dispatch;
	}

	public int getDispatch()
	{
		return dispatch;
	}
}
