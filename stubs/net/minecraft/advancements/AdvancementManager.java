// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.advancements;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.util.ResourceLocation;

/** The advancements found on the classpath as assets/<namespace>/advancements/<path>.json. */
public class AdvancementManager {
    private static final Pattern FILE = Pattern.compile("assets/([^/]+)/advancements/(.+)\\.json");
    private final Map<ResourceLocation, Advancement> byId = new HashMap<>();

    public AdvancementManager() {
        Map<ResourceLocation, String> parents = new HashMap<>();
        try {
            Enumeration<URL> roots = AdvancementManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry e : Collections.list(jar.entries())) {
                        Matcher m = FILE.matcher(e.getName());
                        if (m.matches()) try (InputStream in = jar.getInputStream(e)) { load(m, in, parents); }
                    }
                } else {
                    Path base = Paths.get(url.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("assets"))) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            Matcher m = FILE.matcher(base.relativize(f).toString().replace('\\', '/'));
                            if (m.matches()) try (InputStream in = Files.newInputStream(f)) { load(m, in, parents); }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // Any read failure stops all loading with an exception here, whereas the game logs a
            // bad advancement file and goes on with the rest.
            throw new IllegalStateException("Could not read the advancements", e);
        }
        // A parent id with no loaded file leaves the child's parent null in this stub, while the
        // game does not load an advancement whose parent is missing.
        parents.forEach((id, parent) -> byId.get(id).parent = byId.get(new ResourceLocation(parent)));
    }

    private void load(Matcher m, InputStream in, Map<ResourceLocation, String> parents) throws IOException {
        ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
        Map<?, ?> json = (Map<?, ?>) new Json(new String(readAll(in), StandardCharsets.UTF_8)).value();
        Map<String, String> criteria = new LinkedHashMap<>();
        Object c = json.get("criteria");
        if (c instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) c).entrySet())
                criteria.put((String) e.getKey(), String.valueOf(((Map<?, ?>) e.getValue()).get("trigger")));
        byId.put(id, new Advancement(id, criteria));
        if (json.get("parent") instanceof String) parents.put(id, (String) json.get("parent"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public Advancement func_192778_a(ResourceLocation id) { return byId.get(id); }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '"') return string();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                return l;
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : (Object) Double.valueOf(w);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"';) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                }
                b.append(c);
            }
            return b.toString();
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
