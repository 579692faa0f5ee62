/*
 * Loads a tag-delimited settings file once, when the class loads, into a shared table of nodes. It
 * exposes that table to a scripting runtime as an object whose properties, indexed calls and
 * collection items each wrap a node's value and child nodes in a new myinfo. Reads go through
 * getProp, invokeM, getItem and newEnum, and writes go through setProp and setItem. destroy calls
 * writeFile, which rewrites the file only while setModiFlag reports a pending change.
 */
package object.installable;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;

import servlet.http.util.SysInfo;

import util.enum_.halcenum;

public class myinfo implements Serializable, halcwrap, halccollection, SecureAddon {
	private static String MyInfo = "";
	private static String filename = SysInfo.getHomePath()+File.separator+"properties"+File.separator+"MyInfo.xml";
	private MyInfoTable Personal;
	private static int pos = 0;
	/**
	 * finished stops getNode once the text is exhausted or malformed; hasModi marks the table as
	 * changed since the last successful write.
	 */
	private static boolean finished = false, hasModi = false;
	private String val = "";
	/**
	 * The default constructor binds to this one static table, so every top-level instance sees the
	 * same data, while child instances wrap a node's subnode.
	 */
	private static MyInfoTable info=new MyInfoTable();

	static {
		File file = new File(filename);
		try {
			// A missing file or any read or parse failure leaves the table empty, because the
			// exception is swallowed.
			if ( file.exists() && file.isFile() )
			{
				BufferedReader bf = new BufferedReader(new FileReader(file));
				Node node;
				String str ;
				while ((str=bf.readLine() )!=null)
					MyInfo = MyInfo+str;
				bf.close();
				// Top-level nodes named XML, in any case, are unwrapped: their direct children are
				// added, except children that are themselves named XML.
				while ( (node=getNode()) != null )
					if ( !node.name.equalsIgnoreCase("XML") )
						info.add( node );
					else
						if ( node.hasSubNode() )
							for ( int i=0; i<node.subnode.size(); i++ ) {
								if ( !node.subnode.elementAt(i).name.equalsIgnoreCase("XML") )
									info.add( node.subnode.elementAt(i ));
							}
				// Releases the raw text once parsing ends; getNode is called only from this block.
				MyInfo = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	public PermissionManager m_mgr = null;
	public void setPermissionManager(PermissionManager m_mgr)
	{
		this.m_mgr = m_mgr;
	}

	public myinfo() {
		this( "", info );
	}

	private myinfo(String v, MyInfoTable p) {
		val = v;
		Personal = p;
	}

	public String[] getPropNames()
	{
		return new String[0];
	}

	public String[] getMethodNames() {
		return new String[0];
	}

	public synchronized void setProp(String propname, halctype value) throws halcexcep
	{
		String v;
		// Values of true type 2 are stored as "0" when d is 0.0 and as "-1" otherwise.
		if (pubopt.getTrueType(value.type) == 2 )
			v = value.d==0.0?"0":"-1";
		else
			v = pubopt.toString(value);
		Personal.setElement(propname, v);
	}

	public synchronized void setProp(String propname, halctype[] value) throws halcexcep
	{
		// The two-element form carries a key or index in the first element and the value in the
		// second.
		if ( value.length != 2 ) throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		// A type 12 key resolves the named property to its child object and sets the item there;
		// any other key is a non-negative index among entries with that name.
		if (pubopt.getTrueType(value[0].type) == 12 )
			((myinfo)getProp(propname).obj).setItem(value[0], value[1]);
		else
		{
			int index = (int)pubopt.toInt(value[0]);
			if ( index < 0 )
				throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
			String require;
			if (pubopt.getTrueType(value[1].type) == 2 )
				require = value[1].d==0.0?"0":"-1";
			else
				require = pubopt.toString(value[1]);
			Personal.setElement(propname, require, index);
		}
	}

	public synchronized halctype getProp(String propname) throws halcexcep
	{
		halctype ret = new halctype();
		ret.type = 32;
		Node node = Personal.get(propname);
		ret.obj = new myinfo(node.value, node.subnode);
		return ret;
	}

	public synchronized halctype invokeM(String methodName, halctype param) throws halcexcep
	{
	// A type 12 parameter looks up a child by key under the named property; otherwise it selects
	// the index-th entry with that name.
	if (pubopt.getTrueType(param.type) == 12 )
		return ((myinfo)getProp(methodName).obj).getItem(param);
		int index = (int)pubopt.toInt(param);
		Node node = Personal.get(methodName, index);
		if ( node == null )
			throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		halctype ret = new halctype();
		ret.type = 32;
		ret.obj = new myinfo(node.value, node.subnode);
		return ret;
	}

	public halctype invokeM(String methodName, halctype[] param) throws halcexcep
	{
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * A top-level instance has val "" and so yields an empty string.
	 */
	public halctype getDeftProp() throws halcexcep
	{
		halctype ret = new halctype();
		ret.type = 12;
		ret.s = this.val;
		return ret;
	}

	public void setDeftProp(halctype prop) throws halcexcep
	{
		throw new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public boolean hasDefProp()
	{
		return false;
	}

	// returns true only when a pending modification is being cleared
	protected static synchronized boolean setModiFlag( boolean modi )
	{
		// For example, with hasModi true, the first setModiFlag(false) returns true and the second
		// returns false.
		if ( modi == false && myinfo.hasModi == true )
		{
			myinfo.hasModi = false;
			return true;
		}
		myinfo.hasModi = modi;
		return false;
	}
	private static synchronized void writeFile()
	{
		// Writes only if a change is pending; on failure the flag is restored so the next destroy
		// retries.
		if ( setModiFlag(false) )
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
			// Each node is written as <name>, its escaped value, its children, then a nameless
			// "</>"; getNode skips closing tags by jumping past the next '>'.
			String str = "<XML>\n";
			for (int i=0; i<info.size(); i++ )
				str = str + getRow( info.elementAt(i) );
			str += "</XML>";
			bw.write(str);
			bw.flush();
			bw.close();
		}
		catch (Exception e)
		{
			setModiFlag(true);
			e.printStackTrace();
		}
	}

	/**
	 * Recursive descent over MyInfo using the static pos: it takes the tag name up to '>' and the
	 * value up to the next '<', then parses children until a closing tag follows. For example,
	 * "<a>1<b>2</></>" gives node a with value "1" and child b with value "2".
	 */
	private static Node getNode()
	{
		while (finished == false )
		{
			char ch;
			if (pos>=MyInfo.length() )
			{
				finished = true;
				continue;
			}
			ch = MyInfo.charAt(pos++);
		    if ( ch == '<' && MyInfo.charAt(pos) != '/' )
			{
				int left = pos-1;
				int right = MyInfo.indexOf('>', pos);
				if ( right == -1 )
				{
					finished = true;
					continue;
				}
				String name = MyInfo.substring(left+1, right);
				pos = MyInfo.indexOf('<', right);
				if ( pos == -1 )
				{
					pos = MyInfo.length();
					finished = true;
					continue;
				}
				String value = MyInfo.substring(right+1, pos).replace("&lt;", "<").replace("&amp;", "&");
				Node node = new Node( name, value ), subnode;
				while ( pos+1<MyInfo.length() && MyInfo.charAt(pos+1) != '/' )
				{
					subnode =  getNode();
					if ( subnode == null )
						return null;
					node.addNode( subnode );
				}
				pos = MyInfo.indexOf('>', pos)+1;
				// indexOf returned -1, so pos became 0: no closing '>' remains.
				if ( pos == 0 ) {
					pos = MyInfo.length();
					finished = true;
				}
				return node;
			}
		}
		return null;
	}

	private static String getRow( Node node )
	{
		String str;
		if ( node == null ) return "";
		// '&' is escaped before '<', and reading unescapes in the reverse order. A literal "&lt;"
		// is written as "&amp;lt;" and reads back unchanged.
		str = "<"+node.name+">"+node.value.replace("&", "&amp;").replace("<", "&lt;");
		if ( node.hasSubNode() )
			for ( int i=0; i<node.subnode.size(); i++ )
				str += getRow(node.subnode.elementAt(i));
		str += "</>\n";
		return str;
	}

	/**
	 * addRef adjusts the count by i; hasRef is true whenever it is nonzero.
	 */
	int refCount = 0;

	public void addRef(int i) {refCount+=i;}
	public boolean hasRef() {if (refCount==0)return false; return true;}

	public void destroy()
	{
		// Saves the whole shared table, whichever instance is destroyed.
		writeFile();
	}

	public Object getObject() {
		return this;
	}
	public String getTypeName() {
		return "IMyInfoCtl";
	}

	// 处理MyInfoCollection
	public synchronized halctype getItem(halctype sKey) throws halcexcep
	{
		halctype ret = new halctype();
		ret.type = 32;
		Node n = null;
		// A string key finds a node by name, and any other key is a position; a null node raises
		// error 438.
		if (pubopt.getTrueType(sKey.type) == 12 )
			n = Personal.get(pubopt.toString(sKey));
		else
			n = (Node)Personal.elementAt((int)pubopt.toInt(sKey));
		if (n!=null)
			ret.obj = new myinfo(n.value, n.subnode);
		else
			throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		return ret;
	}
	/**
	 * Wraps each non-null entry as a type 32 object in the enumeration.
	 */
	public synchronized halcenum newEnum() throws halcexcep
	{
		halcenum hcEnum = new halcenum();
		for(int i=0; i<Personal.size(); i++)
		{
			Node n = (Node)Personal.elementAt(i);
			if (n!=null)
			{
				halctype sKey = new halctype();
				sKey.type = 32;
				sKey.obj = new myinfo(n.value, n.subnode);
				hcEnum.add(sKey);
			}
		}
		return hcEnum;
	}
	public synchronized void setItem(halctype sKey, halctype value) throws halcexcep
	{
		String require;
		if (pubopt.getTrueType(value.type) == 2 )
			require = value.d==0.0?"0":"-1";
		else
			require = pubopt.toString(value);
		// The index path checks bounds against the table size and marks the table modified itself.
		if (pubopt.getTrueType(sKey.type) == 12 )
			Personal.setElement(pubopt.toString(sKey), require);
		else
		{
			int id = (int)pubopt.toInt(sKey);
			if ( id < 0 ||
			     id >= Personal.size() )
				throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
			((Node)Personal.elementAt(id)).value =  require;
			setModiFlag(true);
		}
	}
}
