package servlet.http.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Derived from the Enumeration interface, this class is used to
 * iterate through a Table in the order of its entry list,
 * starting with the first entry.<p>
 */ 

class TableEnumerator implements Enumeration{
	
    boolean keys;
    Table table;
	EntryObj current;

    TableEnumerator(Table t,boolean keys){
		table = t;
		this.keys = keys;
		// Starts from the list head at creation and follows the live links from there.
		current = t.firstEntryObj;
    }


    public boolean hasMoreElements() {
		return current!=null;
    }

    public Object nextElement() {
		if(current != null){
	    	EntryObj obj = current;
	    	current = current.next;
	    	// Values are read when asked for, so a key removed from the table after this
	    	// enumerator reached its node gives null.
	    	return keys ? obj.key : table.get(obj.key);
		}
		else{
		    throw new NoSuchElementException("TableEnumerator");
		}
    }
    
    
}
