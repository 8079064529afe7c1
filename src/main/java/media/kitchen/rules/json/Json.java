/*
 * Parses JSON by recursive descent over one string, with a single cursor that every method reads
 * and advances past what it consumed. The parse method starts the walk at the root path "$", and
 * value chooses object, array, string, word or number by the first character. Object and array
 * call value again for each member, extending the path with ".key" or "[n]" so every node records
 * where it sits. Each error reports the cursor offset at the moment it is raised.
 */
package media.kitchen.rules.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A small JSON reader. Malformed text throws an unchecked {@link IllegalArgumentException}. Numbers
 * are read by {@link Double#parseDouble}, so a form such as {@code +1} passes, and an unknown escape
 * stands for the escaped character.
 */
public final class Json {

    private final String s;
    /**
     * Cursor into s, shared by every method; each leaves it just past what it consumed.
     */
    private int i;

    private Json(String s) { this.s = s; }

    /** Parse one JSON document into its tree. */
    public static JsonNode parse(String text) {
        Json p = new Json(text);
        JsonNode root = p.value("$");
        // Whitespace after the root is allowed, but any other character after it fails the length
        // check below.
        p.ws();
        if (p.i != p.s.length()) throw p.error("trailing text");
        return root;
    }

    private JsonNode value(String path) {
        ws();
        // Empty or whitespace-only text ends here.
        if (i >= s.length()) throw error("unexpected end");
        char c = s.charAt(i);
        switch (c) {
            case '{': return object(path);
            case '[': return array(path);
            case '"': return JsonNode.string(string(), path);
            case 't': word("true"); return JsonNode.bool(true, path);
            case 'f': word("false"); return JsonNode.bool(false, path);
            case 'n': word("null"); return JsonNode.nul(path);
            // Any other first character goes to number, which throws "unexpected character" if the
            // text is not a number.
            default: return JsonNode.number(number(), path);
        }
    }

    private JsonNode object(String path) {
        Map<String, JsonNode> m = JsonNode.newMap();
        i++;
        ws();
        // At end of text peek gives '\0', so an unclosed "{" falls into the loop and fails at the
        // key check.
        if (peek() == '}') { i++; return JsonNode.object(m, path); }
        while (true) {
            ws();
            if (peek() != '"') throw error("expected a key");
            String key = string();
            ws();
            expect(':');
            // A repeated key replaces the earlier value but keeps the earlier key's place in the
            // map's order; key "a" under "$" gets path "$.a".
            m.put(key, value(path + "." + key));
            ws();
            char c = next();
            if (c == '}') return JsonNode.object(m, path);
            if (c != ',') throw error("expected , or }");
        }
    }

    private JsonNode array(String path) {
        List<JsonNode> l = new ArrayList<>();
        i++;
        ws();
        if (peek() == ']') { i++; return JsonNode.array(l, path); }
        while (true) {
            // The index is the count read so far, so the first element of "$.zones" is
            // "$.zones[0]".
            l.add(value(path + "[" + l.size() + "]"));
            ws();
            char c = next();
            if (c == ']') return JsonNode.array(l, path);
            if (c != ',') throw error("expected , or ]");
        }
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = next();
            if (c == '"') return b.toString();
            if (c != '\\') { b.append(c); continue; }
            char e = next();
            switch (e) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> {
                    if (i + 4 > s.length()) throw error("bad escape");
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                }
                default -> b.append(e);
            }
        }
    }

    private double number() {
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        try {
            return Double.parseDouble(s.substring(start, i));
        } catch (NumberFormatException e) {
            // Rewinds so the error offset names the first character of the bad run.
            i = start;
            throw error("unexpected character");
        }
    }

    private void word(String w) {
        if (!s.startsWith(w, i)) throw error("unexpected character");
        i += w.length();
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private char peek() { return i < s.length() ? s.charAt(i) : '\0'; }

    private char next() {
        if (i >= s.length()) throw error("unexpected end");
        return s.charAt(i++);
    }

    private void expect(char c) {
        // Steps back so the offset points at the wrong character, not past it.
        if (next() != c) { i--; throw error("expected " + c); }
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("JSON: " + what + " at offset " + i);
    }
}
