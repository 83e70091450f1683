package com.ixsalin.iptv.android.models;

/** A series' details; its episodes are {@link Episodes}. */
public class SeriesInfoModel extends BaseModel {

    /** One episode of a series. */
    public static class Episodes extends BaseModel {
        private String title;
        private String season;
        private String movie_image;
        private boolean watched;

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
