// Stand-in for the com.ailk.common.data library's DataMap, which cannot be had.
package com.ailk.common.data.impl;

import com.ailk.common.data.IData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;

/**
 * A HashMap whose text form is a JSON object.
 */
public class DataMap extends HashMap<String, Object> implements IData {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public String toString() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot write the data as JSON", e);
        }
    }
}
