/*
 * Stand-in for Oracle's Windows COM/MTS bridge (oracle.mtg.oak.winsvc), which cannot be had here:
 * plain Java, no native code, only the members that object/buildin/objectcontext.java and hs/types use.
 */
package oracle.mtg.oak.winsvc;

/**
 * A connection to the COM host; opaque to its users.
 */
public class RJAX
{
	RJAX()
	{
	}
}
