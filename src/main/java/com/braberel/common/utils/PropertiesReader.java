/*
 * Keeps one Properties per base name in a static map, and every read goes through the class lock,
 * so concurrent first reads load a file only once.
 */
package com.braberel.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取classpath下的 file + ".properties" 配置文件
 */
public class PropertiesReader {

	private static final Map<String, Properties> FILES = new HashMap<String, Properties>();

	public static synchronized String getValue(String file, String key) {
		Properties properties = FILES.get(file);
		// A missing file, or one that failed to load, still caches an empty Properties, so later
		// calls return null without retrying while the class stays loaded.
		if (properties == null) {
			properties = new Properties();
			InputStream in = PropertiesReader.class.getClassLoader().getResourceAsStream(file + ".properties");
			if (in != null) {
				try {
					properties.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			FILES.put(file, properties);
		}
		return properties.getProperty(key);
	}
}
