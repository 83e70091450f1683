/*
 * An immutable carrier; subscribers read the focused channel from its public final field.
 */
package io.nn.lpop;

import com.ixsalin.iptv.android.models.LiveChannelModel;

/** Posted on the EventBus when a live channel row gains focus (the row's position is not kept). */
public class ChannelFocusEvent {
    public final LiveChannelModel channel;

    public ChannelFocusEvent(int position, LiveChannelModel channel) {
        this.channel = channel;
    }
}
