/*
 * Gson serializer that writes a Supplier as the JSON of whatever its get() returns at
 * serialization time, so the wrapper itself never appears. INSTANCE can be shared because the
 * class holds no state.
 */
package io.jsonwebtoken.gson.io;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.jsonwebtoken.lang.Supplier;

import java.lang.reflect.Type;

public final class GsonSupplierSerializer implements JsonSerializer<Supplier<?>> {
    public static final GsonSupplierSerializer INSTANCE = new GsonSupplierSerializer();

    @Override
    public JsonElement serialize(Supplier<?> src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.get());
    }
}
