// Stand-in for Minecraft's ResourceLocation (the game is not available here): a namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
    /**
     * Accepts any characters; Minecraft's parse throws on ids outside its allowed characters.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }
    public String toString() { return getNamespace + ":" + getPath; }
    public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
