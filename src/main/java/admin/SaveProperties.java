/*
 * Saves a Properties object to a file. On Windows hosts it reads the existing file as a vector of
 * lines and parses it with LoadProperties into the old values plus a table of each key's row
 * range. It then compares old keys against new ones and rewrites only what differs: rows of
 * removed keys are dropped, a changed key's first row is replaced, and new keys are appended, so
 * other lines and comments stay in place. On any other system the whole set is written with
 * Properties.save. SavePropertiesValue is static synchronized, so concurrent saves through it run
 * one at a time.
 */
package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Properties;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

/*
 * Various methods for storing the values of properties into a file.
 */
public class SaveProperties {
  /*
   * Save the contents of a property to a file.
   */
  public static final synchronized void SavePropertiesValue(String file, Properties props) throws IOException {
    String      systemName  = null;

    systemName = System.getProperty("os.name");
    // The branch depends on the first three letters of os.name, compared case-insensitively. A
    // name such as "Windows 10" takes the line-preserving path; a name shorter than three
    // characters, or one not starting with "Win", takes the Properties.save path.
    if ((systemName.length() >= 3) && ((systemName.substring(0,3)).equalsIgnoreCase("Win"))) {

      FileOutputStream out = null;

      try {
        if (file == null) {
          throw (new IOException("Please provide a valid filename."));
        }
        if (props == null) {
          throw (new IOException("Internal error."));
        }
        String fileName = file.trim();
        HalcVector vectp=null;
        // A missing, unreadable or empty file is not an error here. getFileContent throws in each
        // of these cases, and the save goes on from an empty line vector, so every new key ends up
        // in add_entry.
        try {
          vectp = getFileContent(fileName);
        }catch(IOException e) {
          vectp = new HalcVector(150);
        }
        Properties oldProps = new Properties();
        HalcHashtable rowInf = new HalcHashtable(150);
        // A parse failure clears both the old values and the row table, so every new key counts as
        // added while the lines already read stay in vectp.
        try {
          LoadProperties(vectp,oldProps,rowInf);
        } catch(IOException e) {
          oldProps = new Properties();
          rowInf = new HalcHashtable(150);
        }
        int i = 0;
        int oldSize = oldProps.size();
        // The keys, including any defaults that propertyNames enumerates, are copied into arrays
        // so the diff below can match them by index.
        String[] oldKeys = new String[oldSize];
        if (oldSize > 0) {
          i=0;
          for(Enumeration es = oldProps.propertyNames(); es.hasMoreElements(); ) {
            oldKeys[i]=(String)es.nextElement();
            i++;
          }
        }
        int newSize = props.size();
        String[] newKeys = new String[newSize];

        if (newSize > 0) {
          i=0;
          for(Enumeration es = props.propertyNames(); es.hasMoreElements(); ) {
            newKeys[i]=(String)es.nextElement();
            i++;
          }
        }
        String oneKey = null;
        String oneValue = null;

        if (newSize != 0 || oldSize != 0) {
          int MAXKEY = newSize>oldSize?newSize:oldSize;
          HalcVector add_entry = new HalcVector(MAXKEY);
          HalcVector remove_entry = new HalcVector(MAXKEY);
          HalcVector change_entry = new HalcVector(MAXKEY);
          if (newSize == 0) {
            for(i=0; i < oldSize;i++) {
              oneKey = oldKeys[i];
              remove_entry.addElement(oneKey);
            }
          }else if (oldSize == 0) {
            for(i=0; i < newSize;i++) {
              oneKey = newKeys[i];
              add_entry.addElement(oneKey);
            }
          }else {
            // flag[j] marks old key j as also present in the new set, and any old key left
            // unflagged is removed. The nested search is quadratic: 100 new keys against 100 old
            // ones cost up to 10,000 comparisons.
            boolean[] flag = new boolean[oldSize];
            for(i=0; i < oldSize;i++) flag[i] = false;
            for(i=0; i < newSize;i++) {
              oneKey = newKeys[i];
              boolean ishere = false;
              int loc=0;
              for(loc=0; loc < oldSize;loc++) {
                if(oneKey.equals(oldKeys[loc])) {
                  ishere = true;
                  break;
                }
              }
              if (ishere) {
                flag[loc] = true;
                oneValue = props.getProperty(oneKey);
                // A key present in both sets is rewritten only if its value text differs. An equal
                // value leaves its original lines, escapes and spacing untouched.
                if (!oneValue.equals(oldProps.getProperty(oneKey))) {
                  change_entry.addElement(oneKey);
                }
              }else {
                add_entry.addElement(oneKey);
              }
            }
            for(i=0; i < oldSize;i++) {
              if (!flag[i]) {
                oneKey = oldKeys[i];
                remove_entry.addElement(oneKey);
              }
            }
          }
          int count_add = add_entry.size();
          int count_remove = remove_entry.size();
          int count_change = change_entry.size();
          // If nothing was added, removed or changed, the file is not opened or rewritten.
          if (count_add != 0 || count_remove != 0 || count_change != 0) {
            int fileSize = vectp.size();
            // remove_flag covers only the rows read from the file. Rows appended below lie past
            // its length and are always written.
            boolean[] remove_flag = new boolean[fileSize];
            for(i=0; i < fileSize;i++) remove_flag[i] = false;
            if (count_remove != 0) {
              int row_start = 0;
              int row_end   = 0;
              int[] row;
              for(i=0; i < count_remove;i++) {
                oneKey    = (String)remove_entry.elementAt(i);
                // rowInf holds the first and last vector index that LoadProperties recorded for
                // the key, and both ends are used inclusively.
                row       = (int[])rowInf.get(oneKey);
                row_start = row[0];
                row_end   = row[1];
                row_start = ChangeRow(row_start,true);
                row_end   = ChangeRow(row_end,false);
                for(int k = row_start; k <= row_end;k++) {
                  remove_flag[k] = true;
                }
              }
            }
            if (count_change != 0) {
              for(i=0; i < count_change;i++) {
                oneKey  = (String)change_entry.elementAt(i);
                int[] row_num = (int[])rowInf.get(oneKey);
                int row_start = row_num[0];
                int row_end   = row_num[1];
                row_start = ChangeRow(row_start,true);
                row_end   = ChangeRow(row_end,false);
                int k = 0;
                for(k=row_start; k <= row_end;k++) {
                  remove_flag[k] = true;
                }
                // Every row of the entry is dropped except its first, which is overwritten with
                // the re-escaped key=value line. For example, a value spread over rows 4 to 6 by
                // backslash continuations becomes a single line at row 4, and rows 5 and 6 are
                // skipped.
                remove_flag[row_start] = false;
                oneValue = props.getProperty(oneKey);
                StringBuffer line2 = new StringBuffer(oneKey.length()+2+oneValue.length());
                StringBufferAppendKey(line2,oneKey);
                line2.append("=");
                StringBufferAppend(line2,oneValue);
                vectp.setElementAt(line2.toString(), row_start);
              }
            }
            // New keys go after the last existing row, in the order propertyNames returned them.
            if (count_add != 0) {
              for(i=0; i < count_add;i++) {
                oneKey  = (String)add_entry.elementAt(i);
                oneValue= props.getProperty(oneKey);
                StringBuffer line2 = new StringBuffer(oneKey.length()+2+oneValue.length());
                StringBufferAppendKey(line2,oneKey);
                line2.append("=");
                StringBufferAppend(line2,oneValue);
                vectp.addElement(line2.toString());
              }
            }
            fileSize = vectp.size();
            int removesize = remove_flag.length;
            String line;
            // Rows are rejoined with the platform line separator rather than the file's own, and
            // no separator follows the final row.
            String lineSep = System.getProperty("line.separator");

            StringBuffer contantsbuf = new StringBuffer(150*fileSize);
            for(i=0; i < fileSize;i++) {
              line = (String)vectp.elementAt(i);
              if (i >= removesize) {
                contantsbuf.append(line);
                if (i != fileSize-1) {
                  contantsbuf.append(lineSep);
                }
                continue;
              }
              if (!remove_flag[i]) {
                contantsbuf.append(line);
                if (i != fileSize-1) {
                  contantsbuf.append(lineSep);
                }
              }
            }
            // getBytes uses the platform default charset, the same one getFileContent decodes
            // with. Non-ASCII characters are written as raw bytes in that charset, not as escapes.
            byte[] finalcontants = contantsbuf.toString().getBytes();
            // The file is opened only after the full content is built, so a failure earlier in
            // this method leaves the file as this method found it.
            out = CommonMethodClass.getFileOutputStreamAndCanWrite(new File(fileName));
            out.write(finalcontants);
            out.flush();
            out.close();
            return;
          }
        }

        return;
      } catch(IOException e) {
        try {
          if (out != null) {
            out.close();
          }
        } catch(IOException ie) {
        }
        throw e;
      }
    }else {
      // The argument checks match the Windows path. Here, though, Properties.save writes the whole
      // set, starting with an empty comment line and a timestamp line, so any existing comments
      // and layout in the file are not kept.
      if (file == null) {
        throw (new IOException("Please provide a valid filename."));
      }
      if (props == null) {
        throw (new IOException("Internal error."));
      }
      String fileName = file.trim();
      FileOutputStream out = null;
      try {
        out = CommonMethodClass.getFileOutputStreamAndCanWrite(new File(fileName));
      } catch(IOException e) {
        throw e;
      }
      try {
        props.save(out,"");
        out.close();
        return;
      } catch(IOException e) {
        try {
          out.close();
        } catch(IOException ie) {
        }
        throw e;
      }
    }
  }

  // The row boundaries are used as they are.
  private static final int ChangeRow(int row, boolean dir) {
    return row;
  }

  /**
   * Reads the whole file as bytes, decodes them with the platform default charset and passes the
   * text to AdminToken. The caller indexes the resulting vector as file rows. Every failure is
   * reported as an IOException whose message is built from ResourceMessage entries and the
   * absolute path.
   */
  private static final synchronized HalcVector getFileContent(String fileName) throws IOException {
    // The file object
    File fileObj = new File(fileName);
    // Check if it can read the file
    CommonMethodClass.FileExistAndCanRead(fileObj);
    // Get the length of the file
    int fileLength = (int)fileObj.length();
    // See if it is valid legnth
    if (fileLength < 0) {
      // The long file length is cast to int, so a file of 2 GiB or more can wrap to a negative
      // value and end up here.
      throw (new IOException(ResourceMessage.getResourceMessage(45)+fileObj.getAbsolutePath()+"'"));
    }
    // An empty file counts as an error, which SavePropertiesValue turns into an empty line vector.
    if (fileLength == 0) {
      throw (new IOException(ResourceMessage.getResourceMessage(49)+fileObj.getAbsolutePath()+ResourceMessage.getResourceMessage(50)));
    }
    // Creat a buffer to hold the data
    byte[] buffer = new byte[fileLength];
    // Creat a IO object
    RandomAccessFile raf = null;
    try {
      // Open it
      raf = new RandomAccessFile(fileObj, "r");
      // Read it
      raf.readFully(buffer);
      // Close it
      raf.close();
      raf = null;
    } catch(IOException e) {
      try {
        if (raf != null) raf.close();
      } catch(IOException ie) {
      }
      throw(new IOException(ResourceMessage.getResourceMessage(46)+fileObj.getAbsolutePath()+"'"));
    }
    // Create a String object with the value of buffer, and this call may fail.
    String      content = null;
    AdminToken  tk1     = null;
    try {
      content = new String(buffer);
    } catch(Throwable t) {
      throw(new IOException(ResourceMessage.getResourceMessage(47)+fileObj.getAbsolutePath()+ResourceMessage.getResourceMessage(48)));
    }
    buffer = null;
    // Get the vector of lines
    tk1    = new AdminToken(content);
    content= null;
    // The line content
    HalcVector vect= tk1.getVector();
    return vect;
  }

  /**
   * Parses the lines much as the Properties file format does: blanks are skipped, lines starting
   * with # or ! are comments, and a key ends at =, :, space or tab, with backslash escapes and
   * continuation lines. Each key's value goes into props, and its first and last row go into
   * rowInf; for a repeated key, props keeps the last value.
   */
  private static final synchronized void LoadProperties(HalcVector vectp,Properties props,HalcHashtable rowInf)
    throws IOException {
    PropertiesInputStream in = new PropertiesInputStream(vectp);
    int initSize = 80;
    // The key scan and the value scan share cha, which doubles whenever it fills (80, 160, 320 and
    // so on). The key is made into a String before the value scan overwrites the buffer.
    char[] cha = new char[initSize];
    // Read the next character
    int c = in.read();
    while (true) {
      // This is sampled on every pass, so the row that counts is the one taken after the key's
      // first character was read, once blanks and comments have been skipped.
      int begin_row = in.getCurrentRow();
      switch (c) {
        case -1  :            // End of reading
          return;
        case '\t':            // Ignore tabs, leading spaces and line changes
        case '\n':
        case '\r':
        case ' ' :
          c = in.read();
          continue;
        case '!' :            // Comments
        case '#' :
          do {
            c = in.read();
          } while (c >= 0 && c != '\n' && c != '\r');
          continue;
        default  :            // All other keyword charactres
          break;
      }
      // Read key name
      int count = 0;
      // A backslash keeps the next character in the key even when it is =, :, space or tab, so
      // a\=b=1 parses to the key "a=b" with value "1". The escapes \t, \n and \r become control
      // characters.
      while (c >= 0 && c != '=' && c != ':' && c != ' ' && c != '\t' && c != '\n' && c != '\r') {
        if (c == '\\') {
          c = in.read();
          if (c < 0) break;
          if (c == 't') c = '\t';
          else if (c == 'n') c = '\n';
          else if (c == 'r') c = '\r';
        }
        if (count >= initSize) {
          initSize     = initSize*2;
          char[] newch = new char[initSize];
          System.arraycopy(cha,0,newch,0,cha.length);
          cha = newch;
          newch = null;
        }
        cha[count++] = (char)c;
        c = in.read();
      }
      // Skip white spaces around =,:
      while (c == ' ' || c == '\t') {
        c = in.read();
      }
      if (c == '=' || c == ':') {
        c = in.read();
      }
      while (c == ' ' || c == '\t') {
        c = in.read();
      }
      String key = new String(cha,0,count);
      // Reading value
      count = 0;
      while (c >= 0 && c != '\n' && c != '\r') {
        int next = 0;
        if (c == '\\') {
          c = in.read();
          switch (c) {
            // After a backslash and CR, a following LF, space or tab marks a continuation, and the
            // next line's leading blanks are skipped. Any other character is kept, and only the
            // backslash and CR are dropped.
            case '\r':
              c = in.read();
              if (c != '\n' && c != ' ' && c != '\t') {
                continue;
              }
              // Continued line: skip the leading white spaces
              do {
                c = in.read();
              } while (c == ' ' || c == '\t');
              continue;
            case '\n':
              // Continued line: skip the leading white spaces
              do {
                c = in.read();
              } while (c == ' ' || c == '\t');
              continue;
            case 'n' :
              c = '\n';
              next = in.read();
              break;
            case 'r' :
              c = '\r';
              next = in.read();
              break;
            case 't' :
              c = '\t';
              next = in.read();
              break;
            case 'u' :
              {
                int ch;
                while ((ch = in.read()) == 'u') {
                }
                int d = 0;
                commandLoop1:
                for (int i = 0; i < 4; i++) {
                  next = in.read();
                  switch (ch) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                      d = (d << 4) + ch - 48;
                      break;
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                      d = (d << 4) + 10 + ch - 65;
                      break;
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                      d = (d << 4) + 10 + ch - 97;
                      break;
                    default:
                      break commandLoop1;
                  }
                  ch = next;
                }
                c = d;
                break;
              }
            // Any other escaped character stands for itself, so \\ yields a single backslash and
            // \= yields =.
            default:
              next = in.read();
          }
        } else {
          next = in.read();
        }
        if (count >= initSize) {
          initSize     = initSize*2;
          char[] newch = new char[initSize];
          System.arraycopy(cha,0,newch,0,cha.length);
          cha = newch;
          newch = null;
        }
        cha[count++] = (char)c;
        c = next;
      }
      String val = new String(cha,0,count);
      // end_row is read after the value's line break, or the end of input, has been consumed.
      int end_row = in.getCurrentRow();
      props.put(key,val);
      int[] rowNum = new int[2];
      rowNum[0] = begin_row;
      rowNum[1] = end_row;
      rowInf.put(key,rowNum);
      rowNum = null;
    }
  }

  /**
   * Puts a backslash before =, : and space in a key, matching what the key scan in LoadProperties
   * accepts; every other character gets StringBufferAppend's escapes. For example, the key "a b:c"
   * becomes a\ b\:c. A null buffer or key is passed straight to StringBufferAppend.
   */
  private static final void StringBufferAppendKey(StringBuffer line,String key) {
    if (line == null || key == null) {
      StringBufferAppend(line,key);
      return;
    }
    for(int i = 0; i < key.length(); i++){
      char cha = key.charAt(i);
      if(cha == '=' || cha == ':' || cha == ' '){
        line.append('\\'); line.append(cha);
      }else{
        StringBufferAppend(line,String.valueOf(cha));
      }
    }
  }

  /**
   * Writes backslash, tab, LF and CR as two-character escapes, so a value holding C:\tmp comes out
   * as C:\\tmp. All other characters are copied unchanged. A null buffer is ignored, and a null
   * string appends the text NULL.
   */
  private static final synchronized void StringBufferAppend(StringBuffer line,String key) {
    if (line == null) return;
    if (key == null) {
      line.append("NULL");
      return;
    }
    int keySize = key.length();
    for(int i = 0; i < keySize; i++){
      char cha = key.charAt(i);
      if(cha == '\\'){
        line.append('\\'); line.append('\\');
        continue;
      }else if(cha == '\t'){
        line.append('\\'); line.append('t');
        continue;
      }else if(cha == '\n'){
        line.append('\\');line.append('n');
        continue;
      }else if(cha == '\r'){
        line.append('\\');line.append('r');
        continue;
      }else{
        line.append(cha);
        continue;
      }
    }

  }

}
