// Stand-in for Minecraft's Language: translation keys to text, loaded by the stand-in host.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** The text for a key, or the key itself when no language file has it. */
    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    public boolean has(String key) { return table.containsKey(key); }

    public void putAll(Map<String, String> entries) { table.putAll(entries); }
}
