/*
 * Declares the portlet service through which portlets add, change, read and drop credentials of
 * the current user and get connection objects kept for that user. The variants that take an
 * HttpSession work where no portlet request is at hand.
 */
package com.ibm.isc.portlet.service;

import com.ibm.isc.portlet.service.credentialstore.CredentialData;
import com.ibm.isc.portlet.service.credentialstore.CredentialDataStoreException;
import com.ibm.isc.portlet.service.credentialstore.EncryptionException;
import com.ibm.isc.portlet.service.credentialstore.NoSuchUserException;
import com.ibm.isc.portlet.service.credentialstore.PasswordInvalidException;
import com.ibm.portal.portlet.service.PortletService;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpSession;

/**
 * The credential store for portlets: named credentials of the request's user, kept in the user's
 * folder and cached in the session, and connection objects cached for the user.
 */
public interface ISCCredentialPortletService extends PortletService {

	/**
	 * Takes the service's configuration as a raw HashMap.
	 */
	void init(HashMap cfgProps);

	void destroy();

	/**
	 * Insert, update and the reads can fail on a rejected value, on encryption, on a missing user
	 * or in the store itself.
	 */
	boolean insertUserData(PortletRequest request, PortletResponse response, String userID, CredentialData cd)
			throws PasswordInvalidException, EncryptionException, NoSuchUserException, CredentialDataStoreException;

	boolean updateUserData(PortletRequest request, PortletResponse response, String userID, CredentialData cd)
			throws PasswordInvalidException, EncryptionException, NoSuchUserException, CredentialDataStoreException;

	CredentialData getUserData(PortletRequest request, PortletResponse response, String userID)
			throws PasswordInvalidException, EncryptionException, NoSuchUserException, CredentialDataStoreException;

	Map getAllUserData(PortletRequest request, PortletResponse response)
			throws PasswordInvalidException, EncryptionException, NoSuchUserException, CredentialDataStoreException;

	/**
	 * The deletes and cleanups declare only store and missing-user failures, so callers have fewer
	 * cases to handle than for insert, update and read.
	 */
	boolean deleteUserData(PortletRequest request, PortletResponse response, String userID)
			throws CredentialDataStoreException, NoSuchUserException;

	boolean deleteAllUserData(PortletRequest request, PortletResponse response)
			throws CredentialDataStoreException, NoSuchUserException;

	/**
	 * Clears a user's credentials given only the HttpSession, with no portlet request.
	 */
	boolean cleanupAllUserData(HttpSession httpSession) throws CredentialDataStoreException, NoSuchUserException;

	Object getConnectionObject(PortletRequest request, String connType, String connectionParam1, String connectionParam2);

	/**
	 * Unlike the four-argument form, this one passes no connection parameters.
	 */
	Object getConnectionObject(PortletRequest request, String connType);

	/**
	 * Both overloads clear the cached connections, one starting from a portlet request and one
	 * from an HttpSession.
	 */
	boolean cleanupUserConnections(PortletRequest request);

	boolean cleanupUserConnections(HttpSession httpSession);
}
