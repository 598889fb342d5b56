// Stand-in of Minecraft's GuiRenderState (not Minecraft code): what one frame drew, in order, for the painter and the tests.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.TextElement;

public class class_11246 {
    public final List<Object> elements = new ArrayList<>();

    public void method_70919(class_11244 element) { elements.add(element); }
    public void add(Object element) { elements.add(element); }

    public <T> List<T> all(Class<T> type) { return elements.stream().filter(type::isInstance).map(type::cast).toList(); }

    /** Every text drawn this frame, one per line. */
    public String text() { return String.join("\n", all(TextElement.class).stream().map(TextElement::string).toList()); }
}
