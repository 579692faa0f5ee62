/*
 * Checks the JScript built-ins by writing each script as an ASP page, fetching it through the
 * inherited site, and comparing the whole output with one expected string, its values joined by
 * '|'. Each test uses its own page name, so no page replaces another. The regular-expression test
 * fetches its page a second time, from the pool. The error test also checks what an uncaught error
 * leaves in the page.
 */
package seltator.object;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import servlet.http.SiteTest;

/**
 * The built-in objects and global functions of JScript, one page a family, through the page host.
 */
public class JScriptBuiltInsTest extends SiteTest
{
	static String js(String name, String code) throws Exception
	{
		return site.page(name, "<%@ LANGUAGE=\"JScript\" %><%\n" + code + "\n%>");
	}

	@Test
	public void objectAndArrayLiterals() throws Exception
	{
		// Traced: [3,1,2] gives 3 and "3-1-2". sort() works in place, so reverse() then gives
		// 3,2,1. push(7) then pop() gives 7, and shift() removes the 3. c[5] = 6 makes a length of
		// 6 with three empty slots. The expected string shows for-in over new Array(2) yielding 0
		// and 1 besides 'other'. [0] and [5] are one-element arrays. Setting g.length = 4 pads
		// with empties. half() returns 4 / 2 = 2, and the method is not an own property, hence
		// "2false".
		assertEquals("3|3-1-2|1,2,3|3,2,1|7|3|2,1,8,9|1|6|1,2,3,,,6|1two2|5|3|nm|nm|true|false|a=1;b=x;|undefined|0,1,other,v|9|4|1:0|1:5|1,2,,|4|undefined|2false",
			js("arr.asp", "var a = [3,1,2];\n"
			+ "Response.Write(a.length + '|' + a.join('-') + '|' + a.sort() + '|' + a.reverse() + '|');\n"
			+ "a.push(7); Response.Write(a.pop() + '|' + a.shift() + '|' + a.concat([8,9]) + '|' + a.slice(1) + '|');\n"
			+ "var c = new Array(1,2,3); c[5] = 6; Response.Write(c.length + '|' + c + '|');\n"
			+ "var s = [10,9,1,100];\n"
			+ "var o = {x:1, 'y':'two', z:[1,2]}; Response.Write(o.x + o.y + o.z.length + '|');\n"
			+ "var n = {inner:{v:5}, arr:[1,[2,3]]}; Response.Write(n.inner.v + '|' + n.arr[1][1] + '|');\n"
			+ "function P(v) { this.name = v; } P.prototype.twice = function() { return 2; };\n"
			+ "var p = new P('nm'); Response.Write(p.name + '|' + p['name'] + '|' + p.hasOwnProperty('name') + '|' + p.hasOwnProperty('twice') + '|');\n"
			+ "var ks = ''; var q = {a:1, b:'x'}; for (var k in q) ks += k + '=' + q[k] + ';'; delete q.a; Response.Write(ks + '|' + q.a + '|');\n"
			+ "var h = new Array(2); h.other = 'v'; ks = ''; for (var k in h) ks += k + ','; Response.Write(ks + h['other'] + '|' + s['1'] + '|' + s['length']);\n"
			+ "var one = [0], five = [5]; Response.Write('|' + one.length + ':' + one[0] + '|' + five.length + ':' + five[0]);\n"
			+ "var g = [1,2]; g.length = 4; Response.Write('|' + g + '|' + g.length + '|' + typeof [].pop());\n"
			+ "Number.prototype.half = function() { return this / 2; }; var nn = new Number(4); Response.Write('|' + nn.half() + nn.hasOwnProperty('half'));"));
	}

	@Test
	public void stringMethods() throws Exception
	{
		// Traced on 'Hello World': the length is 11, the first and last 'o' are at 4 and 7, and
		// substr(1,3) takes three characters, "ell", where substring(1,3) stops before index 3,
		// "el". slice(1,-1) of 'abcdef' drops one character at each end, giving "bcde". '$2, $1'
		// swaps the two captured words. fromCharCode(233) round-trips to 233.
		assertEquals("11|e|4|7|ell|el|HELLO WORLD|hello world|72|AB|Hello There|<B>Hello World</B>|1|12|bcde|ef|abcdefg|a,b,c|Smith, John|bbb|HI!|233",
			js("str.asp", "var s = 'Hello World';\n"
			+ "Response.Write(s.length + '|' + s.charAt(1) + '|' + s.indexOf('o') + '|' + s.lastIndexOf('o') + '|' + s.substr(1,3) + '|' + s.substring(1,3) + '|');\n"
			+ "Response.Write(s.toUpperCase() + '|' + s.toLowerCase() + '|' + s.charCodeAt(0) + '|' + String.fromCharCode(65,66) + '|');\n"
			+ "Response.Write(s.replace('World','There') + '|' + s.bold() + '|' + new String('x').length + '|' + String(12) + '|');\n"
			+ "var t = 'abcdef'; Response.Write(t.slice(1,-1) + '|' + t.slice(-2) + '|' + t.concat('g') + '|' + 'a-b-c'.split('-') + '|');\n"
			+ "Response.Write('John Smith'.replace(/(\\w+)\\s(\\w+)/, '$2, $1') + '|' + 'aaa'.replace(/a/g, 'b'));\n"
			+ "String.prototype.shout = function() { return this.toUpperCase() + '!'; }; Response.Write('|' + 'hi'.shout() + '|' + String.fromCharCode(233).charCodeAt(0));"));
	}

	@Test
	public void numberBooleanAndMath() throws Exception
	{
		// Rounding cases: (1.99).toFixed(1) is "2.0" and (-2.5).toFixed(0) is "-3", while
		// Math.round(2.5) is 3 and Math.round(-2.5) is -2. 1e21 prints in exponent form, but 1e20
		// prints all its digits. Number('0x10') reads hex as 16, and Number(new Date(5)) gives the
		// time value 5.
		assertEquals("ff|3.14|2.0|-3|123.5|0.0012|1.23e+2|5e+0|12|5|NaN|false|true|false|object|2|5|1024|2|3|3|-2|4|true|1e+21|1e-7|0.000015|123456789012 5e-324 -1.5e-7|100000000000000000000,0.5|1.5|123456789012|16|5|object",
			js("num.asp", "Response.Write((255).toString(16) + '|' + (3.14159).toFixed(2) + '|' + (1.99).toFixed(1) + '|' + (-2.5).toFixed(0) + '|');\n"
			+ "Response.Write((123.456).toPrecision(4) + '|' + (0.00123).toPrecision(2) + '|' + (123.456).toExponential(2) + '|' + (5).toExponential() + '|');\n"
			+ "Response.Write(Number('12') + '|' + new Number(5) + '|' + new Number('abc') + '|' + new Boolean(false) + '|' + new Boolean('false') + '|' + Boolean('') + '|' + typeof new Boolean(1) + '|');\n"
			+ "Response.Write(Math.abs(-2) + '|' + Math.max(1,5) + '|' + Math.pow(2,10) + '|' + Math.floor(2.7) + '|' + Math.ceil(2.1) + '|' + Math.round(2.5) + '|' + Math.round(-2.5) + '|' + Math.sqrt(16) + '|' + (Math.random() < 1));\n"
			+ "Response.Write('|' + 1e21 + '|' + String(1e-7) + '|' + (0.000015).toString() + '|' + [123456789012, Number.MIN_VALUE, -1.5e-7].join(' ') + '|' + [1e20, 0.5] + '|' + escape(1.5) + '|' + parseInt(123456789012) + '|');\n"
			+ "Response.Write(Number('0x10') + '|' + Number(new Date(5)) + '|' + typeof Math);"));
	}

	@Test
	public void dateMethods() throws Exception
	{
		// Months count from 0, so month 0 is January, and "11/31" after setMonth(11) is December
		// 31. Day 32 of January rolls over to month 1. Date.UTC(2000,0,1) is 946684800000, one day
		// is 86400000 ms, and new Date(86400000) falls on UTC date 2. The expected strings show
		// local time printed as UTC, so setUTCHours(12) also gives getHours 12.
		assertEquals("2000|0|15|6|10|20|30|2001|Mon Jan 15 10:20:30 UTC 2001|Mon, 15 Jan 2001 10:20:30 UTC|Mon Jan 15 2001|11/31 23|946684800000|86400000|1|2|0|false|true|NaN|10:20:30 UTC|12|12",
			js("date.asp", "var d = new Date(2000,0,15,10,20,30);\n"
			+ "Response.Write(d.getFullYear() + '|' + d.getMonth() + '|' + d.getDate() + '|' + d.getDay() + '|' + d.getHours() + '|' + d.getMinutes() + '|' + d.getSeconds() + '|');\n"
			+ "d.setFullYear(2001); Response.Write(d.getFullYear() + '|' + d.toString() + '|' + d.toUTCString() + '|' + d.toDateString() + '|');\n"
			+ "d.setMonth(11); d.setDate(31); d.setHours(23); Response.Write(d.getMonth() + '/' + d.getDate() + ' ' + d.getHours() + '|');\n"
			+ "Response.Write(Date.UTC(2000,0,1) + '|' + (new Date(2001,0,2) - new Date(2001,0,1)) + '|' + new Date(2001, 0, 32).getMonth() + '|' + new Date(86400000).getUTCDate() + '|');\n"
			+ "d.setTime(0); Response.Write(d.getTime() + '|' + isNaN(d) + '|' + isNaN(new Date('garbage')) + '|' + new Date('garbage'));\n"
			+ "var t = new Date(2000,0,15,10,20,30); Response.Write('|' + t.toTimeString() + '|'); t.setUTCHours(12); Response.Write(t.getUTCHours() + '|' + t.getHours());"));
	}

	@Test
	public void regularExpressions() throws Exception
	{
		// The exec loop on the global /b(\w)/gi moves lastIndex past each match: b1 ends at 3, Bc
		// at 6 and bd at 10, giving "1/3,c/6,d/10,". The last match, "bd", is what
		// RegExp.lastMatch reports. out.length < 40 caps the loop.
		String expected = "b(\\w)|true|true|1/3,c/6,d/10,|bd|12-34|12|12|34|true|false|/^\\d{3}$/|x+|true|4|06|06|1,2|2|a!b|x#y#";
		// The Java literal '^\\\\d{3}$' becomes the JScript string '^\\d{3}$', that is, the
		// expression ^\d{3}$. It accepts "123" and rejects "1234". compile() then replaces both
		// the source and the flags. The match on '2024-05-06' has length 4: the whole match plus
		// three groups.
		assertEquals(expected, js("re.asp", "var re = /b(\\w)/gi; Response.Write(re.source + '|' + re.global + '|' + re.ignoreCase + '|');\n"
			+ "var s = 'ab1 Bc2 bd3', m, out = ''; 'a1b2'.match(/\\d/g); while ((m = re.exec(s)) != null && out.length < 40) out += m[1] + '/' + re.lastIndex + ','; Response.Write(out + '|' + RegExp.lastMatch + '|');\n"
			+ "var r = /(\\d+)-(\\d+)/; var x = r.exec('a 12-34 b'); Response.Write(x[0] + '|' + x[1] + '|' + RegExp.$1 + '|' + RegExp.$2 + '|');\n"
			+ "var r3 = new RegExp('^\\\\d{3}$'); Response.Write(r3.test('123') + '|' + r3.test('1234') + '|' + r3 + '|');\n"
			+ "r3.compile('x+', 'g'); Response.Write(r3.source + '|' + r3.global + '|');\n"
			+ "var m2 = '2024-05-06'.match(/(\\d+)-(\\d+)-(\\d+)/); Response.Write(m2.length + '|' + m2[3] + '|' + RegExp.$3 + '|');\n"
			+ "Response.Write('a1b2'.match(/\\d/g) + '|' + 'abc'.search(/c/) + '|' + 'a.b'.replace(/\\./g, '!') + '|' + 'x1y22'.replace(/\\d+/g, '#'));"));
		// the page again, from the pool: its expressions were made when it was compiled
		assertEquals(expected, site.fetch("GET", "/re.asp", null).body);
	}

	@Test
	public void globalFunctions() throws Exception
	{
		// parseInt and parseFloat read up to the first character they cannot use: '42px' gives 42
		// and '3.5e1x' gives 35. encodeURI keeps '/' and '?', while encodeURIComponent encodes '/'
		// but leaves '!'. escape writes a character above 255 as %uXXXX, and unescape turns it
		// back, hence the "true".
		assertEquals("7|42|255|35|true|false|a%20b%26c|A |a%20b/c?d|a%20b%2Fc!|a b|a/b|%u4E2D|true|JScript|5",
			js("glb.asp", "Response.Write(eval('1+2*3') + '|' + parseInt('42px') + '|' + parseInt('ff',16) + '|' + parseFloat('3.5e1x') + '|' + isNaN('abc') + '|' + isFinite(1/0) + '|');\n"
			+ "Response.Write(escape('a b&c') + '|' + unescape('%41%20') + '|' + encodeURI('a b/c?d') + '|' + encodeURIComponent('a b/c!') + '|' + decodeURI('a%20b') + '|' + decodeURIComponent('a%2Fb') + '|');\n"
			+ "Response.Write(escape('\\u4e2d') + '|' + (unescape(escape('a b\\u4e2d')) == 'a b\\u4e2d') + '|');\n"
			+ "Response.Write(ScriptEngine() + '|' + ScriptEngineMajorVersion());"));
	}

	@Test
	public void enumeratorAndActiveXObject() throws Exception
	{
		// The output of this first, plain fetch is not checked. The page is fetched again below
		// with a query string in which 'a' appears twice.
		js("enu.asp", "var d = new ActiveXObject('Scripting.Dictionary'); d.Add('a', 1); d.Add('b', 2);\n"
			+ "var e = new Enumerator(d); for (; !e.atEnd(); e.moveNext()) Response.Write(e.item() + '=' + d.Item(e.item()) + ',');\n"
			+ "e.moveFirst(); Response.Write('|' + e.item() + '|');\n"
			+ "var x = Server.CreateObject('Scripting.Dictionary'); x.Add('k','v'); Response.Write(x.Item('k') + '|' + x.Count + '|' + (e.atEnd() == false) + '|');\n"
			+ "var q = new Enumerator(Request.QueryString); for (; !q.atEnd(); q.moveNext()) Response.Write(q.item() + '=' + Request.QueryString(q.item()) + ';');\n"
			+ "var f = new Enumerator(Request.QueryString('a')); for (; !f.atEnd(); f.moveNext()) Response.Write(f.item() + ',');");
		// The Enumerator over QueryString yields each name once, and QueryString('a') joins the
		// repeated values as "1, 2". An Enumerator over QueryString('a') yields each value on its
		// own: "1,2,".
		assertEquals("a=1,b=2,|a|v|1|true|a=1, 2;b=3;1,2,", site.fetch("GET", "/enu.asp?a=1&b=3&a=2", null).body);
	}

	@Test
	public void vbArrayAndCallsBetweenLanguages() throws Exception
	{
		// The VBScript block's functions are called from JScript, and VCallsJ calls the JScript
		// jsf back, giving "VB:8". VB's Array(1,2,3) seen as a VBArray has bounds 0 to 2 and 1
		// dimension. trim() drops the line breaks between the script blocks.
		assertEquals("2|0|2|1,2,3|1|5|8|VB:8",
			site.page("vba.asp", "<%@ LANGUAGE=\"JScript\" %>\n"
			+ "<script language=\"VBScript\" runat=\"server\">\nFunction MakeArr()\n  MakeArr = Array(1, 2, 3)\nEnd Function\n"
			+ "Function VAdd(a, b)\n  VAdd = a + b\nEnd Function\nFunction VCallsJ(n)\n  VCallsJ = \"VB:\" & jsf(n)\nEnd Function\n</script>\n"
			+ "<script language=\"JScript\" runat=\"server\">\nfunction jsf(x) { return x * 2; }\n</script>\n"
			+ "<% var v = new VBArray(MakeArr());\n"
			+ "Response.Write(v.ubound(1) + '|' + v.lbound() + '|' + v.getItem(1) + '|' + v.toArray().join(',') + '|' + v.dimensions() + '|' + VAdd(2,3) + '|' + jsf(4) + '|' + VCallsJ(4)); %>").trim());
		// This page has no language directive, and its <% %> block is VBScript. That block calls
		// JScript functions and reads a property of a JScript object and the length of a JScript
		// array.
		assertEquals("8|p-3|obj/3", site.page("vbpage.asp", "<script language=\"JScript\" runat=\"server\">\n"
			+ "function jsf(x) { return x * 2; }\nfunction jcat(a, b) { return a + \"-\" + b; }\n"
			+ "function jmake() { var o = new Object(); o.name = \"obj\"; return o; }\nfunction jarr() { return [1,2,3]; }\n</script>\n"
			+ "<% Set o = jmake()\nResponse.Write jsf(4) & \"|\" & jcat(\"p\", 3) & \"|\" & o.name & \"/\" & jarr().length %>").trim());
	}

	@Test
	public void errorObjectsAndErrorPaths() throws Exception
	{
		// The & 0xFFFF keeps the low 16 bits of each error number, so only the codes 5017, 5002
		// and 5013 are compared. A thrown string is caught as itself. new Error('text only') puts
		// the text in message and gives number 0.
		assertEquals("42|my|[object Error]|str|true|0|text only|Error|5017|TypeError|451|5002|5013|VBArray expected",
			js("err.asp", "try { throw new Error(42, 'my'); } catch (e) { Response.Write(e.number + '|' + e.description + '|' + e + '|'); }\n"
			+ "try { throw 'str'; } catch (e2) { Response.Write(e2 + '|' + (new Error(1, 'x') instanceof Error) + '|'); }\n"
			+ "try { throw new Error('text only'); } catch (e6) { Response.Write(e6.number + '|' + e6.message + '|' + e6.name + '|'); }\n"
			+ "try { new RegExp('(').test('x'); } catch (e3) { Response.Write((e3.number & 0xFFFF) + '|' + e3.name + '|'); }\n"
			+ "try { new Enumerator(5); } catch (e4) { Response.Write((e4.number & 0xFFFF) + '|'); }\n"
			+ "try { new Dictionary(); } catch (e5) { Response.Write((e5.number & 0xFFFF) + '|'); }\n"
			+ "try { new VBArray(5); } catch (e7) { Response.Write((e7.number & 0xFFFF) + '|' + e7.description); }"));
		// Output written before the error stays in the page. The report then adds the error
		// number, its description, and the page and line.
		String page = js("uncaught.asp", "Response.Write('before');\nvar r = new RegExp('(');\nr.test('x');");
		assertTrue(page.startsWith("before") && page.contains("JScript runtime error 5017<p>Syntax error in regular expression<p>")
			&& page.contains("uncaught.asp, Line 4"), page);
	}
}
