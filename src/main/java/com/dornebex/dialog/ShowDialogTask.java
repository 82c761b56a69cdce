/*
 * Runnable that shows the shared progress dialog held by DialogHelper whenever it runs.
 */
package com.dornebex.dialog;

import com.dornebex.base.DialogHelper;

public final class ShowDialogTask implements Runnable {

  @Override
  public void run() {
    DialogHelper.progressDialog.show();
  }
}
