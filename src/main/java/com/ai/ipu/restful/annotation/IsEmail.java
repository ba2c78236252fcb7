/*
 * Bean Validation constraint for String fields and parameters, checked by IsEmailValidator.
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
 * the value is an email matching pattern(), or aiedge.validate.emailPattern when set
 * </p>
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = IsEmailValidator.class)
public @interface IsEmail {

    boolean required() default true;

    String pattern() default "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

    String message() default "is not a valid email";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
