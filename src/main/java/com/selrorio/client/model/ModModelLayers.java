/*
 * Defines the sundered wraith's model layer location under the selrorio namespace, with the layer
 * name main.
 */
package com.selrorio.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ModModelLayers {

    public static final ModelLayerLocation SUNDERED_WRAITH = new ModelLayerLocation(
            new ResourceLocation("selrorio", "sundered_wraith"), "main");
}
