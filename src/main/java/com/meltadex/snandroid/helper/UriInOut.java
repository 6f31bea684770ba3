/*
 * Gson adapter that writes an Android Uri as a JSON string of its toString text and reads it back
 * with Uri.parse, so a Uri field round-trips as plain text.
 */
package com.meltadex.snandroid.helper;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriInOut implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

    public UriInOut() {}

    @Override
    public Uri deserialize(
        final JsonElement pJsonElement, final Type pTypeOfT, final JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {
        // Any JSON primitive is read as its text, so a number is also parsed into a Uri.
        return Uri.parse(pJsonElement.getAsString());
    }

    @Override
    public JsonElement serialize(
        final Uri pUri, final Type pTypeOfSrc, final JsonSerializationContext pContext) {
        // The Uri's full string form is written, so parse in deserialize gets back the same text.
        return new JsonPrimitive(pUri.toString());
    }
}
