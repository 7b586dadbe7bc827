package com.ibm.isclite.indus.service.portletregistry.mbr;

import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * This class helps work with Eclipse bundles. More specifically, this class
 * helps start eclipse bundles.
 */
public class BundleManager {

	private static final String CLAZZ_NAME = BundleManager.class.getName();

	private static final String PKG = BundleManager.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);

	private static boolean initStartTransientMethod = false;

	private static Method startTransient = null;

	/**
	 * Holds the arguments for whichever start method was found; only meaningful when
	 * startTransient is not null.
	 */
	private static Object[] startTransientArgs = null;

	/**
	 * @return either the Bundle.start(int) or the
	 *         Bundle.start(boolean,boolean,boolean,int) method, if it is
	 *         present and would be appropriate for starting transient bundles
	 */
	private synchronized static Method getStartTransientMethod(final Bundle bundle) {
		// the lookup is done only once; later calls reuse its result
		if (initStartTransientMethod) {
			return startTransient;
		}

		try {
			// may throw:
			// NoSuchMethodException
			// SecurityException
			startTransient = Bundle.class.getMethod("start", new Class[] { int.class }); //$NON-NLS-1$

			// Passing START_TRANSIENT starts the bundle without recording it as persistently
			// started.
			startTransientArgs = new Object[] { new Integer(Bundle.START_TRANSIENT) };
			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLAZZ_NAME, "getStartTransientMethod", //$NON-NLS-1$
						"Found start(int) method on Bundle class"); //$NON-NLS-1$
			}
		} catch (NoSuchMethodException e) {
			try {
				// fall back to the start method of the bundle's implementation class
				// may throw:
				// NoSuchMethodException
				// SecurityException
				startTransient = bundle.getClass().getMethod("start", new Class[] { boolean.class, boolean.class, //$NON-NLS-1$
						boolean.class, int.class });

				// These arguments go to the implementation's four-argument start method when
				// Bundle has no start(int).
				startTransientArgs = new Object[] { Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
						new Integer(2) };
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLAZZ_NAME, "getStartTransientMethod", //$NON-NLS-1$
							"Found start(boolean, boolean, boolean, int) method on Bundle class"); //$NON-NLS-1$
				}
			} catch (Throwable t) {
				// ignore this exception
			}
		} catch (Throwable t) {
			// ignore this as well
		}

		// The flag is set even when both lookups fail, so a null result is cached and later calls
		// never retry.
		initStartTransientMethod = true;
		return startTransient;
	}

	/**
	 * Start the bundle.
	 * 
	 * @param bundle
	 *            Bundle to be started
	 * @throws BundleException
	 *             thrown if the bundle cannot be started
	 */
	private static void start(final Bundle bundle) throws BundleException {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "start", bundle.getSymbolicName()); //$NON-NLS-1$
		}

		final Method startTransientMethod = getStartTransientMethod(bundle);

		// When a transient start method exists, a STOPPING bundle is skipped; without one, a
		// STARTING bundle is skipped instead, since loading a class cannot help a bundle already
		// starting. UNINSTALLED and ACTIVE bundles are always skipped.
		if ((bundle.getState()
				& (Bundle.UNINSTALLED | Bundle.ACTIVE | (startTransientMethod != null ? Bundle.STOPPING : Bundle.STARTING))) != 0) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLAZZ_NAME, "start", //$NON-NLS-1$
						"Bundle state (" + bundle.getState() + ").  Not attempting to start"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return;
		}

		try {
			if (startTransientMethod == null) {
				// loading a class from the bundle provokes its lazy start
				bundle.loadClass("zzz.this.is.a.class.to.provoke.eclipse.lazystart.zzz"); //$NON-NLS-1$
			} else {
				try {
					// A successful invoke returns at once, skipping the state checks below.
					startTransientMethod.invoke(bundle, startTransientArgs);

					// either it is active or it was lazy started...
					return;
				} catch (Throwable ex) {
					// startTransientMethod.invoke() failed
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLAZZ_NAME, "start", "Attempt to start bundle  " //$NON-NLS-1$ //$NON-NLS-2$
								+ bundle.getSymbolicName() + " using transient start method failed ", ex); //$NON-NLS-1$
					}
				}
			}
		} catch (ClassNotFoundException cnfe) {
			// ignore-- do second round of checking
		} catch (IllegalStateException ise) {
			// ignore-- do second round of checking,
		}

		/*
		 * If we got here, the bundle was not started through a transient
		 * start method, so carefully check the state of the bundle
		 */
		if (bundle.getState() == Bundle.INSTALLED) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLAZZ_NAME, "start", "Bundle failed to start.  Bundle is not RESOLVED."); //$NON-NLS-1$
			}
			throw new BundleException("Bundle did not resolve"); //$NON-NLS-1$
		} else if (bundle.getState() == Bundle.RESOLVED) {
			// Eclipse-LazyStart is checked first, and the older Eclipse-AutoStart header is used
			// only when it is absent.
			final Dictionary headers = bundle.getHeaders(""); //$NON-NLS-1$
			String lazyStart = (String) headers.get("Eclipse-LazyStart"); //$NON-NLS-1$
			if (lazyStart == null) {
				lazyStart = (String) headers.get("Eclipse-AutoStart"); //$NON-NLS-1$
			}
			// A RESOLVED bundle marked for lazy start should have started by now, so this counts
			// as a failure.
			if ("true".equalsIgnoreCase(lazyStart)) //$NON-NLS-1$
			{
				if (_logger.isLoggable(Level.FINER)) {
					_logger.exiting(CLAZZ_NAME, "start", //$NON-NLS-1$
							"Bundle started with lazy start failed to start"); //$NON-NLS-1$
				}
				throw new BundleException("Start of bundle marked for lazy start failed"); //$NON-NLS-1$
			} else if ("false".equalsIgnoreCase(lazyStart)) //$NON-NLS-1$
			{
				if (_logger.isLoggable(Level.FINER)) {
					_logger.logp(Level.FINER, CLAZZ_NAME, "start", "Bundle marked with lazy start : false"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLAZZ_NAME, "start", //$NON-NLS-1$
						"Bundle did not start. Bundle marked with lazy start : " //$NON-NLS-1$
								+ lazyStart);
			}
			// A RESOLVED bundle not marked "true" returns without an exception, even though it did
			// not start.
			return;
		} else {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLAZZ_NAME, "start", "Bundle started via lazy start"); //$NON-NLS-1$
			}
			return;
		}
	}

	/**
	 * Start the bundle with the given symbolic name
	 * 
	 * @param bundleName
	 *            - the name of the bundle to start.
	 * 
	 * @return <code>true</code> if the named bundle has been started.
	 *         <code>false</code> if the bundle is not available.
	 * 
	 * @throws BundleException
	 *             if an attempt was made to start the bundle and some type of
	 *             problem occurred. Note that returning
	 *             <code>false</code> does not mean the bundle was not started.
	 *             Returning <code>false</code> means the bundle was not
	 *             available and thus unable to be started.
	 * 
	 * @see org.eclipse.core.runtime.Platform.getBundle(String)
	 */
	public static boolean start(final String bundleName) throws BundleException {
		boolean started = false;
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "start", bundleName); //$NON-NLS-1$
		}

		if (_logger.isLoggable(Level.FINEST)) {
			try {
				// stack[0] is this method, so stack[1] is the caller.
				StackTraceElement[] stack = new Throwable().getStackTrace();
				if (stack != null && stack.length > 1) {
					_logger.logp(Level.FINEST, CLAZZ_NAME, "start", "Called from " + stack[1].toString()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (Throwable t) {
				// Ignore this exception because checking the stack trace is
				// strictly a nicety to determine where the start()
				// method is called.
			}

		}

		final Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			if (_logger.isLoggable(Level.FINER)) {
				// An unavailable bundle is not treated as an error;
				// the caller gets false instead.
				_logger.logp(Level.FINER, CLAZZ_NAME, "start", "Bundle not available from Platform"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			// The bundle is available, so we can attempt to start it.
			start(bundle);
			// This is true whenever the bundle exists and start(Bundle) did not throw, even if it
			// returned early without starting.
			started = true;
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLAZZ_NAME, "start", bundleName); //$NON-NLS-1$
		}
		return started;
	}

}
