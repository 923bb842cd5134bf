package app.prefs;

import android.graphics.drawable.Drawable;

/**
 * Raw Comparable; compareTo and equals cast their argument to AppInfo and read its pkg.
 */
public class AppInfo implements Comparable {
    private Drawable icon;
    private String label;
    private String pkg;

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPkg() {
        return this.pkg;
    }

    // Orders by the hash of the package name; never reports equality.
    @Override
    public int compareTo(Object other) {
        return ((AppInfo) other).getPkg().hashCode() > this.pkg.hashCode() ? 1 : -1;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Equality depends on the package name only; label and icon are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return ((AppInfo) obj).getPkg().equals(this.pkg);
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
