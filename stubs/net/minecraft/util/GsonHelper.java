// Stand-in for the host class net.minecraft.util.GsonHelper (Minecraft), for running the beeline mod without the game.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * Has only two host readers; getAsString rejects number and boolean members that the host converts
 * to strings.
 */
public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement require(JsonObject json, String member, String what) {
        JsonElement e = json.get(member);
        if (e == null) throw new JsonSyntaxException("Missing " + member + ", expected to find " + what);
        return e;
    }

    public static String getAsString(JsonObject json, String member) {
        JsonElement e = require(json, member, "a string");
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString())
            throw new JsonSyntaxException("Expected " + member + " to be a string, was " + e);
        return e.getAsString();
    }

    public static JsonArray getAsJsonArray(JsonObject json, String member) {
        JsonElement e = require(json, member, "a JsonArray");
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + member + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}
