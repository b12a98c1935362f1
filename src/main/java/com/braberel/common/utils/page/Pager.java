/*
 * Works out paging figures (total pages, clamped current page, first-row offset) from a row count,
 * a requested page and a page size, then renders an HTML pager bar into pageJson. Both
 * constructors compute the figures in the same order and then call getPagerJson, which reads them
 * back through the getters. The setters change single fields without recomputing the others or the
 * markup. The rendered links call a JavaScript function named by the optional trailing argument,
 * or gopage by default.
 */
package com.braberel.common.utils.page;

import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;

import org.apache.commons.lang.NullArgumentException;

public class Pager {
	//总记录数
	private int totalRows;
	//每页显示多少条记录
	private int pageSize;
	//当前页
	private int currentPage;
	//按总记录数可分成总页数
	private int totalPages;
	//每页的首行记录
	private int startRow = 0;
	
	/**
	 * Holds the HTML pager markup built by getPagerJson, not JSON data.
	 */
	private String pageJson;

	public Pager(int totalRows, int currentPage, String... functionName) {
		this.totalRows = totalRows;
		this.pageSize = 10;
		this.currentPage = (currentPage <= 1 ? 1 : currentPage);  
		// Ceiling division: 23 rows at 10 per page gives 22/10+1 = 3 pages; 0 rows gives -1/10+1 =
		// 1, since integer division truncates toward zero.
		this.totalPages = (this.totalRows - 1) / this.pageSize + 1;
		// A page beyond the last falls back to page 1 rather than to the last page.
		this.currentPage = (totalPages < this.currentPage ? 1 : this.currentPage);
		// Zero-based offset of the page's first row, e.g. page 3 of size 10 starts at row 20.
		this.startRow = this.pageSize * (this.currentPage - 1);
		
		// Only the first trailing name is used; any further names are ignored.
		this.getPagerJson(this, functionName.length == 0 ? null : functionName[0]);
	}
	
	public Pager(int totalRows, int currentPage, int pageSize, String... functionName) {
		this.totalRows = totalRows;
		// A non-positive size falls back to 10, which also keeps the division below from dividing
		// by zero.
		this.pageSize = (pageSize <= 0 ? 10 : pageSize);
		this.currentPage = (currentPage <= 1 ? 1 : currentPage);
		this.totalPages = (this.totalRows - 1) / this.pageSize + 1;
		this.currentPage = (totalPages < this.currentPage ? 1 : this.currentPage);
		this.startRow = this.pageSize * (this.currentPage - 1);
		
		this.getPagerJson(this, functionName.length == 0 ? null : functionName[0]);
	}
	
	public void getPagerJson(Pager pager, String functionName) {
		String funcName = (StringUtils.isBlank(functionName) ? "gopage" : functionName);
		// A custom function name also renames the hidden input from cpage to ccpage.
		String cpage = (StringUtils.isBlank(functionName) ? "cpage" : "ccpage");
		if(ObjectUtils.isNull(pager)){ 
			throw new NullArgumentException("pager is not null");
		}
		StringBuffer pageHTML=new StringBuffer();
		// With a single page, only the summary span at the end is produced.
		if(pager.getTotalPages()>1){
			pageHTML.append("<input type=\"hidden\" name=\"" + cpage + "\" id=\"" + cpage + "\" value=\"" + pager.getCurrentPage() + "\" />");
			if(pager.getCurrentPage()==1){
				pageHTML.append("<span class=\"disabled\">首页</span>");
				pageHTML.append("<span class=\"disabled\">上一页</span>");
			}else{
				pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"(1);'>首页</a>");
				pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+(pager.getCurrentPage()-1)+");'>上一页</a>");
			}
			
			// Up to 10 pages, every page number is listed.
			if(pager.getTotalPages()<=10){
				for(int i = 1;i<=pager.getTotalPages();i++){
					if(pager.getCurrentPage()==i){
						pageHTML.append("<span class='current'>"+i+"</span>");
					}else{
						pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+i+");'>"+i+"</a>");
					}
				}
			}else{
				if(pager.getCurrentPage()==1){
					pageHTML.append("<span class='current'>1</span>");
				}else{
					pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"(1);'>1</a>");
				}
				
				// From page 5 on, an ellipsis follows page 1 and a six-number window is shown.
				if((pager.getCurrentPage()-1)>=4){
					pageHTML.append("...");
					// With at least 7 pages left, the window starts one before the current page:
					// page 6 of 20 shows 5 to 10.
					if(pager.getTotalPages()-pager.getCurrentPage()>=7){
						for(int i = (pager.getCurrentPage()-1);i<(pager.getCurrentPage()-1)+6;i++){
							if(pager.getCurrentPage()==i){
								pageHTML.append("<span class='current'>"+i+"</span>");
							}else{
								pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+i+");'>"+i+"</a>");
							}
						}
					}else{
						// Near the end the window is pinned: page 15 of 20 shows 13 to 18, and the
						// branch below then adds 19.
						for(int i = (pager.getTotalPages()-7); i<(pager.getTotalPages()-7)+6;i++){
							if(pager.getCurrentPage()==i){
								pageHTML.append("<span class='current'>"+i+"</span>");
							}else{
								pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+i+");'>"+i+"</a>");
							}
						}
					}
				}else{
					// Pages 1 to 4 show the fixed run 2 to 8 after page 1.
					for(int i=2;i<=8;i++){
						if(pager.getCurrentPage()==i){
							pageHTML.append("<span class='current'>"+i+"</span>");
						}else{
							pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+i+");'>"+i+"</a>");
						}
					}
				}
				
				// When 7 or more pages remain, an ellipsis replaces the second-to-last page;
				// otherwise that page is shown before the last.
				if((pager.getTotalPages()-pager.getCurrentPage())>=7){
					pageHTML.append("...");
				}else if(pager.getCurrentPage()==(pager.getTotalPages()-1)){
					pageHTML.append("<span class='current'>"+(pager.getTotalPages()-1)+"</span>");
				}else{
					pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+(pager.getTotalPages()-1)+");'>"+(pager.getTotalPages()-1)+"</a>");
				}
				
				if(pager.getCurrentPage()==pager.getTotalPages()){
					pageHTML.append("<span class='current'>"+pager.getTotalPages()+"</span>");
				}else{
					pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+pager.getTotalPages()+");'>"+pager.getTotalPages()+"</a>");
				}
			}
			
			// On the last page, next and last are rendered as disabled spans.
			if(pager.getCurrentPage()==pager.getTotalPages()){
				pageHTML.append("<span class=\"disabled\">下一页</span>");
				pageHTML.append("<span class=\"disabled\">尾页</span>");
			}else{
				pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+(pager.getCurrentPage()+1)+");'>下一页</a>");
				pageHTML.append("<a style='cursor:pointer;' onclick='"+funcName+"("+pager.getTotalPages()+");'>尾页</a>");
			}
		}
		// The total pages and rows summary is appended in every case.
		pageHTML.append("<span class=\"pages_num\">共<font class=\"font478c2f\">"+pager.getTotalPages()+"</font>页，<font class=\"font478c2f\">"+pager.getTotalRows()+"</font>条记录</span>");
		this.pageJson = pageHTML.toString();
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public String getPageJson() {
		return pageJson;
	}

	public void setPageJson(String pageJson) {
		this.pageJson = pageJson;
	}
	
	public static void main(String[] args) {
		// Page 0 is clamped to 1; 23 rows at 2 per page give 12 pages and start row 0.
		Pager pager = new Pager(23, 0, 2);
		System.out.println(pager.getTotalRows());
		System.out.println(pager.getPageSize());
		System.out.println(pager.getCurrentPage());
		System.out.println(pager.getTotalPages());
		System.out.println(pager.getStartRow());
	}
}
