// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod calls.
package net.minecraft.network.chat;

public record Component(String text) {

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
