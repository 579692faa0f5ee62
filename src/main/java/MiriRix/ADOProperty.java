/*
 * Declares a named item carrying an int type, a string value and long attributes, each with a
 * getter and setter that may throw ADOException, plus destroy.
 */
package MiriRix;

public interface ADOProperty {
	// properties
	public String getName() throws ADOException;

	public void setName(String name) throws ADOException;

	public int getType() throws ADOException;

	public void setType(int type) throws ADOException;

	public String getValue() throws ADOException;

	public void setValue(String value) throws ADOException;

	public long getAttributes() throws ADOException;

	public void setAttributes(long atributes) throws ADOException;

	public void destroy();
}
