package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import object.buildin.collection;

import util.hcstr.hcstring;

/**
 * Attachments of one Message, held as a collection keyed by a 1-based index.
 */
public class Attachments extends collection implements halcwrap
{
	public String getTypeName() { return "Attachments"; }
	
	//--------------------------------------------------------------------------------
	//Attachment's property(RO)
	private String _Application;
	private int _Class;
	private int _Count;
	private Message _Parent;
	private Session _Session;

	public  String getapplication(){
		return _Application;
	}
	/**
	 * The property is read-only, so the argument is ignored.
	 */
	public  void setapplication(String app){
	}

	public  int getclass(){
		return _Class;
	}
	/**
	 * The property is read-only, so the argument is ignored.
	 */
	public  void setclass(int cls){
	} 

	public  int getcount(){
	// Count is read from the underlying collection on every call, so it follows Add and Delete.
	_Count=getCount0();
	return _Count;
	} 
	
	public  Message getparent(){
		return _Parent;
	}
	public  void setparent(){
	}
	public  Session getsession(){
		return _Session;
	}
	public  void setsession(){
	}
	//--------------------------------------------------------------------------------------------------
	public Attachments (Session ses, Message msg) throws halcexcep, MessagingException, IOException{
		_Session=ses;
		_Parent=msg;
		_Class=18;
		_Application="Collaboration Data Objects for NTS version 1.2";
		_Count=0;
		// The collection is filled from the parent message's MIME parts during construction, so
		// the message handle must already hold its content.
		msg_analyse();
	}
	
	/*Application : Read-only String property.
Initial Value (Default) : "Collaboration Data Objects for NTS version 1.2"
Class : Read-only Long property.
Initial Value (Default) : Decimal 18 (hexadecimal 0x00000012)
Count : Read-only Long property. The number of items in the Attachments collection.
Initial Value (Default) : Decimal 0
Parent : Read-only Object property. A reference to the Message object that contains the attachment.
Initial Value (Default) : Message object.
Session : Read-only Object property. A reference to the current Session object.
Initial Value (Default) : Session object.
*/
	public void msg_analyse() throws halcexcep,MessagingException,IOException
	{
		// Content that is not multipart leaves the collection empty.
		Object content = _Parent.GetHandle().getContent();
		if (!(content instanceof Multipart))
			return;
		
		MimeMultipart mpart = (MimeMultipart)content;

		int sz=mpart.getCount();
		MimeBodyPart part[]=new MimeBodyPart [sz];

		for (int i=0;i<sz;i++)
			part[i]=(MimeBodyPart)mpart.getBodyPart(i);

		Object content2=null;
		for (int i=0;i<sz;i++)
		{
			// only parts with a file name are attachments
			if (part[i].getFileName()==null || part[i].getFileName().equals(""))
				continue;
				
			// Each part with a file name becomes one Attachment. getHeader joins repeated header
			// values with ";" and returns null when the header is absent.
			Attachment att = new Attachment(this);
			att.setname(part[i].getFileName());
			att.setcontentbase(part[i].getHeader("Content-base",";"));
			att.setcontentid(part[i].getHeader("Content-ID",";"));
			att.setcontentlocation(part[i].getHeader("Content-Location",";"));

			// The source is the part's decoded content object as JavaMail returns it.
			content2 = part[i].getContent();
			
			att.setsource(content2);
            att.settype(1);
			
			// Key type 4 with d = count + 1 is the next 1-based index. For example, two stored
			// items give key 3.
			halctype v=new halctype();
			v.type=4;
			v.d=getCount0()+1;

			// Type 32 wraps the Attachment object as the item value.
			halctype v2=new halctype();
			v2.type=32;
			v2.obj=att;

			setItem(v,v2);
		}
		return;
	}

	Attachment att=null;
	/**
	 * The overloads chain down to the five-argument form with defaults: type 1, and empty source,
	 * ContentLocation and ContentBase.
	 */
	public Attachment Add(String name) throws halcexcep
	{
		return Add(name,1);
	}
	public Attachment Add(String name,int type) throws halcexcep
	{
		return  Add(name,type,"");
	}
	public Attachment Add(String name,int type,String process
) throws halcexcep
	{
		return  Add(name,type,process,"");
	}
	public Attachment Add(String name,int type,String process,
String contentLocation) throws halcexcep
	{
		return  Add(name,type,process,contentLocation,"");
	}
	public Attachment Add(String name,int type,String process,
String contentLocation,String contentBase) throws halcexcep
	{
		// only type 1 (file data) is supported
        if( type!=1 )
		{
			// An unsupported type adds nothing and returns null.
			System.out.println("Now,don't support this type:"+type);
			return null;
		}
		att = new Attachment(this);
		att.setname(name);
        att.settype(type);
		// The process argument is stored as the attachment's source.
		att.setsource(process);
		att.setcontentlocation(contentLocation);
		att.setcontentbase(contentBase);

		halctype key = new halctype();
		key.type=4;
		key.d=getCount0()+1;
		
		halctype value=new halctype();
		value.type=32;
		value.obj=att;
		
		setItem(key,value);

		return att;
	}
	
	/*Add
	Add a new attachment to the collection and return the new Attachment object.
	
	Parameters
	[Optional] Long Type
	The type of attachment; only 1 (file data) is supported, other types return null.
	[Optional] String Source
	The default is an empty string.
	[Optional] String ContentLocation
	The default is an empty string.
	[Optional] String ContentBase
	The default is an empty string.
	*/
	
	public void Delete()
	{
		// Delete clears every attachment, not a single one.
		RemoveAll();
	}

	//Attachments property
	private String []PropertyName= new String [] {"application","class","count","delete","item","parent","session"};
	// Property List method
	public String[] getPropNames() 
	{ 	
		 return new String []{"Application","Class","Count","Item","Parent","Session"};
	}
	// Component Method List
	public String[] getMethodNames() 
    { 
		return new String [] {"Add","Delete"};
	}	
	
	public void setProp(String propName, halctype val) throws halcexcep
	{
		// All properties are read-only, so any write raises error 438.
		throw new halc.exception.halcexcep (438,"Attachments Object","halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String propName, halctype values[]) throws halcexcep
	{
		throw new halc.exception.halcexcep (438,"Attachments Object","halc.resource.ObjRuntmErrRes");
	}

	public halctype getProp(String name) throws halcexcep
	{
		//property
		halctype res = new halctype();
		// An unknown name reaches default and raises error 438.
		switch( hcstring.findstring( PropertyName, name ) )
		{			
			case 0:
				res.type=12;
				res.s=getapplication();
				break;
			case 1:
				res.type=4;
				res.d=getclass();
				break;
			case 2:
				res.type=4;
				res.d=getcount();
				break;
			case 3:
				// Reading "delete" as a property empties the collection and returns an empty
				// value.
				Delete(); //special
				break;
			case 4:
				// "item" read as a property returns an empty value. Indexed access goes through
				// invokeM.
				break;
			case 5:
				res.type=32;
				res.obj=getparent();
				break;
			case 6:
				res.type=32;
				res.obj=getsession();
				break;
			default:				
				throw new halc.exception.halcexcep (438,"Attachments Object","halc.resource.ObjRuntmErrRes");
		}
		return res;
	}
	
	public halctype invokeM(String methodName,halctype vparam) throws halcexcep
	{
		halctype res = new halctype();

		if(methodName.equalsIgnoreCase("Add"))
		{
			res.type = 32;
			res.obj = Add(pubopt.toString(vparam));
		}
		else if( methodName.equalsIgnoreCase("Item") )
		{
			// Indexes start at 1, matching the keys used by Add and msg_analyse.
			res=(halctype)getItem(pubopt.toInt(vparam));
		}
		else if(methodName.equalsIgnoreCase("Delete"))
		{
			Delete();
			res.type=1;
		}
		else
			throw new halc.exception.halcexcep (438,"Attachments Object","halc.resource.ObjRuntmErrRes");

		return res;
	}

	public halctype invokeM(String methodName,halctype[] vparam) throws halcexcep
	{
		halctype res = new halctype();
		
		// The method name is not checked here. Two to five arguments always map to the matching
		// Add overload.
		if(vparam.length==2)
		{
			res.type = 32;
			res.obj = Add(pubopt.toString(vparam[0]),pubopt.toInt(vparam[1]));
		}
		else if(vparam.length==3)
		{
			res.type = 32;
			res.obj = Add(pubopt.toString(vparam[0]),pubopt.toInt(vparam[1]),pubopt.toString(vparam[2]));
		}
		else if(vparam.length==4)
		{
			res.type = 32;
			res.obj = Add(pubopt.toString(vparam[0]),pubopt.toInt(vparam[1]),pubopt.toString(vparam[2]),pubopt.toString(vparam[3]));
		}
		else if(vparam.length==5)
		{
			res.type = 32;
			res.obj = Add(pubopt.toString(vparam[0]),pubopt.toInt(vparam[1]),pubopt.toString(vparam[2]),pubopt.toString(vparam[3]),pubopt.toString(vparam[4]));
		}
		else
			throw new halc.exception.halcexcep (438,"Attachments Object","halc.resource.ObjRuntmErrRes");

		return res;
	}

    public halctype getDeftProp() throws halcexcep{
		// The default property is the first attachment.
		return (halctype)getItem(1);
    }
    public void setDeftProp(halctype value) throws halcexcep{
		throw new halc.exception.halcexcep (65535,"Attachments Object","halc.resource.ObjRuntmErrRes");
    }
    public boolean hasDefProp(){
		return false;
    } 

	public Object getObject()
	{
		// getObject returns null here, not this object.
		return null;
	}
    //reference Counter
    int iRef=0;
    public void addRef(int n){
		iRef+=n;
    }
    public boolean  hasRef(){
		// Only a positive count means the object is still referenced.
		if (iRef>0)return true;
		else return false;
    }
    public void destroy(){
		// destroy only clears the items. The parent and session references stay.
		RemoveAll();
    }
}
