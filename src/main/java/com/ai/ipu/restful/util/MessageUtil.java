package com.ai.ipu.restful.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Display texts of result codes, from the application's messages.properties
 */
@Component
public class MessageUtil {

    @Autowired
    private MessageSource messageSource;

    /**
     * The text of a result code in the current locale, or "" when the code is null or has none.
     */
    public String getMessage(String code) {
        return code == null ? "" : messageSource.getMessage(code, null, "", LocaleContextHolder.getLocale());
    }
}
