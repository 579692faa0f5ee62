/*
 * Token text with start line and offset; the three-argument constructor trims the text, the
 * default leaves it empty.
 */
package bellelor.parse;

public class Value
{
	public String val ;
	public int startLine;
	public int startpoist; 
    
    public Value(){val ="";startLine = 0; startpoist = 0;}
    
    public Value(String String1,int startLib,int startp)
    {   val = String1.trim();
        startLine = startLib;      
        startpoist = startp;             
    }  
}
