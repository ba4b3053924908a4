package com.zenroro.valentinesdayvideomaker.photoeditor.effextimage.themes;

import android.graphics.ColorMatrixColorFilter;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;

/**
 * Themes of the video: each one draws every photo of the preview and of the video through a colour
 * matrix; NONE leaves the photo as it is.
 */
public enum Effect {
    NONE("None", R.drawable.theme_none, null),
    /**
     * All three colour rows are the same weighted sum, so the pixel turns grey. Pure red gives
     * about 76 in every channel. Alpha passes through.
     */
    GRAY("Gray", R.drawable.theme_gray, new float[]{
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0}),
    SEPIA("Sepia", R.drawable.theme_sepia, new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    /**
     * Offsets are on the 0 to 255 scale: red gains 40, green drops to 70%, and blue drops to 80%
     * and gains 20. Results are clamped.
     */
    ROSE("Rose", R.drawable.theme_rose, new float[]{
            1, 0, 0, 0, 40,
            0, 0.7f, 0, 0, 0,
            0, 0, 0.8f, 0, 20,
            0, 0, 0, 1, 0});

    private final String themeName;
    private final int thumbnail;
    private final float[] matrix;

    Effect(String themeName, int thumbnail, float[] matrix) {
        this.themeName = themeName;
        this.thumbnail = thumbnail;
        this.matrix = matrix;
    }

    public String getName() {
        return themeName;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    /**
     * The filter a photo is drawn through, or null for the photo as it is.
     */
    public ColorMatrixColorFilter getFilter() {
        // Each call builds a new filter from the same matrix.
        return matrix == null ? null : new ColorMatrixColorFilter(matrix);
    }
}
