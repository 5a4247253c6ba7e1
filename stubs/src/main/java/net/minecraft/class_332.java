// Stand-in for Minecraft's DrawContext (class_332): nothing is rendered; every fill, text and
// texture call is kept in order so that a test can read what was drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One draw call: kind is fill, text or texture; text is the text or the texture's id. */
    public record Call(String kind, String text, int x1, int y1, int x2, int y2, int color) {
    }

    public final List<Call> calls = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        calls.add(new Call("fill", null, x1, y1, x2, y2, color));
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        calls.add(new Call("text", text, x, y, x + font.method_1727(text), y + font.field_2000, color));
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51433(font, text.getString(), centerX - font.method_27525(text) / 2, y, color, true);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        calls.add(new Call("texture", texture.toString(), x, y, x + width, y + height, 0));
    }
}
