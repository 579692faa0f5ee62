/*
 * Holds a block of source code together with its file name and the row and column numbers given at
 * construction.
 */
package brisavik.rinterp;

import util.vect.HalcVector;

public class vbssource
{
public HalcVector code;
public String filename;
public int lrow;
public int lcol;

public vbssource(HalcVector code,int lrow,int lcol,String filename)
{
	this.code=code;
	this.lrow=lrow;
	this.lcol=lcol;
	this.filename=filename;
}

public HalcVector getsrc()
{
 return code;
}

public String getfilename()
{
 return filename;
}

}
