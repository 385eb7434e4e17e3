/*
 * Renders the client player's skill tree as a pannable, zoomable graph and turns clicks on it into
 * unlock and reset requests. Nodes are rebuilt from SkillTreeSystem, placed by a fixed type-and-id
 * layout, linked parent-to-child by prerequisites, and given unlocked, rank and availability state
 * from a PlayerStats object that the tick handler replaces with PlayerStatsHudOverlay.clientStats
 * whenever the two references differ. Input handlers only move target scroll and zoom values; the
 * tick handler eases the live values toward them, rebuilds the visibleNodes cache at most every
 * 100 ms, and advances pulse phases. Each frame draws the background, then connections and nodes
 * under a pushed transform that worldToScreen and screenToWorld mirror, then overlay text,
 * minimap, buttons and tooltip. The node list must exist before states, bounds and animations are
 * computed, and both m_7856_ and the reset path run those four steps in that order.
 */
package com.selrorio.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.selrorio.skills.SkillTreeSystem;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec2;

/**
 * Holds two copies of the view (live scrollX/scrollY/zoom used for drawing and hit tests, and
 * target values written by input), so any new input code should write the targets and let the tick
 * handler ease the live values.
 */
public class SkillTreeScreen extends Screen
{
    /**
     * Null means no player data yet; unlock clicks, reset, state refresh and the overlay text all
     * return early or skip when it is null. The tick handler may replace this reference at any
     * time.
     */
    private PlayerStats stats;
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Milliseconds of the last stats check; any two tick calls at least 10 ms apart pass the
     * UPDATE_INTERVAL test, so the check effectively runs on nearly every tick.
     */
    private long lastUpdateTime = 0;
    private static final long     UPDATE_INTERVAL = 10;
    /**
     * Mirrors SkillTreeSystem.SkillNodeType one-to-one through convertNodeType; it selects the
     * layout branch, colour, icon and tooltip label of a node.
     */
    private enum NodeType
    {
        ROOT, ATTRIBUTE, COMBAT, MAGIC, DEFENSE, UTILITY, MASTERY, ULTIMATE
    }

    /**
     * One drawn node. x and y are the top-left corner of a 60-unit square, so hit tests and
     * connection lines add 30 on each axis to reach its centre. parents and children are filled
     * only by setupConnections.
     */
    private static class SkillNode
    {
        String id;
        /**
         * The top-left corner, not the centre, in the coordinate space that setupRenderTransform
         * maps onto the screen.
         */
        float x, y; // Position in world coordinates
        NodeType type;
        String name;
        String description;
        int    cost;
        int currentRank;
        int maxRank;
        boolean unlocked;
        /**
         * Set independently of unlocked by updateNodeStates, which is why rendering, filtering and
         * colour code test unlocked first and only then available.
         */
        boolean available; // Can be unlocked (prerequisites met)
        List<SkillNode> parents = new ArrayList<>();
        List<SkillNode> children = new ArrayList<>();

        /**
         * currentRank starts at 0 and both flags false; they only become meaningful after
         * updateNodeStates runs over the node list.
         */
        SkillNode(String id, float x, float y, NodeType type, String name, String description, int cost, int maxRank) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.type = type;
            this.name = name;
            this.description = description;
            this.cost = cost;
            this.maxRank = maxRank;
        }
    }

    /**
     * Rebuilt from scratch by initializeSkillTree. hoveredNode is recomputed every frame from
     * visibleNodes; selectedNode is set only by a left click that unlocks a node and cleared by a
     * left click that unlocks nothing.
     */
    private List<SkillNode> nodes = new ArrayList<>();
    private SkillNode hoveredNode = null;
    private SkillNode selectedNode = null;

    // Button references
    private Button resetButton;
    private Button centerButton;
    private Button filterButton;

    // View controls
    private float scrollX = 0, scrollY = 0;
    /**
     * Pointer position at the previous drag event; drag deltas are measured against it rather than
     * against the deltas the platform passes in.
     */
    private double lastMouseX = 0, lastMouseY = 0;
    private boolean dragging = false;
    /**
     * Live zoom factor, eased toward targetZoom. Stepping by 0.15 from 1.0 reaches 2.95 after 13
     * steps and is then capped at 3.0; stepping down reaches 0.4 after 4 steps and is then floored
     * at 0.3.
     */
    private float   zoom = 1.0f;
    private static final float MIN_ZOOM = 0.3f;
    private static final float MAX_ZOOM = 3.0f;
    private static final float ZOOM_STEP = 0.15f;

    // Smooth scrolling and zooming
    private float targetScrollX = 0, targetScrollY = 0;
    /**
     * Each tick the live values close 15% (scroll) or 20% (zoom) of the remaining gap: a scroll
     * going from 0 toward 100 reads 15, 27.75, 38.59 on the first three ticks.
     */
    private float targetZoom = 1.0f;
    private static final float SCROLL_SMOOTH_FACTOR = 0.15f;
    private static final float ZOOM_SMOOTH_FACTOR = 0.2f;

    // Tree bounds for panning limits
    private float minTreeX = Float.MAX_VALUE, maxTreeX = Float.MIN_VALUE;
    /**
     * Padded world-space box around all node corners, written by calculateTreeBounds and read by
     * clampScroll and the minimap scale.
     */
    private float minTreeY = Float.MAX_VALUE, maxTreeY = Float.MIN_VALUE;

    // Animation timers
    private long unlockAnimStart = 0;
    /**
     * Id of the node playing the 800 ms unlock scale animation that starts at unlockAnimStart; the
     * tick handler sets it back to null once that time has passed.
     */
    private String animatingNodeId = null;
    private Map<String, Float> nodePulseAnimations = new HashMap<>();
    private long lastPulseUpdate = 0;

    // Filtering
    private boolean showOnlyAvailable = false;
    /**
     * Time the hovered node last changed; the tooltip waits TOOLTIP_DELAY (300 ms) from this
     * moment before it appears.
     */
    private long lastHoverTime = 0;
    private static final long TOOLTIP_DELAY = 300;

    // Minimap
    private boolean showMinimap = true;
    /**
     * The minimap is a 120-pixel square kept 10 pixels from the right and bottom edges of the
     * screen.
     */
    private static final int MINIMAP_SIZE = 120;
    private static final int MINIMAP_MARGIN = 10;

    /**
     * Falls back to the shared client stats when no stats are passed; both can still be null,
     * which every stats user in this class checks for.
     */
    public SkillTreeScreen(PlayerStats stats)
    {
        super(Component.m_237113_("Skill Tree"));
        this.stats = stats != null ? stats : PlayerStatsHudOverlay.clientStats;
        lastUpdateTime = System.currentTimeMillis();
    }
    /**
     * Axis-aligned hit test used for hovering: a box of half-width 30 around the node centre,
     * covering exactly the drawn 60-unit square. For a node at (0,0), the point (59,1) gives dx =
     * 29 and dy = 29 and counts as inside.
     */
    private boolean isMouseOverNodeSquare(SkillNode node, double worldX, double worldY) {
        // Square bounds check around the node center
        int radius = 30;
        double dx = Math.abs(worldX - (node.x + radius));
        double dy = Math.abs(worldY - (node.y + radius));

        return dx <= radius && dy <= radius;
    }
    /**
     * Builds the tree and its derived data before adding buttons: states need the node list,
     * bounds need node positions, and pulse phases need the availability flags that
     * updateNodeStates sets.
     */
    @Override
    protected void m_7856_()
    {
        initializeSkillTree();
        updateNodeStates();
        calculateTreeBounds();
        initializeAnimations();

        // Create buttons in the top-right corner
        int buttonWidth = 80;
        // Buttons are stacked 25 pixels apart at the right edge; with f_96543_ = 400, startX is
        // 310 and the three buttons sit at y 10, 35 and 60.
        int buttonHeight = 20;
        int buttonSpacing = 5;
        int startX = this.f_96543_ - buttonWidth - 10;
        int startY = 10;

        // Reset button
        resetButton = Button.m_253074_(Component.m_237113_("Reset").m_130940_(ChatFormatting.RED),
                button -> resetSkillTree(mc.f_91074_))
                .m_252987_(startX, startY, buttonWidth, buttonHeight)
                .m_253136_();
        // The reset lambda reads mc.f_91074_ when the button is pressed, not when the button is
        // built.
        this.m_142416_(resetButton);

        // Center button
        centerButton = Button.m_253074_(Component.m_237113_("Center").m_130940_(ChatFormatting.AQUA),
                button -> centerView())
                .m_252987_(startX, startY + buttonHeight + buttonSpacing, buttonWidth, buttonHeight)
                .m_253136_();
        // Only moves the target view; the visible recentring happens over the following ticks.
        this.m_142416_(centerButton);

        // Filter toggle button
        filterButton = Button.m_253074_(
                        Component.m_237113_(showOnlyAvailable ? "Show All" : "Available").m_130940_(ChatFormatting.YELLOW),
                        button -> toggleFilter())
                .m_252987_(startX, startY + 2 * (buttonHeight + buttonSpacing), buttonWidth, buttonHeight)
                .m_253136_();
        // The filter label is chosen from showOnlyAvailable, so re-initialising the screen keeps
        // the label in step with the current filter.
        this.m_142416_(filterButton);
    }

    /**
     * Gives every available but not yet unlocked node a random starting phase in [0, 2π) so their
     * pulses do not beat in unison. Clearing first drops entries for nodes that were unlocked in
     * the meantime.
     */
    private void initializeAnimations()
    {
        this.nodePulseAnimations.clear();
        for (SkillNode node : this.nodes)
        {
            if (node.available && !node.unlocked)
            {
                // The phase feeds Math.sin in renderNode, so any value works and only its position
                // in the cycle matters.
                this.nodePulseAnimations.put(node.id, (float) (Math.random() * Math.PI * 2));
            }
        }
    }

    /**
     * Sets targets only, so the tick handler eases back to scroll 0 and zoom 1; clampScroll in the
     * next render keeps the zero target inside bounds.
     */
    private void centerView()
    {
        // Reset targets for smooth animation
        this.targetScrollX = 0;
        this.targetScrollY = 0;
        this.targetZoom = 1.0f;
    }

    private void toggleFilter()
    {
        this.showOnlyAvailable = !this.showOnlyAvailable;
        // Forces the visible list to be rebuilt on a later tick (within
        // VISIBILITY_UPDATE_INTERVAL), since rendering reads only that cached list and would
        // otherwise keep showing the old filter.
        this.needsVisibilityUpdate = true;
        // The label names the mode a further press will switch to, not the mode now active.
        this.filterButton.m_93666_(
                Component.m_237113_(this.showOnlyAvailable ? "Show All" : "Available").m_130940_(ChatFormatting.YELLOW));
    }

    private void resetSkillTree(LocalPlayer player)
    {
        // With no stats, nothing happens at all: no sound, no particles and no packet.
        if (this.stats == null) return;

        // Client-side effects BEFORE sending packet
        if (this.mc.f_91074_ != null)
        {
            // Play reset sound
            this.mc.f_91074_.m_5496_(SoundEvents.f_11669_,
                    0.8f, 0.9f);

            // Spawn reset particles
            if (this.mc.f_91073_ != null)
            {
                // Effects are centred one block above the player's feet position.
                double x = this.mc.f_91074_.m_20185_();
                double y = this.mc.f_91074_.m_20186_() + 1;
                double z = this.mc.f_91074_.m_20189_();

                // Create burst effect
                for (int i = 0; i < 50; i++)
                {
                    // 50 passes spawn two particles each, 100 in total; the first kind gets
                    // horizontal speed in [-0.75, 0.75) and upward speed in [0, 1.5), the second
                    // kind two thirds of those ranges.
                    this.mc.f_91073_.m_7106_(ParticleTypes.f_123797_,
                            x, y, z, (Math.random() - 0.5) * 1.5, Math.random() * 1.5, (Math.random() - 0.5) * 1.5);

                    // Also add some subtle sparkles
                    this.mc.f_91073_.m_7106_(ParticleTypes.f_123762_,
                            x, y, z, (Math.random() - 0.5) * 1.0, Math.random() * 1.0, (Math.random() - 0.5) * 1.0);
                }
            }
        }

        // Send packet to server
        PlayerStatsUpdatePacket.sendSkillTreeReset();

        // Rebuild the tree after two deferred tasks
        this.mc.execute(() ->
        {
            // The rebuild is wrapped in two nested mc.execute calls instead of running inline; it
            // repeats the build, states, bounds and animations order used by m_7856_.
            this.mc.execute(() -> {
                initializeSkillTree();
                updateNodeStates();
                calculateTreeBounds();
                initializeAnimations();
            });
        });
    }

    private void initializeSkillTree()
    {
        this.nodes.clear();
        // A freshly built list must be filtered and culled again before anything that reads
        // visibleNodes can see the new nodes.
        this.needsVisibilityUpdate = true;

        // Convert system nodes to visual nodes
        for (String nodeId : SkillTreeSystem.getAllSkillIds())
        {
            SkillTreeSystem.SkillNodeData nodeData = SkillTreeSystem.getSkillNode(nodeId);
            if (nodeData != null)
            {
                // Ids for which SkillTreeSystem.getSkillNode returns null are skipped, so they
                // never appear and cannot be linked to.
                this.nodes.add(createVisualNode(nodeData));
            }
        }

        // Setup connections based on prerequisites
        setupConnections();
    }

    private SkillNode createVisualNode(SkillTreeSystem.SkillNodeData nodeData)
    {
        Vec2 position = calculateNodePosition(nodeData);

        // Layout position and type conversion happen here; rank and unlock state are filled in
        // later by updateNodeStates.
        return new SkillNode(
                nodeData.id,
                position.f_82470_,
                position.f_82471_,
                convertNodeType(nodeData.type),
                nodeData.name,
                nodeData.description,
                nodeData.cost,
                nodeData.maxRank
        );
    }

    /**
     * Places nodes on a fixed hand-built layout chosen first by type and then by id; ids not
     * listed fall back to one default spot per type, so two unlisted ids of the same type are
     * drawn on top of each other. Larger y values are drawn lower on screen. Example: MAGIC
     * "mana_efficiency" gives x = 200 × 1.5 = 300 and y = 400.
     */
    private Vec2 calculateNodePosition(SkillTreeSystem.SkillNodeData nodeData)
    {
        float x, y;
        // Most offsets are fractions or multiples of this 200-unit spacing, for example 100 for
        // baseRadius/2 and 350 for baseRadius×1.75.
        float baseRadius = 200; // Base spacing from center

        switch (nodeData.type) {
            case ROOT:
                // Root and path nodes around the center
                switch (nodeData.id) {
                    case "root":
                        x = 0; y = 0; // Center
                        break;
                    case "combat_path":
                        x = -baseRadius; y = baseRadius/2;
                        break;
                    case "magic_path":
                        x = baseRadius; y = baseRadius/2;
                        break;
                    case "agility_path":
                        x = -baseRadius; y = -baseRadius/2;
                        break;
                    case "defense_path":
                        x = baseRadius; y = -baseRadius/2;
                        break;
                    default:
                        x = 0; y = baseRadius/2;
                }
                break;

            case ATTRIBUTE:
                // Attributes in quadrants around root
                switch (nodeData.id) {
                    case "strength_1":
                        x = -baseRadius; y = baseRadius;
                        break;
                    case "intelligence_1":
                        x = baseRadius; y = baseRadius;
                        break;
                    case "agility_1":
                        x = -baseRadius; y = -baseRadius;
                        break;
                    case "vitality_1":
                        x = baseRadius; y = -baseRadius;
                        break;
                    default:
                        x = 0; y = baseRadius;
                }
                break;

            case COMBAT:
                // Combat abilities on the left side, extending outward
                switch (nodeData.id)
                {
                    case "critical_mastery":
                        x = -baseRadius/2; y = 300; break;
                    case "weapon_expertise":
                        x = -300; y = 300; break;
                    case "berserker_rage":
                        x = -300; y = 400; break;
                    default:
                        x = -200; y = 300;
                }
                break;

            case MAGIC:
                // Magic abilities on the right side, extending outward
                switch (nodeData.id) {
                    case "mana_mastery":
                        x = baseRadius; y = 300; break;
                    case "spell_power":
                        x = baseRadius/2; y = 400; break;
                    case "mana_efficiency":
                        x = baseRadius*1.5f; y = 400; break;
                    case "arcane_mastery":
                        x = baseRadius; y = 500; break;
                    default:
                        x = 200; y = 300;
                }
                break;

            case DEFENSE:
                // Defense abilities on the right side, extending outward
                switch (nodeData.id)
                {
                    case "armor_mastery":
                        x = baseRadius; y = -300; break;
                    case "magical_ward":
                        x = baseRadius/2; y = -400; break;
                    case "fortress":
                        x = baseRadius*1.5f; y = -400; break;
                    default:
                        x = 200; y = -300;
                }
                break;

            case UTILITY:
                // Utility abilities
                switch (nodeData.id)
                {
                    case "health_regen":
                        x = baseRadius/2; y = -300; break;
                    case "stamina_mastery":
                        x = -baseRadius/2; y = -300; break;
                    case "second_wind":
                        x = 0; y = -400; break;
                    case "ability_unlock_x":
                        x = -baseRadius*2; y = 0; break;
                    case "ability_unlock_c":
                        x = baseRadius*2; y = 0; break;
                    default:
                        x = 0; y = -300;
                }
                break;

            case MASTERY:
                // Mastery abilities in distant positions, one per quadrant
                switch (nodeData.id) {
                    case "mender_mastery":
                        x = baseRadius*1.75f; y = 600; break;
                    case "harvester_mastery":
                        x = -baseRadius*1.75f; y = 600; break;
                    case "echo_mastery":
                        x = baseRadius*1.75f; y = -600; break;
                    case "guardian_mastery":
                        x = -baseRadius*1.75f; y = -600; break;
                    default:
                        x = 0; y = 600;
                }
                break;

            case ULTIMATE:
                // Ultimate abilities on the central axis, furthest out
                x = 0; y = 700;
                // Every ULTIMATE node gets the same point (0, 700), so several ultimate nodes
                // would stack there.
                break;

            default:
                x = 0; y = 0;
        }

        return new Vec2(x, y);
    }

    private NodeType convertNodeType(SkillTreeSystem.SkillNodeType systemType)
    {
        // An exhaustive switch expression over the system enum; a null type makes it throw
        // NullPointerException.
        return switch (systemType)
        {
            case ROOT     -> NodeType.ROOT;
            case ATTRIBUTE -> NodeType.ATTRIBUTE;
            case COMBAT   -> NodeType.COMBAT;
            case MAGIC    -> NodeType.MAGIC;
            case DEFENSE  -> NodeType.DEFENSE;
            case UTILITY  -> NodeType.UTILITY;
            case MASTERY  -> NodeType.MASTERY;
            case ULTIMATE -> NodeType.ULTIMATE;
        };
    }

    /**
     * Creates one edge from each prerequisite to its dependent node. Prerequisite ids with no
     * visual node are skipped, and an id listed twice is linked twice.
     */
    private void setupConnections()
    {
        for (SkillNode node : this.nodes)
        {
            List<String> prerequisites = SkillTreeSystem.getPrerequisites(node.id);

            for (String prereqId : prerequisites)
            {
                // Runs only after every node has been added, so a prerequisite resolves whatever
                // its position in the id list.
                SkillNode prereqNode = findNodeById(prereqId);
                if (prereqNode != null)
                {
                    connectNodes(prereqNode, node);
                }
            }
        }
    }

    private void connectNodes(SkillNode parent, SkillNode child)
    {
        parent.children.add(child);
        child.parents.add(parent);
    }

    /**
     * Linear scan returning the first node with that id, or null when none matches; it runs once
     * per pulse entry on every pulse update and once per prerequisite in each tooltip frame.
     */
    private SkillNode findNodeById(String id)
    {
        return this.nodes.stream()
                .filter(node -> node.id.equals(id))
                .findFirst()
                .orElse(null);
    }

    /**
     * Refreshes unlocked, rank and availability from stats for every node. A node that turns
     * available while still locked gets a pulse entry at phase 0, which is how freshly reachable
     * nodes start pulsing. Does nothing when stats is null.
     */
    private void updateNodeStates()
    {
        if (this.stats == null) return;

        for (SkillNode node : this.nodes)
        {
            // The old flag must be read before it is overwritten, otherwise the newly-available
            // test below could never be true.
            boolean wasAvailable = node.available;
            node.unlocked = this.stats.isSkillNodeUnlocked(node.id);
            node.currentRank = SkillTreeSystem.getSkillRank(node.id, this.stats);
            node.available = SkillTreeSystem.canUnlockSkill(node.id, this.stats);

            // Trigger pulse animation for newly available nodes
            if (!wasAvailable && node.available && !node.unlocked)
            {
                this.nodePulseAnimations.put(node.id, 0f);
            }
        }
    }

    /**
     * Takes the extremes of node corner positions and pads them by 300 on every side. Nodes at x
     * -400 and 400 and y -600 and 700 give bounds -700..700 and -900..1000.
     */
    private void calculateTreeBounds()
    {
        this.minTreeX = Float.MAX_VALUE;
        this.maxTreeX = Float.MIN_VALUE;
        this.minTreeY = Float.MAX_VALUE;
        this.maxTreeY = Float.MIN_VALUE;

        for (SkillNode node : this.nodes)
        {
            this.minTreeX = Math.min(this.minTreeX, node.x);
            this.maxTreeX = Math.max(this.maxTreeX, node.x);
            this.minTreeY = Math.min(this.minTreeY, node.y);
            this.maxTreeY = Math.max(this.maxTreeY, node.y);
        }

        // Add padding
        float padding = 300;
        this.minTreeX -= padding;
        this.maxTreeX += padding;
        this.minTreeY -= padding;
        this.maxTreeY += padding;
    }

    // Visibility cache
    private List<SkillNode> visibleNodes = new ArrayList<>();
    /**
     * Set by the tree rebuild, the filter toggle and every easing step; the tick handler consumes
     * it at most once per 100 ms, so the culled list can lag the view by up to that long.
     */
    private boolean needsVisibilityUpdate = true;
    private long lastVisibilityUpdate = 0;
    private static final long VISIBILITY_UPDATE_INTERVAL = 100;

    @Override
    public void m_86600_()
    {
        // Order within a tick: ease the view, refresh stats, rebuild the visible list, advance
        // pulses, then expire the unlock animation.
        super.m_86600_();

        // Smooth scrolling and zooming only when needed
        float scrollDelta = Math.abs(this.targetScrollX - this.scrollX) + Math.abs(this.targetScrollY - this.scrollY);
        float zoomDelta = Math.abs(this.targetZoom - this.zoom);

        // Easing stops once the combined scroll gap is at most 0.1 and the zoom gap at most 0.01;
        // a 100-unit scroll gap shrinks by 15% per tick and needs 43 ticks to fall below 0.1.
        if (scrollDelta > 0.1f || zoomDelta > 0.01f) {
            this.scrollX += (this.targetScrollX - this.scrollX) * SCROLL_SMOOTH_FACTOR;
            this.scrollY += (this.targetScrollY - this.scrollY) * SCROLL_SMOOTH_FACTOR;
            this.zoom += (this.targetZoom - this.zoom) * ZOOM_SMOOTH_FACTOR;
            // Every moving step invalidates the cull so the visible set follows the camera.
            needsVisibilityUpdate = true;
        }

        // Update stats less frequently
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime >= UPDATE_INTERVAL)
        {
            // Replaces stats and refreshes node states only when the reference changes.
            updateStats();
            lastUpdateTime = currentTime;
        }

        // Update visibility cache
        if (needsVisibilityUpdate && currentTime - lastVisibilityUpdate >= VISIBILITY_UPDATE_INTERVAL)
        {
            // Rebuilds only when flagged and the 100 ms interval has passed; a flag raised during
            // the interval stays set and is handled on a later tick.
            updateVisibleNodes();
            needsVisibilityUpdate = false;
            lastVisibilityUpdate = currentTime;
        }

        // Update animations less frequently
        if (currentTime - lastPulseUpdate >= 100) // Only update animations every 100ms
        {
            // Adds 0.08 rad to each visible pulse every 100 ms, so one full pulse cycle takes
            // about 79 updates, close to 7.9 seconds.
            updatePulseAnimations();
            lastPulseUpdate = currentTime;
        }

        // Clear completed unlock animation
        if (this.animatingNodeId != null)
        {
            long elapsed = System.currentTimeMillis() - this.unlockAnimStart;
            // 800 ms matches the window in which renderNode scales the animating node.
            if (elapsed >= 800)
            {
                this.animatingNodeId = null;
            }
        }
    }
    /**
     * Culls nodes to the world rectangle seen on screen, widened by 100 screen pixels on each
     * side, and applies the available-only filter. The rectangle is centred on the world point at
     * the screen centre, which screenToWorld gives as (f_96543_/2 - scrollX, f_96544_/2 -
     * scrollY), with half-extents f_96543_/(2·zoom) and f_96544_/(2·zoom).
     */
    private void updateVisibleNodes()
    {
        this.visibleNodes.clear();

        // Calculate visible area (around the world point at the screen's centre, as screenToWorld gives it)
        float screenLeft = this.f_96543_ / 2.0f - this.scrollX - this.f_96543_ / (2 * this.zoom);
        // Example: f_96543_ = 400, scrollX = 0 and zoom = 2 give left 100 and right 300; padding
        // of 50 widens that to 50..350.
        float screenRight = this.f_96543_ / 2.0f - this.scrollX + this.f_96543_ / (2 * this.zoom);
        float screenTop = this.f_96544_ / 2.0f - this.scrollY - this.f_96544_ / (2 * this.zoom);
        float screenBottom = this.f_96544_ / 2.0f - this.scrollY + this.f_96544_ / (2 * this.zoom);

        // Add some padding
        float padding = 100 / this.zoom;
        screenLeft -= padding;
        screenRight += padding;
        screenTop -= padding;
        screenBottom += padding;

        for (SkillNode node : this.nodes) {
            // Apply filter
            if (this.showOnlyAvailable && !node.unlocked && !node.available)
            {
                // The filter keeps unlocked and available nodes and drops only nodes that are both
                // locked and unavailable.
                continue;
            }

            // Check visibility
            if (node.x >= screenLeft && node.x <= screenRight &&
                    node.y >= screenTop && node.y <= screenBottom)
            {
                // Only the top-left corner is tested, so a node is kept when that corner lies in
                // the padded box, whatever the rest of its square does.
                this.visibleNodes.add(node);
            }
        }
    }
    private void updatePulseAnimations() {
        // An explicit iterator is used because entries are removed while iterating; removing
        // through the map itself here would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Float>> iterator = this.nodePulseAnimations.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Float> entry = iterator.next();
            SkillNode node = findNodeById(entry.getKey());

            // Entries are dropped when their node no longer exists, has been unlocked, or is no
            // longer available; updateNodeStates or initializeAnimations can add them back.
            if (node == null || node.unlocked || !node.available) {
                iterator.remove();
                continue;
            }

            // Only update visible nodes
            if (this.visibleNodes.contains(node)) {
                // Off-screen nodes keep their phase frozen until they are culled in again;
                // visibleNodes.contains is a linear scan per entry.
                entry.setValue(entry.getValue() + 0.08f);
            }
        }
    }

    private void updateStats()
    {
        // Reference comparison only: a change inside the same PlayerStats object does not trigger
        // a refresh here, while any new object from the HUD overlay does, including a new null.
        if (this.stats == null || this.stats != PlayerStatsHudOverlay.clientStats)
        {
            this.stats = PlayerStatsHudOverlay.clientStats;
            updateNodeStates();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // Left clicks use the circular hit test over every node in nodes, not only visibleNodes;
        // the first node whose unlock attempt succeeds ends the search.
        if (button == 0)
        { // Left click
            Vec2 worldPos = screenToWorld(mouseX, mouseY);

            for (SkillNode node : this.nodes)
            {
                // A node that fails to unlock plays its failure sound and the loop carries on, so
                // overlapping nodes under the pointer are each tried in list order.
                if (isMouseOverNode(node, worldPos.f_82470_, worldPos.f_82471_))
                {
                    if (tryUnlockNode(node))
                    {
                        this.selectedNode = node;
                        return true;
                    }
                }
            }
            // Reached when no node unlocked, so any earlier selection is cleared before the click
            // goes on to the buttons through the super call.
            this.selectedNode = null;
        } else if (button == 1)
        { // Right click for dragging
            // Right click starts a pan and is consumed, so it never reaches the buttons.
            this.dragging = true;
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Checks the unlock locally with SkillTreeSystem.canUnlockSkill, sends the request carrying
     * the node id, then plays effects and refreshes local state without waiting for a reply. A
     * failed send is only logged; the method still returns true and the effects still play.
     */
    private boolean tryUnlockNode(SkillNode node)
    {
        if (this.stats == null) return false;

        if (!SkillTreeSystem.canUnlockSkill(node.id, this.stats))
        {
            showUnlockFailureReason(node);
            return false;
        }

        // Send skill unlock packet to server
        CompoundTag nbt = new CompoundTag();
        // The server side reads the node under the key "nodeId".
        nbt.m_128359_("nodeId", node.id);

        try
        {
            PlayerStatsUpdatePacket.sendToServer("unlock_skill_tree_node", nbt);
        }
        catch (Exception e)
        {
            System.err.println("Failed to send skill unlock packet: " + e.getMessage());
        }

        // Visual and audio feedback
        playUnlockEffects(node);

        // Force immediate visual update
        updateNodeStates();
        // Resets every pulse phase to a new random value, not just the unlocked node's, after the
        // state refresh above has updated the availability flags.
        initializeAnimations();

        return true;
    }


    private void showUnlockFailureReason(SkillNode node)
    {
        // Play failure sound based on reason
        if (this.mc.f_91074_ != null)
        {
            // stats is non-null here because tryUnlockNode returns early without it; a shortfall
            // of points picks the first sound and any other failure reason, such as missing
            // prerequisites, picks the second.
            if (this.stats.getSkillPoints() < node.cost)
            {
                this.mc.f_91074_.m_5496_(SoundEvents.f_12209_.m_203334_(), 0.8F, 0.5F);
            }
            else
            {
                this.mc.f_91074_.m_5496_(SoundEvents.f_12169_.m_203334_(), 0.8F, 0.8F);
            }
        }
    }

    private void playUnlockEffects(SkillNode node)
    {
        // Play success sound
        if (this.mc.f_91074_ != null)
        {
            // The sound is played only when a local player exists, but the scale animation below
            // starts either way.
            this.mc.f_91074_.m_5496_(SoundEvents.f_12496_, 1.0F, 1.2F);
        }

        // Visual effects
        this.unlockAnimStart = System.currentTimeMillis();
        // renderNode reads this id and start time to scale the node for 800 ms.
        this.animatingNodeId = node.id;

        // Remove pulse animation
        this.nodePulseAnimations.remove(node.id);

        // Particle effects
        if (this.mc.f_91073_ != null)
        {
            Vec2 screenPos = worldToScreen(node.x, node.y);
            // The node's screen coordinates are passed as the level's x and y, with z fixed at 0.
            spawnUnlockParticles(this.mc.f_91073_, screenPos.f_82470_, screenPos.f_82471_);
        }
    }

    private void spawnUnlockParticles(ClientLevel world, double x, double y)
    {
        // 30 passes spawn three particles each, 90 in total, offset up to 60 units either way from
        // (x, y) since (random - 0.5) × 60 × 2 lies in [-60, 60); the second and third kinds get
        // half and 0.3 of the first kind's speed.
        for (int i = 0; i < 30; i++)
        {
            double spread = 2.0;
            double px = x + (Math.random() - 0.5) * 60 * spread;
            double py = y + (Math.random() - 0.5) * 60 * spread;
            double vx = (Math.random() - 0.5) * 1.2;
            double vy = (Math.random() - 0.5) * 1.2;

            // Multiple particle types for visual interest
            world.m_7106_(ParticleTypes.f_123815_, px, py, 0, vx, vy, 0);
            world.m_7106_(ParticleTypes.f_123810_, px, py, 0, vx * 0.5, vy * 0.5, 0);
            world.m_7106_(ParticleTypes.f_123809_, px, py, 0, vx * 0.3, vy * 0.3, 0);
        }
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY)
    {
        if (this.dragging)
        {
            // Mouse movement is divided by zoom because scroll is later multiplied by zoom: at
            // zoom 2, a 10-pixel drag adds 5 to the target, which moves the content 10 pixels and
            // keeps it under the cursor.
            float sensitivity = 1.0f / this.zoom;
            this.targetScrollX += (float)(mouseX - this.lastMouseX) * sensitivity;
            this.targetScrollY += (float)(mouseY - this.lastMouseY) * sensitivity;

            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;

            clampScroll();
            return true;
        }
        // Drag events that are not a pan go on to the super call, so other widgets still get their
        // drags.
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button)
    {
        if (button == 1)
        { // Right click release
            // Only the right button ends a pan; left releases go straight to the super call.
            this.dragging = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount)
    {
        // Each wheel event moves zoom by one step in the wheel's direction, whatever the size of
        // amount; zero counts as zooming out.
        float oldZoom = this.targetZoom;

        if (amount > 0)
        {
            this.targetZoom = Math.min(MAX_ZOOM, this.targetZoom + ZOOM_STEP);
        } else
        {
            this.targetZoom = Math.max(MIN_ZOOM, this.targetZoom - ZOOM_STEP);
        }

        // Adjust target scroll to zoom towards mouse position
        if (this.targetZoom != oldZoom)
        {
            // When the new zoom hits MIN_ZOOM or MAX_ZOOM and stays equal to the old one, scroll
            // is left untouched; otherwise the target scroll is recomputed from the old and new
            // zoom and the pointer position, then clamped.
            float zoomRatio = oldZoom / this.targetZoom;
            this.targetScrollX = (this.targetScrollX + this.f_96543_ / (2 * oldZoom) - (float)mouseX / zoomRatio) *
                    (this.targetZoom / oldZoom) - this.f_96543_ / (2 * this.targetZoom) + (float)mouseX / this.targetZoom;

            this.targetScrollY = (this.targetScrollY + this.f_96544_ / (2 * oldZoom) - (float)mouseY / zoomRatio) *
                    (this.targetZoom / oldZoom) - this.f_96544_ / (2 * this.targetZoom) + (float)mouseY / this.targetZoom;

            clampScroll();
        }

        // The wheel event is always consumed, even at a zoom limit.
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // Pans by 100 screen pixels' worth of world units at the target zoom: 100 at zoom 1, 200
        // at zoom 0.5.
        float panAmount = 100 / this.targetZoom;

        switch (keyCode)
        {
            // Right arrow lowers scroll, which draws the content further left and so shows more of
            // the right side of the tree.
            case 262: // Right arrow
                this.targetScrollX -= panAmount;
                break;
            case 263: // Left arrow
                this.targetScrollX += panAmount;
                break;
            case 264: // Down arrow
                this.targetScrollY += panAmount;
                break;
            case 265: // Up arrow
                this.targetScrollY -= panAmount;
                break;
            case 82: // R - Reset view
                centerView();
                break;
            case 77: // M - Toggle minimap
                this.showMinimap = !this.showMinimap;
                break;
            case 70: // F - Toggle filter
                toggleFilter();
                break;
            default:
                // Only keys not handled here reach the super call, so R, M and F never reach it.
                return super.m_7933_(keyCode, scanCode, modifiers);
        }

        // Runs after any handled key, including R, M and F, which do not change scroll.
        clampScroll();
        return true;
    }

    /**
     * Limits target scroll to half the amount by which the padded tree exceeds the visible world
     * span, plus 100. Example: bounds -700..700 with f_96543_ = 400 at zoom 1 give (1400 - 400)/2
     * + 100 = 600, so targetScrollX stays in [-600, 600]; at zoom 0.3 the visible span is 1333 and
     * the limit drops to about 133.
     */
    private void clampScroll()
    {
        // Calculate the size of the tree in world units
        float worldWidth = (this.maxTreeX - this.minTreeX);
        float worldHeight = (this.maxTreeY - this.minTreeY);

        // Calculate visible area in logical pixels
        float visibleWidthLogical = this.f_96543_ / this.targetZoom;
        // Uses target zoom, not live zoom, so the limit matches where the view is heading.
        float visibleHeightLogical = this.f_96544_ / this.targetZoom;

        // Calculate maximum scroll to keep content visible
        float maxScrollX = Math.max(0, (worldWidth - visibleWidthLogical) / 2 + 100);
        float maxScrollY = Math.max(0, (worldHeight - visibleHeightLogical) / 2 + 100);

        // Clamp scrolling to keep the skill tree visible
        this.targetScrollX = Math.max(-maxScrollX, Math.min(maxScrollX, this.targetScrollX));
        // Only target values are clamped; live scroll reaches the clamped value through tick
        // easing. The render pass calls this every frame, so a limit that shrinks with zoom takes
        // effect at once.
        this.targetScrollY = Math.max(-maxScrollY, Math.min(maxScrollY, this.targetScrollY));
    }

    private Vec2 screenToWorld(double screenX, double screenY) {
        // Exact inverse of worldToScreen and of the matrix built in setupRenderTransform. Example:
        // f_96543_ = 400 (centre 200), zoom 2, scrollX 10: screen x 240 gives (240 - 200 - 20)/2 +
        // 200 = 210.
        float centerX = this.f_96543_ / 2.0f;
        float centerY = this.f_96544_ / 2.0f;

        float worldX = ((float)screenX - centerX - this.scrollX * this.zoom) / this.zoom + centerX;
        float worldY = ((float)screenY - centerY - this.scrollY * this.zoom) / this.zoom + centerY;

        return new Vec2(worldX, worldY);
    }

    private Vec2 worldToScreen(float worldX, float worldY) {
        float centerX = this.f_96543_ / 2.0f;
        float centerY = this.f_96544_ / 2.0f;

        // Same composition as setupRenderTransform: scale about the screen centre, then shift by
        // scroll × zoom. World x 210 with the numbers above maps back to (10 × 2) + 200 + 20 =
        // 240.
        float screenX = (worldX - centerX) * this.zoom + centerX + this.scrollX * this.zoom;
        float screenY = (worldY - centerY) * this.zoom + centerY + this.scrollY * this.zoom;

        return new Vec2(screenX, screenY);
    }

    private boolean isMouseOverNode(SkillNode node, double worldX, double worldY)
    {
        // Circular hit test used for clicks, with radius 30 around the node centre. The square's
        // corners lie outside it: a point 25 units from the centre on both axes gives 625 + 625 =
        // 1250 > 900 and misses here, while isMouseOverNodeSquare accepts it for hovering.
        int radius = 30;
        double dx = worldX - (node.x + radius);
        double dy = worldY - (node.y + radius);
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta)
    {
        // Clamping every frame keeps targets inside limits that change with zoom or with the tree
        // bounds after a rebuild.
        clampScroll();

        // Render background FIRST (before transformations)
        this.m_280273_(context);

        // NOW setup transformation for world content
        setupRenderTransform(context);

        // Render world content with transformation
        renderConnections(context);
        // Connections are drawn before nodes so lines pass under node squares.
        renderFilteredNodes(context);

        // Pop transformation
        context.m_280168_().m_85849_();
        RenderSystem.restoreProjectionMatrix();

        // Update hovered node detection
        updateHoveredNode(mouseX, mouseY);

        // Render UI overlay (no transformation)
        renderUIOverlay(context, mouseX, mouseY);

        // Render minimap if enabled
        if (this.showMinimap)
            renderMinimap(context);

        // Draws the registered buttons over the overlay and minimap; the tooltip comes after so it
        // covers them. Hover is updated only after the nodes are drawn, so node borders show the
        // hover from the previous frame.
        super.m_88315_(context, mouseX, mouseY, delta);

        // === TOOLTIP RENDERING (on top of everything) ===
        renderEnhancedTooltip(context, mouseX, mouseY);
    }
    private void renderFilteredNodes(GuiGraphics context)
    {
        // Use cached visible nodes
        List<SkillNode> nodesToRender = this.visibleNodes;

        // Render in order: locked first, then available, then unlocked on top
        List<SkillNode> lockedNodes = new ArrayList<>();
        // Three buckets drawn in turn so that unlocked nodes overlap available ones and available
        // ones overlap locked ones; list order is kept within each bucket.
        List<SkillNode> availableNodes = new ArrayList<>();
        List<SkillNode> unlockedNodes = new ArrayList<>();

        // Categorize nodes
        for (SkillNode node : nodesToRender) {
            if (node.unlocked) {
                unlockedNodes.add(node);
            } else if (node.available) {
                availableNodes.add(node);
            } else {
                lockedNodes.add(node);
            }
        }

        // Render in order
        lockedNodes.forEach(node -> renderNode(context, node));
        // Each node's bucket is chosen once per frame from its flags as they stand.
        availableNodes.forEach(node -> renderNode(context, node));
        unlockedNodes.forEach(node -> renderNode(context, node));
    }


    /**
     * Draws every node, ignoring the filter and cull, as a 3-pixel dot scaled to fit the padded
     * tree into 80% of the minimap square, plus an outline for the current view.
     */
    private void renderMinimap(GuiGraphics context)
    {
        int minimapX = this.f_96543_ - MINIMAP_SIZE - MINIMAP_MARGIN;
        int minimapY = this.f_96544_ - MINIMAP_SIZE - MINIMAP_MARGIN;

        // Background
        context.m_280509_(minimapX - 2, minimapY - 2,
                minimapX + MINIMAP_SIZE + 2, minimapY + MINIMAP_SIZE + 2, 0xFF000000);
        // The first fill is a 2-pixel frame around this inner translucent panel.
        context.m_280509_(minimapX, minimapY,
                minimapX + MINIMAP_SIZE, minimapY + MINIMAP_SIZE, 0x88222222);

        // Calculate scale
        float treeWidth = this.maxTreeX - this.minTreeX;
        float treeHeight = this.maxTreeY - this.minTreeY;
        // Example: a 1400 × 1900 padded tree gives min(120/1400, 120/1900) × 0.8 ≈ 0.0505, so a
        // node at (0,0) with bounds starting at (-700, -900) lands about 35 pixels right and 45
        // pixels down from the minimap corner.
        float scale = Math.min(MINIMAP_SIZE / treeWidth, MINIMAP_SIZE / treeHeight) * 0.8f;

        // Render nodes
        for (SkillNode node : this.nodes)
        {
            int nodeX = minimapX + (int)((node.x - this.minTreeX) * scale);
            int nodeY = minimapY + (int)((node.y - this.minTreeY) * scale);

            // Dot colour follows state in the usual priority: unlocked, then available, then
            // locked.
            int color = node.unlocked ? 0xFF00FF00 :
                    node.available ? 0xFFFFFF00 : 0xFF666666;

            context.m_280509_(nodeX - 1, nodeY - 1, nodeX + 2, nodeY + 2, color);
        }

        // Render viewport
        float viewWidth = this.f_96543_ / this.zoom;
        float viewHeight = this.f_96544_ / this.zoom;

        // The view outline spans -scrollX ± half of f_96543_/zoom horizontally and the matching
        // range vertically, on the same scale and origin as the node dots.
        int viewX1 = minimapX + (int)((-this.scrollX - viewWidth/2 - this.minTreeX) * scale);
        int viewY1 = minimapY + (int)((-this.scrollY - viewHeight/2 - this.minTreeY) * scale);
        int viewX2 = minimapX + (int)((-this.scrollX + viewWidth/2 - this.minTreeX) * scale);
        int viewY2 = minimapY + (int)((-this.scrollY + viewHeight/2 - this.minTreeY) * scale);

        // Draw viewport rectangle
        context.m_280637_(viewX1, viewY1, viewX2 - viewX1, viewY2 - viewY1, 0xFFFFFFFF);
    }

    private void renderUIOverlay(GuiGraphics context, int mouseX, int mouseY)
    {
        // Render skill points
        if (this.stats != null)
        {
            // Nothing in the overlay is drawn while stats is null, the controls hint included.
            String skillPointsText = "Skill Points: " + this.stats.getSkillPoints();
            context.m_280430_(this.f_96547_,
                    Component.m_237113_(skillPointsText).m_130940_(ChatFormatting.GOLD),
                    10, 10, 0xFFFFFFFF);

            // Render zoom level
            String zoomText = String.format("Zoom: %.1fx", this.zoom);
            context.m_280430_(this.f_96547_,
                    Component.m_237113_(zoomText).m_130940_(ChatFormatting.GRAY),
                    10, 25, 0xFFCCCCCC);

            // Render controls hint
            if (this.hoveredNode == null)
            {
                // The controls hint shows only while no node is hovered, so it never competes with
                // the tooltip.
                String[] controls = {
                        "Controls:",
                        "Left Click - Unlock skill",
                        "Right Click + Drag - Pan view",
                        "Mouse Wheel - Zoom",
                        "Arrow Keys - Pan view",
                        "R - Center view",
                        "M - Toggle minimap",
                        "F - Toggle filter"
                };

                // Stacks the eight lines so the last ends 10 pixels above the bottom; with a line
                // height f_92713_ of 9, each line takes 11 pixels and helpY is f_96544_ - 98.
                int helpY = this.f_96544_ - (controls.length * (this.f_96547_.f_92713_ + 2)) - 10;
                for (int i = 0; i < controls.length; i++)
                {
                    ChatFormatting color = (i == 0) ? ChatFormatting.YELLOW : ChatFormatting.GRAY;
                    context.m_280430_(this.f_96547_,
                            Component.m_237113_(controls[i]).m_130940_(color),
                            10, helpY + (i * (this.f_96547_.f_92713_ + 2)), 0xFFFFFFFF);
                }
            }
        }
    }

    private void renderEnhancedTooltip(GuiGraphics context, int mouseX, int mouseY)
    {

        if (this.hoveredNode == null) return;

        // The tooltip is skipped until 300 ms after the hovered node last changed, measured from
        // updateHoveredNode.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastHoverTime < TOOLTIP_DELAY)
            return;

        List<String> tooltipLines = new ArrayList<>();

        // Node name (colored by unlock state)
        ChatFormatting nameColor = this.hoveredNode.unlocked ? ChatFormatting.GREEN :
                this.hoveredNode.available ? ChatFormatting.YELLOW : ChatFormatting.RED;
        // Lines carry section-sign formatting codes that the text component renders as styles; the
        // width pass below strips them before measuring.
        tooltipLines.add("§l" + nameColor.toString() + this.hoveredNode.name);

        // Node type
        tooltipLines.add("§8" + formatNodeType(this.hoveredNode.type));
        tooltipLines.add("");

        // Description with wrapping
        tooltipLines.addAll(wrapText(this.hoveredNode.description, 300));
        // Empty strings act as spacer rows: they take a line of height but draw nothing.
        tooltipLines.add("");

        // Cost and status
        if (!this.hoveredNode.unlocked)
        {
            tooltipLines.add("§6Cost: §f" + this.hoveredNode.cost + " skill points");

            // Show if player can afford it
            if (this.stats != null && this.stats.getSkillPoints() < this.hoveredNode.cost)
            {
                tooltipLines.add("§cInsufficient skill points!");
            }


            // Prerequisites with progress
            List<String> prereqs = SkillTreeSystem.getPrerequisites(this.hoveredNode.id);
            // Prerequisites that do not resolve to a drawn node are left out of the list without
            // notice.
            if (!prereqs.isEmpty())
            {
                tooltipLines.add("");
                tooltipLines.add("§eRequires:");
                for (String prereqId : prereqs)
                {
                    SkillNode prereqNode = findNodeById(prereqId);
                    if (prereqNode != null)
                    {
                        boolean hasPrereq = prereqNode.unlocked;
                        String statusColor = hasPrereq ? "§a" : "§c";
                        String statusSymbol = hasPrereq ? "✔" : "✖";
                        tooltipLines.add("  " + statusColor + statusSymbol + " " + prereqNode.name);
                    }
                }
            }
        }
        else
        {
            // Unlocked nodes show rank progress only when they have more than one rank;
            // single-rank nodes just show a plain unlocked line.
            if (this.hoveredNode.maxRank > 1)
            {
                tooltipLines.add("§bRank: §f" + this.hoveredNode.currentRank + "/" + this.hoveredNode.maxRank);

                if (this.hoveredNode.currentRank < this.hoveredNode.maxRank)
                {
                    tooltipLines.add("§6Next rank cost: §f" + this.hoveredNode.cost + " skill points");
                }
            }
            else
            {
                tooltipLines.add("§aUnlocked");
            }
        }

        // Calculate tooltip dimensions
        int maxWidth = 0;
        for (String line : tooltipLines)
        {
            // Removes every two-character formatting pair before measuring, so the codes do not
            // widen the box.
            int lineWidth = this.f_96547_.m_92895_(line.replaceAll("§.", ""));
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        // Width is the widest line plus 20 pixels of padding, but never below 200.
        maxWidth = Math.max(200, maxWidth + 20);

        // Ten pixels of vertical padding plus one line height and a 2-pixel gap per line, empty
        // lines included.
        int tooltipHeight = tooltipLines.size() * (this.f_96547_.f_92713_ + 2) + 10;

        // Position tooltip next to the cursor
        int tooltipX = mouseX + 15;
        int tooltipY = mouseY - tooltipHeight / 2;

        // Keep tooltip on screen
        if (tooltipX + maxWidth > this.f_96543_ - 10)
        {
            // Flips to the left of the cursor when the box would cross within 10 pixels of the
            // right edge; with mouseX 350, width 200 and f_96543_ 500, 365 + 200 > 490 gives x =
            // 135.
            tooltipX = mouseX - maxWidth - 15;
        }
        if (tooltipY + tooltipHeight > this.f_96544_ - 10)
        {
            tooltipY = this.f_96544_ - tooltipHeight - 10;
        }
        // Checked after the bottom clamp, so a tooltip taller than the screen is pinned to the top
        // margin and overflows at the bottom.
        if (tooltipY < 10)
        {
            tooltipY = 10;
        }

        // Draw tooltip with border
        // Shadow
        context.m_280509_(tooltipX - 2, tooltipY - 2,
                tooltipX + maxWidth + 2, tooltipY + tooltipHeight + 2, 0xFF000000);

        // Dark background
        context.m_280509_(tooltipX, tooltipY,
                tooltipX + maxWidth, tooltipY + tooltipHeight, 0xEE1A1A1A);

        // Border - colored by node type
        int borderColor = getTypeColor(this.hoveredNode.type, 1.0f);
        // Border colour comes from the node type at full alpha, so it is the same whatever the
        // unlock state.
        context.m_280637_(tooltipX, tooltipY, maxWidth, tooltipHeight, borderColor);

        // Render text
        int textY = tooltipY + 5;
        for (String line : tooltipLines)
        {
            // Skipping empty lines while still advancing textY keeps the spacer rows.
            if (!line.isEmpty())
            {
                context.m_280430_(this.f_96547_,
                        Component.m_237113_(line),
                        tooltipX + 10, textY, 0xFFFFFFFF);
            }
            textY += (this.f_96547_.f_92713_ + 2);
        }
    }
    /**
     * Greedy word wrap by measured width: words join the current line while it fits, and a word
     * that does not fit starts a new line. A single word wider than maxWidth is kept whole on its
     * own line. Splitting on single spaces means an empty description yields no lines, and a null
     * one throws NullPointerException.
     */
    private List<String> wrapText(String text, int maxWidth)
    {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words)
        {
            String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
            if (this.f_96547_.m_92895_(testLine) <= maxWidth)
            {
                // Starts the line with the word alone, without a leading space, when the line is
                // empty.
                currentLine.append(currentLine.length() == 0 ? word : " " + word);
            }
            else
            {
                if (currentLine.length() > 0)
                {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(word);
                }
                else
                {
                    // Reached only when a lone word is too wide; it is emitted as its own line and
                    // the current line stays empty for the next word.
                    lines.add(word);
                }
            }
        }

        if (currentLine.length() > 0)
        {
            lines.add(currentLine.toString());
        }

        return lines;
    }

    /**
     * Label for the tooltip's second row; the default branch is only reached by a NodeType value
     * not listed here.
     */
    private String formatNodeType(NodeType type)
    {
        switch (type) {
            case ROOT: return "Core Skill";
            case ATTRIBUTE: return "Attribute";
            case COMBAT: return "Combat Skill";
            case MAGIC: return "Magic Skill";
            case DEFENSE: return "Defense Skill";
            case UTILITY: return "Utility Skill";
            case MASTERY: return "Mastery Skill";
            case ULTIMATE: return "Ultimate Skill";
            default: return "Skill";
        }
    }

    @Override
    public void m_280273_(GuiGraphics context)
    {
        RenderSystem.enableBlend();

        // Calculate parallax offset
        float parallaxFactor = 0.1f;
        // Background details move at one tenth of the scroll, so a scroll of 150 shifts them by 15
        // pixels, which makes them trail the node graph.
        int bgOffsetX = (int)(this.scrollX * parallaxFactor);
        int bgOffsetY = (int)(this.scrollY * parallaxFactor);

        // Dark background
        context.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF0A0A0F);

        // Render animated starfield
        renderAnimatedBackground(context);

        // Render background grid pattern
        renderBackgroundGrid(context, bgOffsetX, bgOffsetY);
    }

    private void renderAnimatedBackground(GuiGraphics context)
    {
        long time = System.currentTimeMillis();
        // Reseeding the same Random every frame yields the same 20 star positions each time, so
        // the stars stay still while only their blinking changes with time.
        Random random = new Random(12345); // Fixed seed for consistent stars

        // Render stars
        for (int i = 0; i < 20; i++)
        {
            // Multiplying by twice the extent and taking the remainder keeps every star inside [0,
            // f_96543_) and [0, f_96544_).
            float x = (random.nextFloat() * this.f_96543_ * 2) % this.f_96543_;
            float y = (random.nextFloat() * this.f_96544_ * 2) % this.f_96544_;

            // Each star is shown for one second out of every two
            if ((time + i * 200) % 2000 < 1000)
            {
                // Each star shows for 1000 ms out of every 2000, phase-shifted by 200 ms per
                // index, so star i and star i + 10 blink together.
                int alpha = 80;
                int starColor = (alpha << 24) | 0xFFFFFF;
                context.m_280509_((int)x, (int)y, (int)x + 1, (int)y + 1, starColor);
            }
        }
    }

    private void renderBackgroundGrid(GuiGraphics context, int offsetX, int offsetY)
    {
        int gridSize = 120;
        int gridColor = 0x10FFFFFF;

        // The grid is hidden below half zoom, while the parallax offsets do not depend on zoom.
        if (this.zoom < 0.5f) return;

        // Steps every 120 pixels from just off-screen but draws only where (x - offsetX) is a
        // multiple of 240. With offsetX 0 lines fall at 0, 240, 480; with offsetX 30 they fall at
        // 30 and 270.
        for (int x = -gridSize + (offsetX % gridSize); x < this.f_96543_ + gridSize; x += gridSize)
        {
            // Java's remainder keeps the sign of the dividend, so negative offsets still produce a
            // zero remainder at the matching positions, for example offsetX -30 gives a line at x
            // -30.
            if ((x - offsetX) % (gridSize * 2) == 0)
            {
                context.m_280509_(x, 0, x + 1, this.f_96544_, gridColor);
            }
        }

        for (int y = -gridSize + (offsetY % gridSize); y < this.f_96544_ + gridSize; y += gridSize)
        {
            if ((y - offsetY) % (gridSize * 2) == 0)
            {
                context.m_280509_(0, y, this.f_96543_, y + 1, gridColor);
            }
        }
    }

    private void setupRenderTransform(GuiGraphics context)
    {
        // Save the current projection
        RenderSystem.backupProjectionMatrix();

        // Enable necessary states
        RenderSystem.enableBlend();
        // Blending must be on for the translucent node and line colours to mix with the
        // background.
        RenderSystem.defaultBlendFunc();

        // Create a new matrix for our transformations
        context.m_280168_().m_85836_();

        // Center the view
        context.m_280168_().m_252880_(this.f_96543_ / 2.0f, this.f_96544_ / 2.0f, 0);

        // Apply scrolling
        context.m_280168_().m_252880_(this.scrollX * this.zoom, this.scrollY * this.zoom, 0);

        // Apply zoom around center
        context.m_280168_().m_85841_(this.zoom, this.zoom, 1);

        // Move back
        context.m_280168_().m_252880_(-this.f_96543_ / 2.0f, -this.f_96544_ / 2.0f, 0);
    }


    private void renderConnections(GuiGraphics context)
    {
        // Only render connections between visible nodes
        for (SkillNode node : this.visibleNodes)
        {
            // An edge is drawn only when both ends are in visibleNodes, so a line to an off-screen
            // or filtered node disappears entirely; each contains call is a linear scan.
            for (SkillNode child : node.children)
            {
                if (this.visibleNodes.contains(child)) {
                    renderConnection(context, node, child);
                }
            }
        }
    }
    private void renderConnection(GuiGraphics context, SkillNode parent, SkillNode child) {
        // Lines run from square centre to square centre, 30 units in from each node's corner.
        float x1 = parent.x + 30;
        float y1 = parent.y + 30;
        float x2 = child.x + 30;
        float y2 = child.y + 30;

        // Pre-calculate color based on state
        int lineColor;
        // Green-family colour for a path already taken, amber for a link whose parent is unlocked
        // and whose child can be taken next, grey otherwise.
        if (child.unlocked && parent.unlocked) {
            lineColor = 0xFF00DD00;
        } else if (child.available && parent.unlocked) {
            lineColor = 0xFFFFAA00;
        } else {
            lineColor = 0xFF444444;
        }

        // Use simpler line rendering
        drawDottedLine(context, (int)x1, (int)y1, (int)x2, (int)y2, lineColor);

        // Add simple animation only if needed
        if ((lineColor & 0xFF00DD00) == 0xFF00DD00 && System.currentTimeMillis() % 100 < 50) {
            // Of the three colours, only the first has every bit of the mask set, so the flowing
            // dot appears only on fully unlocked links, and then only during 50 of every 100 ms.
            // The dot crosses the link once every 3 s: at time % 3000 = 1500 it sits at the
            // midpoint.
            long time = System.currentTimeMillis();
            float progress = (time % 3000) / 3000.0f;
            int flowX = (int)(x1 + (x2 - x1) * progress);
            int flowY = (int)(y1 + (y2 - y1) * progress);
            context.m_280509_(flowX - 2, flowY - 2, flowX + 2, flowY + 2, 0x8800FFFF);
        }
    }
    private void drawDottedLine(GuiGraphics context, int x1, int y1, int x2, int y2, int color) {
        // Bresenham line stepping that draws a 2×2 square on every other step, starting with the
        // first point and stopping on the exact end point. From (0,0) to (4,0) it draws squares at
        // x 0, 2 and 4.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        int cx = x1, cy = y1;
        boolean drawPixel = true;

        while (true) {
            if (drawPixel) {
                context.m_280509_(cx, cy, cx + 2, cy + 2, color);
            }

            drawPixel = !drawPixel;

            if (cx == x2 && cy == y2) break;

            // Doubling the error avoids fractions; x steps when e2 > -dy and y steps when e2 < dx,
            // and a diagonal step moves both.
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                cx += sx;
            }
            if (e2 < dx) {
                err += dx;
                cy += sy;
            }
        }
    }
    private void renderNode(GuiGraphics context, SkillNode node) {
        int nodeSize = 60;
        int x = (int)node.x;
        int y = (int)node.y;

        // Unlock animation
        float scale = 1.0f;
        // Unlock and pulse scaling multiply, although playUnlockEffects removes the node's pulse
        // entry when the unlock animation starts.
        boolean isAnimating = this.animatingNodeId != null && this.animatingNodeId.equals(node.id);

        if (isAnimating) {
            long elapsed = System.currentTimeMillis() - this.unlockAnimStart;
            if (elapsed < 800) {
                // Scale is 1 + 0.3 × sin(2πp) × (1 - p) over 800 ms; at p = 0.25 it is 1.225, and
                // it returns to 1 at p = 0.5 and p = 1 with a dip below 1 between them.
                float progress = elapsed / 800.0f;
                scale = 1.0f + 0.3f * (float)Math.sin(progress * Math.PI * 2) * (1 - progress);
            }
        }

        // Pulse animation for available nodes
        if (this.nodePulseAnimations.containsKey(node.id))
        {
            float pulsePhase = this.nodePulseAnimations.get(node.id);
            // The pulse changes the size by at most 5% either way.
            scale *= 1.0f + (float) Math.sin(pulsePhase) * 0.05f;
        }

        int scaledSize = (int)(nodeSize * scale);
        // Centres the scaled square on the unscaled one; at scale 1.225 the size is 73 and the
        // offset (60 - 73)/2 truncates to -6.
        int offsetX = (nodeSize - scaledSize) / 2;
        int offsetY = (nodeSize - scaledSize) / 2;

        // Simple solid color background
        int bgColor = getNodeBackgroundColor(node);
        context.m_280509_(x + offsetX, y + offsetY,
                x + offsetX + scaledSize, y + offsetY + scaledSize,
                bgColor);

        // Simple border
        int borderColor = getNodeBorderColor(node);
        context.m_280637_(x + offsetX, y + offsetY, scaledSize, scaledSize, borderColor);

        // Icon
        String icon = getNodeIcon(node);
        int iconColor = getNodeIconColor(node);

        // The icon uses the unscaled centre, so it does not grow or shrink with the square.
        context.m_280653_(this.f_96547_,
                Component.m_237113_(icon),
                x + nodeSize / 2, y + nodeSize / 2 - this.f_96547_.f_92713_ / 2, iconColor);

        // Rank display for multi-level skills
        if (node.maxRank > 1 && node.unlocked && node.currentRank > 0)
        {
            // Rank text sits in the bottom-right corner and switches colour once the rank reaches
            // maxRank.
            String rankText = node.currentRank + "/" + node.maxRank;
            context.m_280430_(this.f_96547_,
                    Component.m_237113_(rankText),
                    x + nodeSize - this.f_96547_.m_92895_(rankText) - 2,
                    y + nodeSize - this.f_96547_.f_92713_ - 2,
                    node.currentRank == node.maxRank ? 0xFFFFD700 : 0xFFFFFFFF);
        }

        // Cost indicator for available nodes
        if (node.available && !node.unlocked)
        {
            // Cost appears under the square only for nodes that can be taken, coloured by whether
            // current skill points cover it.
            String costText = String.valueOf(node.cost);
            boolean canAfford = this.stats != null && this.stats.getSkillPoints() >= node.cost;
            int costTextColor = canAfford ? 0xFF00FF00 : 0xFFFF4444;

            context.m_280653_(this.f_96547_,
                    Component.m_237113_(costText),
                    x + nodeSize / 2, y + nodeSize + 8,
                    costTextColor);
        }
    }
    /**
     * Unlocked and available nodes get their type colour at alpha 0.9 and 0.5; locked nodes get a
     * fixed colour whatever their type.
     */
    private int getNodeBackgroundColor(SkillNode node)
    {
        if (node.unlocked)
        {
            return getTypeColor(node.type, 0.9f);
        }
        else if (node.available)
        {
            return getTypeColor(node.type, 0.5f);
        }
        else
        {
            return 0xFF2A2A2A;
        }
    }

    /**
     * Priority is hover, then selection, then state, so a hovered selected node shows the hover
     * border.
     */
    private int getNodeBorderColor(SkillNode node)
    {
        if (this.hoveredNode == node)
        {
            return 0xFFFFFFFF;
        }
        else if (this.selectedNode == node)
        {
            return 0xFF00FFFF;
        }
        else if (node.unlocked)
        {
            return getTypeColor(node.type, 1.0f);
        }
        else if (node.available)
        {
            return 0xFFFFAA00;
        }
        else
        {
            return 0xFF666666;
        }
    }

    private int getNodeIconColor(SkillNode node)
    {
        if (node.unlocked)
        {
            return 0xFFFFFFFF;
        }
        else if (node.available)
        {
            return 0xFFDDDDDD;
        }
        else
        {
            return 0xFF888888;
        }
    }

    /**
     * Keeps the type's RGB and replaces the alpha byte with alpha × 255 truncated: 0.9 gives 229
     * (0xE5), 0.5 gives 127 (0x7F) and 1.0 gives 255.
     */
    private int getTypeColor(NodeType type, float alpha)
    {
        int baseColor;
        switch (type) {
            case ROOT:
                baseColor = 0xFFFFD700; // Gold
                break;
            case ATTRIBUTE:
                baseColor = 0xFF4CAF50; // Green
                break;
            case COMBAT:
                baseColor = 0xFFF44336; // Red
                break;
            case MAGIC:
                baseColor = 0xFF3F51B5; // Indigo
                break;
            case DEFENSE:
                baseColor = 0xFFFF9800; // Orange
                break;
            case UTILITY:
                baseColor = 0xFF00BCD4; // Cyan
                break;
            case MASTERY:
                baseColor = 0xFF9C27B0; // Purple
                break;
            case ULTIMATE:
                baseColor = 0xFFFFD700; // Gold
                break;
            default:
                baseColor = 0xFFFFFFFF;
        }

        int alphaValue = (int)(alpha * 255);
        return (alphaValue << 24) | (baseColor & 0x00FFFFFF);
    }

    /**
     * ATTRIBUTE nodes pick their glyph by id with a shared fallback; every other type uses one
     * glyph for the whole type.
     */
    private String getNodeIcon(SkillNode node)
    {
        switch (node.type) {
            case ROOT:
                return "★";
            case ATTRIBUTE:
                switch (node.id) {
                    case "strength_1": return "⚔";
                    case "agility_1": return "⚡";
                    case "vitality_1": return "❤";
                    case "intelligence_1": return "🧠";
                    default: return "🏆";
                }
            case COMBAT:
                return "⚔";
            case MAGIC:
                return "✨";
            case DEFENSE:
                return "🛡";
            case UTILITY:
                return "🔧";
            case MASTERY:
                return "👑";
            case ULTIMATE:
                return "✴";
            default:
                return "•";
        }
    }

    /**
     * Finds the hovered node among visibleNodes only, so filtered or culled nodes cannot be
     * hovered; the first match in list order wins.
     */
    private void updateHoveredNode(int mouseX, int mouseY) {
        SkillNode oldHovered = this.hoveredNode;
        this.hoveredNode = null;

        Vec2 worldPos = screenToWorld(mouseX, mouseY);

        // Only check visible nodes
        for (SkillNode node : this.visibleNodes) {
            // Uses the square test, matching the drawn outline, which differs from the circular
            // test used for clicks.
            if (isMouseOverNodeSquare(node, worldPos.f_82470_, worldPos.f_82471_)) {
                this.hoveredNode = node;
                break;
            }
        }

        // Update hover time only if changed
        if (this.hoveredNode != oldHovered) {
            // The hover time resets only on a change, including moving off all nodes, so the
            // tooltip delay counts from the moment the pointer enters a node.
            this.lastHoverTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean m_7043_()
    {
        return true; // Pause game while in skill tree
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

}
