// Stand-in for Mathematica's J/Link StdLink (com.wolfram.jlink): the link to a Mathematica kernel that hosts the program; here there never is one.
package com.wolfram.jlink;

/**
 * Access to the link of a hosting Mathematica kernel. This program never runs
 * inside Mathematica, so there is no link.
 */
public class StdLink {
	/** Get the link to the hosting Mathematica kernel: always null, no kernel is present. */
	public static Object getLink() {
		// Unlike J/Link, where this gives the kernel link while Mathematica calls into Java.
		return null;
	}
}
