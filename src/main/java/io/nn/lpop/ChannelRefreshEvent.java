package io.nn.lpop;

/** Posted on the EventBus when a channel list changed and its screen should reload. */
public class ChannelRefreshEvent {
}
