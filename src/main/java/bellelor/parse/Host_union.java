/*
 * Carries one token's Value between lexer and parser; clone is shallow, sharing that Value.
 */
package bellelor.parse;

public class Host_union implements Cloneable {

  public    Value val = new Value();
      
  public Object clone() {
     try {
       return super.clone();
     } catch (CloneNotSupportedException e) {
       return null;
     }
   }
}
