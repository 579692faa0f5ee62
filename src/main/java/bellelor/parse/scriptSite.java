/*
 * Host object that scripts call back into. Built-in objects such as Request, Response and Server
 * live in BuildObjects, and a name lookup tries that table, then the Application and Session
 * values. Static HTML blocks from the lexer are numbered into Htmls and handed to Response with
 * setHtmls. reportErr(String) marks the error, stops the HostLoad parse and ends the response,
 * while extendUse routes calls between the main and sub interpreters.
 */
package bellelor.parse;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import script.host.jScriptSite;

import util.hash.HalcHashtable;

public class scriptSite implements jScriptSite {
 
  public  HalcHashtable  BuildObjects = new HalcHashtable();           // 内在对象
  /**
   * Name to ProgID for each object made by addObject, so setObjects can build the set again.
   */
  HalcHashtable  Objects = new HalcHashtable();
  /**
   * HTML blocks indexed by the ids that addHtml returns; grows by eight slots when full.
   */
  String[] Htmls = new String[16];
  int pointer = 0;
  HostLoad  hostload ;
  int CurrentInterp;            // 现在使用的Interp
  boolean HaveError = false;  
  /**
   * When set, calls aimed at a main interpreter whose id is 0 return null.
   */
  boolean runFirstBlock = false;
  // 标准处理方式
 public boolean caseSensitive = true;
 
  public boolean getSensitive()
  {  return caseSensitive;}

  public void setCaseSensitive(boolean isit)
  { caseSensitive = isit;}

  public void invokeHeader(String buf)
  {
      
  }
  
  public void invokeEnd()
  {      
  }

  /**
   * Binds a new Request, and the existing Response and Server, to the current servlet request,
   * then resets the current interpreter to 0.
   */
  void reinit(HttpServletRequest request,HttpServletResponse response )
  {
    request  reque = new request(request,response);

    addBuildObject("Request",reque);
    ((response)getBuildInObj("Response")).reinit(request,response);
    server Server = (server)getBuildInObj("Server");
    Server.reinit(request,response);
    Server.setRequest(reque);    
    setCurrentInterp(0);
  }
 
 public void freeUnused()
{  Object leak = BuildObjects.remove("Request");
   leak = null;
((response)getBuildInObj("Response")).freeUnused();
}

  public boolean IsDebug() { return false; }

  public void setHostLoad(HostLoad hostl){hostload = hostl;}

  public void addBuildObject(String name,Object obj)
  {
      // A null object removes the name instead of storing it.
      if(obj == null)  { BuildObjects.remove(name); return;}
      BuildObjects.put(name, obj);
  }

  public void addObject(String name,String ProgID)
  {
      try{
         // The object comes from Server.CreateObject, and its ProgID is kept in Objects; failures
         // are only printed.
         Object obj = ((server)BuildObjects.get("Server")).CreateObject(ProgID,null);
          BuildObjects.put(name, obj);
          Objects.put(name,ProgID);
      } catch(java.lang.Exception e) {e.printStackTrace();}
  }

  // 根据名字找到对象
   public Object getBuildInObj(String name)
  {
      // Case-insensitive mode swaps name for the first stored key equal to it ignoring case, in
      // the table's enumeration order.
      if (!caseSensitive)               // 不管大小写
      {
        Enumeration e = BuildObjects.keys();
        while(e.hasMoreElements())
        {
          String s = (String)e.nextElement();
          if(s.equalsIgnoreCase(name))
          { name = s; break;
          }
        }
      }
      Object obj =  BuildObjects.get(name);
      
      // Not a built-in: Application values are tried, then Session values if a session object is
      // present.
      if(obj == null)
      {
         halctype ht = ((application)(BuildObjects.get("Application"))).getObject(name);
         if(ht != null ) obj = ht.obj;
      }
      
      if(obj == null)
      {
         session s = (session)BuildObjects.get("Session");
         // 可能没有初始化！
         if(s != null )
         {
          halctype ht = s.getObject(name);
          if(ht != null ) obj = ht.obj;
         }
      }
      return obj;
  }
  
  public Object getMetaDate(String name)
  {
      Object obj =  hostload.MetaHash.get(name);
      // Page metadata is looked up before global metadata.
      if(obj == null) obj = hostload.Meta_global.get(name);
      return obj;
  }

  public HalcHashtable getObjects(){return Objects;}

  public void setObjects(HalcHashtable objs)
  {
      Enumeration e = objs.keys();
      while(e.hasMoreElements()) {
        String key = (String)e.nextElement();
        addObject(key,(String)objs.get(key));
      }
  }

// 外在函数
public halctype extendUse(int Interpname,String name ,halctype args[],boolean isRef)
  throws halcexcep{

 // CurrentInterp is set to the called interpreter for the duration of the call and restored
 // afterwards.
 int  oldInterp = CurrentInterp;
 halctype result;

 // A call coming from the main interpreter goes to the sub interpreter, or yields null if there is
 // none; any other caller is sent to the main interpreter.
 if(hostload.Interp.getInterpName() == Interpname)
 {
  if(hostload.SubInterp == null) return null; // 没有SubObject
  CurrentInterp = hostload.SubInterp.getInterpName();          
  result = hostload.SubInterp.extendUse( name, args,  isRef);
  CurrentInterp = oldInterp;
  return result;
 }

  if(runFirstBlock && hostload.Interp.getInterpName() == 0)  return null;
// 重新选择
  CurrentInterp = hostload.Interp.getInterpName();
  result =  hostload.Interp.extendUse( name, args,  isRef);
  CurrentInterp = oldInterp;
  return result;
 }

 public void setCurrentInterp(int name)
 {
    CurrentInterp = name;
 }

  public void reportErr(int isRunTimeError,
                        int ErrorNum,
                        String ScriptName,
                        String Msg)
  {
     
 }
 
  public void runItem(int handle)
 {
     return;
 }

  public void reportErr(String err)
 {
      try {
            HaveError = true;
            hostload.EndParse();
            response Response = (response)BuildObjects.get("Response");
            Response.WriteLog(err);
            Response.End();
      } catch(java.lang.Exception e) {e.printStackTrace();}        
  }
 
  public void setBlock(boolean value)
  { runFirstBlock = value;}

  public void setMessage(String msg)
 {
 }

 public int addHtml(String str)
 {
       // Example: with 16 slots filled, the 17th call grows the array to 24 and returns id 16.
       if(Htmls.length == pointer) Extend();
       Htmls[pointer++] = str;       
       return pointer-1;
 }

 public void setHtmls()
 {
        response Response = (response)BuildObjects.get("Response");     
        Response.setHtmls(Htmls);
 }
 
 void Extend()
 { String NewHtmls[] = new String[Htmls.length+8];
  System.arraycopy(Htmls,0,NewHtmls,0,Htmls.length);
  Htmls = NewHtmls;
 } 

public boolean ErrorFlag()
{  return HaveError;}

public void setErrorFlag(boolean flag)
{      HaveError = flag;}

public void AddLocal( String ProcessName)
{  
}

}
