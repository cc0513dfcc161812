// Stand-in for Minecraft's Language (the game is not available here): en_us.json of each loaded mod's namespace.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.Mod;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        // Reads only each mod's en_us.json, not the game's own strings or the selected language,
        // as Minecraft does.
        for (Class<?> mod : ModLoader.annotated(Mod.class)) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + mod.getAnnotation(Mod.class).value() + "/lang/en_us.json")) {
                if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** Untranslated vanilla keys read as their last part in title case ("block.minecraft.copper_block" is "Copper Block"). */
    public String getOrDefault(String key) {
        // Minecraft's getOrDefault returns the key itself when no entry exists.
        String value = entries.get(key);
        if (value != null) return value;
        String last = key.substring(key.lastIndexOf('.') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : last.split("_")) if (!word.isEmpty()) out.append(out.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return out.toString();
    }
}
