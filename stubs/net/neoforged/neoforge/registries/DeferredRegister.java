// Stand-in for NeoForge's DeferredRegister (NeoForge is not available here): entries created and registered when their registry's RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) { this.key = key; this.namespace = namespace; }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) { return new DeferredRegister<>(key, namespace); }
    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }
    public static Items createItems(String namespace) { return new Items(namespace); }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceLocation id) { return new DeferredHolder<>(id); }
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = createHolder(ResourceLocation.fromNamespaceAndPath(namespace, name));
        // Holders compare by identity, so a repeated name is not caught here, and entries added
        // after the event never get bound; NeoForge's DeferredRegister throws at this call in both
        // cases.
        entries.put(holder, factory);
        return holder;
    }
    public Collection<DeferredHolder<T, ? extends T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }
    /**
     * A second call adds another listener here, whereas NeoForge's DeferredRegister throws
     * IllegalStateException when registered to more than one bus.
     */
    public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::onRegister); }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        Registry<T> registry = (Registry<T>) event.getRegistry();
        entries.forEach((holder, factory) -> ((DeferredHolder<T, T>) holder).bind(Registry.register(registry, holder.getId(), factory.get())));
    }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) { super(Registries.BLOCK, namespace); }
        protected <I extends Block> DeferredBlock<I> createHolder(ResourceLocation id) { return new DeferredBlock<>(id); }
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> factory) { return (DeferredBlock<B>) super.<B>register(name, factory); }
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) { super(Registries.ITEM, namespace); }
        protected <I extends Item> DeferredItem<I> createHolder(ResourceLocation id) { return new DeferredItem<>(id); }
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) { return (DeferredItem<I>) super.<I>register(name, factory); }
    }
}
