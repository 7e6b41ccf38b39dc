// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.client.event;

import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.common.eventhandler.Event;

/** A chat line reaching the client; handlers may change or cancel it. */
public class ClientChatReceivedEvent extends Event {
    private ITextComponent message;

    public ClientChatReceivedEvent(ChatType type, ITextComponent message) {
        this.message = message;
    }

    public ITextComponent getMessage() { return message; }

    public void setMessage(ITextComponent message) { this.message = message; }

    @Override
    public boolean isCancelable() { return true; }
}
