/*
 * Sends requests through MockMvc to TestController in a Spring context whose date pattern is "dd
 * MMMM yyyy", and checks the IPU_RESULT_CODE and IPU_RESULT_INFO fields of each JSON reply. The
 * helpers build a JSON form, run a request and parse the body, so each test states only the
 * request and the expected code and info. The nested class starts a second context with an e-mail
 * pattern property and points the shared mockMvc field at it before using the helpers.
 */
package com.ai.ipu.restful;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.ai.ipu.basic.util.IpuAbstractException;
import com.ai.ipu.basic.util.IpuBaseException;
import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.restful.annotation.IsDate;
import com.ai.ipu.restful.annotation.IsEmail;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Set;

import javax.validation.Valid;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each job through Spring MVC, with the library scanned as an application scans it.
 */
@SpringBootTest(properties = "aiedge.validate.dateFormat=dd MMMM yyyy")
@AutoConfigureMockMvc
class RestfulJobsTest {

    /**
     * Not final: the nested test replaces it, and every helper reads it.
     */
    @Autowired
    private MockMvc mockMvc;

    @Test
    void isDateAcceptsOnlyDatesOfThePatternInTheRequestLocale() throws Exception {
        // With no Accept-Language header, the German month name does not parse against MMMM.
        expect(postForm("16 Dezember 2026", "a@b.cn"), "1", "date: is not a valid date");
        // An empty date is rejected because required defaults to true.
        expect(postForm("", "a@b.cn"), "1", "date: is not a valid date");
        // With Accept-Language "de" the same text parses, so the month name is read in the request
        // locale.
        assertEquals("a@b.cn", call(postForm("16 Dezember 2026", "a@b.cn").header("Accept-Language", "de")).get("email").asText());
        // Only date is sent; email is absent and allowed because both parameters are optional.
        assertEquals("accepted", body(get("/optional").param("date", "16 December 2026")));
    }

    @Test
    void isEmailAcceptsOnlyAddresses() throws Exception {
        assertEquals("a@b.cn", call(postForm("16 December 2026", "a@b.cn")).get("email").asText());
        // "a@b" has no dot after the domain, so the default pattern rejects it.
        expect(postForm("16 December 2026", "a@b"), "1", "email: is not a valid email");
        assertEquals("accepted", body(get("/optional").param("email", "a@b.cn")));
    }

    @Test
    void validationFailuresGiveCodeOneWithTheirFields() throws Exception {
        // Both fields fail; the messages are joined by "; " in no fixed order, so they are
        // compared as a set.
        String info = call(postForm("x", "y")).get("IPU_RESULT_INFO").asText();
        assertEquals(Set.of("date: is not a valid date", "email: is not a valid email"), Set.of(info.split("; ")));
        // A form bound from query parameters gives a different info shape: field name, message,
        // then a tab.
        expect(get("/bound").param("date", "x").param("email", "a@b.cn"), "1", "dateis not a valid date\t");
        // A parameter constraint is named by method and parameter, here "param.date".
        expect(get("/param").param("date", "x").param("count", "1"), "1", "param.date: is not a valid date");
    }

    @Test
    void malformedRequestsGiveTheirCodes() throws Exception {
        // /form maps only POST, so PUT gives code 2 with the allowed method listed.
        expect(put("/form"), "2", "Method not allowed, only support [POST]");
        // The truncated body "{" cannot be read as JSON; info also checks that the code is 1.
        assertTrue(info(post("/form").contentType(MediaType.APPLICATION_JSON).content("{")).startsWith("Illegal parameter    "));
        // The missing date is named in quotes in the info.
        assertTrue(info(get("/param").param("count", "1")).contains("'date'"));
        // "abc" cannot become an int; the info names the target type.
        assertTrue(info(get("/param").param("date", "16 December 2026").param("count", "abc")).contains("'int'"));
    }

    @Test
    void applicationExceptionsGiveTheirCodeWithTheMessageOrFallback() throws Exception {
        // With a code that has a display text, the test expects that text instead of the exception
        // message "Failed".
        expect(get("/fail").param("type", "base").param("code", "1001"), "1001", "Order not found");
        // An empty code gives -1 with the exception's own message.
        expect(get("/fail").param("type", "base").param("code", ""), "-1", "Failed");
        // Code 2002 has no display text, so the exception message is kept.
        expect(get("/fail").param("type", "abstract").param("code", "2002"), "2002", "Failed");
        // IpuException carries only a message; here that message "1001" is treated as the code.
        expect(get("/fail").param("type", "ipu").param("code", "1001"), "1001", "Order not found");
        // A non-numeric message gives -1 and "Internal error".
        expect(get("/fail").param("type", "ipu").param("code", "timeout"), "-1", "Internal error");
        // Any other exception gives -1 with its own message.
        expect(get("/fail").param("type", "other"), "-1", "Failed");
    }

    /**
     * A different property source means a separate application context with its own beans.
     */
    @Nested
    @TestPropertySource(properties = "aiedge.validate.emailPattern=.+@example[.]com")
    class WithEmailPatternProperty {

        @Autowired
        private MockMvc mockMvc;

        @Test
        void thePropertyOverridesTheAnnotationPattern() throws Exception {
            // The helpers use the outer field: point it at this context's MockMvc.
            RestfulJobsTest.this.mockMvc = mockMvc;
            expect(postForm("16 December 2026", "a@b.cn"), "1", "email: is not a valid email");
            assertEquals("a@example.com", call(postForm("16 December 2026", "a@example.com")).get("email").asText());
        }
    }

    /**
     * Builds the JSON body for /form by concatenating the two values into the date and email
     * fields.
     */
    private MockHttpServletRequestBuilder postForm(String date, String email) {
        return post("/form").contentType(MediaType.APPLICATION_JSON)
                .content("{\"date\":\"" + date + "\",\"email\":\"" + email + "\"}");
    }

    /**
     * Returns the body whatever the HTTP status, since the checks read only the result fields.
     */
    private String body(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return new ObjectMapper().readTree(body(request));
    }

    /**
     * For failures that must give code 1 but whose info is checked only in part.
     */
    private String info(MockHttpServletRequestBuilder request) throws Exception {
        JsonNode result = call(request);
        assertEquals("1", result.get("IPU_RESULT_CODE").asText());
        return result.get("IPU_RESULT_INFO").asText();
    }

    /**
     * Asserts both code and info exactly; compares the text forms of the two fields.
     */
    private void expect(MockHttpServletRequestBuilder request, String code, String info) throws Exception {
        JsonNode result = call(request);
        assertEquals(code, result.get("IPU_RESULT_CODE").asText());
        assertEquals(info, result.get("IPU_RESULT_INFO").asText());
    }

    /**
     * Importing TestController registers the endpoints that the tests call.
     */
    @SpringBootApplication
    @Import(TestController.class)
    static class TestApplication {
    }

    @RestController
    @Validated
    static class TestController {

        @PostMapping("/form")
        public Form post(@Valid @RequestBody Form form) {
            return form;
        }

        @GetMapping("/bound")
        public Form bound(@Valid Form form) {
            return form;
        }

        @GetMapping("/param")
        public String param(@RequestParam @IsDate String date, @RequestParam int count) {
            // Reached only when date passed @IsDate and count parsed as an int.
            return date + count;
        }

        @GetMapping("/optional")
        public String optional(@RequestParam(required = false) @IsDate(required = false) String date,
                @RequestParam(required = false) @IsEmail(required = false) String email) {
            // A constant reply shows that the request passed every check.
            return "accepted";
        }

        @GetMapping("/fail")
        public String fail(@RequestParam String type, @RequestParam(required = false) String code) {
            if ("base".equals(type)) {
                throw new IpuBaseException(code, "Failed");
            } else if ("abstract".equals(type)) {
                // An empty anonymous subclass, since IpuAbstractException is abstract.
                throw new IpuAbstractException(code, "Failed") {
                };
            } else if ("ipu".equals(type)) {
                // The code parameter becomes the exception message, which test 272 relies on.
                throw new IpuException(code);
            }
            // Any type other than the three above reaches this line, including a missing code.
            throw new IllegalStateException("Failed");
        }
    }

    /**
     * Its fields date and email are the JSON names sent by postForm and the names expected in the
     * info texts.
     */
    public static class Form {

        @IsDate
        private String date;
        @IsEmail
        private String email;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
