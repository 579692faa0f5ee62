/*
 * Pre-scans source blocks before they run, entering Function and Sub names, Const values and plain
 * variables into engine.global. Each constructor stores the source, registers itself as
 * engine.plex and calls yylex, so building the object is the whole scan. yylex walks each
 * vbssource's line vector one character at a time through the shared cursor linepoint. A per-line
 * local status holds the state (DIM, FUNCTION, EXIT_, END_, CONST_, CONST_NUMBER, DIG_NUMBER,
 * DIGLIGHT) and decides what each word or literal means. isopt and skip_whitespace move the same
 * cursor, so they only make sense in the middle of a yylex line. Problems are reported to
 * engine.cerr, and most of them end the scan with a return instead of a throw.
 */
package brisavik.rinterp;

import halc.datatype.halctype;

import brisavik.vbstype.dataopt;

import util.vect.HalcVector;

/**
 * lexical analysis class virtual line into token.
 */
class prelex implements uconst {
    /**
     * True once Dim, Public or Private has appeared in the current statement. It is cleared at
     * each line start and at each ':'. A newly entered name gets its dim_status from it.
     */
    boolean dim_line = false;
    /**
     * Each element is cast to vbssource, and its getsrc() gives the vector of line strings for one
     * block.
     */
    HalcVector msource = null;
    HalcVector code_vec = null;
    /**
     * The line being scanned. Every charAt in the class indexes into it through linepoint.
     */
    String thisline = null;
    vbsengine engine = null;
    /**
     * Set by a line whose first word is Class and cleared by End Class. While it is set, only the
     * word end, line ends and apostrophes are acted on, so class bodies add nothing to the global
     * table.
     */
    boolean skip_class = false;
    /**
     * Number of vbssource elements in msource, taken once in the constructor.
     */
    int blocklength = 0;
    /**
     * number of lines in the current source block
     */
    int srclength = 0;
    /**
     * Incremented once for each block that yylex starts.
     */
    int postion = 0;
    /**
     * current line number
     */
    int linenum;
    /**
     * State codes for status in yylex. Besides these, -1 means nothing is pending and 1 is set
     * just after a function name has been entered.
     */
    private static final int DIM = 254;
    private static final int DIGLIGHT = 255;
    private static final int END_ = 256;
    private static final int FUNCTION = 257;
    private static final int EXIT_ = 259;
    private static final int CONST_ = 260;
    private static final int CONST_NUMBER = 261;
    private static final int DIG_NUMBER = 262;
    /**
     * Symbol of the Function or Sub whose body is being scanned, or null at global scope. While it
     * is non-null, plain names and numeric, string and hex Const values are not entered globally.
     * End Function or End Sub clears it.
     */
    private symbol sub_idp = null;
    /**
     * pre-lex before execute
     */
    public boolean is_execute = false;

    /**
     * lexical analysis class
     * @param source code execute vector
     * @param engine vbsengine instance
     * @param is_execute is pre-lex for execute
     */
    public prelex(HalcVector source, vbsengine engine, boolean is_execute, boolean load) {
        this.msource = source;
        this.engine = engine;
        // Registered before yylex runs, so engine.plex refers to this lexer for the whole scan.
        this.engine.plex = this;
        this.is_execute = is_execute;
        if (is_execute) {
            // In execute mode the scan starts inside the parser's current sub. Names met before
            // its End are therefore kept out of the global table.
            sub_idp = engine.vparser.sub_idp;
        }
        blocklength = source.size();
        // Any problem found here is only reported through engine.cerr, so the caller sees no
        // exception.
        yylex();
    }

    /**
     * Same as the four-argument constructor, but sub_idp stays null, so even in execute mode the
     * scan starts at global scope.
     */
    public prelex(HalcVector source, vbsengine engine, boolean is_execute) {
        this.msource = source;
        this.engine = engine;
        this.engine.plex = this;
        this.is_execute = is_execute;
        blocklength = source.size();
        yylex();
    }

    /**
     * Index of the next character to read in thisline. yylex, isopt and skip_whitespace all move
     * it.
     */
    int linepoint = 0;

    // pre-scan of the source: enters functions, constants and variables into the global symbol table

    private void yylex() {
        int goodtype = 0;
        String mname = "";
        // Name read after Const (or after a comma that follows a Const value), kept until its
        // value is seen. For example, in "Const a = 1, b = 2" it holds a, then b.
        String oldname = "";
        symbol idp = null;

        for (int i = 0; i < blocklength; i++) {
            // getsrc() gives the lines of block i; all per-line state below is rebuilt from it.
            code_vec = ((vbssource) msource.elementAt(i)).getsrc();
            linenum = 0;
            srclength = code_vec.size();
            postion++;
            int kk = 0;
            // kk only advances at the breaks (a Class header, rem, or a line end or apostrophe
            // reaching the code after the big if). A line with none of these runs charAt past its
            // end and throws StringIndexOutOfBoundsException.
            while (kk < srclength) {
                linenum++;
                thisline = (String) code_vec.elementAt(kk);
                dim_line = false;
                linepoint = 0;
                // Statement state starts fresh on every line, so a Const or Dim never carries over
                // to the next line.
                int status = -1;

                while (true) {
                    char c;
                    int poststore;
                    String varname;
                    // poststore is the index just after c, so poststore - 1 is where the current
                    // token starts.
                    c = thisline.charAt(linepoint++);
                    poststore = linepoint;

                    // Identifier: a letter, then letters, digits or underscores.
                    if (isletter(c)) {
                        while (isletter(c) || c == '_' || isnum(c)) {
                            c = thisline.charAt(linepoint++);
                        }
                        // Step back so the character that ended the word is read again on the next
                        // pass. c still holds it for the '.' test and for isopt.
                        linepoint--;
                        // text is varname
                        String text = thisline.substring(poststore - 1, linepoint).toLowerCase();

                        // class name
                        if (text.equalsIgnoreCase("class")) {
                            // "End Class" ends the skip. Class as the first word of a statement
                            // starts it, and the rest of that header line is dropped. In any other
                            // state the word falls through and is later filtered as a keyword.
                            if (status == END_) {
                                skip_class = false;
                            } else if (status == -1) {
                                skip_class = true;
                                // the rest of a class header line is not scanned
                                kk++;
                                break;
                            }
                        }

                        // Inside a class only "end" is let through, so that the following "class"
                        // word can be seen by the check above.
                        if ((text.equalsIgnoreCase("end") || !skip_class)) {
                            if (text.equalsIgnoreCase("function") || text.equalsIgnoreCase("sub")) {

                                // "Exit Function" and "End Sub" do not declare anything. End also
                                // leaves function scope by clearing sub_idp; Exit only resets the
                                // state.
                                if (status == EXIT_ || status == END_) {
                                    if (status == END_) {
                                        sub_idp = null;
                                    }
                                    status = -1;
                                } else {
                                    status = FUNCTION;
                                }
                                continue;
                            }

                            // if it's " rem " comment, skip the rest of the line
                            if (text.equalsIgnoreCase("rem")) {
                                // A rem comment ends the line, so the scan moves to the next line.
                                kk++;
                                break;
                            }
                            if (text.equalsIgnoreCase("exit")) {
                                status = EXIT_;
                                continue;
                            }
                            if (text.equalsIgnoreCase("dim")) {
                                dim_line = true;
                                status = DIM;
                                continue;
                            }
                            // Public and Private are handled exactly like Dim here: the names that
                            // follow are marked declared.
                            if (text.equalsIgnoreCase("public")) {
                                dim_line = true;
                                status = DIM;
                                continue;
                            }
                            if (text.equalsIgnoreCase("private")) {
                                dim_line = true;
                                status = DIM;
                                continue;
                            }
                            if (text.equalsIgnoreCase("end")) {
                                status = END_;
                                continue;
                            }
                            if (text.equalsIgnoreCase("const")) {
                                status = CONST_;
                                continue;
                            }
                            // The word after Function or Sub. A new name is entered globally.
                            // Reusing a Dim'd variable that has no parameter block is reported
                            // during pre-lex. The symbol then gets a fresh parameter, a value of
                            // type 64 holding 0.0 and acc_flag 8388608. It becomes sub_idp, so its
                            // parameters and body are skipped.
                            if (status == FUNCTION) {
                                idp = engine.global.load_searchtab(text);
                                if (idp == null) {
                                    idp = engine.global.entertab(text, 1);
                                } else if (idp.dim_status && !is_execute && idp.par == null) {
                                    engine.cerr.report_error("Name redefined");
                                    return;
                                }
                                sub_idp = idp;
                                idp.val = dataopt.halcntype(0.0, (byte) 64);
                                parameter tpar = new parameter();
                                sub_idp.par = tpar;
                                idp.acc_flag = 8388608;
                                // State 1 matches none of the branches below. Together with
                                // sub_idp being set, this keeps parameter names out of the global
                                // table.
                                status = 1;
                                continue;
                            }
                            // After Const the next word is the constant's name. The value comes
                            // later, once any '=' has been passed over.
                            if (status == CONST_) {
                                oldname = text;
                                status = CONST_NUMBER;
                                continue;
                            }
                            if (status == CONST_NUMBER) {
                                // A word used as a Const value must be followed only by blanks and
                                // then a line end, comma, colon, apostrophe or rem. Otherwise
                                // isopt reports the problem and the scan stops.
                                if (isopt(c)) {
                                    return;
                                }
                                //const string
                                int ref = consttable.getStrConst(text);
                                if (ref != -1) {
                                    idp = engine.global.entertab(oldname, 1);
                                    idp.val = new halctype();
                                    idp.val.type = 7;
                                    idp.val.d = ref;
                                    idp.acc_flag = 55;
                                    idp.dim_status = true;
                                    status = DIG_NUMBER;
                                    continue;
                                }
                                if (text.equalsIgnoreCase("false")) {
                                    idp = engine.global.entertab(oldname, 1);
                                    idp.val = new halctype();
                                    idp.val.type = 2;
                                    idp.val.d = 0.0;
                                    idp.acc_flag = 55;
                                    idp.dim_status = true;
                                    status = DIG_NUMBER;
                                    continue;
                                }
                                if (text.equalsIgnoreCase("true")) {
                                    idp = engine.global.entertab(oldname, 1);
                                    idp.val = new halctype();
                                    idp.val.type = 2;
                                    idp.val.d = -1.0;
                                    idp.acc_flag = 55;
                                    idp.dim_status = true;
                                    status = DIG_NUMBER;
                                    continue;
                                }
                                continue;
                            }
                            // not false word with '.' like a.bb , a is not symbol
                            if ((status != DIGLIGHT && c != '.' && sub_idp == null)) {
                                // Built-in functions, keywords and the host's built-in objects are
                                // never entered as variables.
                                if (functable.isfunction(text) == -1 && !is_keyword(text) &&
                                        engine.host.getBuildInObj(text) == null) {
                                    idp = engine.global.load_searchtab(text);
                                    if (idp == null) {
                                        idp = engine.global.entertab(text, 1);
                                        // A first sighting creates the symbol with type 64. It
                                        // counts as declared only if the line had Dim, Public or
                                        // Private.
                                        if (dim_line) {
                                            idp.dim_status = true;
                                        } else {
                                            idp.dim_status = false;
                                        }
                                        idp.val = new halctype();
                                        idp.val.type = 64;
                                    } else {
                                        // Declaring an already declared name again is an error
                                        // during pre-lex only. Execute mode lets it pass.
                                        if (idp.dim_status && dim_line && !is_execute) {
                                            engine.cerr.report_error("Name redefined");
                                            return;
                                        }
                                        // During pre-lex an existing non-constant symbol takes the
                                        // declared flag of this latest sighting. Constants
                                        // (acc_flag 55) and every symbol in execute mode keep
                                        // theirs.
                                        if (!(idp.acc_flag == 55 || is_execute)) {
                                            idp.dim_status = dim_line;
                                        }
                                    }
                                }
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Non-letter characters. Inside a class only line ends and apostrophes get
                        // through, so the current line can still finish.
                        if (!skip_class || linereturn(c) || c == '\'') {
                            // ':' starts a new statement on the same line, so both declaration and
                            // Const state are dropped.
                            if (c == ':') {
                                dim_line = false;
                                status = -1;
                                continue;
                            } else if (c == '"') {
                                int str_count = 1;
                                StringBuffer buffer = new StringBuffer("");
                                c = thisline.charAt(linepoint++);
                                while (str_count == 1) {
                                    while ((c != '"') && !linereturn(c)) {
                                        buffer.append(c);
                                        c = thisline.charAt(linepoint++);
                                    }
                                    if (c == '"') {
                                        c = thisline.charAt(linepoint++);
                                        if (c == '"') {
                                            buffer.append(c);
                                            c = thisline.charAt(linepoint++);
                                        } else {
                                            str_count++;
                                            // Step back so the character after the closing quote
                                            // is read again by the main loop.
                                            linepoint--;
                                        }
                                    } else {
                                        engine.cerr.report_error("Unterminated string constant");
                                        return;
                                    }
                                }
                                // A string Const at global scope: an existing undeclared symbol is
                                // reused, and a declared one is reported as redefined. The value
                                // is stored as type 12 with the text in val.s.
                                if (status == CONST_NUMBER && sub_idp == null) {
                                    idp = null;
                                    idp = engine.global.load_searchtab(oldname);
                                    if (idp == null) {
                                        idp = engine.global.entertab(oldname, 1);
                                    } else {
                                        if (!idp.dim_status) {
                                        } else {
                                            engine.cerr.report_error("Name redefined");
                                            return;
                                        }
                                    }
                                    idp.val = new halctype();
                                    idp.val.type = 12;
                                    idp.val.s = buffer.toString();
                                    idp.acc_flag = 55;
                                    idp.dim_status = true;
                                    status = DIG_NUMBER;
                                    continue;
                                }

                                // Any other string literal ends whatever construct was pending.
                                status = -1;
                                continue;
                            }

                            else if (c == '\'') {
                                status = -1;

                            } else {
                                // if c is '\r' or c is '\n' need skip;
                                if (linereturn(c)) {

                                } else if (c == '.') {
                                    // Member access. The word that follows is kept out of the
                                    // table by the check on status DIGLIGHT.
                                    status = DIGLIGHT;
                                    continue;
                                } else if (c == ',') {
                                    if (status == DIG_NUMBER) {
                                        status = CONST_;
                                        continue;
                                    }
                                    if (status != DIM) {
                                        status = -1;
                                    }
                                    continue;
                                } else if (c == '+' || c == '-') {
                                    // signed number
                                    if (status == CONST_NUMBER && sub_idp == null) {
                                        c = thisline.charAt(linepoint++);
                                        if (isnum(c)) {
                                            while (isnum(c) || c == '.') {
                                                c = thisline.charAt(linepoint++);
                                            }
                                            if (c == 'e' || c == 'E') {
                                                c = thisline.charAt(linepoint++);
                                                if (c == '+' || c == '-') {
                                                    c = thisline.charAt(linepoint++);
                                                }
                                                while (isnum(c)) {
                                                    c = thisline.charAt(linepoint++);
                                                }
                                            }
                                            // The signed literal must be followed by a line end,
                                            // comma, colon, apostrophe or rem, or the scan stops.
                                            if (isopt(c)) {
                                                return;
                                            }
                                        } else {
                                            linepoint--;
                                            status = -1;
                                            continue;
                                        }

                                    } else {
                                        status = -1;
                                        continue;
                                    }

                                    // Step back to the first character after the literal, so
                                    // varname spans the sign through the last digit, for example
                                    // "-12.5", and Double.valueOf can parse it.
                                    linepoint--;
                                    varname = thisline.substring(poststore - 1, linepoint);
                                    idp = null;
                                    idp = engine.global.load_searchtab(oldname);
                                    // New or undeclared names get the value, and so does any name
                                    // in execute mode. During pre-lex a declared name is reported,
                                    // and the scan ends at the return below.
                                    if (idp == null || !idp.dim_status || is_execute) {
                                        if (idp == null) {
                                            idp = engine.global.entertab(oldname, 1);
                                        }
                                        idp.val = new halctype();
                                        // The type follows from the parsed value. A fractional
                                        // part gives 7. Whole numbers with magnitude above
                                        // Integer.MAX_VALUE give 7, above Short.MAX_VALUE give 5,
                                        // and otherwise 4. For example, -40000 has magnitude 40000
                                        // and gets 5, 3.5 gets 7, and -12 gets 4.
                                        double d = (Double.valueOf(varname)).doubleValue();
                                        idp.val.d = d;
                                        // integer data
                                        long k = (long) d;
                                        if (d - k != 0) {
                                            idp.val.type = 7;
                                        } else {
                                            d = Math.abs(d);
                                            // 2147483647 is the largest "integer"
                                            if (d > Integer.MAX_VALUE) {
                                                idp.val.type = 7;
                                            } else if (d > Short.MAX_VALUE) {
                                                idp.val.type = 5;
                                            } else {
                                                idp.val.type = 4;
                                            }
                                        }
                                        idp.acc_flag = 55;
                                        idp.dim_status = true;
                                        status = DIG_NUMBER;
                                        continue;
                                    } else {
                                        if (idp.dim_status) {
                                            engine.cerr.report_error("Name redefined");
                                        }
                                    }
                                    return;
                                } else if (c == '(' && dim_line) {
                                    // the bounds of a Dim'd array declare nothing
                                    while (linepoint < thisline.length() && thisline.charAt(linepoint++) != ')')
                                        ;
                                    continue;
                                } else if (c == '#' && status == CONST_NUMBER) {
                                    // a date constant: vbsload enters it
                                    while (linepoint < thisline.length() && thisline.charAt(linepoint++) != '#')
                                        ;
                                    status = DIG_NUMBER;
                                    continue;
                                } else if (isnum(c)) {
                                    if (status == CONST_NUMBER && sub_idp == null) {
                                        while (isnum(c) || c == '.') {
                                            c = thisline.charAt(linepoint++);
                                        }
                                        if (c == 'e' || c == 'E') {
                                            c = thisline.charAt(linepoint++);
                                            if (c == '+' || c == '-') {
                                                c = thisline.charAt(linepoint++);
                                            }
                                            while (isnum(c)) {
                                                c = thisline.charAt(linepoint++);
                                            }
                                        }
                                        if (isopt(c)) {
                                            return;
                                        }
                                    } else {
                                        status = -1;
                                        continue;
                                    }

                                    linepoint--;
                                    varname = thisline.substring(poststore - 1, linepoint);
                                    idp = null;
                                    // Unlike the signed case, an existing declared symbol is
                                    // reused without complaint in execute mode. In pre-lex it is
                                    // reported and the scan ends.
                                    idp = engine.global.load_searchtab(oldname);
                                    if (idp == null) {
                                        idp = engine.global.entertab(oldname, 1);
                                    } else {
                                        if (idp.dim_status && !is_execute) {
                                            engine.cerr.report_error("Name redefined");
                                            return;
                                        }
                                    }
                                    idp.val = new halctype();
                                    double d = (Double.valueOf(varname)).doubleValue();
                                    idp.val.d = d;
                                    // integer data
                                    long k = (long) d;
                                    // Same typing as for signed values. For example, 70000 gets 5,
                                    // 3000000000 exceeds Integer.MAX_VALUE and gets 7, and 0.25
                                    // gets 7.
                                    if (d - k != 0) {
                                        idp.val.type = 7;
                                    } else {
                                        d = Math.abs(d);
                                        // is'nt integer but is long
                                        if (d > Integer.MAX_VALUE) {
                                            idp.val.type = 7;
                                        } else if (d > Short.MAX_VALUE) {
                                            idp.val.type = 5;
                                        } else {
                                            idp.val.type = 4;
                                        }
                                    }
                                    idp.acc_flag = 55;
                                    idp.dim_status = true;
                                    status = DIG_NUMBER;
                                    continue;
                                } else if (c == '&') {
                                    if (status == CONST_NUMBER && sub_idp == null) {
                                        int value = 0;
                                        c = (char) thisline.charAt(linepoint++);
                                        if (c == 'H' || c == 'h') {
                                            c = (char) thisline.charAt(linepoint++);
                                            // A missing hex digit is reported, but scanning goes
                                            // on with value still 0.
                                            if (!is_hnum(c)) {
                                                engine.cerr.report_error("Expected expression");
                                            }
                                            while (is_hnum(c)) {
                                                if (c >= '0' && c <= '9') {
                                                    // Each hex digit shifts the value left by one hex
                                                    // digit. For example, &HFF gives 15*16+15 = 255.
                                                    value = value * 16 + c - '0';
                                                } else if (c >= 'a' && c <= 'f') {
                                                    value = value * 16 + 10 + c - 'a';
                                                } else {
                                                    value = value * 16 + 10 + c - 'A';
                                                }
                                                c = thisline.charAt(linepoint++);
                                            }
                                            if (isopt(c)) {
                                                return;
                                            }
                                            if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
                                                engine.cerr.report_error("Syntax error");
                                            }
                                            // Values from 32768 to 65535 are read as signed
                                            // 16-bit. &H8000 gives 32768 - 65536 = -32768, and
                                            // &HFFFF gives -1. Values outside that range, such as
                                            // 255 or 65536, are kept as they are.
                                            if (value < 32768 || value > 65535) {

                                            } else {
                                                if (value == 65535) {
                                                    value = -1;
                                                } else {
                                                    value = value - 65536;
                                                }
                                            }
                                            idp = null;
                                            idp = engine.global.load_searchtab(oldname);
                                            if (idp == null) {
                                                idp = engine.global.entertab(oldname, 1);
                                            } else {
                                                if (!idp.dim_status) {
                                                } else {
                                                    engine.cerr.report_error("Name redefined");
                                                    return;
                                                }
                                            }
                                            // Hex constants are always stored as type 5, whatever
                                            // their size.
                                            idp.val = new halctype();
                                            idp.val.type = 5;
                                            idp.val.d = value;
                                            idp.acc_flag = 55;
                                            idp.dim_status = true;
                                            status = DIG_NUMBER;
                                            // Step back so the character after the hex digits is
                                            // read again by the main loop.
                                            linepoint--;
                                            continue;
                                            // parse like &o777
                                        } else if (c == 'o' || c == 'O') {
                                            // Octal digits are read while they are decimal digits,
                                            // so an 8 or 9 is reported yet still added. For
                                            // example, &O17 gives 1*8+7 = 15. No isopt check
                                            // follows the octal digits.
                                            c = (char) thisline.charAt(linepoint++);
                                            while (isnum(c)) {
                                                if (!is_onum(c)) {
                                                    engine.cerr.report_error("Expected expression");
                                                }
                                                value = value * 8 + c - '0';
                                                c = thisline.charAt(linepoint++);
                                            }
                                            if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
                                                engine.cerr.report_error("Syntax error");
                                            }
                                            linepoint--;
                                            if (sub_idp != null) {
                                                // function local variable
                                                idp = sub_idp.par.local.entertab(oldname, -1);
                                            } else {
                                                idp = engine.global.load_searchtab(oldname);
                                                if (idp == null) {
                                                    idp = engine.global.entertab(oldname, 1);
                                                } else if (idp.dim_status) {
                                                    engine.cerr.report_error("Name redefined");
                                                    return;
                                                }
                                            }
                                            idp.val = new halctype();
                                            idp.val.type = 5;
                                            idp.val.d = value;
                                            idp.acc_flag = 55;
                                            idp.dim_status = true;
                                            status = DIG_NUMBER;
                                            continue;
                                        }
                                        // '&' followed by anything other than H or O enters
                                        // nothing, and the Const state stays pending.
                                        continue;
                                    }
                                    status = -1;
                                    continue;
                                } else {
                                    // Blanks, '=' and other operators leave status alone. This is
                                    // how "Const a = 1" reaches the digit with CONST_NUMBER still
                                    // set.
                                    continue;
                                }

                            }
                        } else {
                            continue;
                        }
                        // Reached only after a line end or an apostrophe, which ends the current
                        // line.
                        kk++;

                        break;
                    }
                }
            }
        }
    }

    private boolean is_hnum(char c) {
        // True for 0-9, a-f and A-F.
        return isnum(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private boolean isspace(char c) {
        // Carriage return counts as a blank here, even though linereturn treats it as a line end.
        return (c == ' ') || (c == '\t') || (c == '\r');
    }

    private boolean isletter(char c) {
        // ASCII letters only, so any other letter takes the non-letter branch of yylex.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isnum(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        } else {
            return false;
        }
    }

    private boolean is_onum(char c) {
        // True for the octal digits 0-7.
        if (c >= '0' && c <= '7') {
            return true;
        } else {
            return false;
        }
    }

    // binary search in the key word array

    private boolean is_keyword(String keyword) {
        // Narrows the range [l, u] by comparing with the middle entry, moving l up or u down. The
        // parameter shadows the field, hence this.keyword. compareTo is case-sensitive, so the
        // input must be lowercase, as yylex makes it.
        int l = 0, u = this.keyword.length - 1, m;
        int j;
        int surround;
        while (u >= l) {
            surround = (u + l) / 2;
            j = keyword.compareTo(this.keyword[surround]);
            if (j == 0) {
                return true;
            } else if (j > 0) {
                l = surround + 1;
            } else if (j < 0) {
                u = surround - 1;
            }
        }
        return false;
    }

    /**
     * Lowercase reserved words, used to keep keywords out of the symbol table.
     */
    private String[] keyword = {"and", "byref", "byval", "call", "case", "class", "const", "dim", "default", "do",
                                "each", "else", "elseif", "empty", "end", "eqv", "erase", "exit", "explicit",
                                "false", "for", "function", "get", "goto", "if", "imp", "in", "is", "let",
                                "loop", "mod", "new", "next", "not", "nothing", "null", "on", "option", "or",
                                "preserve", "private", "property", "public", "random", "redim",
                                "rem", "resume", "select", "set", "step", "sub", "then", "to", "true", "until",
                                "wend", "while", "with", "xor"};

    /**
     * Checks what follows a Const value. After skipping blanks it accepts a line end, apostrophe,
     * comma, colon or a word starting with REM in any case. Anything else is reported as "Expected
     * literal constant" and returns true, so yylex stops. For example, in "Const a = 1 + 2" the
     * '+' after the 1 fails. The cursor stays past any blanks it skipped.
     */
    private boolean isopt(char c) {
        c = skip_whitespace(c);
        if (!isletter(c)) {
            if (!linereturn(c)) {
                if (c != '\'' && c != ',' && c != ':') {
                    engine.cerr.report_error("Expected literal constant");
                    return true;
                }
            }
        } else // is character a,b,c
        {
            // When c is a letter it was read at linepoint - 1, so the substring starts at the word
            // itself.
            if (thisline.substring(linepoint - 1).toUpperCase().startsWith("REM")) {

            } else {
                engine.cerr.report_error("Expected literal constant");
                return true;
            }
        }
        return false;
    }

    /**
     * Moves linepoint past each blank and returns the first character that is not blank. The line
     * must contain such a character, or charAt throws.
     */
    private char skip_whitespace(char c) {
        while (isspace(c)) {
            c = thisline.charAt(linepoint++);
        }
        return c;
    }

    private boolean linereturn(char c) {
        // True only for '\n' or '\r'.
        if ((c == '\n') || (c == '\r') || (c == '\n') || (c == '\r') || (c == '\r')) {
            return true;
        } else {
            return false;
        }
    }
}
