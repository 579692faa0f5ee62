/*
 * Declares an ADOProperty collection with an int count, refresh, lookup by index or name, two
 * Append forms, destroy, and a Submit taking an untyped connection, a flag and a key array.
 */
package MiriRix;

public interface ADOProperties {
	public void setCount(int count) throws ADOException;

	public int getCount() throws ADOException;

	public void Refresh() throws ADOException;

	public ADOProperty Item(int index) throws ADOException;

	public ADOProperty Item(String name) throws ADOException;

	public void Append(ADOProperty ado, Object obj) throws ADOException;

	public void Append(ADOProperty ado) throws ADOException;

	public void destroy();
	public void Submit(Object con,boolean hadJDBC4,String[] key) throws ADOException ;
}
