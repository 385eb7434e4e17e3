/*
 * Draws the sundered wraith mob by pairing a SunderedWraithEntityModel, built from the
 * SUNDERED_WRAITH model layer, with one fixed texture. It also returns a constant 15 from the
 * light override, whatever the entity's position.
 */
package com.selrorio.client.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.selrorio.client.model.ModModelLayers;
import com.selrorio.client.model.SunderedWraithEntityModel;
import com.selrorio.entity.SunderedWraithEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class SunderedWraithEntityRenderer extends MobRenderer<SunderedWraithEntity, SunderedWraithEntityModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("selrorio", "textures/entity/sundered_wraith.png");

    public SunderedWraithEntityRenderer(EntityRendererProvider.Context context) {
        // The last argument, 0.5f, is the shadow radius passed to MobRenderer.
        super(context, new SunderedWraithEntityModel(context.m_174023_(ModModelLayers.SUNDERED_WRAITH)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(SunderedWraithEntity entity) {
        return TEXTURE;
    }

    /**
     * Adds nothing to the inherited rendering; it passes every argument to the superclass
     * unchanged.
     */
    @Override
    public void m_7392_(SunderedWraithEntity entity, float entityYaw, float partialTicks,
                        PoseStack matrixStack, MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    /**
     * 15 is the top of the 0–15 light-level range, and the position argument is ignored.
     */
    @Override
    protected int m_6086_(SunderedWraithEntity entity, BlockPos pos) {
        // Always full bright
        return 15;
    }

    @Override
    protected boolean m_6512_(SunderedWraithEntity entity) {
        return super.m_6512_(entity);
    }
}
