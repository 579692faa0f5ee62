/*
 * Rewrites the wildcard and shorthand syntax in the WHERE part of a SQL statement into standard
 * SQL operators, working on the text alone. Compatible runs a fixed chain of passes over one
 * string: "*" to "%", "?" to "_" inside quoted words, "&" to an AND group, "[...]" to IN, LIKE or
 * BETWEEN forms, "|" to an OR of LIKEs or an IN list, and "a:b" to BETWEEN. Each pass rebuilds the
 * statement in a StringBuffer and stores it back into sql, so later passes see the output of
 * earlier ones. The recordset supplies only the filter and the connection's database type, which
 * decide whether the statement is returned untouched and how brackets are treated.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;

import java.util.Vector;

public class convtoqbe
{
	public convtoqbe()
	{
	}

	public String Compatible(ADORecordset recordset, String stm) throws ADOException
	{
		// Shared by every pass; each pass that rewrites sql copies the buffer into sql and then
		// replaces it with a new, empty one.
		StringBuffer stringbuffer = new StringBuffer();

		int pos = stm.length();
		String upper = stm.toUpperCase();
		String sql = stm;

		String filter = recordset.getFilter();
		// Stays -1 when there is no active connection; only the codes 1, 3 and 5 are compared
		// below.
		int dbType = -1;
		if ( recordset.ActiveConnection()!=null)
			dbType = recordset.ActiveConnection().getDBType();

		// && binds tighter than ||, so the input is returned as is when it has no " WHERE " and
		// either the filter is "" or the filter is "0" on a database type other than 5.
		if(upper.indexOf(" WHERE ") == -1 && (filter == "" || filter == "0" && dbType != 5))
			return stm;

		//fix up to jet with wildcards
		pos = sql.indexOf("*");
		if(pos != -1)
		{
			int wherePos = upper.indexOf(" WHERE ");
			if(wherePos != -1)
			{
				// The text through " WHERE " (7 characters) is copied unchanged, so a "*" in the
				// select list survives; without WHERE the scan starts at the beginning.
				stringbuffer.append(sql.substring(0, wherePos+7 ));
				sql = sql.substring(wherePos+7 );
				upper = upper.substring(wherePos+7 );
				pos = sql.indexOf("*");
			}

			// a sub-select after the where keeps its "*"
			while(pos != -1 && upper.indexOf("SELECT ") == -1)
			{
				// upper is not advanced inside the loop, so one "SELECT " anywhere after WHERE
				// stops every replacement; otherwise each "*" becomes "%", e.g. "name LIKE 'ab*'"
				// gives "name LIKE 'ab%'".
				stringbuffer.append(sql.substring(0, pos)).append("%");
				sql = sql.substring(pos+1);
				pos = sql.indexOf("*");
			}

			stringbuffer.append(sql);
			sql = stringbuffer.toString();
			upper = sql.toUpperCase();
			stringbuffer = new StringBuffer();
		}

		//fix up to jet with wildcard: replace "?" with "_"
		pos = sql.indexOf("?");
		if(pos != -1)
		{
			while(pos != -1)
			{
				// sql keeps only the text after the current "?", so a later "?" in the same word
				// no longer sees the opening quote: 'a?b?' becomes 'a_b?'.
				String before = sql.substring(0, pos);
				sql = sql.substring(pos+1 );
				int quotePos = before.lastIndexOf("'");
				int closeQuote = sql.indexOf("'");
				if(quotePos != -1 && closeQuote != -1)
				{
					// only a "?" inside a quoted word becomes "_"
					for(quotePos++; quotePos < pos; quotePos++)
					{
						char ch = before.charAt(quotePos);
						if(!isletter(ch) && !isnum(ch))
							break;
					}

					// quotePos reaches pos only when every character between the quote and the "?"
					// passes isletter or isnum: 'ab?' gives 'ab_', '?' right after the quote also
					// gives '_', while 'a b?' keeps "?".
					if(quotePos == pos)
						stringbuffer.append(before).append("_");
					else
						stringbuffer.append(before).append("?");
				} else
				{
					stringbuffer.append(before).append("?");
				}
				pos = sql.indexOf("?");
			}
			stringbuffer.append(sql);
			sql = stringbuffer.toString();
			upper = sql.toUpperCase();
			stringbuffer = new StringBuffer() ;
		}

		//fix up to jet with wildcard: replace "&" in where with AND
		if ( sql.lastIndexOf(" where ") != -1 )
		{
			// From here on each pass looks only after the last lowercase " where "; with none, pos
			// is still -1 from the "?" pass and the block is skipped.
			pos = sql.indexOf("&", sql.lastIndexOf(" where ") + 7	);
		}
		if ( pos != -1 && sql.lastIndexOf(" where ") != -1 && pos > sql.lastIndexOf(" where ") )
		{
			String condition = null;
			String head = sql.substring(0, pos);
			String headUpper = head.toUpperCase();
			// The condition starts after the nearest WHERE, AND or OR before the "&"; 6, 5 and 4
			// are the lengths of "WHERE ", " AND " and " OR ", so head keeps the keyword.
			int wherePos = headUpper.lastIndexOf("WHERE");
			int andPos = headUpper.lastIndexOf(" AND ");
			int orPos = headUpper.lastIndexOf(" OR ");
			int opPos = Math.max(wherePos, Math.max(andPos, orPos));
			if ( opPos !=-1 )
			{
				if(opPos == wherePos)
				{
					condition = head.substring(opPos+6 );
					head = head.substring(0, opPos+6 );
				} else
				if(opPos == andPos)
				{
					condition = head.substring(opPos+5 );
					head = head.substring(0, opPos+5 );
				} else
				if(opPos == orPos)
				{
					condition = head.substring(opPos+4 );
					head = head.substring(0, opPos+4 );
				}
			}else{
				condition = head;
				head = "";
			}
			String cond = condition.trim();
			stringbuffer.append(head);
			opPos = cond.indexOf("<");
			// The chain stops at the first operator string found, in this order, so "<=" and "<>"
			// are found at their "<"; only the position matters because the operator stays in
			// firstValue.
			if(opPos != -1);
			else
			if((opPos = cond.indexOf("<=")) != -1);
			else
			if((opPos = cond.indexOf("=")) != -1);
			else
			if((opPos = cond.indexOf(">")) != -1);
			else
			if((opPos = cond.indexOf(">=")) != -1);
			else
			if((opPos = cond.indexOf("<>")) != -1);
			else
			if((opPos = cond.indexOf("!=")) != -1);
			// The column ends at the operator or the first space, whichever comes first;
			// 0x7fffffff keeps a missing position out of Math.min, e.g. "a>1" gives column "a" and
			// firstValue ">1".
			int spacePos = cond.indexOf(" ");
			if ( opPos == -1 )
				opPos = 0x7fffffff;
			else
			if ( spacePos == -1)
				spacePos = 0x7fffffff;
			opPos = Math.min(spacePos, opPos);
			String column = cond.substring(0, opPos);
			String firstValue = cond.substring(opPos);
			stringbuffer.append("(").append(column).append(firstValue);
			String rest = sql.substring(pos + 1);
			pos = rest.indexOf("&");
			while(pos != -1)
			{
				String value = rest.substring(0, pos);
				// Each later piece is appended right after the column, so it carries its own
				// operator: "where a>1&<5" becomes "where (a>1 AND a<5)".
				stringbuffer.append(" AND ").append(column).append(value);
				rest = rest.substring(pos+1 );
				pos = rest.indexOf("&");
			}
			//checks for space after the last value
			spacePos = rest.indexOf(" ");
			if (spacePos !=-1 )
			{
				String value = rest.substring(0, spacePos);
				String tail = rest.substring(spacePos);
				// The closing parenthesis goes after tail, so any text following the last value,
				// such as an ORDER BY, ends up inside the group.
				stringbuffer.append(" AND ").append(column).append(value).append(tail).append(")");
			}
			else
				stringbuffer.append(" AND ").append(column).append(rest).append(")");

			sql = stringbuffer.toString();
			upper = sql.toUpperCase();
			stringbuffer = new StringBuffer();
		}
		//Fix up to jet with wildcards: replace "[...]" in where with
		//the equivalent IN, LIKE or BETWEEN condition
		if ( sql.lastIndexOf(" where ") != -1 )
		{
			pos = sql.indexOf("[", sql.lastIndexOf(" where ") + 7	);
		}

		if( pos != -1 && sql.lastIndexOf(" where ") != -1 && pos > sql.lastIndexOf(" where ") )
		{
			// Types 1 and 3 take the else branch and keep the brackets; every other type gets them
			// expanded into SQL.
			if (dbType != 3 && dbType !=1 )
			{
				int charPos = 0;
				int negate = 0;
				int likeFlag = 0;
				int notLikeFlag = 0;
				Vector vector = new Vector();
				StringBuffer stringbuffer2 = new StringBuffer();
				// Each iteration consumes the text through "]" and any glued suffix, so the next
				// "[" is searched in the remainder only, while stringbuffer collects the converted
				// part.
				for(; pos != -1; pos = sql.indexOf("["))
				{
					// each bracket group is converted on its own
					charPos = 0;
					negate = 0;
					likeFlag = 0;
					notLikeFlag = 0;
					String column = "";
					String rangeLow = "";
					String rangeHigh = "";
					String prefix = "";
					String suffix = "";
					String before = sql.substring(0, pos);
					// Characters glued before "[" (the quote in '[ab]') become prefix, repeated
					// around every generated value, and before is cut back to end in spaces.
					if ( before.charAt(pos-1) != ' ' )
					{
						int spacePos = before.lastIndexOf(' ');
						if ( spacePos != -1 )
						{
							while ( before.charAt(spacePos) == ' ' )
								spacePos++;

							prefix = before.substring(spacePos, pos);
							before = before.substring(0, spacePos);
						} else
							prefix = before;
					}
					int opPos = before.lastIndexOf("=");
					// An "=" after the last LIKE means an IN list: before is cut just ahead of
					// "=", so the column name stays in before and column stays empty.
					if ( opPos != -1 && opPos > before.toUpperCase().lastIndexOf("LIKE") )
					{
						before = sql.substring(0, opPos);
					}else
					{
						before = before.toUpperCase();
						// before is a prefix of sql, so an index found in its uppercase copy is
						// valid in sql.
						opPos = before.lastIndexOf(" NOT LIKE");
						if ( opPos != -1 )
						{
							notLikeFlag = 1;
						}else
							opPos = before.lastIndexOf("LIKE");

						if ( opPos != -1 )
						{
							if ( notLikeFlag == 0 )
								likeFlag = 1;
							String head = sql.substring(0, opPos);
							int end = head.length() - 1;
							while ( head.charAt(end) == ' ' )
								end--;

							String trimmed = head.substring(0, end+1);
							end = trimmed.lastIndexOf(' ');
							if ( end != -1 )
							{
								// column keeps its leading space, e.g. " name", and before loses
								// both the column and the LIKE keyword, which are rebuilt for
								// every value.
								column = trimmed.substring(end);
								before = trimmed.substring(0, end);
							} else
							{
								column = trimmed;
								before = "";
							}
						}
					}
					stringbuffer.append(before);
					int closePos = sql.indexOf("]");
					if ( closePos != -1 )
					{
						String content = sql.substring(pos+1, closePos).trim();
						int colonPos = content.indexOf(":");
						if (colonPos != -1)
						{
							rangeLow = content.substring(0, colonPos).trim();
							rangeHigh = content.substring(colonPos+1).trim();
						}
						sql = sql.substring(closePos+1);
						upper = upper.substring(closePos+1);
						if (sql.length() == 0 )
							sql = "";
						else
							if ( sql.charAt(0) != ' ' )
							{
								int spacePos = sql.indexOf(' ');
								if ( spacePos != -1 )
								{
									// Text glued after "]" up to the next space becomes suffix,
									// e.g. "%'" in '[ab]%'.
									suffix = sql.substring(0, spacePos);
									sql = sql.substring(spacePos);
									upper = upper.substring(spacePos );
								}
								else
								{
									suffix = sql;
									sql = "";
								}
							}
						if (colonPos == -1 )
						{
							// A leading "^" sets negate and is skipped; negated groups become NOT
							// IN, or NOT LIKE parts joined by AND when LIKE was used.
							if ( content.charAt(charPos) == '^' )
							{
								negate = 1;
								charPos++;
							}
							int length = content.length();
							// With a "-" anywhere, only the first and last characters count and
							// every character between them is listed: "a-d" gives a, b, c and d.
							if ( content.indexOf("-") != -1 )
							{
								char first = content.charAt(charPos);
								char last = content.charAt(length-1);
								for(char ch = first; ch <= last; ch++)
									vector.addElement(new Character(ch));
							}
							else
								for(; charPos < length; charPos++)
									vector.addElement(new Character( content.charAt(charPos)));

							// values joins prefix, character and suffix with commas, so "c =
							// '[ab]'" gives " IN ( 'a','b') ".
							int count = vector.size();
							char ch;
							for(charPos = 0; charPos < count-1; charPos++)
							{
								ch = ((Character)vector.elementAt(charPos)).charValue();
								stringbuffer2.append(prefix).append(ch).append(suffix).append(",");
							}

							ch = ((Character)vector.elementAt(charPos)).charValue();
							stringbuffer2.append(prefix).append(ch).append(suffix);
							String values = stringbuffer2.toString();
							stringbuffer2 = new StringBuffer();
							if ( negate == 0 )
							{
								if ( likeFlag != 0 )
								{
									// One LIKE per character joined by OR: "name LIKE '[ab]%'"
									// gives " ( name LIKE 'a%' OR  name LIKE 'b%') ".
									ch = ((Character)vector.elementAt(0)).charValue();
									stringbuffer2.append(" (").append(column).append(" LIKE ").append(prefix).append(ch).append(suffix);
									for(charPos = 1; charPos < count; charPos++)
									{
										ch = ((Character)vector.elementAt(charPos)).charValue();
										stringbuffer2.append(" OR ").append(column).append(" LIKE ").append(prefix).append(ch).append(suffix);
									}

									stringbuffer2.append(") ");
									String like = stringbuffer2.toString();
									stringbuffer2 = new StringBuffer();
									stringbuffer.append(like);
								} else
								if ( notLikeFlag != 0 )
								{
									// Excluding each character requires all parts to hold, so NOT
									// LIKE parts are joined by AND.
									ch = ((Character)vector.elementAt(0)).charValue();
									stringbuffer2.append("(").append(column).append(" NOT LIKE ").append(prefix).append(ch).append(suffix);
									for(charPos = 1; charPos < count; charPos++)
									{
										ch = ((Character)vector.elementAt(charPos)).charValue();
										stringbuffer2.append(" AND ").append(column).append(" NOT LIKE ").append(prefix).append(ch).append(suffix);
									}

									stringbuffer2.append(")");
									String like = stringbuffer2.toString();
									stringbuffer2 = new StringBuffer();
									stringbuffer.append(like);
								} else
								{
									stringbuffer.append(" IN ( ").append(values).append(") ");
								}
							} else
							if ( likeFlag != 0 )
							{
								ch = ((Character)vector.elementAt(0)).charValue();
								stringbuffer2.append("(").append(column).append(" NOT LIKE ").append(prefix).append(ch).append(suffix);
								for(charPos = 1; charPos < count; charPos++)
								{
									ch = ((Character)vector.elementAt(charPos)).charValue();
									stringbuffer2.append(" AND ").append(column).append(" NOT LIKE ").append(prefix).append(ch).append(suffix);
								}

								stringbuffer2.append(")");
								String like = stringbuffer2.toString();
								stringbuffer2 = new StringBuffer();
								stringbuffer.append(like);
							} else
							{
								stringbuffer.append(" NOT IN ( ").append(values).append(") ");
							}
							// The vector is reused across bracket groups and emptied so the next
							// group starts with no characters.
							vector.removeAllElements();
						} else
						{
							// A colon makes a range: "[1:5]" gives " BETWEEN 1 AND 5", with prefix
							// and suffix wrapped around both bounds.
							stringbuffer2.append(prefix).append(rangeLow).append(suffix);
							String low = stringbuffer2.toString();
							StringBuffer stringbuffer4 = new StringBuffer();
							stringbuffer4.append(prefix).append(rangeHigh).append(suffix);
							String high = stringbuffer4.toString();
							stringbuffer2 = new StringBuffer();
							stringbuffer.append(" BETWEEN ").append(low).append(" AND ").append(high);
						}
					}
				}
				stringbuffer.append(sql);
				sql = stringbuffer.toString();
				upper = sql.toUpperCase();
				stringbuffer = new StringBuffer();
			} else
			{
				// "[low:high]" becomes "[low_high]"
				for(; pos != -1; pos = sql.indexOf("["))
				{
					String bracket = "";
					// The "[" itself is copied and kept; only the inside and the "]" are rebuilt.
					stringbuffer.append(sql.substring(0, pos+1	));
					sql = sql.substring(pos+1);
					int closePos = sql.indexOf("]");
					if ( closePos != -1 )
					{
						bracket = sql.substring(0, closePos+1 );
						sql = sql.substring(closePos+1 );
					}
					int colonPos = bracket.indexOf(":");
					if ( colonPos != -1 )
					{
						String low = bracket.substring(0, colonPos);
						String high = bracket.substring(colonPos+1);
						stringbuffer.append(low).append("_").append(high);
					} else
					{
						stringbuffer.append(bracket);
					}
				}
				stringbuffer.append(sql);
				sql = stringbuffer.toString();
				upper = sql.toUpperCase();
				stringbuffer = new StringBuffer();
			}
		}
		//Fix up to jet with wildcards: replace "|" in where with
		//LIKE ... OR LIKE ..., or with IN (...) after "="
		int bracketOpen = -1;
		int bracketClose = -1;

		if ( sql.lastIndexOf(" where ") != -1 )
		{
			pos = sql.indexOf("|", sql.lastIndexOf(" where ") + 7	);
			bracketOpen = sql.indexOf("[", sql.lastIndexOf(" where ") + 7	);
			bracketClose = sql.indexOf("]", sql.lastIndexOf(" where ") + 7	);
		}
		if ( pos !=-1 && sql.lastIndexOf(" where ") != -1 && pos > sql.lastIndexOf(" where ") )
		{
			String firstValue = null;
			String column = null;
			int like = 1;
			for (; pos !=-1; pos = sql.indexOf("|"))
			{
				// head and value are the text on either side of the current "|"; the nearer of the
				// last space or "=" in head starts firstValue, and an "=" there sets like to 0 for
				// the rest of the pass.
				String head = sql.substring(0, pos).trim();
				String value = sql.substring(pos+1).trim();
				int spacePos = head.lastIndexOf(" ");
				int eqPos = head.lastIndexOf("=");

				if ( spacePos != -1 || eqPos != -1 )
				{
					int splitPos = Math.max(spacePos, eqPos);
					firstValue = head.substring(splitPos).trim();
					String left = head.substring(0, splitPos).trim();
					if ( splitPos == eqPos )
						like = 0;
					splitPos = left.lastIndexOf(" ");
					head = left.substring(0, splitPos).trim();
					if ( splitPos != -1 )
					{
						int columnPos = head.lastIndexOf(" ");
						if ( columnPos != -1 )
						{
							column = head.substring(columnPos, splitPos).trim();
							head = head.substring(0	, columnPos	).trim();
						} else
						{
							column = head.trim();
							head = "";
						}
					}
				}
				stringbuffer.append(head);
				// Only the first word after "|" is the second value; the remainder becomes sql and
				// is searched again for another "|".
				spacePos = value.indexOf(" ");
				if ( spacePos != -1 )
				{
					String secondValue = value.substring(0, spacePos);
					sql = value.substring(spacePos).trim();
					value = secondValue;
				} else
				{
					sql = "";
				}
				if ( like != 0 )
				{
					// Quoted brackets left from an earlier pass are folded into plain quotes:
					// "'[abc" becomes "'abc'" and "def]'" becomes "'def'".
					if ( firstValue.indexOf("'[") != -1 )
						firstValue = (new StringBuffer()).append("'").append(firstValue.substring(2)).append("'").toString();
					if ( value.indexOf("]'") != -1 )
						value = (new StringBuffer()).append("'").append(value.substring(0, value.length()-2	)).append("'").toString();
					// Example: "where c LIKE 'a%'|'b%'" gives column "c" and becomes "where c LIKE
					// 'a%' OR c LIKE 'b%'".
					stringbuffer.append(" ").append(column).append(" LIKE ").append(firstValue).append(" OR ").append(column).append(" LIKE ").append(value);
				} else
				{
					stringbuffer.append(" ").append(column).append(" IN ").append("(").append(firstValue).append(",").append(value).append(")");
				}
			}

			stringbuffer.append(sql);
			sql = stringbuffer.toString();
			stringbuffer = new StringBuffer();
		}
		/***********************************************************************/

		/*********************************COLON WILDCARD CONVERSION**************/
		pos = bracketOpen = bracketClose = -1;
		if ( sql.lastIndexOf(" where ") != -1 )
		{
			pos = sql.indexOf(":", sql.lastIndexOf(" where ") + 7	);
			bracketOpen = sql.indexOf("[", sql.lastIndexOf(" where ") + 7	);
			bracketClose = sql.indexOf("]", sql.lastIndexOf(" where ") + 7	);
		}

		// The first colon after " where " must lie after any "]" and before a "["; with no "["
		// there, bracketOpen is -1 and the pass is skipped.
		if ( pos !=-1 && pos < bracketOpen && pos > bracketClose && sql.lastIndexOf(" where ") != -1 && pos > sql.lastIndexOf(" where "))
		{
			for (; pos !=-1;   pos = sql.indexOf(":"))
			{
				String head = sql.substring(0, pos);
				String tail = sql.substring(pos+1);
				// An "=" anywhere in head wins; only without one is the last " LIKE " used, and
				// head is cut at that operator so it is not written twice.
				int opPos = head.lastIndexOf("=");
				String operator = " = ";
				if ( opPos == -1 )
				{
					opPos = head.toUpperCase().lastIndexOf(" LIKE ");
					operator = " LIKE ";
				}
				// the low bound follows the operator, "=" or "LIKE"
				String low = head.substring(head.toUpperCase().indexOf(operator.trim(), opPos) + operator.trim().length(), pos);
				low = low.trim();
				head = head.substring(0, opPos);
				stringbuffer.append(head);

				// At most one space after the colon is skipped; high is the next word and the rest
				// becomes sql for the next colon.
				char ch = tail.charAt(0);
				int start = 0;
				if ( ch == ' ' )
				{
					start++;
					ch = tail.charAt(start);
				}
				String value = tail.substring(start);
				int spacePos = value.indexOf(" ");
				if ( spacePos != -1 )
				{
					String word = value.substring(0, spacePos);
					sql = value.substring(spacePos);
					value = word;
				} else
				{
					sql = "";
				}

				String high = value.trim();

				// Example: "n = 1:5" gives " BETWEEN 1 AND 5", while "t = #10:30#" has low "#10"
				// and is written back as " = #10:30#".
				char first = low.charAt(0);
				char last = low.charAt(low.length()-1);
				// a colon inside an unclosed quoted or date literal is not a range
				if ( (first == '\'' && last != '\'') || (first == '#' && last != '#'	) || (first == '"' && last != '"'))
				{
					stringbuffer.append(operator).append(low).append(":").append(high);
				} else
				{
					stringbuffer.append(" BETWEEN ").append(low).append(" AND ").append(high);
				}
			}

			stringbuffer.append(sql);
			sql = stringbuffer.toString();
			stringbuffer = new StringBuffer();
		}
		/****************************************************************************/
		return sql	;
	}


	/**
	 * Counts %, * and _ as letters, so a quoted word already holding a wildcard still qualifies in
	 * the "?" pass.
	 */
	private boolean isletter(char ch)
	{
		return ch >= 'a' && ch <= 'z'|| ch >= 'A' && ch <= 'Z'|| ch == '%'|| ch == '*'|| ch == '_';
	}

	private boolean isnum(char ch)	{
		return ch >= '0' && ch <= '9';
	}

}
