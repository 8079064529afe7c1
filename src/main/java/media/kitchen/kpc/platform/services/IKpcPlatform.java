package media.kitchen.kpc.platform.services;

import com.mojang.serialization.MapCodec;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Supplier;

import media.kitchen.kpc.data.KpcPlayerData;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1317;
import net.minecraft.class_1657;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_1966;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2902;
import net.minecraft.class_3031;
import net.minecraft.class_3195;
import net.minecraft.class_3414;
import net.minecraft.class_3773;
import net.minecraft.class_5132;
import net.minecraft.class_6874;
import net.minecraft.class_6875;
import net.minecraft.class_6880;
import net.minecraft.class_7151;
import net.minecraft.class_9168;
import net.minecraft.class_9331;

/**
 * Abstraction over loader-specific operations. Registration methods return a supplier or holder
 * the caller can resolve once the registry entry exists.
 */
public interface IKpcPlatform {

    /** The loader's identity, for logs. */
    String getPlatformName();

    /** {@code true} if a mod with the given mod id is loaded. */
    boolean isModLoaded(String modId);

    /** {@code true} in a development environment, {@code false} in production. */
    boolean isDevelopmentEnvironment();

    /** {@code true} on the physical client, {@code false} on a dedicated server. */
    boolean isPhysicalClient();

    /** The game's config directory. */
    Path configDir();

    // ── registration ────────────────────────────────────────────────────────────────────────

    <T extends class_2248> Supplier<T> registerBlock(String name, Supplier<T> blockSupplier);

    <T extends class_1792> Supplier<T> registerItem(String name, Supplier<T> itemSupplier);

    /** Registers a block entity type. */
    <T extends class_2586> Supplier<class_2591<T>> registerBlockEntity(
            String name, Supplier<class_2591<T>> blockEntityTypeSupplier);

    /** Registers an entity type. */
    <T extends class_1297> Supplier<class_1299<T>> registerEntity(
            String name, Supplier<class_1299<T>> entityTypeSupplier);

    /** Registers an entity type's default attribute set. */
    void registerAttributes(Supplier<class_1299<? extends class_1309>> entityTypeSupplier,
                            Supplier<class_5132.class_5133> attributesSupplier);

    /**
     * Registers where an entity type spawns naturally — the type itself, its spawn placement
     * type, the heightmap to land on, and the placement predicate.
     */
    <T extends class_1308> void registerSpawnPlacement(Supplier<class_1299<T>> entityTypeSupplier,
                                                       class_9168 placementType,
                                                       class_2902.class_2903 heightmapType,
                                                       class_1317.class_4306<T> predicate);

    <T extends class_3031<?>> Supplier<T> registerFeature(String name, Supplier<T> featureSupplier);

    /**
     * Registers a codec under name, not an instance. The returned supplier yields that codec with
     * the same wildcard type that was passed in, so callers get no narrower type back. As with
     * every registration method here, resolve it only once the registry entry exists.
     */
    Supplier<MapCodec<? extends class_1966>> registerBiomeSource(
            String name, Supplier<MapCodec<? extends class_1966>> codecSupplier);

    <S extends class_3195> Supplier<class_7151<S>> registerStructureType(
            String name, Supplier<class_7151<S>> typeSupplier);

    /**
     * Unlike the structure type and placement methods, this one is not generic. The supplier
     * passed in and the one returned carry the same type. Resolve the result only after the
     * registry entry exists, like the other registrations.
     */
    Supplier<class_3773> registerStructurePiece(
            String name, Supplier<class_3773> pieceSupplier);

    <P extends class_6874> Supplier<class_6875<P>> registerStructurePlacement(
            String name, Supplier<class_6875<P>> placementSupplier);

    /** Builds a spawn egg item with the given tint colours. */
    class_1792 createSpawnEgg(Supplier<class_1299<? extends class_1308>> entityTypeSupplier,
                              int primaryColor, int secondaryColor, class_1792.class_1793 properties);

    /** Registers a sound event and returns a holder for it. */
    class_6880<class_3414> registerSound(String name);

    /** Registers an armour material and returns a holder for it. */
    class_6880<class_1741> registerArmorMaterial(String id, Supplier<class_1741> factory);

    /** Registers a data component type. */
    <T> Supplier<class_9331<T>> registerDataComponent(
            String name, Supplier<class_9331<T>> componentSupplier);

    /**
     * Registers a creative tab with the given title and icon; {@code entriesAppender} is handed a
     * consumer that accepts the tab's entries.
     */
    void registerCreativeTab(String name, class_2561 title, Supplier<class_1799> iconSupplier,
                             Consumer<Consumer<class_1935>> entriesAppender);

    // ── player data ─────────────────────────────────────────────────────────────────────────

    /** The KPC data attached to {@code player}. */
    KpcPlayerData playerData(class_1657 player);
}
