/*
 * Opens a bottom sheet listing the choices for one field of RequestFundActivity. On click it puts
 * one of the activity's StringListAdapters into the RecyclerView rvBottomSheet found in the stored
 * view, then shows the stored dialog. kind picks the adapter: 0 and 1 use requestToAdapter, 2 and
 * 3 use paymentModeAdapter, and 4 and any other value use bankAdapter. The bank list opens only
 * once requestToRole is non-empty; otherwise an error goes on a text input layout instead. The
 * chosen adapter must be set on the activity before the click, or the click throws.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.RequestFundActivity;
import com.v2s.r1v2.R;

import app.adapters.StringListAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetClickListener implements View.OnClickListener {
   public final RequestFundActivity activity;
   public final BottomSheetDialog bottomSheetDialog;
   public final View view;

   // selects which list the bottom sheet shows
   public final int kind;

   /**
    * Both constructors store the same four values and differ only in parameter order, so either
    * can be used; kind is not checked here.
    */
   public BottomSheetClickListener(RequestFundActivity activity,View view,BottomSheetDialog bottomSheetDialog,int kind) {
      this.kind = kind;
      this.activity=activity;
      this.view=view;
      this.bottomSheetDialog=bottomSheetDialog;
   }

   public BottomSheetClickListener(View view,RequestFundActivity activity,BottomSheetDialog bottomSheetDialog,int kind) {
      this.kind = kind;
      this.view=view;
      this.activity=activity;
      this.bottomSheetDialog=bottomSheetDialog;
   }

   @Override
   public final void onClick(View clickedView) {
      switch(kind){
         case 0:
            View view=this.view;
            RequestFundActivity activity=this.activity;
            Dialog bottomSheetDialog=this.bottomSheetDialog;
            int initialFlag=RequestFundActivity.INITIAL_FLAG;
            // checkNotNullParameter throws if the activity or dialog is null, so a listener built
            // with null fails on click rather than on construction.
            Intrinsics.checkNotNullParameter(activity, "this$0");
            Intrinsics.checkNotNullParameter(bottomSheetDialog, "$bottomSheetDialog");
            // Only the adapter of this one RecyclerView changes, so the same sheet layout serves
            // every list, and the most recent click decides what it shows.
            RecyclerView rv=(RecyclerView)view.findViewById(R.id.rvBottomSheet);
            StringListAdapter requestToAdapter=activity.requestToAdapter;
            // While the activity's adapter field is still null, this throws
            // UninitializedPropertyAccessException and the sheet is not shown.
            if(requestToAdapter==null){
               Intrinsics.throwUninitializedPropertyAccessException("payerAdapter");
               throw null;
            }
            // The adapter is set before show(), so the sheet opens with the chosen list already
            // bound.
            rv.setAdapter(requestToAdapter);
            bottomSheetDialog.show();
            break;
         // Same steps as kind 0, so both kinds show the requestTo list.
         case 1:
            View view2=this.view;
            RequestFundActivity activity2=this.activity;
            Dialog bottomSheetDialog2=this.bottomSheetDialog;
            int initialFlag2=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity2, "this$0");
            Intrinsics.checkNotNullParameter(bottomSheetDialog2, "$bottomSheetDialog");
            RecyclerView rv2=(RecyclerView)view2.findViewById(R.id.rvBottomSheet);
            StringListAdapter requestToAdapter2=activity2.requestToAdapter;
            if(requestToAdapter2==null){
               Intrinsics.throwUninitializedPropertyAccessException("payerAdapter");
               throw null;
            }
            rv2.setAdapter(requestToAdapter2);
            bottomSheetDialog2.show();
            break;
         // Same flow with paymentModeAdapter; kind 3 below repeats it.
         case 2:
            View view3=this.view;
            RequestFundActivity activity3=this.activity;
            Dialog bottomSheetDialog3=this.bottomSheetDialog;
            int initialFlag3=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity3, "this$0");
            Intrinsics.checkNotNullParameter(bottomSheetDialog3, "$bottomSheetDialog");
            RecyclerView rv3=(RecyclerView)view3.findViewById(R.id.rvBottomSheet);
            StringListAdapter modeAdapter=activity3.paymentModeAdapter;
            if(modeAdapter==null){
               Intrinsics.throwUninitializedPropertyAccessException("modeAdapter");
               throw null;
            }
            rv3.setAdapter(modeAdapter);
            bottomSheetDialog3.show();
            break;
         case 3:
            View view4=this.view;
            RequestFundActivity activity4=this.activity;
            Dialog bottomSheetDialog4=this.bottomSheetDialog;
            int initialFlag4=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity4, "this$0");
            Intrinsics.checkNotNullParameter(bottomSheetDialog4, "$bottomSheetDialog");
            RecyclerView rv4=(RecyclerView)view4.findViewById(R.id.rvBottomSheet);
            StringListAdapter modeAdapter2=activity4.paymentModeAdapter;
            if(modeAdapter2==null){
               Intrinsics.throwUninitializedPropertyAccessException("modeAdapter");
               throw null;
            }
            rv4.setAdapter(modeAdapter2);
            bottomSheetDialog4.show();
            break;
         case 4:
            RequestFundActivity activity5=this.activity;
            View view5=this.view;
            Dialog bottomSheetDialog5=this.bottomSheetDialog;
            int initialFlag5=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity5, "this$0");
            Intrinsics.checkNotNullParameter(bottomSheetDialog5, "$bottomSheetDialog");
            // The bank list depends on the Request To choice: only a non-empty requestToRole lets
            // the sheet open. For example, with requestToRole "" the code skips to the error below
            // and no sheet appears.
            if(activity5.requestToRole.length()>0){
               RecyclerView rv5=(RecyclerView)view5.findViewById(R.id.rvBottomSheet);
               StringListAdapter bankAdapter=activity5.bankAdapter;
               if(bankAdapter==null){
                  Intrinsics.throwUninitializedPropertyAccessException("bankAdapter");
                  throw null;
               }
               rv5.setAdapter(bankAdapter);
               bottomSheetDialog5.show();
               break;
            }

            // The error goes on the Request To field, not the bank field, because the Request To
            // selection is the one that is missing.
            TextInputLayout tilRequestTo=(TextInputLayout)activity5._$_findCachedViewById(R.id.tilRequestTo);
            tilRequestTo.setError("Please select from options");
            break;
         // Any kind other than 0 to 4 lands here; it tests the same condition as kind 4 but puts
         // its message on tilBank.
         default:
            RequestFundActivity activity6=this.activity;
            View view6=this.view;
            Dialog bottomSheetDialog6=this.bottomSheetDialog;
            int initialFlag6=RequestFundActivity.INITIAL_FLAG;
            Intrinsics.checkNotNullParameter(activity6, "this$0");
            Intrinsics.checkNotNullParameter(bottomSheetDialog6, "$bottomSheetDialog");
            if(activity6.requestToRole.length()>0){
               RecyclerView rv6=(RecyclerView)view6.findViewById(R.id.rvBottomSheet);
               StringListAdapter bankAdapter2=activity6.bankAdapter;
               if(bankAdapter2==null){
                  Intrinsics.throwUninitializedPropertyAccessException("bankAdapter");
                  throw null;
               }
               rv6.setAdapter(bankAdapter2);
               bottomSheetDialog6.show();
               break;
            }

            TextInputLayout tilBank=(TextInputLayout)activity6._$_findCachedViewById(R.id.tilBank);
            tilBank.setError("Please select Request To from options");
            break;
      }

   }

}
