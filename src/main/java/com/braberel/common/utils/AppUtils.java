/*
 * Holds one static Spring ApplicationContext, set by initApp, and looks beans up in it by name or
 * by type; initApp must run before any lookup.
 */
package com.braberel.common.utils;

import org.springframework.context.ApplicationContext;

public class AppUtils {
	private static ApplicationContext app=null;
	
	private AppUtils(){
		super();
	}
	
	public static ApplicationContext getApp(){
		if(app==null){
			throw new RuntimeException("请在web.xml中增加InitApplicationListener的配置");
		}
		return app;
	}
	
	public static Object getBean(String name){
		return getApp().getBean(name);
	}
	
	public static <T> T getBean(Class<T> clazz){
		return getApp().getBean(clazz);
	}
	
	public static void initApp(ApplicationContext app){
		AppUtils.app=app;
	}

}
