package com.zalnobex.client.mixin;

import com.zalnobex.client.BossFacesState;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the driver's and the next player's faces in front of their names on a boss bar.
 *
 * <p>Drawing after vanilla has positioned the text, using the same centred width, keeps the
 * faces aligned with the names.
 */
@Mixin(BossHealthOverlay.class)
public abstract class BossHealthOverlayMixin {
	/**
	 * Face size and the gap before the name, in GUI pixels.
	 */
	private static final int FACE = 8;
	private static final int GAP = 4;

	@Inject(
		method = "extractBar(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IILnet/minecraft/world/BossEvent;)V",
		at = @At("TAIL")
	)
	private void zalnobex$drawFaces(GuiGraphicsExtractor g, int x, int y, BossEvent event, CallbackInfo ci) {
		BossFacesState.Faces faces = BossFacesState.get(event.getId());
		if (faces == null) return;
		Minecraft mc = Minecraft.getInstance();
		Font font = mc.font;

		String full = event.getName().getString();
		// Centred like the bar title. For example, GUI width 400 and name width 100 give nameX
		// 150.
		int nameX = g.guiWidth() / 2 - font.width(event.getName()) / 2;
		// Faces sit on the title line, 9 pixels above the bar's y.
		int faceY = y - 9;

		// The next player's name is searched for after the driver's. Each name is searched for
		// rather than assumed at a fixed offset; if a name isn't found, no face is drawn for it.
		String driverName = resolveName(mc, faces.driver());
		// The search for the next name starts past the driver's, so a name equal to or contained
		// in the driver's isn't matched at the driver's place.
		int afterDriver = drawFaceBeforeName(g, mc, font, faces.driver(), driverName, full, 0, nameX, faceY);
		drawFaceBeforeName(g, mc, font, faces.next(), resolveName(mc, faces.next()), full, afterDriver, nameX, faceY);
	}

	private static int drawFaceBeforeName(GuiGraphicsExtractor g, Minecraft mc, Font font,
			UUID id, String name, String full, int from, int nameX, int faceY) {
		// An unresolved name returns from unchanged, so the next search still starts where this
		// one would have.
		if (name == null || name.isEmpty()) return from;
		int idx = full.indexOf(name, from);
		if (idx < 0) return from;
		// For example, a prefix 30 pixels wide puts the face at nameX + 18, ending GAP pixels
		// before the name.
		int x = nameX + font.width(full.substring(0, idx)) - FACE - GAP;
		drawFace(g, mc, id, x, faceY);
		// The index just past the matched name.
		return idx + name.length();
	}

	private static String resolveName(Minecraft mc, UUID id) {
		if (id == null) return null;
		ClientPacketListener conn = mc.getConnection();
		PlayerInfo info = conn != null ? conn.getPlayerInfo(id) : null;
		return info != null ? info.getProfile().name() : null;
	}

	private static void drawFace(GuiGraphicsExtractor g, Minecraft mc, UUID id, int x, int y) {
		if (id == null) return;
		ClientPacketListener conn = mc.getConnection();
		PlayerInfo info = conn != null ? conn.getPlayerInfo(id) : null;
		// A player missing from the player list still gets a face, using the default skin for the
		// UUID.
		PlayerSkin skin = info != null ? info.getSkin() : DefaultPlayerSkin.get(id);
		PlayerFaceExtractor.extractRenderState(g, skin, x, y, FACE);
	}
}
