package com.ibm.isclite.portlet.util;

import com.ibm.isclite.portlet.StatusMessage;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;

/**
 * What the console's portlets share for their views: status messages queued in the portlet session until the
 * next view shows them, the list view's master bean, and its paging.
 */
public class PortletUtils {
	/** The portlet session and request attribute of the list view's master bean. */
	public static final String MASTER_BEAN = "portletMasterBean";
	/** The portlet session and request attribute of the status messages (a List of StatusMessage). */
	public static final String STATUS_MESSAGES = "statusMessages";
	/** The render parameter of the page number a list view asks for. */
	public static final String PAGING_PAGE = "pagingPage";

	private PortletUtils() {
	}

	/** Queues the message for the portlet's next view. */
	public static void addStatusMessage(PortletRequest request, StatusMessage message) {
		PortletSession session = request.getPortletSession();
		List messages = (List) session.getAttribute(STATUS_MESSAGES);
		if (messages == null) {
			messages = new ArrayList();
		}
		messages.add(message);
		// Stored again even when the list already existed, so the session sees the attribute as
		// changed.
		session.setAttribute(STATUS_MESSAGES, messages);
	}

	/** Hands the queued messages and the master bean of the portlet session to the view as request attributes. */
	public static void loadViewPrerequisites(RenderRequest request) {
		PortletSession session = request.getPortletSession();
		List messages = (List) session.getAttribute(STATUS_MESSAGES);
		// Removed on reading, so each queued message shows in one view only.
		session.removeAttribute(STATUS_MESSAGES);
		// Never null for the view: an empty list when nothing was queued.
		request.setAttribute(STATUS_MESSAGES, messages == null ? new ArrayList() : messages);
		// Null when the portlet never stored a master bean.
		request.setAttribute(MASTER_BEAN, session.getAttribute(MASTER_BEAN));
	}

	/**
	 * Sets the paging of the session's master bean for that many rows: the page the request asks for (its
	 * pagingPage parameter), else the one of its pagingPageDestNumber attribute, else the first.
	 */
	public static void updatePagingSettings(PortletRequest request, int totalRows) {
		PortletSession session = request.getPortletSession();
		int page = 1;
		// The attribute counts only when it holds an Integer; a pagingPage parameter, when
		// present, wins over it.
		if (request.getAttribute("pagingPageDestNumber") instanceof Integer) {
			page = (Integer) request.getAttribute("pagingPageDestNumber");
		}
		if (request.getParameter(PAGING_PAGE) != null) {
			try {
				// Trimmed so padded numbers parse. Pages out of range are clamped later by
				// Paging.update.
				page = Integer.parseInt(request.getParameter(PAGING_PAGE).trim());
			} catch (NumberFormatException e) {
				// not a page number: keep the page
			}
		}
		// The session must already hold the master bean under MASTER_BEAN, or this throws
		// NullPointerException.
		Paging paging = ((MasterBean) session.getAttribute(MASTER_BEAN)).getPaging();
		paging.update(page, totalRows);
	}
}
