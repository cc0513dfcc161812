/*
 * Runs one lab machine: a nine-slot inventory (inputs 0–5, outputs 6–8), a water tank and numeric
 * settings that the menu reads and writes through the ContainerData. Each tick, tick asks
 * LabProcessing for a plan and then passes a chain of gates: structure formed, water, saved
 * design, design approval, room for output and incubator conditions. A failed gate sets status and
 * returns early, and progress advances only when every gate passes. When progress reaches
 * duration, the plan's inputs are consumed, the results are adjusted by kind and merged into slots
 * 6–8. A fingerprint of settings and inputs resets progress and voids approval whenever either
 * changes.
 */
package dev.helix.lab;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.SavedPlans;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class MachineEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    /**
     * Slots 0–5 are inputs consumed by a plan, slots 6–8 receive plan outputs in order;
     * getSlotsForFace and the face checks enforce that split for automation.
     */
    private final NonNullList<ItemStack> inventory = NonNullList.withSize(9, ItemStack.EMPTY);
    public int progress;
    public int primary;
    public int secondary;
    /**
     * Clamped to 0–4 on load and fed into the fingerprint of computer kinds, so changing it voids
     * an approved design.
     */
    public int operatorProtection;
    // Shown in the menu: 0 idle, 1 running, higher values name the condition blocking the machine.
    public int status;
    /**
     * Holds up to 8000 mB and accepts only water; only the REACTOR gate and completion step read
     * or drain it.
     */
    public final FluidTank water = new FluidTank(8_000, stack -> stack.is(Fluids.WATER)) {
        @Override protected void onContentsChanged() { MachineEntity.this.setChanged(); }
    };
    /**
     * Fingerprint the current progress belongs to; when tick sees a different fingerprint it
     * restarts progress from zero.
     */
    private int recipeFingerprint;
    private boolean genomeDesignApproved;
    /**
     * Fingerprint captured at approval; a computer job with a gene fragment runs only while this
     * still equals the live fingerprint.
     */
    private int approvedFingerprint;
    /**
     * REACTOR with primary 1 takes 100 ticks instead of its usual 200, while every other kind uses
     * the enum duration.
     */
    public int duration() { return kind() == MachineKind.REACTOR && primary == 1 ? 100 : kind().duration; }
    /**
     * Water drained per finished REACTOR batch: 500 mB when primary is 1, else 250, so a full 8000
     * mB tank covers 16 or 32 batches.
     */
    public int waterCost() { return primary == 1 ? 500 : 250; }
    /**
     * Binds approval to the current fingerprint and restarts progress, so the approved job runs
     * from zero with exactly these inputs and settings.
     */
    public void approveGenomeDesign() {
        genomeDesignApproved = true;
        approvedFingerprint = fingerprint();
        progress = 0;
        setChanged();
    }
    /**
     * Seven values synced to the menu, indexed 0 progress, 1 duration, 2 primary, 3 secondary, 4
     * status, 5 hood present, 6 water amount.
     */
    public final ContainerData data = new ContainerData() {
        @Override public int get(int index) { return switch (index) { case 0 -> progress; case 1 -> duration(); case 2 -> primary; case 3 -> secondary; case 4 -> status; case 5 -> hoodPresent() ? 1 : 0; case 6 -> water.getFluidAmount(); default -> 0; }; }
        // Indices 1, 5 and 6 are derived on each read, so writes to them are ignored.
        @Override public void set(int index, int value) { switch (index) { case 0 -> progress = value; case 2 -> primary = value; case 3 -> secondary = value; case 4 -> status = value; } }
        @Override public int getCount() { return 7; }
    };

    public MachineEntity(BlockPos pos, BlockState state) { super(HelixMod.MACHINE_ENTITY.get(), pos, state); }
    /**
     * For multiblocks the fingerprint is recomputed once a level exists, because hoodPresent, part
     * of a computer kind's fingerprint, returns false without one; a stale value would reset
     * loaded progress on the next tick.
     */
    @Override public void setLevel(Level level) { super.setLevel(level); if (kind().multiblock()) recipeFingerprint = fingerprint(); }
    public MachineKind kind() { return ((MachineBlock) getBlockState().getBlock()).kind; }
    /**
     * Scans a 7×4×7 box, ±3 horizontally and from one below to two above the machine, for any
     * clean hood block.
     */
    public boolean hoodPresent() {
        if (level == null) return false;
        for (var pos : BlockPos.betweenClosed(worldPosition.offset(-3, -1, -3), worldPosition.offset(3, 2, 3)))
            if (level.getBlockState(pos).is(HelixMod.CLEAN_HOOD.get())) return true;
        return false;
    }
    /**
     * The RNA brewer needs a lit campfire or soul campfire directly below, glass directly above
     * and a copper block on at least one of the four horizontal sides.
     */
    public boolean brewerBuilt() {
        if (level == null) return false;
        var heat = level.getBlockState(worldPosition.below());
        boolean hot = (heat.is(Blocks.CAMPFIRE) || heat.is(Blocks.SOUL_CAMPFIRE)) && heat.getValue(CampfireBlock.LIT);
        boolean glass = level.getBlockState(worldPosition.above()).is(Blocks.GLASS);
        boolean copper = Arrays.stream(Direction.values()).filter(d -> d.getAxis().isHorizontal())
                .anyMatch(d -> level.getBlockState(worldPosition.relative(d)).is(Blocks.COPPER_BLOCK));
        return hot && glass && copper;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, MachineEntity machine) {
        // An unformed structure halts the job and revokes approval but leaves progress untouched.
        if (machine.kind().multiblock() && !Multiblocks.formed(machine)) {
            machine.status = 8;
            machine.genomeDesignApproved = false;
            return;
        }
        var plan = LabProcessing.plan(machine);
        // No valid recipe: approval is dropped and status reports why when one of a few known
        // cases applies.
        if (plan == null) {
            if (machine.genomeDesignApproved) {
                machine.genomeDesignApproved = false;
                machine.setChanged();
            }
            // Status 3 is an RNA brewer whose structure fails brewerBuilt; 6 is a microscope
            // holding grown culture, empty vial and pipette where the culture lacks the inspected
            // flag; 7 is the same layout with a spoiled culture; anything else is 0.
            machine.status = machine.kind() == MachineKind.RNA && !machine.brewerBuilt() ? 3 :
                    (machine.kind() == MachineKind.MICROSCOPE && machine.getItem(0).is(HelixMod.item("grown_culture"))
                     && machine.getItem(1).is(HelixMod.item("empty_vial")) && machine.getItem(2).is(HelixMod.item("pipette"))
                     && !LabData.read(machine.getItem(0)).getBoolean("inspected")) ? 6 :
                    (machine.kind() == MachineKind.MICROSCOPE && machine.getItem(0).is(HelixMod.item("spoiled_culture"))
                     && machine.getItem(1).is(HelixMod.item("empty_vial")) && machine.getItem(2).is(HelixMod.item("pipette"))) ? 7 : 0;
            if (machine.progress != 0) { machine.progress = 0; machine.setChanged(); }
            return;
        }
        // The water check precedes the approval and output checks, so a dry reactor reports 9 even
        // when output is also blocked.
        if (machine.kind() == MachineKind.REACTOR && machine.water.getFluidAmount() < machine.waterCost()) {
            machine.status = 9;
            return;
        }
        // A treatment-plan job on the array also requires SavedPlans to report a design available;
        // otherwise approval is revoked.
        if (machine.kind() == MachineKind.ARRAY && plan.outputs()[0].is(HelixMod.item("treatment_plan"))
                && !SavedPlans.designAvailable(machine)) {
            machine.status = 10;
            machine.genomeDesignApproved = false;
            return;
        }
        int fingerprint = machine.fingerprint();
        // Computer kinds with a gene fragment in slot 0 stop at status 5 until approveGenomeDesign
        // is called; for ARRAY this applies only when the plan outputs a treatment plan. Any
        // change to inputs or settings after approval alters the fingerprint and sends it back
        // here.
        if (machine.kind().isComputer() && machine.getItem(0).is(HelixMod.item("gene_fragment"))
                && (machine.kind() != MachineKind.ARRAY
                    || plan.outputs()[0].is(HelixMod.item("treatment_plan")))
                && (!machine.genomeDesignApproved || machine.approvedFingerprint != fingerprint)) {
            machine.genomeDesignApproved = false;
            machine.status = 5; machine.progress = 0; return;
        }
        // Swapping inputs or settings mid-job discards progress rather than finishing with
        // different inputs.
        if (fingerprint != machine.recipeFingerprint) { machine.recipeFingerprint = fingerprint; machine.progress = 0; }
        if (!machine.canOutput(plan.outputs())) { machine.status = 2; return; }
        if (machine.kind() == MachineKind.INCUBATOR) {
            var program = CultureProgram.byId(LabData.read(machine.getItem(0)).getString("program"));
            // The dish's stored program must match both settings exactly; an unknown program id
            // also blocks with status 4.
            if (program == null || machine.primary != program.temperature || machine.secondary != program.gas) {
                machine.status = 4; return;
            }
        }
        machine.status = 1; machine.progress++;
        // Progress is compared to duration on every tick, so a REACTOR switched to primary 1 with
        // progress already above 100 completes on its next tick.
        if (machine.progress >= machine.duration()) {
            if (machine.kind() == MachineKind.REACTOR) {
                machine.water.drain(machine.waterCost(), IFluidHandler.FluidAction.EXECUTE);
            }
            // consume holds a count per input slot; zero keeps the item, which is how retained
            // tools and cultures survive.
            for (int i = 0; i < 6; i++) machine.getItem(i).shrink(plan.consume()[i]);
            var result = plan.outputs();
            if (machine.kind() == MachineKind.REACTOR && machine.primary == 3) {
                var culture = LabData.read(machine.getItem(0));
                int dirt = Math.clamp(culture.getInt("contamination"), 0, 100);
                // Lowers contamination by 10 but not below 5, and never raises it: 50 becomes 40,
                // 12 becomes 5, and 3 stays 3.
                culture.putInt("contamination", Math.min(dirt, Math.max(5, dirt - 10)));
                LabData.write(machine.getItem(0), culture);
            }
            if (machine.kind() == MachineKind.ARRAY && result[0].is(HelixMod.item("treatment_plan"))) {
                SavedPlans.issue(level.getServer(), result[0]);
            }
            if (machine.kind() == MachineKind.RADIATION) {
                var efficiency = LabData.read(result[0]);
                // Adds a random yield bonus from −2 to +2 inclusive.
                efficiency.putInt("yield_bonus", level.random.nextInt(5) - 2);
                LabData.write(result[0], efficiency);
            }
            if (machine.kind() == MachineKind.INCUBATOR) {
                int contamination = LabData.contamination(result[0]);
                // Contamination acts as a percent chance: at 30, nextInt(100) falls below it 30
                // times in 100, and the culture turns spoiled with its data kept.
                if (level.random.nextInt(100) < contamination)
                    result[0] = LabData.with(HelixMod.stack("spoiled_culture"), LabData.read(result[0]));
            }
            // Output i lands in slot 6+i; canOutput has already checked it fits, so growing here
            // cannot exceed the stack limit.
            for (int i = 0; i < result.length; i++) {
                var slot = machine.getItem(6 + i);
                if (slot.isEmpty()) machine.setItem(6 + i, result[i]); else slot.grow(result[i].getCount());
            }
            // Approval covers a single run; the next computer job needs a fresh review.
            if (machine.kind().isComputer()) machine.genomeDesignApproved = false;
            machine.progress = 0; machine.setChanged();
        } else if (machine.progress % 20 == 0) machine.setChanged();
    }
    /**
     * Hashes both settings, the handling contamination for computer kinds, then folds in the item
     * and components of each input slot, so any change to them yields a new value.
     */
    private int fingerprint() {
        int hash = Objects.hash(primary, secondary,
                kind().isComputer() ? GenomeRules.handlingContamination(hoodPresent(), operatorProtection) : 0);
        for (int i = 0; i < 6; i++) hash = 31 * hash + ItemStack.hashItemAndComponents(getItem(i));
        return hash;
    }
    /**
     * Each output must go into an empty slot or onto a stack of the same item and components whose
     * combined count stays within both the item's and the container's stack limit.
     */
    public boolean canOutput(ItemStack[] outputs) {
        for (int i = 0; i < outputs.length; i++) {
            var slot = getItem(6 + i); var out = outputs[i];
            if (!slot.isEmpty() && (!ItemStack.isSameItemSameComponents(slot, out) || slot.getCount() + out.getCount() > Math.min(slot.getMaxStackSize(), getMaxStackSize()))) return false;
        }
        return true;
    }
    @Override public Component getDisplayName() { return Component.literal(kind().title); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new LabMenu(id, inventory, this, data); }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries); ContainerHelper.saveAllItems(tag, inventory, registries);
        tag.put("reactorWater", water.writeToNBT(registries, new CompoundTag()));
        tag.putBoolean("designApproved", genomeDesignApproved);
        tag.putInt("approvedFingerprint", approvedFingerprint);
        tag.putInt("progress", progress); tag.putInt("primary", primary); tag.putInt("secondary", secondary); tag.putInt("protection", operatorProtection); tag.putInt("fingerprint", recipeFingerprint);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries); ContainerHelper.loadAllItems(tag, inventory, registries);
        water.readFromNBT(registries, tag.getCompound("reactorWater"));
        genomeDesignApproved = tag.getBoolean("designApproved");
        approvedFingerprint = tag.getInt("approvedFingerprint");
        // Loaded values are clamped so malformed data cannot leave progress negative or settings
        // out of range.
        progress = Math.max(0, tag.getInt("progress"));
        primary = Math.clamp(tag.getInt("primary"), 0, CultureProgram.values().length - 1);
        secondary = Math.clamp(tag.getInt("secondary"), 0, 3);
        operatorProtection = Math.clamp(tag.getInt("protection"), 0, 4);
        recipeFingerprint = tag.getInt("fingerprint");
        // Multiblocks keep progress at least one tick short of done, rebuild the fingerprint from
        // current state and always require re-approval after loading.
        if (kind().multiblock()) {
            progress = Math.clamp(progress, 0, duration() - 1);
            recipeFingerprint = fingerprint();
            genomeDesignApproved = false;
        }
    }
    @Override public int getContainerSize() { return 9; }
    @Override public boolean isEmpty() { return inventory.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return inventory.get(slot); }
    @Override public ItemStack removeItem(int slot, int count) { var stack = ContainerHelper.removeItem(inventory, slot, count); if (!stack.isEmpty()) setChanged(); return stack; }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(inventory, slot); }
    /**
     * The stack is stored, then trimmed in place to the smaller of the container and item stack
     * limits.
     */
    @Override public void setItem(int slot, ItemStack stack) { inventory.set(slot, stack); stack.limitSize(Math.min(getMaxStackSize(), stack.getMaxStackSize())); setChanged(); }
    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
    @Override public void clearContent() { inventory.clear(); setChanged(); }
    /**
     * Automation sees only the outputs from below and only the inputs from every other side.
     */
    @Override public int[] getSlotsForFace(Direction side) { return side == Direction.DOWN ? new int[]{6, 7, 8} : new int[]{0, 1, 2, 3, 4, 5}; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack item, Direction direction) { return slot < 6; }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack item, Direction direction) { return slot >= 6 && direction == Direction.DOWN; }
}
