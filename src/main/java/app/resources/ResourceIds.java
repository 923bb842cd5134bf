package app.resources;

import com.free.connect.vpn.proxy.R;

/**
 * Array order fixes each attribute's index in the styled-attribute result.
 */
public final class ResourceIds {
  // Attribute ids of a styleable group.
  public static final int[] themeIds =
      new int[] {
        R.attr.vpn_background_color, R.attr.vpn_progress_color, R.attr.vpn_progress_background_color
      };
}
