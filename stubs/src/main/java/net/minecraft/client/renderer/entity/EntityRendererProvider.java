// Stand-in of Minecraft/Forge for running Selrorio: makes an entity type's renderer, given what renderers need.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.ForgeHooksClient;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, Font font) {
            this.dispatcher = dispatcher;
            this.font = font;
        }

        /** bakeLayer: the parts of the layer definition registered for this location */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return ForgeHooksClient.bakeLayer(layer);
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }

        public Font getFont() {
            return font;
        }
    }
}
