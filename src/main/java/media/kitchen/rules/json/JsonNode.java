package media.kitchen.rules.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One immutable node of a parsed JSON document. {@link #get} never returns null: a missing key,
 * an index out of range, or a lookup on a node that is not an object or array gives the missing
 * node, so chained lookups fall through to the fallback of the final {@code asX(fallback)}.
 * The forms without a fallback throw on a missing or null node, naming the key path.
 */
public final class JsonNode {

    private enum Kind { MISSING, NULL, OBJECT, ARRAY, STRING, NUMBER, BOOLEAN }

    private final Kind kind;
    private final Object value;
    private final String path;

    private JsonNode(Kind kind, Object value, String path) {
        this.kind = kind;
        this.value = value;
        this.path = path;
    }

    static JsonNode object(Map<String, JsonNode> m, String path) {
        return new JsonNode(Kind.OBJECT, Collections.unmodifiableMap(m), path);
    }

    static JsonNode array(List<JsonNode> l, String path) {
        return new JsonNode(Kind.ARRAY, Collections.unmodifiableList(l), path);
    }

    static JsonNode string(String s, String path) { return new JsonNode(Kind.STRING, s, path); }

    static JsonNode number(double d, String path) { return new JsonNode(Kind.NUMBER, d, path); }

    static JsonNode bool(boolean b, String path) { return new JsonNode(Kind.BOOLEAN, b, path); }

    static JsonNode nul(String path) { return new JsonNode(Kind.NULL, null, path); }

    private static JsonNode missing(String path) { return new JsonNode(Kind.MISSING, null, path); }

    @SuppressWarnings("unchecked")
    private Map<String, JsonNode> map() { return (Map<String, JsonNode>) value; }

    @SuppressWarnings("unchecked")
    private List<JsonNode> array() { return (List<JsonNode>) value; }

    /** The member {@code key} of an object; the missing node otherwise. */
    public JsonNode get(String key) {
        JsonNode n = kind == Kind.OBJECT ? map().get(key) : null;
        return n != null ? n : missing(path + "." + key);
    }

    /** Element {@code i} of an array; the missing node otherwise. */
    public JsonNode get(int i) {
        if (kind == Kind.ARRAY && i >= 0 && i < array().size()) return array().get(i);
        return missing(path + "[" + i + "]");
    }

    public boolean has(String key) { return kind == Kind.OBJECT && map().containsKey(key); }

    /** True for a JSON null and for a missing node. */
    public boolean isNull() { return kind == Kind.NULL || kind == Kind.MISSING; }

    public boolean isObject() { return kind == Kind.OBJECT; }

    public boolean isNumber() { return kind == Kind.NUMBER; }

    public boolean isString() { return kind == Kind.STRING; }

    public boolean isBoolean() { return kind == Kind.BOOLEAN; }

    private JsonNode required(Kind want) {
        if (kind == want) return this;
        throw new IllegalArgumentException(isNull() ? "missing required key " + path
                : path + " is not a " + want.name().toLowerCase());
    }

    public double asDouble() { return (Double) required(Kind.NUMBER).value; }

    public double asDouble(double fallback) { return isNull() ? fallback : asDouble(); }

    public int asInt() { return (int) asDouble(); }

    public int asInt(int fallback) { return isNull() ? fallback : asInt(); }

    public long asLong() { return (long) asDouble(); }

    public String asString() { return (String) required(Kind.STRING).value; }

    public String asString(String fallback) { return isNull() ? fallback : asString(); }

    public boolean asBoolean() { return (Boolean) required(Kind.BOOLEAN).value; }

    public boolean asBoolean(boolean fallback) { return isNull() ? fallback : asBoolean(); }

    /** The elements of an array in file order; empty for a missing node. */
    public List<JsonNode> list() {
        return kind == Kind.ARRAY ? array() : List.of();
    }

    /** The string elements of an array in file order; empty for a missing node. */
    public List<String> asStringList() {
        List<String> out = new ArrayList<>();
        for (JsonNode n : list()) out.add(n.asString());
        return List.copyOf(out);
    }

    /** Every key of an object, in document order. */
    public List<String> keys() {
        return kind == Kind.OBJECT ? List.copyOf(map().keySet()) : List.of();
    }

    /** The keys of an object in document order, without the {@code _}-prefixed documentation keys. */
    public List<String> dataKeys() {
        return keys().stream().filter(k -> !k.startsWith("_")).toList();
    }

    static Map<String, JsonNode> newMap() { return new LinkedHashMap<>(); }

    @Override
    public String toString() { return kind + " " + path; }
}
