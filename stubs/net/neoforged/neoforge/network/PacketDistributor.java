// Stand-in for NeoForge's PacketDistributor (NeoForge is not available here): client and server share one process, so sending encodes and decodes the payload and calls its server handler for the local player.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server-side player of this process's client connection; set by whoever starts the client. */
    public static Supplier<ServerPlayer> localPlayer = () -> null;
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(payload);
        for (CustomPacketPayload other : others) deliver(other);
    }
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        var entry = (PayloadRegistrar.ServerBound<T>) PayloadRegistrar.TO_SERVER.get(payload.type());
        ServerPlayer player = localPlayer.get();
        if (entry == null || player == null) throw new IllegalStateException("No server connection for " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.server.registryAccess());
        try {
            entry.codec().encode(buffer, payload);
            T received = entry.codec().decode(buffer);
            entry.handler().handle(received, new IPayloadContext() {
                public Player player() { return player; }
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    CompletableFuture<Void> done = new CompletableFuture<>();
                    player.server.execute(() -> { task.run(); done.complete(null); });
                    return done;
                }
            });
        } finally {
            buffer.release();
        }
    }
}
