/*
 * Swipe-to-refresh layout that judges whether a pull should refresh by checking a list registered
 * through setViewGroup(); otherwise it falls back to the SwipeRefreshLayout default.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SimpleSwipeRefreshLayout extends SwipeRefreshLayout {

  private View scrollableView;

  public SimpleSwipeRefreshLayout(Context context) {
		super(context);
	}

  public SimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

  @Override
  public boolean canChildScrollUp() {
    // True means the list can still scroll up, so no refresh starts. Example: first visible
    // position 0 with the top child at -5 and padding 0 gives true; an empty list gives false.
    if (scrollableView != null && scrollableView instanceof AbsListView) {
      final AbsListView listView = (AbsListView) scrollableView;
      return listView.getChildCount() > 0
        && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
          .getTop() < listView.getPaddingTop());
    }
    else {
      return super.canChildScrollUp();
    }
  }
  
  
  /**
   * A child that is not an AbsListView is stored but ignored by canChildScrollUp().
   */
  public void setViewGroup(View child){
  	scrollableView = child;
  }
}
