// Stand-in for the proxy engine (the native core that runs a profile and routes traffic): it parses a profile's YAML with SnakeYAML, validates it, applies an override over it and reports its mode and proxy providers. It routes nothing.
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class Engine {
    private static final List<String> MODES = Arrays.asList("rule", "global", "direct");

    private static volatile Map<String, Object> loaded;

    private Engine() {
    }

    private static void check(boolean ok, String what) {
        if (!ok)
            throw new IllegalArgumentException("Invalid profile: " + what);
    }

    private static boolean named(Object entry, String... keys) {
        if (!(entry instanceof Map))
            return false;
        for (String key : keys)
            if (((Map<?, ?>) entry).get(key) == null)
                return false;
        return true;
    }

    /** Parses and validates a profile; the top-level keys of override (may be null) replace the profile's. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parse(String profile, String override) {
        Object root = new Yaml().load(profile);
        check(root instanceof Map, "not a map");
        Map<String, Object> config = new LinkedHashMap<>((Map<String, Object>) root);
        Object extra = override == null ? null : new Yaml().load(override);
        if (extra != null) {
            check(extra instanceof Map, "override is not a map");
            config.putAll((Map<String, Object>) extra);
        }

        Object mode = config.get("mode");
        check(mode == null || MODES.contains(mode.toString().toLowerCase(Locale.ROOT)), "mode " + mode);
        for (String key : new String[]{"proxies", "proxy-groups"}) {
            Object list = config.get(key);
            check(list == null || list instanceof List, key);
            if (list != null)
                for (Object entry : (List<?>) list)
                    check(named(entry, "name", "type"), key + " entry " + entry);
        }
        Object providers = config.get("proxy-providers");
        check(providers == null || providers instanceof Map, "proxy-providers");
        if (providers != null)
            for (Object entry : ((Map<?, ?>) providers).values())
                check(named(entry, "type"), "proxy-providers entry " + entry);
        return config;
    }

    /** The mode; the engine runs in rule mode when the profile names none. */
    public static String mode(Map<String, Object> config) {
        Object mode = config.get("mode");
        return mode == null ? "rule" : mode.toString().toLowerCase(Locale.ROOT);
    }

    public static List<String> providers(Map<String, Object> config) {
        List<String> names = new ArrayList<>();
        Object providers = config.get("proxy-providers");
        if (providers != null)
            for (Object name : ((Map<?, ?>) providers).keySet())
                names.add(String.valueOf(name));
        return names;
    }

    public static void load(Map<String, Object> config) {
        loaded = config;
    }

    public static void unload() {
        loaded = null;
    }

    /** The running config, or null when nothing is loaded. */
    public static Map<String, Object> loaded() {
        return loaded;
    }
}
