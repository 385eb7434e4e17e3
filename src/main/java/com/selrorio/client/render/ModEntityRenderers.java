/*
 * Binds the Sundered Wraith entity type to its renderer, and its model layer to the mesh from
 * SunderedWraithEntityModel.createBodyLayer. The renderer needs both of these to draw the wraith.
 */
package com.selrorio.client.render;

import com.selrorio.client.model.ModModelLayers;
import com.selrorio.client.model.SunderedWraithEntityModel;
import com.selrorio.client.render.entity.SunderedWraithEntityRenderer;
import com.selrorio.entity.ModEntities;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.client.ForgeHooksClient;

/**
 * Client-only registration of the mod's entity renderers and their model layers.
 */
public class ModEntityRenderers {

    public static void registerEntityRenderers() {
        EntityRenderers.m_174036_(ModEntities.SUNDERED_WRAITH.get(), SunderedWraithEntityRenderer::new);
    }

    public static void registerModelLayers() {
        ForgeHooksClient.registerLayerDefinition(ModModelLayers.SUNDERED_WRAITH, SunderedWraithEntityModel::createBodyLayer);
    }
}
