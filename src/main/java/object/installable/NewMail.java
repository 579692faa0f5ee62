/*
 * Implements a scriptable mail-composing object. Script code reads and writes its properties
 * through getProp and setProp and calls its methods through invokeM, which map names to the typed
 * accessors, AttachFile, AttachURL and Send by their position in the name tables. Setters and
 * attach calls only gather state in fields, the header table and the attachment list; no message
 * exists until SendMail reads SMTP settings from CDOInterface, configures a JavaMail session,
 * builds a MimeMessage from that state and hands it to Transport. Attach calls consult the
 * optional PermissionManager first, and addRef and hasRef keep a reference count for the host.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import script.dT.basicData;

import util.hash.HalcHashtable;
import util.hcstr.hcstring;
import util.vect.HalcVector;

public class NewMail implements halcwrap, basicData, SecureAddon{
  /**
   * Lookup table for getProp and setProp: the index of a name here selects the switch case, so
   * reordering entries changes which property a name reaches, e.g. "Subject" is index 10.
   */
  static String[] Props={"Bcc", "Body", "BodyFormat", "Cc", "ContentBase"
      , "ContentLocation", "From", "Importance", "MailFormat", "Send", "Subject", "To", "Version"};
  /**
   * Names reported by getPropNames; it has "Value" and lacks "Send", so its indexes do not line up
   * with Props.
   */
  static String[] Ps={"Bcc", "Body", "BodyFormat", "Cc", "ContentBase"
      , "ContentLocation", "From", "Importance", "MailFormat", "Subject", "To", "Value", "Version"};
  /**
   * Names reported by getMethodNames; invokeM looks names up in Methods instead.
   */
  static String[] Ms={"AttachFile", "AttatchURL", "Send", "SetLocaleIDs"};
  /**
   * Index order drives invokeM: 0 AttachFile, 1 AttachURL, 2 Send, 3 SetLocaleIDs.
   */
  static String[] Methods={"AttachFile", "AttachURL", "Send", "SetLocaleIDs"};
  private MimeMessage m_MimeMsg;
  /**
   * MimeBodyPart objects in call order; SendMail adds them after the body part of the multipart.
   */
  private HalcVector m_attachments;
  /**
   * Extra header name/value pairs from setvalue, copied onto each message SendMail builds; a later
   * put with the same name replaces the earlier value.
   */
  private HalcHashtable m_value;
  private String _Bcc;
  private String _Body;
  private int _BodyFormat;
  private String _Cc;
  private String _ContentBase;
  private String _ContentLocation;
  private String _From;
  private int _Importance;
  private int _MailFormat;
  private String _Subject;
  private String _To;
  private String _Value;
  private String _Version;
  /**
   * Only the Html value changes output: SendMail then sets Content-Type to text/html, while any
   * other value leaves the plain text type from setText.
   */
  private final static int CdoBodyFormatHtml=0;
  private final static int CdoBodyFormatText=1;
  private final static int CdoMailFormatMime=0;
  private final static int CdoMailFormatText=1;
  /**
   * Importance values read by SendMail: CdoLow adds X-Priority 5, CdoHigh adds X-Priority 1,
   * CdoNormal and any other number add no header.
   */
  public static final int CdoLow=0;
  public static final int CdoNormal=1;
  public static final int CdoHigh=2;
  /**
   * Encoding values the shorter attach overloads pass down as their default.
   */
  public static final int CdoEncodingUUencode=0;
  public static final int CdoEncodingBase64=1;
  /**
   * Replaced on every SendMail call.
   */
  private javax.mail.Session ses=null;
  /**
   * When null, the attach methods run with no permission check.
   */
  public PermissionManager m_mgr=null;
	public void setPermissionManager(PermissionManager mgr)
  {
  	m_mgr=mgr;
  }
  public String getTypeName(){
    return "NewMail";
  }
  /**
   * Defaults mean a Send with nothing set sends an empty text body rather than failing on a null
   * body.
   */
  public NewMail(){
    _BodyFormat=CdoBodyFormatText;
    _MailFormat=CdoMailFormatMime;
    _Importance=CdoNormal;
    _Body="";
    m_attachments=new HalcVector();
    m_value=new HalcHashtable();
    _Version="Beta 2";
  }
  public Object getObject(){
    return (Object)this;
  }
  public String getbcc(){ return _Bcc; }
  /**
   * Null or empty input leaves any earlier Bcc in place, so this setter cannot clear a value once
   * set.
   */
  public void setbcc(String Bcc) throws MessagingException{
    if ("".equals(Bcc)||Bcc==null)
      return;
    _Bcc=Bcc;
    return;
  }

  public String getbody(){ return _Body; }
  public void setbody(String Body){ _Body=Body; }

  public int getbodyformat(){ return _BodyFormat; }
  public void setbodyformat(int BodyFormat){ _BodyFormat=BodyFormat; }

  public String getcc(){ return _Cc; }
  /**
   * Same rule as setbcc: null or empty input keeps the earlier Cc.
   */
  public void setcc(String Cc) throws MessagingException{
    if ("".equals(Cc)||Cc==null)
      return;
    _Cc=Cc;
    return;
  }

  public String getcontentbase(){ return _ContentBase; }
  public void setcontentbase(String ContentBase) throws MessagingException{ _ContentBase=ContentBase; }

  public String getcontentlocation(){ return _ContentLocation; }
  public void setcontentlocation(String ContentLocation) throws MessagingException{ _ContentLocation=ContentLocation; }

  public String getfrom(){ return _From; }
  public void setfrom(String From) throws MessagingException{ _From=From; }

  public int getimportance(){ return _Importance; }
  public void setimportance(int Importance) throws MessagingException{ _Importance=Importance; }

  public int getmailformat(){ return _MailFormat; }
  public void setmailformat(int MailFormat){ _MailFormat=MailFormat; }

  public String getsubject(){ return _Subject; }
  public void setsubject(String Subject) throws MessagingException{ _Subject=Subject; }

  public String getto(){ return _To; }
  public void setto(String To) throws MessagingException{
    _To=To;
  }

  /**
   * Returns null for every header name; stored values are only read back by SendMail.
   */
  public String getvalue(String hdrName){
  	return null;
  }
  public void setvalue(String hdrName, String hdrValue) throws MessagingException{
  	m_value.put(hdrName, hdrValue);
  }

  public String getversion(){ return _Version; }
  /**
   * The argument is ignored, so Version always reads the constructor value.
   */
  public void setversion(String Version){ return; }

  public void AttachFile(String FileName) throws MessagingException, halcexcep{
  		// Uses the text after the last File.separator as the attachment name; with "/" as
  		// separator, "/tmp/a.pdf" gives "a.pdf", and a name with no separator gives lastIndexOf
  		// -1, so the whole name is kept.
  		AttachFile(FileName, FileName.substring(FileName.lastIndexOf(File.separator)+1));
  }
  public void AttachFile(String FileName, String ContentId) throws MessagingException, halcexcep{
  		AttachFile(FileName, ContentId, CdoEncodingUUencode);
  	}
  public void AttachFile(String FileName, String ContentId, int Encoding) throws MessagingException, halcexcep{
	// The check comes before the part is created, so a denied read queues nothing; the
	// SecurityException becomes halcexcep 65526 carrying its message.
	try{if(m_mgr!=null)m_mgr.checkRead(FileName);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
  	MimeBodyPart m_bp=new MimeBodyPart();
		// FileDataSource reads the file only when the message is written during Send, so a missing
		// file surfaces then, not here.
		FileDataSource fds=new FileDataSource(FileName);
  	m_bp.setDataHandler(new DataHandler(fds));
		// ContentId becomes the file name recipients see for this part.
		m_bp.setFileName(ContentId);
  	m_attachments.addElement(m_bp);
  }

  public void AttachURL(String URL, String ContentLocation) throws MessagingException, halcexcep{
  		AttachURL(URL, ContentLocation, null);
  	}
  public void AttachURL(String URL, String ContentLocation, String ContentBase) throws MessagingException, halcexcep{
  		AttachURL(URL, ContentLocation, ContentBase, CdoEncodingUUencode);
  	}
  public void AttachURL(String URL, String ContentLocation, String ContentBase, int Encoding) throws MessagingException, halcexcep{
	// Same permission check as AttachFile, applied to the URL string before anything is queued.
	try{if(m_mgr!=null)m_mgr.checkRead(URL);}catch(SecurityException se){throw new halcexcep(65526,se.getMessage());}
  	MimeBodyPart m_bp=new MimeBodyPart();
		FileDataSource fds=new FileDataSource(URL);
  	m_bp.setDataHandler(new DataHandler(fds));
		m_bp.setFileName(URL);
		// Content-Base is written only when supplied; Content-Location is always written, even
		// when null is passed.
		if (ContentBase!=null)
			m_bp.setHeader("Content-Base", ContentBase);
		m_bp.setHeader("Content-Location", ContentLocation);
  	m_attachments.addElement(m_bp);
  }
  public void Send() throws MessagingException{
  		// Send overloads fill missing arguments from the stored fields; Bcc, Cc, headers and
  		// attachments always come from object state.
  		SendMail(_From, _To, _Subject, _Body, _Importance);
  	}
  public void Send(String From) throws MessagingException{
  		SendMail(From, _To, _Subject, _Body, _Importance);
  	}
  public void Send(String From, String To) throws MessagingException{
  		SendMail(From, To, _Subject, _Body, _Importance);
  	}
  public void Send(String From, String To, String Subject) throws MessagingException{
  		SendMail(From, To, Subject, _Body, _Importance);
  	}
  public void Send(String From, String To, String Subject, String Body) throws MessagingException{
  		SendMail(From, To, Subject, Body, _Importance);
  	}
  public void Send(String From, String To, String Subject, String Body, int Importance) throws MessagingException{
  		SendMail(From, To, Subject, Body, Importance);
  	}

  /**
   * Synchronized so two sends on one object cannot interleave their writes to ses and m_MimeMsg.
   */
  private synchronized void SendMail(String From, String To, String Subject, String Body, int Importance) throws MessagingException{
		String host=null, user=null, password=null;
		// Any failure loading or reading the settings is swallowed, leaving nulls that fall back
		// to localhost and no authentication below.
		try {
			if (CDOInterface.props==null)
				CDOInterface.loadProps();
			host=CDOInterface.props.getProperty("smtp");
			user=CDOInterface.props.getProperty("username");
			password=CDOInterface.props.getProperty("password");
		} catch (Exception e){}

		if (host==null || host.trim().equals(""))
			host="localhost";
		boolean auth;

		// Authentication depends only on a non-blank username; a password with no username is
		// ignored.
		if (user==null || user.trim().equals(""))
			auth=false;
		else
			auth=true;

		// System.getProperties returns the JVM-wide properties object, so these puts are visible
		// to the whole process and remain after this send.
		Properties props=System.getProperties();
		props.put("mail.smtp.host", host);

		if (auth){
			props.put("mail.smtp.user", user);
			props.put("mail.smtp.ehlo", "true");	//EHLO-command will be sent
			props.put("mail.smtp.auth", "true");
		}

		ses=javax.mail.Session.getDefaultInstance(props, null);

		// A missing password becomes empty so the credentials can still be registered.
		if (auth){
			if (password==null)
				password="";
			// Port -1 means the protocol default; keying the credentials on smtp, host and user
			// lets the session supply them when Transport connects.
			URLName urlname=new URLName("smtp", host, -1, null, user, password);
			ses.setPasswordAuthentication(urlname, new PasswordAuthentication(user, password));
		}

		m_MimeMsg=new MimeMessage(ses);

    // Custom headers go first so the fixed headers set later (Content-Base, X-Priority,
    // Content-Type, X-Mailer) replace same-named entries, since setHeader overwrites.
    Enumeration k=m_value.keys();
    String s=null;
    while (k.hasMoreElements()){
    	s=(String)k.nextElement();
    	m_MimeMsg.setHeader(s, (String)m_value.get(s));
    }
    if (_ContentBase!=null)
    	m_MimeMsg.setHeader("Content-Base", _ContentBase);
    if (_ContentLocation!=null)
    	m_MimeMsg.setHeader("Content-Location", _ContentLocation);
		// From must parse as one address; InternetAddress throws AddressException, a
		// MessagingException, which propagates out of Send.
		m_MimeMsg.setFrom(new InternetAddress(From));
		// A null To reaches ParseString and fails there with a NullPointerException before any
		// network work.
		m_MimeMsg.setRecipients(javax.mail.Message.RecipientType.TO, ParseAddress(To));
		if (_Bcc!=null)
			m_MimeMsg.setRecipients(javax.mail.Message.RecipientType.BCC, ParseAddress(_Bcc));
		if (_Cc!=null)
			m_MimeMsg.setRecipients(javax.mail.Message.RecipientType.CC, ParseAddress(_Cc));
		m_MimeMsg.setSubject(Subject);
    switch (Importance){
    	case CdoLow:
    		m_MimeMsg.setHeader("X-Priority", "5");
    		break;
    	case CdoNormal:
    		break;
    	case CdoHigh:
    		m_MimeMsg.setHeader("X-Priority", "1");
    		break;
    }

    // With attachments the body becomes the first part of a MimeMultipart followed by each queued
    // part; without them the message itself carries the text.
    if (m_attachments.size()!=0){
    	Multipart m_mp=new MimeMultipart();
    	MimeBodyPart m_bp=new MimeBodyPart();
  		// setText marks the part text/plain; the header line after it then overwrites the type for
  		// HTML bodies.
  		m_bp.setText(Body);
    	if (_BodyFormat==CdoBodyFormatHtml)
    		m_bp.setHeader("Content-Type", "text/html");
    	m_mp.addBodyPart(m_bp);
    	int i=m_attachments.size();
    	for (int j=0;j<i;j++)
    		m_mp.addBodyPart((MimeBodyPart)m_attachments.elementAt(j));
    	m_MimeMsg.setContent(m_mp);
    }
    else{
			m_MimeMsg.setText(Body);
			if (_BodyFormat==CdoBodyFormatHtml)
				m_MimeMsg.setHeader("Content-Type", "text/html");
	  }
		m_MimeMsg.setHeader("X-Mailer", "Oracle Corporation");
		try{
	  		// On failure the stack trace is printed and the same exception rethrown, so invokeM
	  		// and getProp can map it to halcexcep 0x0065.
	  		Transport.send(m_MimeMsg);
	  		return;
		}catch (MessagingException me){
			me.printStackTrace();
			throw me;
		}
  }

  /**
   * Accepts a locale ID and does nothing with it.
   */
  public void SetLocaleIDs(int localeID){
  }

  /**
   * Each semicolon-separated piece from ParseString becomes one InternetAddress; a piece that does
   * not parse aborts the whole send with AddressException.
   */
  public Address[] ParseAddress(String target) throws AddressException{
    String[] each=ParseString(target);
    Address[] m_add=new Address[each.length];
    for (int i=0,Length=each.length;i<Length;i++)
      m_add[i]=new InternetAddress(each[i]);
    return m_add;
  }

  /**
   * Counts semicolons to size the array, then cuts at each one; "a@x;b@y" gives count 1 and
   * ["a@x","b@y"], and "a;" gives ["a",""], keeping the trailing empty piece.
   */
  public String[] ParseString(String target){
    int i,Length,count=0;
    Length=target.length();
    for (i=0;i<Length;i++){
      if (target.charAt(i)==';')
        count++;
    }
    String[] each=new String[count+1];
    String todo=target;
    int index=0;
    // Each pass stores the text before the next ";" and drops it; the pass that finds no ";"
    // stores the remainder and ends the loop.
    do{
      i=todo.indexOf(";");
      if (i==-1)
        each[index]=todo;
      else{
        each[index]=todo.substring(0, i);
        todo=todo.substring(i+1);
      }
      index++;
    }while (i!=-1);
    return each;
  }
  public halctype getDeftProp()
    throws halcexcep{
    // No default property exists, so both default accessors always raise halcexcep 0xFFFF.
    throw new halcexcep(0xFFFF, "Newmail Object", "halc.resource.ObjRuntmErrRes");
  }

  public void setDeftProp(halctype value)
    throws halcexcep{
    throw new halcexcep(0xFFFF, "Newmail Object", "halc.resource.ObjRuntmErrRes");
  }

  public boolean hasDefProp(){
    return false;
  }

  public String[] getPropNames(){
    return Ps;
  }

  public String[] getMethodNames(){
    return Ms;
  }

  /**
   * Strings come back with type 12 in s and numbers with type 4 in d; reading "Send" (index 9)
   * sends the mail as a side effect and returns type 1. An unknown name raises 0x01B6 and a send
   * failure raises 0x0065.
   */
  public halctype getProp(String propName)
    throws halcexcep{
		halctype Type = new halctype();
    int i=hcstring.findstring(Props, propName);
    try{
    switch (i){
    	case 0:
				String Bcc=getbcc();
		  	Type.type = 12;
    		Type.s = Bcc;
	  			break;
	  	case 1:
	  		String body=getbody();
	  		Type.type=12;
	  		Type.s=body;
	  		break;
	  	case 2:
	  		int bd=getbodyformat();
	  		Type.type = 4;
	  		Type.d = bd;
	  		break;
			case 3:
				String cc=getcc();
		  	Type.type = 12;
	    	Type.s = cc;
	  		break;
			case 4:
				String cb=getcontentbase();
		  	Type.type = 12;
	    	Type.s = cb;
	    	break;
    	case 5:
	  		String cl=getcontentlocation();
		  	Type.type = 12;
	    	Type.s = cl;
	    	break;
			case 6:
				String from=getfrom();
		  	Type.type = 12;
	    	Type.s = from;
	  		break;
      case 7:
        int it=getimportance();
        Type.type = 4;
        Type.d = it;
        break;
			case 8:
        int mf=getmailformat();
        Type.type = 4;
        Type.d = mf;
        break;
      case 9:
      	Send();
     		Type.type = 1;
    		break;
      case 10:
      	String subject=getsubject();
      	Type.type = 12;
				Type.s = subject;
      	break;
      case 11:
      	String to=getto();
      	Type.type = 12;
				Type.s = to;
      	break;
      case 12:
        	String version=getversion();
        	Type.type = 12;
        	Type.s = version;
        	break;
      default:
 		    throw new halcexcep(0x01B6, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    }
    }
    catch (MessagingException e){
    	throw new halcexcep(0x0065, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    }
    return Type;
  }

  /**
   * Uses the same Props indexes as getProp; "Send" (9) and "Version" (12) have no case and fall to
   * the default, raising 0x01B6. MessagingException from a setter is caught and dropped.
   */
  public void setProp(String propName, halctype propValue)
    throws halcexcep{
    	int i=hcstring.findstring(Props, propName);
    	try{
    	switch (i){
    	case 0:
    		setbcc(pubopt.toString(propValue));
    		break;
    	case 1:
    		setbody(pubopt.toString(propValue));
    		break;
    	case 2:
    		setbodyformat(pubopt.toInt(propValue));
    		break;
    	case 3:
    		setcc(pubopt.toString(propValue));
    		break;
    	case 4:
    		setcontentbase(pubopt.toString(propValue));
    		break;
    	case 5:
    		setcontentlocation(pubopt.toString(propValue));
    		break;
    	case 6:
    		setfrom(pubopt.toString(propValue));
    		break;
      case 7:
        setimportance(pubopt.toInt(propValue));
        break;
			case 8:
       	setmailformat(pubopt.toInt(propValue));
        break;
      case 10:
      	setsubject(pubopt.toString(propValue));
      	break;
      case 11:
      	setto(pubopt.toString(propValue));
      	break;
      default:
 		    throw new halcexcep(0x01B6, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	}
    	}
    	catch (MessagingException e){
    	}
  }

  /**
   * Only "Value" is accepted, compared case-insensitively; element 0 is the header name and
   * element 1 its value, so an array shorter than two throws ArrayIndexOutOfBoundsException.
   */
  public void setProp(String propName, halctype propValue[])
    throws halcexcep{
    	if (propName.equalsIgnoreCase("Value")){
    		try{
    			setvalue(pubopt.toString(propValue[0]), pubopt.toString(propValue[1]));
    		}
    		catch (MessagingException e){}
    	}
    	else
    		throw new halcexcep(0x01B6, "Newmail Object", "halc.resource.ObjRuntmErrRes");
  }

  public halctype invokeM(String methodName, halctype halType)
    throws halcexcep{
    	halctype Type=new halctype();
    	int i=hcstring.findstring(Methods, methodName);
    	try{
    	switch (i){
    		case 0:
    	    	AttachFile(pubopt.toString(halType));
    	    	Type.type=1;
    	    	break;
    		case 1:
    	    	AttachFile(pubopt.toString(halType));
    	    	Type.type=1;
    	    	break;
    		case 2:
    			// A null argument sends with the stored From; otherwise the argument replaces From
    			// for this send only.
    			if (halType!=null)
    				Send(pubopt.toString(halType));
    			else
    				Send();
    	  		Type.type=1;
    	    	break;
    		case 3:
    	    	SetLocaleIDs(pubopt.toInt(halType));
    	    	Type.type=1;
    	    	break;
    		case 4:
    			String value=getvalue(pubopt.toString(halType));
    			Type.type=12;
    			Type.s=value;
    			break;
    		default:
 		    	throw new halcexcep(0x01B6, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	}
    	}
    	catch (MessagingException e){
    		// Only failures from Send become halcexcep 0x0065; a MessagingException from the
    		// attach paths is dropped and an empty result returned.
    		if (i==2)
    			throw new halcexcep(0x0065, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	}
    	return Type;
  }

  /**
   * Picks the overload by argument count, and an unsupported count raises 0x01C2; e.g. Send with
   * three arguments uses them as From, To and Subject and takes Body and Importance from the
   * fields.
   */
  public halctype invokeM(String methodName, halctype halType[])
    throws halcexcep{
    	halctype Type=new halctype();
    	int i=hcstring.findstring(Methods, methodName);
    	try{
    	switch (i){
    		case 0:
    	    	switch (halType.length){
    	    		case 2:
    	    			AttachFile(pubopt.toString(halType[0]), pubopt.toString(halType[1]));
    	    			Type.type=1;
    	    			break;
    	    		case 3:
    	    			AttachFile(pubopt.toString(halType[0]), pubopt.toString(halType[1]), pubopt.toInt(halType[2]));
    	    			Type.type=1;
    	    			break;
    	    		default:
    	    			throw new halcexcep(0x01C2, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	    	}
    	    	break;
    		case 1:
    	    	switch (halType.length){
    	    		case 2:
    	    			AttachURL(pubopt.toString(halType[0]), pubopt.toString(halType[1]));
    	    			Type.type=1;
    	    			break;
    	    		case 3:
    	    			AttachURL(pubopt.toString(halType[0]), pubopt.toString(halType[1]), pubopt.toString(halType[2]));
    	    			Type.type=1;
    	    			break;
    	    		case 4:
    	    			AttachURL(pubopt.toString(halType[0]), pubopt.toString(halType[1]), pubopt.toString(halType[2]), pubopt.toInt(halType[3]));
    	    			Type.type=1;
    	    			break;
    	    		default:
    	    			throw new halcexcep(0x01C2, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	    	}
    	    	break;
    	    case 2:
    	    	switch (halType.length){
    	    		case 2:
    	    			Send(pubopt.toString(halType[0]), pubopt.toString(halType[1]));
    	    			Type.type=1;
    	    			break;
    	    		case 3:
    	    			Send(pubopt.toString(halType[0]), pubopt.toString(halType[1]), pubopt.toString(halType[2]));
    	    			Type.type=1;
    	    			break;
    	    		case 4:
    	    			Send(pubopt.toString(halType[0]), pubopt.toString(halType[1]), pubopt.toString(halType[2]), pubopt.toString(halType[3]));
    	    			Type.type=1;
    	    			break;
    	    		case 5:
    	    			Send(pubopt.toString(halType[0]), pubopt.toString(halType[1]), pubopt.toString(halType[2]), pubopt.toString(halType[3]), pubopt.toInt(halType[4]));
    	    			Type.type=1;
    	    			break;
    	    		default:
    	    			throw new halcexcep(0x01C2, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	    	}
    	    	break;
    		default:
 		    	throw new halcexcep(0x01B6, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	}
    	}
    	catch (MessagingException e){
    		if (i==2)
    			throw new halcexcep(0x0065, "Newmail Object", "halc.resource.ObjRuntmErrRes");
    	}
    	return Type;
  }
  /**
   * Reference count changed by signed deltas; addRef(1) then addRef(-1) returns it to 0, and
   * hasRef then reports false.
   */
  int iRef=0;
  public void addRef(int v_)
  {
  	iRef+=v_;
  }

  public boolean hasRef()
  {
  	return (iRef>0);
  }
  /**
   * Holds nothing to release; Transport.send opens and closes its own connection for each message.
   */
  public void destroy(){}
}
