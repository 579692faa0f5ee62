/*
 * Declares a collection of ADOParameter items that can be appended, deleted by name or index,
 * refreshed, counted with a long, and looked up by index or name.
 */
package MiriRix;

public interface ADOParameters {
	public void Append(ADOParameter ado) throws ADOException;

	public void Delete(String name) throws ADOException;

	public void Delete(int index) throws ADOException;

	public void Refresh() throws ADOException;

	// properties
	public long getCount() throws ADOException;

	public void setCount(long count) throws ADOException;

	public ADOParameter Item(int index) throws ADOException;

	public ADOParameter Item(String index) throws ADOException;

	public void destroy();

}
