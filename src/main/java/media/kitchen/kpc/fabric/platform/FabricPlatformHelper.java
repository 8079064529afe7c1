/*
 * Provides the Fabric side of the platform service: environment queries delegate to FabricLoader,
 * and each register method calls its supplier once, puts the value into a static game registry
 * under an id built by Constants.id, and returns a supplier that hands back that same registered
 * object. Sounds and armor materials return a registry holder instead of a supplier. Per-player
 * mod state lives in a Fabric data attachment, and playerData reads it, creating the default value
 * on first access. Because every supplier is resolved during the register call itself, whatever it
 * builds must be constructible at that moment.
 */
package media.kitchen.kpc.fabric.platform;

import com.mojang.serialization.MapCodec;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Supplier;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.data.KpcPlayerData;
import media.kitchen.kpc.platform.services.IKpcPlatform;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1317;
import net.minecraft.class_1657;
import net.minecraft.class_1741;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1935;
import net.minecraft.class_1966;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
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
import net.minecraft.class_7923;
import net.minecraft.class_9168;
import net.minecraft.class_9331;

/**
 * PLAYER_DATA is built and registered in the static initializer, so the attachment exists as soon
 * as this class loads, before playerData can ask for it.
 */
public class FabricPlatformHelper implements IKpcPlatform {

    /**
     * Per-player mod state. Persistent so it survives logout and login; copied on death.
     * Created with defaults on first access.
     */
    public static final AttachmentType<KpcPlayerData> PLAYER_DATA = AttachmentRegistry.<KpcPlayerData>builder()
            .persistent(KpcPlayerData.CODEC)
            .copyOnDeath()
            .initializer(KpcPlayerData::new)
            .buildAndRegister(Constants.id("player_data"));

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public boolean isPhysicalClient() {
        // This reports the physical side, so an integrated server running inside the client
        // process still sees CLIENT here.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    // Fabric registers immediately, so each supplier just hands back the registered value.

    private static <T> Supplier<T> now(T value) {
        // The value is captured once, so the returned supplier never rebuilds it, and repeated
        // get() calls yield the same instance.
        return () -> value;
    }

    @Override
    public <T extends class_2248> Supplier<T> registerBlock(String id, Supplier<T> block) {
        // block.get() runs now, not later. The supplier yields whatever object the registry call
        // returns, so later lookups share the registered instance instead of constructing a new
        // block.
        return now(class_2378.method_10230(class_7923.field_41175, Constants.id(id), block.get()));
    }

    @Override
    public <T extends class_1792> Supplier<T> registerItem(String id, Supplier<T> item) {
        return now(class_2378.method_10230(class_7923.field_41178, Constants.id(id), item.get()));
    }

    @Override
    public <T extends class_2586> Supplier<class_2591<T>> registerBlockEntity(
            String id, Supplier<class_2591<T>> type) {
        return now(class_2378.method_10230(class_7923.field_41181, Constants.id(id), type.get()));
    }

    @Override
    public <T extends class_1297> Supplier<class_1299<T>> registerEntity(String id, Supplier<class_1299<T>> type) {
        return now(class_2378.method_10230(class_7923.field_41177, Constants.id(id), type.get()));
    }

    @Override
    public void registerAttributes(Supplier<class_1299<? extends class_1309>> type,
                                   Supplier<class_5132.class_5133> attributes) {
        // Both suppliers are resolved immediately. Passing the supplier returned by registerEntity
        // therefore hands over the entity type already in the registry.
        FabricDefaultAttributeRegistry.register(type.get(), attributes.get());
    }

    @Override
    public <T extends class_1308> void registerSpawnPlacement(Supplier<class_1299<T>> type,
                                                       class_9168 placement,
                                                       class_2902.class_2903 heightmap,
                                                       class_1317.class_4306<T> predicate) {
        // Nothing is returned; the placement, heightmap and predicate are passed straight through
        // to class_1317.method_20637 for the resolved entity type.
        class_1317.method_20637(type.get(), placement, heightmap, predicate);
    }

    @Override
    public <T extends class_3031<?>> Supplier<T> registerFeature(
            String id, Supplier<T> feature) {
        return now(class_2378.method_10230(class_7923.field_41144, Constants.id(id), feature.get()));
    }

    @Override
    public Supplier<MapCodec<? extends class_1966>> registerBiomeSource(
            String id, Supplier<MapCodec<? extends class_1966>> codec) {
        // The codec itself is registered, not a biome source instance, so the returned supplier
        // gives back that MapCodec.
        return now(class_2378.method_10230(class_7923.field_41156, Constants.id(id), codec.get()));
    }

    @Override
    public <S extends class_3195> Supplier<class_7151<S>> registerStructureType(
            String id, Supplier<class_7151<S>> type) {
        return now(class_2378.method_10230(class_7923.field_41147, Constants.id(id), type.get()));
    }

    @Override
    public Supplier<class_3773> registerStructurePiece(String id, Supplier<class_3773> type) {
        return now(class_2378.method_10230(class_7923.field_41146, Constants.id(id), type.get()));
    }

    @Override
    public <P extends class_6874> Supplier<class_6875<P>> registerStructurePlacement(
            String id, Supplier<class_6875<P>> type) {
        return now(class_2378.method_10230(class_7923.field_41145, Constants.id(id), type.get()));
    }

    @Override
    public class_1792 createSpawnEgg(Supplier<class_1299<? extends class_1308>> type, int backgroundColor,
                               int highlightColor, class_1792.class_1793 props) {
        // Only constructs the spawn egg. Nothing here registers it, so it reaches the item
        // registry only if it is also passed through registerItem.
        return new class_1826(type.get(), backgroundColor, highlightColor, props);
    }

    @Override
    public class_6880<class_3414> registerSound(String id) {
        // method_47985 returns a holder (class_6880) rather than the bare value, so the result is
        // returned directly without now(). The sound object is created from the same id it is
        // registered under.
        return class_2378.method_47985(class_7923.field_41172, Constants.id(id),
                class_3414.method_47908(Constants.id(id)));
    }

    @Override
    public class_6880<class_1741> registerArmorMaterial(
            String id, Supplier<class_1741> material) {
        // The material supplier is called once here, and the returned holder refers to that
        // registered entry.
        return class_2378.method_47985(class_7923.field_48976,
                Constants.id(id), material.get());
    }

    @Override
    public <T> Supplier<class_9331<T>> registerDataComponent(
            String id, Supplier<class_9331<T>> type) {
        return now(class_2378.method_10230(class_7923.field_49658, Constants.id(id), type.get()));
    }

    @Override
    public void registerCreativeTab(String id, class_2561 title,
                                    Supplier<class_1799> icon,
                                    Consumer<Consumer<class_1935>> items) {
        // The entries lambda is stored on the tab rather than run now. When it is invoked,
        // items.accept receives a callback that adds each given item through output::method_45421.
        class_1761 tab = FabricItemGroup.builder()
                .method_47321(title)
                .method_47320(icon)
                .method_47317((parameters, output) -> items.accept(output::method_45421))
                .method_47324();
        // The tab is registered but not returned, so this method gives callers no reference to it.
        class_2378.method_10230(class_7923.field_44687, Constants.id(id), tab);
    }

    @Override
    public KpcPlayerData playerData(class_1657 player) {
        // On first access getAttachedOrCreate runs the KpcPlayerData::new initializer. After that,
        // the same attached object is returned for this player.
        return player.getAttachedOrCreate(PLAYER_DATA);
    }
}
