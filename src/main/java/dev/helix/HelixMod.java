/*
 * Registers every block, item, block entity type, menu and creative tab of the mod through
 * deferred registers, then wires up event listeners when the mod loads. Static initialisation
 * builds the registrations in declaration order and records lab items, component blocks and
 * machine blocks in lookup maps that later suppliers read. The constructor hands each deferred
 * register to the mod event bus, which creates the objects during registry events, and adds
 * game-bus listeners for ticks, login, commands and grass drops. item, stack and id give other
 * code lookups keyed by plain names.
 */
package dev.helix;

import dev.helix.guide.HelixGuide;
import dev.helix.integration.RecipeConfigPayload;
import dev.helix.lab.ArchiveBlock;
import dev.helix.lab.ArchiveEntity;
import dev.helix.lab.DnaPlantBlock;
import dev.helix.lab.HoodBlock;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineBlock;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;
import dev.helix.lab.ReactorPortBlock;
import dev.helix.lab.ReactorPorts;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(HelixMod.ID)
public final class HelixMod {
    public static final String ID = "helix";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);

    /**
     * Filled only by the first loop of the static block, in list order, so item and stack accept
     * only those names.
     */
    public static final Map<String, Supplier<Item>> LAB_ITEMS = new LinkedHashMap<>();
    public static final Map<String, Supplier<Block>> COMPONENTS = new LinkedHashMap<>();
    /**
     * EnumMap keeps machine blocks in MachineKind order, which is also the order the block entity
     * type lists them in.
     */
    public static final Map<MachineKind, Supplier<Block>> MACHINES = new EnumMap<>(MachineKind.class);

    public static final Supplier<Block> CLEAN_HOOD = BLOCKS.register("clean_workstation",
            () -> new HoodBlock(BlockBehaviour.Properties.of().strength(3.0F).noOcclusion()));
    public static final Supplier<Block> DNA_PLANT = BLOCKS.register("dna_plant",
            () -> new DnaPlantBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT)));
    /**
     * ItemNameBlockItem places the plant block while the item keeps its own dna_seeds name.
     */
    public static final Supplier<Item> DNA_SEEDS = ITEMS.register("dna_seeds",
            () -> new ItemNameBlockItem(DNA_PLANT.get(), new Item.Properties()));

    static {
        for (String name : List.of(
                "treatment_plan", "dna_bits", "rna_bits", "protein", "fat", "biological_broth", "agar",
                "nutrient_medium", "selective_medium", "empty_vial", "test_tube", "petri_dish",
                "tissue_sample", "filled_test_tube", "dna_fraction", "gene_fragment", "blood_sample",
                "genome_map", "blueprint", "designed_strand", "culture_starter", "culture_vial",
                "prepared_dish", "exposed_dish", "seeded_dish", "grown_culture", "spoiled_culture",
                "crispr_reagent", "treatment", "repair_serum", "diagnostic_report",
                "fever_remedy", "metabolic_serum", "rejection_serum",
                "scalpel", "pipette", "swab", "syringe", "radiation_gun", "lab_gloves",
                "scanner_link", "field_guide")) {
            // Unique items stack to one, materials to a full stack.
            int max = List.of("treatment_plan", "tissue_sample", "filled_test_tube", "dna_fraction", "gene_fragment",
                    "blood_sample", "genome_map", "blueprint", "designed_strand", "culture_vial",
                    "prepared_dish", "exposed_dish", "seeded_dish", "grown_culture", "spoiled_culture",
                    "treatment", "diagnostic_report", "scalpel", "pipette", "swab", "syringe",
                    "scanner_link", "field_guide").contains(name) ? 1 : 64;
            // Every lab item is a LabItem given its own name; the radiation gun gets 64 durability
            // instead of a stack size, which also limits it to one per stack.
            LAB_ITEMS.put(name, ITEMS.register(name, () -> new LabItem(name,
                    name.equals("radiation_gun") ? new Item.Properties().durability(64) : new Item.Properties().stacksTo(max))));
        }
        for (String name : List.of("laboratory_casing", "analysis_microscope", "sample_archive",
                "reactor_glass", "reactor_input_port", "reactor_output_port")) {
            // sample_archive becomes an ArchiveBlock, names ending in _port become
            // ReactorPortBlocks flagged true only for the output port, reactor_glass copies glass
            // properties, and the rest are plain blocks.
            DeferredBlock<Block> block = BLOCKS.register(name, () -> name.equals("sample_archive")
                    ? new ArchiveBlock(BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops())
                    : name.endsWith("_port")
                    ? new ReactorPortBlock(name.equals("reactor_output_port"),
                    BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops())
                    : new Block(name.equals("reactor_glass")
                    ? BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS)
                    : BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
            COMPONENTS.put(name, block);
            // Each component and machine block gets a BlockItem of the same name; these are not
            // put in LAB_ITEMS, so item cannot look them up.
            ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        }
        for (MachineKind kind : MachineKind.values()) {
            // Registry names come from each kind's id, giving one block per MachineKind.
            Supplier<Block> block = BLOCKS.register(kind.id, () -> new MachineBlock(kind,
                    BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
            MACHINES.put(kind, block);
            ITEMS.register(kind.id, () -> new BlockItem(block.get(), new Item.Properties()));
        }
        // The workstation block is registered above; its item is added here alongside the three
        // leather armour pieces.
        ITEMS.register("clean_workstation", () -> new BlockItem(CLEAN_HOOD.get(), new Item.Properties()));
        ITEMS.register("lab_mask", () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
        ITEMS.register("lab_coat", () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
        ITEMS.register("lab_trousers", () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
        // The tab lists every entry of ITEMS in registration order, so any item added above
        // appears in it without further wiring.
        TABS.register("laboratory", () -> CreativeModeTab.builder()
                .title(Component.literal("Project Helix"))
                .icon(() -> item("genome_map").getDefaultInstance())
                .displayItems((parameters, output) -> ITEMS.getEntries()
                        .forEach(entry -> output.accept(entry.get())))
                .build());
    }

    /**
     * One block entity type serves all machine blocks; the map is read inside the supplier, which
     * runs at registration after the static block has filled MACHINES and the blocks exist.
     */
    public static final Supplier<BlockEntityType<MachineEntity>> MACHINE_ENTITY = BLOCK_ENTITIES.register("laboratory",
            () -> BlockEntityType.Builder.of(MachineEntity::new,
                    MACHINES.values().stream().map(Supplier::get).toArray(Block[]::new)).build(null));
    public static final Supplier<BlockEntityType<ArchiveEntity>> ARCHIVE_ENTITY = BLOCK_ENTITIES.register("sample_archive",
            () -> BlockEntityType.Builder.of(ArchiveEntity::new, COMPONENTS.get("sample_archive").get()).build(null));
    /**
     * IMenuTypeExtension.create lets the menu factory receive extra data sent from the server when
     * the menu opens.
     */
    public static final Supplier<MenuType<LabMenu>> LAB_MENU = MENUS.register("laboratory",
            () -> IMenuTypeExtension.create(LabMenu::new));

    public HelixMod(IEventBus bus) {
        // Deferred registers create nothing until they are attached to the mod bus here, so item
        // and the suppliers above only resolve after registration has run.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        HelixGuide.register();
        // Gameplay listeners go on the NeoForge game bus, while payload and port registration go
        // on the mod bus passed to the constructor.
        NeoForge.EVENT_BUS.addListener(GeneticsEvents::tick);
        NeoForge.EVENT_BUS.addListener(HelixGuide::login);
        bus.addListener(AcidPayload::register);
        bus.addListener(ReactorPorts::register);
        bus.addListener(RecipeConfigPayload::register);
        NeoForge.EVENT_BUS.addListener(GeneticsEvents::commands);
        NeoForge.EVENT_BUS.addListener(GeneticsEvents::grassDrops);
    }

    public static Item item(String name) {
        // A name outside the lab item list gets null from the map and so throws a
        // NullPointerException.
        return LAB_ITEMS.get(name).get();
    }

    public static ItemStack stack(String name) {
        return new ItemStack(item(name));
    }

    /**
     * Builds a location in the helix namespace, such as helix:genome_map for id("genome_map").
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
