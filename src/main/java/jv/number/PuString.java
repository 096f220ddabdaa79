package jv.number;

import jv.object.PsDebug;

/**
 * This utility class is holding common string manipulation methods.
 */

public abstract class PuString {

/**
 *  Search str in strings, ignoring case.
 *  @return -1, if not in list.
 */
public static int indexOfStringIgnoreCase(String[] strings, String str) {
	int i;
	for(i=0; i<strings.length; i++)
		if(str.equalsIgnoreCase(strings[i])) return i;
	return -1;
}

/**
 *  Count all characters from fromIndex in charSet.
 */
public static int fromCharSet(String str, String charSet, int fromIndex)
        {
	int i = fromIndex;
	for(; i<str.length(); i++) {
		// Counting stops at the first character not in charSet; "123abc" with digits from 0 gives
		// 3.
		if(charSet.indexOf(str.charAt(i)) == -1) break;
	}
    return i-fromIndex;
}

/**
 *  Search str in strings.
 *  @return -1, if not in list.
 */
public static int indexOfString(String[] strings, String str) {
	int i;
	for(i=0; i<strings.length; i++)
		if(str.equals(strings[i])) return i;
	return -1;
}

/**
 * Return a substring deliminated by the IN and OUT character.
 */
public static String bracketedString(String str, char IN, char OUT) {
	if(str == null) {
		return null;
	}
	int inIdx = str.indexOf(IN);
	// The first IN and the last OUT are paired, so "(a(b)c)" yields "a(b)c".
	int outIdx = str.lastIndexOf(OUT);
	if(inIdx == -1 && outIdx == -1) {
		return null;
	} else if((inIdx == -1 && outIdx != -1) ||
			   (inIdx != -1 && outIdx == -1))
	{
		PsDebug.warning("missing delimiter in string.");
		return null;
	} else if( inIdx == outIdx-1) {
		return "";
	} else {
		return str.substring(inIdx+1, outIdx);
	}
}

/**
 *  Cast integer to string representation of desired length.
 */
public static String intToString(int n, int len)    {
	boolean sign = false;
	if(n < 0)   { sign = true; n *= -1; }    
	// Only len-1 digits are allowed even for positive values; len 3 caps at 99.
	if(n >= Math.pow(10, len-1))  {
		PsDebug.warning("string width too small."); n = (int) Math.pow(10, len-1)-1; 
	}
	// compute digits in string.
	String mStr = Long.toString((long)n); // the digits of the number.
	if(sign) 
		mStr = "-" + mStr;
	while(mStr.length() < len)
		mStr = " " + mStr;
	return mStr;
}

/** 
 * Sort an array of strings in ascending order.
 */
public static void sort(String[] strings) {
	if(strings == null) return;
	String temp;	
	for(int i=0; i<strings.length-1; i++){
		for(int j=i+1; j<strings.length; j++){
			if(strings[i].compareTo(strings[j]) > 0){
				temp = strings[i]; strings[i] = strings[j]; strings[j] = temp;
			}
		}
	}
}

/**
 *  Return a sorted copy of a list of strings. The original list is not modified.
 *  @param origStrings original list.
 *  @param index 		   array of the same length as the original list.
 */
public static String[] sort(String[] origStrings, int index[]) {
	if(origStrings == null || index == null) {
		PsDebug.warning("missing argument.");
		return null;
	} else if (origStrings.length != index.length) {
		PsDebug.warning("argument arrays have different size.");
		return null;

	}
	String sortedStrings[] = new String[origStrings.length];
	for(int i=0; i<sortedStrings.length; i++)
		sortedStrings[i] = origStrings[i]; 
	String temp;	
	for(int i=0; i<sortedStrings.length-1; i++){
		for(int j=i+1; j<sortedStrings.length; j++){
			if(sortedStrings[i].compareTo(sortedStrings[j]) > 0){
				temp = sortedStrings[i]; sortedStrings[i] = sortedStrings[j]; sortedStrings[j] = temp;
			}
		}
	}
	return sortedStrings;
}


/**
 *  Cast double value to string representation of desired mantissa and total length.
 *  return null if format specification does not allow.
 *  Thus the general format of the resulting string is defined as
 *
 *                 _nnnnnnn.dddd
 *
 *  The 'width' argument specifies the width of the complete string with the 
 *  format shown above. The width must be at least 3 larger than the mantissa, 
 *  to account for sign, integer before and decimal point. 
 *
 *  Example: PuString.doubleToString(123.456789, 4, 10) gives
 *
 *                 __123.4568
 */
public static String doubleToString(double n, int mantissa, int width) {
	if(mantissa < 1 || (width-mantissa) < 3)
		return null;
	// The value is scaled to an integer of mantissa digits; 123.456789 with mantissa 4 gives
	// 1234568.
	long N = Math.round(n*Math.pow(10, mantissa));
	// store sign.
	boolean sign = false;
	if(N < 0)   { sign = true; N *= -1; }    
	// Only width-2 digits fit, since the sign slot and the point take the other two places.
	if(N >= Math.pow(10, width-2))  {
		N = (long) Math.pow(10, width-2)-1; 
	}
	// compute digits in string.
	String mStr = Long.toString(N); // the mantissa of string.
	// Padding to mantissa+1 digits keeps one digit before the point; 0.05 with mantissa 4 gives
	// "00500", shown as "0.0500".
	while(mStr.length() < mantissa+1) {
		mStr = "0" + mStr; // place incoming zeros at front if needed.
	}
	if(sign) 
		mStr = "-" + mStr;
	// The string is filled to width-1 so that the inserted point brings it to exactly width; width
	// 10 splits "__1234568" after 5 characters.
	while(mStr.length() < width-1)
		mStr = " " + mStr;
	// Separate integer part from fractional part by a dot.
	mStr = mStr.substring(0,width-mantissa-1) + "." + mStr.substring(width-mantissa-1);
	return mStr;
}

/**
 * Cast double to exponential string representation of desired mantissa. No
 * specification of total string length.
 * The result has the form _d.dddE+xx with 'mantissa' digits after the point,
 * where '_' is a blank or the minus sign. The exponent always has a sign and
 * two digits; exponents of 100 or more are clamped to 99, exponents of -100
 * or less give zero.
 */
public static String doubleToString(double n, int mantissa) {
	if(mantissa < 1)
		return null;
	// Double.toString gives either a plain decimal or the form d.dddE followed by a signed
	// exponent.
	String mStr = Double.toString(n);       // in default format
	int ind, exp = 0;
	ind = mStr.indexOf("E");
	if(ind == -1) {
		exp = 0;
	} else {
		exp = Integer.valueOf(mStr.substring(ind+1)).intValue();
		mStr = mStr.substring(0,ind);         // get the pure mantissa
	}
	// Position 0 always holds a blank or '-', so the first digit is at index 1.
	if(mStr.charAt(0) != '-')
		mStr = " " + mStr;

	// remove the decimal point.
	ind = mStr.indexOf(".");
	mStr = mStr.substring(0,ind) + mStr.substring(ind+1);
	// The point's index counts the sign slot, so the digits now read d.ddd times 10^exp; " 123.45"
	// has the point at 4 and becomes " 12345" with exp 2.
	exp += ind-2;
	// normalize the non-exponential string.
	while(mStr.length() > 2 && mStr.charAt(1) == '0')
	{
		mStr = mStr.substring(0,1) + mStr.substring(2);
		--exp;
	}
	if(mStr.charAt(1) == '0')   // case of 0.0;
		exp = 0;
	
	// extend the zeros at end until fulfilling at least mantissa digits
	while(mStr.length() < mantissa+2)
		mStr = mStr + "0"; 		
		
	// remove trailing 0s:
	while(mStr.length() > mantissa+2 && mStr.charAt(mStr.length()-1) == '0')
		mStr = mStr.substring(0,mStr.length()-1); 	

	// round to desired mantissa.
	if(mStr.length() > mantissa+2) {
		String aStr = mStr.substring(0, mantissa+2);
		String eStr = mStr.substring(mantissa+2);
		// incorporate decimal point.
		eStr = aStr + "." + eStr;
		Double val = Double.valueOf(eStr);
		long rounded = Math.round(val.doubleValue());
		String str = Long.toString(rounded);
		if(str.charAt(0) != '-') {
			str = " " + str; // add extra space.
		}
		mStr = str;
	} 
	// Rounding can add a digit, as 999.5 gives 1000, so the last digit is cut and the exponent
	// raised.
	if(mStr.length() > mantissa+2) { // case of length(rounded) > length(given)
		mStr = mStr.substring(0, mantissa+2);
		++exp;
	}

	// Now circumvent too large exponents.
	if(exp >= 100) {
		exp = 99;
		// Only the sign slot is kept, and every mantissa digit becomes 9.
		mStr = mStr.substring(0,1);
		while(mStr.length() < mantissa+2)
			mStr = mStr + "9"; 		
	}
	if(exp <= -100) {
		exp = 0;
		mStr = " ";
		while(mStr.length() < mantissa+2)
			mStr = mStr + "0"; 		
	}
	// Cast it to desired format.
	mStr = mStr.substring(0,2) + "." + mStr.substring(2);
	// The exponent sign sits at mantissa+4, either the '-' from Integer.toString or the '+'
	// inserted below, so its digits start at mantissa+5 in both cases.
	mStr = mStr + "E" + Integer.toString(exp);
	// place '+' sign before exponent and elongate it to two digits:
	if(exp < 0)
		exp *= -1;
	else
		mStr = mStr.substring(0,mantissa+4) + 
	"+" + mStr.substring(mantissa+4);
	if(exp < 10)
		mStr = mStr.substring(0,mantissa+5) + 
	"0" + mStr.substring(mantissa+5);
	return mStr;
}

/** 
 * Get the length of common initial substring of str1 and str2.
 */
public static int commonInitials(String str1, String str2) {
	int index = 0;
	while(index < str1.length() && index < str2.length() &&
		str1.charAt(index) == str2.charAt(index))
	{
		index++;
	}
	return index;
}

/**
 * Create a single String out of the given strings, separated by sep.
 * Null entries after the first give an empty field.
 */
public static String mergeStrings(String[] strings, char sep) {
	// If the first entry is null, the result is empty whatever the later entries hold.
	if(strings == null || strings.length == 0 || strings[0] == null)
		return "";
	String mString = new String(strings[0]);
	for(int i=1; i<strings.length; i++) {
		if(strings[i] != null)
			mString += sep + strings[i];
		else
			mString += sep;
	}
	return mString;
}
	
/**
 * Compare a string with a pattern and return true, if
 * the string matches with the pattern.  Allowed wildcards: 
 * - '*' = corresponds to zero or more arbitrary characters,
 * - '?' = corresponds to one arbitrary character.
 * Several alternative patterns are separated by a '|' char.
 * Example: 
 *     "*.gif|*.jpg" returns true for all gif or jpg files.
 */
public static boolean matchPattern(String target, String pattern) {	
	int p = 0; // index into pattern
	for(;;) {
		int t = 0; // index into target, restarted for each alternative pattern
		for(;;) {
			// Look ahead to see if we can make a quick test for success or failure.
			boolean tEnd = (t >= target.length());
			boolean pEnd = (p >= pattern.length() || pattern.charAt(p) == '|');
			if(tEnd && pEnd)  // Both succeeded, return success.
				return true;
			if(tEnd || pEnd) // One of them failed, so try an alternative pattern.
				break;
			// Having tested for end of pattern and string above, we can now safely sample them.
			
			if(pattern.charAt(p) != '?') { // '?' matches any single char.
				if(pattern.charAt(p) == '*') {
					++p; // Skip over current *.
					int pAlt = pattern.indexOf('|', p);
					String pRest = (pAlt == -1) ? pattern.substring(p) : pattern.substring(p, pAlt);
					// The shortest suffix is tried first. The rest of the pattern is matched up to
					// the next '|' only, so a failure here falls through to the next alternative.
					for(int i = target.length(); i >= t; --i) {
						if(matchPattern(target.substring(i), pRest))
							return true;
					}
					break; // No match of remaining pattern.
				}
				if(pattern.charAt(p) != target.charAt(t))
					break; // Match failed, but maybe alternative pattern was given.
			}
			t++;
			p++;
		}
		// The search starts at p, the current position, so the next '|' found ends the alternative
		// that just failed.
		p = pattern.indexOf('|',p);
		if(p == -1)
			return false;  // No alternatives left - failure.
		p++;             // Set on first char of alternative pattern.
	} //for;
} //matchPattern()

/**
 * Test how  many character 'c' are contained in string 'str'.
 */
 public static int containsChars(String str, char c) {
	int sum = 0;
	for(int i=0; i<str.length(); i++)
		if(str.charAt(i) == c)
			sum++;
	return sum;
 }
 
/**
 *  Make a clone of a two-dimensional string array.
 */
public static String[][] clone(String[][] strings) {
	String[][] cloneStrings = strings.clone();
	if(cloneStrings ==  null) return null;
	// get string pointer clones in [][] array:
	for(int i=0; i<strings.length; i++) {
		// Each row is copied so rows can be changed independently; the strings themselves are
		// shared.
		cloneStrings[i] = strings[i].clone();
	}
	return cloneStrings;
}

/**
 *  Count all characters from fromIndex not in charSet.
 */
public static int notFromCharSet(String str, String charSet, int fromIndex)
        {
    int i = fromIndex;
    for(; i<str.length(); i++) {
        if(charSet.indexOf(str.charAt(i)) != -1) break; // in charSet.
    }
    return i-fromIndex;
}

/**
 * Split a string deliminated by a specified character into an array of strings.
 * Special function: if delimiter is a blank, multiple subsequent delimiters are ignored.
 * But not for other character delimiters !!
 */
public static String[] splitString(String str, char delim) {
	if(str == null)
		return null;
	boolean bBlank = delim == ' ';
	int len = str.length();	
	// Trailing delimiters are cut first, so "a,b,," yields two fields.
	while(len > 0 && str.lastIndexOf(delim) == len-1) {
		len--; str = str.substring(0,len);
	}
	// find out number of substrings
	int n = 1;
	int ind1, ind2 = -1;
	for(;;) {
		ind1 = ind2;
		ind2 = str.indexOf(delim, ind1+1);
		if(ind2 == -1) { // All delimiters have been found
			break;
		}
		// With a blank delimiter, a blank right after another blank or at the start opens no
		// field; other delimiters give empty fields, so "a,,b" yields three.
		if(!bBlank || ind2 != ind1+1) {
			n++;
		}
		ind1 = ind2;
	}
	// Create string and fill it.
	String[] strs = new String[n];
	int i;
	ind1 = -1;
	for(i=0; i<n; ) {
		ind2 = str.indexOf(delim, ind1+1);
		if(ind2 == -1) {
			// Whatever follows the last delimiter always fills the final slot.
			strs[n-1] = str.substring(ind1+1);
			break;
		}
		if(!bBlank || ind2 != ind1+1) {
			strs[i++] = str.substring(ind1+1,ind2);
		}
		ind1 = ind2;
	}
	return strs;
}
	
}
