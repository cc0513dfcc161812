/*
 * Scripts a later stage of the client check that builds and exercises multiblock lab machines on
 * the integrated server, driven by a tick count passed in by the caller. At fixed ticks it queues
 * server tasks that clear a test area, place the array, reactor and culture-banking machines with
 * their parts and inputs, and open their menus. The ticks in between assert client-side menu
 * contents, take screenshots through ClientIntegrationSmoke.shot and open guide pages. The three
 * static positions are set by those server tasks and read by later stages, so stages depend on
 * running in tick order. Failed checks throw IllegalStateException out of tick to the caller.
 */
package dev.helix.client;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.guide.HelixGuide;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;
import dev.helix.lab.Multiblocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

final class ClientMultiblockSmoke {
    /**
     * Written on the server thread when each structure is built; reactor and bank are offsets from
     * array, so every later stage depends on the tick 800 build.
     */
    static BlockPos array, reactor, bank;

    static void tick(int ticks) {
        var mc = Minecraft.getInstance();
        // Closes any open screen before the build so the array menu opened by the server replaces
        // it.
        if (ticks == 800) { mc.setScreen(null);
            var id = mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> {
                var p = mc.getSingleplayerServer().getPlayerList().getPlayer(id); var level = p.serverLevel();
                // Clears a 22 by 14 area (x from -6 to 15, z from -6 to 7 around a point three
                // blocks east of the player), with a smooth quartz floor one block down and air
                // seven blocks up, so structures and camera shots start from known empty space.
                array = p.blockPosition().east(3); for (int x=-6;x<16;x++) for (int z=-6;z<8;z++) {
                    level.setBlockAndUpdate(array.offset(x,-1,z), Blocks.SMOOTH_QUARTZ.defaultBlockState());
                    for (int y=0;y<7;y++) level.setBlockAndUpdate(array.offset(x,y,z), Blocks.AIR.defaultBlockState());
                }
                level.setBlockAndUpdate(array, HelixMod.MACHINES.get(MachineKind.ARRAY).get().defaultBlockState());
                // Places the controller first, then every part Multiblocks.parts lists for its
                // kind at that position, completing the structure before items go in.
                var machine = (MachineEntity) level.getBlockEntity(array); for (var part : Multiblocks.parts(machine.kind(), array)) level.setBlockAndUpdate(part.pos(), part.block().defaultBlockState());
                // The fragment is marked unidentified so the check at tick 875 shows the array's
                // analysis set the flag.
                var fragment = LabData.read(LabRecipes.data("gene_fragment","gene","speed")); fragment.putBoolean("identified", false); machine.setItem(0, LabData.with(HelixMod.stack("gene_fragment"), fragment));
                var map = LabData.read(LabRecipes.map()); map.putUUID("owner", id); map.putString("owner_name", p.getName().getString()); machine.primary=Expression.NORMAL.ordinal();
                // Scans all GenomeRules.SLOTS sites for this player; the loop never breaks, so the
                // last site whose family matches the speed gene's family ends up in secondary.
                for (int site=0; site<GenomeRules.SLOTS; site++) if (GenomeRules.family(id, site)==Gene.byId("speed").family()) machine.secondary=site;
                // Puts the player one block west and north of the controller, facing yaw -45 and
                // pitch 20, then opens the array menu with its position and kind.
                p.connection.teleport(array.getX()-1, array.getY(), array.getZ()-1, -45, 20); p.openMenu(machine, b -> { b.writeBlockPos(array); b.writeVarInt(MachineKind.ARRAY.ordinal()); });
            });
        }
        // Throws if the server-opened menu has not reached the client 25 ticks after the build.
        if (ticks == 825) { if (!(mc.screen instanceof LabScreen s)) throw new IllegalStateException("Array menu missing"); s.showGenomePreview(); }
        if (ticks == 845) ClientIntegrationSmoke.shot("helix-array-analysis.png");
        // Output slot 6 must hold a gene fragment whose data now has identified set.
        if (ticks == 875) { var m=(LabMenu)mc.player.containerMenu; if (!m.inventory.getItem(6).is(HelixMod.item("gene_fragment")) || !LabData.read(m.inventory.getItem(6)).getBoolean("identified")) throw new IllegalStateException("Array microscope identification failed"); System.out.println("HELIX MULTIBLOCK CLIENT: built-in array analysis identified a real fragment"); }
        // Moves the identified fragment from output slot 6 back into input slot 0 and adds an
        // owned genome map and paper, the inputs for the plan that button 5 produces at tick 950.
        if (ticks == 880) { var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p = mc.getSingleplayerServer().getPlayerList().getPlayer(id); var machine = (MachineEntity) p.serverLevel().getBlockEntity(array); machine.setItem(0, machine.removeItem(6,1)); var map=LabData.read(LabRecipes.map()); map.putUUID("owner", id); map.putString("owner_name", p.getName().getString()); machine.setItem(1, LabData.with(HelixMod.stack("genome_map"), map)); machine.setItem(2, new ItemStack(Items.PAPER)); }); }
        if (ticks == 920) ClientIntegrationSmoke.shot("helix-array-preview.png");
        if (ticks == 950 && mc.screen instanceof LabScreen s) s.send(5);
        // The treatment plan must reach slot 6 through the server-side menu within 85 ticks of
        // button 5.
        if (ticks == 1035) { if (!(mc.player.containerMenu instanceof LabMenu m) || !m.inventory.getItem(6).is(HelixMod.item("treatment_plan"))) throw new IllegalStateException("Array plan did not save through server menu"); ClientIntegrationSmoke.shot("helix-array-saved-plan.png"); System.out.println("HELIX MULTIBLOCK CLIENT: array preview, review and saved plan passed"); }
        // Removing the block directly east of the controller breaks the structure before
        // Multiblocks.explain is called for the player; the screenshot at 1055 records the result.
        if (ticks == 1040) { var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p=mc.getSingleplayerServer().getPlayerList().getPlayer(id); p.serverLevel().setBlockAndUpdate(array.east(), Blocks.AIR.defaultBlockState()); Multiblocks.explain((MachineEntity)p.serverLevel().getBlockEntity(array), p); }); }
        if (ticks == 1055) ClientIntegrationSmoke.shot("helix-array-missing-module.png");
        // Restores the analysis microscope component in the same spot, enables flying and lifts
        // the player above and outside the structure for the world screenshot.
        if (ticks == 1060) { mc.setScreen(null); var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p=mc.getSingleplayerServer().getPlayerList().getPlayer(id); p.serverLevel().setBlockAndUpdate(array.east(), HelixMod.COMPONENTS.get("analysis_microscope").get().defaultBlockState()); p.getAbilities().flying=true; p.onUpdateAbilities(); p.connection.teleport(array.getX()-4, array.getY()+3, array.getZ()-4,-45,33); }); }
        if (ticks == 1090) ClientIntegrationSmoke.shot("helix-array-world.png");

        if (ticks == 1100) { mc.setScreen(null); var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p=mc.getSingleplayerServer().getPlayerList().getPlayer(id); var level=p.serverLevel();
            // The reactor controller sits eight blocks east of and one above the array, inside the
            // cleared area.
            reactor=array.east(8).above(); level.setBlockAndUpdate(reactor, HelixMod.MACHINES.get(MachineKind.REACTOR).get().defaultBlockState());
            var machine=(MachineEntity)level.getBlockEntity(reactor); for (var part: Multiblocks.parts(machine.kind(), reactor)) level.setBlockAndUpdate(part.pos(), part.block().defaultBlockState());
            // Inputs are a CRISPR grown culture in slot 0, two protein, two sugar and biological
            // broth, with primary set to 1 and 4000 units of water filled with EXECUTE so the tank
            // actually changes.
            machine.setItem(0, LabRecipes.data("grown_culture","program",CultureProgram.CRISPR.id)); machine.setItem(1, HelixMod.stack("protein").copyWithCount(2)); machine.setItem(2,new ItemStack(Items.SUGAR,2)); machine.setItem(3, HelixMod.stack("biological_broth")); machine.primary=1; machine.water.fill(new FluidStack(Fluids.WATER,4000), IFluidHandler.FluidAction.EXECUTE);
            p.connection.teleport(reactor.getX(), reactor.getY(), reactor.getZ()-2,0,0); p.openMenu(machine, b -> { b.writeBlockPos(reactor); b.writeVarInt(MachineKind.REACTOR.ordinal()); }); }); }
        if (ticks == 1140) ClientIntegrationSmoke.shot("helix-reactor-processing.png");
        // After 160 ticks it expects four items in output slot 6, the culture still in slot 0 and
        // menu data 6 at 3500, which is 500 below the 4000 filled.
        if (ticks == 1260) { if (!(mc.player.containerMenu instanceof LabMenu m) || m.inventory.getItem(6).getCount()!=4 || m.inventory.getItem(0).getCount()!=1 || m.data.get(6)!=3500) throw new IllegalStateException("Reactor client output/culture/water incorrect"); ClientIntegrationSmoke.shot("helix-reactor-output.png"); System.out.println("HELIX MULTIBLOCK CLIENT: reactor processing, retained culture, output and water sync passed"); }
        // Clears the block above the reactor to break the structure for the incomplete screenshot;
        // tick 1300 puts reactor_glass back there.
        if (ticks == 1270) { var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> mc.getSingleplayerServer().getPlayerList().getPlayer(id).serverLevel().setBlockAndUpdate(reactor.above(), Blocks.AIR.defaultBlockState())); }
        if (ticks == 1290) ClientIntegrationSmoke.shot("helix-reactor-incomplete.png");

        if (ticks == 1300) { mc.setScreen(null); var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p=mc.getSingleplayerServer().getPlayerList().getPlayer(id); p.serverLevel().setBlockAndUpdate(reactor.above(), HelixMod.COMPONENTS.get("reactor_glass").get().defaultBlockState()); p.getAbilities().flying=true; p.onUpdateAbilities(); p.connection.teleport(reactor.getX()-5,reactor.getY()+3,reactor.getZ()-5,-40,30); }); }
        if (ticks == 1335) ClientIntegrationSmoke.shot("helix-reactor-world.png");
        // Each guide page is opened and then shot 35 ticks later, with two statements sharing each
        // line.
        if (ticks == 1350) HelixGuide.open(mc.player, "machines/genome_analysis_array.md"); if (ticks == 1385) ClientIntegrationSmoke.shot("helix-array-guide.png");
        if (ticks == 1400) HelixGuide.open(mc.player, "machines/culture_bioreactor.md"); if (ticks == 1435) ClientIntegrationSmoke.shot("helix-reactor-guide.png");
        if (ticks == 1450) HelixGuide.open(mc.player, "index.md"); if (ticks == 1485) ClientIntegrationSmoke.shot("helix-categories-home.png");

        if (ticks == 1500) { mc.setScreen(null); var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p=mc.getSingleplayerServer().getPlayerList().getPlayer(id); var level=p.serverLevel();
            // The microscope bank is three blocks south of the array, with a clean hood on its
            // east side.
            bank=array.south(3); level.setBlockAndUpdate(bank, HelixMod.MACHINES.get(MachineKind.MICROSCOPE).get().defaultBlockState()); level.setBlockAndUpdate(bank.east(), HelixMod.CLEAN_HOOD.get().defaultBlockState());
            // operatorProtection is set to 4 and the culture tag is built with known values
            // (contamination 17, yield bonus 2, generation 5) so tick 1700 can check they carry
            // through banking and reseeding.
            var machine=(MachineEntity)level.getBlockEntity(bank); machine.operatorProtection=4; var culture=new CompoundTag(); culture.putString("program",CultureProgram.CRISPR.id); culture.putBoolean("inspected",true); culture.putInt("contamination",17); culture.putInt("yield_bonus",2); culture.putInt("culture_generation",5);
            machine.setItem(0, LabData.with(HelixMod.stack("grown_culture"), culture)); machine.setItem(1, HelixMod.stack("empty_vial")); machine.setItem(2, HelixMod.stack("pipette"));
            p.connection.teleport(bank.getX(), bank.getY(), bank.getZ()-1,0,0); p.openMenu(machine, b -> { b.writeBlockPos(bank); b.writeVarInt(MachineKind.MICROSCOPE.ordinal()); }); }); }
        // Banking must produce a culture vial in slot 6 while the mother culture stays in slot 0.
        if (ticks == 1580) { var m=(LabMenu)mc.player.containerMenu; if (!m.inventory.getItem(6).is(HelixMod.item("culture_vial")) || m.inventory.getItem(0).getCount()!=1) throw new IllegalStateException("Banking client output/mother missing"); ClientIntegrationSmoke.shot("helix-culture-banking-client.png"); }

        if (ticks == 1600) { mc.setScreen(null); var id=mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p=mc.getSingleplayerServer().getPlayerList().getPlayer(id); var level=p.serverLevel();
            // The banked vial is taken from the microscope's output slot and becomes the input of
            // a new culture machine two blocks east of the bank, past the clean hood.
            var old=(MachineEntity)level.getBlockEntity(bank); var vial=old.removeItem(6,1); var pos=bank.east(2); level.setBlockAndUpdate(pos,HelixMod.MACHINES.get(MachineKind.CULTURE).get().defaultBlockState());
            var machine=(MachineEntity)level.getBlockEntity(pos); machine.operatorProtection=4; machine.setItem(0,vial); machine.setItem(1,HelixMod.stack("petri_dish")); machine.setItem(2,HelixMod.stack("agar")); machine.setItem(3,HelixMod.stack("pipette"));
            p.connection.teleport(pos.getX(),pos.getY(),pos.getZ()-1,0,0); p.openMenu(machine,b->{b.writeBlockPos(pos);b.writeVarInt(MachineKind.CULTURE.ordinal());}); }); }
        // Reseeding must give a seeded dish at generation 6 (the banked 5 plus one) with yield
        // bonus 2 and contamination 17 unchanged, and return an empty vial to slot 7.
        if (ticks == 1700) { var m=(LabMenu)mc.player.containerMenu; var d=LabData.read(m.inventory.getItem(6)); if (!m.inventory.getItem(6).is(HelixMod.item("seeded_dish")) || !m.inventory.getItem(7).is(HelixMod.item("empty_vial")) || d.getInt("culture_generation")!=6 || d.getInt("yield_bonus")!=2 || d.getInt("contamination")!=17) throw new IllegalStateException("Reseeding client quality/accounting failed"); ClientIntegrationSmoke.shot("helix-culture-reseeding-client.png"); System.out.println("HELIX MULTIBLOCK CLIENT: culture banking/reseeding preserved mother, quality, lineage and returned vial"); }
        // Reopens the guide index as the final stage.
        if (ticks == 1720) HelixGuide.open(mc.player, "index.md");
    }
}
