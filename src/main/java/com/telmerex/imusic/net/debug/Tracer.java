/*
 * Prints diagnostic text to standard output and errors to standard error, flushing after each
 * write. Only debug depends on TRACE; trace always prints the message, then the current time and
 * the free heap.
 */
package com.telmerex.imusic.net.debug;

import java.util.Calendar;

public class Tracer {
	public static boolean TRACE = true;

	public static final void trace(String msg) {
		{
			Calendar time = Calendar.getInstance();
			System.out.println(msg);
			// Calendar.HOUR is the 12-hour field, so 3 PM prints as 3.
			System.out.println(Integer.toString(time.get(Calendar.HOUR)) + ":" + Integer.toString(time.get(Calendar.MINUTE)) + ":" + Integer.toString(time.get(Calendar.SECOND)) + ":" + Integer.toString(time.get(Calendar.MILLISECOND)));
			// The shift by 10 divides by 1024, so 2048000 free bytes print as 2000k.
			System.out.println("Free MEM:"+(Runtime.getRuntime().freeMemory()>>10)+"k");
			System.out.flush();
		}
	}
	
    public static final void debug(String msg) {
        if (TRACE) {
            			System.out.println(msg);
			System.out.flush();
        }
    }

    /** Errors are always printed, whatever TRACE says. */
    public static final void error(String msg) {
        System.err.println(msg);
        System.err.flush();
    }
}
