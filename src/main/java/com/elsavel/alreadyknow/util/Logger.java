/*
 * Hands out one cached logger per name and writes messages to the Android log under one fixed tag,
 * each prefixed with the calling thread and the caller's file and line. The long level methods
 * (verbose, debug, info, warn, error) check the debug flag, the enable switch and the logLevel
 * threshold. The short ones (v, d, i, w, e) first append the raw message to a file when file
 * output is on, then delegate to them. printLog goes through the logger kept under the empty name,
 * at error level.
 */
package com.elsavel.alreadyknow.util;

import com.elsavel.alreadyknow.KnowContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

public class Logger {

	private static final boolean sIsLoggerEnable = true;
	/**
	 * This is compared against Android's log priorities, ordered VERBOSE < DEBUG < INFO < WARN <
	 * ERROR. A level method logs only when logLevel is at or below its own priority, so setting
	 * WARN silences verbose, debug and info.
	 */
	public static int logLevel = android.util.Log.VERBOSE;
	private static boolean logWriteToFile = false;
	/**
	 * Keyed by the name given to getLogger, so a repeated name gets back the instance created
	 * first.
	 */
	private static Hashtable<String, Logger> sLoggerTable = new Hashtable<String, Logger>();

	private String mClassName;
	private static final String tag = "AKNOW";
	private Logger(String name) {
		mClassName = name;
	}

	public static void printLog(Object log){
		Logger logger = sLoggerTable.get("");
		if (null == logger) {
			logger = new Logger("");
			sLoggerTable.put("", logger);
		}
		logger.e(log);
	}
	
	public static Logger getLogger(String name) {
		Logger logger = sLoggerTable.get(name);
		if (null == logger) {
			logger = new Logger(name);
			sLoggerTable.put(name, logger);
		}
		return logger;
	}

	/**
	 * Skips native frames, the Thread frame for getStackTrace itself and every frame of this
	 * class, so the first frame left is the code that called the logger. The result looks like "[
	 * main: MainActivity.java:57 ]", or null if no frame remains.
	 */
	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		for (StackTraceElement st : sts) {

			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			return "[ " + Thread.currentThread().getName() + ": "
					+ st.getFileName() + ":" + st.getLineNumber() + " ]";
		}

		return null;
	}

	public void info(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable) {
			if (logWriteToFile) {
				writeLogToFile(log);
			}
			if (logLevel <= android.util.Log.INFO) {
				String functionName = getFunctionName();
				if (null != functionName) {
					android.util.Log.i(tag, functionName + " - " + log);
				} else {
					android.util.Log.i(tag, log.toString());
				}
			}
		}
	}

	public void i(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable) {
			if (logWriteToFile) {
				writeLogToFile(log);
			}
			info(log);
		}
	}

	public void verbose(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable
				&& (logLevel <= android.util.Log.VERBOSE)) {
			String functionName = getFunctionName();
			if (null != functionName) {
				android.util.Log.v(tag, functionName + " - " + log);
			} else {
				android.util.Log.v(tag, log.toString());
			}
		}
	}

	public void v(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable) {
			if (logWriteToFile) {
				writeLogToFile(log);
			}
			verbose(log);
		}
	}

	public void warn(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable
				&& (logLevel <= android.util.Log.WARN)) {
			String functionName = getFunctionName();
			if (null != functionName) {
				android.util.Log.w(tag, functionName + " - " + log);
			} else {
				android.util.Log.w(tag, log.toString());
			}
		}
	}

	public void w(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable) {
			if (logWriteToFile) {
				writeLogToFile(log);
			}
			warn(log);
		}
	}

	public void error(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable
				&& (logLevel <= android.util.Log.ERROR)) {
			String functionName = getFunctionName();
			if (null != functionName) {
				android.util.Log.e(tag, functionName + " - " + log);
			} else {
				android.util.Log.e(tag, log.toString());
			}
		}
	}

	/**
	 * Passes the exception itself so Android prints its stack trace after the "error" message.
	 */
	public void error(Exception ex) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable
				&& (logLevel <= android.util.Log.ERROR)) {
			android.util.Log.e(tag, "error", ex);
		}
	}
	
	public void e(Object log) {
		if (KnowContants.IS_DEBUG) {
			if (logWriteToFile) {
				writeLogToFile(log);
			}
			error(log);
		}
	}

	public void e(Exception ex) {
		if (KnowContants.IS_DEBUG) {
			if (logWriteToFile) {
				writeLogToFile(ex);
			}
			error(ex);
		}
	}

	/**
	 * This overload ignores logLevel. It tags the message with thread, logger name and caller
	 * position. The file copy carries the stack trace as text.
	 */
	public void e(String msg, Throwable throwable) {
		if (KnowContants.IS_DEBUG) {
			String functionName = getFunctionName();
			android.util.Log.e(tag, "{Thread:" + Thread.currentThread().getName()
					+ "}" + "[" + mClassName + functionName + ":] " + msg + "\n",
					throwable);
			if (logWriteToFile) {
				writeLogToFile("{Thread:" + Thread.currentThread().getName()
						+ "}" + "[" + mClassName + functionName + ":] " + msg
						+ "\n" + android.util.Log.getStackTraceString(throwable));
			}
		}
	}

	public void debug(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable
				&& (logLevel <= android.util.Log.DEBUG)) {
			String functionName = getFunctionName();
			if (null != functionName) {
				android.util.Log.d(tag, functionName + " - " + log);
			} else {
				android.util.Log.d(tag, log.toString());
			}
		}
	}

	public void d(Object log) {
		if (KnowContants.IS_DEBUG && sIsLoggerEnable) {
			if (logWriteToFile) {
				writeLogToFile(log);
			}
			debug(log);
		}
	}

	
	private PrintWriter pw = null;

	/**
	 * Reopens the file at the configured path in append mode on every call, creating it if
	 * missing. Create and open failures are ignored, and each entry ends with CRLF and is flushed
	 * at once.
	 */
	private void writeLogToFile(Object log) {

		File logFile = new File(KnowContants.Path.app_dir);
		if (!logFile.exists())
			try {
				logFile.createNewFile();
			} catch (Exception e) {

			}
		try {
			pw = new PrintWriter(new FileOutputStream(logFile, true));
		} catch (Exception e) {
		}

		if (pw != null) {
			pw.print(log + "\r\n");
			pw.flush();
		}
	}
}
