/*
 * A single item class whose behaviour is picked by a role string, covering lab tools, samples,
 * medicines, the scanner link and the field guide. Tooltips are built from the stack's lab tag,
 * read through LabData, and show a line for each key that is present. Entity interaction and plain
 * use dispatch on the role. Server-side branches change stacks, mob persistent data, item
 * cooldowns or GenomeState, while the client mostly returns the sided result. The static helpers
 * blood and give build sample stacks and hand them to the player.
 */
package dev.helix;

import dev.helix.genetics.CreatureAccess;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.MobLink;
import dev.helix.guide.HelixGuide;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.CultureQuality;

import guideme.GuidesCommon;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Every branch below compares role against fixed strings. A role with no matching branch gets only
 * the data-driven tooltip lines and passes on the server when used.
 */
public class LabItem extends Item {
    /**
     * Dispatch key for all behaviour in this class; set once by the constructor.
     */
    public final String role;

    public LabItem(String role, Item.Properties p) {
        super(p);
        this.role = role;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> out, TooltipFlag flag) {
        // Absent keys read as CompoundTag defaults (0, false, ""), so the checks below use
        // contains or boolean flags to decide which lines appear.
        CompoundTag d = LabData.read(stack);
        if (role.equals("treatment_plan")) out.add(Component.literal(
                "World-issued plan: stale or modified plans need a new review. Retained at Strand Fabricator input 0. Add DNA Bits in 1 and RNA Bits in 2. Risks are estimates; recipient is rechecked at injection."));
        // Diagnosis lines appear only after the stack has been flagged as diagnosed.
        if (role.equals("diagnostic_report") && d.getBoolean("diagnosed")) {
            out.add(Component.literal("Sample snapshot; collect fresh blood after treatment."));
            out.add(Component.literal("Culture fever: " + DiseaseSystem.feverStage(d.getInt("fever"))));
            out.add(Component.literal("Metabolic instability: " + (d.getInt("metabolic") > 0 ? "detected" : "clear")));
            // The site is stored zero-based and shown one-based; a stored 2 prints "site 3", and a
            // negative value prints "clear".
            out.add(Component.literal("Gene rejection: " + (d.getInt("rejected_site") >= 0 ? "site " + (d.getInt("rejected_site") + 1) : "clear")));
        }
        if (DiseaseSystem.isMedicine(role))
            out.add(Component.literal("Use on yourself or a creature. Consumed only for a matching condition."));
        if (d.contains("source")) out.add(Component.literal("Source: " + d.getString("source")));
        if (d.contains("gene")) {
            var g = Gene.byId(d.getString("gene"));
            // && binds tighter than ||, so the unknown-band line shows when the gene id does not
            // resolve, or when a gene fragment has not yet been identified.
            if (g == null || role.equals("gene_fragment") && !d.getBoolean("identified")) out.add(Component.literal(
                    "Unknown gene band \u2014 identify in Microscope input 0; then plan at Genome Computer"));
            else {
                out.add(Component.literal(g.name() + " | " + g.family() + " | capacity " + g.capacity()));
                out.add(Component.literal(g.benefit()));
                out.add(Component.literal(g.drawback()));
            }
        }
        if (d.contains("contamination")) out.add(Component.literal("Contamination: " + d.getInt("contamination") + "%"));
        if (d.contains("expression")) out.add(Component.literal("Expression: " + d.getString("expression")));
        // Stored zero-based, shown one-based.
        if (d.contains("slot")) out.add(Component.literal("Genome site: " + (d.getInt("slot") + 1)));
        if (d.contains("risk")) out.add(Component.literal("Insertion complication risk: " + d.getInt("risk") + "%"));
        if (d.contains("owner_name")) out.add(Component.literal("Recipient: " + d.getString("owner_name")));
        if (d.contains("program")) {
            var p = CultureProgram.byId(d.getString("program"));
            if (p != null) {
                out.add(Component.literal(p.label));
                // temperature indexes a three-entry table and gas a four-entry one, so they must
                // lie in 0–2 and 0–3. For example, temperature 1 and gas 2 print "30 C / CO2".
                out.add(Component.literal("Incubate: " + new int[]{20, 30, 40}[p.temperature] + " C / "
                        + new String[]{"AIR", "OXYGEN", "CO2", "NITROGEN"}[p.gas]));
            }
        }
        // Quality lines need a culture-type role and a program id that resolves; a missing id
        // reads as "".
        if ((role.equals("culture_vial") || role.equals("grown_culture") || role.equals("seeded_dish"))
                && CultureProgram.byId(d.getString("program")) != null) {
            out.add(Component.literal("Quality: " + CultureQuality.assessment(d) + " | generation "
                    + CultureQuality.generation(d)));
            out.add(Component.literal("Expected harvest: " + CultureQuality.harvest(d) + " per bioreactor batch"));
            if (role.equals("culture_vial"))
                out.add(Component.literal("Reseed at Culture Bench with dish, agar and pipette. Vial returned empty."));
        }
        // The same inspected flag reads as spoiled or viable depending only on the role.
        if (d.getBoolean("inspected"))
            out.add(Component.literal("Inspected: " + (role.equals("spoiled_culture") ? "culture spoiled"
                    : "specimen viable")));
        if (d.contains("yield_bonus")) out.add(Component.literal("Culture yield change: " + d.getInt("yield_bonus")));
        if (role.equals("scanner_link"))
            out.add(Component.literal("Use on an unclaimed creature to claim its lab care. Map in input 1; link in input 3; 16-block range. Sneak-use to release your claim."));
        if (role.equals("scalpel"))
            out.add(Component.literal("Use on a mob with Empty Vial in off hand"));
        if (role.equals("syringe"))
            out.add(Component.literal("Use to collect your blood; use on a mob for its blood"));
        if (role.equals("tissue_sample"))
            out.add(Component.literal("Use with Test Tube in off hand to transfer"));
        if (role.equals("treatment"))
            out.add(Component.literal("Use to inject yourself; use on its sampled mob recipient"));
        if (role.equals("swab"))
            out.add(Component.literal("Use to collect a basic wild culture"));
        if (role.equals("repair_serum"))
            out.add(Component.literal("Use to clear insertion complications"));
        if (role.equals("lab_gloves"))
            out.add(Component.literal("Hold in off hand while opening laboratory machines"));
        if (role.equals("radiation_gun"))
            out.add(Component.literal("Use with a seeded dish in off hand. Random yield mutation; +20% contamination."));
        if (role.equals("field_guide"))
            out.add(Component.literal(
                    "Use to read Start Here, step-by-step experiments and Advanced reference"));
        // Lists the family of each genome site, from 0 up to SLOTS - 1, derived from the owner
        // UUID and the index, shown one-based.
        if (role.equals("genome_map") && d.hasUUID("owner")) for (int i = 0; i < GenomeRules.SLOTS; i++)
            out.add(Component.literal("Site " + (i + 1) + ": " + GenomeRules.family(d.getUUID("owner"), i)));
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity mob, InteractionHand hand) {
        // The scanner link is handled before the hand and player filter below, so that filter does
        // not apply to it. It returns FAIL when MobLink.bind refuses, and the message is sent only
        // on the server.
        if (role.equals("scanner_link") && hand == InteractionHand.MAIN_HAND) {
            if (!player.level().isClientSide) {
                if (!MobLink.bind(stack, mob, player)) return InteractionResult.FAIL;
                player.displayClientMessage(Component.literal("Scanner link bound to " + mob.getName().getString()
                        + ". Place it in Genome Computer input 3 with this creature's map in input 1."), false);
            }
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }
        // All remaining roles act only from the main hand and never on players.
        if (hand != InteractionHand.MAIN_HAND || mob instanceof Player) return InteractionResult.PASS;
        // Invasive and medicinal roles need CreatureAccess on the server, and a refusal returns
        // FAIL before any branch runs. The client skips this check and goes on to report success.
        if ((role.equals("scalpel") || role.equals("syringe") || role.equals("treatment")
                || DiseaseSystem.isMedicine(role)) && !player.level().isClientSide
                && !CreatureAccess.require(player, mob)) return InteractionResult.FAIL;
        if (DiseaseSystem.isMedicine(role)) {
            if (!player.level().isClientSide) DiseaseSystem.administer(player, mob, stack);
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }
        if (role.equals("scalpel")) {
            // Without an empty vial in the off hand the scalpel passes and does nothing.
            if (!player.getOffhandItem().is(HelixMod.item("empty_vial"))) return InteractionResult.PASS;
            if (!player.level().isClientSide) {
                long now = player.level().getGameTime();
                CompoundTag data = mob.getPersistentData();
                // The per-mob cooldown is stored as an absolute game time. A mob never sampled
                // reads 0, so its first sample is allowed.
                if (data.getLong("helix_next_sample") > now) {
                    player.displayClientMessage(Component.literal(
                            "This creature needs time before another sample."), true);
                    // CONSUME ends the interaction without producing a sample.
                    return InteractionResult.CONSUME;
                }
                // The entity type's registry id serves both as the displayed source and as the key
                // for the gene pool lookup.
                String source = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
                CompoundTag d = new CompoundTag();
                d.putString("source", source); d.putUUID("donor", mob.getUUID());
                // Contamination combines the player's protection with a random roll of 0–15.
                d.putInt("contamination", GenomeRules.collectionContamination(GeneticsEvents.protection(player),
                        player.getRandom().nextInt(16)));
                var genes = new ListTag(); Gene.pool(source).forEach(g -> genes.add(StringTag.valueOf(g)));
                d.put("genes", genes);
                // The vial is consumed only once the sample tag is fully built.
                player.getOffhandItem().shrink(1);
                give(player, LabData.with(HelixMod.stack("tissue_sample"), d));
                // The next sample from this mob is allowed 2400 ticks later.
                data.putLong("helix_next_sample", now + 2400L);
            }
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }
        if (role.equals("syringe")) {
            // Item cooldowns are keyed by item, so this 100-tick wait is shared with self-sampling
            // in use. A blood draw is refused while the cooldown runs.
            if (!player.level().isClientSide) { if (player.getCooldowns().isOnCooldown(this)) return InteractionResult.CONSUME; give(player, blood(mob)); player.getCooldowns().addCooldown(this, 100); }
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }
        if (role.equals("treatment")) {
            // The treatment is consumed only when inject reports success.
            if (!player.level().isClientSide && GeneticsEvents.inject(player, mob, stack)) stack.shrink(1);
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (role.equals("field_guide")) {
            // The guide opens on the client only; the server just returns the sided result.
            if (level.isClientSide) GuidesCommon.openGuide(player, HelixGuide.ID);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // Every role below runs on the server only; the client always reports success.
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        if (role.equals("scanner_link") && player.isShiftKeyDown()) {
            CompoundTag data = LabData.read(stack);
            // The linked owner is looked up by UUID in this server level only.
            var owner = level instanceof ServerLevel server && data.hasUUID("owner")
                    ? server.getEntity(data.getUUID("owner")) : null;
            // Release needs a living owner within MobLink.RANGE and a successful
            // CreatureAccess.release. Comparing squared distances avoids a square root.
            if (owner instanceof LivingEntity mob && player.distanceToSqr(mob) <= MobLink.RANGE * MobLink.RANGE
                    && CreatureAccess.release(player, mob)) {
                player.displayClientMessage(Component.literal(
                        "Lab caregiver claim released. The genome is unchanged; tamed ownership still applies."), false);
                return InteractionResultHolder.success(stack);
            }
            player.displayClientMessage(Component.literal(
                    "Keep your linked creature alive within 16 blocks to release its lab claim."), false);
            return InteractionResultHolder.fail(stack);
        }
        if (DiseaseSystem.isMedicine(role)) {
            // Self-use of a medicine; administer decides what happens to the stack.
            DiseaseSystem.administer(player, player, stack);
            return InteractionResultHolder.success(stack);
        }
        if (role.equals("syringe")) {
            // Uses the same per-item cooldown as drawing blood from a mob.
            if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
            give(player, blood(player));
            player.getCooldowns().addCooldown(this, 100);
        } else if (role.equals("radiation_gun")) {
            ItemStack dish = player.getOffhandItem();
            // Needs the gun in the main hand and a seeded dish in the off hand.
            if (hand != InteractionHand.MAIN_HAND || !dish.is(HelixMod.item("seeded_dish")))
                return InteractionResultHolder.fail(stack);
            CompoundTag data = LabData.read(dish);
            // nextInt(5) - 2 gives -2 to 2, and this replaces any earlier bonus rather than adding
            // to it.
            data.putInt("yield_bonus", player.getRandom().nextInt(5) - 2);
            // Adds 20 capped at 100, so 90 becomes 100.
            data.putInt("contamination", Math.min(100, data.getInt("contamination") + 20));
            // Written back so the change lands on the dish stack.
            LabData.write(dish, data);
            // Each shot costs one durability on the main-hand gun.
            stack.hurtAndBreak(1, player,
                    EquipmentSlot.MAINHAND);
            player.displayClientMessage(Component.literal(
                    "Culture irradiated. Inspect its yield and contamination before incubation."), false);
        } else if (role.equals("swab")) {
            if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
            // A swab starter carries 20–35% contamination.
            CompoundTag d = new CompoundTag(); d.putInt("contamination", 20 + player.getRandom().nextInt(16));
            give(player, LabData.with(HelixMod.stack("culture_starter"), d));
            // Swabbing waits 200 ticks between uses.
            player.getCooldowns().addCooldown(this, 200);
        } else if (role.equals("tissue_sample") && hand == InteractionHand.MAIN_HAND && player.getOffhandItem().is(HelixMod.item("test_tube"))) {
            player.getOffhandItem().shrink(1);
            give(player, LabData.with(HelixMod.stack("filled_test_tube"), LabData.read(stack)));
            stack.shrink(1);
        } else if (role.equals("treatment")) {
            if (GeneticsEvents.inject(player, player, stack)) stack.shrink(1);
        } else if (role.equals("repair_serum")) {
            // The client returned earlier, so the player is cast to ServerPlayer to reach the
            // server's GenomeState.
            var state = GenomeState.get(((ServerPlayer) player).server);
            // Only the complication counter is reset; setDirty makes the saved data persist the
            // change.
            state.subject(player.getUUID()).complication = 0;
            state.setDirty(); stack.shrink(1);
            player.displayClientMessage(Component.literal(
                    "Insertion complications cleared. Existing genes remain installed."), false);
        }
        else return InteractionResultHolder.pass(stack);
        return InteractionResultHolder.success(stack);
    }

    /**
     * Builds a blood sample naming the subject. Disease state is snapshotted from GenomeState only
     * when running on a server level, and contamination is fixed at 8.
     */
    public static ItemStack blood(LivingEntity subject) {
        CompoundTag data = new CompoundTag(); data.putUUID("owner", subject.getUUID());
        data.putString("owner_name", subject.getName().getString());
        if (subject.level() instanceof ServerLevel server)
            DiseaseSystem.snapshot(data, GenomeState.get(server.getServer()).find(subject.getUUID()));
        data.putInt("contamination", 8);
        return LabData.with(HelixMod.stack("blood_sample"), data);
    }

    /**
     * If the inventory cannot take the stack, it is dropped at the player instead of being lost.
     */
    public static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
