/*
 * An otherwise empty BaseModel that only nests Episodes, a plain holder of one episode's fields
 * with accessors.
 */
package com.ixsalin.iptv.android.models;

/** A series' details; its episodes are {@link Episodes}. */
public class SeriesInfoModel extends BaseModel {

    /** One episode of a series. */
    public static class Episodes extends BaseModel {
        /**
         * id and season are Strings. Compared as text, season "10" orders before "2", so numeric
         * order needs parsing first.
         */
        private String id;
        /**
         * Only the extension is stored, separate from any stream address.
         */
        private String container_extension;
        private String title;
        private String season;
        private String movie_image;
        /**
         * Defaults to false until set.
         */
        private boolean watched;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContainer_extension() {
            return container_extension;
        }

        public void setContainer_extension(String container_extension) {
            this.container_extension = container_extension;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public void setMovie_image(String movie_image) {
            this.movie_image = movie_image;
        }

        public boolean isWatched() {
            return watched;
        }

        public void setWatched(boolean watched) {
            this.watched = watched;
        }
    }
}
