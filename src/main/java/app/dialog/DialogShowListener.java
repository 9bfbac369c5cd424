/*
 * Once an EditDialog is shown, queues RunnableDispatcher code 14 on that dialog's main-thread
 * handler, to run one second later.
 */
package app.dialog;

import android.content.DialogInterface;

import dispatch.RunnableDispatcher;

public final class DialogShowListener implements DialogInterface.OnShowListener {
   public final EditDialog dialog;

   public DialogShowListener(EditDialog editDialog) {
      this.dialog = editDialog;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      // The delay is measured from when the show callback fires, not from when the dialog was
      // created.
      dialog.handler.postDelayed(new RunnableDispatcher(14, this), 1000L);
   }
}
