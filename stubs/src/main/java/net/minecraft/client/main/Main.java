// Stand-in of Minecraft/Forge for running Selrorio: the start. Launches the integrated game with the mod, logs one player
// in, clicks the class named by the first argument on the class selection screen, presses the ability keys named by the
// further arguments (with ticks between), and prints what the player sees; screenshots go to run/screenshots.
package net.minecraft.client.main;

import java.io.File;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

public class Main {
    private static int chatSeen, actionBarSeen;

    /**
     * Unlike Minecraft's own Main, no launcher options are parsed: the first argument names a
     * class button, the rest ability keys.
     */
    public static void main(String[] args) throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("run"));
        Minecraft client = game.client();
        ServerPlayer player = game.login("Player");
        game.tick(1);
        System.out.println("Screen: " + (client.f_91080_ == null ? "none" : client.f_91080_.f_96539_.getString()));
        client.saveScreenshot("class_selection");
        if (args.length > 0 && client.f_91080_ != null) {
            for (AbstractWidget button : client.f_91080_.m_6702_()) {
                if (!button.getMessage().getString().equalsIgnoreCase(args[0])) continue;
                System.out.println("Click: " + button.getMessage().getString());
                client.click(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
            }
        }
        game.tick(2);
        printLines(player);
        System.out.println("Inventory: " + player.m_150109_().f_35974_);
        for (int i = 1; i < args.length; i++) {
            System.out.println("Press: " + args[i]);
            KeyMapping.click(Character.toUpperCase(args[i].charAt(0)));
            game.tick(20);
            printLines(player);
        }
        List<String> hud = client.saveScreenshot("hud").drawnText;
        System.out.println("HUD: " + String.join(" | ", hud));
        System.out.println("Screenshots: " + new File("run/screenshots").getAbsolutePath());
    }

    private static void printLines(ServerPlayer player) {
        for (; chatSeen < player.chat.size(); chatSeen++) System.out.println("Chat: " + player.chat.get(chatSeen).getString());
        for (; actionBarSeen < player.actionBar.size(); actionBarSeen++) System.out.println("Action bar: " + player.actionBar.get(actionBarSeen).getString());
    }
}
