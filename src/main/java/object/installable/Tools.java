/*
 * Provides scripting helpers for server pages: a file existence check, a platform-based owner
 * code, a random number and a form-template merge. Relative paths go through map, which asks the
 * server object given to the constructor for a physical path. ProcessForm reads a template,
 * rewrites each <%% ... %%> block as <% ... %>, and inserts the result into another file at a spot
 * chosen by a key. Callers reach these through getProp and the two invokeM overloads.
 */
package object.installable;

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

import object.buildin.server;

import util.vect.HalcVector;

public class Tools implements halcwrap,SecureAddon
{
	public String getTypeName() { return "Tools";}
	public PermissionManager m_mgr = null;
	public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }
	boolean isMAC=false;
	
	public Tools()
	{}
	server sv=null; 
	public Tools(server sv)
	{
		if(System.getProperty("os.name").startsWith("Mac"))
            isMAC=true;
		this.sv=sv;
	}
	
	static String [] Props=new String [0];
	static String [] Methods={"FileExists","Owner","PluginExists","ProcessForm","Random"}; 
	
	public String[] getPropNames(){return Props;}
	public String[]  getMethodNames(){return  Methods;}


 	public boolean FileExists(String arg1) throws Exception{
		File f=new File(this.map(arg1));
		return  f.exists();
		}
		
	public int Owner(){
		if(isMAC)return -1;
		return 0;}
	
	public void ProcessForm(String script_name_to_be_saved,String target_file,String key)
	{
		// template blocks are delimited by <%% and %%>
		BufferedReader input=null; 
		BufferedWriter output=null; 
		String a=null,tp=null;//template text 
		HalcVector arr=new HalcVector(); HalcVector phrases=new HalcVector();
		
		String text="";String line="";String url=""; String doc_text="";
		boolean duTag=false, read=false; int tagStartBody=0;
		
			url=this.map(script_name_to_be_saved); 
			String target=this.map(target_file);
		
		// Any exception while reading, merging or writing is caught and discarded, so the method
		// returns normally.
		try {input=new BufferedReader(new FileReader(target));
			while((line=input.readLine()) !=null) 
				doc_text+=line+'\n';
			input.close();
			tp="";
			int n, l;
			// Each pass appends the text before a block and the block itself, with <%% and %%>
			// shortened to <% and %>, to tp, then drops that part; for "a<%%x%%>b", tp becomes
			// "a<%x%>b".
			while((n=doc_text.indexOf("<%%"))!=-1)
			{	l=doc_text.indexOf("%%>");
				if(l!=-1)
				{ 	read=true;
					phrases.addElement(doc_text.substring(0,n));
					tp+=doc_text.substring(0,n)+"<%"+doc_text.substring(n+3,l)+"%>";
					arr.addElement("<%"+doc_text.substring(n+3,l)+"%>");
				}
				doc_text=doc_text.substring(l+3);
			}
			phrases.addElement(doc_text);
			tp+=doc_text;
			
			// The output file's existing content, if any, is the text the template is merged into;
			// otherwise text stays empty.
			if(new File(url).exists())
			{	input=new BufferedReader(new FileReader(url));
				while((line=input.readLine()) !=null) 
					text+=line+'\n';
				input.close();
			}
			
			a=key;
			// A null key appends the template to the end of the existing text.
			if(a!=null){
				// A leading '*' inserts before the key text: key "*<body>" and text "x<body>y"
				// give "x" + tp + "<body>y".
				if(a.trim().startsWith("*"))
					{ duTag=true;
						a=key.substring(1);
					}
					else if(key.trim().endsWith("*"))
						{
							a=key.substring(0,key.length()-2);
						}
				// Otherwise insertion falls one character past the match, e.g. after the newline
				// in "<body>\n"; an unmatched key leaves text unchanged, yet the file is still
				// rewritten.
				if((tagStartBody=text.indexOf(a))!=-1)
					if(duTag==true)
						text=text.substring(0,tagStartBody) + tp+
							 text.substring(tagStartBody,text.length());
					else text=text.substring(0,tagStartBody+a.length()+1) +
							  tp+
							  text.substring(tagStartBody+1+a.length(),text.length());
			}
			else
			text=text+tp;
			output = new BufferedWriter(new FileWriter(url));
			output.write(text);
			output.flush();output.close();
			
		}
	 catch(Exception e){}
			
return;  
	}
	
	
	
	/**
	 * Math.random()*32767 lies in [0, 32767) and the cast truncates, so results range from 0 to
	 * 32766.
	 */
	public short Random()
	{ return (short)Math.abs(Math.random()*32767); }
	
	public boolean PluginExists(String arg1)
	{ if(this.isMAC)
		return false;
	return false;}
	
	
	/**
	 * Paths containing ':' count as absolute; others go to the server's MapPath, and if that
	 * throws, abs stays null so the final trim raises a NullPointerException.
	 */
	private String map(String path) {
		
		String s=path.trim();  String abs=null;
		if(s.indexOf(":")!=-1) abs=s;
		else {
			try {
				abs=sv.MapPath(s);
			} catch (Exception e) {
			}
		}
		return abs.trim();
	}

	public void setProp(String propName, halctype theValue) throws halcexcep
	{}
	public void setProp(String propName, halctype[] theValue) throws halcexcep
	{}
	public halctype getProp(String propName) throws halcexcep
	{
		halctype var = new halctype();
		if(propName.equalsIgnoreCase("Random"))
		{ var.type=4; 
			var.d=Random();
			return var; 
		}
		if(propName.equalsIgnoreCase("Owner"))
		{   
			var.type=4; 
			var.d=Owner(); return var;
		}
		throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
	}
	public halctype  invokeM (String Name, halctype arg2)throws halcexcep
	{
		halctype var = new halctype();
		// Booleans come back as type 2 with -1 for true and 0 for false; a failing FileExists
		// becomes error 53.
		if(Name.equalsIgnoreCase("FileExists")) 
		{ 	var.type=2;
			boolean f=false;
			try{f=FileExists(pubopt.toString(arg2));} catch(Exception e){throw new halcexcep(53,"Runtime error", "halc.resource.ObjRuntmErrRes");}
			
			if(f==true) var.d=-1;
			else var.d=0;
			return var;
		}
		else if(Name.equalsIgnoreCase("PluginExists")) {var.type=2;
			if(PluginExists(pubopt.toString(arg2))) var.d=-1; 
			else var.d=0;
			return var;
		}
		else if(Name.equalsIgnoreCase("Random")) 
		{ var.type=4; 
			var.d=Random();
			return var;
		}
		else if(Name.equalsIgnoreCase("Owner")) 
		{ var.type=4; 
			var.d=Owner(); return var;
		}
		throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
	}
	/**
	 * Two arguments pass a null key, so the template is appended; any other count reads a third
	 * argument.
	 */
	public halctype invokeM(String Name, halctype[] arg2)throws halcexcep
	{
		if (Name.equalsIgnoreCase("ProcessForm")){
			if(arg2.length==2)
			{ ProcessForm(pubopt.toString(arg2[0]),pubopt.toString(arg2[1]),null); }
			else ProcessForm(pubopt.toString(arg2[0]),pubopt.toString(arg2[1]),pubopt.toString(arg2[2]));
				return null;
		}
		
		throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
	}
	public halctype  getDeftProp()throws halcexcep
	{ throw new halcexcep(65535,"Tools object","halc.resource.ObjRuntmErrRes");}
	public void  setDeftProp(halctype theValue)throws halcexcep 
	{ throw new halcexcep(65535,"Tools object","halc.resource.ObjRuntmErrRes");}
	public boolean hasDefProp(){return false;}
	public Object getObject() 
	{
		return this;
	}
	int refCount=0;
	public void addRef(int Ref){refCount=refCount+Ref;}
	public boolean hasRef(){if(refCount==0)return false;return true;}
	public void destroy()
	{}
}
