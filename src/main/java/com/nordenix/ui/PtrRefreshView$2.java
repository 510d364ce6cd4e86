/*
 * Runnable that brings its owner's loading page to the front when run.
 */
package com.nordenix.ui;

import com.nordenix.framework.R;

class PtrRefreshView$2 implements Runnable {
   PtrRefreshView owner;

   public void run() {
      this.owner.customFrameLayout.showForeground(R.id.common_loading);
   }
}
