// Stand-in for Minecraft's class_2522 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** SNBT parser for what class_2487.toString() writes (and hand-written SNBT of the same forms). */
public class class_2522 {
    private final String s;
    private int pos;

    private class_2522(String s) {
        this.s = s;
    }

    /** Throws IllegalArgumentException on malformed input. */
    public static class_2487 method_10718(String snbt) {
        // The game's parser throws the checked CommandSyntaxException instead.
        class_2522 reader = new class_2522(snbt);
        Object v = reader.value();
        reader.skip();
        if (!(v instanceof class_2487 c) || reader.pos != snbt.length()) throw reader.error("Expected one compound");
        return c;
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException(msg + " at " + pos + ": " + s);
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean eat(char c) {
        skip();
        if (pos < s.length() && s.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!eat(c)) throw error("Expected '" + c + "'");
    }

    private Object value() {
        skip();
        if (eat('{')) {
            class_2487 c = new class_2487();
            if (eat('}')) return c;
            do {
                skip();
                String key = pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'') ? quoted() : bare();
                expect(':');
                c.values.put(key, value());
            } while (eat(','));
            expect('}');
            return c;
        }
        if (eat('[')) {
            class_2499 l = new class_2499();
            if (eat(']')) return l;
            // Any mix of element types is taken, and typed arrays such as [I;1,2] fail at the ';';
            // the game rejects mixed lists and reads typed arrays.
            do l.addValue(value()); while (eat(','));
            expect(']');
            return l;
        }
        if (pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'')) return quoted();
        String t = bare();
        if (t.isEmpty()) throw error("Expected a value");
        try {
            char last = Character.toLowerCase(t.charAt(t.length() - 1));
            String n = t.substring(0, t.length() - 1);
            switch (last) {
                case 'b': return Byte.parseByte(n);
                case 's': return Short.parseShort(n);
                case 'l': return Long.parseLong(n);
                case 'f': return Float.parseFloat(n);
                case 'd': return Double.parseDouble(n);
                default:
                    if (t.equals("true")) return (byte) 1;
                    if (t.equals("false")) return (byte) 0;
                    return t.matches("[-+]?\\d+") ? (Object) Integer.parseInt(t) : t.contains(".") ? (Object) Double.parseDouble(t) : t;
            }
        } catch (NumberFormatException e) {
            return t;
        }
    }

    private String bare() {
        skip();
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "._+-".indexOf(s.charAt(pos)) >= 0)) pos++;
        return s.substring(start, pos);
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length() && s.charAt(pos) != q) {
            char c = s.charAt(pos++);
            // Any escaped character is kept, where the game accepts only a backslash or the quote
            // character after one and throws otherwise.
            if (c == '\\' && pos < s.length()) c = s.charAt(pos++);
            sb.append(c);
        }
        if (pos >= s.length()) throw error("Unclosed string");
        pos++;
        return sb.toString();
    }
}
