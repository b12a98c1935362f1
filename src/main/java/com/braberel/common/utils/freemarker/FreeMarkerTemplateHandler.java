/*
 * Renders FreeMarker templates either into a returned string or into a file. Both paths look the
 * template up by name in one static Configuration shared by every instance and process it with a
 * map of string values. The configuration is set up in the static block before any instance can
 * use it.
 */
package com.braberel.common.utils.freemarker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * 以classpath下的FreeMarker模板生成文本
 */
public class FreeMarkerTemplateHandler implements TemplateHandler {

	private static final String ENCODING = "UTF-8";

	private static final Configuration CONFIG = new Configuration(Configuration.VERSION_2_3_32);

	static {
		// With base path "/", a name such as "mail/a.ftl" resolves from the class-path root.
		CONFIG.setClassForTemplateLoading(FreeMarkerTemplateHandler.class, "/");
		CONFIG.setDefaultEncoding(ENCODING);
	}

	private Template template(String template) throws Exception {
		return CONFIG.getTemplate(template);
	}

	@Override
	public String applyTemplate(String template, Map<String, String> dataModel) throws Exception {
		StringWriter out = new StringWriter();
		template(template).process(dataModel, out);
		return out.toString();
	}

	@Override
	public void writeToFile(String template, Map<String, String> dataModel, String htmlFile) {
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(new File(htmlFile)), ENCODING);
			template(template).process(dataModel, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
