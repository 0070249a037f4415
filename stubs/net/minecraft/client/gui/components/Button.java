// Stand-in for Minecraft's Button: a labelled widget that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final OnPress action;
    private Component message;

    private Button(Component message, OnPress action) {
        this.message = message;
        this.action = action;
    }

    public static Builder builder(Component message, OnPress action) { return new Builder(new Button(message, action)); }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void onPress() { action.onPress(this); }

    public interface OnPress {
        void onPress(Button button);
    }

    /** Places the button; where it stands does not matter here. */
    public record Builder(Button build) {
        /**
         * Arguments are ignored here. Minecraft's builder sets position and size.
         */
        public Builder bounds(int x, int y, int width, int height) { return this; }
    }
}
