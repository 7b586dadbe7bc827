/*
 * Maps each portlet-side credential call onto the one CredentialDataStore owned by this manager.
 * Each call takes the user and the portlet session id from the request and passes them to the data
 * store with the caller's key and data. The response argument is never read. A request with no
 * remote user fails before the data store is reached.
 */
package com.ibm.isclite.service.credentialstore;

import com.ibm.isc.portlet.service.credentialstore.CredentialData;
import com.ibm.isc.portlet.service.credentialstore.CredentialDataStoreException;
import com.ibm.isc.portlet.service.credentialstore.NoSuchUserException;
import com.ibm.isclite.service.credentialstore.datastore.CredentialDataStore;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpSession;

/**
 * Turns the portlet calls of the credential store into calls of the data store: the user is the
 * request's remote user, the session is the request's portlet session (the console session of the same
 * id), and the key is the caller's key of the credential.
 */
public class CredentialStoreManager implements Serializable {
	private static final long serialVersionUID = 1L;

	private static String CLASSNAME = "CredentialStoreManager";

	private static Logger logger = Logger.getLogger(CredentialStoreManager.class.getName());

	/**
	 * This is the only data store the manager uses, and destroy hands its shutdown on to it.
	 */
	private final CredentialDataStore ds = new CredentialDataStore();

	public void destroy() throws CredentialDataStoreException {
		ds.destroy();
	}

	public boolean insertUserData(PortletRequest request, PortletResponse response, String key, CredentialData cd)
			throws NoSuchUserException, CredentialDataStoreException {
		// The argument order differs between calls. Insert and update pass key, data, user,
		// session; get and the deletes pass user, key, session. Keep each order as it stands when
		// editing these calls.
		return ds.insertUserData(key, cd, getUser(request), getSessionID(request));
	}

	public boolean updateUserData(PortletRequest request, PortletResponse response, String key, CredentialData cd)
			throws NoSuchUserException, CredentialDataStoreException {
		return ds.updateUserData(key, cd, getUser(request), getSessionID(request));
	}

	public CredentialData getUserData(PortletRequest request, PortletResponse response, String key)
			throws NoSuchUserException, CredentialDataStoreException {
		// Any exceptions other than the missing-user case come from the data store unchanged.
		return ds.getUserData(getUser(request), key, getSessionID(request));
	}

	public boolean deleteUserData(PortletRequest request, PortletResponse response, String key)
			throws NoSuchUserException, CredentialDataStoreException {
		return ds.deleteUserDataEntry(getUser(request), key, getSessionID(request));
	}

	public boolean deleteAllUserData(PortletRequest request, PortletResponse response)
			throws NoSuchUserException, CredentialDataStoreException {
		return ds.deleteAllUserData(getUser(request), getSessionID(request));
	}

	/** Drops the session's cached credentials; the stored ones stay. */
	public boolean cleanupAllUserData(HttpSession session) throws CredentialDataStoreException {
		// Needs no remote user. The HttpSession id alone selects which cached entries are dropped.
		return ds.cleanupAllUserData(session.getId());
	}

	public Map getAllUserData(PortletRequest request, PortletResponse response)
			throws NoSuchUserException, CredentialDataStoreException {
		return ds.getAllUserData(getUser(request), getSessionID(request));
	}

	/**
	 * Java evaluates arguments left to right, so getUser runs before getSessionID in each call. A
	 * request with no remote user therefore throws NoSuchUserException before the portlet session
	 * is asked for.
	 */
	private static String getUser(PortletRequest request) throws NoSuchUserException {
		String user = request.getRemoteUser();
		if (user == null) {
			logger.logp(Level.WARNING, CLASSNAME, "getUser", "The request has no remote user");
			throw new NoSuchUserException("The request has no remote user");
		}
		return user;
	}

	private static String getSessionID(PortletRequest request) {
		// Under the Portlet API, getPortletSession creates a session when the request has none, so
		// asking for the id can start a new session.
		return request.getPortletSession().getId();
	}
}
