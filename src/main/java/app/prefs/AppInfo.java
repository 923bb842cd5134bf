package app.prefs;

import android.graphics.drawable.Drawable;

/**
 * compareTo reads the other entry's pkg, as equals does for an AppInfo.
 */
public class AppInfo implements Comparable<AppInfo> {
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

    // Orders by the hash of the package name, the greater hash first; equal hashes compare as 0.
    @Override
    public int compareTo(AppInfo other) {
        return Integer.compare(other.getPkg().hashCode(), this.pkg.hashCode());
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Equality depends on the package name only; label and icon are ignored. Anything that is not
     * an AppInfo, null included, is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AppInfo && ((AppInfo) obj).getPkg().equals(this.pkg);
    }

    @Override
    public int hashCode() {
        return this.pkg.hashCode();
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
