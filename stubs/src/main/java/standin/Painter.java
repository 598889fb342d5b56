// Stand-in renderer (not Minecraft code): paints a frame's render state into an image, at a whole-number scale.
package standin;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_11242;
import net.minecraft.class_11244;
import net.minecraft.class_11245;
import net.minecraft.class_11246;
import net.minecraft.class_4588;
import net.minecraft.class_7923;
import net.minecraft.class_8030;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public final class Painter {
    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;

    public Painter(int width, int height, int scale) {
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x6A8FC7), 0, height * scale, new Color(0x3E6B3A)));
        g.fillRect(0, 0, width * scale, height * scale);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    public static void write(class_11246 state, int width, int height, int scale, File file) throws IOException {
        Painter p = new Painter(width, height, scale);
        for (Object e : state.elements) p.paint(e);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        ImageIO.write(p.image, "png", file);
    }

    private void at(Matrix3x2fc pose, class_8030 scissor) {
        g.setTransform(new AffineTransform());
        g.setClip(scissor == null ? null : new java.awt.Rectangle(scissor.x() * scale, scissor.y() * scale, scissor.width() * scale, scissor.height() * scale));
        g.setTransform(new AffineTransform(pose.m00() * scale, pose.m01() * scale, pose.m10() * scale, pose.m11() * scale, pose.m20() * scale, pose.m21() * scale));
    }

    private static Color color(int argb) { return new Color(argb, true); }

    private void paint(Object element) {
        g.setComposite(AlphaComposite.SrcOver);
        switch (element) {
            case class_11242 r -> {
                at(r.pose(), r.scissorArea());
                g.setPaint(r.col1() == r.col2() ? color(r.col1()) : new GradientPaint(0, r.y0(), color(r.col1()), 0, r.y1(), color(r.col2())));
                g.fillRect(r.x0(), r.y0(), r.x1() - r.x0(), r.y1() - r.y0());
            }
            case TextElement t -> {
                at(t.pose(), t.scissorArea());
                int[] x = {t.x()};
                t.text().accept((i, style, cp) -> {
                    int rgb = style.method_10973() == null ? t.color() & 0xFFFFFF : style.method_10973().method_27716();
                    String glyph = new String(Character.toChars(cp));
                    if (t.shadow() && !Integer.valueOf(0).equals(style.shadowColor())) { g.setColor(color(t.color() & 0xFF000000 | (rgb & 0xFCFCFC) >> 2)); g.drawString(glyph, x[0] + 1, t.y() + 8); }
                    g.setColor(color(t.color() & 0xFF000000 | rgb));
                    // Glyphs come from Java's monospaced font and advance by a fixed width per
                    // code point, not from the game's own glyphs and widths.
                    g.drawString(glyph, x[0], t.y() + 7);
                    x[0] += net.minecraft.class_327.ADVANCE;
                    return true;
                });
            }
            case TextureElement t -> {
                at(t.pose(), t.scissorArea());
                // Textures are not sampled: each one is a flat rectangle in its tint, with an
                // alpha equal to the bitwise AND of 0x70 and the tint's alpha, so 0xFF gives 0x70.
                g.setColor(color(0x70FFFFFF & t.color()));
                g.fillRect(t.x0(), t.y0(), t.x1() - t.x0(), t.y1() - t.y0());
            }
            case class_11245 item -> {
                at(item.pose, item.scissorArea);
                String path = class_7923.field_41178.method_10221(item.stack.method_7909()).method_12832();
                // Items are not drawn from their models: each is a square hued by the hash of its
                // id path and labelled with the first two letters of that path, so diamond_pickaxe
                // shows DI.
                g.setColor(Color.getHSBColor((path.hashCode() & 0xFF) / 255f, .45f, .8f));
                g.fillRect(item.x + 1, item.y + 1, 14, 14);
                g.setColor(Color.BLACK);
                g.drawString(path.substring(0, Math.min(2, path.length())).toUpperCase(), item.x + 2, item.y + 11);
            }
            case class_11244 custom -> {
                List<float[]> quad = new ArrayList<>();
                g.setTransform(new AffineTransform(scale, 0, 0, scale, 0, 0));
                class_8030 clip = custom.comp_4069();
                g.setClip(clip == null ? null : new java.awt.Rectangle(clip.x(), clip.y(), clip.width(), clip.height()));
                custom.method_70917(new class_4588() {
                    @Override public class_4588 method_70815(Matrix3x2fc pose, float x, float y) { Vector2f p = pose.transformPosition(x, y, new Vector2f()); quad.add(new float[]{p.x, p.y, 0}); return this; }
                    @Override public class_4588 method_39415(int argb) {
                        quad.getLast()[2] = Float.intBitsToFloat(argb);
                        if (quad.size() == 4) { fill(quad); quad.clear(); }
                        return this;
                    }
                });
            }
            default -> throw new IllegalArgumentException("Cannot paint " + element);
        }
    }

    private void fill(List<float[]> quad) {
        Polygon p = new Polygon();
        for (float[] v : quad) p.addPoint(Math.round(v[0] * 1000), Math.round(v[1] * 1000));
        AffineTransform saved = g.getTransform();
        g.transform(AffineTransform.getScaleInstance(.001, .001));
        g.setColor(color(Float.floatToRawIntBits(quad.getFirst()[2])));
        g.fillPolygon(p);
        g.setTransform(saved);
    }
}
