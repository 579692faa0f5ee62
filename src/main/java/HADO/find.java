/*
 * Parses a filter expression such as "Age>1 and Name like 'A*'" into a tree of link objects whose
 * leaves are node conditions, then tests rows of recordset values against that tree. binary_tree
 * builds the tree through the recursive convertQbe. midtrav_FindIndex must run on the tree next,
 * because it fills in the field index and type that compValue and midtrav_CreateSQL read. midtrav
 * walks the tree for one row, sending each leaf through compValue, which branches on the field's
 * type code and hands LIKE patterns to comSring and subComp; a result of 0 means the row matches.
 * midtrav_CreateSQL writes the same tree back out as SQL text, and CompareLibValue compares two
 * rows key by key.
 */
package HADO;

import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

public class find
{
  /**
   * Logical connectives are stored in link.operator. They sit outside the 0..16 range of condition
   * operators, so they are not used to index Relation.
   */
  private final int AND=30;
  private final int OR=31;
  /**
   * LI and BI are strict less-than and greater-than. Like the codes below, they index Relation:
   * LI=11 gives "<" and BI=12 gives ">".
   */
  private final int LI=11;
  private final int BI=12;
  /**
   * Condition operator codes. Each code is also the index of its SQL text in Relation, e.g. NE=3
   * gives "<>" and LIKE=4 gives "LIKE".
   */
  private final int EQ=0;
  private final int LE=1;
  private final int GE=2;
  private final int NE=3;
  private final int LIKE=4;
  private final int NLIKE=5;
  private final int ADD=6;
  private final int MINUS=7;
  private final int STAR=8;
  private final int UPARROW=9;
  private final int SLASH=10;
  /**
   * BETWEEN only exists during parsing. Once the second bound is read, the node's operator becomes
   * EQ and its value holds "low : high".
   */
  private final int BETWEEN=13;
  private final int IN=14;
  private final int NIN=15;
  private final int ISNULL=16;
  private int pointer=0;
  /**
   * When set, compValue reads a numeric criterion as a hex (or, for Octal, octal) digit string
   * through lexHex or lexOct instead of as a decimal. Text, type-11 and date fields throw
   * ADOException 13 while either flag is set.
   */
  private boolean Hex=false;
  private boolean Octal=false;
  private char EOF_CHAR=(char)15;
  private String tmpfdName=null;
  String express=null;
  /**
   * Indexed by node.operator when midtrav_CreateSQL writes a condition back out; the BETWEEN entry
   * is a blank.
   */
  private String[] Relation={"=","<=",">=","<>","LIKE","NOT LIKE","+","-","*","^","/","<",">"," ","IN","NOT IN","IS"};
  /**
   * Long.parseLong accepts values beyond the int range, and the cast then keeps only the low 32
   * bits, so "4294967297" gives 1. A null, a non-String or unparsable text gives 0.
   */
  private int StrToInt(Object a)
  {
    try
    {
      return (int)Long.parseLong((String)a);
    }
    catch(Exception e){return 0;}
  }
  /**
   * Converts a hex digit string of either case to an int. Any other character throws ADOException
   * 13, and an empty string gives 0. More than eight digits overflow silently.
   */
  private int lexHex(String Str) throws ADOException
  {
    char tmp;
    int answer=0,number=1,lng=Str.length(),j=0;
    int count=lng;
    while(count!=0){
       tmp=Str.charAt(j);
       if(tmp=='a'||tmp=='A')tmp=10;
       else if(tmp=='b'||tmp=='B')tmp=11;
       else if(tmp=='c'||tmp=='C')tmp=12;
       else if(tmp=='d'||tmp=='D')tmp=13;
       else if(tmp=='e'||tmp=='E')tmp=14;
       else if(tmp=='f'||tmp=='F')tmp=15;
       else if(tmp>'9'||tmp<'0')throw new ADOException(13,null);
       else tmp=(char)(Str.charAt(j)-'0');
       // A digit's weight is 16 raised to the number of digits after it. number is rebuilt from 1
       // for every digit, so "1F" gives 1*16 + 15 = 31.
       if(count!=1){
          for(int m=0;m<count-1;m++)number*=16;
          answer+=tmp*number;
       }
       else answer+=tmp;
       count--;
       number=1;
       j++;
     }
    return answer;
  }
  /**
   * Same scheme as lexHex in base 8. The digits 8 and 9 throw ADOException 13, and "17" gives 1*8
   * + 7 = 15.
   */
  private int lexOct(String Str) throws ADOException
  {
    char tmp;
    int answer=0,number=1,lng=Str.length(),j=0;
    int count=lng;
    while(count!=0){
       tmp=Str.charAt(j);
       if(tmp>'7'||tmp<'0')throw new ADOException(13,null);
       else tmp=(char)(Str.charAt(j)-'0');
       if(count!=1){
          for(int m=0;m<count-1;m++)number*=8;
          answer+=tmp*number;
       }
       else answer+=tmp;
       count--;
       number=1;
       j++;
     }
    return answer;
  }

  /**
   * Parses exp and attaches its conditions to the tree. fd, se and th record that the current
   * condition's field name, operator and value have been read, and a node is written as soon as
   * all three are true. le is the link the new sub-tree hangs under and ri is the root. head is
   * true only for the outermost call, which fills ri itself. A parenthesised group is parsed by a
   * recursive call on the group's text, with the current link as le.
   */
  public void convertQbe(String exp,boolean fd,boolean se,boolean th,link le,link ri,boolean head) throws ADOException
  {
    // m_node is only a scratch holder. Its fields are copied into tree nodes, so reusing it for
    // several conditions does not make them share one object.
    node m_node=new node();
    link tmp=new link();
    char ch;
    // logical holds the pending connective (-1 until AND or OR is read). operator holds the
    // current condition's relation. pre is a toggle shared by NOT and by the two BETWEEN bounds.
    // The local pointer shadows the field of the same name.
    int logical=-1,bracket=0,operator=-1,length=exp.length(),pointer=0,pre=0,head_node=0;
    StringBuffer tmpob=new StringBuffer();
    String value=null,fieldName=null;
    // A nested call puts a fresh link into the first free slot of le, left before right. A slot
    // counts as free only when both its sub-link and its condition are unset.
    if(head==true){tmp=ri;head=false;}
    else if(le.left==null&&le.first==null){le.left=tmp;tmp.parent=le;}
    else if(le.right==null&&le.second==null){le.right=tmp;tmp.parent=le;}
    else
    {
       // When both slots of le are taken, a placeholder link (operator -2) takes le's place in its
       // parent, with le on its left and the new link on its right. If le has no parent only the
       // local ri changes, so binary_tree finds the new root by climbing parent links.
       link last_link=new link();
       last_link.operator=-2;
       last_link.left=le;
       last_link.right=tmp;
       tmp.parent=last_link;
       if(le.parent!=null) {
        last_link.parent=le.parent;
        if(le==le.parent.left)le.parent.left=last_link;
        else if(le==le.parent.right)le.parent.right=last_link;
       }
       else ri=last_link;
       le.parent=last_link;
    }
    // pointer always indexes the next unread character and ch is the character just read. Token
    // scanners that hit the end push pointer to length+1, so that substring(start, pointer-1)
    // still ends at the last character.
    while(pointer<length)
    {
      ch=exp.charAt(pointer++);
      if(ch=='(')
      {
        if(fd==false&&se==false&&th==false)
        {
           // parenthesised sub-expression: parse it into its own link
           if(bracket==0)head_node=pointer;
           // Counts nesting so the group ends at its matching ')'. head_node is the index just
           // after '('. For "(a=1 or (b=2)) and c=3" the group text is "a=1 or (b=2)".
           bracket++;
           ch=exp.charAt(pointer++);
           while(true)
           {
             if(ch==')'&&bracket==0)break;
             else if(ch=='(')bracket++;
             if(ch==')'){if(--bracket==0){break;}}
             if(pointer==length)break;
             ch=exp.charAt(pointer++);
           }
           // An unclosed group takes all the remaining text. bracket is reset so that later groups
           // count from zero.
           if(bracket!=0){
           bracket=0;
           convertQbe(exp.substring(head_node,pointer),fd,se,th,tmp,ri,head);}
           else
           convertQbe(exp.substring(head_node,pointer-1),fd,se,th,tmp,ri,head);
           // When a group held only a field name, the recursive call left a name-only node here.
           // Taking its name and setting fd lets the operator and value after ')' complete it, as
           // in "a=1 and (b)=2", where b fills second.
           if(tmp.first!=null&&tmp.second!=null){
             if(tmp.first.FieldName!=null&&tmp.first.val==null)
             {fd=true;fieldName=tmp.first.FieldName;}
             else if(tmp.second.FieldName!=null&&tmp.second.val==null)
             {fd=true;fieldName=tmp.second.FieldName;}
           }
           // A connective read before the group becomes the operator of the link that received it,
           // unless that link already has one.
           if(logical!=-1&&tmp.operator==-1)tmp.operator=logical;
           // If the group forced a placeholder splice above tmp, parsing continues at the
           // placeholder, which takes the pending connective in place of -2.
           if(tmp.parent!=null&&tmp.parent.operator==-2)
           {tmp=tmp.parent;tmp.operator=logical;}
           // A sub-link holding a single condition with no second part is folded into first or
           // second, so one leaf node replaces a one-leaf link.
           if(tmp.left!=null&&tmp.left.second==null&&tmp.left.right==null)
             {tmp.first=tmp.left.first;tmp.left=null;}
           if(tmp.right!=null&&tmp.right.second==null&&tmp.right.right==null)
             {tmp.second=tmp.right.first;tmp.right=null;}
        }
        else if(fd==true||se==true||th==false)
        {
           // After a field or operator, '(' starts a value list. The text from '(' through ')' is
           // kept whole, e.g. "(1,2,3)" for IN.
           int gg=pointer;
           while(ch!=')'){
             if(pointer==length){pointer++;break;}
             ch=exp.charAt(pointer++);
           }
           th=true;
           value=exp.substring(gg-1,pointer);
        }
      }
      else if(isletter(ch)||ch=='%'||ch=='*'||ch=='?'||ch=='_')
      {
         // Worked trace for "a=1": at 'a' pointer is 1, the loop reads '=' and stops with pointer
         // 2, so OP = substring(0,1) = "a". Stepping back afterwards leaves '=' to be read next.
         int wg=pointer;
         while(isletter(ch)||isnum(ch)||ch=='_'||ch=='|'||ch=='-'||ch=='['||ch==':'||ch==']'||ch=='*'||ch=='%'||ch=='?'||ch==','||ch=='^')
         {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
         }
         String OP=exp.substring(wg-1,pointer-1);
         // OR clears the condition state and becomes the connective for the next condition.
         if(OP.equalsIgnoreCase("or"))
         {
           fd=false;
           se=false;
           th=false;
           logical=OR;
           operator=logical;
         }
         else if(OP.equalsIgnoreCase("and"))
         {
           // Inside "between 1 and 5" the AND joins the two bounds, so it is not taken as a
           // connective.
           if(operator!=BETWEEN){
           fd=false;
           se=false;
           th=false;
           logical=AND;
           operator=logical;}
         }
         else if(OP.equalsIgnoreCase("is"))
         {
           se=true;
           operator=ISNULL;
         }
         else if(OP.equalsIgnoreCase("like"))
         {
           se=true;
           // A preceding NOT (pre set) turns LIKE into NOT LIKE and, below, IN into NOT IN. pre is
           // then cleared again.
           if(pre!=0){operator=NLIKE;pre=pre==0?1:0;}
           else operator=LIKE;
         }
         else if(OP.equalsIgnoreCase("in"))
         {
           se=true;
           if(pre!=0){operator=NIN;pre=pre==0?1:0;}
           else operator=IN;
         }
         else if(OP.equalsIgnoreCase("not"))
         {
           se=false;
           // NOT only toggles pre. Its effect comes with the next LIKE or IN.
           pre=pre==0?1:0;
         }
         else if(OP.equalsIgnoreCase("between"))
         {
           se=true;
           operator=BETWEEN;
         }
         else{
           // Any other word becomes the field name if none has been read yet. Otherwise it becomes
           // the value once an operator is pending, e.g. null in "x is null". In every other state
           // it is ignored.
           if(fd==false)
           {
             fd=true;
             fieldName=OP;
           }
           else if(se==true && th==false)
           {
             th=true;
             value=OP;
           }
         }
         // The scan read one character past the word, so it is pushed back.
         pointer--;
      }
      else if(ch=='[')
      {
        // A bracketed name such as "[Unit Price]" may contain spaces. The scan runs to ']' and
        // then over any word characters, and the brackets stay in the name.
        int wg=pointer;
        while(ch!=']'){
         if(pointer==length){pointer++;break;}
         ch=exp.charAt(pointer++);
        }
        while(isletter(ch)||isnum(ch)||ch=='_'||ch=='|'||ch=='-'||ch=='['||ch==':'||ch==']'||ch=='*'||ch=='%'||ch=='?'||ch==','||ch=='^')
         {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
         }
         String OP=exp.substring(wg-1,pointer-1);
         if(fd==false)
         {
           fd=true;
           fieldName=OP;
         }
         else if(se==true && th==false)
         {
           th=true;
           value=OP;
         }
      }
      else if(ch==' ')
      {
        // Collapses a run of blanks. Stepping back leaves the first non-blank to be read next.
        int wg=pointer;
        while(ch==' ')
        {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
        }
        pointer--;
      }
      else if(ch=='=')
      {
          se=true;
          operator=EQ;
      }
      else if(ch=='<')
      {
          char ff;
          // Peeks one character: "<=" is LE, "<>" is NE, and anything else is a plain < whose
          // following character is pushed back.
          if((ff=exp.charAt(pointer++))=='=')
          {
              operator=LE;
          }
          else if(ff=='>'){operator=NE;}
          else {operator=LI;pointer--;}
          se=true;
      }
      else if(ch=='>')
      {
          // ">=" is GE. Otherwise the operator is a plain > and the peeked character is pushed
          // back.
          if(exp.charAt(pointer++)=='=')
          {
              operator=GE;
          }
          else {operator=BI;pointer--;}
          se=true;
      }
      else if(ch=='!')
      {
          // Only "!=" sets an operator. A lone '!' is pushed back and leaves operator as it was,
          // but still marks an operator as pending.
          if(exp.charAt(pointer++)=='=')
          {
              operator=NE;
          }
          else pointer--;
          se=true;
      }
      else if(isnum(ch)||ch=='-')
      {
          byte type=0;
          int wg=pointer;
          // A number or leading '-' runs until a blank, ')', '&' or '|'. The delimiter is pushed
          // back afterwards, so "5)" yields "5".
          while(ch!=' '&&ch!=')'&&ch!='&'&&ch!='|')
          {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
          }
          String OP=exp.substring(wg-1,pointer-1);
          // BETWEEN collects both bounds as "low : high"
          if(operator==BETWEEN)
            if(pre==0)
            {
               // For the first bound, pre is set and th stays false, so the condition stays open.
               // The second bound clears pre and makes the operator EQ, which compValue reads as
               // low <= x <= high.
               th=false;
               value=OP+" : ";
               pre=pre==0?1:0;
            }
            else {th=true;value+=OP;operator=EQ;pre=pre==0?1:0;}
          else {th=true;value=OP;}
          type=10;
           pointer--;
      }
      else if(ch=='$'&&th==false)
      {
          // The '$' is dropped, so "$12.5" gives the value "12.5". The terminating blank or ')' is
          // consumed, not pushed back.
          ch=exp.charAt(pointer++);
          byte type=0;
          int wg=pointer;
          while(ch!=' '&&ch!=')')
          {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
          }
          value=exp.substring(wg-1,pointer-1);
          type=3;
          th=true;
      }
      else if(ch=='&'&&th==false&&se==true)
      {
         // An optional O or H radix letter after '&' is skipped and the digits are kept as text:
         // "&H1F" gives "1F", and "&17" gives "17".
         ch=exp.charAt(pointer++);
         int DO=8;
         if(ch=='o'||ch=='O'||ch=='H'||ch=='h')
         {
            if(ch=='H'||ch=='h')DO=16;
            ch=exp.charAt(pointer++);
         }
         int wg=pointer;
         while(ch!=' '&&ch!=')')
         {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
         }
         value=exp.substring(wg-1,pointer-1);
         th=true;
       }
      else if(ch=='\'')
      {
         // Takes the text between the quotes, so "'abc'" gives abc and "''" gives an empty string.
         ch=exp.charAt(pointer++);
         int wg=pointer;
         boolean MU=false;
         while(ch!='\'')
         {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
         }
         String OP=exp.substring(wg-1,pointer-1);
         if(pointer<length)
         MU=true;
         // A quoted token before any field is the field name. Later it is the value, even if no
         // operator was read.
         if(fd==false)
         {
           fd=true;
           fieldName=OP;
         }
         else{
           th=true;
           value=OP;
         }
      }
      else if(ch=='#')
      {
         // A "#...#" literal keeps the text between the marks as the value.
         ch=exp.charAt(pointer++);
         int wg=pointer;
         boolean MU=false;
         while(ch!='#')
         {
           if(pointer==length){pointer++;break;}
           ch=exp.charAt(pointer++);
         }
         String OP=exp.substring(wg-1,pointer-1);
         if(pointer<length)
         MU=true;
         value=OP;
         th=true;
      }
      else if((ch=='&'||ch=='|')&&th==false&&se==false)
      {
         // '&' or '|' between conditions sets the connective and leaves fd true, so the next
         // condition reuses the previous field name. "Age>1 & <5" becomes Age > 1 AND Age < 5.
         if(ch=='&')logical=AND;
         if(ch=='|')logical=OR;
         fd=true;
         se=false;
         th=false;
      }


      // All three parts are present, so the condition is written into the current link.
      if(th==true&&fd==true&&se==true)
      {
        m_node.FieldName=fieldName;
        m_node.operator=operator;
        m_node.val=value;
        // Before any connective the condition goes into first, overwriting a condition already
        // there.
        if(logical==-1)
        {
          if(tmp.first==null)tmp.first=new node();
          tmp.first.FieldName=m_node.FieldName;
          tmp.first.operator=m_node.operator;
          tmp.first.val=m_node.val;
        }
        else if(logical!=1)
        {
          // After a connective the condition fills second while second still has no value, and the
          // link takes the connective.
          if(tmp.second==null)tmp.second=new node();
          if(tmp.second.val==null){
            tmp.operator=logical;
            tmp.second.FieldName=m_node.FieldName;
            tmp.second.operator=m_node.operator;
            tmp.second.val=m_node.val;
          }
          else if(tmp.second.val!=null)
          {
             // If second is already full, it moves into a new right child together with the new
             // condition. So "a=1 and b=2 or c=3" becomes a=1 AND (b=2 OR c=3), and later
             // conditions go into that child.
             link lt=new link();
             lt.parent=tmp;
             tmp.right=lt;
             lt.first=new node();
             lt.first=tmp.second;
             tmp.second=null;
             lt.second=new node();
             lt.second.FieldName=m_node.FieldName;
             lt.second.operator=m_node.operator;
             lt.second.val=m_node.val;
             lt.operator=logical;
             tmp=lt;
          }
        }
        // Resetting the flags starts the next condition. fieldName and operator keep their old
        // values until they are overwritten.
        fd=false;se=false;th=false;
      }
    }
    // A group that ended with only a field name hands that name to its parent's matching slot and
    // detaches itself. The parent call then completes the condition.
    if((fd==true&&se==false&&th==false)&&tmp.parent!=null)
    {
     try{
      if(tmp==tmp.parent.left)
      {
         tmp.parent.first=new node();
         tmp.parent.first.FieldName=fieldName;tmp.parent.left=null;
      }
      else
      if(tmp==tmp.parent.right)
      {
         tmp.parent.second=new node();
         tmp.parent.second.FieldName=fieldName;tmp.parent.right=null;
      }
     }catch(Exception ee){ee.printStackTrace();}}
  }
  /**
   * Walks the sort keys, where ad[i] is the type code, ae[i] the column and tt[i] the direction.
   * The test is (v1 < v2) XOR tt[i], negated, so with tt[i] true a key answers true when v1 < v2
   * and false when v1 > v2. An equal integer, double or date key ends the scan with true, while an
   * equal string key moves on to the next key.
   */
  public boolean CompareLibValueBAK(Vector tmp,Vector value,int[] ad,int[] ae,boolean[] tt) throws ADOException
  {
    long temp1;long temp2;double temp3;double temp4;boolean terminate;
    int i=0;
    int op,field;boolean bol;
    Object v1,v2;
    int size=ad.length;
    while(i<size)
    {
      terminate=false;
      op=ad[i];
      field=ae[i];
      bol=tt[i];
      v1=tmp.elementAt(field);
      v2=value.elementAt(field);
      // A key whose two values are both null is skipped. A single null makes the result false.
      if(v1!=null||v2!=null)
      {
      if(v1==null||v2==null)return false;
      switch(op)
      {
        case 2:
        case 3:
        case 16:
        case 20:
               {
                // Codes 2, 3, 16 and 20 are read as long and codes 4, 5, 6 and 131 as double. A
                // non-numeric string throws NumberFormatException out of the method.
                temp1=Long.parseLong(v1.toString());
                temp2=Long.parseLong(v2.toString());
                if(temp1==temp2)terminate=true;
                else{terminate=!(temp1<temp2^bol);
                if(!terminate)return terminate;}
                break;
               }

        case 4:
        case 5:
        case 6:
        case 131:
               {
                temp3=Double.valueOf(v1.toString()).doubleValue();
                temp4=Double.valueOf(v2.toString()).doubleValue();
                if(temp3==temp4)terminate=true;
                else{terminate=!(temp3<temp4^bol);
                if(!terminate)return terminate;}
                break;
               }
        case 7:
        case 134:
        case 135:
               {
                try{
                // Dates go through ADOTools.vbTojava and Timestamp.valueOf. A value that fails to
                // parse is printed and its key is passed over.
                ADOTools Convert=new ADOTools();
                String s1=Convert.vbTojava(v1.toString());
                String s2=Convert.vbTojava(v2.toString());
                Timestamp TS1=Timestamp.valueOf(s1);
                Timestamp TS2=Timestamp.valueOf(s2);
                if(TS1.equals(TS2))terminate=true;
                else{terminate=!(TS1.before(TS2)^bol);
                if(!terminate)return terminate;}
                }catch(Exception eee){eee.printStackTrace();}
                break;
               }
        case 8:
        case 129:
        case 130:
        case 200:
        case 201:
        case 202:
                {
                 String s1=tmp.elementAt(field).toString();
                 String s2=value.elementAt(field).toString();
                 // Text keys compare with String.compareTo, which is case-sensitive here.
                 if(!s1.equals(s2)){
                   terminate=!(s1.compareTo(s2)<0^bol);
                   if(!terminate)return terminate;}
                 else terminate=false;
                }
                 break;
        default:
                 {throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                 }
       }
       if(terminate)return true;
       }
      i++;
    }
    return false;
  }



  /**
   * Returns -1 or 1 at the first key where the rows differ. When every key is equal it returns -1
   * if the last key's flag is true and 0 otherwise; with no keys at all it returns -1. With tt[i]
   * true, v1 < v2 gives 1 and v1 > v2 gives -1, and false flips both. An exception such as a
   * NumberFormatException from a bad number returns 0.
   */
  public int CompareLibValue(Vector tmp,Vector value,int[] ad,int[] ae,boolean[] tt) throws ADOException
  {
   try{
    long temp1;long temp2;double temp3;double temp4;
    int i=0;
    int op,field;boolean bol=true;
    Object v1,v2;
    int size=ad.length;
    while(i<size)
    {
      int retu=0;

      op=ad[i];
      field=ae[i];
      bol=tt[i];
      v1=tmp.elementAt(field);
      v2=value.elementAt(field);

      // Two nulls count as equal and move on to the next key.
      if(v1==null&&v2==null){retu=0;
            }
      else{
           if(v1==null||v2==null){
                // One null decides at once: with a true flag a null v1 gives 1 and a null v2 gives
                // -1, and a false flag reverses both.
                if(v1==null)
                {
                   if(bol)return 1;
                   else return -1;
                }
                else if(v2==null)
                {
                   if(bol)return -1;
                   else return 1;
                }
           }
      switch(op)
      {
        case 2:
        case 3:
        case 16:
        case 20:
               {
                temp1=Long.parseLong(v1.toString());
                temp2=Long.parseLong(v2.toString());
                // Example with flag false: 3 against 5 makes (3<5)^false true, so the result is
                // -1. With flag true the same pair gives 1.
                if(temp1==temp2)
                { }
                else if(temp1<temp2^bol){retu=-1;return retu;}
                else{retu=1;} break;
               }

        case 4:
        case 5:
        case 6:
        case 131:
               {
                temp3=Double.valueOf(v1.toString()).doubleValue();
                temp4=Double.valueOf(v2.toString()).doubleValue();
                if(temp3==temp4)
                { }
                else if(temp3<temp4^bol)
                {retu=-1;return retu;}
                else{retu=1;} break;
               }
        case 7:
        case 134:
        case 135:
               {
                // An unparsable date is printed and the key counts as equal.
                try{
                ADOTools Convert=new ADOTools();
                String s1=Convert.vbTojava(v1.toString());
                String s2=Convert.vbTojava(v2.toString());
                Timestamp TS1=Timestamp.valueOf(s1);
                Timestamp TS2=Timestamp.valueOf(s2);
                if(TS1.equals(TS2))
                { }
                else if(TS1.before(TS2)^bol){retu=-1;return retu;}
                else{retu=1;}
                }catch(Exception eee){eee.printStackTrace();}
                break;
               }
        case 8:
        case 129:
        case 130:
        case 200:
        case 201:
        case 202:
                {
                 String s1=tmp.elementAt(field).toString();
                 String s2=value.elementAt(field).toString();
                 if(!s1.equals(s2))
                   if(s1.compareTo(s2)<0^bol){retu=-1;return retu;}
                   else{retu=1;}
                 else retu=0;
                }
                 break;
        default:
                 {throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                 }
       }
       // Integer, double and date keys that differ have already returned 1 or -1 here.
       if(retu!=0)return retu;
       }
      i++;
    }
    if(bol)return -1;
    else return 0;
    }catch(Exception eeee){return 0;}
  }
  /**
   * Evaluates one condition against the row: the column at fieldIndex is tested against val using
   * fieldType. It returns 0 for a match and -1 for a miss. midtrav_FindIndex must have filled
   * fieldIndex and fieldType, and val must not be null.
   */
  private int compValue(Vector value, node m_node, int dbtype,ADORecordset rs) throws ADOException
  {
   int rtn=0;String temp;
   int fieldtype=m_node.fieldType;
   // Types 128, 204 and 205 cannot be compared and raise ADOException 13.
   if(fieldtype==128||fieldtype==204||fieldtype==205)throw new ADOException(13,null);
   int field=m_node.fieldIndex;
   int op=m_node.operator;
   String val=m_node.val;
   Object rvalue=value.elementAt(field);
   // Turns the stored value into text. Objects of class StoreForstatic go through rs.sf_str, byte
   // arrays are decoded with the platform default charset, and anything else uses toString.
   if(rvalue==null)temp=null;
   else if(rvalue.getClass().getName().equals("HADO.AccessADO.StoreForstatic"))
           temp=rs.sf_str(rvalue);
   else if(rvalue.getClass().getName().equals("[B"))
           temp=new String((byte[])rvalue);
   else temp=rvalue.toString();
   // "<> null" keeps the values that are not null
   if(val.equalsIgnoreCase("null")&&op==NE)return temp==null?-1:rtn;
   // Otherwise a null column matches only a "null" criterion, such as "is null" or "= null", and
   // fails every other criterion.
   if(temp==null&&val.equalsIgnoreCase("null"))return rtn;
   if(temp==null)return -1;

   boolean rs_success=false;
   switch(fieldtype)
   {
     case 129:
     case  8:
     case 200:
     case 130:
     case 202:
     case 201:
      if(Hex||Octal)throw new ADOException(13,null);
      // Both sides are upper-cased and trimmed, so text comparisons, LIKE included, ignore case
      // and edge blanks: "abc " = "ABC" holds.
      temp=temp.toUpperCase().trim();
      val=val.toUpperCase().trim();
      int res8=temp.compareTo(val);
      boolean res8_equal=temp.equalsIgnoreCase(val);
      switch(op)
      {
        case EQ: if(res8_equal)rs_success=true;
                 else rs_success=false;
                 break;
        case LE: if(res8<0||res8_equal)rs_success=true ;
                 else rs_success=false;
                 break;
        case GE: if(res8>0||res8_equal)rs_success=true;
                 else rs_success=false;
                 break;
        case NE: if(res8!=0)rs_success=true;
                 else rs_success=false;
                 break;
        // LIKE and NOT LIKE hand the pattern to comSring with the database type. IN, NOT IN, IS
        // and BETWEEN on text raise 3001.
        case LIKE : if(comSring(temp,val,dbtype))rs_success=true;
                    else rs_success=false;
                    break;
        case NLIKE : if(!comSring(temp,val,dbtype))rs_success=true;
                    else rs_success=false;
                    break;
        case LI:if(res8<0)rs_success=true;
                else rs_success=false;
                break;
        case BI:if(res8>0)rs_success=true;
                else rs_success=false;
                break;
        default:throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      break;
     case 11:
       if(Hex||Octal)throw new ADOException(13,null);
       // Both sides parse as int, and a NumberFormatException propagates. NE is not handled for
       // this type and raises 3001.
       int  inttemp=Integer.parseInt(temp);
       int intval=Integer.parseInt(val);
       // Any positive criterion counts as 1, so "= 5" and "= 1" both match a stored 1, while "=
       // -1" is compared as -1.
       if(intval>0)intval=1;
       switch(op)
      {
        case EQ: if(inttemp==intval)rs_success=true;
                 else rs_success=false;
                 break;
        case LE: if(inttemp<=intval)rs_success=true;
                 else rs_success=false;
                 break;
        case GE: if(inttemp>=intval)rs_success=true;
                 else rs_success=false;
                 break;
        case LIKE : if(inttemp==intval)rs_success=true;
                    else rs_success=false;
                    break;
        case LI:if(inttemp<intval)rs_success=true;
                else rs_success=false;
                break;
        case BI:if(inttemp>intval)rs_success=true;
                else rs_success=false;
                break;
        default:throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      break;
     // Every type not listed is compared numerically as double. A value or criterion that does not
     // parse, e.g. "abc", makes the row fail with -1 instead of throwing. LIKE here means
     // equality.
     default:
      try{
      double doubletemp=new Double(temp).doubleValue();
      // A BETWEEN criterion arrives as EQ with "low : high". For "1 : 5", a stored 3 matches and a
      // stored 7 does not.
      int colon=val.indexOf(" : ");
      if(Hex||Octal){}
      else if(op==EQ&&colon!=-1)	// a BETWEEN's "low : high"
        rs_success=doubletemp>=new Double(val.substring(0,colon)).doubleValue()&&doubletemp<=new Double(val.substring(colon+3)).doubleValue();
      else{
      double doubleval=new Double(val).doubleValue();
      switch(op)
      {
        case EQ: if(doubletemp==doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LE: if(doubletemp<=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case GE: if(doubletemp>=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LIKE : if(doubletemp==doubleval)rs_success=true;
                    else rs_success=false;
                    break;
        case NE: if(doubletemp!=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LI:if(doubletemp<doubleval)rs_success=true;
                else rs_success=false;
                break;
        case BI:if(doubletemp>doubleval)rs_success=true;
                else rs_success=false;
                break;
        default:throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      }
      // In hex mode the criterion's digits go through lexHex. LIKE throws ADOException 13 here,
      // while the octal branch below returns a miss for it.
      if(Hex){
      int doub=lexHex(val);double doubleval=new Double(doub).doubleValue();
       switch(op)
      {
        case EQ: if(doubletemp==doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LE: if(doubletemp<=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case GE: if(doubletemp>=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LIKE : throw new ADOException(13,null);
        case LI:if(doubletemp<doubleval)rs_success=true;
                else rs_success=false;
                break;
        case BI:if(doubletemp>doubleval)rs_success=true;
                else rs_success=false;
                break;
        default:throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      } }
      if(Octal){
      int doub=lexOct(val);double doubleval=new Double(doub).doubleValue();
       switch(op)
      {
        case EQ: if(doubletemp==doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LE: if(doubletemp<=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case GE: if(doubletemp>=doubleval)rs_success=true;
                 else rs_success=false;
                 break;
        case LIKE : return -1;
        case LI:if(doubletemp<doubleval)rs_success=true;
                else rs_success=false;
                break;
        case BI:if(doubletemp>doubleval)rs_success=true;
                else rs_success=false;
                break;
        default:throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      } }
       }
      catch(NumberFormatException e)
      {return -1;}
      break;
     // The date case follows default in the source but is still chosen by its labels, and
     // default's break keeps the two apart.
     case   7:
     case 134:
     case 135:
      if(Hex||Octal)throw new ADOException(13,null);
      temp=temp.toUpperCase().trim();
      if(fieldtype==7||fieldtype==135||fieldtype==134)
      {
         ADOTools Convert=new ADOTools();
         // The criterion goes through vbTojava and the stored value through vbTojava1.
         // Timestamp.valueOf then needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
         // IllegalArgumentException on anything else.
         val=Convert.vbTojava(val.toUpperCase().trim());
         temp=ADOTools.vbTojava1(temp,true);
      }

      Timestamp mytime1=Timestamp.valueOf(val);
      Timestamp mytime2=Timestamp.valueOf(temp);

      boolean b1=mytime1.equals(mytime2);
      // mytime1 is the criterion and mytime2 the row, so after means row < criterion. LE is
      // therefore row <= criterion, GE is row >= criterion, LI is row < criterion and BI is row >
      // criterion.
      boolean after=mytime1.after(mytime2);
      switch(op)
      {
        case EQ: if(b1)rs_success=true;
                 else rs_success=false;
                 break;
        case LE: if(b1||after)rs_success=true;
                 else rs_success=false;
                 break;
        case GE: if(!b1&&after)
                    rs_success=false;
                 else rs_success=true;
                 break;
        case NE: if(!b1)rs_success=true;
                 else rs_success=false;
                 break;
        case LI:if(after)rs_success=true;
                else rs_success=false;
                break;
        case BI:if(!b1&&!after)rs_success=true;
                else rs_success=false;
                break;
        default:throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      }
      break;
   }
   if(!rs_success)rtn=-1;
   return rtn;
  }
  /**
   * Matches temp against a LIKE pattern val, where '*' or '%' stands for any run of characters and
   * '?' or '_' for exactly one. Bracket classes go to subComp, with dbtype as its version. The
   * method peels off the literal prefix, then the next run of wildcards and the literal segment
   * after it, and recurses on what remains of both strings.
   */
  private boolean comSring(String temp, String val, int dbtype) throws ADOException
  {
    int lengva,tempindex;
    String indexstr=null,segment=null;
    subnode MQ=new subnode();
    boolean EG,MM;
    int SQL=dbtype;
    char ch;
    // Empty matches empty. An empty subject fails any pattern that has no '*' or '%'.
    if(temp.equals("")&&val.equals(""))return true;
    if(temp.equals("")&&!val.equals("")&&(val.indexOf('*')==-1)&&(val.indexOf('%')==-1))return false;
    // Without wildcards the pattern must equal the subject, or pass subComp if it contains a
    // bracket class, e.g. "A[BC]D" against "ACD".
    if((val.indexOf('*')==-1)&&(val.indexOf('%')==-1)&&(val.indexOf('?')==-1)&&(val.indexOf('_')==-1)){if((val.indexOf('[')!=-1)&&(val.indexOf(']')!=-1))
    {if(subComp(temp,val,SQL).isMatch)return true;
     else return false;
    }
    else if(temp.equals(val))return true;
    else return false;}
    lengva=val.length();
    tempindex=0;
    // tempindex stops on the first wildcard, and ch holds it.
    while(true){
      if(tempindex>=lengva)return true;
      ch=val.charAt(tempindex);
      if((ch=='*')||(ch=='%')||(ch=='?')||(ch=='_'))break;
      tempindex++;}
      // Shortcuts: an empty subject against a single trailing wildcard, and a one-character
      // pattern, where "*" matches anything and "?" matches exactly one character.
      if(temp.length()==0&&(tempindex+1)==lengva)
      {
        if((val.charAt(tempindex)=='*')||(val.charAt(tempindex)=='%'))
          return true;
        else if((val.charAt(tempindex)=='?')||(val.charAt(tempindex)=='_'))
          return false;
      }
      else if(lengva==1&&(val.charAt(tempindex)=='*'||val.charAt(tempindex)=='%'))
      {
         return true;
      }
      else if(lengva==1&&(val.charAt(tempindex)=='?'||val.charAt(tempindex)=='_'))
      {
         if(temp.length()==1)return true;
         else if(temp.length()>1)return false;
      }
      // The literal prefix must start the subject, and the rest is matched against the pattern
      // from the wildcard onward. "AB*" against "ABC" leaves "C" against "*", which matches.
      if(tempindex!=0)indexstr=val.substring(0,tempindex);
      if(indexstr!=null)
      {
        MQ=subComp(temp,indexstr,SQL);
        if(MQ.isMatch==false)return false;
        else {if((MQ.keepval.length()>0)&&tempindex>=lengva)return false;
        else {if(tempindex<lengva)
        {MM=comSring(MQ.keepval,val.substring(tempindex),SQL);return MM;}}
        }
      }
      // EG is true when the first wildcard can match a run of characters rather than a single one.
      EG=((ch=='*')||(ch=='%'))?true:false;
      // A single wildcard directly followed by '*' or '%' consumes one subject character, so "?*"
      // against "AB" becomes "B" against "*".
      if((EG==false)&&((tempindex+1)!=lengva))
      {
        tempindex++;
        if((val.charAt(tempindex)=='*')||(val.charAt(tempindex)=='%'))
        {MM=comSring(temp.substring(1),val.substring(tempindex),SQL);return MM;}
        tempindex--;
        ch=val.charAt(tempindex);
      }
      // skip the run of wildcards, then the literal segment that follows it
      while((tempindex<lengva)&&((ch=='*')||(ch=='%')||(ch=='?')||(ch=='_'))){ch=val.charAt(tempindex);tempindex++;}
      // spos marks where the literal segment after the wildcard run starts, and epos marks its
      // last character.
      int spos=tempindex-1;
      boolean moved=false;
      while((tempindex<lengva)&&(ch!='*')&&(ch!='%')&&(ch!='?')&&(ch!='_')){ch=val.charAt(tempindex);tempindex++;moved=true;}
      int epos=tempindex-1;
      // If the scan stopped on a wildcard, epos and tempindex are pulled back so that the segment
      // excludes it.
      if((epos==lengva-1)&&moved&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_'))){epos--;tempindex--;}
      else if(epos<lengva-1&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_'))){tempindex--;}
      // For a one-character segment after '?' or '_': if the pattern has no '*' or '%', or the
      // subject is shorter than the count of '?' and '_', the answer is whether the subject is as
      // long as the pattern. Otherwise the match succeeds.
      if(spos==epos)
      {
        int positive=0;
        for(int j=0;j<val.length();j++){if((val.charAt(j)=='?')||(val.charAt(j)=='_'))positive++;}
        if(EG&&((ch=='*')||(ch=='%')||(ch=='?')||(ch=='_'))&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_')))return true;
        if(!EG&&((ch=='?')||(ch=='_')))
        {if(((val.indexOf('*')==-1)&&(val.indexOf('%')==-1))||(temp.length()<positive))
           {if(temp.length()==lengva)return true;else return false;}
         return true;}
        if((ch!='*')&&(ch!='%')&&(ch!='?')&&(ch!='_'))segment=val.substring(spos);
        else segment=val.substring(spos,epos+1);
      }
      if(spos!=epos)segment=val.substring(spos,epos+1);
      if(epos<lengva-1&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_')))
      segment=val.substring(spos,epos);
      // tmpin becomes the earliest offset in temp where the segment matches, or -1 if it matches
      // nowhere.
      int tmpin=-1;
      MQ=subComp(temp,segment,SQL);
      if(MQ.isMatch)tmpin=0;
      if(MQ.isMatch==false)
      {
      int yee=1;
      while((MQ.isMatch==false)&&yee<temp.length())
      {
       MQ=subComp(temp.substring(yee),segment,SQL);
       yee++;
       if(MQ.isMatch){tmpin=yee-1;break;}
       else tmpin=-1;
      }
      }
      // Example: "*B*" against "ABC" finds the segment "B" at offset 1, and the remainder "C"
      // matches the trailing "*".
      if(EG==true)
      {
       if(tmpin==-1)return false;
       else {int op=0;
        if((epos<lengva-1)&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_'))){MM=comSring(MQ.keepval,val.substring(epos),SQL);if(MM)return true;}
        else{MM=comSring(MQ.keepval,val.substring(epos+1),SQL);if(MM)return true;}
        // collect the remainders of every later match of the segment
        Hashtable H=new Hashtable();
        // If the first match's remainder fails, every later start of the segment is tried. For
        // "*B" against "BAB", the match at 0 leaves "AB", which fails, and the match at 2 leaves
        // "", which matches.
        for(int k=tmpin+1;k<temp.length();k++)
        {
         MQ=subComp(temp.substring(k),segment,SQL);
         if(MQ.isMatch)H.put(""+op+++"",""+MQ.keepval+"");
        }
        op=H.size();
        for(int k=0;k<op;k++)
        {
         temp=(String)H.get(""+k+"");
         if((epos<lengva-1)&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_')))MM=comSring(MQ.keepval,val.substring(epos),SQL);
         else MM=comSring(temp,val.substring(epos+1),SQL);
         if(MM)return true;
        }

        return false;
       }
      }
      // Example: "?B" against "AB" finds "B" at offset 1 with the whole pattern consumed and equal
      // lengths, so it matches.
      if(tempindex==lengva&&temp.length()==lengva)return true;
      if(tmpin==1)
      {
        if((epos<lengva-1)&&((val.charAt(epos)=='*')||(val.charAt(epos)=='%')||(val.charAt(epos)=='?')||(val.charAt(epos)=='_')))
          return comSring(MQ.keepval,val.substring(epos),SQL);
        return comSring(MQ.keepval,val.substring(epos+1),SQL);
      }
      return false;
  }

  /**
   * Tests whether val matches the start of temp and returns the unmatched rest of temp in keepval.
   * A bracket class matches one character, and the rest of the pattern is handled by recursing on
   * what follows the class. version 1 uses '-' for ranges and ':' between alternatives. Versions
   * 2, 3, 4, 6, 7 and 8 have their '-' and ':' rewritten to ':' and '|'. Any other version uses
   * ':' and '|' as written, and a leading '^' negates the class.
   */
  public subnode subComp(String temp,String val,int version)
  {
    int tempindex=0;
    String sub,afterindex,sqstr;
    int ibgn=0,iend=0;
    subnode MQ=new subnode();
    int lengva=val.length();
    // Scans for the first closed class. ibgn and iend hold the latest '[' and ']' positions.
    if((val.indexOf('[')!=-1)&&(val.indexOf(']')!=-1))
    {while(tempindex<lengva){
      if(val.charAt(tempindex)=='['){ibgn=tempindex;}
      if(val.charAt(tempindex)==']')iend=tempindex;
      // An empty class "[]" fails.
      if(ibgn<iend&&ibgn==(iend-1))
      {
        MQ.isMatch=false;
        return MQ;
      }
      if(ibgn<iend&&ibgn!=(iend-1))
      {
         // The subject must reach the class position, so "AB[CD]" needs at least 3 characters.
         if(temp.length()<(ibgn+1))
           {MQ.isMatch=false;return MQ;}
         sqstr=val.substring(ibgn+1,iend);
         sub="";
         switch(version)
         {
          case 1:
          {
           // here '-' marks a range and ':' separates alternatives
           if((sqstr.indexOf('^')!=0)){
            if((sqstr.indexOf('-')==-1)&&(sqstr.indexOf(':')==-1)){
             if(temp.indexOf(val.substring(0,ibgn))==0)
             {
                // The text before '[' must start temp, and temp's next character must be in the
                // list. Matching then continues past ']', so "A[BC]" against "AC" recurses on ""
                // against "".
                if(sqstr.indexOf(temp.charAt(ibgn))!=-1){afterindex=val.substring(iend+1);
                  temp=temp.substring(ibgn+1);val=afterindex;
                  return subComp(temp,val,version);}
                else {MQ.isMatch=false;return MQ;}
             }
             else {MQ.isMatch=false;return MQ;}
            }
            else if((sqstr.indexOf('-')!=-1)&&(sqstr.indexOf(':')==-1)){
             if(temp.indexOf(val.substring(0,ibgn))==0)
             {
                // The range bounds are the first and last characters inside the brackets, so
                // "[a-f]" accepts 'a' through 'f' by char code.
                if((temp.charAt(ibgn)>=val.charAt(ibgn+1))&&(temp.charAt(ibgn)<=val.charAt(iend-1)))
                {afterindex=val.substring(iend+1);
                  temp=temp.substring(ibgn+1);val=afterindex;
                  return subComp(temp,val,version);}
                else {MQ.isMatch=false;return MQ;}
             }
             else {MQ.isMatch=false;return MQ;}
            }
            else if((sqstr.indexOf(':')!=-1))
            {if(temp.indexOf(val.substring(0,ibgn))==0)
             {
              // Alternatives are split at the first ':' into two patterns tried in turn.
              // "[AB:CD]x" becomes "[AB]x" and "[CD]x", and a class holding only ':' fails.
              if(val.indexOf(':')==ibgn+1&&val.indexOf(':')==(iend-1)){MQ.isMatch=false;return MQ;}
              String Val_left=val.substring(0,val.indexOf(':'))+"]"+val.substring(iend+1);
              String Val_right=val.substring(0,ibgn+1)+val.substring(val.indexOf(':')+1);
              sub=temp;
              MQ=subComp(sub,Val_left,version);
              if(MQ.isMatch)return MQ;
              else if(!MQ.isMatch)
              {
               MQ=subComp(sub,Val_right,version);
               if(MQ.isMatch)return MQ;
               else {MQ.isMatch=false;return MQ;}
              }
             }
             else{MQ.isMatch=false;return MQ;}
            }
           }
           else {
            // Negated list: temp's character must be absent from the class text.
            if((sqstr.indexOf('-')==-1)&&sqstr.indexOf(':')==-1){
             if(temp.indexOf(val.substring(0,ibgn))==0)
             {
                if(sqstr.indexOf(temp.charAt(ibgn))==-1){
                afterindex=val.substring(iend+1);
                  temp=temp.substring(ibgn+1);val=afterindex;
                  return subComp(temp,val,version);}
                else {MQ.isMatch=false;return MQ;}
             }
             else {MQ.isMatch=false;return MQ;}
            }
            else if((sqstr.indexOf('-')!=-1)&&(sqstr.indexOf(':')==-1)){
             if(temp.indexOf(val.substring(0,ibgn))==0)
             {
                // After '^' the low bound sits at ibgn+2. A character outside low..high passes, so
                // "[^0-9]" accepts 'x'.
                if((temp.charAt(ibgn)<val.charAt(ibgn+2))||(temp.charAt(ibgn)>val.charAt(iend-1)))
                {afterindex=val.substring(iend+1);
                  temp=temp.substring(ibgn+1);val=afterindex;
                  return subComp(temp,val,version);}
                else {MQ.isMatch=false;return MQ;}
             }
             else {MQ.isMatch=false;return MQ;}
            }
            else if((sqstr.indexOf(':')!=-1))
            {if(temp.indexOf(val.substring(0,ibgn))==0)
             {
              // Negated alternatives split in the same way but keep '^' on both halves, and both
              // halves must pass: "[^AB:CD]" becomes "[^AB]" and "[^CD]".
              if((val.indexOf('^')==ibgn+1)&&(val.charAt(ibgn+2)=='|')&&(val.indexOf('|')==iend-1)){MQ.isMatch=false;return MQ;}
              String Val_left=val.substring(0,val.indexOf(':'))+"]"+val.substring(iend+1);
              String Val_right=val.substring(0,ibgn+1)+"^"+val.substring(val.indexOf(':')+1);
              sub=temp;
              MQ=subComp(sub,Val_left,version);
              if(MQ.isMatch==false)
              {
                {MQ.isMatch=false;
                return MQ;}
              }
              else if(MQ.isMatch)
              {
               MQ=subComp(sub,Val_right,version);
               if(MQ.isMatch==false){MQ.isMatch=false;return MQ;}
               else return MQ;
              }
             }
             else{MQ.isMatch=false;return MQ;}
            }
           }
          }
          break;
          // The rewrite maps '-' to ':' and ':' to '|', so "[a-f:x]" becomes "[a:f|x]", which the
          // shared code reads as range a..f or x.
          case 6:
          case 4:
          case 7:
          case 3:
          case 8:
          case 2:
          {
           // map '-' ranges to ':' and ':' alternatives to '|'
           StringBuffer str=new StringBuffer();
           for(int i=0;i<sqstr.length();i++)
           {char cha=sqstr.charAt(i);
            if(cha=='-')cha=':';
            else if(cha==':')cha='|';
            str.append(cha);
           }
           sqstr=str.toString();
           // The mapping replaces characters one for one, so lengva, ibgn and iend stay valid for
           // the rebuilt pattern.
           val=val.substring(0,ibgn+1)+sqstr+val.substring(iend,lengva);
          }
          // The mapped versions fall through the empty default into the shared matching below, as
          // does any version not listed. Version 1 returns inside its own case.
          default:
         }
         // Shared matching: ':' is a range and '|' separates alternatives, with the same literal,
         // negation and recursion rules as version 1.
         if((sqstr.indexOf('^')!=0)){
          if((sqstr.indexOf(':')==-1)&&(sqstr.indexOf('|')==-1)){
           if(temp.indexOf(val.substring(0,ibgn))==0)
           {
              if(sqstr.indexOf(temp.charAt(ibgn))!=-1){afterindex=val.substring(iend+1);
                temp=temp.substring(ibgn+1);val=afterindex;
                return subComp(temp,val,version);}
              else {MQ.isMatch=false;return MQ;}
           }
           else {MQ.isMatch=false;return MQ;}
          }
          else if((sqstr.indexOf(':')!=-1)&&(sqstr.indexOf('|')==-1)){
           if(ibgn!=0?(temp.indexOf(val.substring(0,ibgn))==0):true)
           {
              if((temp.charAt(ibgn)>=val.charAt(ibgn+1))&&(temp.charAt(ibgn)<=val.charAt(iend-1)))
              {afterindex=val.substring(iend+1);
                temp=temp.substring(ibgn+1);val=afterindex;
                return subComp(temp,val,version);}
              else {MQ.isMatch=false;return MQ;}
           }
           else {MQ.isMatch=false;return MQ;}
          }
          else if((sqstr.indexOf('|')!=-1))
          {if(temp.indexOf(val.substring(0,ibgn))==0)
           {
            if(val.indexOf('|')==ibgn+1&&val.indexOf('|')==(iend-1)){MQ.isMatch=false;return MQ;}
            String Val_left=val.substring(0,val.indexOf('|'))+"]"+val.substring(iend+1);
            String Val_right=val.substring(0,ibgn+1)+val.substring(val.indexOf('|')+1);
            sub=temp;
            MQ=subComp(sub,Val_left,version);
            if(MQ.isMatch)return MQ;
            else if(!MQ.isMatch)
            {
             MQ=subComp(sub,Val_right,version);
             if(MQ.isMatch)return MQ;
             else {MQ.isMatch=false;return MQ;}
            }
           }
           else{MQ.isMatch=false;return MQ;}
          }
         }
         else {
            if((sqstr.indexOf(':')==-1)&&sqstr.indexOf('|')==-1){
            if(temp.indexOf(val.substring(0,ibgn))==0)
           {
              if(sqstr.indexOf(temp.charAt(ibgn))==-1){
              afterindex=val.substring(iend+1);
                temp=temp.substring(ibgn+1);val=afterindex;
                return subComp(temp,val,version);}
              else {MQ.isMatch=false;return MQ;}
           }
           else {MQ.isMatch=false;return MQ;}
          }
          else if((sqstr.indexOf(':')!=-1)&&(sqstr.indexOf('|')==-1)){
           if(temp.indexOf(val.substring(0,ibgn))==0)
           {
              if((temp.charAt(ibgn)<val.charAt(ibgn+2))||(temp.charAt(ibgn)>val.charAt(iend-1)))
              {afterindex=val.substring(iend+1);
                temp=temp.substring(ibgn+1);val=afterindex;
                return subComp(temp,val,version);}
              else {MQ.isMatch=false;return MQ;}
           }
           else {MQ.isMatch=false;return MQ;}
          }
          else if((sqstr.indexOf('|')!=-1))
          {if(temp.indexOf(val.substring(0,ibgn))==0)
           {
            if((val.indexOf('^')==ibgn+1)&&(val.charAt(ibgn+2)=='|')&&(val.indexOf('|')==iend-1)){MQ.isMatch=false;return MQ;}
            String Val_left=val.substring(0,val.indexOf('|'))+"]"+val.substring(iend+1);
            String Val_right=val.substring(0,ibgn+1)+"^"+val.substring(val.indexOf('|')+1);
            sub=temp;
            MQ=subComp(sub,Val_left,version);
            if(MQ.isMatch==false)
            {
              {MQ.isMatch=false;
              return MQ;}
            }
            else if(MQ.isMatch)
            {
             MQ=subComp(sub,Val_right,version);
             if(MQ.isMatch==false){MQ.isMatch=false;return MQ;}
             else return MQ;
            }
           }
           else{MQ.isMatch=false;return MQ;}
          }
         }
       }
      tempindex++;
    }
   }
    // Plain prefix test, also used once no closed class remains. "AB" against "ABC" matches with
    // keepval "C", and an empty val matches any temp and keeps all of it.
    if(temp.indexOf(val)!=0)
    {
     MQ.isMatch=false;
     return MQ;
    }
    else
    {
     MQ.isMatch=true;
     if(temp.length()==val.length())MQ.keepval="";
     else {MQ.keepval=temp.substring(val.length());}
     return MQ;
    }
  }
  /**
   * With no active connection the database type defaults to 8, which selects the rewritten bracket
   * syntax in subComp.
   */
  public int midtrav(Vector value,Object obj_Link,ADORecordset rs) throws ADOException
  {
    ADOConnection cnn=rs.ActiveConnection();
    int dbtype;
    if(cnn==null)dbtype=8;
    else         dbtype=cnn.getDBType();
    return midtrav((link)obj_Link,value,dbtype,rs);
  }
  /**
   * Evaluates a link from its two sides: first or the left subtree, then second or the right
   * subtree. It returns 0 for a match.
   */
  private int midtrav(link link,Vector value, int dbtype,ADORecordset rs) throws ADOException
  {
    int lvalue=-1,rvalue=-1;
    if(link.first!=null)
    lvalue=compValue(value,link.first,dbtype,rs);
    if(lvalue==-1&&link.first==null&&link.left!=null)
      lvalue=midtrav(link.left,value,dbtype,rs);
    // Under OR, or with no connective, a matching left side ends the walk without looking at the
    // right side.
    if(lvalue==0&&(link.operator==OR||link.operator==-1))
      return 0;
    else
    {
      // Under AND the right side is still evaluated after the left side fails, so errors from its
      // compValue can still surface.
      if(link.second==null&&link.right!=null)
        rvalue=midtrav(link.right,value,dbtype,rs);
      else if(link.second!=null)
        rvalue=compValue(value,link.second,dbtype,rs);
      // OR multiplies the two results, and a miss on both sides gives (-1)*(-1) = 1. Only 0 means
      // a match. Any other operator value, AND included, needs both sides to be 0.
      if(link.operator==-1)return lvalue;
      else if(link.operator==OR)return lvalue*rvalue;
      else {
        if(lvalue==0&&rvalue==0)
          return 0;
        else {
           return -1;
        }
      }
    }
  }
  /**
   * Resolves field names to column indexes and types throughout the tree. It must run before
   * midtrav or midtrav_CreateSQL, which read those values.
   */
  public void midtrav_FindIndex(ADORecordset rs,Object obj_Link) throws ADOException
  {
    midtrav_FindIndex(rs,(link)obj_Link);
  }
  private void midtrav_FindIndex(ADORecordset rs,link link) throws ADOException
  {
    ADOFields Fields=rs.getFields();
    // A root with no first condition, no left subtree and no operator holds nothing to test and
    // raises 3001.
    if(link.first==null&&link.left==null&&link.operator==-1)
      throw new ADOException(3001,"VALROREX.RECORDSET");
    if(link.first!=null){
      // An unknown field name raises 3265. The type is cached on the node for compValue.
      link.first.fieldIndex=Fields.FindName(link.first.FieldName);
      if(link.first.fieldIndex==-1)
        throw new ADOException(3265,"VALROREX.RECORDSET");
      link.first.fieldType=Fields.Item(link.first.fieldIndex).getType();
    }
    if(link.first==null&&link.left!=null)
      midtrav_FindIndex(rs,link.left);
    if(link.second==null&&link.right!=null)
      midtrav_FindIndex(rs,link.right);
    else if(link.second!=null){
      link.second.fieldIndex=Fields.FindName(link.second.FieldName);
      if(link.second.fieldIndex==-1)
        throw new ADOException(3265,"VALROREX.RECORDSET");
      link.second.fieldType=Fields.Item(link.second.fieldIndex).getType();
    }

  }
  /**
   * Counts the pieces separated by " and " in a lower-cased copy. With exactly three pieces every
   * parenthesis in the original text becomes a blank, so "x between 1 and 5 and (y=2)" loses its
   * brackets. Otherwise, and for the returned case, the text is unchanged.
   */
  String dealwith(String str)
  {
    String lower=str.toLowerCase();
    Vector and=new Vector();int index;
    while((index=lower.indexOf(" and "))!=-1){
      and.addElement(lower.substring(0,index));
      // Cutting at index+3 leaves "d " at the front of the next piece. Only the number of pieces
      // is used.
      lower=lower.substring(index+3);
      if(lower.indexOf(" and ")==-1){and.addElement(lower);break;}
    }
    if(and.size()==3)
    {
       return str.replace('(',' ').replace(')',' ');
    }
    else return str;
  }
  /**
   * Parses val into a tree and returns its topmost link. convertQbe fills mylink directly because
   * head is true.
   */
  public link binary_tree(String val) throws ADOException
  {
    link mylink=new link();
    convertQbe(dealwith(val),false,false,false,null,mylink,true);
    // a group that did not fit under the root was put under a new root above it
    while(mylink.parent!=null)mylink=mylink.parent;
    return mylink;
  }
  public void midtrav_CreateSQL(Object obj_Link,StringBuffer str,ADORecordset rs) throws ADOException
  {
    midtrav_CreateSQL((link)obj_Link,str,rs);
  }
  /**
   * Appends the tree to str as SQL, writing "( field op value" for each condition and closing each
   * link with " )". A root {a=1 (integer) AND b='x' (text)} gives "( a = 1 AND b = 'x' )".
   * midtrav_FindIndex must have run first.
   */
  public void midtrav_CreateSQL(link link,StringBuffer str,ADORecordset rs) throws ADOException
  {
    String tmp=null;
    ADOFields Fields=rs.getFields();
    if(link.first!=null){
    tmp=link.first.val.toString();
    int fieldtype=Fields.Item(link.first.fieldIndex).getType();
    // Text types are wrapped in single quotes and type 135 in '#' marks. The value text is
    // inserted as it stands.
    if((fieldtype==129||fieldtype==200||fieldtype==201||fieldtype==130||fieldtype==202))tmp="'"+tmp+"'";
    else if(fieldtype==135)tmp="#"+tmp+"#";
    else {
    // For these numeric types a value that starts with a quote loses its first and last character,
    // so "'5'" becomes 5. An unquoted value under LIKE is quoted.
    if(fieldtype==20||fieldtype==3||fieldtype==16||fieldtype==21||
       fieldtype==19||fieldtype==18||fieldtype==17||fieldtype==2)
       {
         if(tmp.charAt(0)=='\'')tmp=tmp.substring(1,tmp.length()-1);
         else if(link.first.operator==4)tmp="'"+tmp+"'";
       } }
    str.append("( "+link.first.FieldName+" ").
        append(Relation[link.first.operator]+" ").append(tmp);
    }
    // A link whose first part is a subtree opens its own bracket before recursing.
    if(link.first==null&&link.left!=null)
    {
      str.append("( ");midtrav_CreateSQL(link.left,str,rs);
    }
    if(link.operator!=-1)
    {
      if(link.operator==AND)str.append(" AND ");
      else if(link.operator==OR)str.append(" OR ");
    }
    if(link.second==null&&link.right!=null)
      midtrav_CreateSQL(link.right,str,rs);
    else{
      if(link.second!=null){
      tmp=link.second.val.toString();
      int fieldtype=Fields.Item(link.second.fieldIndex).getType();
      if((fieldtype==129||fieldtype==200||fieldtype==201||fieldtype==130||fieldtype==202))tmp="'"+tmp+"'";
      else if(fieldtype==135)tmp="#"+tmp+"#";
      else {
      if(fieldtype==20||fieldtype==3||fieldtype==16||fieldtype==21||
         fieldtype==19||fieldtype==18||fieldtype==17||fieldtype==2)
         {
           if(tmp.charAt(0)=='\'')tmp=tmp.substring(1,tmp.length()-1);
           else if(link.second.operator==4)tmp="'"+tmp+"'";
         } }
    str.append(link.second.FieldName+" ").
        append(Relation[link.second.operator]+" ").append(tmp);
    }
    }
    // Every call closes one bracket, matching the "( " written for its first condition or left
    // subtree.
    str.append(" )");
  }
  /**
   * ASCII letters only, so accented or non-Latin letters do not start a word token in convertQbe.
   */
  private boolean isletter(char ch)
  {
    if((ch>='a'&&ch<='z')||(ch>='A'&&ch<='Z'))
      return true;
    else return false;
  }
  /**
   * ASCII digits only.
   */
  private boolean isnum(char ch)
  {
    if(ch>='0'&&ch<='9')
      return true;
    else return false;
  }

  /**
   * One condition. operator is also the Relation index and val is the criterion text. fieldIndex
   * and fieldType stay -1 until midtrav_FindIndex fills them.
   */
  class node
  {
    String        FieldName=null;
    int           operator =-1;
    String        val=null;
    int           fieldIndex=-1;
    int           fieldType=-1;
  }
  /**
   * A tree link holds either condition leaves (first, second) or subtrees (left, right) on each
   * side. operator is -1 for none, AND, OR, or the -2 placeholder used while parsing. parent lets
   * a group be spliced in and lets binary_tree climb to the root.
   */
  public class link
  {
    node first=null,second=null;
    int operator=-1;
    link left=null,right=null,parent=null;
  }
  /**
   * Result of subComp: whether the pattern matched the start of the subject, and the unmatched
   * rest of the subject.
   */
  class subnode
  {
    boolean isMatch=false;
    String keepval=null;
  }
}
