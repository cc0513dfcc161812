/*
 * Defines an empty client-to-server packet that asks the server to fire the sender's acid
 * secretion, and registers a handler that runs GeneticsEvents.spit for the sending player.
 */
package dev.helix;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AcidPayload() implements CustomPacketPayload {
    public static final AcidPayload INSTANCE = new AcidPayload();
    public static final CustomPacketPayload.Type<AcidPayload> TYPE = new CustomPacketPayload.Type<>(HelixMod.id("acid"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AcidPayload> CODEC = StreamCodec.unit(INSTANCE);

    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void register(RegisterPayloadHandlersEvent event) {
        // enqueueWork moves the handler onto the server thread before it touches the player and
        // genome state; an item in the main hand cancels the spit without a message.
        event.registrar("1").playToServer(TYPE, CODEC, (AcidPayload payload, IPayloadContext context) -> context.enqueueWork(() -> {
            if (context.player().getMainHandItem().isEmpty()) GeneticsEvents.spit(context.player());
        }));
    }
}
