/*
 * Holds app-wide constants: a debug flag, a file extension and a separator.
 */
package com.talriro.wsyc;

public class ConfigAppValues {

	public static final boolean DEBUG = false;  
	public static final String FILE_EXTENSION =".wav";
	public static final String DOUBLE_SLASH = "//";
	
	
	
}
