/*
 * Keeps the ordered column definitions of a Generic_Recordset and answers lookups by position or
 * by name. Append and Delete rebuild the Field array through a Vector copy so that Count and the
 * array length stay equal, and all four refuse changes while the parent recordset reports state 1.
 * Name lookups ignore case and fall back to the text after the last dot, so "t.col" finds a field
 * named "col". Append and Delete read the parent's state, so they need the constructor that takes
 * a parent.
 */
package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class Generic_Fields implements ADOFields {
  
  int refCount=0;
  /**
   * Kept equal to Field.length by Append and Delete and reset to 0 by clear; the loops below
   * iterate up to Count rather than Field.length.
   */
  int Count = 0;
  public Generic_Field [] Field = null;
  public Generic_Recordset parentdy = null;

  public Generic_Fields (){
  }

  public	Generic_Fields (Generic_Recordset parentdy){
    this.parentdy = parentdy;
  }

  
/**
 * Unlike the three-argument overload, this one stores Attributes and leaves ActualSize unset; the
 * name is stored trimmed but with any dotted prefix kept.
 */
public void Append(String Name, int Type,int DefinedSize,int Attrib) throws ADOException
{
	if (parentdy.getState()==1)
		throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
	if(Name == null){
		throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	}
	String varName = Name.trim();
	if( varName.equals("")){
		throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	}
	// FindName compares only the part after the last dot, so "a.x" is rejected when a field "x"
	// already exists.
	if( FindName( varName ) != -1){//exit
		throw new ADOException(3367, "Field already exit");
	}
	// Existing fields are copied, the new one is added last, and an exact-size array replaces the
	// old one; with Count 2 the new field lands at index 2 of a length-3 array.
	Vector newField= new Vector(Count + 1);
	for(int i = 0; i < Count; i++)
		newField.addElement((Generic_Field)Field[i]);
    Generic_Field newf = new  Generic_Field();
    newf.Name = varName;
    newf.DefinedSize = DefinedSize;
    newf.Type = Type;
    newf.Attributes = Attrib;
	newField.addElement(newf);
	Count++;
	Field = new Generic_Field[Count];
	int size0 = newField.size();
	for (int i=0; i<size0; i++)
		Field[i] = (Generic_Field)newField.elementAt(i);		
  }//end append ()
  
  
  
  
/**
 * Same checks and rebuild as the four-argument form, but ActualSize starts equal to DefinedSize
 * and Attributes is not set.
 */
public void Append(String Name, int Type,int DefinedSize) throws ADOException
{
	if (parentdy.getState()==1)
		throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
	if(Name == null){
		throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	}
	String varName = Name.trim();
	if( varName.equals("")){
		throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	}
	if( FindName( varName ) != -1){//exit
		throw new ADOException(3367, "Field already exit");
	}
	Vector newField= new Vector(Count + 1);
	for(int i = 0; i < Count; i++)
		newField.addElement((Generic_Field)Field[i]);
    Generic_Field newf = new  Generic_Field();
    newf.Name = varName;
    newf.DefinedSize = DefinedSize;
    newf.ActualSize   = DefinedSize;
    newf.Type = Type;
	newField.addElement(newf);
	Count++;
	Field = new Generic_Field[Count];
	int size0 = newField.size();
	for (int i=0; i<size0; i++)
		Field[i] = (Generic_Field)newField.elementAt(i);
	
  }//end append ()

  public void Delete(String Name) throws ADOException
  {
	if (parentdy.getState()==1)
		throw new ADOException(3219,"VALROREX.fields.Delete");
	// The name is resolved through FindName, so a dotted name deletes the field matching its last
	// segment.
	int index = FindName(Name);
	if (index==-1)
		throw new ADOException(3265, "VALROREX.fields.Delete");
  	Delete(index);
  }//end delete()

  public void Delete(int index) throws ADOException
  {

	if (parentdy.getState()==1)
		throw new ADOException(3219, "VALROREX.fields.Delete");
	// -1 is the not-found result of FindName and maps to error 3265.
	if (index==-1)
		throw new ADOException(3265, "VALROREX.fields.Delete");
	
	Vector newField= new Vector(Count);
	for(int i = 0; i < Count; i++)
		newField.addElement((Generic_Field)Field[i]);
	newField.removeElementAt(index);
   	Count --;
	Field = new Generic_Field[Count];
	int size0 = newField.size();
	for (int i=0; i<size0; i++)
		Field[i] = (Generic_Field)newField.elementAt(i);
  }//end delete()

  public int getCount() throws ADOException{
    // Field is null before the first Append and after clear, which counts as zero fields.
    if (Field == null)return 0;
    return Field.length;
  	}

  
  /**
   * The count is derived from the array, so it cannot be set; every call fails with 3219.
   */
  public void setCount(int Count) throws ADOException{
    throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");

  }

  /**
   * Looks the field up, writes the new value into it, and returns that same field object.
   */
  public ADOField Item (int i,String val_) throws ADOException
  {
  	
  	Generic_Field fd = (Generic_Field)getField(i);  	
	fd.setValue(val_);
  	return fd;
  }
  
  public ADOField Item (String s,String val_) throws ADOException
  {
  	Generic_Field fd = (Generic_Field)getField(s);
  	fd.setValue(val_);  	
  	return fd;
  	
  }
  
//----------------------------------------------------------------------------
  public ADOField Item (int index) throws ADOException
  {
    return getField( index );
  }

  public ADOField Item (String Name) throws ADOException
  {
    return getField( Name );
  }

  public void Refresh() throws ADOException
  {
  	// Only checks that a parent exists; no data is reloaded.
  	if (parentdy == null)
  	{
        throw new ADOException(91, null);
  	}
    return;
  }

  public ADOField getField( int index ) throws ADOException
  {
	// Only the upper bound is checked: with three fields, index 3 exceeds 2 and raises 3265.
	if (index>getCount()-1)
		{
		throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application") ;}

    // Each returned field is pointed back at this collection before it is handed out.
    Field[index].parentfds = this;

    return Field[index] ;
  	}

  public ADOField getField ( String Name ) throws ADOException {

      // A null or empty name gives error 94, not the not-found error 3265.
      if( Name == null || Name.equals("") )
        throw new ADOException(94, null);

      //first find with name
      for( int i = 0 ; i < Count ; i++ )
        if( (Field[i].Name).equalsIgnoreCase(Name))
        {
        	Field[i].parentfds = this;
          	return Field[i];
          	
        }

      //then, find with the name after the last '.'
        int index = Name.indexOf('.');

        // Each pass drops everything up to the next dot: "db.t.col" becomes "t.col", then "col".
        while(index!=-1)
		{
			Name =Name.substring(index+1);
	  		index = Name.indexOf('.'); 
	  	}
      for (int i=0;i<Count;i++)
      { 
        if ((Field[i].Name).equalsIgnoreCase(Name))
        {
        	Field[i].parentfds = this;
          	return Field[i];
          	
        }
      }
      
	  throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
  	}


  public void destroy()
  {
  }

  public int FindName( String Name ) throws ADOException{
      
      int value = -1;

      // Unlike getField, the name is trimmed before matching.
      Name = Name.trim();
      
       int index = Name.indexOf('.');

        while(index!=-1)
		{
			Name =Name.substring(index+1);
	  		index = Name.indexOf('.'); 
	  	}
      
      for( int i = 0 ; i < Count ; i++ )
        if( (Field[i].Name).equalsIgnoreCase(Name) )
           return i;

      return value;


  }

  /**
   * Resets values and change flags but keeps the definitions, whereas clear drops the definitions
   * themselves.
   */
  void ClearField(){
    for(int i = 0; i < Count; i++){
        Field[i].Value = null;
        Field[i].isChanged = false;
    }
  }
 
 void clear(){
    Field=null;
    Count = 0;
 }

}
