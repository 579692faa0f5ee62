/*
 * Parses a content-rotator file into weighted text blocks. A line starting with "%%" opens a
 * block, and an optional "#n" after it sets that block's weight (otherwise 1). The trimmed
 * non-empty lines that follow form the block's text. The blocks are kept in order in coninfov, and
 * getWeights, getAllContent and getV read from it, so the file is parsed only once, in the
 * constructor.
 */
package object.installable;

import halc.exception.halcexcep;

import util.vect.HalcVector;

class ConRoFile
{
   
	private HalcVector coninfov =new HalcVector (); 

    /**
     * Both a missing file and any other read failure are reported as the same runtime error code.
     */
    public ConRoFile(String file) throws halcexcep{
		try
		{
			readFile(file); 	
		}
		catch( java.io.FileNotFoundException e)
		{
			throw new halc.exception.halcexcep ( -2147467259,"Runtime error","halc.resource.ObjRuntmErrRes" );
		}
		catch( java.io.IOException e)
		{
			throw new halc.exception.halcexcep ( -2147467259,"Runtime error","halc.resource.ObjRuntmErrRes" );
		}
    }

    private void readFile(String file) throws java.io.IOException
    {
		int weight=-1;
		String content="";
		String cmdLine="";
		String lineFound="";
		java.io.File ff = new java.io.File( file );
		java.io.BufferedReader rdr = new java.io.BufferedReader(new java.io.FileReader(ff));
		 
		// b is true once a content line has been seen. Only the first "%%" line after content
		// starts a new block, and later consecutive "%%" lines are skipped by the else branch.
		boolean b=true;
		String ln;
		int idx=-1;
  		while((ln=rdr.readLine())!=null) 
  		{ 
    		//read first string.
 			String p=ln.trim();
    		if (p.length()>0)
    		{
    			//1)  check begin. %% or other.
    			if( p.startsWith("%%") && b)
	    		{
					// if in inner block, need set pre-block.
					b=false;
					// weight is -1 only before the first "%%" line, so no block is stored then.
					// content is not cleared either, so any text above the first "%%" joins the
					// first block.
					if( weight!=-1)
					{
						ConInfo coninfo=new ConInfo();
						coninfo.weight=weight;
						coninfo.content=content;
						coninfov.addElement(coninfo);
						idx=-1;
						content="";// clear and reset.

					}

					//check current block.
					cmdLine=p.substring(2).trim();
						
					if( cmdLine.startsWith("#") )
					{
						lineFound=cmdLine.substring(1);
						idx=lineFound.indexOf("//");
						
						//extra "// remarks"
						if(idx!=-1)
							lineFound=lineFound.substring(0,idx);
						// For "%% #3 // note", lineFound becomes "3 ", giving weight 3. A
						// non-numeric value raises NumberFormatException, which the constructor
						// does not catch.
						weight=Integer.parseInt(lineFound.trim());
					}
					else
					{
						weight=1;
					}
				}
				else
				{
					if( !p.startsWith("%%") )
					{
						b=true;
						content=content+p+"\n";
					}
				}
    		}
		}
		rdr.close();
    	
		// Add final
		ConInfo coninfo=new ConInfo();
		coninfo.weight=weight;
		coninfo.content=content;
		coninfov.addElement(coninfo);	
    }

    public int[] getWeights()
    {
    	int sz=coninfov.size();
    	int a[]=new int [sz];

		for (int i=0;i<sz;i++)
		{
			a[i]=((ConInfo)coninfov.elementAt(i)).weight;;
		}
		return a;
	}

    /**
     * Joins the text of every block whose weight is not 0, with "<hr>" after each. Blocks of
     * weight -1 are included.
     */
    public String getAllContent()
    {
    	String s="";
    	int sz=coninfov.size();
		ConInfo coninfo=null;

		for (int i=0;i<sz;i++)
		{
			coninfo=(ConInfo)coninfov.elementAt(i);
			if( coninfo.weight==0 )
				continue;
			else
				s=s+coninfo.content+"<hr>";
		}

		return s;
	}

	public HalcVector getV()
    {
    	return coninfov;
	}

}
