/*
 * Declares one accessor that returns an object context typed only as Object.
 */
package halc.com;

public interface ServerInterface
{

	public abstract Object getObjectContext();
}
