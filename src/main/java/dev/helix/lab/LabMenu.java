/*
 * Container menu shared by the lab machines, built two ways: on the server from a MachineEntity,
 * and on the client from a network buffer with a blank 9-slot container and placeholder data that
 * synchronisation later fills. The server version also exposes a 28-entry genome view that it
 * computes live on every read from the genome map in input 1, GenomeState and MobLink. Both views
 * feed GenomeDesign previews. clickMenuButton applies button presses on the server only, mutating
 * the machine or the stored genome state.
 */
package dev.helix.lab;

import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.CreatureAccess;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeDesign;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.MobLink;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LabMenu extends AbstractContainerMenu {
    public final MachineEntity machine;
    public final Container inventory;
    public final MachineKind kind;
    public final ContainerData data, genome;
    private record OpenData(BlockPos pos, MachineKind kind) {}
    private static OpenData readOpenData(RegistryFriendlyByteBuf buf) {
        // The block position and then the kind ordinal as a varint must be read in the order the
        // opening side wrote them; an ordinal outside MachineKind throws.
        return new OpenData(buf.readBlockPos(), MachineKind.values()[buf.readVarInt()]);
    }
    public LabMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, readOpenData(buf));
    }
    private LabMenu(int id, Inventory inv, OpenData open) {
        this(id, inv, new SimpleContainer(9), new SimpleContainerData(7), null, open.kind);
    }
    public LabMenu(int id, Inventory inv, MachineEntity m, ContainerData d) {
        // On the server the machine itself is the slot container, so menu slots act on its items
        // directly.
        this(id, inv, m, d, m, m.kind());
    }
    private LabMenu(int id, Inventory inv, Container c, ContainerData d,
            MachineEntity m, MachineKind k) {
        super(HelixMod.LAB_MENU.get(), id);
        machine = m;
        inventory = c;
        kind = k;
        data = d;
        // Menu slots 0-5 are the inputs in a 3x2 grid at 20-pixel spacing: i=4 lands at x=32,
        // y=63.
        for (int i = 0; i < 6; i++) addSlot(new Slot(c, i, 12 + i % 3 * 20, 43 + i / 3 * 20));
        for (int i = 0; i < 3; i++)
            addSlot(new Slot(c, 6 + i, 110 + i * 20, 58) {
                public boolean mayPlace(ItemStack s) {
                    return false;
                }
            });
        // The 27 main inventory slots become menu slots 9-35 and the hotbar becomes 36-44, which
        // quickMoveStack relies on.
        for (int r = 0; r < 3; r++)
            for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x + r * 9 + 9, 8 + x * 18, 150 + r * 18));
        for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x, 8 + x * 18, 208));
        addDataSlots(d);
        // Client placeholders: -1 at index 0 is outside the server's 0-3 status range, -1 at 27
        // matches the server's no-rejected-site value, and -1 in each site's gene field keeps
        // installedGenes empty until real values arrive.
        if (m == null) {
            genome = new SimpleContainerData(28);
            genome.set(0, -1);
            genome.set(27, -1);
            for (int i = 0; i < GenomeRules.SLOTS; i++) genome.set(5 + i * 4, -1);
        } else
            // Index layout: 0 map status, 1 used sites, 2 complication, 3 handling contamination,
            // 4-19 per site (family, gene, expression, remaining), 20 link status, 21-22 target health,
            // 23 pending edits, 24-27 fever, metabolic, immunity, rejected site.
            genome = new ContainerData() {
                // Each index is recomputed from current items and state on every read, and set
                // below ignores writes, so what syncs is always the live server value.
                public int get(int i) {
                    CompoundTag map = LabData.read(c.getItem(1));
                    // A map counts only if it is a genome_map item with an owner UUID and the
                    // mapped flag; otherwise the viewing player is treated as the owner.
                    boolean mapped = c.getItem(1).is(HelixMod.item("genome_map"))
                            && map.hasUUID("owner") && map.getBoolean("mapped");
                    UUID owner = mapped ? map.getUUID("owner") : inv.player.getUUID();
                    var subject = GenomeState.get(inv.player.getServer()).find(owner);
                    if (i == 0)
                        return mapped ? owner.equals(inv.player.getUUID()) ? 1
                                : MobLink.status(m, inv.player) == 1 ? 3 : 2 : 0;
                    if (i == 1) return subject == null ? 0 : subject.used();
                    if (i == 2) return subject == null ? 0 : subject.complication;
                    if (i == 3) return GenomeRules
                            .handlingContamination(m.hoodPresent(), m.operatorProtection);
                    if (i == 20) return MobLink.status(m, inv.player);
                    // Health is sent as tenths and clamped to 0..32767 because container data
                    // syncs as shorts: 7.25 health gives round(72.5) = 73. -1 means no target or a
                    // link status other than 1.
                    if (i == 21 || i == 22) {
                        LivingEntity target = MobLink.target(m);
                        return target == null || MobLink.status(m, inv.player) != 1 ? -1
                                : Math.clamp(
                                        Math.round((i == 21 ? target.getHealth()
                                                : target.getMaxHealth()) * 10.0F),
                                        0, 32767);
                    }
                    if (i == 23) return subject == null ? 0
                            : (int) subject.edits.values().stream()
                                    .filter(e -> e.remaining > 0).count();
                    if (i >= 24)
                        return subject == null ? (i == 27 ? -1 : 0)
                                : switch (i) {
                                case 24 -> subject.fever;
                                case 25 -> subject.metabolic;
                                case 26 -> subject.immunity;
                                default -> subject.rejectedSite;
                                };
                    // Indices 4-19 split into a site and a field: i=13 gives site 2, field 1, the
                    // gene index. The family field is filled even when there is no subject.
                    int site = (i - 4) / 4, field = (i - 4) % 4;
                    var edit = subject == null ? null : subject.edits.get(site);
                    return switch (field) {
                    case 0 -> GenomeRules.family(owner, site).ordinal();
                    // indexOf returns -1 when the gene is not in Gene.ALL, the same value as an
                    // empty site.
                    case 1 -> edit == null ? -1 : Gene.ALL.indexOf(Gene.byId(edit.gene));
                    case 2 -> edit == null ? 0 : edit.expression.ordinal();
                    default -> edit == null ? 0 : edit.remaining;
                    };
                }

                public void set(int i, int v) {
                }

                public int getCount() {
                    return 28;
                }
            };
        // The genome values are registered for syncing only for computer kinds; other kinds keep
        // the client placeholders.
        if (k.isComputer()) addDataSlots(genome);
    }

    public boolean stillValid(Player player) {
        // The client copy has no machine and always stays valid.
        return machine == null || machine.stillValid(player);
    }

    public boolean clickMenuButton(Player player, int id) {
        // Only a non-spectator on the server with a valid menu gets through, and only ids 0-6 and
        // 10-13 are accepted.
        if (machine == null || player.isSpectator() || !stillValid(player)
                || player.level().isClientSide || id < 0 || id > 6 && (id < 10 || id > 13))
            return false;
        MachineKind current = machine.kind();
        if (id == 6) {
            if (!current.multiblock()) return false;
            Multiblocks.explain(machine, player);
            return true;
        }
        // For a multiblock that is not formed, every button except the explain button is refused.
        if (current.multiblock() && !Multiblocks.formed(machine)) {
            Multiblocks.explain(machine, player);
            return false;
        }
        if (id >= 10) {
            if (!current.isComputer()) return false;
            // Ids 10-13 select site 0-3 directly.
            machine.secondary = id - 10;
        } else if (id == 5) {
            if (!current.isComputer()) return false;
            // The preview uses the same synced genome values the client sees: handling
            // contamination, used sites, and whether the chosen site already holds a gene.
            var preview =
                    GenomeDesign.preview(inventory, machine.secondary, genome.get(3), genome.get(1),
                            genome.get(5 + machine.secondary * 4) >= 0, installedGenes());
            // The ARRAY also needs an identified sample in input 0 and Paper in input 2; this is
            // checked before the preview's own readiness.
            if (current == MachineKind.ARRAY
                    && (!LabData.read(inventory.getItem(0)).getBoolean("identified")
                            || !inventory.getItem(2).is(Items.PAPER))) {
                player.sendSystemMessage(Component.literal(
                        "Identify the gene at the Microscope; add Paper in input 2 to save a plan."));
                return false;
            }
            if (!preview.ready()) {
                player.displayClientMessage(Component.literal(preview.blocker()), false);
                return false;
            }
            machine.approveGenomeDesign();
        } else if (id == 0) {
            // Cycle length: REACTOR 4; computer kinds use the CultureProgram count (7) with Paper
            // or a diagnostic report in slot 0, otherwise 5; INCUBATOR 3; any other kind 4. With
            // primary 6 and a cap of 5, the next value is (6+1)%5=2.
            int max = current == MachineKind.REACTOR ? 4
                    : current.isComputer()
                            ? machine.getItem(0).is(Items.PAPER)
                                    || machine.getItem(0).is(HelixMod.item("diagnostic_report"))
                                            ? CultureProgram.values().length
                                            : 5
                            : current == MachineKind.INCUBATOR ? 3 : 4;
            machine.primary = (machine.primary + 1) % max;
        } else if (id == 1)
            machine.secondary = (machine.secondary + 1) % 4;
        else if (id == 4) {
            // Help returns before the shared progress reset at the end.
            player.sendSystemMessage(Component.literal(current.help));
            return true;
        } else if (current == MachineKind.COMPUTER && (id == 2 || id == 3)) {
            CompoundTag map = LabData.read(machine.getItem(1));
            if (!machine.getItem(1).is(HelixMod.item("genome_map")) || !map.hasUUID("owner")
                    || !map.getBoolean("mapped")) {
                player.displayClientMessage(Component.literal("Place a scanned genome map in input 1."), false);
                return false;
            }
            UUID owner = map.getUUID("owner");
            if (!owner.equals(player.getUUID()) && MobLink.status(machine, player) != 1) {
                player.displayClientMessage(Component.literal(MobLink.description(MobLink.status(machine, player))), false);
                return false;
            }
            GenomeState state = GenomeState.get(player.getServer());
            GenomeState.Subject subject = state.subject(owner);
            GenomeState.Edit edit = subject.edits.get(machine.secondary);
            if (edit == null) {
                player.displayClientMessage(Component.literal("No installed gene at the selected site."), false);
                return false;
            }
            if (!machine.getItem(2).is(HelixMod.item("crispr_reagent"))) {
                player.displayClientMessage(Component.literal("Place CRISPR reagent in input 2."), false);
                return false;
            }
            if (!owner.equals(player.getUUID()) && !CreatureAccess.claim(player, MobLink.target(machine)))
                return false;
            machine.getItem(2).shrink(1);
            if (id == 3) {
                subject.edits.remove(Integer.valueOf(machine.secondary));
                // A rejection recorded against the removed site is cleared so the site is usable
                // again.
                if (subject.rejectedSite == machine.secondary) subject.rejectedSite = -1;
            } else {
                // primary can reach 6 when the cycle length is 7, so it is clamped: primary 6
                // selects expression index 4.
                edit.expression = Expression.values()[Math.clamp(machine.primary, 0, 4)];
                edit.remaining = GenomeRules.EXPRESSION_SECONDS;
            }
            // Marks the genome state dirty so the edit is saved.
            state.setDirty();
            player.displayClientMessage(
                    Component.literal(id == 3 ? "Gene removed. Site is available again."
                            : "Expression adjustment started; allow 60 seconds."), false);
        } else
            return false;
        // Every accepted change falls through to this point: machine progress restarts and the new
        // values are pushed to clients.
        machine.progress = 0;
        machine.setChanged();
        broadcastChanges();
        return true;
    }

    public List<String> installedGenes() {
        // Reads gene indices from the genome values, so on the client it works only after they
        // sync; -1 and out-of-range indices are skipped.
        ArrayList<String> result = new ArrayList<>();
        for (int site = 0; site < GenomeRules.SLOTS; site++) {
            int gene = genome.get(5 + site * 4);
            if (gene >= 0 && gene < Gene.ALL.size()) result.add(Gene.ALL.get(gene).id());
        }
        return result;
    }

    public GenomeDesign.Preview preview() {
        // The site comes from data slot 3, clamped to 0..3, so a bad synced value cannot index
        // past the site fields.
        int site = Math.clamp(data.get(3), 0, 3);
        return GenomeDesign.preview(inventory, site, genome.get(3), genome.get(1),
                genome.get(5 + site * 4) >= 0, installedGenes());
    }

    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        // Machine slots 0-8 move into player slots 9-44, filling from the end. Player slots move
        // only into inputs 0-5, never outputs. Returning EMPTY when nothing moved ends the
        // shift-click loop.
        if (index < 9) {
            if (!moveItemStackTo(stack, 9, 45, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, 6, false))
            return ItemStack.EMPTY;
        // An emptied slot is cleared explicitly; a partly moved stack only marks its slot changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }
}
