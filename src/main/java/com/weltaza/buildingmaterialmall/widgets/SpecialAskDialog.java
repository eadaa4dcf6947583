/*
 * Full-window dialog with two images: one opens SpecialistAskActivity with a "pid" extra of "0"
 * and closes the dialog, while the other only closes it.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskActivity;

/**
 * 功能描述：专家问答的弹出框
 */

public class SpecialAskDialog extends Dialog {

   /**
    * Kept so the go listener can start the activity from the caller's context.
    */
   private final Context context;
   private final ImageView iv_zjzx_go;
   private final ImageView iv_zjzx_close;


   public SpecialAskDialog(Context context) {
      super(context, R.style.fullWindowDialogStyle);
      this.context = context;
      setContentView(R.layout.dialog_special_ask);
      // Touching outside the content closes the dialog too, the same as the close image.
      setCanceledOnTouchOutside(true);
      iv_zjzx_go = (ImageView) findViewById(R.id.iv_zjzx_go);
      iv_zjzx_close = (ImageView) findViewById(R.id.iv_zjzx_close);

      iv_zjzx_go.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent=new Intent(context, SpecialistAskActivity.class);
            intent.putExtra("pid","0");
            context.startActivity(intent);
            // Dismissed after startActivity, so the dialog is gone when the user comes back.
            dismiss();
         }
      });
      iv_zjzx_close.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dismiss();
         }
      });
   }
}
