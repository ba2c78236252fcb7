package com.ai.ipu.restful.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * An application that scans the library, so its validators, handler and MessageUtil are beans.
 */
@SpringBootApplication(scanBasePackages = "com.ai.ipu.restful")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
