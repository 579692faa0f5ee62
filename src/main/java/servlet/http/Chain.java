/*
 * Holds servlet names in first-in, first-out order. addServlet appends a name, and nextServlet
 * removes and returns the first one, or null when the list is empty.
 */
package servlet.http;

import java.util.Vector;

/**
 * Represents a chain.
 */

class Chain 
{
	private Vector 	servlets = new Vector();
	
	public Chain() 
	{
	}
	
	public void addServlet (String name) 
	{
		servlets.addElement(name);
	}
	
	public String nextServlet() 
	{
		String      name ;
		
		if (servlets.size() == 0) return null;
		name = (String) servlets.elementAt(0);
		servlets.removeElementAt(0);
		return name;
	}
	
	public int size() 
	{
		return servlets.size();
	}
	
	public void clearAll () 
	{
		servlets.setSize(0);
	}
}
