package servlet.http.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * It only scrap the insert and remove mechanism
 * of Hashtable. Since we want a order hashtable,
 * another LinkedList entry is created for keeping
 * the insertion order of the Hashtable.
 */ 
public class Table extends Hashtable{

	/**
	 * Head of a singly linked list of keys in enumeration order, or null when empty. Only put,
	 * insert, remove, removeFirst and clear keep it in step with the hashtable. Values stay in the
	 * hashtable and are looked up by key.
	 */
	EntryObj firstEntryObj;


    /**
     * Creates a new Table object with an initial capacity specified by
     * <code>initialCapacity</code>, and a load factor specified by
     * <code>loadFactor</code>.<p>
     *
     * The initialCapacity argument specifies the initial size of the table. When
     * the number of entries in the table exceeds the table's capacity
     * multiplied by the table's load factor, the capacity of the table is
     * increased.<p>
     *
     * @param  initialCapacity  The initial capacity of this table
     * @param  loadFactor       Factor for extending the size of this table.
     *                          <code>loadFactor</code> should lie between
     *                          <code> 0.0</code> and <code>1.0</code>
     * @exception  IllegalArgumentException  If the initial capacity is
     *             negative or the load factor is nonpositive.
     */
    public Table(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
    }


    /**
     * Creates a new <i>Table</i> object with a value of 0.75 for the 
     * <i>loadFactor</i> parameter.<p>
     *
     * @param  initialCapacity  The initial capacity of this table
     * @see    #Table(int, float)
     */
    public Table(int initialCapacity) {
		this(initialCapacity, 0.75f);
    }


    /**
     * Creates a new <i>Table</i> object with an initial capacity of 101 and
     * a value of 0.75 for the <i>loadFactor</i> parameter.<p>
     *
     */
    public Table() {
		this(101, 0.75f);
    }


    /** 
     * Returns an enumeration of the table's keys. 
     *
     * @return  An enumeration of the table's keys.
     */
    public synchronized Enumeration keys() {
		// Enumerates in list order, not hash order.
		return new TableEnumerator(this,true);
    }


    /** 
     * Returns an enumeration of the table's values. 
     *
     * @return  An enumeration of the table's values.
     */
    public synchronized Enumeration elements() {
		return new TableEnumerator(this,false);
    }

    /**
     * Inserts a new entry into the Table object with key <i>key</i>
     * and value <i>value</i>.<p>
     *
	 * The different between <i>insert</i> with <i>put</i> is that
	 * put places a new key at the end of the entry order, while
	 * insert places it at the front.<p>
     *
     * @param   key The key into the Table
     * @param   value The value to be placed into the Table
     * @return  The previous value stored under <i>key</i>, or
     *		<code>null</code> if there was none.
     * @exception  NullPointerException  If either <i>key</i> or <i>value</i> is null.
     * @see    Object#equals(Object)
     * @see    Enumeration
     * @see    #get(Object)
     */
    public synchronized Object insert(Object key, Object value) {
		// Hashtable rejects null keys and values, so obj is null exactly when the key is new. A
		// key already present keeps its place and only its value changes.
		Object obj = super.put(key,value);
		
		if(obj == null && key != null){
			if(firstEntryObj == null){
				firstEntryObj = new EntryObj(key);
			}
			else{
				EntryObj entryObj = new EntryObj(key);
				entryObj.next = firstEntryObj;
				firstEntryObj = entryObj;
			}
		}

		return obj;
    }

    /**
     * Inserts a new entry into the Table object with key <i>key</i>
     * and value <i>value</i>. <p>
     *
     * @param   key The key into the Table
     * @param   value The value to be placed into the Table
     * @return  The previous value stored under <i>key</i>, or
     *		<code>null</code> if there was none.
     * @exception   NullPointerException  If either <i>key</i> or <i>value</i> is null.
     * @see    Object#equals(Object)
     * @see    Enumeration
     * @see    #get(Object)
     */
    public synchronized Object put(Object key, Object value){

		// Appending walks the whole list, so each new key costs time proportional to the table
		// size.
		Object obj = super.put(key,value);

		if(obj == null && key != null){
			if(firstEntryObj == null )
				firstEntryObj = new EntryObj(key);
			else{
				EntryObj current = firstEntryObj;		
				while(current.next != null) current = current.next;
				current.next = new EntryObj(key);
			}
		}

		return obj;

    }

	/**
	 * Removes the first object from the Table object.<p>
	 * 
	 * @return Returns the removed object.
	 */
	public synchronized Object removeFirst() {

		// Requires a non-empty table; on an empty one the list head is null.
		Object obj = super.remove(firstEntryObj.key);  // watch null pointer.
		firstEntryObj = firstEntryObj.next;
		return obj;

	}

    /**
     * Removes the entry with the given key from the Table.  Returns a 
     * copy of the object that is removed, or returns <code>null</code>
     * if no object is found with the given key.<p> 
     * 
     * @param key The key for the entry to be removed.
     * @exception NullPointerException If <i>key</i> is null.
     * @return a copy of the object removed or <code>null</code> if no
     * match was found.
     * @see    Object#equals(Object)
     */
    public synchronized Object remove(Object key) {

		// The list is searched only when the hashtable held the key, and only the first node with
		// an equal key is unlinked. temp trails current so the node before it can be relinked.
		Object obj = super.remove(key);

		EntryObj current = firstEntryObj;
    	EntryObj temp = null;

		if( obj != null ){
	    	while(current != null && !key.equals(current.key)){ 
				temp = current;
				current = current.next;
		    }

		    if(current != null){
				if(temp != null) { 
					temp.next = current.next;
		    	}
				else
					firstEntryObj = current.next;
		    }
		}
		return obj;
    }
    
    /** 	
     * Completely resets Table object to a state equivalent to what it was
     * right after calling the constructor.<p>
     * 
     */
    public synchronized void clear() {
		// Dropping the head discards the whole key order along with the entries.
		firstEntryObj = null;
		super.clear();
    }

}
