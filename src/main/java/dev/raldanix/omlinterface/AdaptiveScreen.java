/*
 * Base screen that lays out its content in a fixed local space and scales it to fit the window. On
 * each init the viewport is refitted from the two size fields, and those fields are then replaced
 * with the viewport's own width and height before initContent runs, so subclasses build controls
 * against the local size. Rendering applies the viewport scale to the matrix stack. Every mouse
 * event is converted with viewport.local before reaching the overridable *Content hooks, whose
 * defaults pass it on to the superclass handlers.
 */
package dev.raldanix.omlinterface;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Экран с масштабируемым содержимым: размер подбирается под окно.
 * Контролы взаимодействуют в локальных координатах, не зная об окне.
 */
public abstract class AdaptiveScreen extends class_437 {
    /**
     * Starts fitted to 500 by 340, so the size and scale accessors return values from this
     * viewport until the first init refits it.
     */
    private EditorViewport viewport = EditorViewport.fit(500, 340);

    protected AdaptiveScreen(class_2561 title) { super(title); }

    protected final int screenWidth() { return viewport.screenWidth(); }
    protected final int screenHeight() { return viewport.screenHeight(); }
    /** Перевод координаты контрола в координату экрана. */
    protected final double screenCoordinate(double local) { return viewport.screen(local); }
    protected final float controlScale() { return viewport.scale(); }
    protected void initContent() {}
    protected void renderBackdrop(class_332 graphics, int mouseX, int mouseY, float delta) {}

    @Override
    protected final void method_25426() {
        // Order matters: the viewport must be fitted from the real size before the size fields are
        // overwritten, and initContent must see the overwritten values.
        viewport = EditorViewport.fit(field_22789, field_22790);
        field_22789 = viewport.width();
        field_22790 = viewport.height();
        initContent();
    }

    @Override
    public final void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Drawn before the scale is pushed, so the backdrop uses unscaled coordinates and the raw
        // mouse position.
        renderBackdrop(graphics, mouseX, mouseY, delta);
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(viewport.scale(), viewport.scale());
        try {
            renderContent(graphics, (int) viewport.local(mouseX), (int) viewport.local(mouseY), delta);
        } finally {
            graphics.method_51448().popMatrix();
        }
    }

    protected void renderContent(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Rebuilds the click with both positions converted and the third component carried over
     * unchanged.
     */
    private class_11909 local(class_11909 click) {
        return new class_11909(viewport.local(click.comp_4798()), viewport.local(click.comp_4799()), click.comp_4800());
    }

    @Override
    public final boolean method_25402(class_11909 click, boolean doubled) {
        return mouseClickedContent(local(click), doubled);
    }

    protected boolean mouseClickedContent(class_11909 click, boolean doubled) {
        return super.method_25402(click, doubled);
    }

    @Override
    public final boolean method_25406(class_11909 click) {
        return mouseReleasedContent(local(click));
    }

    protected boolean mouseReleasedContent(class_11909 click) {
        return super.method_25406(click);
    }

    @Override
    public final boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return mouseDraggedContent(local(click), viewport.local(deltaX), viewport.local(deltaY));
    }

    protected boolean mouseDraggedContent(class_11909 click, double deltaX, double deltaY) {
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public final void method_16014(double mouseX, double mouseY) {
        super.method_16014(viewport.local(mouseX), viewport.local(mouseY));
    }

    @Override
    public final boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return mouseScrolledContent(viewport.local(mouseX), viewport.local(mouseY), horizontal, vertical);
    }

    protected boolean mouseScrolledContent(double mouseX, double mouseY, double horizontal, double vertical) {
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }
}
