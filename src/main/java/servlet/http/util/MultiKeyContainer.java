/*
 * Stores string pairs in two parallel Vectors kept at matching indexes, so one key may hold
 * several values. add appends a pair, put replaces only the first match, remove deletes every
 * match, and count tracks the number of pairs.
 */
package servlet.http.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MultiKeyContainer implements Serializable{
	int size;
	int count;
	Vector names;
	Vector values;
	
	public MultiKeyContainer(){
		this(10);
	}
	public MultiKeyContainer(int size){
		this.size=size;
		 count=0;
		names=new Vector(size);
		values=new Vector(size);
	}
	/**
	 * Collects every value whose key equals key, in insertion order; after add("a","1") and
	 * add("a","2") it returns {"1","2"}.
	 */
	public String[] get(String key){
		if(names.indexOf(key)==-1)
			return null;
		Vector result=new Vector();
		for(int i=0;i<names.size();i++)
			if(key.equals((String)names.elementAt(i)))
				result.addElement(values.elementAt(i));
		String[] r;
		if(result.size()==0)
			return null;
		r=new String[result.size()];
		for(int j=0;j<result.size();j++)
			r[j]=(String)result.elementAt(j);
		return r;
	}
	public void put(String key,String value){
		if(key==null||key.trim().length()==0)
			return;
		// Only the first pair with this key is overwritten; later duplicates keep their values.
		int pos=names.indexOf(key);
		if(pos==-1)
			add(key,value);
		else
			values.setElementAt(value,pos);
	}
	public void add(String key, String value) {
		if(key==null||key.trim().length()==0)
			return;
		names.addElement(key);
		values.addElement(value);
		count++;
	}
	public void remove(String key) {
		while(names.indexOf(key)!=-1){
			int pos = names.indexOf(key);
			names.removeElementAt(pos);
			values.removeElementAt(pos);
			count--;
		}
	}
	public boolean contains(String key){
		if(names.indexOf(key)!=-1)
			return true;
		return false;
	}
	/**
	 * size is only the initial capacity, kept so the Vectors can be recreated.
	 */
	public void clear() {
		names=new Vector(size);
		values=new Vector(size);
		count=0;
	}
	public int size() {
		return count;
	}
	public Enumeration names(){
		// The Hashtable drops duplicate keys, so each name appears once, in no set order.
		Hashtable temp=new Hashtable();
		for(int i=0;i<count;i++){
			String l=(String)names.elementAt(i);
			temp.put(l,l);
		}
		return temp.keys();
	}
//	Returns a string representation of this object.
	public String toString(){
		String result="{";
		Enumeration e=names();
		while(e.hasMoreElements()){
			String key=(String)e.nextElement();
			result+=key+"={";
			String[] values=get(key);
			for(int i=0;i<values.length;i++){
				result+=values[i];
				if(i<(values.length-1))
					result+=",";
			}
			result+="}";
			if(e.hasMoreElements())
				result+=",";
		}
		result+="}";
		return result;
	}
}
