/*
 * Wraps a javax.mail folder as a scriptable object that exposes six read-only properties through
 * halcwrap. The constructor takes the session's own underlying session and the session itself as
 * parent, and fixes the application text and class ID. Of the setters, only setname and setFolder
 * store anything. getProp finds a property name's index in PropertyName and returns the value
 * boxed in a halctype with a type code. Property writes and method calls raise error 438.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;

import util.hcstr.hcstring;

public class Folder implements halcwrap
{
	private String _Application;
	private int _Class;
	private Messages _Messages;
    private String _Name;
	private Session _Parent;

    private Session _Session;
    private javax.mail.Folder folder_in;


		public String getTypeName()
		{ return "Folder"; }

		/**
		 * Parent application name or ID
		 */
		public String getapplication()
		{
			return _Application;
		};

		public void setapplication(String _application)
		{

		}

		/**
		 * CDO data object class ID
		 */
		public int getclass()
		{
			return _Class;
		};

		public void setclass(int _class)
		{

		}

		/**
		 * The messages contained in a folder
		 */
		public Messages getmessages() throws MessagingException,IOException,Exception
		{
			// A new Messages is built from the session and this folder on every read and replaces
			// the previous one, so getDeftProp returns null until messages has been read once.
			_Messages = new Messages(_Session,this);
			return _Messages;
		};

		public void setmessages(Messages _messages)
		{

		}

		/**
		 * The Session object to which the Folder object belongs
		 */
		public Session getparent()
		{
			return _Parent;
		}

		public void setparent(Session _session)
		{

		}
		/**
		 * Folder Name
		 */
		public String getname()
		{
			return _Name;
		}

		public void setname(String _name)
		{
			 _Name = _name;
		}

		/**
		 * The sesstion object to which the folder belongs
		 */
		public Session getsession()
		{
			return _Session;
		}

		public void setsession(Session _session)
		{

		}



	/**
	 * session must not be null: _Session holds the result of its getsession() call, while _Parent
	 * holds the session object itself.
	 */
	public Folder(Session session)
	{

		 _Session = session.getsession();
		 _Parent = session;
		_Application = "Collaboration Data Objects for NTS version 1.2";
		_Class = 2;
	}

	/**
	 * Returns the stored folder only when the name is Inbox or Outbox, and null for any other
	 * name; setname must be called first, or equals throws NullPointerException on a null name.
	 */
	public javax.mail.Folder getFolder() throws MessagingException
	{
		if(_Name.equals("Inbox"))
			 return folder_in;
		 else if(_Name.equals("Outbox"))
			 return folder_in;
		 else
		 	 return null;
	}


	public void setFolder(javax.mail.Folder fd)
	{
		folder_in = fd;
	}

	/**
	 * The position of each name here is the case number that getProp switches on, so reordering or
	 * adding a name means changing the cases to match.
	 */
	private String PropertyName[] = {"application","class","messages","name","parent","session"};
	
	public String[] getPropNames() { return PropertyName; }

	/**
	 * Returns null rather than an empty array; both invokeM overloads throw for any name.
	 */
	public String[] getMethodNames() { return null; }

	public void setProp(String Name,halctype val) throws halcexcep
	{

		throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String Name,halctype val[]) throws halcexcep
	{
		throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
	}

	public halctype getProp(String Name) throws halcexcep
	{
		int classID;
		halctype temp;
		 // findstring gives the index of Name in PropertyName, for example "name" gives 3; any
		 // result outside 0 to 5 falls through to the default error.
		 switch((classID = hcstring.findstring(PropertyName,Name))){
		 	case 0:
		 		{
		 			String estr = getapplication();
		 			temp = new halctype();
		 			temp.type = 12;
		 			temp.s = estr;
		 			return temp;
		 		}
		 	case 1:
		 		{
		 			int ei = getclass();
		 			temp = new halctype();
		 			temp.type = 4;
		 			temp.d = ei;
		 			return temp;
		 		}
		 	case 2:
		 		{
		 			Object objmess;
		 			temp = new halctype();
		 			temp.type = 32;
		 			try{
		 				objmess = getmessages();
		 			}catch(Exception ex){
		 				// Any failure while building Messages is rethrown as code 0x0065, and the
		 				// original exception is dropped.
		 				throw new halcexcep(0x0065,"Folder Object","halc.resource.ObjRuntmErrRes");
		 			}
		 		 	temp.obj = objmess;
		 			return temp;
		 		}
		 	case 3:
		 		{
		 			String estr = getname();
		 			temp = new halctype();
		 			temp.type = 12;
		 			temp.s = estr;
		 			return temp;
		 		}
		 	case 4:
		 		{
		 			Object ex = getparent();
		 			temp = new halctype();
		 			temp.type = 32;
		 			temp.obj = ex;
		 			return temp;
		 		}
		 	case 5:
		 		{
		 			Object ex = getsession();
		 			temp = new halctype();
		 			temp.type = 32;
		 			temp.obj = ex;
		 			return temp;
		 		}
		 	default:
		 		{
		 			throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
		 		}
		 }
	}

	public halctype invokeM(String Name,halctype arg) throws halcexcep
	{
		throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
	}

	public halctype invokeM(String Name,halctype arg[]) throws halcexcep
	{
		throw new halcexcep(438,"Folder Object","halc.resource.ObjRuntmErrRes");
	}

	public halctype getDeftProp() throws halcexcep
	{
		halctype temp = new halctype();
		temp.type = 32;
		temp.obj = _Messages;
		return temp;
	}

	public void setDeftProp(halctype val) throws halcexcep
	{
		throw new halcexcep(65535,"Folder Object","halc.resource.ObjRuntmErrRes");
	}

	public boolean hasDefProp()
	{
		return false;
	}

	public Object getObject()
	{
		return (Object)this;
	}

	/**
	 * Callers adjust the count up or down through addRef; for example, addRef(1) twice and then
	 * addRef(-2) leaves 0, so hasRef returns false.
	 */
	int iRef = 0;
	public void addRef(int c)
	{
		iRef += c;
	}

	public boolean hasRef()
	{
		if(iRef > 0)
			return true;
		return false;
	}

	public void destroy()
	{
	}
}
