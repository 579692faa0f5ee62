/*
 * Declares one factory that builds a halcwrap from a class name and fails with halcexcep.
 */
package halc.com;

import halc.exception.halcexcep;

public interface EJBinterface
{
	public abstract halcwrap CreateCorbaObject(String clsName) throws halcexcep;
}
