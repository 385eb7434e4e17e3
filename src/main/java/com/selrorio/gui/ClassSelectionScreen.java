/*
 * Builds a full-screen menu where the player picks one of the class types other than NONE. When
 * its widgets are built, it filters the class enum and precomputes one ClassInfo per class: its
 * name, per-spell ability data from SpellSystem, specialty, difficulty and playstyle. It then lays
 * out one button per class in a two-column grid scaled to the window size. Rendering draws the
 * background, title and subtitle, lets the superclass draw the buttons, then shows a tooltip for
 * the hovered button by matching its index to classInfos. Pressing a button plays a sound, sends
 * the class name to the server, calls the optional callback and closes the screen.
 */
package com.selrorio.gui;

import com.selrorio.combat.SpellSystem;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public class ClassSelectionScreen extends Screen {
    /**
     * May be null; selectClass checks it before calling, so the screen also works without a
     * callback.
     */
    private final OnClassChosen onClassChosen;
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Parallel to classInfos and to the first children of the screen: index i in each refers to
     * the same class. Both arrays are rebuilt every time the widgets are built.
     */
    private PlayerStats.ClassType[] availableClasses;
    private ClassInfo[] classInfos;
    
    public interface OnClassChosen {
        void choose(PlayerStats.ClassType classType);
    }
    
    public ClassSelectionScreen(OnClassChosen onClassChosen) {
        super(Component.m_237113_("Choose Your Class"));
        this.onClassChosen = onClassChosen;
    }
    
    @Override
    public boolean m_6913_() {
        return false;
    }
    
    @Override
    protected void m_7856_() {
        // Get available classes (exclude NONE)
        PlayerStats.ClassType[] allClasses = PlayerStats.ClassType.values();
        // NONE is skipped, so only real classes get a button and a ClassInfo entry.
        List<PlayerStats.ClassType> classList = new ArrayList<>();
        for (PlayerStats.ClassType classType : allClasses) {
            if (classType != PlayerStats.ClassType.NONE) {
                classList.add(classType);
            }
        }
        availableClasses = classList.toArray(new PlayerStats.ClassType[0]);
        
        // Generate detailed class information
        classInfos = new ClassInfo[availableClasses.length];
        for (int i = 0; i < availableClasses.length; i++) {
            classInfos[i] = createClassInfo(availableClasses[i]);
        }
        
        int baseButtonWidth = 160;
        int baseButtonHeight = 40;
        // The scale is the smaller of the width and height ratios to a 1920x1080 reference,
        // clamped to 0.7..1.2. For example, a 1280x720 window gives 0.667, which is raised to 0.7,
        // so buttons are 112x28. A 2560x1440 window gives 1.333, which is capped at 1.2.
        double scale = Math.min(this.f_96543_ / 1920.0, this.f_96544_ / 1080.0);
        scale = Math.max(0.7, Math.min(1.2, scale));

        int buttonWidth = (int) (baseButtonWidth * scale);
        int buttonHeight = (int) (baseButtonHeight * scale);
        int gap = (int) (30 * scale);
        int verticalSpacing = (int) (120 * scale);

        // Calculate grid layout - 2 columns
        int columns = Math.min(2, availableClasses.length);
        int rows = (int) Math.ceil((double) availableClasses.length / columns);

        int totalWidth = (columns * buttonWidth) + ((columns - 1) * gap);
        int totalHeight = (rows * buttonHeight) + ((rows - 1) * verticalSpacing);

        int startX = (this.f_96543_ - totalWidth) / 2;
        int startY = (this.f_96544_ - totalHeight) / 2;
        
        // Adjust start position to give room for title and tooltip
        startY = Math.max((int)(80 * scale), startY);
        
        // Create class selection buttons
        for (int i = 0; i < availableClasses.length; i++) {
            PlayerStats.ClassType classType = availableClasses[i];
            // Fills the grid row by row. For example, i = 3 lands in column 1, row 1.
            int column = i % columns;
            int row = i / columns;
            int buttonX = startX + column * (buttonWidth + gap);
            int buttonY = startY + row * (buttonHeight + verticalSpacing);
            
            Button button = Button.m_253074_(
                Component.m_237113_(formatClassName(classType.name())),
                pressed -> selectClass(classType)
            )
            .m_252987_(buttonX, buttonY, buttonWidth, buttonHeight)
            .m_253136_();
            
            // Buttons are added in availableClasses order; renderEnhancedTooltip depends on this
            // to map child i to classInfos[i].
            this.m_142416_(button);
        }
    }
    
    private ClassInfo createClassInfo(PlayerStats.ClassType classType) {
        ClassInfo info = new ClassInfo();
        info.name = formatClassName(classType.name());
        info.abilities = getClassAbilities(classType);
        info.stats = getClassStats(classType);
        info.playstyle = getClassPlaystyle(classType);
        return info;
    }
    
    /**
     * Builds one AbilityInfo per spell returned for the class, keeping SpellSystem's order. The
     * i-th spell gets the i-th of the four keys Z, X, C, V, so this assumes at most four spells
     * per class.
     */
    private AbilityInfo[] getClassAbilities(PlayerStats.ClassType classType) {
        SpellSystem.SpellType[] spells = SpellSystem.getClassSpells(classType);
        AbilityInfo[] abilities = new AbilityInfo[spells.length];

        for (int i = 0; i < spells.length; i++) {
            abilities[i] = new AbilityInfo();
            abilities[i].key = new char[]{'Z', 'X', 'C', 'V'}[i];
            abilities[i].name = spells[i].getDisplayName();
            abilities[i].description = getAbilityDescription(spells[i]);
            // The unlock level depends only on the spell's position in the list, not on the spell
            // itself.
            abilities[i].unlockLevel = getAbilityUnlockLevel(i);
            abilities[i].manaCost = spells[i].getManaCost();
            abilities[i].staminaCost = spells[i].getStaminaCost();
        }

        return abilities;
    }
    
    private String getAbilityDescription(SpellSystem.SpellType spellType) {
        // Any spell type not listed falls back to the generic description.
        return switch (spellType) {
            case HEAL -> "Restore health to yourself instantly";
            case SANCTUARY -> "Create healing ground for you and allies";
            case PURIFY -> "Damage enemies with holy light";
            case DIVINE_LIGHT -> "Massive area-of-effect holy damage";
            case ENERGY_BOLT -> "Fire energy projectile at enemies";
            case POWER_DRAIN -> "Drain enemy energy to restore your own";
            case OVERLOAD -> "Explosive area damage at cost of health";
            case REALITY_RIFT -> "Tear reality for massive void damage";
            case SHADOW_STRIKE -> "Strike from shadows, teleport behind target";
            case CHAOS_WAVE -> "Unleash chaotic energy with random effects";
            case MIND_BREAK -> "Shatter enemy minds with psychic force";
            case VOID_EMBRACE -> "Become one with void, damage and heal";
            case SHIELD_BASH -> "Strike with shield, knockback enemies";
            case AEGIS -> "Create protective barrier reducing damage";
            case TAUNT -> "Force enemies to focus attacks on you";
            case FORTRESS -> "Become nearly invulnerable temporarily";
            default -> "A powerful class ability";
        };
    }
    
    /**
     * Positions past 3 fall back to level 1.
     */
    private int getAbilityUnlockLevel(int abilityIndex) {
        // Unlock abilities at levels 1, 5, 10, 15
        return switch (abilityIndex) {
            case 0 -> 1;
            case 1 -> 5;
            case 2 -> 10;
            case 3 -> 15;
            default -> 1;
        };
    }
    
    private ClassStats getClassStats(PlayerStats.ClassType classType) {
        ClassStats stats = new ClassStats();
        stats.specialty = getClassSpecialty(classType);
        stats.difficulty = getClassDifficulty(classType);
        return stats;
    }
    
    private String getClassSpecialty(PlayerStats.ClassType classType) {
        // This switch has no default, so it must list every ClassType constant; NONE maps to an
        // empty string. getClassDifficulty and getClassPlaystyle follow the same pattern.
        return switch (classType) {
            case MENDER -> "Healing & Support";
            case HARVESTER -> "Raw Power & Energy";
            case ECHO -> "Chaos & Debuffs";
            case GUARDIAN -> "Defense & Control";
            case NONE -> "";
        };
    }
    
    private String getClassDifficulty(PlayerStats.ClassType classType) {
        return switch (classType) {
            case MENDER -> "Easy";
            case HARVESTER -> "Medium";
            case ECHO -> "Hard";
            case GUARDIAN -> "Easy";
            case NONE -> "";
        };
    }
    
    private String getClassPlaystyle(PlayerStats.ClassType classType) {
        return switch (classType) {
            case MENDER -> "Support your team with powerful healing abilities and protective magic.";
            case HARVESTER -> "Overwhelm enemies with raw power and energy manipulation.";
            case ECHO -> "Master of unpredictable chaos magic and shadow manipulation.";
            case GUARDIAN -> "Tank damage and protect allies with defensive abilities.";
            case NONE -> "";
        };
    }
    
    /**
     * The order is: sound (only when a player exists), server packet, callback, then close. Any
     * exception is printed to stderr. Because closing is the last step inside the try, a failure
     * in an earlier step leaves the screen open.
     */
    private void selectClass(PlayerStats.ClassType classType) {
        try {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 1.0F, 1.0F);
            }

            // Send class selection to server
            PlayerStatsUpdatePacket.sendClassSelection(classType.name());

            // Call the callback
            if (onClassChosen != null) {
                onClassChosen.choose(classType);
            }

            this.m_7379_();
        } catch (Exception e) {
            System.err.println("Failed to select class: " + e.getMessage());
        }
    }
    
    /**
     * Capitalises the first letter and lower-cases the rest, for example MENDER becomes Mender.
     * Null or empty input yields Unknown.
     */
    private String formatClassName(String className) {
        if (className == null || className.isEmpty()) return "Unknown";
        return className.substring(0, 1).toUpperCase() + className.substring(1).toLowerCase();
    }
    
    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        this.m_280273_(context);
        
        // Render background texture if available
        try {
            // The texture is stretched to the full window size. If drawing it throws, a solid
            // black fill is used instead. The translucent overlay below is drawn on top in both
            // cases.
            ResourceLocation bg = new ResourceLocation("selrorio", "textures/gui/class_selection.png");
            context.m_280163_(bg, 0, 0, 0.0f, 0.0f, this.f_96543_, this.f_96544_, this.f_96543_, this.f_96544_);
        } catch (Exception ignored) {
            // Fallback to solid background
            context.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xff000000);
        }
        
        // Add dark overlay to make UI more readable
        context.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA111111);
        
        // Title - position scaled by resolution
        double scale = Math.min(this.f_96543_ / 1920.0, this.f_96544_ / 1080.0);
        // Uses the same clamped scale as the layout code, so the title and subtitle positions stay
        // consistent with the startY limit applied to the buttons.
        scale = Math.max(0.7, Math.min(1.2, scale));

        int titleY = (int)(30 * scale);
        context.m_280653_(this.f_96547_, this.f_96539_,
            this.f_96543_ / 2, titleY,
            ChatFormatting.GOLD.m_126665_());

        // Add subtitle - positioned below title
        context.m_280653_(this.f_96547_, 
            Component.m_237113_("Choose your path and unlock your destiny"),
            this.f_96543_ / 2, (int)(50 * scale), 0xFFCCCCCC);
        
        // The superclass draws the buttons after the background and titles. The tooltip is drawn
        // last so it appears above everything else.
        super.m_88315_(context, mouseX, mouseY, delta);
        
        // Render enhanced tooltips
        renderEnhancedTooltip(context, mouseX, mouseY);
    }
    
    private void renderEnhancedTooltip(GuiGraphics context, int mouseX, int mouseY) {
        // Check if mouse is hovering over any class button
        for (int i = 0; i < availableClasses.length; i++) {
            // The size check guards against having fewer children than classes. The break means at
            // most one tooltip is drawn, for the first hovered button found.
            if (i < this.m_6702_().size() && this.m_6702_().get(i) instanceof Button button) {
                if (button.m_274382_()) {
                    ClassInfo classInfo = classInfos[i];
                    List<FormattedCharSequence> tooltipLines = buildTooltipLines(classInfo);
                    context.m_280245_(this.f_96547_, tooltipLines, mouseX, mouseY);
                    break;
                }
            }
        }
    }
    
    /**
     * Builds the lines in a fixed order: name with difficulty, specialty, playstyle, a base-stats
     * heading, one name line and one description line per ability, and a closing prompt. Empty
     * components act as blank separator lines.
     */
    private List<FormattedCharSequence> buildTooltipLines(ClassInfo classInfo) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        
        // Class name and difficulty
        lines.add(Component.m_237113_(classInfo.name)
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .m_7220_(Component.m_237113_(" (" + classInfo.stats.difficulty + ")")
                .m_130940_(ChatFormatting.GRAY))
            .m_7532_());
        
        // Specialty
        lines.add(Component.m_237113_(classInfo.stats.specialty)
            .m_130940_(ChatFormatting.DARK_GRAY)
            .m_7532_());
        
        lines.add(Component.m_237119_().m_7532_());
        
        // Playstyle
        lines.add(Component.m_237113_("Playstyle:")
            .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
            .m_7532_());
        lines.add(Component.m_237113_(classInfo.playstyle)
            .m_130940_(ChatFormatting.WHITE)
            .m_7532_());
        
        lines.add(Component.m_237119_().m_7532_());
        
        // Base stats
        lines.add(Component.m_237113_("Base Stats:")
            .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD)
            .m_7532_());

        lines.add(Component.m_237119_().m_7532_());
        
        // Abilities
        lines.add(Component.m_237113_("Abilities:")
            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
            .m_7532_());
        
        for (AbilityInfo ability : classInfo.abilities) {
            // The cost text is built only from non-zero costs. For example, mana 20 and stamina 0
            // gives "(20 MP) "; mana 10 and stamina 15 gives "(10 MP, 15 SP) ". When both costs
            // are 0, the component stays empty.
            MutableComponent costText = Component.m_237113_("")
                .m_130940_(ChatFormatting.DARK_GRAY);
            String costs = "";
            if (ability.manaCost > 0) {
                costs += ability.manaCost + " MP";
            }
            if (ability.staminaCost > 0) {
                if (!costs.isEmpty()) costs += ", ";
                costs += ability.staminaCost + " SP";
            }
            if (!costs.isEmpty()) {
                costText.m_7220_(Component.m_237113_("(" + costs + ") "));
            }
            
            // Produces a line such as "Z: Heal (20 MP) (Lv.1)", with the key in white, the name in
            // light purple and the level in gray.
            lines.add(Component.m_237113_(ability.key + ": ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_(ability.name)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE))
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(costText)
                .m_7220_(Component.m_237113_("(Lv." + ability.unlockLevel + ")")
                    .m_130940_(ChatFormatting.GRAY))
                .m_7532_());
                
            // The two leading spaces indent the description under its ability line.
            lines.add(Component.m_237113_("  " + ability.description)
                .m_130940_(ChatFormatting.GRAY)
                .m_7532_());
        }
        
        lines.add(Component.m_237119_().m_7532_());
        lines.add(Component.m_237113_("Click to select this class!")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .m_7532_());
        
        return lines;
    }
    
    @Override
    public boolean m_7043_() {
        return true;
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    // Data classes for class information
    private static class ClassInfo {
        String name;
        AbilityInfo[] abilities;
        ClassStats stats;
        String playstyle;
    }
    
    /**
     * Built by getClassAbilities. key is one of Z, X, C, V, and unlockLevel is derived from the
     * spell's position. A cost of 0 is omitted from the tooltip.
     */
    private static class AbilityInfo {
        char key;
        String name;
        String description;
        int unlockLevel;
        int manaCost;
        int staminaCost;
    }
    
    private static class ClassStats {
        String specialty;
        String difficulty;
    }
}
