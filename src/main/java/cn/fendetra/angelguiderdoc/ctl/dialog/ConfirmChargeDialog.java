/*
 * Shows a confirmation dialog with a drug fee and a treatment fee, and reports the confirm tap to
 * a listener the caller supplies. The Builder collects the two fee strings and the
 * ConfirmListener. create then inflates the confirm-charge layout into a ConfirmChargeDialog with
 * the uidialogstyle theme, writes the fees into their TextViews and wires the two buttons. Call
 * setFee and setConfirmListener before create, because create reads those fields once when it
 * builds the views.
 */
package cn.fendetra.angelguiderdoc.ctl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fendetra.angelguiderdoc.R;

public class ConfirmChargeDialog extends Dialog {
    /**
     * theme is a style resource id; create always passes R.style.uidialogstyle.
     */
    public ConfirmChargeDialog(Context context, int theme) {
        super(context, theme);
    }
	
    /**
     * Callback for the confirm button; it receives the tapped button view, not the dialog.
     */
    public interface ConfirmListener{
        public void confirm(View v);
    }
	
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		/**
		 * The fee strings are shown exactly as given; nothing here formats them or checks them as
		 * numbers.
		 */
		private String drugFee;
		private String treatFee;
		private ConfirmListener listener;

		private View layout;

		private Context context;
		private Boolean isotherside = true;

		private ProgressBar proDownload;
		private RotateAnimation animations;
		private ScaleAnimation animation1;
		private AnimationSet animationSet;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Returns this so setFee and setConfirmListener can be chained before create.
		 */
		public Builder setFee(String drugFee, String treatFee){
			this.drugFee = drugFee;
			this.treatFee = treatFee;
			return this;
		}
		
		public Builder setConfirmListener(ConfirmListener listener){
		 	this.listener = listener;
		 	return this;
		}

		/**
		 * Create the custom dialog
		 */
		public ConfirmChargeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ConfirmChargeDialog dialog = new ConfirmChargeDialog(context,
					R.style.uidialogstyle);
			
			// 设置 Dialog 点击外部不可取消
			dialog.setCanceledOnTouchOutside(false);

			// Inflated with a null root and then set as the dialog's content; the view is kept so
			// the click handlers below can find its buttons and fee fields.
			layout = inflater.inflate(R.layout.dialog_confirm_charge, null);
			dialog.setContentView(layout);

			((TextView)layout.findViewById(R.id.dia_drug_fee)).setText(drugFee);
			((TextView)layout.findViewById(R.id.dia_treat_fee)).setText(treatFee);
			
		 	layout.findViewById(R.id.dia_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss also runs the dismiss listener registered further down.
                dialog.dismiss();
            	 }
	        });
	
		    layout.findViewById(R.id.dia_btn_confirm).setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	// The dialog stays open after this call, so the listener must close it itself,
		        	// through the dialog that create returned.
		        	listener.confirm(view);
		        }
		    });

			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
				}
			});

			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (animations != null) {
						animations.cancel();
					}
				}
			});

			// 监听dialog取消点击事件
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (animations != null) {
						animations.cancel();
					}
				}
			});
			return dialog;
		}
	}
}
