/*
 * Declares a documented, runtime-retained marker for fields, carrying an optional string value
 * that defaults to empty.
 */
package com.braberel.common.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
@Documented
public @interface NotTransformation {

	public String value() default "";
}
