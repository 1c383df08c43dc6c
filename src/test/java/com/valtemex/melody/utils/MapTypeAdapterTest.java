/*
 * Checks that MapTypeAdapter.FACTORY, asked to read an Object, turns a JSON object into a map
 * whose numbers keep a fitting Java type instead of all becoming doubles.
 */
package com.valtemex.melody.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTypeAdapterTest {

    @Test
    public void untypedNumbersKeepTheirKind() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) MapTypeAdapter.FACTORY
                .create(new Gson(), TypeToken.get(Object.class))
                .fromJson("{\"count\":7,\"uid\":3000000000,\"score\":1.5,\"ids\":[2]}");

        // assertEquals on objects compares boxed values, so the value must be the Integer 7, not a
        // Long or Double.
        assertEquals(7, map.get("count"));
        // 3000000000 is larger than the Integer maximum 2147483647, so it must come back as a
        // Long.
        assertEquals(3000000000L, map.get("uid"));
        assertEquals(1.5, map.get("score"));
        // Numbers inside arrays follow the same rule, so 2 must be an Integer.
        assertEquals(2, ((List<?>) map.get("ids")).get(0));
    }
}
