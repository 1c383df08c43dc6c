// Stand-in for the app's API server (part of it): one request as the route handlers see it, i.e. the
// query parameters, the JSON body and the signed-in account the token belongs to (null when the route
// takes no token and none was sent).
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ApiCall {
    public final String method;
    public final String path;
    private final Map<String, String> query;
    private final JsonObject body;
    ApiState.Account user;

    ApiCall(String method, String path, Map<String, String> query, JsonObject body) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
    }

    /** The signed-in account; routes registered with Access.USER always have one. */
    public ApiState.Account user() {
        return user;
    }

    public String query(String name) {
        return query.get(name);
    }

    public long queryLong(String name, long fallback) throws ApiError {
        return toLong(name, query.get(name), fallback);
    }

    public int queryInt(String name, int fallback) throws ApiError {
        return (int) toLong(name, query.get(name), fallback);
    }

    public JsonObject body() {
        return body;
    }

    public boolean has(String name) {
        return body.has(name) && !body.get(name).isJsonNull();
    }

    public String string(String name) throws ApiError {
        if (!has(name)) {
            return null;
        }
        JsonElement e = body.get(name);
        if (!e.isJsonPrimitive()) {
            throw ApiError.badRequest(name + " must be a string");
        }
        return e.getAsString();
    }

    public String requireString(String name) throws ApiError {
        String value = string(name);
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.badRequest(name + " is required");
        }
        return value.trim();
    }

    public long longValue(String name, long fallback) throws ApiError {
        if (!has(name)) {
            return fallback;
        }
        JsonElement e = body.get(name);
        if (!e.isJsonPrimitive()) {
            throw ApiError.badRequest(name + " must be a number");
        }
        return toLong(name, e.getAsString(), fallback);
    }

    public long requireLong(String name) throws ApiError {
        if (!has(name)) {
            throw ApiError.badRequest(name + " is required");
        }
        return longValue(name, 0);
    }

    public int intValue(String name, int fallback) throws ApiError {
        return (int) longValue(name, fallback);
    }

    public Boolean bool(String name) throws ApiError {
        if (!has(name)) {
            return null;
        }
        JsonElement e = body.get(name);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) {
            throw ApiError.badRequest(name + " must be true or false");
        }
        return e.getAsBoolean();
    }

    public JsonArray array(String name) throws ApiError {
        if (!has(name)) {
            return new JsonArray();
        }
        if (!body.get(name).isJsonArray()) {
            throw ApiError.badRequest(name + " must be a list");
        }
        return body.getAsJsonArray(name);
    }

    private static long toLong(String name, String raw, long fallback) throws ApiError {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest(name + " must be a number");
        }
    }
}
