/*
 * Renders a template with string data, either returned as text or written to a file.
 */
package com.braberel.common.utils.freemarker;

import java.util.Map;

public interface TemplateHandler {

	String applyTemplate(String template, Map<String, String> dataModel) throws Exception;

	void writeToFile(String template, Map<String, String> dataModel, String htmlFile);

}
