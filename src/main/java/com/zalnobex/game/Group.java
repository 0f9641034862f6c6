package com.zalnobex.game;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.TeamColor;

/**
 * A named team with a rotating driver order, per-driver role lengths, a shared body snapshot and a
 * boss bar.
 */
public class Group {
    public final String name;
    // Team colour, also used for the boss bar.
    public ChatFormatting color;

    // Names of the vanilla scoreboard team colours.
    public static List<String> colorNames() {
        return TeamColor.VALUES.stream().map(TeamColor::getSerializedName).toList();
    }

    public static ChatFormatting colorByName(String name) {
        if (name == null) return null;
        // Lower-casing lets input in any case match. For example "Dark_Red" resolves to DARK_RED.
        // Returns null for a null or unknown name.
        TeamColor tc = TeamColor.byName(name.toLowerCase(Locale.ROOT));
        return tc == null ? null : ChatFormatting.valueOf(tc.getSerializedName().toUpperCase(Locale.ROOT));
    }

    public static String colorName(ChatFormatting f) {
        // A null colour reads as "white", the same fallback the boss bar uses.
        return (f == null ? ChatFormatting.WHITE : f).name().toLowerCase(Locale.ROOT);
    }

    public static Optional<TeamColor> teamColor(ChatFormatting f) {
        if (f == null) return Optional.empty();
        // Empty for null, or when the formatting's name is not a team colour name.
        return Optional.ofNullable(TeamColor.byName(f.name().toLowerCase(Locale.ROOT)));
    }

    public static BossEvent.BossBarColor toBarColor(ChatFormatting f) {
        if (f == null) return BossEvent.BossBarColor.WHITE;
        switch (f) {
            case RED, DARK_RED: return BossEvent.BossBarColor.RED;
            case BLUE, DARK_BLUE, AQUA, DARK_AQUA: return BossEvent.BossBarColor.BLUE;
            case GREEN, DARK_GREEN: return BossEvent.BossBarColor.GREEN;
            case YELLOW, GOLD: return BossEvent.BossBarColor.YELLOW;
            case LIGHT_PURPLE, DARK_PURPLE: return BossEvent.BossBarColor.PURPLE;
            case WHITE, GRAY, DARK_GRAY: return BossEvent.BossBarColor.WHITE;
            // Colours not listed above, such as BLACK, show as a pink bar.
            default: return BossEvent.BossBarColor.PINK;
        }
    }
    public final List<UUID> order = new ArrayList<>();
    // Benched members.
    public final Set<UUID> benched = new HashSet<>();
    public int currentIndex = 0;
    public int timer = 0;
    public boolean running = false;
    // Transient: not persisted.
    public transient boolean paused = false;
    public transient boolean resuming = false;
    public int periodTicks = 600; // role period in ticks, default 30 seconds
    public final Map<UUID, Integer> memberPeriods = new HashMap<>();
    public boolean spectatorBlindness = false; // off by default
    public GameType gamemode = GameType.SURVIVAL;

    // Shared body state.
    public final SharedBodyState body = new SharedBodyState();
    public final ServerBossEvent bossBar;

    // Shared container contents of the body.
    public NonNullList<ItemStack> bodyItems;
    public EnumMap<EquipmentSlot, ItemStack> bodyMap;
    public NonNullList<ItemStack> bodyEnder;

    // Pets belonging to the group.
    public final Set<UUID> petIds = new HashSet<>();

    // Transient driving state (not persisted).
    public transient int lastVehicleId = -1;
    public transient boolean jumpHeld = false;
    public transient int jumpRidingTicks = 0;
    public transient float jumpRidingScale = 0F;
    // Per-tick replay tickers (previous attack/swap cooldown ticker) for the active driver.
    public transient int replayAttackTicker = 100;
    public transient int replaySwapTicker = 100;
    public transient ItemStack lastMainHand = ItemStack.EMPTY;
    // Last tick an attack was synthesized.
    public transient int lastAttackTick = -100;
    // Last tick a block-mining action was synthesized for the body.
    public transient int lastMiningActionTick = -100;
    // Tick of a deferred abort-destroy-block replay, or -1 if none.
    public transient int pendingAbortTick = -1;
    // Last tick a use-item action was synthesized for the body.
    public transient int lastUseTick = -100;
    // Whether the driver was dead at the last check.
    public transient boolean driverWasDead = false;
    // Last sleep state sent for the driver.
    public transient int lastDriverSleep = -1;
    // Last portal-effect intensity streamed to the body, to skip no-op packets.
    public transient float portalIntensity = 0f;
    // Last driver "time in portal" streamed to the body, to skip unchanged packets.
    public transient int lastPortalTime = 0;
    // Last item-cooldown signature synced to the body, to send only on change.
    public transient long lastCooldownSig = 0L;
    // Pending vehicle to remount.
    public transient Entity pendingVehicle = null;
    public transient UUID pendingVehicleId = null;
    public transient int resumeMountTicks = 0;
    // Transient: per-member reseat ticks.
    public final transient Map<UUID, Integer> reseatTicks = new HashMap<>();

    public Group(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
        // The bar's colour is fixed here from the initial colour. Assigning color later does not
        // recolour it in this class.
        this.bossBar = new ServerBossEvent(UUID.randomUUID(), Component.literal(name),
            toBarColor(color), BossEvent.BossBarOverlay.PROGRESS);
    }

    // Driver = the member at the current index. Resets to the first member if the index is out of range.
    public UUID currentDriver() {
        if (order.isEmpty()) return null;
        // The index is reset to 0 when it has run past the end, for example after members were
        // removed. This getter therefore mutates state.
        if (currentIndex >= order.size()) currentIndex = 0;
        return order.get(currentIndex);
    }

    // Role length for a given driver: their own override, or the global default.
    public int periodFor(UUID member) {
        // A null member, or one with no override, gets periodTicks.
        Integer e = (member == null) ? null : memberPeriods.get(member);
        return (e != null) ? e : periodTicks;
    }

    // Role length of the current driver.
    public int currentPeriod() {
        return periodFor(currentDriver());
    }

    // Largest role length in the group.
    public int maxPeriodTicks() {
        int m = periodTicks;
        // With periodTicks 600 and overrides of 400 and 900, this returns 900. The default is
        // always included, so the result is never below periodTicks.
        for (int v : memberPeriods.values()) m = Math.max(m, v);
        return m;
    }

    public UUID nextDriver() {
        if (order.isEmpty()) return null;
        // Wraps around. With 3 members and currentIndex 2, the next driver is order[0].
        // currentIndex itself is not reset here.
        return order.get((currentIndex + 1) % order.size());
    }
}
