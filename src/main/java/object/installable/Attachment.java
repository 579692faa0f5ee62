/*
 * Wraps a mail attachment as a scriptable object. Property reads and writes and method calls come
 * in by name through getProp, setProp and invokeM, which lowercase the name, look it up in a fixed
 * name table and dispatch to the typed getters and setters. The content lives in _Source, either
 * text read from a file or a Message built from a MimeMultipart, and the reported type is worked
 * out again from _Source on every read. Session, parent and the default name come from the owning
 * Attachments collection at construction, and Delete hands removal back to that collection.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.mail.internet.MimeMultipart;

import util.hcstr.hcstring;

public class Attachment implements halcwrap {

	private String _Application;
	private int _Class;
	private String _ContentBase;
	private String _ContentID;
	private String _ContentLocation;
	private String _Name;
	private Attachments _Parent;
	private Session _Session;
	private Object _Source;
	private int _Type;
	
	/**
	 * Type codes that gettype returns: 1 for plain data held as text, 4 when _Source holds a
	 * Message.
	 */
	private final static int CdoFileData = 1;
	private final static int CdoEmbeddedMessage = 4;
	/*
		MessageFormat 관련 상수들..
		TextBody 형태로 가질것인가 MimeFormat 으로 표현할것인가를 결정
	*/
	public final static int CdoMime = 0;
	public final static int CdoText = 1;
	
	public String getTypeName() { return "Attachment" ;}
	
	// 프로퍼티 , set / get
	public String getapplication(){
		return _Application;
	}
	/**
	 * Accepts and ignores the value, as do setclass, setparent and setsession, so these properties
	 * keep their construction values.
	 */
	public void setapplication(String vALUE){
		return;
	}
	
	public int getclass(){
		return _Class;
	}
	public void setclass(int vALUE){
		return;
	}
	
	public String getcontentbase(){
		return _ContentBase;
	}
	public void setcontentbase(String vALUE){
		_ContentBase = vALUE;
	}
	
	public String getcontentid(){
		return _ContentID;
	}
	public void setcontentid(String vALUE){
		_ContentID = vALUE;
	}
	
	public String getcontentlocation(){
		return _ContentLocation;
	}
	public void setcontentlocation(String vALUE){
		_ContentLocation = vALUE;
	}
	
	public String getname(){
		return _Name;
	}
	public void setname(String vALUE){
		_Name = vALUE;
	}
	
	public Attachments getparent(){
		return _Parent;
	}
	public void setparent(){
		return;
	}
	
	public Session getsession(){
		return _Session;
	}
	public void setsession(){
		return;
	}

	public Object getsource(){
		/*
		_Type을 결정할때 type 정보를 참조하기 위하여 String 형태로 가지고 있지만
		사용자들은 그 오브젝트를 직접 참조하도록 한다.
		*/
		return _Source;
	}
	/**
	 * Only a String or a MimeMultipart replaces _Source; any other type, or a MimeMultipart whose
	 * Message construction throws, leaves the previous source in place and returns quietly.
	 */
	public void setsource(Object vALUE){
		if( vALUE instanceof String )
			_Source = vALUE;
		else if( vALUE instanceof MimeMultipart ){
			try{
				// The Message is built with the session taken from the parent collection in the
				// constructor.
				_Source = new Message( _Session, (MimeMultipart)vALUE );
			}
			catch(Exception e){
				return;
			}
		}
	}
	
	/**
	 * The result is derived from _Source on each call and overwrites _Type, so a value stored by
	 * settype does not last: settype(4) on a text source, then gettype, gives 1.
	 */
	public int gettype(){
		if( _Source instanceof Message )
			_Type = CdoEmbeddedMessage;
		else
			_Type = CdoFileData;
		// 어떤 형태로 리턴 해야 되는가는 좀 고민을 해야 겠죠
		return _Type;
	}
	public void settype( int val ){
		_Type = val;
	}

	/**
	 * The collection must be non-null, since its session is read first. _Source starts as an empty
	 * string, so gettype reports 1 and WriteToFile would produce an empty file.
	 */
	public Attachment( Attachments value ){
		_Session = value.getsession();
		_Parent = value;
		_Application = "Collaboration Data Objects for NTS version 1.2";
		_Class = 5;
		_Type = CdoFileData;
		_Name = getName(value);
		_ContentBase = "";
		_ContentID = "";
		_ContentLocation = "";
		/*
			_Type 값에 따라서 등록을 해야 하는건데.. 우선 CdoFileData 밖에 안되므로..
		*/
		_Source = "";
	}
	/**
	 * Uses the parent message's subject only when its message format is 0 (CdoMime); any other
	 * format, or any exception during the lookup, gives an empty name.
	 */
	private String getName( Attachments value ){
		String ret = "";
		try{
			if( value.getparent().getmessageformat() == 0 )
				ret = value.getparent().getsubject();
		}
		catch(Exception e){
			return "";
		}
		return ret;
	}
	public void Delete(){
		_Parent.delete( this );
	}
	/**
	 * Reads one byte at a time and widens each to a char in the range 0 to 255, then stores the
	 * whole text in _Source, replacing any Message there. An I/O failure becomes halcexcep 57
	 * carrying the I/O message.
	 */
	public void ReadFromFile( String fn ) throws halc.exception.halcexcep{
		/* 
			text 형태로 Message Format 저장했을때, base64의 시작 영역은??
			처리 안해줬는데..
			어찌해야 할까요?
		*/
		try{
			RandomAccessFile ras = new RandomAccessFile( fn, "r" ) ;
			ras.seek( 0 );
			StringBuffer tmp = new StringBuffer();
			String tmp2 = "";
			
			while( true ){
				int c = ras.read();
				if( c == -1 )
					break;
				tmp.append( (char)c );
			}

			_Source = tmp.toString();
			ras.close();
		}
		catch( IOException e ) { throw new halc.exception.halcexcep( 57, e.getMessage() ); }
		return;
	}
	/**
	 * Truncates first, so shorter content leaves no tail of an older file. writeBytes keeps the
	 * low 8 bits of each char, the inverse of ReadFromFile's widening, so a read then write
	 * reproduces the bytes. Only String and InputStream sources are written.
	 */
	public void WriteToFile( String fn ) throws halc.exception.halcexcep{
		try{
			RandomAccessFile ras = new RandomAccessFile( fn, "rw" ) ;
			ras.setLength( 0 );
			if( _Source instanceof String )
				ras.writeBytes((String)_Source);
				
			if( _Source instanceof InputStream ){
				InputStream tmp = (InputStream)_Source;
				int n = 0;
				while( (n = tmp.read()) != -1 )
					ras.writeByte( n ) ;
			}
			ras.close();
		}
		catch(IOException e){ throw new halc.exception.halcexcep( 57, e.getMessage() ); }
		return;
	}
	/**
	 * Index positions here are the case numbers in setProp and getProp, so the order must match
	 * both switches. "delete" sits at 5.
	 */
	private String[] PropertyName = {
		"application", "class" , "contentbase", "contentid", 
		"contentlocation", "delete", "name", "parent",
		"session", "source", "type"	};
	
	/**
	 * Listed for callers apart from PropertyName, so it leaves out Delete.
	 */
	public String[] getPropNames(){ 
		String[] tmp = {
				"Application", "Class", "ContentBase", "ContentID",
				"ContentLocation", "Name", "Parent", "Session",
				"Source", "Type"
		};
		return tmp;
	}
	public String[] getMethodNames(){
		String[] tmp = {
				"Delete", "ReadFromFile", "WriteToFile"
		};
		return tmp;
	}   
	
	/**
	 * Tag 12 carries a string and tag 4 a number. A value with another tag is ignored. Names
	 * without a case here, such as application or class, and any unmatched name raise 438.
	 */
	public void setProp(String name,halctype val) throws halc.exception.halcexcep{
		name = hcstring.tolowcase( name );
		
		switch( hcstring.findstring( PropertyName, name )){
				case 2:
					if( val.type==12 )
						setcontentbase( pubopt.toString( val ));
					break;
				case 3:
					if( val.type==12 )
						setcontentid( pubopt.toString( val ));
					break;
				case 4:
					if( val.type==12 )
						setcontentlocation( pubopt.toString( val ));
					break;
				case 6: 
					if( val.type==12 )
						setname( pubopt.toString( val ));
					break;
				case 9:
					if( val.type==12 )
						setsource( pubopt.toString( val ));
					if( val.type==32 ){
						
					}
					break;
				case 10: 
					if( val.type==4 )
						settype( pubopt.toInt( val ));
					break;
					
				default: throw new halc.exception.halcexcep( 438,
										"Attachment Object", "halc.resource.ObjRuntmErrRes"); 
			}
			return;
	}
	
	public void setProp(String name,halctype[] vals) throws halc.exception.halcexcep{
		throw new halc.exception.halcexcep( 438,
						"Attachment Object", "halc.resource.ObjRuntmErrRes");
	}
	
	/**
	 * Strings go out with tag 12 in s, numbers with tag 4 in d, and objects with tag 32 in obj.
	 */
	public halctype getProp(String name) throws halc.exception.halcexcep{
		halctype ret = new halctype();
		Object tmp;
		name=hcstring.tolowcase(name);
		switch(hcstring.findstring(PropertyName,name)){
			case 0: 
				ret.type = 12;
				ret.s = getapplication();
				return ret;
			case 1: 
				ret.type = 4;
				ret.d = getclass();
				return ret;
			case 2: 
				ret.type = 12;
				ret.s = getcontentbase();
				return ret;
			case 3: 
				ret.type = 12;
				ret.s = getcontentid();
				return ret;
			case 4:
				ret.type = 12;
				ret.s = getcontentlocation();
				return ret;
			// Reading the "delete" property removes this attachment from its parent and returns
			// null rather than a halctype.
			case 5:
				Delete(); 
				return null;
			case 6: 
				ret.type = 12;
				ret.s = getname();
				return ret;
			case 7: 
				ret.type = 32;
				ret.obj = getparent();
				return ret;
			case 8: 
				ret.type = 32;
				ret.obj = getsession();
				return ret;
			// Text content is reported as a string; a Message or other source is reported as an
			// object.
			case 9: 
				tmp = getsource();
				if( tmp instanceof String ) {
					ret.type = 12;
					ret.s = (String)tmp;
				}
				else {
					ret.type = 32;
					ret.obj = tmp;
				}
				return ret;				
			case 10: 
				ret.type = 4;
				ret.d = gettype();
				return ret;
			default: 
				throw new halc.exception.halcexcep( 438,
										"Attachment Object", "halc.resource.ObjRuntmErrRes");
		}
	}
	
	/**
	 * The single argument is converted to a string and used as the file name. Each method returns
	 * a halctype with tag 1 and no value set.
	 */
	public halctype invokeM(String name,halctype val) throws halc.exception.halcexcep{
		halctype ret = new halctype();
		if(name.equalsIgnoreCase("ReadFromFile")){
			ReadFromFile( pubopt.toString( val )); 
			ret.type = 1;
		}
		else if(name.equalsIgnoreCase("WriteToFile"))	{
			WriteToFile( pubopt.toString( val ) ); 
			ret.type = 1;
		}
		else if(name.equalsIgnoreCase("Delete"))	{
			Delete();
			ret.type = 1;
		}
		else
			throw new halc.exception.halcexcep( 438,
					"Attachment Object", "halc.resource.ObjRuntmErrRes");

		return ret;
	}
	
	public halctype invokeM(String name,halctype[] vals) throws halc.exception.halcexcep{
		throw new halc.exception.halcexcep( 438,
				"Attachment Object", "halc.resource.ObjRuntmErrRes");
	}
	
	// 기본 property를 가져오는 부분
	public halctype getDeftProp() throws halc.exception.halcexcep{
		// The default property is Name, read and written directly on the field.
		halctype ret = new halctype();
		ret.type = 12;
		ret.s = _Name;
		return ret;
	}
	
	// 기본 property를 설정하는 부분
	public void setDeftProp(halctype arg) throws halc.exception.halcexcep{
		_Name = pubopt.toString(arg);
		return;
	}
	
	public boolean hasDefProp(){
		return true;
	}
	
	public Object getObject(){
		return this;
	}
	
	//	호출횟수 확인 코드
	int iRef = 0;
	/**
	 * val may be negative. hasRef is true only while the running total is above zero.
	 */
	public void addRef( int val ){
		iRef+=val;
		return;
	}
	
	// 호출횟수 확인 코드
	public boolean hasRef(){
		if( iRef >0 )
			return true;
		return false;
	}
	public void destroy(){
		//	아직 적용하지는 않았습니다. ---> gc에 의해서만 삭제되니까요.
	}

}
