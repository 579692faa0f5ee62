/*
 * Growable list of objects backed by an array: currpos is both the element count and the next free
 * slot, and the array grows by INC_NUM slots with the old contents copied over.
 */
package seltator.interp;

/**
 *  easy to arrayList       
 *
 */



public class VECTOR{
  private static final int INC_NUM = 8;  //扩充长度的时候每次多扩充的长度
  private static final int INIT_LEN = 8;

  
  private Object[] ele = null;  //用来储任意长度的对象
  private int currpos = -1; //当前的指针
  private int cap_len = -1; //标识最大的长度
  

  public VECTOR()
  {
    cap_len = INIT_LEN;
    ele = new Object[cap_len];
    currpos = 0;
  }

  public VECTOR(int ilen)
  {
    cap_len = ilen;
    ele = new Object[cap_len];
    currpos = 0;
  }

  public void addElement(Object obj)
  {
    // Grows one slot early, so after each add at least one slot stays free: with capacity 8,
    // adding the eighth element first grows it to 16.
    if(currpos+1 >= cap_len)
      inc();
    ele[currpos++] = obj;
  }

  public void removeAllElements()
  {
  	currpos = 0;
  	cap_len = INIT_LEN;
  	ele = null;
  	ele = new Object[cap_len];
  }

  public Object elementAt(int idx)
  {
  	// No check against size(); slots past the count hold null or old references.
  	return ele[idx];
  }
  public void removeElementAt(int idx)
  {
  	int i = idx;
  	while (i < currpos -1)
  	{
  		ele[i] = ele[i+1];
  		i++;
  	}
  	currpos--;
   }

   public Object firstElement()
   {
   		if (currpos == 0)	return null;
   		return ele[0];
   }
   
   public Object lastElement()
   {
   		if (currpos == 0)	return null;
   		return ele[currpos-1];
   }

   public void removeLastElement()
   {
   	// Requires a non-empty list; the count is lowered without a check.
   	currpos--;
   }

  private void inc()
  {
    Object[] tel = ele;

    cap_len += INC_NUM;
    ele = new Object[cap_len];

    //将原来的对象内容复制到现在的新对象组中
    System.arraycopy(tel,0,ele,0,tel.length);
    tel = null;
  }
  
  public int size()
  {
     return currpos;
  }
  public boolean empty()
  {
     if (currpos==0)
        return true;
     else
        return false;
  }
}
