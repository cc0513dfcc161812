/*
 * Server-side handlers that turn stored gene edits into play: inject validates a prepared
 * treatment and writes an edit, tick turns each gene's strength into attributes and effects, and
 * spit fires the acid ability. They share the per-server GenomeState and mark it dirty after
 * changes so it is saved. tick runs every 20 game ticks and lowers each counter once per call, so
 * counters set here read as seconds. commands and grassDrops add the /helix commands and a seed
 * drop from grass.
 */
package dev.helix;

import dev.helix.genetics.CreatureAccess;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.SavedPlans;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class GeneticsEvents {
    private GeneticsEvents() {}

    /**
     * Counts worn lab mask, coat and trousers by registry id, plus gloves in the offhand;
     * DiseaseSystem lowers the chance of catching fever by 15 points per piece.
     */
    public static int protection(Player player) {
        int count = 0;
        for (ItemStack armor : player.getArmorSlots()) {
            String id = BuiltInRegistries.ITEM.getKey(armor.getItem()).toString();
            if (id.equals("helix:lab_mask") || id.equals("helix:lab_coat") || id.equals("helix:lab_trousers")) count++;
        }
        if (player.getOffhandItem().is(HelixMod.item("lab_gloves"))) count++;
        return count;
    }

    /**
     * Checks run in order, and any failure returns false before an edit is applied: server side,
     * access, a valid saved plan if one is attached, a matching owner UUID, self-treatment for
     * players, then a known gene, a slot in 0 to SLOTS-1 and a valid expression name. Returns true
     * once the recipient is claimed, even if the insertion roll fails.
     */
    public static boolean inject(Player operator, LivingEntity recipient, ItemStack treatment) {
        if (!(recipient.level() instanceof ServerLevel level)) return false;
        if (!CreatureAccess.require(operator, recipient)) return false;
        CompoundTag d = LabData.read(treatment);
        if (d.contains("plan_schema") && !SavedPlans.valid(level.getServer(), d)) { message(operator, "Saved plan is stale, modified or belongs to another world. Review the recipient again."); return false; }
        if (!d.hasUUID("owner") || !d.getUUID("owner").equals(recipient.getUUID())) { message(operator, "This treatment was prepared for a different recipient."); return false; }
        if (recipient instanceof Player && recipient != operator) { message(operator, "Player treatments must be self-administered."); return false; }

        Gene gene = Gene.byId(d.getString("gene"));
        int slot = d.getInt("slot");
        if (gene == null || slot < 0 || slot >= GenomeRules.SLOTS) return false;
        Expression expression;
        try { expression = Expression.valueOf(d.getString("expression")); }
        catch (IllegalArgumentException e) { return false; }

        GenomeState state = GenomeState.get(level.getServer());
        GenomeState.Subject subject = state.subject(recipient.getUUID());
        // Compact and large body exclude each other even across different slots; the existing one
        // must be removed first.
        if (gene.id().equals("small_body") && subject.edits.values().stream().anyMatch(e -> e.gene.equals("large_body"))
                || gene.id().equals("large_body") && subject.edits.values().stream().anyMatch(e -> e.gene.equals("small_body"))) {
            message(operator, "Compact Body and Large Body conflict. Remove the existing body-size gene first.");
            return false;
        }
        if (!GenomeRules.fits(subject.used(), gene, subject.edits.containsKey(slot))) { message(operator, "Selected site is occupied, or the edit exceeds genome capacity."); return false; }

        if (!CreatureAccess.claim(operator, recipient)) return false;
        // A gene placed in a site of its own family counts as compatible, which feeds the risk
        // along with contamination and whether the site was mapped.
        boolean compatible = GenomeRules.family(recipient.getUUID(), slot) == gene.family();
        int risk = GenomeRules.insertionRisk(compatible, d.getInt("contamination"), d.getBoolean("mapped"));
        // With risk 20, a roll of 0 to 19 fails: no edit is written, and the subject gets 300
        // counts of complication and 240 of metabolic instability instead.
        if (level.random.nextInt(100) < risk) {
            subject.complication = 15 * 20;
            subject.metabolic = 12 * 20;
            message(operator, "Insertion failed. Use repair serum for temporary complications; diagnose metabolic instability for tailored treatment.");
        } else {
            subject.edits.put(slot, new GenomeState.Edit(gene.id(), expression, GenomeRules.EXPRESSION_SECONDS));
            message(operator, gene.name() + " installed. Expression develops over 60 seconds.");
        }
        // Contamination of 30 or more also risks a generation-0 fever, which can spread; at 45
        // contamination the chance is 45 percent.
        if (d.getInt("contamination") >= 30 && level.random.nextInt(100) < Math.clamp(d.getInt("contamination"), 0, 100)) DiseaseSystem.fever(subject, 0);
        // A HIGH expression takes a second, independent roll at the same risk to mark its site
        // rejected, but only while no site is already rejected.
        if (subject.rejectedSite < 0 && subject.edits.containsKey(slot) && expression == Expression.HIGH && level.random.nextInt(100) < risk) subject.rejectedSite = slot;
        state.setDirty();
        return true;
    }

    private static void message(Player player, String text) {
        player.displayClientMessage(Component.literal(text), false);
    }

    /**
     * Runs only on the server, once every 20 game ticks, and only for entities that already have a
     * genome record.
     */
    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || !(living.level() instanceof ServerLevel level) || level.getGameTime() % 20 != 0) return;
        GenomeState state = GenomeState.get(level.getServer());
        GenomeState.Subject subject = state.find(living.getUUID());
        if (subject == null) return;

        DiseaseSystem.tick(living, subject, level);
        subject.edits.values().forEach(edit -> { if (edit.remaining > 0) edit.remaining--; });
        if (subject.complication > 0) { subject.complication--; effect(living, MobEffects.WEAKNESS, 0); effect(living, MobEffects.CONFUSION, 0); }
        if (subject.acidCooldown > 0) subject.acidCooldown--;
        double vitality = subject.strength("vitality");
        double muscle = subject.strength("dense_muscle");
        double speed = subject.strength("speed");
        double small = subject.strength("small_body");
        double large = subject.strength("large_body");
        // Every modifier is recomputed from strength on each call. With large body at 1, scale
        // gains 35 percent of base and max health 2; with small body at 1, scale loses 25 percent
        // and health 2, then health is clamped to the new maximum.
        modifier(living, Attributes.SCALE, "body_size", large * .35 - small * .25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(living, Attributes.MAX_HEALTH, "vitality", vitality * 4 + large * 2 - small * 2, AttributeModifier.Operation.ADD_VALUE);
        modifier(living, Attributes.ATTACK_DAMAGE, "muscle", muscle * 2, AttributeModifier.Operation.ADD_VALUE);
        // Dense muscle above 1 costs 0.10 of base speed: speed 1 with muscle 2 nets 0.12 - 0.10 =
        // 0.02.
        modifier(living, Attributes.MOVEMENT_SPEED, "stride", speed * .12 - (muscle > 1 ? .10 : 0), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        if (living.getHealth() > living.getMaxHealth()) living.setHealth(living.getMaxHealth());

        double vision = subject.strength("night_vision");
        // Counts as bright only in daytime under open sky with raw light of 12 or more.
        boolean bright = level.isDay() && level.canSeeSky(living.blockPosition()) && level.getMaxLocalRawBrightness(living.blockPosition()) >= 12;
        // Strength of 1 or more gives night vision everywhere, a partial strength only outside
        // bright light; above 1, bright light blinds.
        if (vision >= 1 || vision > 0 && !bright) effect(living, MobEffects.NIGHT_VISION, 0);
        if (vision > 1 && bright) effect(living, MobEffects.BLINDNESS, 0);
        double leap = subject.strength("leaping");
        // The jump amplifier rounds up: strength 0.5 gives level 0, 1.5 gives level 1; above 1 the
        // gene also slows.
        if (leap > 0) effect(living, MobEffects.JUMP, (int) Math.ceil(leap) - 1);
        if (leap > 1) effect(living, MobEffects.MOVEMENT_SLOWDOWN, 0);
        double aquatic = subject.strength("aquatic_lungs");
        double lungs = subject.strength("efficient_lungs");
        // Adds lungs * 15 air per call while in water, capped at the maximum, so strength 1 adds
        // 15.
        if (lungs > 0 && living.isInWater()) living.setAirSupply(Math.min(living.getMaxAirSupply(), living.getAirSupply() + (int) (lungs * 15)));
        // A partial aquatic strength refreshes water breathing only on every second call, when
        // game time is a multiple of 40.
        if (aquatic > 0 && (aquatic >= 1 || level.getGameTime() % 40 == 0)) effect(living, MobEffects.WATER_BREATHING, 0);
        if (aquatic > 1 && !living.isInWater()) effect(living, MobEffects.WEAKNESS, 0);
        double hearing = subject.strength("hearing");
        // Outlines every other living entity within hearing * 6 blocks of the box; above 1, any
        // entity within 8 blocks brings nausea.
        if (hearing > 0) for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(hearing * 6), e -> e != living)) effect(nearby, MobEffects.GLOWING, 0);
        if (hearing > 1 && !level.getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(8), e -> e != living).isEmpty()) effect(living, MobEffects.CONFUSION, 0);
        double digestion = subject.strength("digestion");
        if (living instanceof Player player) {
            // Heals digestion health every 100 game ticks while food is 16 or more; above 1,
            // hunger is added every 200.
            if (digestion > 0 && player.getFoodData().getFoodLevel() >= 16 && level.getGameTime() % 100 == 0) living.heal((float) digestion);
            // Any of these genes above 1 adds 0.2 exhaustion per call as an upkeep cost.
            if (vitality > 1 || speed > 1 || large > 1 || lungs > 1 || subject.strength("acid_resistance") > 1) player.causeFoodExhaustion(.2F);
        }
        if (digestion > 1 && level.getGameTime() % 200 == 0) effect(living, MobEffects.HUNGER, 0);
        state.setDirty();
    }

    /**
     * Lasts 60 game ticks, longer than the 20-tick gap between tick calls, so a refreshed effect
     * does not lapse; it is ambient with particles hidden.
     */
    private static void effect(LivingEntity living, Holder<MobEffect> effect, int amplifier) {
        living.addEffect(new MobEffectInstance(effect, 60, amplifier, true, false));
    }

    /**
     * Replaces the modifier keyed by a mod-namespaced id; an equal amount is left alone and zero
     * removes it. Modifiers are transient, so they are not saved and tick puts them back on each
     * call.
     */
    private static void modifier(LivingEntity living, Holder<Attribute> attribute, String name, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = living.getAttribute(attribute);
        if (instance == null) return;
        ResourceLocation id = HelixMod.id(name);
        AttributeModifier current = instance.getModifier(id);
        if (current != null && current.amount() == amount) return;
        instance.removeModifier(id);
        if (amount != 0) instance.addTransientModifier(new AttributeModifier(id, amount, operation));
    }

    /**
     * Needs an expressed acid gene and a cooldown of 0. Casts an 8-block ray from the eyes, cut
     * short at the first solid block, then takes the first living entity other than the player
     * along it.
     */
    public static boolean spit(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return false;
        GenomeState state = GenomeState.get(level.getServer());
        GenomeState.Subject subject = state.find(player.getUUID());
        if (subject == null || subject.strength("acid_secretion") <= 0) {
            message(player, "Acid secretion has not expressed.");
            return false;
        }
        if (subject.acidCooldown > 0) {
            message(player, "Acid secretion recovering: " + subject.acidCooldown + " seconds.");
            return false;
        }
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(8));
        BlockHitResult wall = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, start, end, player.getBoundingBox().expandTowards(end.subtract(start)).inflate(1), e -> e instanceof LivingEntity && e != player, 64);
        if (hit != null && hit.getEntity() instanceof LivingEntity target) {
            // Refusing a hit on a protected player returns before cooldown and backlash, so
            // nothing is spent.
            if (target instanceof Player other && !player.canHarmPlayer(other)) return false;
            target.hurt(level.damageSources().indirectMagic(player, player), (float) (4 * subject.strength("acid_secretion")));
        }
        double protection = subject.strength("acid_resistance");
        double secretion = subject.strength("acid_secretion");
        // Secretion above resistance burns the user: secretion 1.5 against resistance 0.5 costs
        // (1.5 - 0.5) * 2 = 2 damage, after 4 * 1.5 = 6 to the target.
        if (protection < secretion) {
            player.hurt(level.damageSources().magic(), (float) ((secretion - protection) * 2));
            message(player, "Acid backlash: increase acid protection or reduce secretion expression.");
        }
        // Five counts, dropped once per tick call, which is why the wait is reported in seconds.
        subject.acidCooldown = 5;
        state.setDirty();
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, end.x, end.y, end.z, 12, .2, .2, .2, .05);
        return true;
    }

    /**
     * Registers /helix genome to list capacity and each site, /helix acid to spit, and /helix kit,
     * limited to permission level 2, to hand out lab items.
     */
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("helix")
                .then(Commands.literal("genome").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // Uses subject rather than find, so viewing creates an empty record for the
                    // player.
                    GenomeState.Subject s = GenomeState.get(player.server).subject(player.getUUID());
                    ctx.getSource().sendSuccess(() -> Component.literal("Genome capacity: " + s.used() + "/6 | complications: " + s.complication + "s"), false);
                    for (int i = 0; i < GenomeRules.SLOTS; i++) {
                        int slot = i;
                        GenomeState.Edit edit = s.edits.get(i);
                        // Sites are shown numbered from 1, each with the family GenomeRules
                        // derives from the player's UUID and slot.
                        ctx.getSource().sendSuccess(() -> Component.literal("Site " + (slot + 1) + " [" + GenomeRules.family(player.getUUID(), slot) + "] " + (edit == null ? "empty" : edit.gene + " / " + edit.expression + " / " + edit.remaining + "s until expression")), false);
                    }
                    return 1;
                }))
                .then(Commands.literal("acid").executes(ctx -> spit(ctx.getSource().getPlayerOrException()) ? 1 : 0))
                .then(Commands.literal("kit").requires(source -> source.hasPermission(2)).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    HelixMod.MACHINES.values().forEach(block -> LabItem.give(player, new ItemStack(block.get())));
                    LabItem.give(player, new ItemStack(HelixMod.CLEAN_HOOD.get()));
                    for (String item : List.of("scalpel", "pipette", "syringe", "swab", "field_guide")) LabItem.give(player, HelixMod.stack(item));
                    for (String item : List.of("empty_vial", "test_tube", "petri_dish", "agar", "protein", "dna_bits", "rna_bits", "biological_broth", "crispr_reagent")) {
                        ItemStack stack = HelixMod.stack(item);
                        stack.setCount(16);
                        LabItem.give(player, stack);
                    }
                    for (Item item : List.of(Items.PAPER, Items.SUGAR, Items.GOLD_NUGGET)) LabItem.give(player, new ItemStack(item, 16));
                    LabItem.give(player, new ItemStack(Blocks.CAMPFIRE));
                    LabItem.give(player, new ItemStack(Blocks.GLASS));
                    LabItem.give(player, new ItemStack(Blocks.COPPER_BLOCK));
                    ctx.getSource().sendSuccess(() -> Component.literal("Laboratory starter kit granted. See field guide for workflow."), false);
                    return 1;
                })));
    }

    /**
     * Non-creative breaks of short or tall grass on the server drop a DNA seed with a 1 in 12
     * chance; cancelled breaks are skipped.
     */
    public static void grassDrops(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || event.getPlayer().isCreative() || event.getLevel().isClientSide()) return;
        if ((event.getState().is(Blocks.SHORT_GRASS) || event.getState().is(Blocks.TALL_GRASS)) && event.getPlayer().getRandom().nextInt(12) == 0) {
            Block.popResource((Level) event.getLevel(), event.getPos(), new ItemStack(HelixMod.DNA_SEEDS.get()));
        }
    }
}
