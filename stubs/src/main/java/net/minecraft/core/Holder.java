// Stand-in for Minecraft's Holder (net.minecraft.core): only what the Stamp Album mod calls
// (an item's built-in holder and its tags), plus bindTags(...) through which the world sets tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is: whether the value is in the tag. */
    boolean m_203656_(TagKey<T> tag);

    /** tags */
    Stream<TagKey<T>> m_203616_();

    /** A holder that knows its value and the tags bound to it. */
    class Reference<T> implements Holder<T> {
        private final T value;
        private final Set<TagKey<T>> tags = new LinkedHashSet<>();

        public Reference(T value) {
            this.value = value;
        }

        /** World hook: replaces the tags this value is in. */
        public void bindTags(Collection<TagKey<T>> newTags) {
            tags.clear();
            tags.addAll(newTags);
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Stream<TagKey<T>> m_203616_() {
            return tags.stream();
        }

        @Override
        public String toString() {
            return "Reference{" + value + "}";
        }
    }
}
