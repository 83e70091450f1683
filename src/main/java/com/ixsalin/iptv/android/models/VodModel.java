/*
 * Serializable holder of one movie's fields, plus a DiffUtil callback for adapters that match and
 * compare rows. The callback reads the private fields directly, which works because it is nested
 * in VodModel. Identity is the connection plus the stream id, so the same movie under two
 * connections counts as two items.
 */
package com.ixsalin.iptv.android.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

/** One movie of a connection. */
public class VodModel extends BaseModel {

    /** Same item: same connection and stream id. Same content: the shown fields are equal too. */
    public static final DiffUtil.ItemCallback<VodModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<VodModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // connection_id is compared as a long with ==, and stream_id with Objects.equals, so
            // two null ids count as equal. Example: (1, "42") and (1, "42") match, while (1, "42")
            // and (2, "42") do not.
            return oldItem.connection_id == newItem.connection_id
                    && Objects.equals(oldItem.stream_id, newItem.stream_id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Starts from areItemsTheSame, then compares name, category, icon and both flags.
            // container_extension is left out, so a change in it alone does not count as new
            // content.
            return areItemsTheSame(oldItem, newItem)
                    && Objects.equals(oldItem.name, newItem.name)
                    && Objects.equals(oldItem.category_name, newItem.category_name)
                    && Objects.equals(oldItem.stream_icon, newItem.stream_icon)
                    && oldItem.favourite == newItem.favourite
                    && oldItem.parental_control == newItem.parental_control;
        }
    };

    /**
     * Defaults are 0 for connection_id, null for the Strings and false for the flags. Two fresh
     * models are therefore the same item with the same content.
     */
    private long connection_id;
    private String stream_id;
    private String name;
    private String category_name;
    private String stream_icon;
    private boolean favourite;
    private boolean parental_control;
    private String container_extension;

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    public void setParental_control(boolean parental_control) {
        this.parental_control = parental_control;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }
}
