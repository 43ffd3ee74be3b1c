package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * The data set: every data/NAME.json read once at start, plus the settings documents under
 * data/docs. Records are plain maps; the helpers below read their fields.
 */
final class Data {

    /** A 1x1 PNG, served for every image path. */
    static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final Path dir;
    private final Map<String, Object> sets = new ConcurrentHashMap<>();

    Data(Path dir) throws IOException {
        this.dir = dir;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = f.getFileName().toString();
                if (name.endsWith(".json")) {
                    sets.put(name.substring(0, name.length() - 5),
                            Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)));
                }
            }
        }
    }

    /** stubs/server/data, found from the working directory or from where the classes lie. */
    static Path defaultDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) {
            return Paths.get(prop);
        }
        Path here = Paths.get("stubs/server/data");
        if (Files.isDirectory(here)) {
            return here;
        }
        try {
            Path p = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) {
                if (Files.isDirectory(p.resolve("stubs/server/data"))) {
                    return p.resolve("stubs/server/data");
                }
            }
        } catch (Exception ignored) {
        }
        return here;
    }

    Object set(String name) {
        Object s = sets.get(name);
        if (s == null) {
            throw new IllegalArgumentException("no data set " + name);
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> obj(String name) {
        return (Map<String, Object>) set(name);
    }

    /** The records under key in data set name. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name, String key) {
        return (List<Map<String, Object>>) obj(name).get(key);
    }

    /** The first record under key whose field equals value, or null. */
    Map<String, Object> find(String name, String key, String field, String value) {
        for (Map<String, Object> m : list(name, key)) {
            if (value != null && value.equals(str(m, field))) {
                return m;
            }
        }
        return null;
    }

    /** A settings document under data/docs, or null. */
    byte[] doc(String path) throws IOException {
        Path docs = dir.resolve("docs").normalize();
        Path f = docs.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(docs) || !Files.isRegularFile(f)) {
            return null;
        }
        return Files.readAllBytes(f);
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v.toString();
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? 0 : Long.parseLong(v.toString());
    }

    static double dbl(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<>() : (List<String>) v;
    }
}
