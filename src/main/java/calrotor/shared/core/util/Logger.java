/*
 * Static facade that forwards logging calls to the LoggerService found through DI, and prints or
 * formats throwables. For Retrofit errors it also emits the message and response body. Stack
 * traces cover the throwable plus at most two cause levels. printException prints once on the
 * calling thread and again on the UI thread through ThreadService.
 */
package calrotor.shared.core.util;

import calrotor.shared.DI;
import calrotor.shared.service.LoggerService;
import calrotor.shared.service.ThreadService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import retrofit.RetrofitError;

public final class Logger {
	
	private Logger(){
		throw new IllegalStateException("Should not happen");
	}
	
	public static void printException(final Throwable e) {
		if (e instanceof RetrofitError) {
			try {
				if (e.getMessage() != null)
					System.out.println(e.getMessage());
				// Reading the body can throw IOException; it is swallowed so the stack traces
				// below still print.
				if (((RetrofitError) e).getResponse() != null && ((RetrofitError) e).getResponse().body() != null)
					System.out.println(((RetrofitError) e).getResponse().body().string());
				
			} catch (IOException e1) {}
		}
		e.printStackTrace();
		if (e.getCause() != null)
		{
			e.getCause().printStackTrace();
			if (e.getCause().getCause() != null)
				e.getCause().getCause().printStackTrace();
		}
		// The same traces print a second time from a Runnable posted to the UI thread, which is
		// why the parameter is final.
		DI.get(ThreadService.class).runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	e.printStackTrace();
				if (e.getCause() != null)
				{
					e.getCause().printStackTrace();
					if (e.getCause().getCause() != null)
						e.getCause().getCause().printStackTrace();
				}
			}
		});
	}
	
	public static void logException(Throwable e)
	{
		// A null throwable is dropped here rather than passed to the service.
		if (e != null)
			DI.get(LoggerService.class).logException(e);
	}
	
	public static void logDebug(String tag, String msg)
	{
		DI.get(LoggerService.class).logDebug(tag, msg);
	}
	
	public static void logError(String tag, String msg)
	{
		DI.get(LoggerService.class).logError(tag, msg);
	}
	
	public static void logWarning(String tag, String msg)
	{
		DI.get(LoggerService.class).logWarning(tag, msg);
	}
	
	public static void logVerbose(String tag, String msg)
	{
		DI.get(LoggerService.class).logVerbose(tag, msg);
	}
	
	public static void logInfo(String tag, String msg)
	{
		DI.get(LoggerService.class).logInfo(tag, msg);
	}
	
	public static String formatException(final Throwable e) {
		String eString = "";
		if (e instanceof RetrofitError) {
			try {
				if (e.getMessage() != null)
					eString += e.getMessage() + "\n";
				if (((RetrofitError) e).getResponse() != null && ((RetrofitError) e).getResponse().body() != null)
					eString += ((RetrofitError) e).getResponse().body().string()+ "\n";
				
			} catch (IOException e1) {}
		}
		
		// Traces go through a PrintStream into an in-memory buffer, so the result is one string
		// with the Retrofit details first and the traces after.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		
		if (e.getCause() != null)
		{
			e.getCause().printStackTrace(ps);
			if (e.getCause().getCause() != null)
				e.getCause().getCause().printStackTrace(ps);
		}
		
		return eString + baos.toString();
	}
}
