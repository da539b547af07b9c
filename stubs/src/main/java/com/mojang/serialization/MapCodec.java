// Stand-in for DataFixerUpper's MapCodec: decodes a JSON object into a value.
package com.mojang.serialization;

import com.google.gson.JsonObject;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject input);

    /** A codec with no fields that always gives the same value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public A decode(JsonObject input) { return value; }
        };
    }
}
