/*
 * Client entry point that registers everything drawn or ticked only on the client. That covers
 * model layers and entity renderers, per-stack item tints, a world-render pass for waves, client
 * tick hooks, an extra layer on player renderers, block render layers and the Tide Forge
 * block-entity renderer. KpcClient.init runs first; the rest is registration against Fabric's
 * client API, using entity, item and block handles from the content holders. Flora render layers
 * are keyed by the spec's flora species names, so the spec and KpcBlocks.ALL must agree on those
 * names.
 */
package media.kitchen.kpc.fabric;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.client.AncestorRenderer;
import media.kitchen.kpc.client.DonarRenderer;
import media.kitchen.kpc.client.DrakeRenderer;
import media.kitchen.kpc.client.DriftIsletRenderer;
import media.kitchen.kpc.client.FireBowShooterRenderer;
import media.kitchen.kpc.client.FlameDragonRenderer;
import media.kitchen.kpc.client.KpcClient;
import media.kitchen.kpc.client.LauscherRenderer;
import media.kitchen.kpc.client.SentinelBladeRenderer;
import media.kitchen.kpc.client.SolarCharge;
import media.kitchen.kpc.client.SolarGlowLayer;
import media.kitchen.kpc.client.SphereWalk;
import media.kitchen.kpc.client.TideForgeRenderer;
import media.kitchen.kpc.client.VineRenderer;
import media.kitchen.kpc.client.WendigoRenderer;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.client.world.LivingWorldClient;
import media.kitchen.kpc.client.world.WaveRenderer;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_1921;
import net.minecraft.class_6344;
import net.minecraft.class_953;

public class KpcFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Runs before any registration below.
        KpcClient.init();

        // The method reference defers each supplier, so layer definitions are built when Fabric
        // asks for them rather than here.
        KpcModelLayers.registerAll((loc, defSup) -> EntityModelLayerRegistry.registerModelLayer(loc, defSup::get));
        // LAVA_POOL, WATER_AOE, ANCESTOR_BOLT and ISLET_COLUMN all reuse the same class_6344
        // renderer instead of a dedicated class.
        EntityRendererRegistry.register(KpcEntities.LAVA_POOL.get(), class_6344::new);
        EntityRendererRegistry.register(KpcEntities.FLAME_DRAGON.get(), FlameDragonRenderer::new);
        EntityRendererRegistry.register(KpcEntities.WATER_AOE.get(), class_6344::new);
        EntityRendererRegistry.register(KpcEntities.FIRE_BOW_SHOOTER.get(), FireBowShooterRenderer::new);
        EntityRendererRegistry.register(KpcEntities.FIRE_BOW_SHOOTER_FIREBALL.get(),
                ctx -> new class_953(ctx, 3.0f, true));
        EntityRendererRegistry.register(KpcEntities.DRAKE.get(), DrakeRenderer::new);
        EntityRendererRegistry.register(KpcEntities.WENDIGO.get(), WendigoRenderer::new);
        EntityRendererRegistry.register(KpcEntities.LAUSCHER.get(), LauscherRenderer::new);
        EntityRendererRegistry.register(KpcEntities.ANCESTOR.get(), AncestorRenderer::new);
        EntityRendererRegistry.register(KpcEntities.ANCESTOR_BOLT.get(), class_6344::new);
        EntityRendererRegistry.register(KpcEntities.SENTINEL_BLADE.get(), SentinelBladeRenderer::new);
        EntityRendererRegistry.register(KpcEntities.DRIFT_ISLET.get(), DriftIsletRenderer::new);
        EntityRendererRegistry.register(KpcEntities.ISLET_COLUMN.get(), class_6344::new);
        // Grappling vine strand
        EntityRendererRegistry.register(KpcEntities.VINE.get(), VineRenderer::new);
        EntityRendererRegistry.register(KpcEntities.DONAR.get(), DonarRenderer::new);

        // Staff, blade and relic items are tinted per stack.
        ColorProviderRegistry.ITEM.register(KpcClient::staffColor, KpcItems.get("ancestor_staff"));
        ColorProviderRegistry.ITEM.register(KpcClient::bladeColor, KpcItems.get("sentinel_blade"));
        ColorProviderRegistry.ITEM.register(KpcClient::relicColor, KpcItems.get("ancestor_relic"));

        // Drawn after translucent geometry each frame, with that frame's position matrix, camera
        // and partial tick from the tick counter.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(ctx -> WaveRenderer.render(
            ctx.positionMatrix(), ctx.camera(), ctx.tickCounter().method_60637(false)));

        // LivingWorldClient and SolarCharge tick at the end of each client tick, while SphereWalk
        // ticks at the start.
        ClientTickEvents.END_CLIENT_TICK.register(LivingWorldClient::tick);
        ClientTickEvents.END_CLIENT_TICK.register(SolarCharge::tick);
        ClientTickEvents.START_CLIENT_TICK.register(SphereWalk::tick);

        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, ctx) -> {
            // Only player renderers get the solar glow layer; other living-entity renderers are
            // left unchanged.
            if (renderer instanceof class_1007 playerRenderer) {
                helper.register(new SolarGlowLayer<>(playerRenderer, ctx.method_32170()));
            }
        });

        // cutout for flora and saplings, cutout-mipped for heartwood and leaves
        for (String flora : KpcSpecHolder.get().livingWorld().flora().species().keySet()) {
            // Every flora species key in the spec must name a block in KpcBlocks.ALL, and each one
            // gets the cutout layer.
            BlockRenderLayerMap.INSTANCE.putBlock(KpcBlocks.ALL.get(flora).get(), class_1921.method_23581());
        }
        BlockRenderLayerMap.INSTANCE.putBlock(KpcBlocks.ALL.get("living_heartwood").get(), class_1921.method_23579());
        BlockRenderLayerMap.INSTANCE.putBlock(KpcBlocks.ALL.get("maple_leaves").get(), class_1921.method_23579());
        // These two saplings are named here directly rather than read from the spec.
        for (String sapling : new String[]{ "maple_sapling", "canyon_bloom" }) {
            BlockRenderLayerMap.INSTANCE.putBlock(KpcBlocks.ALL.get(sapling).get(), class_1921.method_23581());
        }

        BlockEntityRendererRegistry.register(KpcBlockEntities.TIDE_FORGE.get(), TideForgeRenderer::new);
    }
}
