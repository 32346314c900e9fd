/*
 * Built through CrossPromotionBuilder, whose setters each fill one field of a single instance. The
 * class itself has getters only, so a built item changes only through the builder that made it.
 * Fields left unset keep Java's defaults: null for strings, 0 for ids and counts, and false for
 * videoDownload. No value is checked or normalised on the way in.
 */
package com.ss.union.gamecommon.model;

/** A cross-promoted game as the local database keeps it. */
public class CrossPromotion {
    private int recId;
    private String appId;
    private String downloadUrl;
    private String videoUrl;
    private String pkgName;
    private String title;
    private String gameName;
    private int startDownload;
    private boolean videoDownload;
    private String videoLocalPath;
    private int gameId;
    private int showCount;
    private String btnBackgroundColor;
    private String btnText;
    private String btnTextColor;

    public int getRecId() {
        return recId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public String getGameName() {
        return gameName;
    }

    public int getStartDownload() {
        return startDownload;
    }

    public boolean isVideoDownload() {
        return videoDownload;
    }

    public int getGameId() {
        return gameId;
    }

    public int getShowCount() {
        return showCount;
    }

    public String getBtnBackgroundColor() {
        return btnBackgroundColor;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public static class CrossPromotionBuilder {
        /**
         * The builder owns one item from the moment it is created and hands out that same object,
         * so it cannot produce several items.
         */
        private final CrossPromotion item = new CrossPromotion();

        /**
         * Setters return the builder for chaining and may come in any order. Calling one twice
         * keeps the last value.
         */
        public CrossPromotionBuilder setRecId(int recId) {
            item.recId = recId;
            return this;
        }

        public CrossPromotionBuilder setAppId(String appId) {
            item.appId = appId;
            return this;
        }

        public CrossPromotionBuilder setDownloadUrl(String downloadUrl) {
            item.downloadUrl = downloadUrl;
            return this;
        }

        public CrossPromotionBuilder setVideoUrl(String videoUrl) {
            item.videoUrl = videoUrl;
            return this;
        }

        public CrossPromotionBuilder setPkgName(String pkgName) {
            item.pkgName = pkgName;
            return this;
        }

        public CrossPromotionBuilder setTitle(String title) {
            item.title = title;
            return this;
        }

        public CrossPromotionBuilder setGameName(String gameName) {
            item.gameName = gameName;
            return this;
        }

        public CrossPromotionBuilder setStartDownload(int startDownload) {
            item.startDownload = startDownload;
            return this;
        }

        public CrossPromotionBuilder setVideoDownload(boolean videoDownload) {
            item.videoDownload = videoDownload;
            return this;
        }

        public CrossPromotionBuilder setVideoLocalPath(String videoLocalPath) {
            item.videoLocalPath = videoLocalPath;
            return this;
        }

        public CrossPromotionBuilder setGameId(int gameId) {
            item.gameId = gameId;
            return this;
        }

        public CrossPromotionBuilder setShowCount(int showCount) {
            item.showCount = showCount;
            return this;
        }

        public CrossPromotionBuilder setBtnBackgroundColor(String btnBackgroundColor) {
            item.btnBackgroundColor = btnBackgroundColor;
            return this;
        }

        public CrossPromotionBuilder setBtnText(String btnText) {
            item.btnText = btnText;
            return this;
        }

        public CrossPromotionBuilder setBtnTextColor(String btnTextColor) {
            item.btnTextColor = btnTextColor;
            return this;
        }

        /**
         * Returns the same object on every call. A setter called after build still changes the
         * item already handed out, so each item needs a fresh builder.
         */
        public CrossPromotion build() {
            return item;
        }
    }
}
