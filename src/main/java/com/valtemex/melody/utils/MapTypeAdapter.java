/*
 * A Gson adapter for values declared as Object that turns JSON into plain Java structures. Arrays
 * become ArrayLists, objects become LinkedTreeMaps that keep key order, and numbers keep an
 * integral type where they fit. FACTORY hands out an instance only for Object itself, and read
 * calls itself for each array element and object member. write delegates to the adapter Gson has
 * for the value's runtime class.
 */
package com.valtemex.melody.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json TypeAdapter, 数字按 Integer / Long / Double 解析
 */
public final class MapTypeAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for any other type lets Gson ask the next factory.
            if (type.getRawType() == Object.class) {
                return (TypeAdapter<T>) new MapTypeAdapter(gson);
            }
            return null;
        }
    };

    private final Gson gson;

    private MapTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;

            case BEGIN_OBJECT:
                // A repeated member name replaces the earlier value.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;

            case STRING:
                return in.nextString();

            case NUMBER:
                // Reading the number as text keeps its exact digits, so the type can be chosen
                // from them.
                String dbs = in.nextString();
                // A dot or an exponent marks a decimal, so "1e5" is read as a Double.
                if( dbs.contains(".") || dbs.contains("e") || dbs.contains("E") ) {
                    return Double.valueOf(dbs);
                }
                try {
                    // Integer is tried first. 3000000000 is out of int range, so it throws and
                    // falls back to Long; a value beyond long range throws from Long.valueOf to
                    // the caller.
                    return Integer.valueOf(dbs);
                }catch (Exception ex) {
                    return Long.valueOf(dbs);
                }

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            // Reached for end, name and end-of-document tokens, which cannot begin a value.
            default:throw new IllegalStateException();
        }
    }

    @SuppressWarnings("unchecked")
    @Override public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        TypeAdapter delegate = gson.getAdapter(value.getClass());
        // When Gson falls back to its ObjectTypeAdapter for the runtime class, an empty object {}
        // is written instead of delegating.
        if (delegate instanceof ObjectTypeAdapter) {
            // 纯 Object 类型写为空对象
            out.beginObject();
            out.endObject();
        } else {
            delegate.write(out, value);
        }
    }
}
