/*
 * Wraps one JavaMail MimeMessage as a message object that script code drives by name through the
 * halc layer. A message is built from an existing MimeMessage, whose headers and body text are
 * read once at construction, or created empty in the parent's folder, or built with defaults only.
 * Calls arrive through getProp, setProp and invokeM, which look the name up in the name tables and
 * dispatch to the typed accessors. Setters that change content write to the MimeMessage as well as
 * the cached field. The Recipients, Attachments and sender objects get a back reference to this
 * message and can reach the MimeMessage through GetHandle.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import script.dT.basicData;

import util.hcstr.hcstring;

public class Message implements halcwrap,basicData
{
        /**
         * Name table whose positions are the case numbers in getProp and setProp, so an entry
         * cannot be inserted or reordered without renumbering both switches; it holds the
         * properties and also the Delete and Send actions.
         */
        static String[] Props={
"Application",
"Attachments",
"Class",
"ContentBase",
"ContentID",
"ContentLocation",
"Delete",
"HTMLText",
"Importance",
"MessageFormat",
"Parent",
"Recipients",
"Send",
"Sender",
"Session",
"Size",
"Subject",
"Text",
"TimeReceived",
"TimeSent"};
        /**
         * Property names reported by getPropNames: the Props list without Delete and Send, which
         * appear in Ms instead.
         */
        static String[] Ps={
"Application",
"Attachments",
"Class",
"ContentBase",
"ContentID",
"ContentLocation",
"HTMLText",
"Importance",
"MessageFormat",
"Parent",
"Recipients",
"Sender",
"Session",
"Size",
"Subject",
"Text",
"TimeReceived",
"TimeSent"};
        /**
         * Method names reported by getMethodNames; invokeM also accepts Recipients, which is not
         * listed here.
         */
        static String[] Ms={
"Delete",
"Send"};

        public Object getObject()
        {
                return (Object) this;
        }
        public String getTypeName()
        {
                return new String("Message");
        }

        /**
         * Underlying JavaMail message; the header, subject, size and date accessors read or write
         * it directly, and the third constructor leaves it null.
         */
        private MimeMessage m_MimeMsg;

        /**
         * Cached property values; Size, Subject and the two times are refreshed from the
         * MimeMessage on each get, while the text and content header fields are read in the
         * constructor and then changed only by their setters.
         */
        private String _Application;
        private Attachments _Attachments;
        private int _Class;
        private String _ContentBase;
        private String _ContentID;
        private String _ContentLocation;
        private String _HTMLText;
        private int _Importance;
        private int _MessageFormat;
        private Messages _Parent;
        private Recipients _Recipients;
        private AddressEntry _Sender;
        private Session _Session;
        private int _Size;
        private String _Subject;
        private String _Text;
        private String _TimeReceived;
        private String _TimeSent;

        //*******
        //Constants
        //*******
        public static final int CdoLow     = 0; 
       	/**
       	 * Importance values kept in _Importance; setimportance maps High to X-Priority 1 and Low
       	 * to 5.
       	 */
       	public static final int CdoNormal  = 1;
       	public static final int CdoHigh    = 2;

       	/**
       	 * Format values; the constructors set CdoMime and setmessageformat stores any int without
       	 * touching the MimeMessage.
       	 */
       	public static final int CdoMime    = 0;
       	public static final int CdoText    = 1;
       
        //Constructors
        public Message(Session s, Messages parent,MimeMessage mimeMsg) throws MessagingException,IOException,Exception
        {
                 // Adopts an existing message and caches its importance, content headers and body
                 // text; the collection objects are created last, after the fields they may read
                 // are set.
                 m_MimeMsg=mimeMsg;

                 _Application    = "Collaboration Data Objects for NTS";
                 _Session        = s;
                 _Parent         = parent;
                 _Class          = 3;
 
                 // Set Importance
                 String[] priorities = m_MimeMsg.getHeader("X-Priority");
                 // No X-Priority header means normal importance. Otherwise only the first
                 // character of the first header value is parsed, so "2 (High)" gives 2 and
                 // CdoHigh and "5" gives CdoLow; a non-digit or empty value makes the parse throw
                 // and the constructor fails.
                 if( priorities == null ){
                    _Importance = CdoNormal;
                 }
                 else{
                     switch( Integer.parseInt( priorities[0].substring(0,1) )){
                     case 1:
                     case 2:
                        _Importance = CdoHigh;
                        break;
                     case 3:
                        _Importance = CdoNormal;
                        break;
                     case 4:
                     case 5:
                        _Importance = CdoLow;
                     }
                 }
                 // getHeader with a delimiter joins repeated headers with ";" and returns null
                 // when the header is absent, which getProp later reports as type 1.
                 _ContentBase = m_MimeMsg.getHeader("Content-Base", ";");
                 _ContentLocation = m_MimeMsg.getHeader("Content-Location", ";");
                 _ContentID        = m_MimeMsg.getHeader("Content-ID", ";");

                 _MessageFormat  = CdoMime;

                 
                 //need to get the parts of the message here
                 Object msg = m_MimeMsg.getContent();

                 // Both text fields start null so FindText can tell whether a nested multipart
                 // produced text; content of any other type leaves them null.
                 _Text = null;
                 _HTMLText = _Text;
                 if (msg instanceof String) {
                     _Text = (String) msg;
                     _HTMLText = _Text;
                 }
                 if (msg instanceof MimeMultipart) 
                 {
                         FindText((MimeMultipart) msg);
                 }
                 // Content JavaMail cannot turn into a String arrives as a stream; only text/html
                 // is read, comparing case-sensitively after cutting the content type at its first
                 // ";".
                 if( msg instanceof InputStream ){
		     String ct = m_MimeMsg.getContentType();
		     int ix = ct.indexOf( ";" );
		     if( ix != -1 ){
		         ct = ct.substring( 0, ix );
		     }
		     if( ct.equals( "text/html" ) ){
		          ByteArrayOutputStream sb = new ByteArrayOutputStream();
		          InputStream str = (InputStream) msg;
                          int c;
                          // Copies the stream byte by byte into memory until read returns -1.
                          do{
			    c=str.read();
			    if( c == -1 ){
			       break;
			    }
			    sb.write(c);
                          } while( c != -1 );
			  // The charset parameter, if any, is mapped from its MIME name to a Java charset name
			  // before decoding; without one the platform default charset is used.
			  String cs = new ContentType( m_MimeMsg.getContentType() ).getParameter( "charset" );
			  _HTMLText = ( cs == null ) ? sb.toString() : sb.toString( MimeUtility.javaCharset( cs ) );
			  _Text = _HTMLText;
                     }
		 }

                 // Create recipients object.
                 _Recipients         = new Recipients( _Session, this );

                 //Create attachments object.
                 _Attachments        = new Attachments( _Session, this );

		 // Create sender object.
		 _Sender             = new AddressEntry( _Session, this );
        }
        public Message(Session s, Messages parent) throws MessagingException,Exception
        {
                 // Creates an empty message on the session and passes it straight to
                 // appendMessages on the folder reached through parent.getparent(), so a folder
                 // that refuses the append makes the constructor throw.
                 m_MimeMsg            = new MimeMessage(s.getSession());
		 MimeMessage[] msgs = new MimeMessage[1];
		 msgs[0] = m_MimeMsg;
                 parent.getparent().getFolder().appendMessages(msgs );

                 _Application    = "Collaboration Data Objects for NTS";
                 _Session        = s;
                 _Parent         = parent;
                 _Attachments    = null;
                 _Class          = 3;
                 _Importance     = CdoNormal;
                 _MessageFormat  = CdoMime;

                 //Set the recipients;
                 _Recipients             = new Recipients( _Session, this );
                 _Sender                 = new AddressEntry( _Session, this );
        }
        public Message(Session s, MimeMultipart parentMP) throws MessagingException,Exception
        {
                 // Sets only defaults; the MimeMessage, parent, recipients and sender stay null.
                 _Application    = "Collaboration Data Objects for NTS";
                 _Session        = s;
                 _Attachments    = null;
                 _Class          = 3;
                 _Importance     = CdoNormal;
                 _MessageFormat  = CdoMime;
         }

        //accessor methods
        //Application
        public String getapplication()
        {
                return _Application;
        }
        /**
         * Ignores the value; Application keeps the constructor's setting. The other empty setters
         * below likewise leave their property unchanged.
         */
        public void setapplication(String s)
        {
        }
        //Attachments
        public Attachments getattachments()
        {
                return _Attachments;
        }
        public void setattachments(Attachments value)
        {
        }
        //Class
        public int getclass()
        {
                return _Class;
        }
        public void setclass(int value)
        {
        }
        //ContentBase
        public String getcontentbase()
        {
                return _ContentBase;
        }
        public void setcontentbase(String value)throws MessagingException 
        {
                _ContentBase=value;
                // Also written to the header so the value is part of the message when it is sent.
                m_MimeMsg.setHeader("Content-Base", _ContentBase);
        }
        //ContentID
        public String getcontentid()throws MessagingException
        {
		return _ContentID;
        }
        public void setcontentid(String value)throws MessagingException
        {
        }
        //ContentLocation
        public String getcontentlocation()
        {
                return _ContentLocation;
        }
        public void setcontentlocation(String value)throws MessagingException
        {
                _ContentLocation = value;
                m_MimeMsg.setHeader("Content-Location", _ContentLocation);
        }
        //HTMLText
        public String gethtmltext()
        {
                return _HTMLText;
        }
        public void sethtmltext(String value)throws MessagingException
        {
                // Replaces the whole body with a single text/html part, discarding earlier text or
                // multipart content and letting JavaMail choose the charset; both cached texts
                // then hold the HTML.
                m_MimeMsg.setText(value, null, "html");
                _HTMLText=value;
                _Text=_HTMLText;
        }
        //Importance
        public int getimportance()
        {
                return _Importance;
        }
        public void setimportance(int importance)throws MessagingException
        {

                _Importance = importance;
                // CdoNormal adds no header, so an X-Priority set earlier stays in place; values
                // other than the three constants are stored but write nothing.
                switch (_Importance)
                {
                        case CdoHigh :
				m_MimeMsg.setHeader("X-Priority", "1");
                                break;
                        case CdoLow :
				m_MimeMsg.setHeader("X-Priority", "5");
                                break;
                        case CdoNormal :
                                // This is default value as specified by the mime document.
                                break;
                }
        }
        //MessageFormat
        public int getmessageformat()
        {
                return _MessageFormat;
        }
        public void setmessageformat(int value)
        {
                _MessageFormat = value;
        }
        //Parent
        public Messages getparent()
        {
                return _Parent;
        }
        public void setparent(Messages value)
        {
        }
        //Recipient (subfunction of Recipients)
        public Recipient recipients(int idx) throws halcexcep
        {
                // getItem wraps the entry in a halctype whose obj field holds the Recipient, so
                // the cast fails if that slot holds another type.
                halctype objR=(halctype)_Recipients.getItem(idx);
                Recipient obj = (Recipient)objR.obj;
                return obj;
        }
        //Recipients
        public Recipients getrecipients()
        {
                return _Recipients;
        }
        public void setrecipients(Recipients value)
        {
                // Replaces the collection object only; the MimeMessage's address headers are not
                // changed here.
                _Recipients=value;
        }
        //Sender
        public AddressEntry getsender()
        {
                return _Sender;
        }
        public void setsender(AddressEntry value)
        {
        }
        //Session
        public Session getsession()
        {
                return _Session;
        }
        public void setsession(Session value)
        {
        }
        //Size
        public int getsize()throws MessagingException
        {
                 // Read fresh on each call; JavaMail returns -1 when the size cannot be
                 // determined.
                 _Size = m_MimeMsg.getSize();
                return _Size;
        }
        public void setsize(int value)
        {
        }
        //Subject
        public String getsubject()throws MessagingException
        {
                 _Subject = m_MimeMsg.getSubject();
                return _Subject;
        }
        public void setsubject(String value)throws MessagingException
        { 
                 _Subject=value;
                 m_MimeMsg.setSubject(_Subject);
        }
        //Text
        public String gettext()
        {
                return _Text;
        }
        public void settext(String value)throws MessagingException
        {
                 // setText replaces the body with a text/plain part; _HTMLText mirrors it, so
                 // gethtmltext returns the plain text too.
                 m_MimeMsg.setText(value);
                 _Text=value;
                 _HTMLText=_Text;
        }
        //TimeReceived
        public String gettimereceived()throws MessagingException
        {
                // With no received date this falls back to gettimesent, which tries the sent date
                // and then the received date again.
                Date d;
                d=m_MimeMsg.getReceivedDate();
		if (d!=null)
		{_TimeReceived=d.toString(); return _TimeReceived;}
                else
                // return the date sent instead.
                return gettimesent ();
        }
        public void settimereceived(String value)
        {
        }
        //TimeSent
        public String gettimesent()throws MessagingException
        {
                // Uses the sent date, else the received date. If neither exists, the value cached
                // by an earlier call is returned unchanged, or the empty string when there was
                // none.
                Date d;
                d=m_MimeMsg.getSentDate();
		if (d!=null)
		{ _TimeSent=d.toString();}
                else
                {
                	d=m_MimeMsg.getReceivedDate();
			if (d!=null)
			{ _TimeSent=d.toString(); }
                }
                if(_TimeSent==null)
                {	_TimeSent=""; }
                return _TimeSent;

        }
        public void settimesent(String value)
        {
        }
        
        public void Delete() throws MessagingException
        {
                // Passes this object to the owning Messages collection's Delete.
                _Parent.Delete(this);
        }
        //Send()
        public void Send()throws MessagingException
        {
                // Stamps a fixed X-Mailer header, then the static Transport.send saves changes and
                // sends to the message's recipients through the session the MimeMessage was built
                // with.
                m_MimeMsg.setHeader("X-Mailer","Example Software Ltd");
		Transport.send(m_MimeMsg);
        }

        //Gives related objects (such as Recipients and Attachments) access to the
        //underlying JavaMail message; not exposed to the halc layer.
        protected MimeMessage GetHandle()
        {
                return m_MimeMsg;
        }

	protected void SetDeletedFlag(boolean deleted) throws MessagingException
	{
	//just wrap this message object's flag setting method.
        ((javax.mail.Message)m_MimeMsg).setFlag(Flags.Flag.DELETED, deleted);
	}

        //pull the text content off the multipart object
        private void FindText(MimeMultipart mp) throws MessagingException, IOException
        {
		// Depth-first search for the first body part whose content is a String, plain or HTML; for
		// mixed[alternative[text/plain, text/html], attachment] the text/plain part wins. The
		// check after recursion relies on _Text being null on entry.
		int cnt = mp.getCount();
                Object msgpart = null;
		for( int n=0; n<cnt; n++)
                {
                        msgpart = mp.getBodyPart(n).getContent();
                        if (msgpart instanceof String)
                        {
                                _Text = (String) msgpart;
                                _HTMLText = _Text;
                                break;
                        }
			if(msgpart instanceof MimeMultipart)
                        {
                                FindText((MimeMultipart) msgpart);
                                if (_Text != null)
                                {
                                        break;
                                }
                        }
		}
        }

		public halctype getDeftProp() throws halcexcep 
		{
			//the default property is the subject
			halctype t=new halctype();
			// A MessagingException is swallowed, returning the halctype with its default fields.
			try
			{
				String s=this.getsubject();
				t.type=12;
				t.s=s;
			}
			catch( javax.mail.MessagingException e)
			{
			}
			return t;
		}
		
		public  void setDeftProp(halctype value) throws halcexcep {
			throw new halcexcep(0xFFFF,"Message Object","halc.resource.ObjRuntmErrRes");
		}
		public boolean hasDefProp() 
		{
			return false;
		}
		public  String[] getPropNames(){
			return Ps;
		}
		
		public  String[] getMethodNames() {
			return Ms;
		}
		
		public  halctype getProp(String pn) throws halcexcep {
			// return a halctype representing the property requested
			halctype t=new halctype();
			// The index comes from Props, not Ps, so Delete and Send run when read as properties.
			// String results use type 12 in s, objects type 32 in obj, and numbers go in d with
			// type 4, or 5 for Size.
			int idx=hcstring.findstring(Props,pn);
			try
			{
				switch(idx)
				{
					case 0:
						String s=this.getapplication();
						t.type=12;
						t.s=s;
						break;

					case 1:
						Attachments a=this.getattachments();
						t.type=32;
						t.obj=a;
						break;

					case 2:
						int cl=this.getclass();
						t.type=4;
						t.d=cl;
						break;

					case 3:
						s=this.getcontentbase();
						// A missing header gives type 1 with no string, not a null s.
						if (s==null)
						{
							t.type=1;
						}
						else
						{
							t.type=12;
							t.s=s;
						}
						break;

						case 4:
						s=this.getcontentid();
						if (s==null)
						{
							t.type=1;
						}
						else
						{
							t.type=12;
							t.s=s;
						}
						break;
					case 5:
						s=this.getcontentlocation();
						if (s==null)
						{
							t.type=1;
						}
						else
						{
							t.type=12;
							t.s=s;
						}
						break;

					case 6:
						// Reading Delete performs the deletion and yields type 1; a
						// MessagingException from it is ignored by the catch below.
						this.Delete();
						t.type=1;
						break;

					case 7:
						s=this.gethtmltext();
						t.type=12;
						t.s=s;
						break;

					case 8:
						int imp=this.getimportance();
						t.type=4;
						t.d=imp;
						break;

					case 9:
						int mf=this.getmessageformat();
						t.type=4;
						t.d=mf;
						break;

					case 10:
						Messages msgs=this.getparent();
						t.type=32;
						t.obj=msgs;
						break;

					case 11:
						Recipients recips=this.getrecipients();
						t.type=32;
						t.obj=recips;
						break;

					case 12:
						// Reading Send sends the message; a failure becomes halcexcep 0x0065.
						this.Send();
						t.type=1;
						break;

					case 13:
						AddressEntry ae=this.getsender();
						t.type=32;
						t.obj=ae;
						break;

					case 14:
						Session sess=this.getsession();
						t.type=32;
						t.obj=sess;
						break;

					case 15:
						int sz=this.getsize();
						t.type=5;
						t.d=sz;
						break;

					case 16:
						s=this.getsubject();
						t.type=12;
						t.s=s;
						break;

					case 17:
						s=this.gettext();
						t.type=12;
						t.s=s;
						break;

					case 18:
						s=this.gettimereceived();
						t.type=12;
						t.s=s;
						break;

					case 19:
						s=this.gettimesent();
						t.type=12;
						t.s=s;
						break;

					// Any name that matches no case raises 438.
					default:
						throw new halcexcep(438,"Message Object","halc.resource.ObjRuntmErrRes");
				}
			}
			catch(javax.mail.MessagingException e)
			{
				// Delete's expunge always fails on a POP3 inbox, which deletes when it is closed
				if(idx!=6)throw new halcexcep(0x0065,"Message Object","halc.resource.ObjRuntmErrRes");
			}
			return t;
		}
		
		public  void setProp(String pn, halctype value) throws halcexcep {
			// set the property
			int idx=hcstring.findstring(Props,pn);
			// Only ContentBase, ContentLocation, HTMLText, Importance, MessageFormat, Recipients,
			// Subject and Text are writable; any other name raises 438. A MessagingException from
			// a setter is swallowed, so a failed write reports nothing although the cached field
			// may already hold the new value.
			try
			{
				switch(idx)
				{
					case 3:
						this.setcontentbase(pubopt.toString(value));
						break;
					case 5:
						this.setcontentlocation(pubopt.toString(value));
						break;

					case 7:
						this.sethtmltext(pubopt.toString(value));
						break;

					case 8:
						this.setimportance(pubopt.toInt(value));
						break;

					case 9:
						this.setmessageformat(pubopt.toInt(value));
						break;

					case 11:
						halctype recip=value;
						// The script passes a wrapped object; getObject unwraps it to the
						// Recipients instance, and any other object type fails the cast.
						Recipients r=(Recipients)((halcwrap)(recip.obj)).getObject();
						this.setrecipients(r);
						break;

					case 16:
						this.setsubject(pubopt.toString(value));
						break;

					case 17:
						this.settext(pubopt.toString(value));
						break;

					default:
						throw new halcexcep(438,"Message Object","halc.resource.ObjRuntmErrRes");
				}
			}
			catch(javax.mail.MessagingException e)
			{
			}
		}
		
		public  void setProp(String pn, halctype[] values) throws halcexcep 
		{
			// indexed properties are not supported
			throw new halcexcep(438,"Message Object","halc.resource.ObjRuntmErrRes");
		}
		
		public  halctype invokeM(String mn, halctype value) throws halcexcep 
		{
			// invoke a method
			halctype t=new halctype();
			try
			{
				// Names match case-insensitively. Recipients takes the value as an index and
				// returns that Recipient with type 32.
				if (mn.equalsIgnoreCase("Recipients"))
				{t.type=32;t.obj=this.recipients(pubopt.toInt(value));}
				else
					if (mn.equalsIgnoreCase("Delete"))
					{this.Delete();t.type=1;}
					else
						if (mn.equalsIgnoreCase("Send"))
                                        	{this.Send();t.type=1;}
						else
							throw new halcexcep(438,"Message Object","halc.resource.ObjRuntmErrRes");
			}	
			catch(javax.mail.MessagingException e)
			{
				// Only a Send failure is reported; a failed Delete returns t with its default
				// fields, because the exception skips setting type 1.
				if(mn.equalsIgnoreCase("Send"))throw new halcexcep(0x0065,"Message Object","halc.resource.ObjRuntmErrRes");
			}
			return t;
		}
		
		public  halctype invokeM(String mn, halctype[] values) throws halcexcep 
		{
			// invoke a method
			throw new halcexcep(438,"Message Object","halc.resource.ObjRuntmErrRes");
		}
		/**
		 * Reference count adjusted by signed amounts through addRef; hasRef reports whether it is
		 * still positive.
		 */
		int iRef=0;
		public void addRef(int iRef2a)
		{
			iRef=iRef+iRef2a;
		}
		public boolean hasRef()
		{
			if (iRef>0) return true;
			return false;
		}
		public void destroy()
		{
			// Holds nothing to release.
			;
		}
}
