/*
 * Stand-in for Oracle's Windows COM/MTS bridge (oracle.mtg.oak.winsvc), which cannot be had here:
 * plain Java, no native code, only the members that object/buildin/objectcontext.java and hs/types use.
 */
package oracle.mtg.oak.winsvc;

import java.io.IOException;

/**
 * An MTS transaction; here there is no transaction manager, and its methods do nothing.
 */
public class TransactionContextEx
{
	public TransactionContextEx(RJAX rjax) throws IOException, ActiveXException
	{
	}

	public void setComplete()
	{
	}

	public void setAbort()
	{
	}

	public void destroy()
	{
	}
}
