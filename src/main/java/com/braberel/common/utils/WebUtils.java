/*
 * Reads the client address and named cookies from a servlet request.
 */
package com.braberel.common.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class WebUtils {

	/**
	 * 客户端IP：先取代理转发头，再取连接地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		return ip.split(",")[0].trim();
	}

	public static String getCookieValue(String name, HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			// Calling equals on name means a null name throws, and the first cookie with a
			// matching name wins.
			if (name.equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return null;
	}
}
