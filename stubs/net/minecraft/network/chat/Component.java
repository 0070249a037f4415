// Stand-in for Minecraft's Component: literal or translated text. Keys resolve through every
// assets/<namespace>/lang/en_us.json on the class path, %s filled with the arguments' text; an unknown key stays as it is.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class Component {
    private static final Map<String, String> LANG = load();

    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) { return new Component(text, null); }

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public String getString() {
        if (args == null) return text;
        String template = LANG.getOrDefault(text, text);
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(template, values);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override public String toString() { return getString(); }

    /**
     * Reads only en_us.json files, whatever language is chosen, and only two vanilla keys, where
     * the game loads the full lang files of the selected language.
     */
    private static Map<String, String> load() {
        // The two vanilla keys the mod uses
        Map<String, String> lang = new HashMap<>(Map.of("options.on", "ON", "options.off", "OFF"));
        try {
            for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                try (var files = Files.find(Path.of(assets.toURI()), 3, (p, a) -> p.endsWith("lang/en_us.json"))) {
                    for (Path file : (Iterable<Path>) files::iterator)
                        JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                            .forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang files", e);
        }
        return lang;
    }
}
