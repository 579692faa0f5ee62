/*
 * Declares a single string-to-string check for implementations to supply.
 */
package MiriRix;

public interface Check{
	public String check(String s1);
}
