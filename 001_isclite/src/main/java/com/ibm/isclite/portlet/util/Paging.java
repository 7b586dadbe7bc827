package com.ibm.isclite.portlet.util;

import java.io.Serializable;

/**
 * The page of rows a list view shows: page numbers from 1; rows from startRow up to, not including, endRow.
 */
public class Paging implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int ROWS_PER_PAGE = 5;

	private int currPage = 1;
	private int pageCount = 1;
	private int startRow;
	private int endRow;

	/** Shows the page, kept within the pages of that many rows. */
	void update(int page, int totalRows) {
		// Ceiling of totalRows / 5, at least 1: 0 rows give 1 page, 11 rows give 3 pages.
		pageCount = Math.max(1, (totalRows + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
		// Clamped to 1..pageCount. For 11 rows, page 9 becomes page 3: startRow 10, endRow 11.
		currPage = Math.min(Math.max(page, 1), pageCount);
		startRow = (currPage - 1) * ROWS_PER_PAGE;
		endRow = Math.min(totalRows, startRow + ROWS_PER_PAGE);
	}

	public int getCurrPage() {
		return currPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getEndRow() {
		return endRow;
	}
}
