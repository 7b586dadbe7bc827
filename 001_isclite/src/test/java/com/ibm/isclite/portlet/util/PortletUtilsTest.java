/*
 * Tests the paging arithmetic of PortletUtils.updatePagingSettings through proxy requests, and
 * TaskbarUtil.getBaseTid on two URLs.
 */
package com.ibm.isclite.portlet.util;

import static org.junit.Assert.assertEquals;

import com.ibm.isclite.common.util.TaskbarUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import org.junit.Test;

public class PortletUtilsTest {

	/** A request with that page parameter and pagingPageDestNumber attribute, its session holding the bean. */
	private static PortletRequest request(String pagingPage, Integer dest, MasterBean bean) {
		Map<String, Object> session = new HashMap<String, Object>();
		session.put(PortletUtils.MASTER_BEAN, bean);
		PortletSession ps = (PortletSession) Proxy.newProxyInstance(PortletUtilsTest.class.getClassLoader(),
				new Class[] { PortletSession.class }, (p, m, a) -> session.get(a[0]));
		return (PortletRequest) Proxy.newProxyInstance(PortletUtilsTest.class.getClassLoader(), new Class[] { PortletRequest.class },
				(p, m, a) -> m.getName().equals("getPortletSession") ? ps : m.getName().equals("getParameter") ? pagingPage : dest);
	}

	private static void assertPaging(int page, int pages, int start, int end, Paging paging) {
		assertEquals(page, paging.getCurrPage());
		assertEquals(pages, paging.getPageCount());
		assertEquals(start, paging.getStartRow());
		assertEquals(end, paging.getEndRow());
	}

	@Test
	public void pagingKeepsTheAskedPageWithinTheRows() {
		MasterBean bean = new MasterBean();
		PortletUtils.updatePagingSettings(request(null, null, bean), 12);
		// Twelve rows at five a page make three pages: page 1 covers rows 0 to 5 and page 3 rows
		// 10 to 12, and a page parameter wins over the attribute.
		assertPaging(1, 3, 0, 5, bean.getPaging());
		PortletUtils.updatePagingSettings(request(null, 3, bean), 12);
		assertPaging(3, 3, 10, 12, bean.getPaging());
		PortletUtils.updatePagingSettings(request("2", 3, bean), 12);
		assertPaging(2, 3, 5, 10, bean.getPaging());
		// An unreadable parameter with attribute 9 over six rows lands on the last page, 2 of 2;
		// zero rows still give one page, covering rows 0 to 0.
		PortletUtils.updatePagingSettings(request("x", 9, bean), 6);
		assertPaging(2, 2, 5, 6, bean.getPaging());
		PortletUtils.updatePagingSettings(request("2", null, bean), 0);
		assertPaging(1, 1, 0, 0, bean.getPaging());
	}

	@Test
	public void baseTidIsThePageOfTheUrl() {
		// The wpageid value is percent-decoded, %3B becoming a semicolon; a URL without wpageid
		// comes back unchanged.
		assertEquals("a.b;x", TaskbarUtil.getBaseTid("/ibm/console/navigation.do?moduleRef=m&wpageid=a.b%3Bx"));
		assertEquals("navigation.do?pageID=p", TaskbarUtil.getBaseTid("navigation.do?pageID=p"));
	}
}
