/*
 * Declares a single accessor that returns a component's alias as a String.
 */
package halc.com;

public interface IASPCom
{

	public abstract String getAlias();
}
