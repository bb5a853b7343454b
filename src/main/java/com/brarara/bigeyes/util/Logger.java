/*
 * Static wrappers forwarding tag, message and optional throwable to android.util.Log, returning
 * its byte count.
 */
package com.brarara.bigeyes.util;

import android.util.Log;

public class Logger 
{
	public static int info( String tag, String msg )
	{
		return Log.i( tag, msg );
	}
	
	public static int errorWithThrowable(String tag, String msg, Throwable tr) {
		return Log.e( tag, msg, tr );
	}
	
	public static int error( String tag, String msg )
	{
		return Log.e( tag, msg );
	}
}
