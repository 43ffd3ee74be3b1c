package app.jsonutil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson conversions of the SDS responses and of what is kept of them in preferences. A null or
 * empty text gives null.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJsonByType(json, type);
    }

    public static <T> T fromJsonByType(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static Type listType(Class<?> elementType) {
        return TypeToken.getParameterized(List.class, elementType).getType();
    }
}
