/*
 * Gson deserializer that turns a JSON boolean, number or string into a Boolean, testing the
 * primitive's kind in that order.
 */
package com.alsavio.gtct.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads a boolean of the web service written as true/false, "True"/"False" or 1/0.
 */
public class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) {
            return value.getAsBoolean();
        }
        if (value.isNumber()) {
            // getAsInt truncates, so 2 reads as true and 0.5 as false.
            return value.getAsInt() != 0;
        }
        // Text is trimmed and compared without case to "true"; "1" is the only other text taken as
        // true.
        String text = value.getAsString().trim();
        return text.equalsIgnoreCase("true") || text.equals("1");
    }
}
