// Stand-in for the app's own server (not available): the helpers its endpoint groups share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The running server's data and the reads, lookups, addresses, paging, ids and times that the
 * endpoint groups share. Endpoints run under the store's lock (StandInBackend), so these need none.
 */
final class Json {

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final SecureRandom RANDOM = new SecureRandom();

    private Json() {
    }

    /** The running server's data tree. */
    static JsonObject data() {
        return StandInBackend.store().data();
    }

    /** A top-level array of the data, made empty when missing. */
    static JsonArray array(String key) {
        JsonObject data = data();
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** A top-level object of the data, made empty when missing. */
    static JsonObject object(String key) {
        JsonObject data = data();
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    /** The field as a string; "" when the object or the field is missing or null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The first item whose field has the (non-empty) value, or null. */
    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the array (may be null) holds the (non-empty) value. */
    static boolean contains(JsonArray values, String value) {
        if (values == null || value.isEmpty()) {
            return false;
        }
        for (JsonElement e : values) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text contains one of the words. */
    static boolean containsWord(String text, JsonArray words) {
        for (JsonElement word : words) {
            if (text.contains(word.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A seed path made absolute against API.BASE; full addresses and "" stay as they are. */
    static String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : API.BASE + path;
    }

    static int parse(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** One more than the largest numeric id of the items, and at least first. */
    static String nextId(JsonArray items, String field, long first) {
        long max = first - 1;
        for (JsonElement e : items) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), field).trim()));
            } catch (NumberFormatException ignored) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    /** Page "page" (from 1) of "size" items; without them, all. */
    static <T> List<T> page(List<T> all, BackendRequest request) {
        return page(all, request, Integer.MAX_VALUE);
    }

    /** Page "page" (from 1) of "size" items; without a size (or a size below 1), defaultSize. */
    static <T> List<T> page(List<T> all, BackendRequest request, int defaultSize) {
        int page = Math.max(1, parse(request.param("page"), 1));
        int size = parse(request.param("size"), defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static JsonArray page(JsonArray all, BackendRequest request) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : all) {
            items.add(e);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : page(items, request)) {
            out.add(e);
        }
        return out;
    }

    /** The array's objects, newest create_time first. */
    static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject());
        }
        return newestFirst(list);
    }

    /** Sorts the items newest create_time first (ties keep their order) and returns them. */
    static List<JsonObject> newestFirst(List<JsonObject> items) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "create_time").compareTo(str(a, "create_time"));
            }
        });
        return items;
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(date);
    }

    static String now() {
        return format(new Date());
    }

    /** The time in TIME_FORMAT, or null when it is not one. */
    static Date parseTime(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The given number of random bytes in lower-case hex. */
    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
