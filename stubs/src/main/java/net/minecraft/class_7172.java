// Stand-in for Minecraft's SimpleOption (intermediary class_7172), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/** A setting shown on a settings screen: its caption, its value, and the callback run when the value changes. */
public final class class_7172<T> {
    private final class_2561 caption;
    private final class_7303<T> valueTextGetter;
    private T value;
    private final Consumer<T> changeCallback;

    public class_7172(String key, class_7277<T> tooltipFactory, class_7303<T> valueTextGetter,
            class_7178<T> callbacks, T defaultValue, Consumer<T> changeCallback) {
        this.caption = class_2561.method_43471(key);
        this.valueTextGetter = valueTextGetter;
        this.value = defaultValue;
        this.changeCallback = changeCallback;
    }

    /** emptyTooltip. */
    public static <T> class_7277<T> method_42399() {
        return value -> null;
    }

    /** ofBoolean: an on/off option. */
    public static class_7172<Boolean> method_41751(String key, boolean defaultValue,
            Consumer<Boolean> changeCallback) {
        return new class_7172<>(key, method_42399(),
                (caption, value) -> class_2561.method_43471(value ? "options.on" : "options.off"),
                new class_7173<>(List.of(Boolean.TRUE, Boolean.FALSE), Codec.BOOL), defaultValue, changeCallback);
    }

    /** setValue: a new value is kept and handed to the change callback. */
    public void method_41748(T value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            changeCallback.accept(value);
        }
    }

    /** Stand-in only: the caption, and the value as the option's own text getter shows it. */
    @Override
    public String toString() {
        return caption.getString() + ": " + valueTextGetter.toString(caption, value).getString();
    }

    /** Stand-in for SimpleOption.TooltipFactory (intermediary class_7172.class_7277). */
    @FunctionalInterface
    public interface class_7277<T> {
        /** The tooltip text for a value, or null for none. */
        class_2561 apply(T value);
    }

    /** Stand-in for SimpleOption.ValueTextGetter (intermediary class_7172.class_7303). */
    @FunctionalInterface
    public interface class_7303<T> {
        class_2561 toString(class_2561 optionText, T value);
    }

    /** Stand-in for SimpleOption.Callbacks (intermediary class_7172.class_7178): the values an option can take. */
    public interface class_7178<T> {
    }

    /** Stand-in for SimpleOption.PotentialValuesBasedCallbacks (intermediary class_7172.class_7173): one of a list. */
    public record class_7173<T>(List<T> values, Codec<T> codec) implements class_7178<T> {
    }

    /** Stand-in for SimpleOption.ValidatingIntSliderCallbacks (intermediary class_7172.class_7174): a whole number in a range. */
    public record class_7174(int minInclusive, int maxInclusive) implements class_7178<Integer> {
    }

    /** Stand-in for SimpleOption.DoubleSliderCallbacks (intermediary class_7172.class_7177): a number from 0 to 1. */
    public enum class_7177 implements class_7178<Double> {
        field_37875
    }
}
