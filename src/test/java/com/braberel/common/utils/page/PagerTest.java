/*
 * Checks Pager against fixed cases: the page count, the start row, and the fallbacks for an
 * out-of-range page or a zero page size. It then checks the HTML from getPageJson, whose links
 * form a window around the current page once there are more than ten pages, and the text printed
 * by main.
 */
package com.braberel.common.utils.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 21: the pager's arithmetic and its HTML. */
public class PagerTest {

	@Test
	public void pageArithmetic() {
		Pager third = new Pager(23, 3);
		assertEquals(3, third.getTotalPages());
		assertEquals(20, third.getStartRow());
		Pager pastTheEnd = new Pager(23, 5);
		// Page 5 of 3 falls back to page 1 rather than to the last page, so the start row is 0.
		assertEquals(1, pastTheEnd.getCurrentPage());
		assertEquals(0, pastTheEnd.getStartRow());
		Pager empty = new Pager(0, 1);
		assertEquals(1, empty.getTotalPages());
		assertTrue(empty.getPageJson().startsWith("<span class=\"pages_num\">"));
		Pager sized = new Pager(23, 2, 0);
		// A page size of 0 is replaced by 10, so page 2 starts at row 10.
		assertEquals(10, sized.getPageSize());
		assertEquals(10, sized.getStartRow());
	}

	@Test
	public void linkWindowPastTenPages() {
		String middle = new Pager(200, 6).getPageJson();
		assertTrue(middle.contains("gopage(1);'>1</a>...") && middle.contains("<span class='current'>6</span>"));
		assertTrue(middle.contains("gopage(10);'>10</a>...") && middle.contains("gopage(20);'>20</a>"));
		// With 20 pages and page 6 current, pages 4, 11 and 19 get no link, so the window is cut
		// on both sides.
		assertFalse(middle.contains("gopage(4)") || middle.contains("gopage(11)") || middle.contains("gopage(19)"));
		String nearEnd = new Pager(200, 18).getPageJson();
		assertTrue(nearEnd.contains("gopage(13);'>13</a>") && nearEnd.contains("gopage(19);'>19</a>"));
		// Near the end, page 18's window starts at 13, so page 12 is left out.
		assertFalse(nearEnd.contains("gopage(12)"));
		String start = new Pager(200, 1).getPageJson();
		assertTrue(start.contains("<span class=\"disabled\">首页</span>") && start.contains("gopage(8);'>8</a>..."));
		String last = new Pager(30, 3, 10, "load").getPageJson();
		// The given function name replaces gopage in the links, and on the last page the last-page
		// label is a disabled span.
		assertTrue(last.contains("id=\"ccpage\" value=\"3\"") && last.contains("load(2)") && last.contains("<span class=\"disabled\">尾页</span>"));
	}

	@Test
	public void mainPrintsItsExample() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Pager.main(new String[0]);
		} finally {
			// Restored in finally so that later tests print normally even if main throws.
			System.setOut(out);
		}
		// Runs of whitespace are collapsed, so only the five values and their order are checked.
		assertEquals("23 2 1 12 0", printed.toString().trim().replaceAll("\\s+", " "));
	}
}
