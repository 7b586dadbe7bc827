package com.ibm.portal.portlet.service;

/**
 * Stand-in for the portal server's portlet service type: the marker interface of the services portlets
 * look up. No member is called.
 */
public interface PortletService {
}
