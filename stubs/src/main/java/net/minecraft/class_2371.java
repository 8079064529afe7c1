// Stand-in for Minecraft's DefaultedList (intermediary class_2371), written from this mod's calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    protected class_2371(List<E> delegate) {
        this.delegate = delegate;
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        return delegate.set(index, element);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    /** The value a cleared slot takes; null for a list made without one. */
    private E initialElement;

    /** ofSize: a fixed-size list with every slot holding the default value. */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        java.util.Objects.requireNonNull(defaultValue);
        class_2371<E> list = new class_2371<>(new java.util.ArrayList<>(java.util.Collections.nCopies(size, defaultValue)));
        list.initialElement = defaultValue;
        return list;
    }

    /** Puts the default value back in every slot, keeping the size; a list without one is emptied. */
    @Override
    public void clear() {
        if (initialElement == null) {
            delegate.clear();
        } else {
            for (int i = 0; i < size(); i++) {
                set(i, initialElement);
            }
        }
    }
}
