/*
 * Response output contract: Write overloads for boolean, double, long, Object and String values,
 * plus End, which may throw any Throwable.
 */
package halc.com;

public interface ResponseInterface
{

	public abstract void End() throws Throwable;

	public abstract void Write(boolean arg0) throws Exception;

	public abstract void Write(double arg0) throws Exception;

	public abstract void Write(long arg0) throws Exception;

	public abstract void Write(java.lang.Object arg0) throws Exception;

	public abstract void Write(java.lang.String arg0) throws Exception;
}
