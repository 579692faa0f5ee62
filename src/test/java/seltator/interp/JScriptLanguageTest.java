package seltator.interp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import servlet.http.SiteTest;

/**
 * The JScript language in pages: statements, functions, operators, conditional compilation,
 * script blocks, pooled pages, and the compile-error and run-time-error pages.
 */
public class JScriptLanguageTest extends SiteTest
{
	static final String JS = "<%@ LANGUAGE=\"JScript\" %>";

	@Test
	public void statements() throws Exception
	{
		// Pieces of the expected text: while prints 012, which leaves i at 3, and do prints 321 on
		// the way back down; the for loop skips 1 and stops at 4, giving 023; for(;;) raises i to
		// 3. Inside with(w), q resolves to w.q (2) even after the later var q, because var is
		// hoisted.
		String page = JS + "<%\n"
			+ "var a = 1, b, s = '';\n"
			+ "if (a == 1) s += 'i'; else s += 'e';\n"
			+ "if (a != 1) { s += 'i' } else if (b) { s += 'b' } else { s += 'E' }\n"
			+ "var i = 0;\n"
			+ "while (i < 3) { s += i; i++ }\n"
			+ "do { s += i; i-- } while (i > 0)\n"
			+ "s += '|';\n"
			+ "for (var j = 0; j < 6; j++) { if (j == 1) continue; if (j == 4) break; s += j }\n"
			+ "for (;;) { if (++i > 2) break }\n"
			+ "s += i + '|';\n"
			+ "var o = new Object(); o.x = 1; o.y = 2;\n"
			+ "for (var k in o) { if (k == 'y') continue; s += k + o[k] }\n"
			+ "var arr = [5, 6], t = 0, n;\n"
			+ "for (n in arr) t += arr[n];\n"
			+ "s += t + '|';\n"
			+ "for (n = 0; n < 5; n++) {\n"
			+ "  if (n == 9) continue;\n"
			+ "  switch (n) { case 0: s += 'z'; break; case 1: case 2: s += 'o'; case 3: s += 't'; break; default: s += 'd' }\n"
			+ "}\n"
			+ "switch ('b') { case 'a': s += 'A'; break; case 'b': s += 'B' }\n"
			+ "switch (1) { case 2: s += 'x' }\n"
			+ "switch (5) { case 5: s += 'a'; case 6: s += 'b' }\n"
			+ "switch (1) { case 1: switch (7) { case 9: s += 'n' } case 2: s += 'c'; break; case 3: s += 'd' }\n"
			+ "for (var i3 = 0; i3 < 3; i3++) { switch (i3) { case 1: continue; } s += i3 }\n"
			+ "s += '|';\n"
			+ "outer: for (var x = 0; x < 3; x++) { for (var y = 0; y < 3; y++) {\n"
			+ "  if (y == 2) continue outer; if (x == 2) break outer; s += x + '' + y + ',' } }\n"
			+ "var w = { p: 1, q: 2 };\n"
			+ "with (w) { p = 10; s += q }\n"
			+ "s += w.p + '|';\n"
			+ "for (var i2 = 0; i2 < 2; i2++) { var j2 = 0; while (j2 < 3) { j2++; if (j2 == 2) continue; s += j2 } }\n"
			+ "for (i2 = 0; i2 < 2; i2++) { for (var k in o) { if (k == 'y') break; s += k } }\n"
			+ "for (var k in { a: 1 }) s += k;\n"
			+ "for (i2 = 0; i2 < 2; i2++) { if (i2 == 0) { j2 = 0; while (j2 < 2) { j2++; s += j2 } } else { s += 'e' } }\n"
			+ "for (i2 = 0; i2 < 2; i2++) { if (i2 == 0) { j2 = 0; do { j2++; s += j2 } while (j2 < 2) } else { s += 'e' } }\n"
			+ "for (i2 = 0; i2 < 2; i2++) { with (w) { if (i2 == 1) break; s += q } }\n"
			+ "var q = 'g'; s += q + '|';\n"
			+ "try { throw 'boom' } catch (e) { s += e }\n"
			+ "function r(v) { if (v) return 'R'; return }\n"
			+ "s += r(1) + typeof r(0)\n"
			+ "var m = 'a'\n"
			+ "m\n"
			+ "++i\n"
			+ "%><%= s %>|<% m += 'b' %><% m += 'c' %><%= m + i %>|"
			+ "<% if (i > 1) { %>big<% } else { %>small<% } %>|<% for (var c = 0; c < 3; c++) { %><%= c %><% } %>";
		// After "m" a line break comes before "++i", so the ++ applies to i, not to m: i goes from
		// 3 to 4, and the page prints abc4 and then takes the big branch.
		assertEquals("iE012321|0233|x111|zotottdBabc02|00,01,10,11,210|1313xxa12e12e2g|boomRundefined|abc4|big|012", site.page("stmt.asp", page));
		// the same statements in a script block
		String block = JS + "<script runat=server language=JScript>\n"
			+ "var g = 0\n"
			+ "function count(n) { var c = 0; for (var i = 0; i < n; i++) { if (i % 2) continue; c++ } return c }\n"
			+ "g = count(5)\n"
			+ "</script>\n"
			+ "<script language=\"JScript\" runat=\"server\">function twice(n) { return n * 2 }</script>\n"
			+ "<% g++ %><%= twice(g) %>";
		// count(5) counts the even values 0, 2 and 4, giving 3; g++ makes it 4 and twice gives 8.
		// trim removes the whitespace the script blocks leave in the output.
		assertEquals("8", site.page("blocks.asp", block).trim());
	}

	@Test
	public void functions() throws Exception
	{
		// Trace: outer(5) is 5 + 10 + 3 = 18. getg runs with this as the global object, so this.gx
		// is the var gx, 3, and om.m gives object1. pair()[1], the regex capture and the split
		// yield 8, 12 and y.
		String page = JS + "<%\n"
			+ "var out = [];\n"
			+ "function fact(n) { if (n <= 1) return 1; return n * fact(n - 1) }\n"
			+ "out[out.length] = fact(5);\n"
			+ "function outer(a) { var v = 3; function inner(b) { return a + b + v } return inner(10) }\n"
			+ "out[out.length] = outer(5);\n"
			+ "var sq = function (x) { return x * x };\n"
			+ "out[out.length] = sq(4);\n"
			+ "var mul = new Function('a', 'b', 'return a * b');\n"
			+ "out[out.length] = mul(6, 7);\n"
			+ "function sum() { var t = 0; for (var i = 0; i < sum.arguments.length; i++) t += sum.arguments[i]; return t }\n"
			+ "out[out.length] = sum(1, 2, 3, 4);\n"
			+ "function Pt(x, y) { this.x = x; this.y = y }\n"
			+ "Pt.prototype.len = function () { return Math.sqrt(this.x * this.x + this.y * this.y) };\n"
			+ "var p = new Pt(3, 4);\n"
			+ "out[out.length] = p.x + ':' + p.len() + ':' + (p.constructor == Pt);\n"
			+ "function Acc() { this.t = 0; this.add = function (n) { this.t += n } }\n"
			+ "var ac = new Acc(); ac.add(2); ac.add(3);\n"
			+ "out[out.length] = ac.t;\n"
			+ "function two(a, b) { return typeof b }\n"
			+ "out[out.length] = two(1);\n"
			+ "function none() { }\n"
			+ "out[out.length] = typeof none() + ' ' + typeof none;\n"
			+ "var gx = 3, om = { k: 1, m: function () { return typeof this + this.k } };\n"
			+ "function getg() { var t = this; return this.gx }\n"
			+ "out[out.length] = getg() + om.m();\n"
			+ "out[out.length] = eval('1 + 2 * 3');\n"
			+ "out[out.length] = later();\n"
			+ "function later() { return 'hoisted' }\n"
			+ "function pair() { return [7, 8] }\n"
			+ "out[out.length] = pair()[1] + /(\\d+)/.exec('ab12')[1] + 'x-y'.split('-')[1];\n"
			+ "%><%= out.join(',') %>";
		// later() is called before its declaration appears and still returns hoisted.
		assertEquals("120,18,16,42,10,3:5:true,5,undefined,undefined function,3object1,7,hoisted,812y", site.page("func.asp", page));
	}

	@Test
	public void operators() throws Exception
	{
		// Trace: 7 % 3 is 1, and adding '' and then (1 + '2') gives the string 112; (10 - 4) / 2 *
		// 3 is 9, which is appended, giving 1129. -16 >>> 28 keeps the top four bits of the 32-bit
		// pattern, giving 15. c runs 12, 11, 33, 3, 1, and d runs 24, 12, 6, 6, 14, 15.
		String page = JS + "<%\n"
			+ "var r = [];\n"
			+ "r[r.length] = 7 % 3 + '' + (1 + '2') + (10 - 4) / 2 * 3;\n"
			+ "r[r.length] = (1 === 1) + ' ' + (1 === '1') + ' ' + (1 == '1') + ' ' + (1 !== '1') + ' ' + (2 != 2);\n"
			+ "r[r.length] = (5 & 3) + ' ' + (5 | 3) + ' ' + (5 ^ 3) + ' ' + ~5;\n"
			+ "r[r.length] = (1 << 4) + ' ' + (-16 >> 2) + ' ' + (-16 >>> 28);\n"
			+ "r[r.length] = (2 < 3) + ' ' + (3 <= 2) + ' ' + (3 >= 3) + ' ' + ('b' > 'a');\n"
			+ "r[r.length] = (true ? 'y' : 'n') + (0 ? 'y' : 'n') + (2 < 3 && 3 < 4) + (0 || 'z') + (1 && 0) + !0 + -(-3) + +'4';\n"
			+ "var i = 5; var j = i++; var k = ++i; i--; --i;\n"
			+ "r[r.length] = i + ' ' + j + ' ' + k;\n"
			+ "var c = 10; c += 2; c -= 1; c *= 3; c /= 11; c %= 2;\n"
			+ "var d = 6; d <<= 2; d >>= 1; d >>>= 1; d &= 7; d |= 8; d ^= 1;\n"
			+ "r[r.length] = c + ' ' + d;\n"
			+ "var o = { a: 1, b: 2 }, arr = [1, 2], v = 1; delete o.a; delete v;\n"
			+ "o.b += 4; arr[0] *= 5; o.b++; ++arr[1]; o.b--; arr[1] <<= 1; o['c'] = 2; o['c'] -= 1;\n"
			+ "r[r.length] = o.b + ' ' + arr.join('/') + ' ' + o.c;\n"
			+ "r[r.length] = typeof 's' + typeof 1 + typeof true + typeof nothing + typeof o + typeof o.a + typeof void 0;\n"
			+ "r[r.length] = (1, 2, 3);\n"
			+ "var a, b;\n"
			+ "for (a = 0, b = 10; a < b; a++, b--) ;\n"
			+ "r[r.length] = a + ':' + b;\n"
			+ "function P() { }\n"
			+ "var p = new P();\n"
			+ "r[r.length] = (p instanceof P) + ' ' + (p instanceof Object) + ' ' + ([] instanceof Array) + ' ' + (new Date() instanceof P);\n"
			+ "r[r.length] = [10.0, 10.0 + 1, 10.0e1].join();\n"
			+ "%><%= r.join(',') %>";
		// The last entry, [10, 11, 100].join(), uses a comma by default, so it blends into r's own
		// commas as 10,11,100.
		assertEquals("1129,true false true true false,1 7 6 -6,16 -4 15,true false true true,yntruez0true34,5 5 7,1 15,6 5/6 1,"
			+ "stringnumberbooleanundefinedobjectundefinedundefined,3,5:5,true true true false,10,11,100", site.page("ops.asp", page));
	}

	@Test
	public void conditionalCompilation() throws Exception
	{
		// @ver is 2 and @big is 2 * 10 + 1 = 21, so the elif branch and its nested @if (21 > 20)
		// are taken.
		String page = JS + "<% var s = ''\n"
			+ "/*@cc_on @*/\n"
			+ "@set @ver = 2\n"
			+ "@set @big = @ver * 10 + 1\n"
			+ "@if (@ver == 1)\n"
			+ "s += 'one'\n"
			+ "@elif (@ver == 2)\n"
			+ "s += 'two'\n"
			+ "  @if (@big > 20)\n"
			+ "  s += 'big'\n"
			+ "  @else\n"
			+ "  s += 'small'\n"
			+ "  @end\n"
			+ "@else\n"
			+ "s += 'other'\n"
			+ "@end\n"
			+ "@if (@_win32)\n"
			+ "s += 'win'\n"
			+ "@end\n"
			+ "@if (!@unset)\n"
			+ "s += 'nan'\n"
			+ "@end\n"
			+ "/*@if (@ver == 2) s += 'c'; @else @*/ s += 'x'; /*@end @*/ /* not @if */\n"
			+ "%><%= s + (@big + 1) %>";
		// No "win" appears, so @_win32 counts as false here. !@unset is true for a variable that
		// was never set. Inside the comment form, the @if branch adds c while s += 'x' stays dead
		// code, and @big + 1 prints 22.
		assertEquals("twobignanc22", site.page("cc.asp", page));
	}

	@Test
	public void pooledAndConcurrentPages() throws Exception
	{
		// The sum of 0 to 2999 is 2999 * 3000 / 2 = 4498500, and Sq(3).v is 9; the same text must
		// come back for every fetch below.
		String page = JS + "<% var t = 0; for (var i = 0; i < 3000; i++) t += i;\n"
			+ "function Sq(n) { this.v = n * n }\n"
			+ "%><%= t %>-<%= new Sq(3).v %>";
		site.write("busy.asp", page);
		// Two fetches in a row check that a page run a second time starts over from the same
		// state.
		assertEquals("4498500-9", site.fetch("GET", "/busy.asp", null).body);
		assertEquals("4498500-9", site.fetch("GET", "/busy.asp", null).body);
		// Three threads send three requests at once; each reply has to match, so concurrent runs
		// of one page do not share t or i.
		ExecutorService pool = Executors.newFixedThreadPool(3);
		try {
			List<Future<String>> replies = new ArrayList<>();
			for (int n = 0; n < 3; n++)
				replies.add(pool.submit(() -> site.fetch("GET", "/busy.asp", null).body));
			for (Future<String> f : replies)
				assertEquals("4498500-9", f.get());
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void compileErrorsGiveTheirNumberAndLine() throws Exception
	{
		String[][] cases = {
			{ "var x = 1;\nif (x { }", "2785 :<p><p>Expected ')'", "4" },
			{ "var a = [1, 2;", "2787 :<p><p>Expected ']'", "3" },
			{ "function f( {", "2788 :<p><p>Expected identifier", "3" },
			{ "while (1) {", "2791 :<p><p>Expected '}'", "3" },
			{ "x = 1 # 2", "2790 :<p><p>Invalid character", "3" },
			{ "var s = { a 1 }", "2782 :<p><p>Expected ':'", "3" },
			{ "x = 1 2", "2783 :<p><p>Expected ';'", "3" },
		};
		for (int i = 0; i < cases.length; i++) {
			String name = "cerr" + i + ".asp";
			String body = site.page(name, JS + "\n<p>no</p><%\n" + cases[i][0] + "\n%>");
			assertTrue(body.startsWith("<HTML/><TITLE/>Compilation Error Report Page. </TITLE>"), body);
			assertTrue(body.contains("JScript compilation error " + cases[i][1]), body);
			assertTrue(body.contains(site.www.resolve(name) + ",  line " + cases[i][2] + "<p>"), body);
			// A page that fails to compile sends only the report, so none of its literal HTML
			// reaches the output.
			assertFalse(body.contains("<p>no</p>"), body);
		}
		String block = site.page("cerrblock.asp", JS + "\n<p>no</p>\n<script runat=server language=JScript>\nvar a = 1;\nif (a { }\n</script>\n<% a++ %>");
		assertTrue(block.contains("JScript compilation error 2785 :<p><p>Expected ')'<p>" + site.www.resolve("cerrblock.asp") + ",  line 5<p>"), block);
	}

	@Test
	public void runtimeErrorsAreCaughtOrGiveTheirPage() throws Exception
	{
		// e.number & 0xFFFF keeps the low 16 bits, so every engine error here compares as 5009
		// whatever its high bits are. A value thrown by script, such as 'from f' or 1, is caught
		// as itself, and an Error made with (number, text) gives back those two fields.
		String page = JS + "<%\n"
			+ "function f() { throw 'from f' }\n"
			+ "function g() { return nosuch + 1 }\n"
			+ "function h() { throw new Error(9, 'nine') }\n"
			+ "function deep() { return f() }\n"
			+ "var s = '';\n"
			+ "try { nosuch + 1 } catch (e) { s += (e.number & 0xFFFF) + e.description + ',' }\n"
			+ "try { s += nosuch.x } catch (e) { s += (e.number & 0xFFFF) + ',' }\n"
			+ "try { nosuch2.x = 1 } catch (e) { s += (e.number & 0xFFFF) + ',' }\n"
			+ "try { nosuch3(1); s += 'no' } catch (e) { s += (e.number & 0xFFFF) + ',' }\n"
			+ "try { throw new Error(42, 'mine') } catch (e) { s += e.number + e.description + ',' }\n"
			+ "try { try { throw 1 } catch (e) { throw e + 1 } } catch (e) { s += e + ',' }\n"
			+ "try { f() } catch (e) { s += e + ',' }\n"
			+ "try { g() } catch (e) { s += (e.number & 0xFFFF) + ',' }\n"
			+ "try { deep(); s += 'no' } catch (e) { s += e + ',' }\n"
			+ "try { var x = h(); s += 'no' } catch (e) { s += e.description + ',' }\n"
			+ "function safe() { try { f() } catch (e) { return 'safe ' + e } }\n"
			+ "s += safe()\n"
			// a method of the Error prototype, called on an error the engine raised
			+ "Error.prototype.code = function () { return ',code ' + (this.number & 0xFFFF) }\n"
			+ "try { nosuch + 1 } catch (e) { s += e.code() }\n"
			+ "%><%= s %>";
		// safe() adds "safe from f" with no comma, so the e.code() text brings its own leading
		// comma.
		assertEquals("5009Undefined identifier,5009,5009,5009,42mine,2,from f,5009,from f,nine,safe from f,code 5009", site.page("caught.asp", page));
		// Start of every run-time error report; after it come the number, the description, the
		// page path and the line.
		String head = "<HTML/><TITLE/>RunTime Error Report Page. </TITLE><BODY/><p>Oracle9iAS Migration Kit for ASP JScript runtime error ";
		assertEquals("<p>before</p>" + head + "5009<p>Undefined identifier<p>" + site.www.resolve("rt.asp") + ", Line 3<p><p><br><p></BODY></HTML>",
			site.page("rt.asp", JS + "<p>before</p><%\nvar a = 1;\nvar b = nosuch + 1;\n%>after"));
		assertEquals(head + "7<p>uncaught one<p>" + site.www.resolve("thr.asp") + ", Line 3<p><p><br><p></BODY></HTML>",
			site.page("thr.asp", JS + "<%\nvar a = 1;\nthrow new Error(7, 'uncaught one');\n%>after"));
		assertEquals(head + "5022<p>Exception thrown and not caught<p>" + site.www.resolve("thr2.asp") + ", Line 2<p><p><br><p></BODY></HTML>",
			site.page("thr2.asp", JS + "<%\nfunction f() { throw 'x' }\nf();\n%>after"));
	}
}
