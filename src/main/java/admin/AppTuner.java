/*
 * Command-line tool that lists, adds and deletes applications, and reads or changes property
 * settings for one application or for the root. main normalizes the arguments with
 * ChangeParameters, picks one command word and hands the reordered array to a handler. Property
 * updates run as a fixed pipeline: parsePropertyString splits the text into key=value tokens,
 * VectorToStringValue maps them into 24 indexed slots, ConvertToValidValue checks and converts
 * them, ConvertOldObjectToNewObject merges them over the current settings, and the result is saved
 * through ApplicationUtil. The key tables and every index test share one slot order, so a new
 * property must be added at the same position in all of them. All console output, including
 * listings when no file is given, goes to standard error.
 */
package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import util.vect.HalcVector;

public class AppTuner
{
	/**
	 * Splits plist into tokens at any character found in delim. StringTokenizer treats delim as a
	 * set of single characters, so "\r\n" splits on either CR or LF, and empty pieces between
	 * consecutive delimiters are dropped. A null, blank or token-free input yields a new
	 * HalcVector with nothing added, which VectorToStringValue treats as no properties. Example:
	 * "EnableSession=true&PoolingSize=5" with "&" gives two tokens.
	 */
	private static HalcVector parsePropertyString(String plist,String delim)
	{
		int count;
		HalcVector fn;
		StringTokenizer st;
		String item;
		if(plist==null)
		{
			fn=new HalcVector(1);
			return fn;
		}
		item=plist.trim();
		if(item.equals(""))
		{
			fn=new HalcVector(1);
			return fn;
		}
		st=new StringTokenizer(item,delim);
		count=st.countTokens();
		if(count < 1)
		{
			fn=new HalcVector(1);
			return fn;
		}
		// The vector is sized to the exact token count before it is filled; each token is trimmed
		// later, in VectorToStringValue.
		fn=new HalcVector(count);
		while(st.hasMoreTokens()==true)
		{
			item=st.nextToken();
			fn.addElement(item);
		}
		item=null;
		st=null;
		return fn;
	}
	/**
	 * Maps key=value tokens onto 24 slots whose index matches the key tables here and in
	 * ConvertToValidValue. A slot that receives a key gets esh set to true and its trimmed raw
	 * value stored in enginepath. Slots never named keep esh false, and later steps leave those
	 * properties unchanged. Keys are matched case-insensitively after trimming, unknown keys are
	 * skipped silently, and a key given twice keeps the last value.
	 */
	private static Application_Info[] VectorToStringValue(HalcVector fp)
	{
		Application_Info fn[];
		String pn[];
		int idx,i,off;
		String itm,ky,vl;
		Application_Info pp;
		boolean b;
		// All 24 slots are created up front, so callers can index any slot without null checks,
		// even when fp is empty.
		fn=new Application_Info[24];
		for(i=0;i < 24;i++)
		{
			fn[i]=new Application_Info();
			fn[i].esh=false;
		}
		if(fp.size() < 1)
		{
			return fn;
		}
		// lower-case property keys, indexed like the Application_Info slots
		pn=new String[24];
		pn[0]="enablesession";
		pn[1]="sessiontimeout";
		pn[2]="maximumsessions";
		pn[3]="enablebuffering";
		pn[4]="enableparentpaths";
		pn[5]="defaultasplanguage";
		pn[6]="aspscripttimeout";
		pn[7]="poolingsize";
		pn[8]="securityfilename";
		pn[9]="unrestrictedaccess";
		pn[10]="allowsexecutiontoallscripts";
		pn[11]="allowsubprocess";
		pn[12]="allowdatabase";
		pn[13]="allowfilewrite";
		pn[14]="allowfilewritefilenames";
		pn[15]="allowfileread";
		pn[16]="allowfilereadfilenames";
		pn[17]="allownetwork";
		pn[18]="allowjavaclass";
		pn[19]="enginetype";
		pn[20]="precompilerpath";
		pn[21]="precompilerupdatesetting";
		pn[22]="precompilerdirectionsetting";
		pn[23]="maximumapplications";
		pp=null;
		for(i=0;i < fp.size();i++)
		{
			itm=(String)fp.elementAt(i);
			// Null, blank, #-prefixed, '='-less and '='-first lines are skipped rather than
			// reported, so a bad line in a file is ignored instead of failing the whole update.
			if(itm==null)
			{
				continue;
			}
			itm=itm.trim();
			if(itm.equals("")==true)
			{
				continue;
			}
			if(itm.startsWith("#"))
			{
				continue;
			}
			// Only the first '=' separates key from value, so a value may itself contain '=':
			// "SecurityFileName=a=b" gives key "securityfilename" and value "a=b".
			idx=itm.indexOf('=');
			if(idx < 0)
			{
				continue;
			}
			if(idx==0)
			{
				continue;
			}
			off=itm.length();
			// A line ending in '=' gives an empty value. That value later fails validation for
			// boolean, numeric and choice keys, but it is accepted as an empty path.
			if(idx==off - 1)
			{
				vl="";
			}
			else
			{
				vl=itm.substring(idx + 1,off);
			}
			ky=itm.substring(0,idx);
			ky=ky.trim();
			ky=ky.toLowerCase();
			if(ky.equals(""))
			{
				continue;
			}
			vl=vl.trim();
			idx=-1;
			b=false;
			// Linear search over the lower-case key table. The RealPath key that
			// PropertiesToString writes for applications is not in this table, so when a listing
			// file is fed back in, that line is ignored.
			for(off=0;off < 24;off++)
			{
				if(pn[off].equals(ky)==true)
				{
					b=true;
					idx=off;
					break;
				}
			}
			if(b==false)
			{
				continue;
			}
			// the raw value is carried in enginepath until it is validated
			pp=fn[idx];
			pp.esh=true;
			pp.enginepath=vl;
		}
		itm=null;
		ky=null;
		vl=null;
		pp=null;
		pn=null;
		return fn;
	}
	/**
	 * Validates and converts the raw values of supplied slots in place and returns the same array.
	 * Boolean slots store into sth, path slots store into realpath, and numeric and choice slots
	 * store into st. The first invalid value throws an IOException whose message uses the
	 * mixed-case name from pn. Nothing after that slot is converted, and callers abort the whole
	 * update. When b is false, slots 10 and 23 are never converted, even if they were supplied.
	 */
	private static Application_Info[] ConvertToValidValue(Application_Info fq[],boolean b) throws IOException
	{
		int i;
		String itm,ky;
		long lg,lx,ly;
		Application_Info pp;
		String pn[];
		pn=new String[24];
		pn[0]="EnableSession";
		pn[1]="SessionTimeOut";
		pn[2]="MaximumSessions";
		pn[3]="EnableBuffering";
		pn[4]="EnableParentPaths";
		pn[5]="DefaultAspLanguage";
		pn[6]="ASPScriptTimeout";
		pn[7]="PoolingSize";
		pn[8]="SecurityFileName";
		pn[9]="UnrestrictedAccess";
		pn[10]="AllowsexecutiontoallScripts";
		pn[11]="AllowSubProcess";
		pn[12]="AllowDatabase";
		pn[13]="AllowFileWrite";
		pn[14]="AllowFileWriteFileNames";
		pn[15]="AllowFileRead";
		pn[16]="AllowFileReadFileNames";
		pn[17]="AllowNetwork";
		pn[18]="AllowJavaClass";
		pn[19]="EngineType";
		pn[20]="PreCompilerPath";
		pn[21]="PreCompilerUpdateSetting";
		pn[22]="PreCompilerDirectionSetting";
		pn[23]="MaximumApplications";
		pp=null;
		for(i=0;i < 24;i++)
		{
			// root-only properties are skipped for ordinary applications
			if(b==false)
			{
				if((i==10)||(i==23))
				{
					continue;
				}
			}
			pp=fq[i];
			if(pp.esh==false)
			{
				continue;
			}
			itm=pp.enginepath;
			// Boolean properties: the value is compared after trimming and lower-casing, so "TRUE"
			// and " false " are accepted, while "yes" or "1" throw.
			if((i==0)||(i==3)||(i==4)||(i==9)||(i==10)||(i==11)||(i==12)||(i==13)||(i==15)||(i==17)||(i==18))
			{
				ky=itm.trim();
				ky=ky.toLowerCase();
				if(ky.equals("false"))
				{
					
					pp.sth=false;
					
				}
				else if(ky.equals("true"))
				{
					
					pp.sth=true;
					
				}
				else
				{
					throw new IOException("Please enter a valid value for property '"+pn[i]+"' "+"!");
				}
				continue;
			}
			// Path properties: removes one leading double quote, then one leading single quote,
			// then one trailing double quote, then one trailing single quote, in that order. A
			// value typed as "C:/data" in double quotes becomes C:/data; unquoted text passes
			// through unchanged, and empty text is allowed.
			if((i==8)||(i==14)||(i==16)||(i==20))
			{
				ky=itm.trim();
				if(ky.startsWith("\""))
				{
					
					ky=ky.substring(1,ky.length());
					
				}
				if(ky.startsWith("'"))
				{
					
					ky=ky.substring(1,ky.length());
					
				}
				if(ky.endsWith("\""))
				{
					
					ky=ky.substring(0,ky.length() - 1);
					
				}
				if(ky.endsWith("'"))
				{
					
					ky=ky.substring(0,ky.length() - 1);
					
				}
				pp.realpath=ky.trim();
				continue;
			}
			// Numeric properties with inclusive bounds ly to lg: SessionTimeOut 1 to 4294967295,
			// MaximumSessions 1 to Long.MAX_VALUE, ASPScriptTimeout 1 to Integer.MAX_VALUE,
			// PoolingSize 0 to Long.MAX_VALUE, MaximumApplications 0 to Integer.MAX_VALUE.
			// Example: SessionTimeOut=0 parses to 0, which is below ly=1, so it throws with the
			// range in the message.
			if((i==1)||(i==2)||(i==6)||(i==7)||(i==23))
			{
				lg=0;
				ly=0;
				if(i==1)
				{
					
					lg=4294967295L;
					ly=1;
					
				}
				else if(i==2)
				{
					
					lg=Long.MAX_VALUE;
					ly=1;
					
				}
				else if(i==6)
				{
					
					lg=Integer.MAX_VALUE;
					ly=1;
					
				}
				else if(i==7)
				{
					
					lg=Long.MAX_VALUE;
					ly=0;
					
				}
				else if(i==23)
				{
					
					lg=Integer.MAX_VALUE;
					ly=0;
					
				}
				ky=itm.trim();
				// Any parse failure, including an empty string or a number beyond the long range,
				// is turned into the same range message as an out-of-bounds value.
				try
				{
					
					lx=Long.parseLong(ky);
					
				}
				catch(Throwable t)
				{
					
					throw new IOException("Please enter a valid value for property '"+pn[i]+"'"+","+"The value for the '"+pn[i]+"' must be an integer between "+ly+" and "+lg+" !");
					
				}
				if((lx > lg)||(lx < ly))
				{
					
					throw new IOException("Please enter a valid value for property '"+pn[i]+"'"+","+"The value for the '"+pn[i]+"' must be an integer between "+ly+" and "+lg+" !");
					
				}
				pp.st=lx;
				continue;
			}
			// Choice properties map names case-insensitively to codes: DefaultAspLanguage
			// VBScript=0, JavaScript or JScript=1; EngineType Interpreter=0, PreCompiler=1;
			// PreCompilerUpdateSetting Dynamic=0, Static=1; PreCompilerDirectionSetting
			// ASPtoJava=0, ASPToJSP=1. These codes match the names PropertiesToString writes back
			// out.
			if(i==5)
			{
				ky=itm.trim();
				ky=ky.toLowerCase();
				if(ky.equals("vbscript"))
				{
					
					pp.st=0;
					
				}
				else if(ky.equals("javascript"))
				{
					
					pp.st=1;
					
				}
				else if(ky.equals("jscript"))
				{
					
					pp.st=1;
					
				}
				else
				{
					throw new IOException("Please enter a valid value for property '"+pn[i]+"'"+","+"The value for the '"+pn[i]+"' must be VBScript or JavaScript(JScript)"+" !");
				}
				continue;
			}
			if(i==19)
			{
				ky=itm.trim();
				ky=ky.toLowerCase();
				if(ky.equals("interpreter"))
				{
					
					pp.st=0;
					
				}
				else if(ky.equals("precompiler"))
				{
					
					pp.st=1;
					
				}
				else
				{
					throw new IOException("Please enter a valid value for property '"+pn[i]+"'"+","+"The value for the '"+pn[i]+"' must be Interpreter or PreCompiler"+" !");
				}
				continue;
			}
			if(i==21)
			{
				ky=itm.trim();
				ky=ky.toLowerCase();
				if(ky.equals("dynamic"))
				{
					
					pp.st=0;
					
				}
				else if(ky.equals("static"))
				{
					
					pp.st=1;
					
				}
				else
				{
					throw new IOException("Please enter a valid value for property '"+pn[i]+"'"+","+"The value for the '"+pn[i]+"' must be Dynamic or Static"+" !");
				}
				continue;
			}
			if(i==22)
			{
				ky=itm.trim();
				ky=ky.toLowerCase();
				if(ky.equals("asptojava"))
				{
					
					pp.st=0;
					
				}
				else if(ky.equals("asptojsp"))
				{
					
					pp.st=1;
					
				}
				else
				{
					throw new IOException("Please enter a valid value for property '"+pn[i]+"'"+","+"The value for the '"+pn[i]+"' must be ASPtoJava or ASPToJSP"+" !");
				}
				continue;
			}
		}
		pp=null;
		itm=null;
		pn=null;
		return fq;
	}
	/**
	 * Builds a new settings object from the current one, rp, overriding only the slots marked with
	 * esh. For each property, an unsupplied slot copies rp's value and its companion field ending
	 * in h. A supplied slot takes the converted value and sets that companion field to false.
	 * realpath and an are copied from rp unconditionally. When b is true, both rp and the result
	 * are cast to RootApplication_Info, so rp must be an instance of it or the casts throw
	 * ClassCastException.
	 */
	private static Application_Info ConvertOldObjectToNewObject(Application_Info rp,Application_Info fq[],boolean b)
	{
		Application_Info fn;
		Application_Info pp;
		// The result is a fresh object rather than rp, so rp is not modified and only the fields
		// assigned below carry over into the saved settings.
		if(b==false)
		{
			fn=new Application_Info();
		}
		else
		{
			fn=new RootApplication_Info();
		}
		fn.realpath=rp.realpath;
		fn.an=rp.an;
		pp=fq[0];
		if(pp.esh==false)
		{
			fn.es=rp.es;
			fn.esh=rp.esh;
		}
		else
		{
			// Boolean slots 0, 3 and 4 are stored as 1 or 0, while the security flags further down
			// take the boolean directly.
			if(pp.sth==true)
			{
				fn.es=1;
			}
			else
			{
				fn.es=0;
			}
			fn.esh=false;
		}
		pp=fq[1];
		if(pp.esh==false)
		{
			fn.st=rp.st;
			fn.sth=rp.sth;
		}
		else
		{
			fn.st=pp.st;
			fn.sth=false;
		}
		pp=fq[2];
		if(pp.esh==false)
		{
			fn.ms=rp.ms;
			fn.msh=rp.msh;
		}
		else
		{
			fn.ms=pp.st;
			fn.msh=false;
		}
		pp=fq[3];
		if(pp.esh==false)
		{
			fn.eb=rp.eb;
			fn.ebh=rp.ebh;
		}
		else
		{
			if(pp.sth==true)
			{
				fn.eb=1;
			}
			else
			{
				fn.eb=0;
			}
			fn.ebh=false;
		}
		pp=fq[4];
		if(pp.esh==false)
		{
			fn.ep=rp.ep;
			fn.eph=rp.eph;
		}
		else
		{
			if(pp.sth==true)
			{
				fn.ep=1;
			}
			else
			{
				fn.ep=0;
			}
			fn.eph=false;
		}
		pp=fq[5];
		if(pp.esh==false)
		{
			fn.la=rp.la;
			fn.lah=rp.lah;
		}
		else
		{
			fn.la=(int)pp.st;
			fn.lah=false;
		}
		pp=fq[6];
		if(pp.esh==false)
		{
			fn.lat=rp.lat;
			fn.lath=rp.lath;
		}
		else
		{
			fn.lat=pp.st;
			fn.lath=false;
		}
		pp=fq[7];
		if(pp.esh==false)
		{
			fn.po=rp.po;
			fn.poh=rp.poh;
		}
		else
		{
			fn.po=pp.st;
			fn.poh=false;
		}
		// Security properties have no companion h field, so only the value itself is copied or
		// replaced.
		pp=fq[8];
		if(pp.esh==false)
		{
			fn.sec_filename=rp.sec_filename;
		}
		else
		{
			fn.sec_filename=pp.realpath;
		}
		pp=fq[9];
		if(pp.esh==false)
		{
			fn.sec_un=rp.sec_un;
		}
		else
		{
			fn.sec_un=pp.sth;
		}
		// Slots 10 and 23 are read only for the root object. This matches ConvertToValidValue,
		// which never converts them when b is false.
		if(b==true)
		{
			pp=fq[10];
			if(pp.esh==false)
			{
				((RootApplication_Info)fn).root_exec=((RootApplication_Info)rp).root_exec;
			}
			else
			{
				((RootApplication_Info)fn).root_exec=pp.sth;
			}
		}
		pp=fq[11];
		if(pp.esh==false)
		{
			fn.sec_exe=rp.sec_exe;
		}
		else
		{
			fn.sec_exe=pp.sth;
		}
		pp=fq[12];
		if(pp.esh==false)
		{
			fn.sec_link=rp.sec_link;
		}
		else
		{
			fn.sec_link=pp.sth;
		}
		pp=fq[13];
		if(pp.esh==false)
		{
			fn.sec_fw=rp.sec_fw;
		}
		else
		{
			fn.sec_fw=pp.sth;
		}
		pp=fq[14];
		if(pp.esh==false)
		{
			fn.sec_fw_dir=rp.sec_fw_dir;
		}
		else
		{
			fn.sec_fw_dir=pp.realpath;
		}
		pp=fq[15];
		if(pp.esh==false)
		{
			fn.sec_fr=rp.sec_fr;
		}
		else
		{
			fn.sec_fr=pp.sth;
		}
		pp=fq[16];
		if(pp.esh==false)
		{
			fn.sec_fr_dir=rp.sec_fr_dir;
		}
		else
		{
			fn.sec_fr_dir=pp.realpath;
		}
		pp=fq[17];
		if(pp.esh==false)
		{
			fn.sec_net=rp.sec_net;
		}
		else
		{
			fn.sec_net=pp.sth;
		}
		pp=fq[18];
		if(pp.esh==false)
		{
			fn.sec_java=rp.sec_java;
		}
		else
		{
			fn.sec_java=pp.sth;
		}
		pp=fq[19];
		if(pp.esh==false)
		{
			fn.enginemode=rp.enginemode;
			fn.enginemodeh=rp.enginemodeh;
		}
		else
		{
			fn.enginemode=(int)pp.st;
			fn.enginemodeh=false;
		}
		pp=fq[20];
		if(pp.esh==false)
		{
			fn.enginepath=rp.enginepath;
			fn.enginepathh=rp.enginepathh;
		}
		else
		{
			fn.enginepath=pp.realpath;
			fn.enginepathh=false;
		}
		pp=fq[21];
		if(pp.esh==false)
		{
			fn.engineupdate=rp.engineupdate;
			fn.engineupdateh=rp.engineupdateh;
		}
		else
		{
			fn.engineupdate=(int)pp.st;
			fn.engineupdateh=false;
		}
		pp=fq[22];
		if(pp.esh==false)
		{
			fn.enginedir=rp.enginedir;
			fn.enginedirh=rp.enginedirh;
		}
		else
		{
			fn.enginedir=(int)pp.st;
			fn.enginedirh=false;
		}
		if(b==true)
		{
			pp=fq[23];
			if(pp.esh==false)
			{
				((RootApplication_Info)fn).maa=((RootApplication_Info)rp).maa;
				((RootApplication_Info)fn).maah=((RootApplication_Info)rp).maah;
			}
			else
			{
				((RootApplication_Info)fn).maa=pp.st;
				((RootApplication_Info)fn).maah=false;
			}
		}
		pp=null;
		return fn;
	}
	/**
	 * Renders settings as key=value lines using the keys ConvertToValidValue accepts, so the text
	 * can be saved and later passed to a from-file command. Boolean codes of 0 print false and any
	 * other value prints true. Paths are wrapped in double quotes, which the path rule strips
	 * again on input. When b is true, rp must be a RootApplication_Info; the root form omits
	 * RealPath and adds AllowsexecutiontoallScripts and MaximumApplications.
	 */
	private static String PropertiesToString(Application_Info rp,boolean b)
	{
		StringBuffer sb;
		sb=new StringBuffer(1600);
		if(b==false)
		{
			sb.append("RealPath=");
			sb.append("\""+rp.realpath+"\""+"\n");
		}
		sb.append("EnableSession=");
		if(rp.es==0)
		{
			sb.append("false"+"\n");
		}
		else
		{
			sb.append("true"+"\n");
		}
		sb.append("SessionTimeOut=");
		sb.append(""+rp.st+"\n");
		sb.append("MaximumSessions=");
		sb.append(""+rp.ms+"\n");
		sb.append("EnableBuffering=");
		if(rp.eb==0)
		{
			sb.append("false"+"\n");
		}
		else
		{
			sb.append("true"+"\n");
		}
		sb.append("EnableParentPaths=");
		if(rp.ep==0)
		{
			sb.append("false"+"\n");
		}
		else
		{
			sb.append("true"+"\n");
		}
		// A language code other than 0 or 1 prints Unknown, which ConvertToValidValue would reject
		// if the text were read back in.
		sb.append("DefaultAspLanguage=");
		if(rp.la==0)
		{
			sb.append("VBScript"+"\n");
		}
		else if(rp.la==1)
		{
			sb.append("JavaScript"+"\n");
		}
		else
		{
			sb.append("Unknown"+"\n");
		}
		sb.append("ASPScriptTimeout=");
		sb.append(""+rp.lat+"\n");
		sb.append("PoolingSize=");
		sb.append(""+rp.po+"\n");
		sb.append("SecurityFileName=");
		sb.append("\""+rp.sec_filename+"\""+"\n");
		sb.append("UnrestrictedAccess=");
		sb.append(""+rp.sec_un+"\n");
		if(b==true)
		{
			sb.append("AllowsexecutiontoallScripts=");
			sb.append(""+((RootApplication_Info)rp).root_exec+"\n");
		}
		sb.append("AllowSubProcess=");
		sb.append(""+rp.sec_exe+"\n");
		sb.append("AllowDatabase=");
		sb.append(""+rp.sec_link+"\n");
		sb.append("AllowFileWrite=");
		sb.append(""+rp.sec_fw+"\n");
		sb.append("AllowFileWriteFileNames=");
		sb.append("\""+rp.sec_fw_dir+"\""+"\n");
		sb.append("AllowFileRead=");
		sb.append(""+rp.sec_fr+"\n");
		sb.append("AllowFileReadFileNames=");
		sb.append("\""+rp.sec_fr_dir+"\""+"\n");
		sb.append("AllowNetwork=");
		sb.append(""+rp.sec_net+"\n");
		sb.append("AllowJavaClass=");
		sb.append(""+rp.sec_java+"\n");
		// Only enginemode 0 prints Interpreter and any other value prints PreCompiler; the two
		// engine settings below follow the same 0-or-other rule.
		sb.append("EngineType=");
		if(rp.enginemode==0)
		{
			sb.append("Interpreter"+"\n");
		}
		else
		{
			sb.append("PreCompiler"+"\n");
		}
		sb.append("PreCompilerPath=");
		sb.append("\""+rp.enginepath+"\""+"\n");
		sb.append("PreCompilerUpdateSetting=");
		if(rp.engineupdate==0)
		{
			sb.append("Dynamic"+"\n");
		}
		else
		{
			sb.append("Static"+"\n");
		}
		sb.append("PreCompilerDirectionSetting=");
		if(rp.enginedir==0)
		{
			sb.append("ASPtoJava"+"\n");
		}
		else
		{
			sb.append("ASPToJSP"+"\n");
		}
		if(b==true)
		{
			sb.append("MaximumApplications=");
			sb.append(""+((RootApplication_Info)rp).maa+"\n");
		}
		return sb.toString();
	}
	/**
	 * Lists applications as a #Count header followed by numbered Name:/Path: blocks separated by
	 * blank lines; a null array is written as #Count:0. Example: two applications produce
	 * #Count:2, then #1 with its name and path, then #2. The 80 characters per entry only set the
	 * buffer's initial capacity.
	 */
	private static String MustInfoToString(ApplicationMust_Info apps[])
	{
		StringBuffer sb;
		int bCount;
		int i;
		bCount=0;
		if(apps!=null)
		{
			
			bCount=apps.length;
			
		}
		sb=new StringBuffer((bCount+1)*80);
		sb.append("#Count:"+bCount+"\n"+"\n"+"\n");
		for(i=0;i < bCount;i++)
		{
			sb.append(""+"#");
			sb.append(""+(i+1));
			sb.append("\n");
			sb.append("Name:");
			sb.append(apps[i].name);
			sb.append("\n");
			sb.append("Path:");
			sb.append(apps[i].realpath);
			sb.append("\n");
			sb.append("\n");
		}
		return sb.toString();
	}
	/**
	 * Returns the text after an appname= prefix in args[1]. The prefix is matched
	 * case-insensitively, but the name keeps its original case and is trimmed, so "AppName= Shop "
	 * gives "Shop". Returns null when the argument is missing, has another prefix or carries an
	 * empty name. Index 1 relies on ChangeParameters placing appname= directly after the command.
	 */
	private static String GetAppName(String args[])
	{
		int len;
		String cmd;
		String txt;
		if(args.length < 2)
		{
			return null;
		}
		cmd=args[1];
		if(cmd==null)
		{
			return null;
		}
		cmd=cmd.trim();
		txt=cmd.toLowerCase();
		if(txt.startsWith("appname=")==false)
		{
			return null;
		}
		len=txt.length();
		// "appname=" is 8 characters, so a length below 9 means nothing follows it; substring(8)
		// then starts just after the '='.
		if(len < 9)
		{
			return null;
		}
		cmd=cmd.substring(8,len);
		if(cmd==null)
		{
			return null;
		}
		cmd=cmd.trim();
		if(cmd.equals(""))
		{
			return null;
		}
		return cmd;
	}
	/**
	 * Uses the same prefix logic for filename=, which is 9 characters: "FileName=out.txt" gives
	 * "out.txt". Quotes inside the name are kept, and null means the argument cannot be used.
	 */
	private static String GetOutputFileName(String fp)
	{
		int len;
		String txt;
		if(fp==null)
		{
			return null;
		}
		fp=fp.trim();
		if(fp.equals(""))
		{
			return null;
		}
		txt=fp.toLowerCase();
		if(txt.startsWith("filename=")==false)
		{
			return null;
		}
		len=fp.length();
		if(len < 10)
		{
			return null;
		}
		fp=fp.substring(9,len);
		fp=fp.trim();
		if(fp.equals(""))
		{
			return null;
		}
		return fp;
	}
	/**
	 * Runs the application update pipeline and reports the outcome on standard error. A validation
	 * error is printed and stops the update before the application is looked up, and an unknown
	 * appname stops it before anything is saved. succ 0 prints Ok; codes 3, 4, 5, 8 and 100 print
	 * specific messages, and any other code prints a generic message with ops.CommMessage.
	 */
	private static void SaveProperties(HalcVector fp,String appname)
	{
		Application_Info pr[];
		Application_Info pn[];
		int enc;
		Application_Info fq;
		OperationResult ops;
		pr=VectorToStringValue(fp);
		fp=null;
		pn=null;
		try
		{
			
			// b is false, so root-only keys given for an application are parsed but never
			// converted or applied.
			pn=ConvertToValidValue(pr,false);
			
		}
		catch(IOException ex)
		{
			
			System.err.println(ex.getMessage());
			pn=null;
			return;
			
		}
		pr=null;
		fq=ApplicationUtil.getApplicationNodeInfoByNameAndTest(appname);
		if(fq==null)
		{
			System.err.println("Application"+" '"+appname+"' "+"does not exist !");
			return;
		}
		// Merging over the stored settings keeps every property the user did not mention.
		fq=ConvertOldObjectToNewObject(fq,pn,false);
		pn=null;
		ops=ApplicationUtil.SaveOneApplicationProperties(fq,appname);
		fq=null;
		enc=ops.succ;
		if(enc==0)
		{
			
			ProxyMethodClass.controlProxyServer(-100);
			System.err.println("");
			System.err.println("Ok");
			
		}
		else if(enc==3)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(2));
			
		}
		else if(enc==4)
		{
			
			System.err.println("App mappings file"+" '"+ops.CommMessage+"' "+"doesn't exist"+" !");
			
		}
		else if(enc==5)
		{
			
			System.err.println("App mappings file"+" '"+ops.CommMessage+"' "+"isn't a directory"+" !");
			
		}
		else if(enc==8)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(3)+appname+ResourceMessage.getResourceMessage(41));
			
		}
		else if(enc==100)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(43)+ops.CommMessage+ResourceMessage.getResourceMessage(75));
			
		}
		else
		{
			
			System.err.println(ResourceMessage.getResourceMessage(43)+ops.CommMessage);
			
		}
		ops=null;
	}
	/**
	 * Root counterpart of SaveProperties. It uses the same parse and validate steps with b true,
	 * merges over the settings from ServerManagerGetApplication_Info, and saves through
	 * ServerManagerSaveRootProperties. Both succ 0 and 1 are reported as Ok. There is no existence
	 * check and no branch for code 8, so that code gets the generic message.
	 */
	private static void SaveRootProperties(HalcVector fp)
	{
		Application_Info pr[];
		Application_Info pn[];
		int enc;
		RootApplication_Info tn;
		Application_Info xm;
		OperationResult ops;
		pr=VectorToStringValue(fp);
		fp=null;
		pn=null;
		try
		{
			
			pn=ConvertToValidValue(pr,true);
			
		}
		catch(IOException ex)
		{
			
			System.err.println(ex.getMessage());
			pn=null;
			return;
			
		}
		pr=null;
		xm=ApplicationUtil.ServerManagerGetApplication_Info();
		// The cast holds because ConvertOldObjectToNewObject returns a RootApplication_Info when b
		// is true.
		tn=(RootApplication_Info)ConvertOldObjectToNewObject(xm,pn,true);
		pn=null;
		xm=null;
		ops=null;
		ops=ApplicationUtil.ServerManagerSaveRootProperties(tn);
		tn=null;
		enc=ops.succ;
		if((enc==0)||(enc==1))
		{
			if(enc==1)
			{
				int len;
				int pds[];
				String app[][];
				int num;
				long ps[];
				String at[][];
				String row[];
				int i,j;
				// collect the changed properties that affect at least one application
				pds=ops.changepropertyindex;
				app=ops.changepropertyappname;
				num=0;
				len=pds.length;
				for(i=0;i < len;i++)
				{
					row=app[i];
					if((row==null)||(row.length==0))
					{
						continue;
					}
					num++;
				}
				if(num==0)
				{
					
					num=0;
					
				}
				else
				{
					
					ps=new long[num];
					at=new String[num][];
					for(i=0,j=0;i < len;i++)
					{
						row=app[i];
						if((row==null)||(row.length==0))
						{
							continue;
						}
						ps[j]=pds[i];
						at[j]=row;
						j++;
					}
					num=0;
					ps=null;
					at=null;
					
				}
				pds=null;
				app=null;
				
			}
			ProxyMethodClass.controlProxyServer(-100);
			System.err.println("");
			System.err.println("Ok");
			
		}
		else if(enc==3)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(2));
			
		}
		else if(enc==4)
		{
			
			System.err.println("App mappings file"+" '"+ops.CommMessage+"' "+"doesn't exist"+" !");
			
		}
		else if(enc==5)
		{
			
			System.err.println("App mappings file"+" '"+ops.CommMessage+"' "+"isn't a directory"+" !");
			
		}
		else if(enc==100)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(43)+ops.CommMessage+ResourceMessage.getResourceMessage(75));
			
		}
		else
		{
			
			System.err.println(ResourceMessage.getResourceMessage(43)+ops.CommMessage);
			
		}
		ops=null;
	}
	/**
	 * Handles -setrootpro. After ChangeParameters, args[1] is normally the one argument that
	 * matched no known prefix; it is read as '&'-separated key=value pairs such as
	 * EnableSession=true&PoolingSize=5.
	 */
	private static void SetRootProperties(String args[])
	{
		String pram;
		HalcVector fp;
		if(args.length < 2)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=args[1];
		if(pram==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=pram.trim();
		if(pram.equals(""))
		{
			
			AppTuner.errpara();
			return;
			
		}
		fp=parsePropertyString(pram,"&");
		pram=null;
		SaveRootProperties(fp);
		fp=null;
	}
	/**
	 * Handles -setrootprofromfile. Reads the whole file named by filename=, decodes it with the
	 * platform default charset, and treats each CR- or LF-separated line as one key=value pair, so
	 * a listing written by -listrootpro can be edited and loaded back. The existence, type,
	 * readability and size checks each print their own message and return before any read.
	 */
	private static void SetRootPropertiesFromFile(String args[])
	{
		String fp;
		File ft;
		long len;
		byte bs[];
		int len2;
		RandomAccessFile rf;
		String pram;
		HalcVector fq;
		if(args.length < 2)
		{
			
			AppTuner.errpara();
			return;
			
		}
		fp=GetOutputFileName(args[1]);
		if(fp==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		ft=new File(fp);
		if(ft.exists()==false)
		{
			
			System.err.println("'"+fp+"' "+"does not exist"+" !");
			return;
			
		}
		if(ft.isFile()==false)
		{
			
			System.err.println("'"+fp+"' "+"is not a file"+" !");
			return;
			
		}
		if(ft.canRead()==false)
		{
			
			System.err.println("'"+fp+"' "+"cannot read"+" !");
			return;
			
		}
		len=ft.length();
		// Files of Integer.MAX_VALUE bytes or more are refused, because the whole content must fit
		// in one byte array indexed by int.
		if(len >= Integer.MAX_VALUE)
		{
			
			System.err.println("The size of file "+"'"+fp+"' "+"is too big"+" !");
			return;
			
		}
		len2=(int)len;
		bs=null;
		rf=null;
		try
		{
			
			bs=new byte[len2];
			rf=null;
			rf=new RandomAccessFile(ft,"r");
			rf.readFully(bs,0,len2);
			rf.close();
			rf=null;
			pram=new String(bs);
			bs=null;
			
		}
		catch(Throwable t)
		{
			
			// The catch takes Throwable, so a failed allocation of bs is reported the same way as
			// a read error; the file is closed if it was opened.
			bs=null;
			if(rf!=null)
			{
				
				try
				{
					
					rf.close();
					rf=null;
					
				}
				catch(Throwable tx)
				{
					
					rf=null;
					
				}
				
			}
			System.err.println("Error"+"                : File cannot read"+" !");
			System.err.println("FileName is"+"          : "+fp);
			System.err.println("Exception Class is"+"   : "+t.getClass().getName());
			System.err.println("Exception Message is"+" : "+t.getMessage());
			return;
			
		}
		bs=null;
		pram=pram.trim();
		fq=parsePropertyString(pram,"\r\n");
		rf=null;
		pram=null;
		SaveRootProperties(fq);
		fq=null;
	}
	/**
	 * Handles -setapppro. args[1] must be appname= and args[2] the '&'-separated property string,
	 * which is the order ChangeParameters produces when no filename= or path= argument is also
	 * given.
	 */
	private static void SetApplicationProperties(String args[])
	{
		String pram;
		String apps;
		HalcVector fp;
		apps=GetAppName(args);
		if(apps==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		if(args.length < 3)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=args[2];
		if(pram==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=pram.trim();
		if(pram.equals(""))
		{
			
			AppTuner.errpara();
			return;
			
		}
		fp=parsePropertyString(pram,"&");
		pram=null;
		SaveProperties(fp,apps);
		fp=null;
		apps=null;
	}
	/**
	 * Handles -setappprofromfile with the same file reading as SetRootPropertiesFromFile, taking
	 * the file name from args[2] after appname= in args[1]. The application's existence is checked
	 * only inside SaveProperties, after the file has been read and validated.
	 */
	private static void SetApplicationPropertiesFromFile(String args[])
	{
		String fp;
		File ft;
		long len;
		byte bs[];
		int len2;
		RandomAccessFile rf;
		String apps;
		HalcVector fq;
		String pram;
		apps=GetAppName(args);
		if(apps==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		if(args.length < 3)
		{
			
			AppTuner.errpara();
			return;
			
		}
		fp=GetOutputFileName(args[2]);
		if(fp==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		ft=new File(fp);
		if(ft.exists()==false)
		{
			
			System.err.println("'"+fp+"' "+"does not exist"+" !");
			return;
			
		}
		if(ft.isFile()==false)
		{
			
			System.err.println("'"+fp+"' "+"is not a file"+" !");
			return;
			
		}
		if(ft.canRead()==false)
		{
			
			System.err.println("'"+fp+"' "+"cannot read"+" !");
			return;
			
		}
		len=ft.length();
		if(len >= Integer.MAX_VALUE)
		{
			
			System.err.println("The size of file "+"'"+fp+"' "+"is too big"+" !");
			return;
			
		}
		len2=(int)len;
		bs=null;
		rf=null;
		try
		{
			
			bs=new byte[len2];
			rf=null;
			rf=new RandomAccessFile(ft,"r");
			rf.readFully(bs,0,len2);
			rf.close();
			rf=null;
			pram=new String(bs);
			bs=null;
			
		}
		catch(Throwable t)
		{
			
			bs=null;
			if(rf!=null)
			{
				
				try
				{
					
					rf.close();
					rf=null;
					
				}
				catch(Throwable tx)
				{
					
					rf=null;
					
				}
				
			}
			System.err.println("Error"+"                : File cannot read"+" !");
			System.err.println("FileName is"+"          : "+fp);
			System.err.println("Exception Class is"+"   : "+t.getClass().getName());
			System.err.println("Exception Message is"+" : "+t.getMessage());
			return;
			
		}
		bs=null;
		pram=pram.trim();
		fq=parsePropertyString(pram,"\r\n");
		rf=null;
		pram=null;
		SaveProperties(fq,apps);
		fq=null;
		apps=null;
	}
	/**
	 * Handles -deleteapp. succ 1, and 2 or 3, print their own messages; every other code,
	 * including 0, is treated as success.
	 */
	private static void DeleteApplication(String args[])
	{
		int enc;
		String apps;
		OperationResult fn;
		apps=GetAppName(args);
		if(apps==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		fn=ApplicationUtil.DeleteOneNodeByName(apps);
		enc=fn.succ;
		if(enc==1)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(3)+apps+ResourceMessage.getResourceMessage(41));
			
		}
		else if((enc==2)||(enc==3))
		{
			
			System.err.println(ResourceMessage.getResourceMessage(42)+fn.CommMessage);
			
		}
		else
		{
			
			ProxyMethodClass.controlProxyServer(-100);
			System.err.println("Ok");
			
		}
		fn=null;
		apps=null;
	}
	/**
	 * Handles -addapp, with appname= in args[1] and path= in args[2]. The path keeps its original
	 * case and everything after the 5-character prefix, so "Path=/srv/shop" passes "/srv/shop",
	 * while a bare "path=" fails the length check. succ codes 1 to 8 print messages, and any other
	 * code is treated as success.
	 */
	private static void AddApplication(String args[])
	{
		int enc;
		String apps;
		OperationResult fn;
		String pram;
		String ps;
		int len;
		apps=GetAppName(args);
		if(apps==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		if(args.length < 3)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=args[2];
		if(pram==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=pram.trim();
		ps=pram.toLowerCase();
		if(ps.startsWith("path=")==false)
		{
			
			AppTuner.errpara();
			return;
			
		}
		len=pram.length();
		if(len < 6)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=pram.substring(5,len);
		fn=ApplicationUtil.AddOneApplicationByNameAndPathName(apps,pram);
		enc=fn.succ;
		if(enc==1)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(2));
			
		}
		else if(enc==2)
		{
			
			System.err.println("'"+pram+ResourceMessage.getResourceMessage(37));
			
		}
		else if(enc==3)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(7)+fn.CommMessage+ResourceMessage.getResourceMessage(4));
			
		}
		else if(enc==4)
		{
			
			System.err.println("'"+fn.CommMessage+"'"+ResourceMessage.getResourceMessage(1));
			
		}
		else if(enc==5)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(3)+apps+ResourceMessage.getResourceMessage(38));
			
		}
		else if(enc==6)
		{
			
			System.err.println(ResourceMessage.getResourceMessage(3)+fn.CommMessage+ResourceMessage.getResourceMessage(39));
			
		}
		else if((enc==7)||(enc==8))
		{
			
			System.err.println(ResourceMessage.getResourceMessage(40)+fn.CommMessage);
			
		}
		else
		{
			
			ProxyMethodClass.controlProxyServer(-100);
			System.err.println("Ok");
			
		}
		fn=null;
		apps=null;
	}
	/**
	 * Handles -listrootpro. Without filename=, the listing goes to standard error between marker
	 * lines. With it, the file is opened before the settings are fetched, so an unusable name
	 * aborts early. A second argument that is not filename= makes GetOutputFileName return null,
	 * and usage is printed.
	 */
	private static void ListRootProperties(String args[])
	{
		boolean toFile;
		FileOutputStream fos;
		String fp;
		String ps;
		Application_Info fn;
		byte bs[];
		toFile=false;
		fos=null;
		fp=null;
		if(args.length > 1)
		{
			
			fp=GetOutputFileName(args[1]);
			if(fp==null)
			{
				
				AppTuner.errpara();
				return;
				
			}
			try
			{
				
				// FileOutputStream creates or truncates the file immediately, so an existing file
				// is emptied even if a later write fails.
				fos=new FileOutputStream(fp);
				toFile=true;
				
			}
			catch(Throwable t)
			{
				
				System.err.println("Error"+"                : File cannot open"+" !");
				System.err.println("FileName is"+"          : "+fp);
				System.err.println("Exception Class is"+"   : "+t.getClass().getName());
				System.err.println("Exception Message is"+" : "+t.getMessage());
				return;
				
			}
			
		}
		fn=ApplicationUtil.ServerManagerGetApplication_Info();
		ps=PropertiesToString(fn,true);
		fn=null;
		if(toFile==false)
		{
			
			System.err.println("************ Property Begin ************");
			System.err.println(ps);
			System.err.println("************  Property End  ************");
			return;
			
		}
		// getBytes uses the platform default charset, the same one the from-file commands use when
		// decoding.
		bs=ps.getBytes();
		ps=null;
		try
		{
			
			fos.write(bs);
			fos.flush();
			fos.close();
			fos=null;
			
		}
		catch(Throwable t)
		{
			
			if(fos!=null)
			{
				
				try
				{
					
					fos.close();
					fos=null;
					
				}
				catch(Throwable tx)
				{
					
					fos=null;
					
				}
				
			}
			System.err.println("Error"+"                : File cannot write"+" !");
			System.err.println("FileName is"+"          : "+fp);
			System.err.println("Exception Class is"+"   : "+t.getClass().getName());
			System.err.println("Exception Message is"+" : "+t.getMessage());
			return;
			
		}
		System.err.println("Ok");
	}
	/**
	 * Handles -listapppro. The application is looked up before the output file is opened, so no
	 * file is created for an unknown name. The output includes RealPath and leaves out the
	 * root-only keys.
	 */
	private static void ListAppProperties(String args[])
	{
		boolean toFile;
		FileOutputStream fos;
		String fp;
		String ps;
		byte bs[];
		String apps;
		Application_Info fn;
		apps=GetAppName(args);
		if(apps==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		fn=ApplicationUtil.getApplicationNodeInfoByNameAndTest(apps);
		if(fn==null)
		{
			
			System.err.println("Application"+" '"+apps+"' "+"does not exist"+" !");
			return;
			
		}
		apps=null;
		toFile=false;
		fos=null;
		fp=null;
		if(args.length > 2)
		{
			
			fp=GetOutputFileName(args[2]);
			if(fp==null)
			{
				
				AppTuner.errpara();
				return;
				
			}
			try
			{
				
				fos=new FileOutputStream(fp);
				toFile=true;
				
			}
			catch(Throwable t)
			{
				
				System.err.println("Error"+"                : File cannot open"+" !");
				System.err.println("FileName is"+"          : "+fp);
				System.err.println("Exception Class is"+"   : "+t.getClass().getName());
				System.err.println("Exception Message is"+" : "+t.getMessage());
				return;
				
			}
			
		}
		ps=PropertiesToString(fn,false);
		fn=null;
		if(toFile==false)
		{
			
			System.err.println("************ Property Begin ************");
			System.err.println(ps);
			System.err.println("************  Property End  ************");
			return;
			
		}
		bs=ps.getBytes();
		ps=null;
		try
		{
			
			fos.write(bs);
			fos.flush();
			fos.close();
			fos=null;
			
		}
		catch(Throwable t)
		{
			
			if(fos!=null)
			{
				
				try
				{
					
					fos.close();
					fos=null;
					
				}
				catch(Throwable tx)
				{
					
					fos=null;
					
				}
				
			}
			System.err.println("Error"+"                : File cannot write"+" !");
			System.err.println("FileName is"+"          : "+fp);
			System.err.println("Exception Class is"+"   : "+t.getClass().getName());
			System.err.println("Exception Message is"+" : "+t.getMessage());
			return;
			
		}
		System.err.println("Ok");
	}
	/**
	 * Handles -listallappname with the same file-or-console choice as ListRootProperties, using
	 * the text built by MustInfoToString.
	 */
	private static void ListAppNames(String args[])
	{
		boolean toFile;
		FileOutputStream fos;
		String fp;
		String ps;
		ApplicationMust_Info apps[];
		byte bs[];
		toFile=false;
		fos=null;
		fp=null;
		if(args.length > 1)
		{
			
			fp=GetOutputFileName(args[1]);
			if(fp==null)
			{
				
				AppTuner.errpara();
				return;
				
			}
			try
			{
				
				fos=new FileOutputStream(fp);
				toFile=true;
				
			}
			catch(Throwable t)
			{
				
				System.err.println("Error"+"                : File cannot open"+" !");
				System.err.println("FileName is"+"          : "+fp);
				System.err.println("Exception Class is"+"   : "+t.getClass().getName());
				System.err.println("Exception Message is"+" : "+t.getMessage());
				return;
				
			}
			
		}
		apps=ApplicationUtil.getApplicationMust_Info();
		ps=MustInfoToString(apps);
		apps=null;
		if(toFile==false)
		{
			
			System.err.println("************ Begin ************");
			System.err.println(ps);
			System.err.println("************ End   ************");
			return;
			
		}
		bs=ps.getBytes();
		ps=null;
		try
		{
			
			fos.write(bs);
			fos.flush();
			fos.close();
			fos=null;
			
		}
		catch(Throwable t)
		{
			
			if(fos!=null)
			{
				
				try
				{
					
					fos.close();
					fos=null;
					
				}
				catch(Throwable tx)
				{
					
					fos=null;
					
				}
				
			}
			System.err.println("Error"+"                : File cannot write"+" !");
			System.err.println("FileName is"+"          : "+fp);
			System.err.println("Exception Class is"+"   : "+t.getClass().getName());
			System.err.println("Exception Message is"+" : "+t.getMessage());
			return;
			
		}
		System.err.println("Ok");
	}
	/**
	 * Prints usage for every argument error; each caller returns right after calling it.
	 */
	private static void errpara()
	{
		System.err.println("Usage: [options]");
		System.err.println("Options:");
		System.err.println("  -setrootpro           property1=value1&property2=value2&...property(n)=value(n)");
		System.err.println("  -setrootprofromfile   filename=\"filename\"");
		System.err.println("  -setapppro            appname=\"name\" property1=value1&property2=value2&...property(n)=value(n)");
		System.err.println("  -setappprofromfile    appname=\"name\" filename=\"filename\"");
		System.err.println("  -deleteapp            appname=\"name\"");
		System.err.println("  -addapp               appname=\"name\" path=\"path\"");
		System.err.println("  -listrootpro          [filename=\"filename\"]");
		System.err.println("  -listapppro           appname=\"name\"  [filename=\"filename\"]");
		System.err.println("  -listallappname       [filename=\"filename\"]");
		System.err.println("");
	}
	/**
	 * Entry point. After ChangeParameters has moved the command word to the front, the handler is
	 * chosen from the first argument, compared after trimming and lower-casing; a missing or
	 * unknown command prints usage.
	 */
	public static void main(String args[])
	{
		String[] pm;
		int opt;
		String pram;
		if(args==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pm=ChangeParameters(args);
		if(pm.length < 1)
		{
			
			AppTuner.errpara();
			return;
			
		}
		pram=pm[0];
		if(pram==null)
		{
			
			AppTuner.errpara();
			return;
			
		}
		opt=-1;
		pram=pram.trim();
		pram=pram.toLowerCase();
		if(pram.equals("-setrootpro"))
		{
			
			opt=0;
			
		}
		else if(pram.equals("-setapppro"))
		{
			
			opt=1;
			
		}
		else if(pram.equals("-deleteapp"))
		{
			
			opt=2;
			
		}
		else if(pram.equals("-addapp"))
		{
			
			opt=3;
			
		}
		else if(pram.equals("-listrootpro"))
		{
			
			opt=4;
			
		}
		else if(pram.equals("-listapppro"))
		{
			
			opt=5;
			
		}
		else if(pram.equals("-listallappname"))
		{
			
			opt=6;
			
		}
		else if(pram.equals("-setrootprofromfile"))
		{
			
			opt=7;
			
		}
		else if(pram.equals("-setappprofromfile"))
		{
			
			opt=8;
			
		}
		if(opt==-1)
		{
			
			AppTuner.errpara();
			return;
			
		}
		if(opt==0)
		{
			
			AppTuner.SetRootProperties(pm);
			return;
			
		}
		else if(opt==1)
		{
			
			AppTuner.SetApplicationProperties(pm);
			return;
			
		}
		else if(opt==2)
		{
			
			AppTuner.DeleteApplication(pm);
			return;
			
		}
		else if(opt==3)
		{
			
			AppTuner.AddApplication(pm);
			return;
			
		}
		else if(opt==4)
		{
			
			AppTuner.ListRootProperties(pm);
			return;
			
		}
		else if(opt==5)
		{
			
			AppTuner.ListAppProperties(pm);
			return;
			
		}
		else if(opt==6)
		{
			
			AppTuner.ListAppNames(pm);
			return;
			
		}
		else if(opt==7)
		{
			
			AppTuner.SetRootPropertiesFromFile(pm);
			return;
			
		}
		else if(opt==8)
		{
			
			AppTuner.SetApplicationPropertiesFromFile(pm);
			return;
			
		}
		else
		{
			
			System.exit(0);
			
		}
	}
 	/**
 	 * Reorders arguments into a fixed order however they were typed: command word, appname=,
 	 * filename=, path=, then one other argument, with empty slots dropped. Matching is
 	 * case-insensitive, but the original strings are kept. Each slot holds one argument, so a
 	 * repeated kind keeps the last one. Example: [filename=a.txt, appname=Shop, -LISTAPPPRO]
 	 * becomes [-LISTAPPPRO, appname=Shop, filename=a.txt]. Without a command word, main sees
 	 * another slot first and rejects it.
 	 */
 	private static String[] ChangeParameters(String args[])
 	{
 		int len;
 		String[] newparas;
 		String[] fixparas;
 		int i;
 		String st;
 		int num;
 		len=args.length;
 		newparas=new String[len];
 		//slots: command, appname=, filename=, path=, anything else
 		fixparas=new String[5];
 		for(i=0;i < len;i++)
 		{
 			
 			newparas[i]=args[i].toLowerCase();
 			
 		}
 		for(i=0;i < 5;i++)
 		{
 			
 			fixparas[i]=null;
 			
 		}
 		for(i=0;i < len;i++)
 		{
 			
 			st=newparas[i];
 			if(st.equals("-setrootpro")||st.equals("-setapppro")||st.equals("-deleteapp")||st.equals("-addapp")||st.equals("-listrootpro")||st.equals("-listapppro")||st.equals("-listallappname")||st.equals("-setrootprofromfile")||st.equals("-setappprofromfile"))
 			{
 				
 				fixparas[0]=args[i];
 				
 			}
 			else if(st.startsWith("appname="))
 			{
 				
 				fixparas[1]=args[i];
 				
 			}
 			else if(st.startsWith("filename="))
 			{
 				
 				fixparas[2]=args[i];
 				
 			}
 			else if(st.startsWith("path="))
 			{
 				
 				fixparas[3]=args[i];
 				
 			}
 			else
 			{
 				
 				fixparas[4]=args[i];
 				
 			}
 		}
 		// Counting first sizes the result exactly, so the handlers' args.length checks see only
 		// the arguments that were actually given.
 		num=0;
        for(i=0;i < 5;i++)
 		{
 			
 			if(fixparas[i]!=null)
 			{
 				
 				num++;
 				
 			}
 			
 		}
        newparas=null;
        newparas=new String[num];
 		for(i=0,num=0;i < 5;i++)
 		{
 			
 			if(fixparas[i]!=null)
 			{
 				
 				newparas[num]=fixparas[i];
 				fixparas[i]=null;
 				num++;
 				
 			}
 			
 		 }
 		 st=null;
 		 fixparas=null;
 		
 		 return newparas;
 		
 		}
	}
