/*
 * Linked node holding one key; clone recursively copies this node and every node after it.
 */
package servlet.http.util;

class EntryObj{
	Object key;
	EntryObj next;
	public EntryObj(Object key){
	    this.key=key;
	}
	protected Object clone(){
		EntryObj eo=new EntryObj(key);
		eo.next=(next!=null)?(EntryObj)next.clone():null;
		return eo;
	}
}
