/*
 * Checks a string against an email regex when the IsEmail annotation has required set, and accepts
 * any value when it does not. initialize keeps the annotation and its flag. isEmail compiles one
 * Pattern on first use, taken from the aiedge.validate.emailPattern property or, when that is
 * blank, from the annotation's pattern(), and then requires a full match.
 */
package com.ai.ipu.restful.annotation;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.jsoup.helper.StringUtil;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 规则：
 * <p>
 * 判断是否是有效的邮箱
 * </p>
 */
@Component
public class IsEmailValidator implements ConstraintValidator<IsEmail, String> {

    private static final transient ILogger log = IpuLoggerFactory.createLogger(IsEmailValidator.class);
    private IsEmail isEmail;
    /**
     * The trailing colon gives an empty default, so a missing property falls through to the
     * annotation's pattern.
     */
    @Value("${aiedge.validate.emailPattern:}")
    private String strEmailPattern;
    /**
     * Compiled once per validator instance; whichever source is chosen on the first call stays in
     * use afterwards.
     */
    private volatile Pattern emailPattern;
    private boolean required = false;

    @Override
    public void initialize(IsEmail isEmail) {
        required = isEmail.required();
        // Stored because the annotation's pattern is only read later, inside the lazy compile.
        this.isEmail = isEmail;
    }

    @Override
    public boolean isValid(String email, ConstraintValidatorContext constraintValidatorContext) {
        // With required false, null or empty input passes and a warning is logged each time.
        if (required) {
            return isEmail(email);
        } else {
            log.warn("Donot need to valid email.");
            return true;
        }

    }

    private boolean isEmail(String email) {
        // Null or empty input fails before any regex work.
        if (StringUtils.isEmpty(email)) {
            return false;
        }

        if (emailPattern == null) {
            synchronized (new Object()) {
                if (emailPattern == null) {
                    // A blank configured pattern means the annotation's own pattern() is used
                    // instead.
                    if (StringUtil.isBlank(strEmailPattern)) {
                        emailPattern = Pattern.compile(isEmail.pattern());
                    } else {
                        emailPattern = Pattern.compile(strEmailPattern);
                    }
                }
            }

        }
        Matcher matcher = emailPattern.matcher(email);

        // matches() needs the whole string to fit the regex, not just a substring.
        return matcher.matches();
    }
}
