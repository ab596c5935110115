/*
 * Helpers for the logger: they render a throwable's stack trace as text, compare two character
 * sequences by content, and test a sequence for null or zero length.
 */
package com.obbedex.ft_logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class Helper {
	private Helper() {
		
	}
	
	/**
	 * Walks the whole cause chain first. If any link is an UnknownHostException the result is "",
	 * the same as for null; otherwise it is the full printed trace.
	 */
	static String getStackTraceString(Throwable tr) {
		if(tr != null) {
			for(Throwable t = tr;t != null;t = t.getCause() ) {
				if(t instanceof UnknownHostException) {
					return "";
				}
			}
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			tr.printStackTrace(printWriter);
			printWriter.flush();
		    return writer.toString();
		} else {
		    return "";
		}
	}
	
	static boolean equals(CharSequence a, CharSequence b){
		// The same reference, including both null, is equal. One null or unequal lengths give
		// false. Two Strings use String.equals, and other sequences are compared char by char.
		if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
	}
	
	static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
