/*
 * Lets an implementer supply a channel name, its only method.
 */
package com.galvivo.net;

public interface INetInterface {

    String getChannelName();
}
