// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455), written from this mod's calls.
package net.minecraft;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The registries a world's data fills (biomes, damage types, enchantments). The stand-in fills them
 * with the vanilla entries the game would load: the plains biome, the vanilla damage types and the
 * enchantments named in class_1893, and with the biomes the data packs in folders on the class path
 * define ({@code data/<ns>/worldgen/biome/<path>.json}, read for their temperature). A kind nothing
 * fills is an empty registry.
 */
public class class_5455 implements class_7225.class_7874 {
    private static final List<String> VANILLA_DAMAGE_TYPES = List.of(
            "arrow", "bad_respawn_point", "cactus", "campfire", "cramming", "dragon_breath", "drown", "dry_out",
            "explosion", "fall", "falling_anvil", "falling_block", "falling_stalactite", "fireball", "fireworks",
            "fly_into_wall", "freeze", "generic", "generic_kill", "hot_floor", "in_fire", "in_wall", "indirect_magic",
            "lava", "lightning_bolt", "magic", "mob_attack", "mob_attack_no_aggro", "mob_projectile", "on_fire",
            "out_of_world", "outside_border", "player_attack", "player_explosion", "sonic_boom", "stalagmite",
            "starve", "sting", "sweet_berry_bush", "thorns", "thrown", "trident", "unattributed_fireball",
            "wither", "wither_skull");

    /** The vanilla damage types in the is_fire tag. */
    private static final List<String> FIRE_DAMAGE_TYPES = List.of(
            "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");

    /** The data packs' biomes by id, with their temperature; read once. */
    private static final Map<class_2960, Float> DATA_PACK_BIOMES = dataPackBiomes();

    private final Map<class_5321<?>, class_2370<?>> registries = new LinkedHashMap<>();

    public class_5455() {
        method_30530(class_7924.field_41236).add(class_2960.method_60656("plains"), class_1959.PLAINS.comp_349());
        DATA_PACK_BIOMES.forEach((id, temperature) -> method_30530(class_7924.field_41236).add(id, new class_1959(temperature)));
        class_2370<class_8110> damageTypes = method_30530(class_7924.field_42534);
        for (String id : VANILLA_DAMAGE_TYPES) {
            class_6880.class_6883<class_8110> type = damageTypes.add(class_2960.method_60656(id), new class_8110());
            if (FIRE_DAMAGE_TYPES.contains(id)) type.bindTag(class_8103.field_42246);
        }
        class_2370<class_1887> enchantments = method_30530(class_7924.field_41265);
        for (Field field : class_1893.class.getFields()) {
            try {
                if (field.get(null) instanceof class_5321<?> key) {
                    enchantments.add(key.method_29177(), new class_1887());
                }
            } catch (IllegalAccessException unreadable) {
                throw new IllegalStateException(unreadable);
            }
        }
    }

    /** get(key): the registry of that kind. */
    @SuppressWarnings("unchecked")
    public <E> class_2370<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return (class_2370<E>) registries.computeIfAbsent(key, k -> new class_2370<>((class_5321<? extends class_2378<E>>) k));
    }

    private static Map<class_2960, Float> dataPackBiomes() {
        Map<class_2960, Float> out = new LinkedHashMap<>();
        Pattern temperature = Pattern.compile("\"temperature\"\\s*:\\s*(-?[0-9.]+)");
        try {
            for (URL url : Collections.list(class_5455.class.getClassLoader().getResources("data"))) {
                if (!url.getProtocol().equals("file")) continue;
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(url.toURI()))) {
                    for (Path ns : namespaces) {
                        Path dir = ns.resolve("worldgen/biome");
                        if (!Files.isDirectory(dir)) continue;
                        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                            for (Path file : files) {
                                String name = file.getFileName().toString();
                                out.put(class_2960.method_60655(ns.getFileName().toString(), name.substring(0, name.length() - 5)),
                                        Float.parseFloat(temperature.matcher(Files.readString(file)).results().findFirst().orElseThrow().group(1)));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException unreadable) {
            throw new IllegalStateException("Cannot read the data packs' biomes", unreadable);
        }
        return out;
    }
}
