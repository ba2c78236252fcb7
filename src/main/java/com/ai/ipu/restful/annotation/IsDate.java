/*
 * Bean Validation constraint for String fields and parameters, checked by IsDateValidator against
 * the configured date pattern.
 */
package com.ai.ipu.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Rule:
 * <p>
 * the value is a date in the aiedge.validate.dateFormat pattern
 * </p>
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = IsDateValidator.class)
public @interface IsDate {

    // Set to false on optional parameters, as the test endpoint /optional does for an absent date.
    boolean required() default true;

    String message() default "is not a valid date";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
