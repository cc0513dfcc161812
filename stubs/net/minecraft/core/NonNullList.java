// Stand-in for Minecraft's NonNullList (the game is not available here): a fixed-size list with a default element.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;

public class NonNullList<E> extends AbstractList<E> {
    private final E[] items;
    private final E fill;
    @SuppressWarnings("unchecked")
    private NonNullList(int size, E fill) { items = (E[]) new Object[size]; Arrays.fill(items, fill); this.fill = fill; }
    public static <E> NonNullList<E> withSize(int size, E fill) { return new NonNullList<>(size, fill); }
    public static <E> NonNullList<E> create() { return new Growing<>(); }
    public E get(int i) { return items[i]; }
    public E set(int i, E e) { E old = items[i]; items[i] = java.util.Objects.requireNonNull(e); return old; }
    public int size() { return items.length; }
    public void clear() { Arrays.fill(items, fill); }

    private static final class Growing<E> extends NonNullList<E> {
        private final java.util.ArrayList<E> list = new java.util.ArrayList<>();
        Growing() { super(0, null); }
        public E get(int i) { return list.get(i); }
        /**
         * Stores null without complaint, while Minecraft's list rejects null on every set.
         */
        public E set(int i, E e) { return list.set(i, e); }
        public void add(int i, E e) { list.add(i, java.util.Objects.requireNonNull(e)); }
        public E remove(int i) { return list.remove(i); }
        public int size() { return list.size(); }
        public void clear() { list.clear(); }
    }
}
