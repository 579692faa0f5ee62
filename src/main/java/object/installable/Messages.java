/*
 * Presents the messages of a mail folder as a scriptable collection. The constructor opens the
 * parent's javax.mail folder if needed and stores one Message wrapper per mail under numeric keys
 * starting at 1. Scripts reach the object through getProp and invokeM, which find a name's
 * position in a name table and dispatch on that index. Results are halctype values: type 4 carries
 * the d field, 12 carries s, 32 carries obj. The GetFirst, GetNext, GetPrevious and GetLast
 * methods share the currpos cursor, and both Delete methods flag messages and then expunge the
 * folder.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import object.buildin.collection;

import script.dT.basicData;

import util.hcstr.hcstring;

public class Messages
	extends collection
	implements halcwrap, basicData
{
	/**
	 * Dispatch table for getProp, whose case numbers are positions in this array, so reordering it
	 * changes which branch a name reaches; reading Add or Delete as a property runs that action.
	 */
	static String [] Props = {
		"Add","Application","Class","Count","Delete","GetFirst","GetLast","GetNext","GetPrevious","Parent","Session"
	};
	/**
	 * Names reported by getPropNames; dispatch uses Props, not this array.
	 */
	static String [] Ps = {
		"Application","Class","Count","Item","Parent","Session"
	};
	/**
	 * Dispatch table for the single-argument invokeM, with Item at index 6.
	 */
	static String [] Methods = {
		"Add","Delete","GetFirst","GetLast","GetNext","GetPrevious","Item"
	};
	static String [] Ms = {
		"Add","Delete","GetFirst","GetLast","GetNext","GetPrevious"
	};
	
	private String _Application;
	private Session _Session;
	private Folder _Parent;
	private int _Class;
	private int _Count;
	private Message _Item;
	/**
	 * One-based cursor used by the Get* methods; it stays 0 until one of them runs.
	 */
	private int currpos = 0;
	
	public String getTypeName(){
		return "Messages";
	}
	
	public Object getObject(){
		return (Object)this;
	}
	
	public Messages(Session pSession, Folder pParent)
		throws MessagingException, IOException, Exception
	{
		try{
			_Application = "Collaboration Data Objects for NTS";
			_Session = pSession;
			_Parent = pParent;
			_Class = 16;
			int count=0;
			javax.mail.Message [] msgs=null;
			try{
				javax.mail.Folder f = (javax.mail.Folder)_Parent.getFolder();
				// The folder is opened read-write because Delete later sets deleted flags and
				// expunges, which a read-only folder would not allow.
				if(!f.isOpen()) f.open(javax.mail.Folder.READ_WRITE);
				count = f.getMessageCount();
				msgs = (javax.mail.Message [])f.getMessages();
			}catch(Exception e){
				throw e;
			}
			Message m = null;
			halctype hc_index, hc_msg;
			// Keys are i+1, so with three mails the items sit at keys 1.0, 2.0 and 3.0, matching
			// the 1-based getItem calls below.
			for(int i=0;i<count;i++){
				m = new Message(_Session,(Messages)this,(MimeMessage)msgs[i]);
				hc_index = new halctype();
				hc_index.type = 4;
				hc_index.d = (double)(i+1);
				hc_msg = new halctype();
				hc_msg.type = 32;
				hc_msg.obj = (Object)m;
				setItem(hc_index, hc_msg);
			}
		}catch(Exception e){
			// Any failure, including a ClassCastException from a message that is not a
			// MimeMessage, is printed and rethrown, so no partly filled collection is returned.
			e.printStackTrace();
			throw e;
		}
	}

	public String getapplication(){
		return _Application;
	}
	
	/**
	 * Setters are no-ops, so application, class, session and parent keep their constructor values.
	 */
	public void setapplication(String pApplication){
		return;
	}
	
	public int getclass(){
		return _Class;
	}
	
	public void setclass(int pClass){
		return;
	}
	
	public Session getsession(){
		return _Session;
	}
	
	public void setsession(Session pSession){
		return;
	}
	
	public Folder getparent(){
		return _Parent;
	}
	
	public void setparent(Folder pParent){
		return;
	}
	
	public int getcount(){
		// Recomputed on every call, so the count follows Add and Delete.
		_Count = getCount0();
		return _Count;
	}
	
	public void setcount(int pCount){
		return;
	}
	
	public Message Add()
		throws MessagingException, Exception
	{
		return Add("");
	}
	
	public Message Add(String s)
		throws MessagingException, Exception
	{
		return Add(s, "");
	}
	
	public Message Add(String s1, String s2)
		throws MessagingException, Exception
	{
		return Add(s1,s2,1);
	}
	
	/**
	 * The shorter overloads feed an empty subject, an empty body and importance 1 into this
	 * method.
	 */
	public Message Add(String sub, String body, int importance)
		throws MessagingException, Exception
	{
		Message m = new Message(_Session,(Messages)this);
		m.setsubject(sub);
		m.settext(body);
		m.setimportance(importance);
		halctype hc_index, hc_msg;
		hc_index = new halctype();
		hc_index.type = 4;
		// Appends after the current last key: with 5 items the new message goes under key 6.
		hc_index.d = (double)(getCount0()+1);
		hc_msg = new halctype();
		hc_msg.type = 32;
		hc_msg.obj = (Object)m;
		setItem(hc_index, hc_msg);
		return m;
	}
	
	public Message GetFirst()
		throws halcexcep
	{
		// Resets the cursor so a following GetNext returns the second message.
		currpos = 1;
		halctype hp = (halctype)getItem(1);
		return (Message)hp.obj;
	}
	
	public Message GetNext()
		throws halcexcep
	{
		currpos++;
		// Clamped at the count: with 3 items and currpos at 3, GetNext moves to 4, drops back to 3
		// and returns the last message again.
		if(currpos>getCount0()) currpos = getCount0();
		halctype hp = (halctype)getItem(currpos);
		return (Message)hp.obj;
	}	

	public Message GetPrevious()
		throws halcexcep
	{
		currpos--;
		// Clamped at 1, so going back from the first item returns it again.
		if(currpos<1) currpos = 1;
		halctype hp = (halctype)getItem(currpos);
		return (Message)hp.obj;
	}
	
	public Message GetLast()
		throws halcexcep
	{
		currpos = getCount0();
		halctype hp = (halctype)getItem(getCount0());
		return (Message)hp.obj;
	}
	
	public void Delete(Message msg)
		throws MessagingException
	{
		delete(msg);
		// Flagged after removal from the collection; the expunge that follows removes flagged
		// mails from the folder itself.
		msg.SetDeletedFlag(true);
		_Parent.getFolder().expunge();
		count--;
	}
	
	public void Delete()
		throws MessagingException, halcexcep
	{
		int c = collect.size();
		Message m = null;
		// Every message is flagged before RemoveAll, because the loop reads messages through
		// getItem, which has nothing to return once the collection is emptied.
		for(int i=1;i<=c;i++){
			m = (Message)((halctype)getItem(i)).obj;
			m.SetDeletedFlag(true);
		}
		RemoveAll();
		_Parent.getFolder().expunge();
		count=0;
	}
	
	public halctype getDeftProp()
		throws halcexcep
	{
		halctype hp = null;
		try{
			// Any failure to read key 1, such as an empty collection, leaves the result null.
			hp = (halctype)getItem(1);
		}catch(Exception e){}
		return hp;
	}
	
	public void setDeftProp( halctype name )
		throws halcexcep
	{
		throw new halcexcep(65535,"Messages Object","halc.resource.ObjRuntmErrRes");
	}

	public boolean hasDefProp()
	{
		return false;
	}
	
	public String [] getPropNames(){
		return Ps;
	}
	
	public String [] getMethodNames(){
		return Ms;
	}

	public halctype getProp( String prop )
		throws halcexcep
	{
		halctype hc_ret = new halctype();
		int i = hcstring.findstring(Props, prop);
		try{
			switch(i)
			{
		//Add
			case 0:
				hc_ret.obj = (Object)Add();
				hc_ret.type = 32;
				break;
		//Application
			case 1:
				hc_ret.type = 12;
				hc_ret.s = getapplication();
				break;
		//Class
			case 2:
				hc_ret.type = 4;
				hc_ret.d = (double)getclass();
				break;
		//Count
			case 3:
				hc_ret.type = 4;
				hc_ret.d = (double)getcount();
				break;
		//Delete
			case 4:
				Delete();
				hc_ret.type = 1;
				break;
		//GetFirst
			case 5:
				hc_ret.obj = (Object)GetFirst();
				hc_ret.type = 32;
				break;
		//GetLast
			case 6:
				hc_ret.obj = (Object)GetLast();
				hc_ret.type = 32;
				break;
		//GetNext
			case 7:
				hc_ret.obj = (Object)GetNext();
				hc_ret.type = 32;
				break;
		//GetPrevious
			case 8:
				hc_ret.obj = (Object)GetPrevious();
				hc_ret.type = 32;
				break;
		//Parent
			case 9:
				hc_ret.type = 32;
				hc_ret.obj = (Object)getparent();
				break;
		//Session
			case 10:
				hc_ret.type = 32;
				hc_ret.obj = (Object)getsession();
				break;
			default:
				throw new halcexcep(438,"Messages Object","halc.resource.ObjRuntmErrRes");
			}
		}catch(MessagingException el){
		}catch(halcexcep he){
			throw he;
		}catch(Exception e){
		}
		return hc_ret;
	}
	
	public void setProp( String prop, halctype pval )
		throws halcexcep
	{
		throw new halcexcep(438,"Messages Object","halc.resource.ObjRuntmErrRes");
	}
	
	public void setProp( String prop, halctype [] param )
		throws halcexcep
	{
		throw new halcexcep(438,"Messages Object","halc.resource.ObjRuntmErrRes");
	}	

	public halctype invokeM( String method, halctype param )
		throws halcexcep
	{
		halctype hc_ret = new halctype();
		int i = hcstring.findstring(Methods, method);
		try{
			switch(i)
			{
		//0: Add
			case 0:
				// The single argument becomes the subject, and body and importance get the
				// defaults.
				hc_ret.obj = (Object)Add(pubopt.toString(param));
				hc_ret.type = 32;
				break;
		//1: Delete
			case 1:
				Delete();
				hc_ret.type = 1;
				break;
		//2: GetFirst
			case 2:
				hc_ret.obj = (Object)GetFirst();
				hc_ret.type = 32;
				break;
		//3: GetLast
			case 3:
				hc_ret.obj = (Object)GetLast();
				hc_ret.type = 32;
				break;
		//4: GetNext
			case 4:
				hc_ret.obj = (Object)GetNext();
				hc_ret.type = 32;
				break;
		//5: GetPrevious
			case 5:
				hc_ret.obj = (Object)GetPrevious();
				hc_ret.type = 32;
				break;
		//6: Item
			case 6:
				// Returns the stored halctype itself, not a copy wrapped in a new value.
				hc_ret = (halctype)getItem(pubopt.toInt(param));
				break;
			default:
				throw new halcexcep(438,"Messages Object","halc.resource.ObjRuntmErrRes");
			}
		}catch(halcexcep he){
			throw he;
		}catch(Exception e){
		}
		return hc_ret;		
	}
	
	public halctype invokeM( String method, halctype [] param )
		throws halcexcep
	{
		halctype hc_ret = new halctype();
		try{
			// The array form accepts only Add, with two arguments (subject, body) or three (adding
			// importance); any other count raises 450.
			if(!method.equalsIgnoreCase("Add")) throw new halcexcep(438,"Messages Object","halc.resource.ObjRuntmErrRes");
			switch(param.length){
			case 2:
				hc_ret.obj = (Object)Add(pubopt.toString(param[0]),pubopt.toString(param[1]));
				hc_ret.type = 32;
				break;
			case 3:
				hc_ret.obj = (Object)Add(pubopt.toString(param[0]),pubopt.toString(param[1]),pubopt.toInt(param[2]));
				hc_ret.type = 32;
				break;
			default:
				throw new halcexcep(450,"Messages Object","halc.resource.ObjRuntmErrRes");
			}
		}catch(halcexcep he){
			throw he;
		}catch(Exception e){
		}
		return hc_ret;
	}

	/**
	 * Reference count changed through addRef; hasRef reports true while it is positive.
	 */
	int iRef = 0;
	public void addRef(int iref){
		iRef+=iref;
	}
	
	public boolean hasRef(){
		if(iRef>0) return true; else return false;
	}
	
	public void destroy(){
		// Clears only the in-memory collection; the mails stay in the folder.
		RemoveAll();
	}

}
