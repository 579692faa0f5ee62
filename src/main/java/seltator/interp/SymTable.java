/*
 * Keeps the interpreter's symbols as binary search trees ordered by String.compareTo, one tree per
 * scope node: globalTable's local field holds the global tree, and localTable points at the scope
 * where new names are entered and lookups begin, with parent links leading outward. Lookups walk
 * from localTable up the parent chain by moving localTable for the walk and restoring it
 * afterwards. Several of them then fall back to the host script's built-in objects, extension
 * lookup or metadata when no scope holds the name. Deletion does not unlink a node; it sets style
 * to 1, which makes level searches pass over it. setInstantHjsInterp must run before InitSysObj or
 * any host fallback, since both dereference hjsInterp, and the runtime-object searches fill the
 * shared vector field with matching values or name-only placeholders of type 12.
 */
package seltator.interp;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;

import seltator.object.JMath;

import java.util.Vector;

import script.dT.basicData;

public class SymTable implements basicData, Cloneable
{
	 /**
	  * Root scope node; its local field holds the global tree, and release, the runtime-object
	  * searches and search_for_RuntimeObject look only there.
	  */
	 public  SymNode globalTable;
	 /**
	  * Scope in which enter_symTable inserts and lookups start; methods that walk outward reassign
	  * it during the walk and restore it before returning.
	  */
	 public  SymNode localTable;
	 /**
	  * Codes for how enter_symTable reached the current node from prev: through the scope's local
	  * field, or a right or left child link; used to relink a replacement node.
	  */
	 static final byte LOCAL = 0;
	 static final byte RIGHT = 1;
	 static final byte LEFT = 2;
	 private HjsInterpreter hjsInterp;
	 /**
	  * Accumulator for search_the_RuntimeObject; each call replaces it with a new Vector that
	  * search_globalTable then appends to.
	  */
	 private  Vector  vector  = null;
	 private halctype  ttemp = null;
	 String searchStr = null;


    /**
     * Supplies the interpreter used for constructors and host lookups; the constructor leaves it
     * null.
     */
    public void setInstantHjsInterp(HjsInterpreter hjsInterp)
    {
           this.hjsInterp = hjsInterp;
    }

	/**
	 * Enters the system constructors, method names and the constants Infinity, NaN and undefined
	 * into the current scope, keyed 1 for constructors and constants and 2 for method names. The
	 * key matters later: delSymNode never destroys key-2 entries, release resets their string, and
	 * search_globalTable returns their value instead of a placeholder. Because enter_symTable
	 * replaces same-named nodes, a second call overwrites the earlier entries.
	 */
	public void InitSysObj()
	{
	  	halctype aa = null;
		SymNode    aaa = null;
		int    n = sysfunc.ConstructorObj.length;
	     	for (int j = 0; j < n; ++j)
		{
			aa = new halctype();
			aa.s = sysfunc.ConstructorObj[j];
                  aa.obj = hjsInterp.getCtorEng().getUserCtor(aa.s);
			// The type code depends only on the position j in sysfunc.ConstructorObj, so
			// reordering that array changes which object gets which code; positions past 10 get no
			// type assignment. Position 0 must hold an object castable to JMath.
			if (j == 0) { // Math obj
				aa.type = 19;
				((JMath)aa.obj).setHjsInterpreter(hjsInterp);
			}
			else if (j == 1)
				aa.type = 24;
			else if (j == 2)
				aa.type = 31;
			else if (j == 3)
				aa.type = 18;
			else if (j == 4)
				aa.type = 21;
			else if (j == 5)
				aa.type = 30;
			else if (j == 6)
				aa.type = 22;
			else if (j == 7)
				aa.type = 27;
			else if (j == 8)
				aa.type = 20;
			else if (j == 9)
				aa.type = 23;
			else if (j == 10)
				aa.type = 25;

			// On the very first entry the global tree is empty, so this also resets localTable to
			// globalTable.
			aaa = enter_symTable(aa.s);
		     	aaa.val = aa;
		     	aaa.key = 1;
		}
		// methodArr[]
		n = sysfunc.methodArr.length;
	     	for (int j = 0; j < n; ++j)
		{
		      aa = new halctype();
			aa.s = sysfunc.methodArr[j];
			// Method names carry no object, only the name and type 26.
			aa.type = 26;
		      aaa = enter_symTable(aa.s);
		     	aaa.val = aa;
		     	aaa.key = 2;
		}
		// Infinity
		aa = new halctype();
		aa.type = 7;
		// Infinity and NaN hold their numeric value in d.
		aa.d = Double.POSITIVE_INFINITY;
		aa.s = "Infinity";
		aaa = enter_symTable(aa.s);
		aaa.val = aa;
		aaa.key = 1;
		// NaN
		aa = new halctype();
		aa.type = 7;
		aa.d = Double.NaN;
		aa.s = "NaN";
		aaa = enter_symTable(aa.s);
		aaa.val = aa;
		aaa.key = 1;
		// undefined
		aa = new halctype();
		// undefined gets type 1, which the wildcard modes of search_globalTable and the
		// no-argument listing leave out.
		aa.type = 1;
		aa.s = "undefined";
		aaa = enter_symTable(aa.s);
		aaa.val = aa;
		aaa.key = 1;
	}
     		

	/**
	 * Starts with a single global scope that is also the current scope.
	 */
	public SymTable()
	{
	  	globalTable = new SymNode("global");
	  	localTable = globalTable;
          hjsInterp = null;
	}



	/*  
	    search the current table and then its parents
	*/

	public SymNode search_our_symTable(String name)
	{
		// Returns the nearest live node named name, searching localTable first and then each
		// parent scope outward; localTable is restored before returning, so the caller's scope is
		// unchanged. A deleted node in an inner scope does not hide a live one of the same name
		// further out, because the level search returns null for it and the walk continues.
		SymNode ret = null;
		SymNode local_table = localTable;
     		ret = search_level_symTable(name, localTable);
		while (ret == null && localTable.parent != null)                    //search parent
	  	{
	       		localTable = localTable.parent;
	    		ret = search_level_symTable(name, localTable);
	  	}
	  	localTable = local_table;
	     	return ret;
	}

	/*
		insert a new node into the current table, replacing a node of the same name
	*/

	public SymNode enter_symTable(String name)
	{
	  	// Inserts a fresh node for name into the current scope's tree and returns it; the caller
	  	// fills val and key. An existing node of the same name, live or deleted, is replaced
	  	// rather than updated, so its old value is dropped from the tree.
	  	SymNode  symNode = null;
	  	SymNode ret = null;
	  	int cmp=0;

	  	symNode = new SymNode(name);
	  	// An empty global tree takes the node as its root whatever the current scope is, and the
	  	// current scope is reset to global.
	  	if (globalTable.local == null)
	       	{
	     	     	ret = globalTable.local = symNode;          // global
		     	localTable = globalTable;
		     	return ret;
	    	}
	    	else if (localTable.local == null)        //localTable 
	    	{
	         	// First name in a non-global scope becomes its root; parent is not assigned on
	         	// this path or the one above.
	         	ret = localTable.local = symNode;
		     	return ret;
	    	}
	  	// prev and dir track the link that points at ret, starting with the scope's local field,
	  	// so a matching node can be swapped in place.
	  	SymNode prev = localTable;
	  	byte dir = LOCAL;
		ret = localTable.local;
		while (ret != null)
		{
			// Ordinary descent by String.compareTo; the loop breaks at the node whose missing
			// child is where the new node belongs, leaving cmp with that comparison's sign.
			cmp = name.compareTo(ret.name);
			// new node < node
			if (cmp < 0)
			{
				if (ret.left == null)
					break;
				prev = ret;
				dir = LEFT;
				ret = ret.left;
			}
			else if (cmp > 0)
			{
				if (ret.right == null)
					break;
				prev = ret;
				dir = RIGHT;
				ret = ret.right;
			}
			else         
			{
				// Equal name: the new node takes over the old one's left and right subtrees and is
				// written into the same link, so tree order holds. For example, if the root itself
				// matches, dir is still LOCAL and localTable.local is overwritten.
				symNode.parent = localTable;
			// replace the node in its parent
				symNode.left = ret.left;
				symNode.right = ret.right;
				if (dir == LOCAL)
					prev.local = symNode;
				else if (dir == RIGHT)
					prev.right = symNode;
				else
					prev.left = symNode;
				ret = symNode;
		 		return ret;
			}
		}
		// cmp still holds the comparison against ret, the node found above, so its sign picks the
		// empty side.
		if (cmp < 0)
			ret.left = symNode;
		else
			ret.right = symNode;
		// parent records the owning scope, not the node above it in the tree.
		symNode.parent = localTable;
		ret = symNode;
		return ret;
	}

	/* 
	   search the current table, enter the name if not found
	*/

	public SymNode search_and_enter_symTable(String name)
	{
		// Returns the live node for name in the current scope only, entering a new one when
		// absent; outer scopes are not consulted, so a local name shadows a global one. A deleted
		// node counts as absent and is replaced by a new entry.
		SymNode symNode = null;
		if (globalTable.local == null)
	  	{
	    		if ((symNode = enter_symTable(name)) == null)
	       			return null;
	  	}
	  	else
	  	{
	     		if ((symNode = search_level_symTable(name, localTable)) == null)
	        	if ((symNode = enter_symTable(name)) == null)
		    		return null;
		}
		return symNode;
	}


	/* 
	   search one table level only
	*/
	public SymNode search_level_symTable(String name, SymNode symTable)
	{
	  	// Descends one scope's tree; returns null for a null scope, a missing name, or a node
	  	// whose style is not 0.
	  	if (symTable == null)
	    		return null;
	  	int ret = 0;
	  	SymNode symNode = null;
	  	for (symNode = symTable.local; symNode != null;)
	  	{
	       		ret = name.compareTo(symNode.name);
     	     		if (ret == 0)
	     		{
	   		     	// Besides deleted nodes (style 1), this also hides the style-2 host objects
	   		     	// that search_the_symTable enters, so each later search_the_symTable for such
	   		     	// a name asks the host again and re-enters it.
	   		     	if (symNode.style == 0) // 0 normal, 1 deleted
		   			return symNode;
				else
				     	return null;
     	  		}
		        else if (ret < 0)
		     	symNode = symNode.left;
		   	else
		     	symNode = symNode.right;
     		}
    		return null;
	}

       /*  
            function search, falls back to the host meta data
       */	

	public SymNode search_function_symTable(String name)
	{
		// Looks a function name up through the scope chain, with host metadata looked up by the
		// lower-cased name as fallback; a metadata hit comes back as a new SymNode that is not
		// entered in any table, so each call builds a new one.
		if (name == null)
	  	  return null;
	    	SymNode ret = null;
	    	SymNode local_table = localTable;
		ret = search_level_symTable(name, localTable);
		// With no current scope the metadata is tried before the parent walk.
		if (localTable == null)
	        {
	       	    Object metaDate = (Object)hjsInterp.hostScript.getMetaDate(name.toLowerCase());
	            if (metaDate != null) {
	               halctype  temp = ExpNode.toHalctype(metaDate);        // get halctype obj 
                       temp.s = name;
			         if (temp != null)
			        {
			  	   SymNode node = new SymNode(name);
				   node.val = temp;
                               return node;
		    	   }	
	             }  //end metaDate  
                   }  //end localTable 
                   
	    	// Same outward walk as search_our_symTable, restoring localTable afterwards.
	    	while (ret == null && localTable.parent != null)                    //search parent
	        {
	        	localTable = localTable.parent;
		     	ret = search_level_symTable(name, localTable);
	 	}
		localTable = local_table;

		// The lookup key is lower-cased but the returned value keeps the caller's spelling: name
		// "MyFunc" queries "myfunc" while temp.s becomes "MyFunc".
		if (ret == null)
	        {
	       	    Object metaDate = (Object)hjsInterp.hostScript.getMetaDate(name.toLowerCase());
	            if (metaDate != null) {
	               halctype  temp = ExpNode.toHalctype(metaDate);        // get halctype obj 
                        temp.s = name;
			   if (temp != null)
			  	{
			 	    ret = new SymNode(name);
		        	    ret.val = temp;
                                    return ret;
		    		}	
	             }  //end metaDate  
                   }        
              
		return ret;
	}

          /*  
	      search the tables, then the host objects
          */
	public SymNode search_the_symTable(String name)
	{
		// Resolves name through the scope chain and then the host, in this order: built-in
		// objects, extendUse, metadata. Only a built-in object is entered into the table, in the
		// global tree with style 2; the other two results come back in a detached node. Any
		// exception from the host calls yields null.
		SymNode ret = null;
		SymNode local_table = localTable;
		SymNode retNode = null;
		ret = search_level_symTable(name, localTable);
		while (ret == null && localTable.parent != null)                    //search parent
		{
		  	localTable = localTable.parent;
		   	ret = search_level_symTable(name, localTable);
		}
		localTable = local_table;

		if (ret == null)
  	        {
     		     	try
		     	{
			       // A built-in host object is wrapped as type 32 and stored globally, whatever
			       // the current scope.
			       Object tcalss =   hjsInterp.hostScript.getBuildInObj(name);
			       if (tcalss != null) {
			  	  halctype temp = new halctype() ;
			          temp.obj = (Object)tcalss;
			          temp.s = name;
			          temp.type = 32;   
			          // enter_symTable inserts into localTable, so it is pointed at the global
			          // scope for the insert and restored afterwards.
			          SymNode local_table1 = localTable;
                                  this.localTable = globalTable;
			          retNode = enter_symTable(name);
		              	  retNode.val = temp;
                                  // Style 2 marks a host-owned object: release skips it, and
                                  // search_level_symTable does not return it.
                                  retNode.style = 2;
                                  this.localTable = local_table1;
		       	          return  retNode;
                               }
                              // The extendUse result is used as returned unless it is null, in
                              // which case metadata is tried, or type 16, whose object is a
                              // halcarr that is given the constructor registry.
                              halctype temp = hjsInterp.hostScript.extendUse(1,name,null,false);
                              if (temp == null) {
                                  Object metaDate = (Object)hjsInterp.hostScript.getMetaDate(name.toLowerCase());
                                  if (metaDate != null) {
                                     temp =  ExpNode.toHalctype(metaDate);        // get halctype obj 
                                     temp.s = name;
	 		          }	
                               } // end temp 
                               else if (temp.type == 16 ) {
                                   ((halcarr)temp.obj).setCtoreg(hjsInterp.getCtorEng());
                                   // Only type-16 results get the name written here; other
                                   // extendUse results keep their own s.
                                   temp.s = name;
                               }    
			       if (temp != null) {
	                                 ret = new SymNode(name);
	                                 ret.val = temp;
				} 
			     	}
			     	catch(Exception m)
			     	{
			                    // A failure anywhere in the host lookups is reported as not found.
			                    ret = null;
			     	}
		    }
    		return ret;
	}

	/*  
	     mark a node as deleted and destroy its object
	*/

	public SymNode delSymNode(String name)
	{
	    // Marks the nearest node named name as deleted and destroys its wrapped object, then
	    // returns it; returns null when no live node is found. Entries with key 2, as InitSysObj
	    // gives method names, are returned untouched. The node stays in its tree, so a later
	    // enter_symTable or search_and_enter_symTable of the same name replaces it.
	    SymNode ret = null;
	    SymNode local_table = localTable;
	    ret = search_level_symTable(name, localTable);
	    if (localTable == null) return ret;
	    while (ret == null && localTable.parent != null)                    //search parent
	    {
	         localTable = localTable.parent;
	        ret = search_level_symTable(name, localTable);
	    }
	    if (ret != null)
	    {
	        if (ret.key != 2)
	        {
	        	// The value object of a non-key-2 entry is cast to halcwrap, so only wrapper
	        	// objects or null may be stored there.
	        	halcwrap w = (halcwrap)ret.val.obj;
		     	if (w != null) w.destroy();
		     	ret.style = 1; // 1 deleted
	        }
	    }
	    // Restored only here, after the walk that may have moved it outward.
	    localTable = local_table;
	    return ret;
	}


	/* 
	    release the objects of the symtable tree
	*/

	public  void release()
	{
	    // Releases only the global tree; scope trees under nodes' local fields are not visited.
	    if (globalTable != null)
	        release(globalTable.local);
	}


	/**
	 * Post-order: both subtrees are released before the node itself, so an exception at this node
	 * cannot skip its children. For a type-32 wrapper that still has references, one reference is
	 * dropped and the object is destroyed and cleared when none remain; any other non-null object
	 * leaves the node unchanged.
	 */
	public  void release(SymNode symNode)
	{
 		if (symNode == null) return;
		SymNode left = symNode.left;
		SymNode right = symNode.right;
		if (left != null)
		     	release(left);
		if (right != null)
		    	release(right);
		try
		{
			// Host-owned built-ins entered with style 2 are not released here.
			if (symNode.style == 2) return;
			Object to = symNode.val.obj;
			if (to != null)
			{
			     	if ((ExpNode.getRealType(symNode.val) == 32) && (((halcwrap)to).hasRef()))
		       		{
				  	((halcwrap)to).addRef(-1);
				  	if (!((halcwrap)to).hasRef())
			      		{
 			        		((halcwrap)to).destroy();
				  		symNode.val.obj = null;
			      		}
				}
			     	else return;

			}
	    	        // Reached only when obj is null or a referenced wrapper was processed; key-2
	    	        // entries get their string reset to the node name.
	    	        if (symNode.key == 2)
	    		{
	      	    		symNode.val.s = symNode.name;
			}
		}
		catch(Exception m)
		{
	            // A null val or any other exception silently ends work on this node.
	            return;
		}
	}



	/**
	 * Deep-copies this table's global tree into pSymTable, replacing its global tree and making
	 * its global scope current, and returns pSymTable. An empty source global tree makes cloneTree
	 * throw on src.name before its own try block, so the trace is printed and null is returned.
	 */
	public SymTable Clone(SymTable pSymTable)
	{
	    try
	    {
	        pSymTable.globalTable.local = cloneTree(globalTable.local, pSymTable.globalTable);
	        pSymTable.localTable = pSymTable.globalTable;
	        return pSymTable;
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    	return null;
	    }
	}

	/**
	 * Copies src together with its left and right subtrees, which share the same owning scope, and
	 * its local tree, whose owning scope is the new node. The copy's parent is set only when src
	 * had one.
	 */
	private SymNode cloneTree(SymNode src, SymNode parent)
	{
	   SymNode node = new SymNode(src.name);
	   SymNode left_node = src.left;
	   SymNode right_node = src.right;
	   SymNode sub_node = src.local;
	   SymNode tp = null;
	try
	{
	   if (left_node != null)
	       node.left = cloneTree(left_node, parent);
	   if (right_node != null)
	       node.right = cloneTree(right_node, parent);
	   if (sub_node != null)
	       node.local = cloneTree(sub_node, node);
	   if (src.parent != null)
	       node.parent = parent;
	   // The result of src.Clone(node), not node itself, is what this method returns and what the
	   // caller links into the copy.
	   tp = src.Clone(node);
	   if (tp.parmName != null)
	   {
	       // parmIdp is rebuilt by looking each parmName up in tp's own local tree, so the entries
	       // point into the copy rather than the source; a name missing there or not live gives a
	       // null entry.
	       tp.parmIdp= new SymNode[tp.parmName.length];
	       for (int i = 0; i < tp.parmName.length; i++)
	       {
	       	  tp.parmIdp[i] = search_level_symTable(tp.parmName[i], tp);
		}
	   }
	   return tp;
       }
       catch(Exception e)
       {
           e.printStackTrace();
	   return  null;
       }
	}


        /**
         * Host runtime object names offered by the wildcard searches; scanned linearly, so unlike
         * ss it need not be sorted.
         */
        String [] buildinObject = new String []
             {"ObjectContext","Application","Session","Server","Request","Response","ScriptingNamespace"};


	/**
	 * Returns a host built-in object wrapped in a new halctype with only obj and s set, or else
	 * the value of a live node of that name in the global tree only; the table's value object
	 * itself is returned.
	 */
	public halctype search_for_RuntimeObject(String name) {
		Object tcalss =   hjsInterp.hostScript.getBuildInObj(name);
                if (tcalss != null)
                {
                    halctype tclass = new halctype();
                    tclass.obj = tcalss;
                    tclass.s = name;
                    return  tclass;
                }
                SymNode ret = search_level_symTable(name, globalTable);
                if (ret != null)  return ret.val;
                return null;
        } // end for search_for_RuntimeObject method 



  /**
   * Collects values matching symName from buildinObject and from the global tree, into the vector
   * field, which is replaced on each call. Star positions pick the mode: none for exact, leading
   * for suffix, trailing for prefix, both for substring; a star inside the name returns an empty
   * vector.
   */
  public Vector  search_the_RuntimeObject(String symName)
  {
        halctype tclass = null;
        String keyName, oldName = symName;
        int keyNameLen = symName.length();
        // firstChar and lastChar fall back to '\0' for short names, and keyName is the text
        // between first and last characters. Example: "*" alone has lastChar '\0' and no inner
        // star, so it takes the suffix branch with an empty key and matches every eligible name.
        char firstChar = keyNameLen > 0 ? symName.charAt(0) : '\0';
        char lastChar = keyNameLen > 1 ? symName.charAt(symName.length()-1) : '\0';
        keyName = keyNameLen > 1 ? symName.substring(1, keyNameLen-1) : "";
        // lastStar is the position of the first star anywhere in symName; firstStar looks only
        // inside keyName, so a non-negative value means a star strictly between the first and last
        // characters.
        int  lastStar = symName.indexOf('*');
        int  firstStar = keyName.indexOf('*');
        int nlen,i;
        vector = new Vector();
        boolean front   = false;
        boolean after = false;
        String  record = null;

        // Exact mode: only a name equal to a buildinObject entry is looked up there, and the
        // global tree is searched with both wildcard flags false.
        if (lastStar == -1)                                       //  get   xxx
        {
                for (i = 0, nlen = buildinObject.length;  i < nlen; i++)
                {
                   if (oldName.equals(buildinObject[i]))
                    {
                       tclass = search_for_RuntimeObject(buildinObject[i]);
  	               if (tclass != null)
  		  		 vector.addElement(tclass);
                    }
                 } 
                 search_globalTable(oldName,globalTable.local,front,after);            
		 return   vector;
        }
        else if (firstChar == '*' && lastChar != '*' && firstStar == -1) //  *xxx     Get    xxx
        {
                // Suffix mode, e.g. "*tion": keyName is "tion", the last four characters of
                // "Application" match, and global names ending in "tion" are added.
                keyName = oldName.substring(1);
                keyNameLen = keyName.length();
	        for (i = 0, nlen = buildinObject.length;  i < nlen; i++)
                {
                    if (buildinObject[i].length() >= keyNameLen) 
                        record = buildinObject[i].substring(buildinObject[i].length() - keyNameLen);
                       
                    if (buildinObject[i].length() >= keyNameLen && (keyName.equals(record) ))
                    {
	                tclass = search_for_RuntimeObject(buildinObject[i]);
	                if (tclass != null)
                          vector.addElement(tclass);
                     }
                } 
                front = true;
                search_globalTable(keyName,globalTable.local,front,after);
                return  vector;
        }
        else if ((firstChar != '*' &&  lastChar == '*') && firstStar == -1)    // xxx*  Get   xxxx
        {
                // Prefix mode, e.g. "Se*": keyName "Se" matches "Session" and "Server" by their
                // first two characters.
                keyName = oldName.substring(0,keyNameLen-1);
                keyNameLen = keyName.length();
	        for (i = 0, nlen = buildinObject.length;  i < nlen; i++)
                {
                    if (buildinObject[i].length() >= keyNameLen ) 
                        record = buildinObject[i].substring(0,keyNameLen);
                    if (buildinObject[i].length() >= keyNameLen  && (keyName.equals(record) ))
                    {
	                tclass = search_for_RuntimeObject(buildinObject[i]);
	                if (tclass != null)
      		                         vector.addElement(tclass);
                      }
                 }
                 after = true;
                 search_globalTable(keyName,globalTable.local,front,after);
                 return vector;
        }
        else if ((firstChar == '*' &&  lastChar == '*') && firstStar == -1)   // *xxx*  Get   ddddxxxyyyy   
        {
                // Substring mode, e.g. "*ec*": keyName "ec" is found inside "ObjectContext".
                keyName = oldName.substring(1,keyNameLen-1);
                keyNameLen = keyName.length();
                for (i = 0, nlen = buildinObject.length;  i < nlen; i++)
                {
                    if (buildinObject[i].length() >= keyNameLen  && (buildinObject[i].indexOf(keyName) != -1  ))
                    {
                        tclass = search_for_RuntimeObject(buildinObject[i]);
                        if (tclass != null)
	                        vector.addElement(tclass);
                    }
                 } 
                front = true;
                after = true;
                search_globalTable(keyName,globalTable.local,front,after);
                return vector;
        }
       else if (firstStar != -1)  // xxx*xxxx*xxxx not implemented
       {
                // A star strictly inside the name returns the empty vector without searching.
                return vector;
       }
        else return null;

  }  // end for search_the_RuntimeObject method  


  /**
   * Lists every host built-in found and every eligible global name, the latter only as type-12
   * placeholders.
   */
  public Vector  search_the_RuntimeObject( )               // search all buildInObject and globals
  {
       vector = new Vector();
       halctype tclass = null;
       for (int i = 0, nlen = buildinObject.length; i < nlen; i++)
       {
           tclass = search_for_RuntimeObject(buildinObject[i]);
           if (tclass != null)
	         vector.addElement(tclass);
       } 
       search_globalTable(globalTable.local);  
       return vector;     
  }

  /**
   * Pre-order walk over one tree through left and right links, appending to vector every node that
   * has a value, is named in none of ss, sysfunc.methodArr and sysfunc.buildinObj, and matches
   * name under the mode set by front and after.
   */
  private void search_globalTable(String name, SymNode src, boolean front, boolean after)
  {
    if (src != null)
    {
         if (src.val != null)
         {
              // Each exclusion uses getMethodId, a binary search, so the three arrays must be
              // sorted by String.compareTo for a listed name to be recognised.
              if (getMethodId(ss, src.name) == -1)               // not system function  
                if (getMethodId(sysfunc.methodArr, src.name) == -1)			// not system function
                  if (getMethodId(sysfunc.buildinObj, src.name) == -1)	             // not  buildIn object
                    {

                    // A fresh halctype per visited node, since a placeholder already added to
                    // vector must not be overwritten by the next visit.
                    ttemp = new halctype();
                    // Exact mode adds the table's own value, with s set to the node name, for
                    // key-2 entries and value types 1 and 47, and a type-12 placeholder carrying
                    // only the name otherwise. Unlike the wildcard modes, it does not skip type 1.
                    if (!front && !after && src.name.compareTo(name) == 0) {       // no wildcard
                       if ((src.key == 2)  || (src.val.type == 1) ||
                                                                   (src.val.type == 47) )         
                       {
                           src.val.s = src.name;
                           vector.addElement(src.val);
                       }	
                       else 
                       {
                           ttemp.type =  12;                                     // make  codeobject to browser 
                           ttemp.s = src.name;
		              vector.addElement(ttemp);
                       }                            
                        
                     } else if (front && !after) {                            // front wildcard  ??*XXXX
                         // Suffix mode compares the last name.length() characters; type-1 values
                         // never match, key-2 entries add their value, others a placeholder.
                         if (src.name.length() >= name.length() && src.val.type!=1) {
                              searchStr = src.name.substring(src.name.length()-name.length());
                                 if (searchStr.compareTo(name) == 0) {
                                     if (src.key != 2) {
                                          ttemp.type =  12;                                     // make  codeobject to browser 
                                           ttemp.s = src.name;
                                          vector.addElement(ttemp);	 
                                         } else vector.addElement(src.val);
                               }
                          }
                    } else if (!front && after) {                      // after wildcard  XXXX??*
                           // Prefix mode compares the first name.length() characters, with the
                           // same type-1 exclusion and key-2 rule.
                           if (src.name.length() >= name.length() && src.val.type!=1) {
                                searchStr = src.name.substring(0,name.length());
                                  if (searchStr.compareTo(name) == 0) {
                                       if (src.key != 2) {
                                           ttemp.type =  12;                                     // make  codeobject to browser 
                                           ttemp.s = src.name;
                                          vector.addElement(ttemp);	 
                                          } 
                                     else  vector.addElement(src.val);
                                  }
                           }    
                      } else if (front && after) {            // contain xxx  get name
                         // Substring mode, with the same type-1 exclusion and key-2 rule.
                         if (src.name.length() >= name.length() && src.val.type!=1 &&
src.name.indexOf(name) != -1)
                          {
                            if (src.key != 2) {
                                 ttemp.type =  12;                                     // make  codeobject to browser 
                                ttemp.s = src.name;
		                 vector.addElement(ttemp);	 
                                 }
                           else  vector.addElement(src.val);
                               
                          }
                     }   
                    }
         } // end for  src.val
          // Children are visited after the node, left before right, so matches arrive in pre-order
          // rather than name order.
          if (src.left != null)
               search_globalTable(name, src.left,front,after);
          if (src.right != null) 
              search_globalTable(name, src.right,front,after);     		    
     }  // end for src != null    
             
 }  // end for search_globalTable

	
  /**
   * Adds a type-12 placeholder for every node with a value whose type is not 1 and whose name is
   * in none of the three exclusion arrays, walking the tree in pre-order.
   */
  private void search_globalTable(SymNode src)
  {
    if (src != null)
    {
         if ((src.val != null) && (src.val.type != 1))
         {
              if (getMethodId(ss, src.name) == -1)               // not system function  
                if (getMethodId(sysfunc.methodArr, src.name) == -1)			// not system function
                  if (getMethodId(sysfunc.buildinObj, src.name) == -1)	             // not  buildIn object
                    {
                        ttemp = new halctype();
                        ttemp.type =  12;                                     // make  codeobject to browser 
                        ttemp.s = src.name;
		        vector.addElement(ttemp);
                    }  
         }
          if (src.left != null)
               search_globalTable(src.left);
          if (src.right != null)
               search_globalTable(src.right);
     }     // end for src != null 
       
  } // end for search_globalTable


   /**
    * Binary search for name in s, which must be sorted by String.compareTo; returns its index, or
    * -1 when absent or when s is empty. Example with ss and "Date": pos 6 gives "Math", "Date" is
    * smaller so end becomes 5, then pos 2 gives "Date" and 2 is returned.
    */
   public int getMethodId(String []s, String name)
   { 
    	int pos = 0;
    	int start = 0;
    	int end = s.length - 1;
    	int cond;
    	while (start <= end)
    	{
    	    pos = (start + end) / 2;               //   sorted array
      		cond = name.compareTo(s[pos]);
      		if (cond > 0)
	     		start = pos + 1;
      		else if (cond < 0)
	     		end = pos - 1;
      		else return pos;
    	}
    	return -1;
   }


		/**
		 * Names left out of global listings; kept in String.compareTo order because getMethodId
		 * searches it by bisection.
		 */
		private String[] ss =
		{"Array", "Boolean", "Date", "Enumerator", "Function", "Infinity", "Math", "NaN", "Number", 
                             "Object", "RegExp", "String","VBArray"};
}
