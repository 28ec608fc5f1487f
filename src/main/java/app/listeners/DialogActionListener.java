/*
 * Handles a dialog button press by running a stored Kotlin Function0. Kind 0 hands the action, the
 * dialog and the button index to BaseActivity.runCloseAction. Every other kind dismisses the
 * dialog and then invokes the action.
 */
package app.listeners;

import android.content.DialogInterface;

import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.utils.ExtKt;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class DialogActionListener implements DialogInterface.OnClickListener {
   public final Function0 action;

   // selects which dialog button behaviour this instance performs
   public final int kind;

   public DialogActionListener(Function0 action,int kind) {
      this.kind = kind;
      this.action=action;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface,int i) {
      switch(kind){
         case 0:
            BaseActivity.runCloseAction(action,dialogInterface,i);
            break;
         case 1:
            ArrayList<String> circles = ExtKt.CIRCLES;
            // The dialog is dismissed first, so it is already closed when the action runs and
            // stays closed even if the action throws.
            Intrinsics.checkNotNullParameter(action, "$closeDialogAction");
            Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
            dialogInterface.dismiss();
            action.invoke();
            break;
         // Case 1, case 2 and the default perform the same steps; they differ only in the
         // parameter name reported when action is null.
         case 2:
            ArrayList<String> circles2 = ExtKt.CIRCLES;
            Intrinsics.checkNotNullParameter(action, "$onPositiveClick");
            Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
            dialogInterface.dismiss();
            action.invoke();
            break;
         default:
            ArrayList<String> circles3 = ExtKt.CIRCLES;
            Intrinsics.checkNotNullParameter(action, "$onNegativeClick");
            Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
            dialogInterface.dismiss();
            action.invoke();
            break;
      }

   }

}
