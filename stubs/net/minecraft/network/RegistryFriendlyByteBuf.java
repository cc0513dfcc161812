// Stand-in for Minecraft's RegistryFriendlyByteBuf (the game is not available here): a netty buffer with the encodings Project Helix uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;
    private final RegistryAccess registryAccess;
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) { this.source = source; this.registryAccess = registryAccess; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public boolean release() { return source.release(); }
    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) { source.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        source.writeByte(value);
        return this;
    }
    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
    /**
     * Writes three ints, 12 bytes, where Minecraft packs the position into one long.
     */
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) { source.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ()); return this; }
    public BlockPos readBlockPos() { return new BlockPos(source.readInt(), source.readInt(), source.readInt()); }
    public RegistryFriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }
    public String readUtf(int maxLength) {
        // Allocates whatever length the prefix gives; Minecraft first rejects byte lengths above
        // three times maxLength.
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("String too long (" + text.length() + " > " + maxLength + ")");
        return text;
    }
}
