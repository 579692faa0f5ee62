/*
 * Declares eight steps an implementation supplies for source checking, key information, querying
 * and row writes; all may throw ADOException, and the three Real write methods take BackUpCon as a
 * plain Object, so no connection type is fixed here.
 */
package MiriRix;

public interface SyncroMethods {
	public boolean CheckSource(StringBuffer FieldsList, String staticSource)
			throws ADOException;

	public void MakeLink_forNokey() throws ADOException;

	public boolean fillKeyInfo() throws ADOException;

	public void ExeQuery(int rs_Type) throws ADOException;

	public void RealInsertInto(StringBuffer SQL, Object BackUpCon)
			throws ADOException;

	public void RealUpdateSet(StringBuffer append, Object resultset, int row1,
			Object BackUpCon) throws ADOException;

	public void RealDelete(Object BackUpCon) throws ADOException;

	public void GetDynamicRow(int bl) throws ADOException;
}
