// Stand-in for Blaze3D's Window (the game is not available here): a window size and GUI scale, no real window.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width = 854, height = 480;
    private double guiScale = 1;

    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    public void setWindowed(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int calculateScale(int wanted, boolean forceUnicode) {
        int scale = 1;
        while (scale != wanted && scale < width && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public void setGuiScale(double scale) {
        guiScale = scale;
    }
}
