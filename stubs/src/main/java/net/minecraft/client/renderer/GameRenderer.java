// Stand-in for Minecraft 26.2: a frame: fog, block outline and the GUI, recorded instead of drawn.
package net.minecraft.client.renderer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class GameRenderer {
    public record Frame(FogData fog, boolean blockOutline, List<String> bossBars, List<String> tabList) {}

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final FogRenderer fogRenderer = new FogRenderer();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Frame render(DeltaTracker deltaTracker) {
        mainCamera.setup(minecraft.getCameraEntity());
        FogData fog = minecraft.level == null ? null : fogRenderer.setupFog(mainCamera, minecraft.options.renderDistance,
                deltaTracker, deltaTracker.getGameTimeDeltaPartialTick(true), minecraft.level);
        GuiGraphicsExtractor bars = new GuiGraphicsExtractor(400), tab = new GuiGraphicsExtractor(400);
        minecraft.gui.getBossOverlay().extractRenderState(bars);
        minecraft.gui.getTabList().extractRenderState(tab);
        return new Frame(fog, shouldRenderBlockOutline(), bars.drawn, tab.drawn);
    }

    /**
     * An outline on the targeted block unless the HUD is hidden, when the camera entity is a player who may build;
     * otherwise a local spectator gets one only on blocks with a menu, anyone else only where the camera's held
     * item may break or be placed.
     */
    private boolean shouldRenderBlockOutline() {
        Minecraft mc = minecraft;
        if (mc.gui.hud.isHidden() || mc.player == null || mc.level == null) return false;
        if (!(mc.getCameraEntity() instanceof Player camera)) return false;
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return false;
        if (camera.getAbilities().mayBuild) return true;
        BlockPos pos = hit.getBlockPos();
        if (mc.player.isSpectator()) return mc.level.getBlockState(pos).getMenuProvider(mc.level, pos) != null;
        BlockInWorld block = new BlockInWorld(mc.level, pos, false);
        ItemStack stack = camera.getMainHandItem();
        return !stack.isEmpty() && (stack.canBreakBlockInAdventureMode(block) || stack.canPlaceOnBlockInAdventureMode(block));
    }
}
