/*
 * Servlet filter that lets a request through only when its path is excluded or matches one of the
 * URLs granted to the logged-in user. The user is looked up in memcached under a key built from
 * the decrypted ucid cookie. That user's granted URLs become patterns with a trailing asterisk.
 * Any other request is logged and redirected to a forbidden page inside the web application.
 */
package com.braberel.common.core.filter;

import com.braberel.common.core.cache.MemCached;
import com.braberel.common.user.entity.LoginUser;
import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.UrlUtils;
import com.braberel.common.utils.WebUtils;
import com.braberel.common.utils.security.SecurityTool;

import java.io.IOException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/** 
 * 权限过滤器
 */
public class AuthFilter implements Filter {
    private static Logger log = Logger.getLogger(AuthFilter.class);
    private String forbidden = "/jsp/forbidden.html";
    // 免权限校验的路径
    private SortedSet<String> excludePathv;

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        // Paths here include the context path, which is why init prefixes each excluded path with
        // it; for example, servlet /list with method=show in context /app becomes
        // /app/list?method=show.
        String path = request.getContextPath() + request.getServletPath();
        if (request.getParameter("method") != null) {
            path += "?method=" + request.getParameter("method");
        }
        String ip = WebUtils.getIpAddr(request);
        if (UrlUtils.urlMatch(excludePathv, path)) {
            chain.doFilter(request, response);
            return;
        }

        String ucid = SecurityTool.decrypt(WebUtils.getCookieValue(ConstantUser.COOKIE_UCID, request));
        LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
        // With no cached user, urls stays null and the request is denied.
        Set<String> urls = user == null ? null : user.getAuthvalues();
        boolean canExecute = false;
        if (!ObjectUtils.isNull(urls)) {
            SortedSet<String> patterns = new TreeSet<String>();
            for (String url : urls) {
                // Each granted URL is matched as a pattern with * appended; for example,
                // /app/order becomes /app/order*.
                patterns.add(url + "*");
            }
            canExecute = UrlUtils.urlMatch(patterns, path);
        }
        if (canExecute) {
            chain.doFilter(request, response);
        } else {
            log.info("############################ip[" + ip + "],user[" + ucid + "],path[" + path
                    + "],forbidden################################");
            response.sendRedirect(request.getContextPath() + forbidden);
        }

    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        excludePathv = new TreeSet<String>();
        // The parameter is a semicolon-separated list, and blank entries are skipped.
        String excludePath = filterConfig.getInitParameter("excludePath");
        String contextPath = filterConfig.getServletContext().getContextPath();
        String[] paths;
        if (!StringUtils.isBlank(excludePath)) {
            paths = excludePath.split(";");
            for (String p : paths) {
                if (!StringUtils.isBlank(p)) {
                    excludePathv.add(contextPath + p);
                }
            }
        }
    }
}
