/*
 * Servlet filter that requires a valid login for every path not listed as excluded. Credentials
 * come from three encrypted cookies. The ucid keys the cached user in memcached, and the name and
 * password are checked against that cached user. When no user is cached, the name and password are
 * passed to the user service to log in again. Failing any check redirects to the platform login
 * page, and a cached user that passes has its entry rewritten to extend its lifetime.
 */
package com.braberel.common.core.filter;

import com.braberel.common.core.cache.MemCached;
import com.braberel.common.user.entity.LoginUser;
import com.braberel.common.user.service.UserService;
import com.braberel.common.utils.AppUtils;
import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.PropertiesReader;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.UrlUtils;
import com.braberel.common.utils.WebUtils;
import com.braberel.common.utils.enums.UserStatus;
import com.braberel.common.utils.security.SecurityTool;

import java.io.IOException;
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
 * 登陆过滤器 
 */
public class LoginFilter implements Filter {

    private static Logger log = Logger.getLogger(LoginFilter.class);

    private SortedSet<String> excludePathv;

    private String excludePath;

    /**
     * Login page address, built once per filter instance from the platform_path entry of the
     * project properties.
     */
    private String index = PropertiesReader.getValue("project", "platform_path") + "/jsp/login.jsp";

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        String ip = WebUtils.getIpAddr(request);
        // Unlike the authorization filter, this path omits the context path, so excluded paths are
        // configured without it and init stores them unchanged.
        String path = request.getServletPath();
        if (request.getParameter("method") != null) {
            path += "?method=" + request.getParameter("method");
        }
        log.info("ip[" + ip + "],path[" + request.getContextPath() + path + "]");
        // 验证免登录
        if (UrlUtils.urlMatch(excludePathv, path)) {
            chain.doFilter(servletRequest, servletResponse);
            return;
        }
        String ucid = SecurityTool.decrypt(WebUtils.getCookieValue(ConstantUser.COOKIE_UCID, request));
        String ucname = SecurityTool.decrypt(WebUtils.getCookieValue(ConstantUser.COOKIE_UCNAME, request));
        String pwd = SecurityTool.decrypt(WebUtils.getCookieValue(ConstantUser.COOKIE_PWD, request));
        // Without a ucid there is no cache key, so the user is sent to log in.
        if (StringUtils.isBlank(ucid)) {
            response.sendRedirect(index);
            return;
        }

        LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
        if (ObjectUtils.isNull(user)) {
            // 缓存中无用户时重新登录
            UserService userService = (UserService) AppUtils.getBean("userService");
            try {
                Long result = userService.login(ucname, pwd);
                // Long.compareTo returns exactly 1 only for a positive result, so 0 or -1
                // redirects; a null result throws and is redirected by the catch.
                if (result.compareTo(0L) != 1) {
                    response.sendRedirect(index);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                response.sendRedirect(index);
                return;
            }
        } else {
            // The cookie name and password must equal the cached ones, and the account must be in
            // NORMAL status.
            if (!user.getUcname().equals(ucname) || !user.getPasswd().equals(pwd)
                    || !UserStatus.NORMAL.equals(user.getStatus())) {
                response.sendRedirect(index);
                return;
            }
            // 重新写入缓存以延长过期时间
            MemCached.set(ConstantUser.USER + ucid, user);
        }

        chain.doFilter(servletRequest, servletResponse);

    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        excludePathv = new TreeSet<String>();
        excludePath = filterConfig.getInitParameter("excludePath");
        String[] paths;
        if (!StringUtils.isBlank(excludePath)) {
            paths = excludePath.split(";");
            for (String p : paths) {
                if (!StringUtils.isBlank(p)) {
                    // Entries are stored as given and matched against the servlet path plus the
                    // method query.
                    excludePathv.add(p);
                }
            }
        }

    }

    /**
     * 获取excludePathv
     * 
     * @return 返回 excludePathv
     */
    public SortedSet<String> getExcludePathv() {
        return excludePathv;
    }

    /**
     * 设置excludePathv
     * 
     * @param excludePathv 设置excludePathv
     */
    public void setExcludePathv(SortedSet<String> excludePathv) {
        // init builds a new set from the init parameter, replacing any set assigned here before
        // init.
        this.excludePathv = excludePathv;
    }

    /**
     * 获取excludePath
     * 
     * @return 返回 excludePath
     */
    public String getExcludePath() {
        return excludePath;
    }

    /**
     * 设置excludePath
     * 
     * @param excludePath 设置excludePath
     */
    public void setExcludePath(String excludePath) {
        this.excludePath = excludePath;
    }

}
