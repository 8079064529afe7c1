// Stand-in for Minecraft's ParticleTypes (intermediary class_2398), written from this mod's calls.
package net.minecraft;

public class class_2398 {
    /** The block particle type: a block state's particles. */
    public static final class_2396<class_2388> field_11217 = new class_2396<>(false) {
    };

    /**
     * Each type here is a plain object that is never put in a registry. The game registers every
     * particle type under its id.
     */
    public static final class_2400 field_11201 = new class_2400(false);

    public static final class_2400 field_11202 = new class_2400(false);

    public static final class_2400 field_11204 = new class_2400(false);

    public static final class_2400 field_11205 = new class_2400(false);

    public static final class_2400 field_11207 = new class_2400(false);

    public static final class_2400 field_11211 = new class_2400(false);

    public static final class_2400 field_11214 = new class_2400(false);

    public static final class_2400 field_11220 = new class_2400(false);

    public static final class_2400 field_11221 = new class_2400(false);

    public static final class_2400 field_11224 = new class_2400(false);

    public static final class_2400 field_11227 = new class_2400(false);

    public static final class_2400 field_11236 = new class_2400(false);

    public static final class_2400 field_11237 = new class_2400(false);

    public static final class_2400 field_11238 = new class_2400(false);

    public static final class_2400 field_11239 = new class_2400(false);

    public static final class_2400 field_11240 = new class_2400(false);

    public static final class_2400 field_11241 = new class_2400(false);

    public static final class_2400 field_11247 = new class_2400(false);

    public static final class_2400 field_11251 = new class_2400(false);

    public static final class_2400 field_22246 = new class_2400(false);

    public static final class_2400 field_22247 = new class_2400(false);

    public static final class_2400 field_23114 = new class_2400(false);

    public static final class_2400 field_27783 = new class_2400(false);

    public static final class_2400 field_28013 = new class_2400(false);

    public static final class_2400 field_29644 = new class_2400(false);

    public static final class_2400 field_38002 = new class_2400(false);

    public static final class_2400 field_38908 = new class_2400(false);

    public static final class_2400 field_43379 = new class_2400(false);
}
