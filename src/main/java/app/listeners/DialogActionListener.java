package app.listeners;

import android.content.DialogInterface;

import com.norlevel.agent.activities.BaseActivity;
import com.norlevel.agent.utils.ExtKt;

import java.util.ArrayList;

/**
 * Each kind dismisses the dialog and then runs the action. Kind 0 hands both the dialog and the
 * button index to BaseActivity.runCloseAction instead.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
   public final s6.a_2 action;

   // selects which dialog button behaviour this instance performs
   public final int kind;

   public DialogActionListener(s6.a_2 action,int kind) {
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
            s6.a_2 action1 = action;
            ArrayList<String> circles = ExtKt.CIRCLES;
            o1.p_2.h(action1, "$closeDialogAction");
            o1.p_2.h(dialogInterface, "dialog");
            // Dismissing first means the action runs after the dialog has closed, so it can open
            // another dialog without stacking.
            dialogInterface.dismiss();
            action1.c();
            break;
         case 2:
            s6.a_2 action2 = action;
            ArrayList<String> circles2 = ExtKt.CIRCLES;
            o1.p_2.h(action2, "$onPositiveClick");
            o1.p_2.h(dialogInterface, "dialog");
            dialogInterface.dismiss();
            action2.c();
            break;
         default:
            s6.a_2 action3 = action;
            ArrayList<String> circles3 = ExtKt.CIRCLES;
            o1.p_2.h(action3, "$onNegativeClick");
            o1.p_2.h(dialogInterface, "dialog");
            dialogInterface.dismiss();
            action3.c();
            break;
      }

   }

}
