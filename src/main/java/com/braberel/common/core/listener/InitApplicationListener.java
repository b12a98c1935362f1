/*
 * At web application start-up, looks up the Spring context stored on the servlet context and
 * passes it to AppUtils.initApp; shutdown does nothing.
 */
package com.braberel.common.core.listener;

import com.braberel.common.utils.AppUtils;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class InitApplicationListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		// This is null if Spring's root context has not yet been registered on the servlet
		// context.
		ApplicationContext app = WebApplicationContextUtils.getWebApplicationContext(event.getServletContext());
		AppUtils.initApp(app);
	}
}
