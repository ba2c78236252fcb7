/*
 * Exposes HTTP endpoints that run the library's checks and error paths: a User validated from a
 * JSON body or from query parameters and echoed back, a query date checked by @IsDate beside a
 * typed int count, and a /fail endpoint that throws the exception picked by its type parameter.
 * The class-level @Validated lets Spring check constraints placed directly on method parameters,
 * while @Valid triggers the constraints on the User fields.
 */
package com.ai.ipu.restful.example;

import com.ai.ipu.basic.util.IpuAbstractException;
import com.ai.ipu.basic.util.IpuBaseException;
import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.restful.annotation.IsDate;
import com.ai.ipu.restful.annotation.IsEmail;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints that reach each job of the library.
 */
@RestController
@Validated
public class ExampleController {

    /** A validated JSON body. */
    @PostMapping("/users")
    public User create(@Valid @RequestBody User user) {
        return user;
    }

    /** The same object, bound from query parameters. */
    @GetMapping("/users/search")
    public User search(@Valid User user) {
        return user;
    }

    /** Validated and typed query parameters. */
    @GetMapping("/orders")
    public String orders(@RequestParam @IsDate String date, @RequestParam int count) {
        // Runs only after date passed @IsDate and count converted to int; a non-numeric count
        // fails conversion before this line is reached.
        return count + " orders on " + date;
    }

    /** Throws the application exception that type names. */
    @GetMapping("/fail")
    public String fail(@RequestParam String type, @RequestParam(required = false) String code) {
        if ("base".equals(type)) {
            throw new IpuBaseException(code, "Base exception");
        } else if ("abstract".equals(type)) {
            // IpuAbstractException is abstract with a protected constructor, so an empty anonymous
            // subclass is thrown.
            throw new IpuAbstractException(code, "Abstract exception") {
            };
        } else if ("ipu".equals(type)) {
            // IpuException takes a message only, so the optional code is passed as that message
            // and may be null.
            throw new IpuException(code);
        }
        throw new IllegalStateException("Unexpected failure");
    }

    /**
     * A user with a birthday and an e-mail address.
     */
    public static class User {

        @IsDate
        private String birthday;
        @IsEmail
        private String email;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
