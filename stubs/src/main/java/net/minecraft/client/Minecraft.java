// Stand-in of Minecraft/Forge for running Selrorio: the client: its player, level, window, font, screen and game directory.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final File f_91069_;
    private final Window window;
    private final ForgeGui gui = new ForgeGui();
    private int mouseX, mouseY;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private EntityRenderDispatcher entityRenderDispatcher;

    public Minecraft(File gameDirectory, int guiWidth, int guiHeight) {
        this.f_91069_ = gameDirectory;
        this.window = new Window(guiWidth, guiHeight);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    /**
     * The old screen's removed() is never called here, unlike the game.
     */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public EntityRenderDispatcher m_91290_() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher(f_91062_);
        return entityRenderDispatcher;
    }

    /** Moves the mouse pointer to a point of the GUI. */
    public void moveMouse(int x, int y) {
        this.mouseX = x;
        this.mouseY = y;
    }

    /** Clicks the left button at the point, on the open screen. */
    public boolean click(int x, int y) {
        moveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    /** Draws a frame into the image: the level's entities that have a renderer (but the player), the open screen, then the HUD overlays. */
    public GuiGraphics renderFrame(BufferedImage image) {
        if (f_91073_ != null) {
            for (Entity entity : f_91073_.getEntities()) {
                // Every entity is drawn at the origin at full light, not relative to a camera as
                // in the game.
                if (entity != f_91074_ && EntityRenderers.PROVIDERS.containsKey(entity.m_6095_())) m_91290_().m_114384_(entity, 0, 0, 0, entity.m_146908_(), 0, new PoseStack(), null, 0xF000F0);
            }
        }
        GuiGraphics graphics = new GuiGraphics(image);
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        gui.m_280421_(graphics, 0);
        return graphics;
    }

    /** Draws a frame and saves it as a PNG in the game directory's screenshots folder. */
    public GuiGraphics saveScreenshot(String name) throws IOException {
        BufferedImage image = new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = renderFrame(image);
        File file = new File(f_91069_, "screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return graphics;
    }

    /** Queues work for the client thread; it runs at the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued work, the start event, the level's entities, the screen's tick, the end event. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tickEntities();
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
