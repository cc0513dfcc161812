/*
 * Describes and checks the block layouts that ARRAY and REACTOR controllers need around them.
 * parts lists each required position and block relative to the controller, missing filters that
 * list against the world, formed reports whether none remain, and explain messages the player and
 * marks each missing spot with particles. MachineEntity calls formed each tick before doing any
 * work.
 */
package dev.helix.lab;

import dev.helix.HelixMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Multiblocks {
    public record Part(BlockPos pos, Block block) {}
    private Multiblocks() {}

    /**
     * Kinds other than ARRAY and REACTOR get an empty list, so they count as always formed.
     */
    public static List<Part> parts(MachineKind kind, BlockPos origin) {
        var result = new ArrayList<Part>();
        // A 3×2 bench with the controller at its northwest corner: two components east of it and a
        // scanner, computer and casing in the row to the south.
        if (kind == MachineKind.ARRAY) {
            result.add(new Part(origin.east(), HelixMod.COMPONENTS.get("analysis_microscope").get()));
            result.add(new Part(origin.east(2), HelixMod.COMPONENTS.get("sample_archive").get()));
            result.add(new Part(origin.south(), HelixMod.MACHINES.get(MachineKind.SCANNER).get()));
            result.add(new Part(origin.south().east(), HelixMod.MACHINES.get(MachineKind.COMPUTER).get()));
            result.add(new Part(origin.south().east(2), HelixMod.COMPONENTS.get("laboratory_casing").get()));
        }
        if (kind == MachineKind.REACTOR) {
            // A 3×3×3 shell spanning x −1..1, y −1..1 and z 0..2 with the controller at the front
            // centre, giving 26 parts.
            for (int y = -1; y <= 1; y++) for (int z = 0; z <= 2; z++) for (int x = -1; x <= 1; x++) {
                if (x == 0 && y == 0 && z == 0) continue;
                Block block = HelixMod.COMPONENTS.get("laboratory_casing").get();
                // The cube's centre must be empty, ports sit either side of the controller, and
                // glass goes above it and at the back centre.
                if (x == 0 && y == 0 && z == 1) block = Blocks.AIR;
                if (x == -1 && y == 0 && z == 0) block = HelixMod.COMPONENTS.get("reactor_input_port").get();
                if (x == 1 && y == 0 && z == 0) block = HelixMod.COMPONENTS.get("reactor_output_port").get();
                if (x == 0 && y == 1 && z == 0 || x == 0 && y == 0 && z == 2) block = HelixMod.COMPONENTS.get("reactor_glass").get();
                result.add(new Part(origin.offset(x, y, z), block));
            }
        }
        return result;
    }

    public static List<Part> missing(MachineEntity machine) {
        Level level = machine.getLevel();
        // Without a level every part is reported missing.
        if (level == null) return parts(machine.kind(), machine.getBlockPos());
        return parts(machine.kind(), machine.getBlockPos()).stream()
                .filter(part -> !level.hasChunkAt(part.pos()) || !level.getBlockState(part.pos()).is(part.block()))
                .toList();
    }

    public static boolean formed(MachineEntity machine) { return missing(machine).isEmpty(); }

    public static void explain(MachineEntity machine, Player player) {
        var missing = missing(machine);
        if (missing.isEmpty()) {
            player.sendSystemMessage(Component.literal("Structure complete. Add ingredients. Array plans require review; reactor batches start automatically."));
            return;
        }
        player.sendSystemMessage(Component.literal("Structure incomplete: " + missing.size()
                + " position(s). East = +X; South = +Z. Preview marks missing positions; no blocks are placed."));
        for (var part : missing) {
            boolean loaded = machine.getLevel().hasChunkAt(part.pos());
            // Air parts read "Clear to", unloaded positions ask for the chunk to be loaded first,
            // and the rest say "Place".
            player.sendSystemMessage(Component.literal((loaded ? (part.block() == Blocks.AIR ? "Clear to " : "Place ") : "Load chunk, then place ") + part.block().getName().getString() + " at " + part.pos().toShortString()));
            // Particles are spawned only on a server level and only at loaded positions.
            if (loaded && machine.getLevel() instanceof ServerLevel level)
                level.sendParticles(ParticleTypes.END_ROD, part.pos().getX() + 0.5, part.pos().getY() + 0.7, part.pos().getZ() + 0.5, 12, 0.35, 0.35, 0.35, 0.01);
        }
    }
}
