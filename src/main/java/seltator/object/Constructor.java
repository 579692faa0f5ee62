/*
 * Models a script function object. It holds a name, parameter names and body text, an own property
 * table (props) and a prototype. getProp resolves a name in a fixed order: own props, then special
 * names, then the prototype chains of the linked constructor and superctor, then built-in statics
 * chosen by name ("String", "Date", "RegExp"), and finally a type 1 default. invokeM handles
 * built-in method names directly and otherwise calls a type 15 value found through getProp via
 * eng.hjsInterp, passing this as the receiver. The class also keeps a growable indexed element
 * store used by setItem, getItem and newEnum, and parses and builds dates through JDate for
 * Date.parse and Date.UTC.
 */
package seltator.object;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.interp.ExpNode;
import seltator.interp.SymNode;

import java.util.Date;

import script.dT.basicData;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * Serves as a script value, a wrapper and an indexed collection at once. Which built-in behavior
 * applies is decided at run time by comparing name, not by subclassing.
 */
public class Constructor implements basicData, halcwrap, halccollection {
    /**
     * Compared against "String", "Date", "RegExp" and "anonymous" in getProp, invokeM, setProp and
     * toString, so renaming through setName changes which built-in branches apply.
     */
    private String name;
	/**
	 * Parameter names only, never the body. getProp("length") reports this array's length, or 0
	 * when it is null.
	 */
	private String [] args;
	private String body;   
	public boolean isEnu;
	/**
	 * Target of the first prototype-chain fallback in getProp. It must be set through
	 * setConstructor before a lookup misses every own and special name.
	 */
	private Constructor constructor;
	/**
	 * Second prototype-chain fallback. setConstructor leaves it null when it would point back at
	 * this object, which ends the recursion in getProtoElement.
	 */
	private Constructor superctor;
	/**
	 * Filled by setArguments and handed to JArr when the "arguments" property is read.
	 */
	private halctype [] arguments = null;
	/**
	 * Its _obj supplies the shared prototype in the three-argument constructor, and its hjsInterp
	 * performs the calls in both invokeM forms.
	 */
	private ctoreng  eng = null;
	private Prototype prototype;
	/**
	 * Own property table. Every constructor seeds it with toString and valueOf entries of type 15,
	 * so getProp finds those here before its later toString and valueOf fallbacks.
	 */
	private PropQuery props;
	
	/**
	 * Indexed storage grown on demand by setItem. size is one past the highest index written, and
	 * slots below it that were never set stay null.
	 */
	private halctype elements[];
	private int size = 0;
	
	private SymNode  idp = null;

	/**
	 * Builds the native "Function" object. Its new prototype points back to it, and it gets the
	 * two seeded type 15 source-text properties.
	 */
	public Constructor() {
		this.name = "Function";
		prototype =  new Prototype("a s p");
		props = new PropQuery("a s p");
		superctor = null;
      	args = null;		 
		body = "[native code]";
		// Links the prototype back to this object. The other constructors do not do this.
		prototype.setConstructor(this);
		halctype act  = new halctype();
	    act.type = 15;
        act.obj = "function toString() { [native code] } ";
        props.setProp("toString",act); 
		act = new halctype();
		act.type = 15;
        act.obj = "function valueOf() { [native code] } ";
        props.setProp("valueOf",act);
		
	}

	public Constructor(String name) {
	    // Runs the default setup first, so the prototype link and the seeded props exist before
	    // the name is replaced.
	    this();
		this.name = name;
	}
    
    /**
     * Treats the last element of args as the body and the rest as parameter names.
     * {"a","b","return a+b"} gives args {"a","b"} and body "return a+b". {"x"} gives null args and
     * body "x". A null array gives no parameters and an empty body.
     */
    public Constructor(ctoreng eng,String name,String[] args) {
               this.eng = eng;  
			   this.name = name;	
		       // Shares the prototype object of the constructor held by eng._obj instead of
		       // creating one, so eng._obj must be a Constructor.
		       prototype = ((Constructor)eng._obj).prototype;
			 if (args !=null) {
				if(args.length > 1) {
					this.args = new String [args.length-1];
				    System.arraycopy(args,0,this.args, 0, args.length-1);
				}else 
					this.args = null;
				this.body = args[args.length-1];
			 }else {
			 	this.args = null;
				this.body = "";
			 }
				   
		   props = new PropQuery("a s p");
		   halctype act  = new halctype();
	       act.type = 15;
           act.obj = "function toString() { [native code] } ";
           props.setProp("toString",act); 
		   act = new halctype();
		   act.type = 15;
           act.obj = "function valueOf() { [native code] } ";
           props.setProp("valueOf",act);
		    
    } 
	
	/**
	 * Creates a fresh prototype and stores the given args array reference as the parameter names,
	 * with the body passed separately.
	 */
	public Constructor(ctoreng eng,String name,String[] args,String body){
		
		this.name = name;		
		prototype = new Prototype("a s p");
		  
	    this.args = args;		
		this.body = body;	
		this.eng = eng;	
		props = new PropQuery("a s p");	
		
		halctype act  = new halctype();
	    act.type = 15;
        act.obj = "function toString() { [native code] } ";
        props.setProp("toString",act); 
		act = new halctype();
		act.type = 15;
        act.obj = "function valueOf() { [native code] } ";
        props.setProp("valueOf",act);
		
	} 
		
    public Constructor getConstructor(){
            
        return constructor;			
		
	}
	
	/**
	 * Looks up the node in the prototype's table, not in the own props.
	 */
	public PropQuery getPropNode(String sym) {
		    
		return prototype.getPropNode(sym);
		
	}	
	
    public Prototype getPrototype(){  
               
	   return prototype;
	
    }
	
	/**
	 * SupCnstr must be non-null because equals is called on it. Passing this object as the super
	 * constructor clears superctor.
	 */
	public void setConstructor(Constructor Cnstr,Constructor SupCnstr){
	
		   this.constructor = Cnstr;
		   
		   if (SupCnstr.equals(this))
		   	superctor = null;
		   else
		   	superctor = SupCnstr;		   
		    
	}
	
	public void setReserveProp(String prop,halctype act) {
		
		// Clears the delete flag on the entry that props.setProp returns for this property.
		props.setProp(prop,act).delete = false;
		
	}	
		
	public void setProp(String prop,halctype act)throws halcexcep {
		
		     // Writes to a constructor named "RegExp" are dropped silently. Its statics come only
		     // from the RegExp branch in getProp.
		     if(name.equals("RegExp")) return;		   		
			
			 props.setProp(prop,act);
	    
	}
	
		public void setProp(String prop,halctype[] act)throws halcexcep {
	
	 
		 
	}
	
		/**
		 * Searches this prototype, then walks the superctor chain recursively. With C→B→A, a miss
		 * on C.prototype checks B.prototype and then A.prototype. The first non-null value wins,
		 * and null means every level missed.
		 */
		public halctype getProtoElement(String prop) throws halcexcep {
		
		   halctype  act = prototype.getProp(prop);
		   
		   if (act == null) {
		   	  if ((superctor == null) || (superctor == this)) 
		   	  	 return act;	
		   	  else
		   	     act = superctor.getProtoElement(prop);
		   	  		 		   
		   }  
		   
		   return act;
				
	} 

	/**
	 * Returns a non-null value on every path. Own props are checked first. "prototype" and
	 * "constructor" are answered next, then the two prototype chains, and only then the
	 * synthesized names.
	 */
	public halctype getProp(String prop) throws halcexcep {
		
		 halctype  act;
		 act = props.getProp(prop);
		
		 // Matching ignores case, so "Prototype" also returns the prototype, wrapped as type 32.
		 if ((act == null) && (prop.equalsIgnoreCase("prototype")) ) {         
		     act = new halctype();
		     act.type =  32;
		     act.obj  =  prototype;
		     return act;      
         }
		 if ((act == null) && (prop.equalsIgnoreCase("constructor")) ) {
			 act = new halctype(); 
			 act.type =  15;           
			 act.obj  =  constructor;
			 return act;
         }
		  
			 // Skipped when the constructor is this object itself, which keeps a self-linked
			 // function from searching its own prototype a second time here.
			 if(act == null) 
			 	if(constructor!=this)
				    act = constructor.getProtoElement(prop);
			 
			 if (act == null) { 
			 	   if(superctor!= null)			 	                
				    act = superctor.getProtoElement(prop);
			 	  	
			   }		 		
			 if(act != null) return act;
			      
		 // The halctype act is passed to the JArr constructor and returned. The JArr object itself
		 // is not kept.
		 if (prop.compareTo("arguments") == 0) {     
        	 act = new halctype();
   	         new JArr(eng,arguments,act);
      		 return act;                 
         }
         
   		if (name.equals("String") && prop.equals("fromCharCode")) {
   		
             act = new halctype();
       	     act.type = 12;
			 act.s = " ";
         	 return act;
        }         
         // Reports the count of declared parameter names, for example 2 for args {"a","b"}. An own
         // "length" property found earlier takes precedence.
         if (prop.compareTo("length") == 0) {
            act = new halctype();
        	act.type = 4;
            if(args == null) 
            	act.d = 0;
          	else
            	act.d = (double)(args.length);
			return act;
           
         }
  		  
  		 // Once the name is "RegExp", this block always returns. Names other than the listed
  		 // statics, including "multiline", yield a bare type 1 value, so the toString, valueOf and
  		 // default branches below are never reached for it.
  		 if (name.equals("RegExp")) { //$1 etc.
            act = new halctype();
            if (prop.equals("$1")) { 
				 act.s = RegExp.$1;
				 act.type = 12;
				 return act;
			}
  		    if (prop.equals("$2")) {				
				 act.s = RegExp.$2;
				 act.type = 12;
				 return act;
            }
  		    if (prop.equals("$3")) {
				 act.s = RegExp.$3;
				 act.type = 12;
				 return act;
            }
  		    if (prop.equals("$4")) {
				 act.s = RegExp.$4;
				 act.type = 12;
				 return act;
            }
  		    if (prop.equals("$5")) {
				 act.s = RegExp.$5;
				 act.type = 12;
				 return act;
            }
  		    if (prop.equals("$6")) {
				 act.s = RegExp.$6;
				 act.type = 12;
				 return act;
            }
    	    if (prop.equals("$7")) {
				 act.s = RegExp.$7;
				 act.type = 12;
				 return act;
            }
  		    if (prop.equals("$8")) {
				 act.s = RegExp.$8;
				 act.type = 12;
				 return act;
            }
    	    if (prop.equals("$9")) {
				 act.s = RegExp.$9;
				 act.type = 12;
				 return act;
            }
    		if (prop.equals("index")) {
				 act.d = RegExp.index;
				 act.type = 4;
				 return act;
            }
    		if (prop.equals("lastIndex")) {
				 act.d = RegExp.lastIndex;
				 act.type = 4;
				 return act;
            }
			if (prop.equals("input")) {
				 act.s = RegExp.input;
				 act.type = 12;
				 return act;
            }
    		if (prop.equals("lastParen")) {
				 act.s = RegExp.lastParen;
				 act.type = 12;
				 return act;
            }	
    		if (prop.equals("lastMatch")) {
				 act.s = RegExp.lastMatch;
				 act.type = 12;
				 return act;
            }
    		if (prop.equals("leftContext")) {
				 act.s = RegExp.leftContext;
				 act.type = 12;
				 return act;
            }
    		if (prop.equals("rightContext")) {
				 act.s = RegExp.rightContext;
				 act.type = 12;
				 return act;
            }
    		if (prop.equals("multiline")) {
				 act.type = 1;
				 return act;
            }
            
				 act.type = 1;
				 return act;  
       
  	     }
		 
		 // Reached only if the seeded toString entry was removed from props and neither prototype
		 // chain supplies one. It then returns the generated source text as type 12.
		 if((act == null) && (prop.equals("toString"))) {
			 
		        act = new halctype();
				act.type = 12; 
			    act.s = toString(); 
    		    return act;
					
    		}
    		if ((act == null) && (prop.equals("valueOf"))) {
			 
		           act = new halctype();
				   act.type = 15;
			       act.obj = (Object)((basicData)(this));
				   return act;
					
    		} 
    		
    		 if(( name.equals("Date")) && prop.equals("UTC")){	        	
   	             halctype utc = new halctype();
                 halctype[] days = new halctype[3] ;
   				 for(int i = 0 ;i < 3; i++) days[i] = new halctype(); 
   				 days[0].type = 4;
   				 days[0].d = 1900;
   				 days[1].type = 4;
   				 days[1].d = 0;
                 days[2].type = 4;
                 days[2].d = 1;
                
   				 utc.type = 5;
   				 utc.d = UTC(days[0],days[1],days[2]);    
            }
            
            // Any name that nothing above resolved becomes a fresh type 1 value rather than null.
            if (act == null) {
                act = new halctype();
                act.type = 1;
                return act;
            }
		 
		 return new halctype();
		 
	}
	         
	
	
	/**
	 * Checks the methods in this order: delete, toString, valueOf, getBody, getArguments, getItem,
	 * String.fromCharCode, Date.parse and Date.UTC. Any other name goes through getProp and the
	 * interpreter. This version returns null when the target is not type 15 or when the call
	 * throws.
	 */
	public halctype invokeM(String method,halctype prop) throws halcexcep {
		
	   if (method.equals("delete")) return delete(prop);
	   
	   halctype out = new halctype();
		   
		if(method.equals("toString")) {
			
		        halctype act = new halctype();
				act.type = 12; 
			    act.s = toString(); 
    		    return act;
					
    		}
    		if(method.equals("valueOf")) {
			
		           halctype act = new halctype();
				   act.type = 15;
			       act.obj = (Object)((basicData)(this));
				   return act;
					
    		} 
			if(method.equals("getBody")) {
			
		           halctype act = new halctype();
				   act.type = 12;
			       act.s = getBody();
				   return act;
					
    		} 
			if(method.equals("getArguments")) {
			
		           halctype act = new halctype();
				   // Puts the raw parameter-name array in obj and leaves type at the halctype
				   // default.
				   act.obj = args; 
				   return act;
					
    		} 
			if(method.equals("getItem")) {
			
		           halctype act = new halctype();
				   act.type = 1; 
				   return act;
					
    		}   	
    		
    		if ((name.equals("String")) && method.equals("fromCharCode")) { 
      	
        	   if (prop == null) {
          		              halctype act = new halctype();
             	              act.type = 12 ;
                              act.s = " ";
             	              return act;           
        	   }             
        	   return fromCharCode(prop);           
   		   }    
    		// The result is type 7 when parse returns NaN and type 5 otherwise, with the
    		// milliseconds in d.
    		if(( name.equals("Date")) && method.equals("parse")){
			           
                out.d = parse(prop);
			    	if(Double.isNaN(out.d)){
			    		out.type  = 7;                   }
			    	else{ 
				        out.type = 5;
			        }  			    
                    
                return out;
				   } 
    		// One argument is treated as the year, with month 0 and day 1. UTC(2000) becomes
    		// UTC(2000, 0, 1, 0, 0, 0, 0). With no argument the year is a type 7 value with d 0,
    		// which ExpNode.toNumber then converts.
    		if(( name.equals("Date")) && method.equals("UTC")){	        	
                 halctype[] days = new halctype[3] ;
   				 for(int i = 0 ;i < 3; i++) days[i] = new halctype(); 
   				 if (prop == null){
                          days[0].type = 7;
   				          days[0].d = 0;
                     }else{
   				          days[0] = prop;
				     } 
   				 days[1].type = 4;
   				 days[1].d = 0;
                 days[2].type = 4;
                 days[2].d = 1;
                
   				 out.d = UTC(days[0],days[1],days[2]);    
   				 if(Double.isNaN(out.d)){
			    		out.type = 7;               
                 }
                 else{
		    		   out.type = 5;
                 }
                return out;	
			}			 
                
   		{		 
			     // Only a type 15 value is callable. It is invoked with this object wrapped as
			     // type 32 as the receiver, and with prop as the sole argument, or with no
			     // arguments when prop is null.
			     halctype act =  getProp(method);
				  
				 if (act.type != 15){					 
				 	    return null;				 				 
				 }else {
				 	    
						try {						
						    halctype[] args = null;
							
							if (prop != null) {							    	
		          		         args = new halctype[1];		          
		          		         args[0] = prop;
							}
							
						    halctype prot = new halctype();
    						prot.obj  = (Object) this;
                            prot.type = 32;
			  	            halctype over = eng.hjsInterp.callMethod(act,args,prot); 
							return over;
					    } catch (Exception ex) {}                        
				 }
				   				 
		}		
	
	      return null;
		
	} 

	
		/**
		 * prop.length is read before any other check, so callers must pass an array. An empty
		 * array is fine for fromCharCode.
		 */
		public halctype invokeM(String method,halctype[] prop) throws halcexcep {			
		   
		   halctype act;
		   
           int len = prop.length;	
   	     
		   if( (name.equals("String")) &&  (method.equals("fromCharCode"))){   		  
        	   halctype out = new halctype();
   			   if((prop == null) || (len == 0)){
          		        out.type = 12 ;
                        out.s = " "; 
             	        return out;           
        	   }    	    	 
        	           return fromCharCode(prop);
   		   }
		   if((( name.equals("Date")) && (method.equals("UTC")))){	        	

   	             act = new halctype();
                 int num = prop.length;
				 halctype[] days = new halctype[3] ;
   				 for(int i = 0 ;i < 3; i++) days[i] = new halctype(); 
                 // The argument count selects the UTC overload, and missing trailing fields are
                 // filled by those overloads. Two arguments default the day to 1. More than seven
                 // arguments use only the first seven.
                 switch(num){
                 case 2:
                         days[0] = prop[0];                           
                         days[1] = prop[1];
                         days[2].type = 4;
                         days[2].d = 1;     
                         act.d = UTC(days[0],days[1],days[2]);
                         if(Double.isNaN(act.d)){
			    		    act.type = 7;                   }
			    	     else{ 
				            act.type = 5;                  }
                         break;
                        
                 case 3:
                         act.d = UTC(prop[0],prop[1],prop[2]);
                         if(Double.isNaN(act.d)){
			    		    act.type = 7; }
			    	     else{ 
				            act.type = 5;    }
                         break;
                 case 4:				       
                         act.d = UTC(prop[0],prop[1],prop[2],prop[3]);
                         if(Double.isNaN(act.d)){
			    		    act.type = 7;                      }
			    	     else{
				            act.type = 5;                      }
                         break;
                 case 5: 
                         act.d = UTC(prop[0],prop[1],prop[2],prop[3],prop[4]);
                         if(Double.isNaN(act.d)){
			    		    act.type = 7;                    }
			    	     else{ 
				            act.type = 5;                    }
                         break;
                 case 6:
                         act.type = 5;
                         act.d =UTC(prop[0],prop[1],prop[2],prop[3],prop[4],prop[5]);
                         if(Double.isNaN(act.d)){
			                act.type = 7;                  }
			    	     else{ 
				            act.type = 5;                  }
                           
                         break;
                  case 7:	
   			  	             act.d = UTC(prop[0],prop[1],prop[2],prop[3],prop[4],prop[5],prop[6]);
                             if(Double.isNaN(act.d)){
			    		        act.type = 7;                   }
			    	         else{ 
				               act.type = 5;                 }
					    				        
				           break;
				           default: 
   			  	                 act.d = UTC(prop[0],prop[1],prop[2],prop[3],prop[4],prop[5],prop[6]);
                                 if(Double.isNaN(act.d)){
			    		            act.type = 7;                   }
			    	             else{ 
				                   act.type = 5;                 }
					    				        
				              break;
                    }               
                return act;	
			} 
   	
		     // Copies the arguments into a fresh array before the call. Unlike the single-argument
		     // form, a non-callable target or a failed call yields a type 1 value here instead of
		     // null.
		     act = new halctype(); 		 
			 act =  getProp(method);		
			 if (act.type == 15) {
				 	    
						try {			
            	            halctype [] args=null;
                            if(prop != null) { 
					           int length = prop.length;
					           args = new halctype[length];											
					           for(int i = 0;i < length;i++)
						           args[i] = prop[i];					           
           	                }
							 				
						    halctype prot = new halctype();
    						prot.obj  = (Object) this;
                            prot.type = 32;
			  	            halctype over = eng.hjsInterp.callMethod(act,args,prot);
							return over;
					    } catch (Exception ex) {}
                        
				 }
					
           act = new halctype();
           act.type = 1;
           return act;
		
	}	
    
    
 	/**
 	 * The default value of a function is its generated source text, as type 12.
 	 */
 	public halctype getDeftProp()throws halcexcep {
       		
          halctype act = new halctype();
         
          act.type = 12;          
          act.s  = toString();
          
       return act;   
    } 

	 public void setDeftProp(halctype pro) throws halcexcep {
	   // Empty Method	    
	
	} 
	
	public void addRef(int i){
     
    }
  
    public boolean hasRef(){
 	    
		return false;
    }
	public void destroy(){
 	   	    
		
    }
 	/**
 	 * Returns this object itself as the wrapped value.
 	 */
 	public Object getObject() {
 	
 	      return (Object)this;   
 	
 	   }
		
	public halctype getDeftProp(halctype[] prop) throws halcexcep {
		
	     return null;
		 
	    }
		
	public void setDeftProp(halctype[] prop) throws halcexcep {
				
	    // Empty Method	   
	 
	}
	
	/**
	 * A function named "anonymous" always prints the fixed native text. Otherwise the parameter
	 * names are joined from last to first. With args {"a","b"}, body "return a" and name f, the
	 * result is "\nfunction f(b,a) {\n    return a\n}\n".
	 */
	public String toString() {	
		
	   if(name.equals("anonymous")){		  
		   return "function Function() { [native code] } ";
	   }
	   
       String arg="";
	   if(args!= null) {
		 for(int i = args.length - 1 ; i >= 0 ; i--) {
		  
		   	   arg = arg + args[i]+"";
		       if(i != 0 ) arg = arg + "," ;
	       
		 }
      }	    
	   
	   return 	("\nfunction "
				+name+"("+arg+") {\n    "+body)+"\n}\n";
	  
	   
	} 
	
	/**
	 * Builds the same text as toString but without the "anonymous" special case.
	 */
	public String toFuncString() {
		
		String arg="";
		
		if(args!= null) {
		 for(int i = args.length - 1 ; i >= 0 ; i--) {
		  
		   	   arg = arg + args[i]+"";
		       if(i != 0 ) arg = arg + "," ;
	       
		 }
      }
		
		return 	("\nfunction "
				+name+"("+arg+") {\n    "+body)+"\n}\n";
		
	}
	
	/**
	 * Truncates each element's d to int, then to char. Values 72.9 and 105 give "Hi". For a null
	 * array the result is type 12 with s left unset.
	 */
	public halctype fromCharCode( halctype[] out) {
		 		
		      halctype ch = new halctype();
	  	      ch.type = 12 ;
			 
			  if (out !=null) {
			     
			     int len = out.length;		 
		         char[] ans = new char[len]; 
	
				 for(int i = 0;i < len ;i++){
				    ans[i] = (char)((int)(out[i].d));

				 }  
	        
		         ch.s = new String(ans);
		         return ch; 
			}
		
		return ch;
	} 

	/**
	 * Converts one value the same way: d of 65 gives "A", and a null argument leaves s unset.
	 */
	public halctype fromCharCode( halctype odl) {
		 
		
		      halctype ch = new halctype();
	  	      ch.type = 12 ;
			  if (odl !=null) {				  		
			         char[] ans = new char[1]; 
					 ans[0] = (char)((int)(odl.d));
		 
		    	     ch.s = new String(ans);
		    	     return ch;
			  }
			
		    return ch;
	} 
	
	
	/**
	 * Only type 12 strings are parsed, after getRealType normalizes the tag. Numeric and the other
	 * listed types, and any unlisted type, return NaN. The string is lowercased and padded with
	 * spaces, and rewritten before java.util.Date.parse sees it.
	 */
	public double parse(halctype str) {
	
    int type = Constructor.getRealType(str);
	if((type == 4)|| (type == 7) 
		       || (type == 5) || (type == 2)){    
	           return Double.NaN ;
	  	 		   }
	  	 		   
	if(type == 12) {
	   		   
			try{
			         
					 String out1 = " "+str.s+" ";
					 out1 = out1.toLowerCase();
					 String GMTinfo = null;
					 int ind = -1;	
					 
	        		 // Finds the first of "mt", "tc", "st" or "dt" and splits from the character
	        		 // before it. " jan 1 2000 10:00 gmt " becomes " jan 1 2000 10:00 " with the
	        		 // zone text "gmt " kept aside.
	        		 ind = out1.indexOf("mt");
					 if(ind == -1) ind = out1.indexOf("tc");
					 if(ind == -1) ind = out1.indexOf("st");
					 if(ind == -1) ind = out1.indexOf("dt");
                          					 
					 if (ind != -1) {  
    	 			     	 GMTinfo = out1.substring(ind - 1);		 
	    	 		         out1 = out1.substring(0,ind - 1);
					 }                     					 
					 
					 String p1 = null;
					 String p2 = null;
					 
					 p1 = out1;
					     
					 // Removes a parenthesized section by joining the text before '(' with the
					 // text after ')'.
					 ind = out1.indexOf('(');
					 	
					 if(ind != -1) {
					    
						 p1 = out1.substring(0,ind);
						 ind = out1.indexOf(')');
					 	 
						 if(ind != -1) {
							 
							 p2 = out1.substring(ind+1);
							 out1 = p1 + p2;
							 
						 }
					}
	  	 		    // count the ':' separators
					    
					String outtt = out1;    
					int count =0; 			  
					ind = outtt.indexOf(':');
					     
					while (outtt.indexOf(':') != -1) {
					   count++;
					   outtt = outtt.substring(ind+1); 
					   ind = outtt.indexOf(':');
					   
					}
					  // With exactly one ':' not followed by a space, commas become spaces and
					  // ":00" is added after the time token, so "10:30 " becomes "10:30:00 ".
					  if (count == 1 ) {  
					          out1 = out1.replace(',',' ');
						      ind = out1.indexOf(':');  
							  char chp  = out1.charAt(ind);
							  if (out1.charAt(ind + 1) != ' '){
							  
							  while(chp != ' '){							 
									  ind++;
									  if (ind != out1.length() -1){
									     chp = out1.charAt(ind);
									   }else{
									     chp = ' ';
									   }
							  }
							 if(ind < out1.length() -1 ){
					   		    out1 = out1.substring(0,ind)+":00 "+out1.substring(ind +1);
							 }else{
							    out1 = out1+":00";
							 }
							 }
					   }    
					count = 0;
					// Dashes become slashes, so "1-15-2000" is handled by the slash rewrite below.
					if (out1.indexOf('-') != -1){
			          
					  out1 = out1.replace('-','/');
					  outtt = out1;
					
					 }
					 
				     ind = outtt.indexOf('/');
			  	  	 // count the '/' separators
			         while(ind != -1) {
				            count++;
				            outtt = outtt.substring(ind + 1);
				            ind = outtt.indexOf('/');
				          }
			          
			  	   // With two slashes, the token is read as month/day/year. The month is taken
			  	   // 1-based and stored minus 1, and the token is rewritten as M/D/YYYY from the
			  	   // JDate getters. " 1/15/2000 " yields month 0, day 15, year 2000.
			  	   // Double.valueOf tolerates the leading space kept in the month substring.
			  	   if (count == 2) { 
					  String npref = null;			  
					  String npost = null;
					  int index2;
					  ind = out1.indexOf('/');
					  index2 = ind;
					  char chp;
					  chp = out1.charAt(ind);
					  while ((chp != ' ')){
					     ind--;
						 chp = out1.charAt(ind);
					  }
					  
					 halctype[] dnm = new halctype[3];
					 dnm[1] = new halctype();
					 dnm[1].type = 4;
					 dnm[1].d = Double.valueOf(out1.substring(ind,index2)).intValue() -1;
					 npref =  out1.substring(0 , ind);	
					  dnm[2] = new halctype(); 
					  dnm[2].type = 4;

					  int index3 = index2;
					  index3++;
					  ind = out1.charAt(index3);
					  while((ind != '/')){
					    index3++;
						ind = out1.charAt(index3);
					  }	
					  dnm[2].d = Double.valueOf(out1.substring(index2+1,index3)).intValue();
					  index3++;
					  index2 = index3;
					  ind = out1.charAt(index3);                  
					  while((ind != ' ')){
					    index3++;
						ind = out1.charAt(index3);
					    }
					  dnm[0] = new halctype();
					  dnm[0].type = 4;
                      dnm[0].d = Double.valueOf(out1.substring(index2,index3)).intValue();
					  npost = out1.substring(index3);
                      JDate wd = new JDate(dnm,new halctype());
				      out1 = npref+(wd.getMonth() + 1)+"/"+wd.getDate()+"/"+wd.getFullYear()+npost;
					 
		              }    
							

				double  rv;				
	            try{
	                // The zone text split off earlier is appended again just before parsing, so it
	                // still affects the result.
	                if( GMTinfo != null ) 
	                    out1 = out1+GMTinfo;
					// The deprecated java.util.Date.parse throws on text it cannot read, and that
					// throw is caught here and turned into NaN.
					rv = Date.parse(out1);
				}catch(Exception csa){
					rv = Double.NaN;
				}
                // A parsed date is still rejected as NaN when the original string contains neither
                // the parsed four-digit year nor a '/' or '-'.
                if(!Double.isNaN(rv)){				
					halctype[] d; 
			   	    halctype o;
					d = new halctype[1];				   
					d[0] = new halctype();
				    d[0].type= 5;
				    d[0].d = rv;
				    o = new halctype();
				    JDate ydate = new JDate(d,o);

	                long yr = ydate.getFullYear();
	                String year =   (" "+yr).trim();
					
					if((str.s.indexOf(year) == -1) 
						&& (str.s.indexOf('/') == -1)
						   && (str.s.indexOf('-') == -1) ){
					     rv = Double.NaN;
					}
				}
			// Index errors from scanning malformed text past its end are caught by the outer
			// handler and also give NaN.
			return rv;			
			}catch(Exception e) { return Double.NaN;  }
		}
		
		return Double.NaN;
		}
	
    /**
     * Fills hour, minute and second with type 4 zeros and milliseconds with a type 5 zero, then
     * delegates to the seven-field form.
     */
    public double UTC(halctype yea, 
	                  halctype mth,
				      halctype dat) {
  
	   halctype dff = new halctype(); 
       dff.type = 4 ;
       dff.d = 0;
       halctype dffz = new halctype();
       dffz.type = 5 ;
       dffz.d = 0;
	   return UTC(yea,mth,dat,dff,dff,dff,dffz);
	}	
	
	/**
	 * Same defaulting for minute, second and milliseconds, with the given hour kept.
	 */
	public double UTC(halctype yea, 
	                  halctype mth,
   				      halctype dat,
				      halctype hor) {
     
       halctype dff = new halctype(); 
       dff.type = 4 ;
       dff.d = 0;
       halctype dffz = new halctype();
       dffz.type = 5 ;
       dffz.d = 0;
       return  UTC(yea,mth,dat,hor,dff,dff,dffz);
	
	}

	/**
	 * Same defaulting for second and milliseconds.
	 */
	public double UTC(halctype yea, 
	                  halctype mth,
				      halctype dat,
				      halctype hor,
				      halctype mnt) {
	                  
       halctype dff = new halctype(); 
       dff.type = 4 ;
       dff.d = 0;
       halctype dffz = new halctype();
       dffz.type = 5 ;
       dffz.d = 0;				      
	
	   return UTC(yea,mth,dat,hor,mnt,dff,dffz);
	
	} 
	
	/**
	 * Only the milliseconds default to a type 5 zero.
	 */
	public double UTC(halctype yea, 
	                  halctype mth,
                      halctype dat,
                      halctype hor,
                      halctype mnt,
		              halctype sec) {
		  halctype dffz = new halctype();
          dffz.type = 5;
          dffz.d = 0; 
	  
	    return  UTC(yea,mth,dat,hor,mnt,sec,dffz);
	
	}
	
	/**
	 * Converts each field with ExpNode.toNumber, checking in order and returning NaN at the first
	 * NaN. Milliseconds are truncated to int. The JDate built from the seven values gives local
	 * time, and getTimezoneOffset minutes × 60000 are subtracted, so an offset of 60 subtracts
	 * 3,600,000 ms.
	 */
	public double UTC(halctype yea,halctype mth,halctype dat,halctype hor,halctype mnt,
                                           halctype sec,halctype mst ) {
         		
		halctype year = ExpNode.toNumber(yea);
		
		halctype[] date = new halctype[7];

		for(int i=0;i<7;i++){
				date[i] = new halctype();
				date[i].type = 5;	
		    }			  

		if(Double.isNaN(year.d))return Double.NaN;	
		   date[0].d = year.d;        
		halctype month = ExpNode.toNumber(mth);
		if(Double.isNaN(month.d))return Double.NaN;									   
		   date[1].d = month.d; 
        		 
		halctype day = ExpNode.toNumber(dat);
		if(Double.isNaN(day.d))return Double.NaN;
		   date[2].d = day.d; 
		   	
		halctype hour = ExpNode.toNumber(hor);
		 if(Double.isNaN(hour.d))return Double.NaN;
		   date[3].d = hour.d; 
		   	
		halctype minute = ExpNode.toNumber(mnt);
		  if(Double.isNaN(minute.d))return Double.NaN;
		    date[4].d = minute.d; 	
		  
		halctype second = ExpNode.toNumber(sec);
		  if(Double.isNaN(second.d))return Double.NaN;
		    date[5].d = second.d; 	 
		halctype msecond = ExpNode.toNumber(mst);
		   if(Double.isNaN(msecond.d))return Double.NaN;
		    date[6].d = (int)msecond.d; 
		    
		halctype ooop = new halctype();   
		JDate ans = new JDate(date,ooop);

	    return  (ans.getTime() - (ans.getTimezoneOffset() * 60000L));
		
	   
   	 	
	}
	
	public String[] getArguments() {
	
			return args;
			
	}
	
	public String getBody() {
	
		return body;
		
	}
	
	/**
	 * Deletes only from own props, keyed by id.s. The result is type 2 with d 1 when PropQuery
	 * reports removal and 0 otherwise.
	 */
	public halctype delete(halctype id) {

    	String remove = id.s;
    	boolean val = props.delete(remove);
    
    	halctype rv = new halctype();
    	rv.type = 2;
   
    	rv.d = val?1:0;
        return rv;
		
	}
	
	/**
	 * Types above 32 keep their low five bits, so 44 gives 44 & 31 = 12. Types 18 to 31 collapse
	 * to 15. Every other value, including 16, 17 and 32, is returned unchanged.
	 */
	public static byte getRealType(halctype out) {
	
	   if(out.type > 32)
	   		return (byte)(out.type & 31);
	   		
	   if (out.type == 16) 
	   		return out.type;
	   
	   
	   if((out.type > 17) && (out.type < 32))
	   		return 15;	  
	   		
	    return out.type;
	}	
		
	/**
	 * Replaced on every getPropNames call, which returns the same array object it stores here.
	 */
	private String sprops[] = {"constructor","prototype"};

	/**
	 * Lists "constructor" and "prototype", then the own props, then the prototype's props, without
	 * removing duplicates. Two own and one prototype name give an array of five.
	 */
	public String[] getPropNames() {
	    
		HalcVector props1  = props.getProps();
		HalcVector props2  = prototype.getPropQuery().getProps();
		int number = props1.size();
		int number2 = props2.size();
		String temp[] = {"constructor","prototype"};
	    int len = temp.length;
		sprops = new String[number + number2 +len];	
		System.arraycopy(temp,0, sprops, 0, len);
		for (int i = 0;i < number ; i++) {
		
		 	sprops[i+len] = props1.elementAt(i).toString();
		 
		}
		

		for (int i = 0;i < number2 ; i++) {
		   	
			sprops[i+len+number] = props2.elementAt(i).toString();
		 
		}
	    
		return sprops;
		
	}
	
	public String[] getMethodNames() {
		
		return null;
		
	} 

	
    
    public String getName(){
    
           return name;
    }
	public void setName(String name) {
	
	   this.name = name;	
	}
	
	public boolean hasDefProp() {
   
       return false;

	}
	public String getTypeName(){
									    	  
	   return "JScriptTypeInfo";
    }

	public void setArguments(halctype[] out) {
               
		    arguments = out;
			 
	}
  	
	/**
	 * The index comes from ExpNode.toNumber, and NaN raises halcexcep code 9. Writing index 5 when
	 * size is 3 grows the array to six, copies the old slots, leaves slots 3 and 4 null, and
	 * stores a clone. A negative index throws inside the try, is printed, and stores nothing.
	 */
	public void setItem(halctype name, halctype vals) throws halcexcep {
		
		 double val = ExpNode.toNumber(name).d;
		 if (Double.isNaN(val))
		 	throw new halcexcep(9,"seltator.object.JArr","halc.resource.ijsRunErrRes");
		 
		 int sp  = (int)val;
		 try{
		   if(sp>=size) {
		 	    if (elements != null)  {
		 	    	halctype[] tp = elements;
		 	    	elements = new halctype[sp+1];
		 	    	System.arraycopy(tp,0,elements,0,size);
		 	    	size = sp+1;
		 	    }
		 	else {
		 		elements = new halctype[sp+1];
		 		elements[sp] = (halctype)vals.clone();
		 		size = sp+1;
		 	 }
		  }
		 	
		  elements[sp] = (halctype)vals.clone();
	   } catch(Exception e) {
	   	  e.printStackTrace();
	   }		
		 
	}
	
	/**
	 * A null slot inside range is replaced by a stored type 1 placeholder, so a later newEnum
	 * lists that index. Out-of-range reads return a fresh type 1 value without growing the array.
	 */
	public halctype getItem(halctype name) throws halcexcep {
		double val = ExpNode.toNumber(name).d;
		if (Double.isNaN(val))
			throw new halcexcep(9,"seltator.object.JArr","halc.resource.ijsRunErrRes");
		int  sp = (int)val;
		if ((sp <size) && (sp >=0)) {
		  halctype rv  = elements[sp];
	      if (rv == null) {
			  rv = new halctype();
			  rv.type = 1;
			  elements[sp] = rv;
			  return rv;
		  }
		  
		 return rv;
		}
		halctype rv = new halctype();
		rv.type = 1;
		return rv;
	}

	/**
	 * Adds the prototype names from last to first as type 12. The element indexes and own props
	 * are added only once setItem has created the element array. Non-null slots give type 4
	 * indexes. Own props skip their first two entries and any "length".
	 */
	public halcenum newEnum() throws halcexcep {
		
	    halcenum t = new halcenum() ;
		HalcVector prop  = this.getPrototype().getPropQuery().getProps();
		halctype aa = null;
		// from last to first
		for (int i = prop.size() -1 ;i >=0  ;i--) {
			aa  = new halctype();
			aa.type =  12;
			aa.s =  (String)prop.elementAt(i);
			t.add(aa);
		}
		
		if (elements !=null) {
			int len =elements.length;
			for (int i = 0 ; i < len ; i++) { 
				aa = new halctype();
				aa.type = 4;
				aa.d = (double)i;
				if (elements[i] != null) t.add(aa);
			}
		      prop = props.getProps();
			  len = prop.size();

			for (int i = 2 ; i < len; i++) {
				aa = new halctype();
				aa.type = 12;
				aa.s = (String)prop.elementAt(i);
				if (!aa.s.equals("length")) t.add(aa); 
			}
	
		  return t;
		}
	return t;
		
	}
	
	public void setIdp(SymNode node) {
	   this.idp = node;
	}
	
	public SymNode getIdp() {
		return idp;
	}
	

}
