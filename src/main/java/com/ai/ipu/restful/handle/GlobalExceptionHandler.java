/*
 * Turns exceptions thrown from controllers into a response body, which is the toString of an IData
 * map holding IPU_RESULT_CODE and IPU_RESULT_INFO. Each handler logs the exception at error level
 * and then fills the map. Validation and request-format errors get code "1", and an unsupported
 * HTTP method gets "2". Spring sends an exception to the handler declared for the closest matching
 * type, so handleGlobalException only sees types not listed here. That handler derives the code
 * from the IPU exception type and looks up its text through MessageUtil, falling back to other
 * text when the lookup is empty.
 */
package com.ai.ipu.restful.handle;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuAbstractException;
import com.ai.ipu.basic.util.IpuBaseException;
import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.restful.util.MessageUtil;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

/**
 * 全局异常处理
 * MethodArgumentNotValidException: 在方法上的@Valid校验失败产生的
 * <p>
 * BindException: 在对象上的@Valid校验失败产生的
 */
@ControllerAdvice
public class GlobalExceptionHandler {
    private static final transient ILogger log = IpuLoggerFactory.createLogger(GlobalExceptionHandler.class);

    /**
     * Maps a result code to message text; an empty answer makes the handlers use fallback text.
     */
    @Autowired
    private MessageUtil messageUtil;
    /**
     * 请求参数校验失败
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseBody
    public String methodArgNotValidException(MethodArgumentNotValidException e) {
        log.error("MethodArgumentNotValidException异常", e);
        BindingResult bindingResult = e.getBindingResult();
        // With no binding errors there are no field messages to join, so code "1" is looked up,
        // and the exception's own message is used if that lookup is empty.
        if (!bindingResult.hasErrors()) {
            IData result = new DataMap();
            result.put("IPU_RESULT_CODE", "1");
            String resultInfo = messageUtil.getMessage("1");
            result.put("IPU_RESULT_INFO", StringUtil.isEmpty(resultInfo) ? e.getMessage() :resultInfo);
            return result.toString();
        }
        // Joins field errors in order; for example, errors on fields a and b give "a: msgA; b:
        // msgB".
        String errorMsg = bindingResult.getFieldErrors().stream().map(fieldError -> {
            return fieldError.getField() + ": " + fieldError.getDefaultMessage();
        }).collect(Collectors.joining("; "));

        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "1");
        result.put("IPU_RESULT_INFO", errorMsg);

        return result.toString();
    }

    /**
     * 请求方式不被支持，返回支持的请求方式
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseBody
    public String methodNotSupportException(HttpRequestMethodNotSupportedException e) {
        log.error("HttpRequestMethodNotSupportedException异常", e);
        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "2");
        // Arrays.toString renders the allowed methods, for example "[GET, POST]", or "null" when
        // the exception lists none.
        result.put("IPU_RESULT_INFO", "Method not allowed, only support " + Arrays.toString(e.getSupportedMethods()));

        return result.toString();
    }

    /**
     * BindException
     */
    @ExceptionHandler(BindException.class)
    @ResponseBody
    public String bindingException(BindException e) {
        log.error("BindException异常", e);
        BindingResult bindingResult = e.getBindingResult();
        IData result = new DataMap();
        StringBuilder errorMsg = new StringBuilder();
        // The field name and message are joined with no separator and each is followed by a tab,
        // for example "ageinvalid\t"; no field errors gives an empty info.
        bindingResult.getFieldErrors().stream().forEach(fieldError -> {
            errorMsg.append(fieldError.getField() + fieldError.getDefaultMessage()).append("\t");
        });
        result.put("IPU_RESULT_CODE", "1");
        result.put("IPU_RESULT_INFO", errorMsg.toString());

        return result.toString();
    }

    /**
     * 参数格式不正确
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    @ResponseBody
    public String httpMsgNotReadableExp(HttpMessageNotReadableException e) {
        log.error("HttpMessageNotReadableException异常", e);
        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "1");
        // The converter's message follows a fixed prefix, so parsing details reach the client.
        result.put("IPU_RESULT_INFO", "Illegal parameter    " + e.getMessage());

        return result.toString();
    }

    /**
     * 缺少必传参数
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    @ResponseBody
    public String missingRequestParamException(MissingServletRequestParameterException e) {
        log.error("MissingServletRequestParameterException异常", e);
        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "1");
        // The exception's own message is returned unchanged as the info.
        result.put("IPU_RESULT_INFO", e.getMessage());

        return result.toString();
    }

    /**
     * 单一参数校验
     */
    @ExceptionHandler(ConstraintViolationException.class)
    @ResponseBody
    public String constraintViolationException(ConstraintViolationException e) {
        log.error("ConstraintViolationException异常", e);
        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "1");
        // Uses the exception's message, which carries the constraint violation text.
        result.put("IPU_RESULT_INFO", e.getMessage());

        return result.toString();
    }

    /**
     * 参数数据类型不匹配
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    @ResponseBody
    public String methodArgTypeMismatchException(MethodArgumentTypeMismatchException e) {
        log.error("MethodArgumentTypeMismatchException异常", e);
        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "1");
        result.put("IPU_RESULT_INFO", e.getMessage());

        return result.toString();
    }

    /**
     * With no types in the annotation, Spring takes the handled type from the Exception parameter,
     * so this method catches whatever the handlers above do not match.
     */
    @ExceptionHandler
    @ResponseBody
    public String handleGlobalException(Exception e) {
        log.error("全局异常", e);
        // The type checks run in this order, and the first one that matches decides how the code
        // is derived.
        if (IpuBaseException.class.isAssignableFrom(e.getClass())) {
            IData result = new DataMap();
            String resultCode = ((IpuBaseException) e).getCode();
            // An empty code from the exception becomes "-1" before the message lookup.
            resultCode = StringUtil.isEmpty(resultCode) ? "-1" : resultCode;
            result.put("IPU_RESULT_CODE", resultCode);
            String resultInfo = messageUtil.getMessage(resultCode);
            result.put("IPU_RESULT_INFO", StringUtil.isEmpty(resultInfo) ? e.getMessage() : resultInfo);

            return result.toString();
        } else if (IpuAbstractException.class.isAssignableFrom(e.getClass())) {
            IData result = new DataMap();
            String resultCode = ((IpuAbstractException) e).getCode();
            // This branch uses the code as it is, with no "-1" default.
            result.put("IPU_RESULT_CODE", resultCode);
            String resultInfo = messageUtil.getMessage(resultCode);
            result.put("IPU_RESULT_INFO", StringUtil.isEmpty(resultInfo) ? e.getMessage() :resultInfo);

            return result.toString();
        } else if (IpuException.class.isAssignableFrom(e.getClass())) {
            IData result = new DataMap();
            // The message is used as the code only when it is an integer string: "500" gives code
            // "500", while "boom" gives "-1".
            String resultCode = StringUtil.isInteger(e.getMessage()) ? e.getMessage() : "-1";
            result.put("IPU_RESULT_CODE", resultCode);
            String resultInfo = messageUtil.getMessage(resultCode);
            // Without a configured message this branch reports the fixed text "Internal error"
            // rather than the exception's message.
            result.put("IPU_RESULT_INFO", StringUtil.isEmpty(resultInfo) ? "Internal error" :resultInfo);

            return result.toString();
        } else {
            IData result = new DataMap();
            // Any other exception gets code "-1", with the text configured for "-1" or else the
            // raw exception message.
            result.put("IPU_RESULT_CODE", "-1");
            String resultInfo = messageUtil.getMessage("-1");
            result.put("IPU_RESULT_INFO", StringUtil.isEmpty(resultInfo) ? e.getMessage() :resultInfo);

            return result.toString();
        }
    }
}
