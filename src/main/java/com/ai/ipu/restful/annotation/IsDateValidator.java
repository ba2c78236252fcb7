/*
 * Checks that a string field holds a date in the pattern set by the aiedge.validate.dateFormat
 * property, but only when the IsDate annotation has required set; otherwise every value passes.
 * initialize copies that flag, isValid branches on it, and isDate builds one shared DateFormatter
 * on first use and parses with the current locale.
 */
package com.ai.ipu.restful.annotation;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.text.ParseException;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.format.datetime.DateFormatter;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 规则：
 * <p>
 * 判断是否是有效的日期字符串
 * </p>
 */
@Component
public class IsDateValidator implements ConstraintValidator<IsDate, String> {

    private static final transient ILogger log = IpuLoggerFactory.createLogger(IsDateValidator.class);
    @Value("${aiedge.validate.dateFormat}")
    private String strDateFormat;
    /**
     * Volatile so the double-checked creation below hands other threads a fully built formatter.
     */
    private volatile DateFormatter dateFormat;

    private boolean required = false;

    @Override
    public void initialize(IsDate constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(String strDate, ConstraintValidatorContext constraintValidatorContext) {
        // With required false, even null or empty input is accepted, and a warning is logged on
        // every call.
        if (required) {
            return isDate(strDate);
        } else {
            log.warn("Donot need to valid date.");
            return true;
        }
    }

    private boolean isDate(String strDate) {
        // Null or empty input fails once the value is required.
        if (StringUtils.isEmpty(strDate)) {
            return false;
        }

        // Double-checked lazy creation means the configured pattern is read once, and each later
        // call reuses the same formatter.
        if (dateFormat == null) {
            synchronized (strDateFormat) {
                if (dateFormat == null) {
                    dateFormat = new DateFormatter(strDateFormat);
                }
            }
        }

        try {
            // Any ParseException, thrown when the text does not fit the pattern in the thread's
            // current locale, marks the value as invalid.
            dateFormat.parse(strDate, LocaleContextHolder.getLocale());
        } catch (ParseException e) {
            return false;
        }
        return true;
    }
}
