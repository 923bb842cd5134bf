/*
 * A one-method interface that hands its implementer a single boolean named focus.
 */
package com.alvalix.vpn.view;

public interface FocusSetter {
    void setFocus(boolean focus);
}
