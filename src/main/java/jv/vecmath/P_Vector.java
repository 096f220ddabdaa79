package jv.vecmath;

import java.io.Serializable;

import jv.object.PsDebug;

/**
 * Basic vector class.
 * The class P_Vector contains name, tag bits and constraints.
 */
public abstract class P_Vector implements Serializable
{
/**
 * Number of bits in internal representation.
 */
	protected static final int NUM_BITS = 32;
/**
 * Bit are packed into long-words of 64 bit which have 2^BITS bits.
 */
	protected static final int BITS = 6; // = log2(#bits)
/**
 * Mask for long-words, each long-word has 2^BITS bits.
 */
	protected static final int MASK = (1 << BITS) - 1;

/**
 * Tags of vector. Are stored packed on longs, each long having 2^BITS bits.
 */
	protected long[] m_bits;
/**
 * Name of vector.
 */
	protected String m_name;
/**
 * Constraints of vector.
 */
	protected int[] m_constraint;


	
////////////////////////////////////////////////
//////////// INITIALIZATION METHODS ////////////
////////////////////////////////////////////////

/**
 * Conversion to string, used for storing or information.
 */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer("");
		// Use indentation scheme to show inheritance in string representation
		strBuf.append("\t"+super.toString());
		strBuf.append("\n");
		strBuf.append("\t ******* P_Vector ***********\n");
		strBuf.append("\t Name = ");
		if(m_name != null)
			strBuf.append(getName());
		// Add bits.
		if(m_bits != null && m_bits.length > 0)
		{	strBuf.append("\t Attr = ("+m_bits[0]);
			for(int i=1; i<m_bits.length; i++)
				strBuf.append(", "+m_bits[i]);
			strBuf.append(")\n");
		}
		else
		{	strBuf.append("\t Attr = null\n");		}
		// Add Constraints.
		if(m_constraint != null && m_constraint.length > 0)
		{	strBuf.append("\t Constraint = ("+m_constraint[0]);
			for(int i=1; i<m_constraint.length; i++)
				strBuf.append(", "+m_constraint[i]);
			strBuf.append(")\n");
		}
		else
		{	strBuf.append("\t Constraint = null\n");	}
		return strBuf.toString();
	}

	
	
////////////////////////////////////////////////
/////	   Specific vector functionality	///// 
////////////////////////////////////////////////
	
/**
 * Clear a tag bit of the vector.
 * @param aBit bit to be cleared; must be >= 0, automatically
 *		grow Vector if not yet available.
 */
	public void clearTag(int aBit) 
	{	if (m_bits == null)
			return;
		// A vector without tags has no bit to clear and stays untagged.
		int n = aBit >> BITS; 
		if(n >= m_bits.length)
			grow(aBit);
		m_bits[n] &= ~(1l << (aBit & MASK));
	}	
	
/**
 * Create internal representation.
 */
	private void create(int nbits)
	{	m_bits = new long[(nbits + MASK) >> BITS]; // 2^BITS bits in each entry.
	}


/**
 * Trace vertex, i.e. mark it with arbitrary bit.
 * @param aBit bit to be mark; must be >= 0, automatically grow
 *		Vector if not yet available.
 */
	public void setTag(int aBit)
	{	if (m_bits == null)
			create(NUM_BITS);
		// A vector without tags first gets one long, since 32 bits round up to 64. Bit 70 then
		// lies in word 70 >> 6 = 1, at position 70 & 63 = 6.
		int n = aBit >> BITS; 
		if(n >= m_bits.length)
			grow(aBit);
		// The long literal 1l is needed because an int shift wraps at 32 and would miss bits 32 to
		// 63.
		m_bits[n] |= (1l << (aBit & MASK));
	}
	
	
/**
 * Trace vertex, i.e. test whether aBit is set.
 * @return <b>true</b> whenever the specified bit is set, else <b>false</b>.
 *		Always returns <b>false</b> if Vector has not yet this bit.
 * @param aBit bit to be tested; must be >= 0, returns <b>false</b>
 *		for bits not yet available.
 */
	public boolean hasTag(int aBit) 
	{	if (m_bits == null)
			return false;
		int n = aBit >> BITS; 
		// Bits beyond the array count as clear, so testing never grows the array.
		if (n < m_bits.length)
			return (m_bits[n] & (1l << (aBit & MASK))) != 0l;
		return false;
	}


/**
 * Copy tags and name from vector vec into this one.
 * @param vec vector whose content should be copied into this one.
 */
	public void copy(P_Vector vec)
	{	if (vec == null)
		{	PsDebug.warning("missing argument");
			return; 
		}
		if (vec.m_bits != null)
		{	if (m_bits == null || m_bits.length != vec.m_bits.length)
				m_bits = new long[vec.m_bits.length];
			// A new array is allocated only when the lengths differ. Otherwise the existing array
			// is overwritten, so this vector never shares vec's array.
			for (int i = m_bits.length - 1; i >= 0; i--)
				m_bits[i] = vec.m_bits[i];
		}
		else
		{	m_bits = null;	}
		// Constraints are not copied; only the tags and the name are.
		m_name = vec.m_name;
	}

/**
 * Get internal set of bits directly.
 */
	public long[] getBits()
	{	return m_bits;
	}

/**
 * Returns the name of this vector.
 * @return the name of this vector.
 */
	public String getName()
	{	return m_name; 
	}

/**
 * Set the name of this vector.
 * @param name New vector name.
 */
	public void setName(String name)
	{	m_name = name; 
	}

////////////////////////////////////////////////
///// Internal Representation Related Methods //////
////////////////////////////////////////////////

/**
 * Extend bit array. Internal method used to extend this tag array to have
 * at least nbits bits.
 * @param nbits position that should fit into the array.
 */
	private void grow(int nbits)
	{	long[] newbits = new long[Math.max(m_bits.length << 1, (nbits >> BITS) + 1)];
		for (int i = m_bits.length - 1; i >= 0; i--)
			newbits[i] = m_bits[i];
		m_bits = newbits;
	}



	
////////////////////////////////////////////////
/////	CLONE METHOD	/////		
////////////////////////////////////////////////
/**
 * Clone a 2-dim vector field.
 */
	public static P_Vector[][] clone(P_Vector[][] src)
	{	P_Vector[][] clone;
		// The outer array is copied shallowly first, then each non-null row is replaced by its own
		// element-wise clone.
		clone = src.clone();
		if(clone == null)
			return null;
		for(int i=0; i<src.length; i++)
		{	if(src[i] != null)
				clone[i] = P_Vector.clone(src[i]);
		}
		return clone;
	}

/**
 * Clone the actual 1-dim vector field.
 */
	public static P_Vector[] clone(P_Vector[] src)
	{	P_Vector[] clone;
		clone = src.clone();
		if(clone == null)
			return null;
		// A failure to clone any element discards the whole result and returns null.
		try
		{	for(int i=0; i<src.length; i++)
			{	if(src[i] != null)
					clone[i] = (P_Vector)src[i].clone();
			}
		}
		catch(CloneNotSupportedException e)	
		{	e.printStackTrace();			return null;	}
		return clone;
	}
}
