// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): only what the Stamp Album mod
// (and the LowDragLib stand-in) calls. Nothing is rasterised: every draw call is recorded, with its
// position after the pose transform and clipped by the scissor, so the host can print the screen.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {

    /** One recorded draw call; x and y are screen coordinates (after the pose transform). */
    public sealed interface Draw permits Text, Fill, ItemIcon, Blit, EntityModel, Tooltip {
        int x();

        int y();
    }

    /** A string drawn with its colour (ARGB). */
    public record Text(String text, int x, int y, int color) implements Draw {
    }

    /** A filled rectangle from (x, y) to (x2, y2), already clipped to the scissor. */
    public record Fill(int x, int y, int x2, int y2, int color) implements Draw {
    }

    /** An item icon (16 x 16 before scaling). */
    public record ItemIcon(String item, int x, int y) implements Draw {
    }

    /** A texture region blitted to the screen. */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height) implements Draw {
    }

    /** A living entity model (InventoryScreen's entity render). */
    public record EntityModel(String entity, int x, int y, int scale) implements Draw {
    }

    /** A tooltip box with its lines. */
    public record Tooltip(List<String> lines, int x, int y) implements Draw {
    }

    private static final int LINE_HEIGHT = 9;
    private static final int ITEM_SIZE = 16;

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** Everything drawn so far, in order (shared by every GuiGraphics on the same buffer source). */
    public final List<Draw> draws;

    /** For the host: a fresh recorder on the client instance. */
    public GuiGraphics() {
        this(Minecraft.m_91087_(), new MultiBufferSource.BufferSource());
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        this.draws = bufferSource.draws;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /** flush: nothing is batched, so nothing to do. */
    public void m_280262_() {
    }

    /** enableScissor: later draws are clipped to this rectangle (intersected with any outer one). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] rect = {Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2)};
        int[] outer = scissors.peek();
        if (outer != null) {
            rect = new int[] {Math.max(rect[0], outer[0]), Math.max(rect[1], outer[1]),
                    Math.min(rect[2], outer[2]), Math.min(rect[3], outer[3])};
        }
        scissors.push(rect);
    }

    /** disableScissor: drops the innermost scissor rectangle. */
    public void m_280618_() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** drawString(Font, String, x, y, colour, shadow); returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        int width = font.m_92895_(text);
        addText(text, x, y, width, color);
        return x + width + (shadow ? 1 : 0);
    }

    /** drawString(Font, Component, x, y, colour, shadow); returns the x after the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredString(Font, String, x, y, colour): centred on x, with shadow. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString(Font, Component, x, y, colour): centred on x, with shadow. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** fill(x1, y1, x2, y2, colour) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[] box = transformBox(x1, y1, x2, y2);
        int[] clip = scissors.peek();
        if (clip != null) {
            box = new int[] {Math.max(box[0], clip[0]), Math.max(box[1], clip[1]),
                    Math.min(box[2], clip[2]), Math.min(box[3], clip[3])};
        }
        if (box[0] < box[2] && box[1] < box[3]) {
            draws.add(new Fill(box[0], box[1], box[2], box[3], color));
        }
    }

    /** renderItem(stack, x, y); empty stacks draw nothing. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        int[] box = transformBox(x, y, x + ITEM_SIZE, y + ITEM_SIZE);
        if (visible(box)) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            draws.add(new ItemIcon(String.valueOf(id), box[0], box[1]));
        }
    }

    /** blit(texture, x, y, u, v, width, height) from a 256 x 256 texture. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        addBlit(texture, x, y, width, height);
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        addBlit(texture, x, y, width, height);
    }

    /** renderTooltip(Font, ItemStack, mouseX, mouseY): the item's tooltip lines. */
    public void m_280557_(Font font, ItemStack stack, int mouseX, int mouseY) {
        m_280666_(font, Screen.m_280152_(minecraft, stack), mouseX, mouseY);
    }

    /** renderComponentTooltip(Font, lines, mouseX, mouseY): drawn 12 px right of and above the mouse. */
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        List<String> text = new ArrayList<>();
        for (Component line : lines) {
            text.add(line.getString());
        }
        Vector3f at = transform(mouseX + 12, mouseY - 12);
        draws.add(new Tooltip(List.copyOf(text), Math.round(at.x), Math.round(at.y)));
    }

    /** Records an entity model centred at (x, y) with the given scale (used by InventoryScreen). */
    public void recordEntity(LivingEntity entity, int x, int y, int scale) {
        Vector3f at = transform(x, y);
        int sx = Math.round(at.x);
        int sy = Math.round(at.y);
        if (visible(new int[] {sx, sy, sx + 1, sy + 1})) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            draws.add(new EntityModel(String.valueOf(id), sx, sy, scale));
        }
    }

    /** The strings drawn so far, in drawing order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Draw d : draws) {
            if (d instanceof Text t) {
                out.add(t.text());
            }
        }
        return out;
    }

    /** What was drawn, one line per draw sorted by y then x; fills are left out. */
    public List<String> describe() {
        return describe(false);
    }

    /** What was drawn, one line per draw sorted by y then x; fills only if asked for. */
    public List<String> describe(boolean withFills) {
        List<Draw> sorted = new ArrayList<>();
        for (Draw d : draws) {
            if (withFills || !(d instanceof Fill)) {
                sorted.add(d);
            }
        }
        sorted.sort(Comparator.comparingInt(Draw::y).thenComparingInt(Draw::x));
        List<String> out = new ArrayList<>();
        for (Draw d : sorted) {
            String what;
            if (d instanceof Text t) {
                what = String.format("text \"%s\" #%08X", t.text(), t.color());
            } else if (d instanceof Fill f) {
                what = String.format("fill to %d,%d #%08X", f.x2(), f.y2(), f.color());
            } else if (d instanceof ItemIcon i) {
                what = "item " + i.item();
            } else if (d instanceof Blit b) {
                what = "texture " + b.texture() + " " + b.width() + "x" + b.height();
            } else if (d instanceof EntityModel e) {
                what = "entity " + e.entity() + " scale " + e.scale();
            } else {
                what = "tooltip: " + String.join(" | ", ((Tooltip) d).lines());
            }
            out.add(String.format("%4d,%4d  %s", d.x(), d.y(), what));
        }
        return out;
    }

    private void addText(String text, int x, int y, int width, int color) {
        int[] box = transformBox(x, y, x + width, y + LINE_HEIGHT);
        if (visible(box)) {
            // As the real font does, a colour with no alpha bits is drawn opaque.
            int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
            draws.add(new Text(text, box[0], box[1], argb));
        }
    }

    private void addBlit(ResourceLocation texture, int x, int y, int width, int height) {
        int[] box = transformBox(x, y, x + width, y + height);
        if (visible(box)) {
            draws.add(new Blit(texture, box[0], box[1], box[2] - box[0], box[3] - box[1]));
        }
    }

    private Vector3f transform(float x, float y) {
        Matrix4f m = pose.m_85850_().m_252922_();
        return m.transformPosition(new Vector3f(x, y, 0));
    }

    /** The screen-space bounding box {x1, y1, x2, y2} of a rectangle under the current pose. */
    private int[] transformBox(int x1, int y1, int x2, int y2) {
        Vector3f a = transform(x1, y1);
        Vector3f b = transform(x2, y2);
        Vector3f c = transform(x1, y2);
        Vector3f d = transform(x2, y1);
        float minX = Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x));
        float minY = Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y));
        float maxX = Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x));
        float maxY = Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y));
        return new int[] {Math.round(minX), Math.round(minY), Math.round(maxX), Math.round(maxY)};
    }

    /** Whether a screen-space box overlaps the current scissor rectangle (always, with none). */
    private boolean visible(int[] box) {
        int[] clip = scissors.peek();
        return clip == null
                || (box[0] < clip[2] && box[2] > clip[0] && box[1] < clip[3] && box[3] > clip[1]);
    }
}
