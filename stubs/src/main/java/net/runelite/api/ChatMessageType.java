// Stand-in for the client: kinds of chat message.
package net.runelite.api;

public enum ChatMessageType
{
    GAMEMESSAGE,
    PUBLICCHAT
}
