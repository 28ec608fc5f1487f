/*
 * Shows a progress indicator on a LoginActivity or a RegisterActivity when an RxJava Consumer
 * receives a value, but only if the flag given at construction is true. The constructor chosen
 * fixes kind, and accept casts the stored activity back to that type.
 */
package app.listeners;

import com.norlevel.agent.activities.LoginActivity;
import com.norlevel.agent.activities.RegisterActivity;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class AuthProgressConsumer implements Consumer {
   public final Object activity;
   public final boolean showProgress;

   // 0 for the login screen, 1 for the register screen
   public final int kind;

   /**
    * The two constructors differ only in the activity type, so kind can only be 0 or 1 and always
    * matches the stored activity's class.
    */
   public AuthProgressConsumer(boolean showProgress,LoginActivity activity) {
      this.kind = 0;
      this.showProgress=showProgress;
      this.activity=activity;
   }

   public AuthProgressConsumer(boolean showProgress,RegisterActivity activity) {
      this.kind = 1;
      this.showProgress=showProgress;
      this.activity=activity;
   }

   @Override
   public final void accept(Object value) {
      switch(kind){
         case 0:
            LoginActivity activity=(LoginActivity)this.activity;
            // The incoming value must be a Disposable; any other type fails here with a
            // ClassCastException before progress is shown.
            Disposable event=(Disposable) value;
            int defaultValue=LoginActivity.DEFAULT_VALUE;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            if (this.showProgress) {
               activity.showProgress();
            }
            break;
         default:
            RegisterActivity activity2=(RegisterActivity)this.activity;
            Disposable event2=(Disposable) value;
            int defaultFlag=RegisterActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(activity2, "this$0");
            if (this.showProgress) {
               activity2.showProgress();
            }
            break;
      }
   }
}
