/*
 * Declares Activate, DeActivate and a CanBePooled query, none taking arguments or throwing checked
 * exceptions.
 */
package halc.com;

public interface poolcom
{
	public void Activate();
	public boolean CanBePooled();
	public void DeActivate();
}
