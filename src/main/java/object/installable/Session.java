/*
 * Wraps a JavaMail POP3 store as a scriptable mail session that a host runtime reaches by name
 * through getProp, setProp and invokeM. LogonSMTP must run first. It fills the descriptive fields,
 * connects the store, and finds or creates the Outbox and INBOX folders. It then wraps those
 * folders in Folder objects, which GetDefaultFolder returns. Logoff clears the fields and closes
 * the folders and store that LogonSMTP opened; it is also reached through the "logoff" property,
 * invokeM and destroy.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.net.InetAddress;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Service;
import javax.mail.Store;

import util.hcstr.hcstring;

public class Session implements halcwrap ,SecureAddon
{  
	public String getTypeName() { return "Session";}
	public PermissionManager m_mgr = null;
	public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }
	private String _Application;
	private int _Class;
	private Folder _Inbox;
	private int _MessageFormat;
	private String _Name;
	private Folder _Outbox;
	private Object _Parent;
	private Session _Session;
	private String _Version;
	
	public static final int CdoMime = 0;
	public static final int CdoText = 1;	
	public static final int CdoDefaultFolderInbox = 1;
	public static final int CdoDefaultFolderOutbox = 2;
	
	protected static final String NoInit = "CdoE_NOT_INITIALIZED";
	
	public static final int CdoAddressEntry = 8; 	//An address entry.
	public static final int CdoAttachment = 5;    //An item attached to a message.
	public static final int CdoAttachments = 18;  //The collection of attachments for a message.
	public static final int CdoFolder = 2;        //A Folder object.
	public static final int CdoMsg = 3;           //A Message object.
	public static final int CdoMessages = 16;     //The collection of messages in a folder.
	public static final int CdoRecipient = 4;     //A recipient on a message.
	public static final int CdoRecipients = 17;   //The collection of recipients on a message.
	public static final int CdoSession = 0;   // The Session object.
	
	private static final String protocol = "smtp";
	
	public  String getapplication(){return _Application;}
	public  void setapplication(String value){}
	public  int getclass(){return _Class;}
	public  void setclass(int value){}
	public  Folder getinbox(){return _Inbox;}
	public  void setinbox(Folder value){}  
	public  int getmessageformat(){return _MessageFormat;}
	public  void setmessageformat(int value){_MessageFormat=value;}
	public  String getname(){return _Name;}
	public  void setname(String value){}  
	public  Folder getoutbox(){return _Outbox;}
	public  void setoutbox(Folder value){}
	public  Object getparent(){return _Parent;}
	public  void setparent(Object value){}
	public  Session getsession(){return _Session;}
	public  void setsession(Session value){}
	public  String getversion(){return _Version;}
	public  void setversion(String value){}
	public  String getdefault(){return _Name;}
	public  void setdefault() throws halcexcep
	{
		throw new halcexcep(65535,"session object","halc.resource.ObjRuntmErrRes");
	}
    /**
     * JavaMail handles kept between LogonSMTP and Logoff: rf is the listed root folder, pickup the
     * Outbox and drop the INBOX; session_in and session refer to the same JavaMail session.
     */
    javax.mail.Session session_in=null; Store store=null;javax.mail.Folder pickup=null,drop=null, rf=null; 
	private javax.mail.Session session;
	protected javax.mail.Session getSession()
	{
		return session;	
	}
	
	/**
	 * Returns the Inbox wrapper for 1 and the Outbox wrapper for 2; any other number, or any call
	 * before logon, yields null.
	 */
	public   Folder GetDefaultFolder(int folderType ) 
	{
		
		if (folderType==this.CdoDefaultFolderInbox)
			return this._Inbox;
		if (folderType==this.CdoDefaultFolderOutbox)
			return this._Outbox;
		return null;
	}
	
	
	/**
	 * Resets the descriptive fields to null or -1, then closes each open folder with expunge set
	 * so deleted messages are removed, then the store; a MessagingException from one close skips
	 * the steps after it.
	 */
	public   void Logoff() throws javax.mail.MessagingException
	{
	 		
			this._Application=null;	
			this._Class=-1;
			this._Inbox=null;
			this._MessageFormat=-1;
			this._Name=null;
			this._Outbox=null;
			this._Parent=null;
			this._Session=null;
			if(pickup!=null && pickup.isOpen())pickup.close(true);
 			if(drop!=null && drop.isOpen())drop.close(true);
			if(rf!=null && rf.isOpen())rf.close(true);
			if(store!=null)((javax.mail.Service)store).close();
			session=null;
			session_in=null;
		}
	
	/**
	 * smtpSession becomes both the session name and the mail.from address; any non-messaging
	 * exception is wrapped in a MessagingException carrying it as cause.
	 */
	public synchronized void   LogonSMTP(String smtpSession,String smtpAccountName,String smtpPassword ) throws javax.mail.MessagingException
	{		

				try{
					_Parent=null;_Application="Collaboration Data Objects for NTS version 1.2";
					_Class=CdoSession;_Version="1.2";_Name=smtpSession;
					_MessageFormat=CdoText;_Session=this;
					javax.mail.Folder[] folders=new javax.mail.Folder[0];

					 
					String userid=smtpAccountName; String password=smtpPassword;
					String name=null; // folder to open; null selects the default folder
					try{
								String smtpHost=""; String smtpUser="";
								// These settings are written into the JVM system properties
								// object, so they remain visible process-wide.
								Properties props = System.getProperties();
								props.put("mail.transport.protocol",protocol);
								props.put("mail.store.protocol", "pop3");
								props.put("mail.smtp.class","com.sun.mail.smtp.SMTPTransport");
								props.put("mail.pop3.class", "com.sun.mail.pop3.POP3Store");
								props.put("mail.smtp.host", smtpHost);
								props.put("mail.smtp.user", smtpUser);
								props.put("mail.from",smtpSession);
							
								// getDefaultInstance returns the JVM-wide shared session, so
								// properties passed on later calls are not applied to it.
								session_in=javax.mail.Session.getDefaultInstance(props,null);
								int i= userid.indexOf('@');
								String dom=userid.substring(i+1);String h="pop."+dom;
								String acc=userid.substring(0,i);
								session=session_in;
								store=session_in.getStore("pop3");
								// try the pop. host of the domain first, then the domain itself
								try 
								{   InetAddress.getByName( h );
									((javax.mail.Service)store).connect(h,acc,password);
								} 
								catch(Exception e)
								{ ((javax.mail.Service)store).connect(dom,acc,password);
								 }
									
									
					
								if(name!=null)
									rf=(javax.mail.Folder)store.getFolder(name);
								else
									rf=(javax.mail.Folder)store.getDefaultFolder();
									folders=(javax.mail.Folder[]) rf.list("%");
							}
							catch(MessagingException  e){throw e;}
				 // Matching is case-sensitive: "Outbox" becomes pickup and "INBOX" becomes drop;
				 // if several share a name, the last listed wins.
				 for(int i=0;i<folders.length;i++) {
					 javax.mail.Folder mf=  (javax.mail.Folder)folders[i];
					 if(mf.getName().equals("Outbox")) pickup=mf;
					 else if(mf.getName().equals("INBOX")) drop=mf;
				}
				 
				 this._Inbox=new Folder(this);
				_Inbox.setFolder(drop);
				_Inbox.setname("Inbox");
				this._Outbox=new Folder(this);
				_Outbox.setname("Outbox");
				// Without a listed Outbox, a folder named "Outbox" that holds messages is created
				// on the store.
				if(pickup==null)
				{ pickup=store.getFolder("Outbox");
				  pickup.create(javax.mail.Folder.HOLDS_MESSAGES);
				 }
				_Outbox.setFolder(pickup);
				 
		}catch( MessagingException e){throw e;}
		catch( Exception e){throw new MessagingException(e.toString(), e);}
	}
	
	public  void SetLocaleIDs(int locale) 
	{
	}
	 
	//properties handlers    	
	private   String   PropertyName[]= {"application","class","inbox",
		"logoff","messageformat","name","outbox","parent","session","version"};

	public String[] getPropNames()
	{return new String[]{"application","class","inbox",
				"messageformat","name","outbox","parent","session","version"};}
	 
	public String[] getMethodNames()
	{return new String[]{"GetDefaultFolder","Logoff","LogonSMTP",
				"SetLocaleIDs"};}
	
	
	/**
	 * The name is matched case-insensitively; names not in PropertyName are ignored without error,
	 * while listed names without a case here, such as "application", raise error 438.
	 */
	public void setProp(String propName, halctype theValue) throws halcexcep
	{   
		String lowcase_name=hcstring.tolowcase(propName);
		int n = hcstring.findstring(PropertyName,lowcase_name); 
		 if(n!=-1){
			switch(n)
			{               
				case 2:
				{ if(theValue.obj instanceof Folder)
						this.setinbox((Folder)theValue.obj);
				}break;
				
				case 4:
				{  this.setmessageformat((int) pubopt.toInt(theValue)); 
				}break;
				
				
				case 5:
				{  this.setname(pubopt.toString(theValue)); 
				}break;
				
				case 6:
				{ if(theValue.obj instanceof Folder)
					this.setoutbox((Folder)theValue.obj);
				}break;
				
				
				case 8:
				{
				}break;
				
				default: throw new halcexcep(438,"Session Object","halc.resource.ObjRuntmErrRes");  
			}
		}
	}

	public void setProp(String propName, halctype[] theValue) throws halcexcep
	{   throw new halcexcep(438,"Session Object","halc.resource.ObjRuntmErrRes");    
	}
	
	/**
	 * Type codes select the field filled: 12 uses s for strings, 4 uses d for numbers, 32 uses obj
	 * for objects. An unknown name returns null.
	 */
	public halctype getProp(String propName) throws halcexcep
	{
		String lowcase_name=hcstring.tolowcase(propName);
		int n = hcstring.findstring(PropertyName,lowcase_name); 
		halctype var = new halctype();
		if(n!=-1) 
			switch(n)
			{           
				case 0:
				{   var.type=12; 
					var.s=this.getapplication(); return var;
				}
				
				case 1:
				{   var.type=4; 
					var.d=(double)this.getclass(); return var;
				}
				
				case 2:
				{   var.type=32; 
					var.obj=(Object)this.getinbox(); return var;
				}
				
				// Reading "logoff" ends the session, discards any exception and yields null.
				case 3:   try{this.Logoff();}catch(Exception e){}                    						
					return null;                                                        
				
				case 4:
				{   var.type=4; 
					var.d=(double)this.getmessageformat(); return var;
				}
				
				case 5:
				{   var.type=12; 
					var.s=this.getname(); return var;
				}
				
				case 6:
				{   var.type=32; 
					var.obj=(Object)this.getoutbox(); return var;
				}
				
				case 7:
				{   var.type=11;
                    return var;
				}
				
				case 8:
				{   var.type=32; 
					var.obj=(Object)this.getsession(); return var;
				}
				
				case 9:
				{   var.type=12; 
					var.s=this.getversion(); return var;
				}
				default: throw new halcexcep(438,"Session Object","halc.resource.ObjRuntmErrRes");                                  
			}
		return null; 
	}

	     
	/**
	 * LogonSMTP needs two or three arguments, so reaching it here raises 450; names matching no
	 * branch return null.
	 */
	public halctype  invokeM (String Name, halctype arg2)throws halcexcep
	{
		halctype var=new halctype();
		if(Name.equalsIgnoreCase("getdefaultfolder")){
				var.type=32; 
				var.obj=GetDefaultFolder((int)pubopt.toInt( arg2 )); return var;}
		else if(Name.equalsIgnoreCase("setlocalids")) { SetLocaleIDs((int)pubopt.toInt(arg2) ); }
		else if(Name.equalsIgnoreCase("Logoff")) { try{ Logoff();}catch(Exception e){}}
		else if(Name.equalsIgnoreCase("logonsmtp")) throw new halcexcep(450,"Session Object","halc.resource.ObjRuntmErrRes");
		return null;
	}
	/**
	 * Two arguments log on with an empty password, three pass all three, any other count raises
	 * 450. A MessagingException becomes error 65535; other method names raise 438.
	 */
	public halctype invokeM(String Name, halctype[] arg2)throws halcexcep
	{
		if(Name.equalsIgnoreCase("logonsmtp"))
			try{
				if(arg2.length==2)
					LogonSMTP(pubopt.toString(arg2[0]),pubopt.toString(arg2[1]),"");
				else if(arg2.length==3)
						LogonSMTP(pubopt.toString(arg2[0]),pubopt.toString(arg2[1]),pubopt.toString(arg2[2]));
					else throw new halcexcep(450,"Session Object","halc.resource.ObjRuntmErrRes");
			}catch(MessagingException  e){throw new halcexcep(65535,"Session Object","halc.resource.ObjRuntmErrRes");}
		else throw new halcexcep(438,"Session Object","halc.resource.ObjRuntmErrRes"); 
		return null;
	}

	public halctype  getDeftProp() throws halcexcep
	{ halctype var = new halctype(); var.type=12; var.s=this.getdefault();
		return var;
	}
	public void  setDeftProp( halctype theValue) throws halcexcep 
	{   this.setname(pubopt.toString(theValue)); 
	}
	public boolean hasDefProp(){return true;}
	
	public Object getObject() 
	{
		return this;
	}
	/**
	 * Reference count changed by addRef; hasRef is true only while it is positive, so negative Ref
	 * values release references.
	 */
	int iRef=0;
	public void addRef(int Ref)
	{  iRef=iRef+Ref;
	}
	public boolean hasRef()
	{  if(iRef>0)
			return true;
		else
			return false;
	}
	/**
	 * Logoff checks each handle for null first, so destroying a session that never logged on
	 * completes quietly.
	 */
	public void destroy()
	{ try{this.Logoff();}catch(Exception e){}
	}
	
}
