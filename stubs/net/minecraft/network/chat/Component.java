// Stand-in for Minecraft's Component (the game is not available here): literal or translated text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();
    static Component empty() { return literal(""); }
    static Component literal(String text) { return new Text(text, null); }
    static Component translatable(String key) { return new Text(null, key); }

    record Text(String text, String key) implements Component {
        public String getString() { return text != null ? text : Language.getInstance().getOrDefault(key); }
        public String toString() { return getString(); }
    }
}
