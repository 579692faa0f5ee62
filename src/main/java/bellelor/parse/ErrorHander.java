/*
 * Formats parser error reports as HTML text: a fixed heading, the file name and a one-based line
 * number, followed by a message picked from a table by error code. The table entries are
 * themselves HTML fragments, with <p> separating a short title from its detail.
 */
package bellelor.parse;

public class ErrorHander {

 /**
  * Heading placed first in every report, before the <BR><BR> break.
  */
 static String ErrString="Examplesoft Porting Toolkit for ASP error";

 /**
  * The error code is the array index, as the trailing numbers show, so valid codes run from 0 to
  * 33. Inserting or reordering entries changes which text every existing code produces. Some
  * entries carry the same text with different separators (for example 4 and 14), so the code a
  * caller passes decides which form appears.
  */
 static String ErrorSet[] = {
	"Unknown scripting language;The scripting language is not found on the server<p>",//0
	"Missing Language attribute;The required Language attribute of the Script tag is missing<p>",//1
	"Examplesoft Porting Toolkit for ASP Vbscript compilation error;Expected statement<p>",//2
    "Invalid Scope in object tag , The object instance 'MyInfo' cannot have Application or Session scope. To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",//3
    "Page Command Out Of Order ,The @ command must be the first command within the Active Server Page.<p> ",//4
	"Invalid Scope in object tag,The object instance 'MyInfo1' cannot have Application or Session scope. To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",//5
	"Include file not found<p>",//6
	"Invalid File attribute,<p><p>File attribute cannot start with forward slash or back slash.<p>",//7
	"Missing close of script delimiter <p>The Script block lacks the close of script tag (%>).<p>",//8
	"Missing Classid or Progid attribute<p> The object instance  requires a valid Classid or Progid in the object tag<p>",	//9
	"Invalid Scope in object tag <p>Object scope must be Page, Session or Application<p>",//10 
	"Invalid Scope in object tag<p>The object instance 'MyAda' cannot have Application or Session scope. To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>", //11
	"Missing Language attribute<p>The required Language attribute of the Script tag is missing<p>",//12
	"Missing Id attribute<p> The required Id attribute of the Object tag is missing<p>", //13
	"Page Command Out Of Order<p>The @ command must be the first command within the Active Server Page<p>", //14
	"Script blocks must be one of the allowed Global.asa procedures. Script directives within <% ... %> are not allowed within the global.asa file. The allowed procedure names are Application_OnStart, Application_OnEnd, Session_OnStart, or Session_OnEnd", //15
	"Invalid @ Command directive ", //16
	"Page Command Repeated<p>The @ command can only be used once within the Active Server Page.", //17
	"Missing close of script tag<p>The Script block lacks the close of script tag (&lt;/SCRIPT&gt;) or close of tag symbol (>)", //18
	"Missing close of attribute <p>The value of the 'language' attribute has no closing delimiter", //19
	"Missing close of HTML comment <p> The HTML comment or server-side include lacks the close tag (-->)", //20
	"Missing close of attribute <p> The value of the 'runat' or 'server' attribute has no closing delimiter",//21 
	"Object tag Unterminated string constant ", //22
	"Script tag Unterminated string constant ", //23
	"The value of the 'ID','CLASSID', 'PROGID', 'RUNAT' or 'SCOPE' attribute has no closing delimiter", //24
	"Missing close of object tag <p>The Object block lacks the close of object tag (</OBJECT>) or close of tag symbol (>)", //25
	"Invalid @ Command directive <p>The specified  option is unknown or invalid.", //26
	"Missing close of script delimiter <p> The Script block lacks the close of script tag (%>", //27
	"Missing close of HTML comment <p>The HTML comment or server-side include lacks the close tag (-->).", //28
	"Missing close of script tag <p>The Script block lacks the close of script tag (</SCRIPT>) or close of tag symbol (>).", //29
	"Cyclic Include  <p> Please check include files for other Include statements.", //30
	"Invalid CodePage:The specified code page attribute is invalid.", //31
    "The Include file name must be specified using either the File or Virtual attribute.", //32
	"The TRANSACTION property can only be REQUIRED, REQUIRES_NEW, SUPPORTED or NOT_SUPPORTED." //33
	};

  /**
   * Needs no instance; callers pass the code, the file being parsed and its zero-based line.
   */
  public static String ErrorMessage(int error,String error_file,int line) {

    String ErrorMessage= ErrString+"<BR><BR> "+error_file+" ,Line "+(line+1)+"<p>";
	// The index is not checked, so a code outside 0 to 33 throws ArrayIndexOutOfBoundsException;
	// code 6 appends "Include file not found<p>".
	ErrorMessage += ErrorSet[error];
	return ErrorMessage;	
  } 
}
