// Stand-in for Minecraft's Language (the game is not available here): en_us.json of each loaded mod's namespace.
package net.minecraft.locale;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.Mod;

public final class Language {
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        for (Class<?> mod : ModLoader.annotated(Mod.class)) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + mod.getAnnotation(Mod.class).value() + "/lang/en_us.json")) {
                if (in == null) continue;
                Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) entries.put(unescape(m.group(1)), unescape(m.group(2)));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') { out.append(c); continue; }
            c = s.charAt(++i);
            if (c == 'u') { out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else out.append(c == 'n' ? '\n' : c);
        }
        return out.toString();
    }

    /** Untranslated vanilla keys read as their last part in title case ("block.minecraft.copper_block" is "Copper Block"). */
    public String getOrDefault(String key) {
        String value = entries.get(key);
        if (value != null) return value;
        String last = key.substring(key.lastIndexOf('.') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : last.split("_")) if (!word.isEmpty()) out.append(out.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return out.toString();
    }
}
