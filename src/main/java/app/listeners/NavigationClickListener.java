/*
 * Provides two shared click listeners, COMMISSION and LEDGER, that differ only by kind. A click
 * reads a static value from CommissionActivity or LedgerActivity into a local variable and
 * returns.
 */
package app.listeners;

import android.view.View;

import com.norlevel.agent.activities.CommissionActivity;
import com.norlevel.agent.activities.LedgerActivity;

public final class NavigationClickListener implements View.OnClickListener {
  public final int kind;

  @Override public final void onClick(View view) {
    switch (kind) {
      case 0: {
        int DEFAULT_REQUEST = CommissionActivity.DEFAULT_SLAB;
        return;
      }
      // Every kind other than 0, including LEDGER's 1, takes this branch.
      default: {
        int DEFAULT_SLAB = LedgerActivity.defaultValue;
        return;
      }
    }
  }

  public NavigationClickListener(int kind) {
    this.kind = kind;
  }

  public static final NavigationClickListener COMMISSION = new NavigationClickListener(0);

  public static final NavigationClickListener LEDGER = new NavigationClickListener(1);
}
