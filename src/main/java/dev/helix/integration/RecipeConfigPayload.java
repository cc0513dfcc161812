/*
 * Client-to-server packet naming an open container and a catalogue recipe id. On the server the
 * handler checks the player's open LabMenu, finds the recipe with that id for the same machine
 * kind, and copies its primary and secondary parameters onto the machine. For computer menus
 * holding a gene fragment, the site is recomputed from the owner on the inserted map.
 */
package dev.helix.integration;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.lab.LabMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Applies a catalogue recipe's machine parameters (for example site/expression) to the open lab menu. */
public record RecipeConfigPayload(int containerId, String recipeId) implements CustomPacketPayload {
    public static final Type<RecipeConfigPayload> TYPE = new Type<>(HelixMod.id("recipe_configuration"));
    /**
     * Container id is written as a VarInt and the recipe id is capped at 128 characters on both
     * write and read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeConfigPayload> CODEC =
            StreamCodec.of((buf, value) -> { buf.writeVarInt(value.containerId); buf.writeUtf(value.recipeId, 128); },
                    buf -> new RecipeConfigPayload(buf.readVarInt(), buf.readUtf(128)));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Handling is queued onto the server thread, and the channel version is "1".
        event.registrar("1").playToServer(TYPE, CODEC, (RecipeConfigPayload payload, IPayloadContext context) -> context.enqueueWork(() -> {
            if (!(context.player().containerMenu instanceof LabMenu menu) || menu.containerId != payload.containerId || !menu.stillValid(context.player()) || menu.machine == null) return;
            // The recipe must also match the menu's machine kind, so ids from other machines are
            // ignored.
            LabRecipe recipe = LabRecipes.all().stream().filter(r -> r.id().equals(payload.recipeId) && r.machine() == menu.kind).findFirst().orElse(null);
            if (recipe == null) return;
            int site = recipe.secondary();
            if (menu.kind.isComputer() && menu.inventory.getItem(0).is(HelixMod.item("gene_fragment"))) {
                CompoundTag map = LabData.read(menu.inventory.getItem(1));
                Gene gene = Gene.byId(LabData.read(menu.inventory.getItem(0)).getString("gene"));
                if (!map.hasUUID("owner") || gene == null) return;
                // The last match wins, so this takes the highest site whose family fits the map
                // owner's genome. A map without an owner or an unknown gene leaves the machine
                // unchanged.
                for (int i = 0; i < GenomeRules.SLOTS; i++) if (GenomeRules.family(map.getUUID("owner"), i) == gene.family()) site = i;
            }
            // setChanged marks the machine's block entity as modified after the new parameters are
            // set.
            menu.machine.primary = recipe.primary(); menu.machine.secondary = site; menu.machine.setChanged();
        }));
    }
}
