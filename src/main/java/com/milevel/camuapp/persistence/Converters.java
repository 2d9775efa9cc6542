/*
 * Lets Room store an Attach value in one text column by serializing it to a JSON string with Gson
 * and parsing it back into an Attach when read.
 */
package com.milevel.camuapp.persistence;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Converters {
    @TypeConverter
    public static String fromArrayLisr(Attach count) {
        Gson gson = new Gson();
        String json = gson.toJson(count);
        return json;
    }
    @TypeConverter
    public static Attach fromString(String value) {
        Type listType = new TypeToken<Attach>() {}.getType();
        return new Gson().fromJson(value, listType);
    }
}
