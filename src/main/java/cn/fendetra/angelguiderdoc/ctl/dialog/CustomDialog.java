/*
 * Builds a loading dialog whose progress view spins while the dialog is shown. Builder.create
 * inflates the loading layout into a dialog with the uidialogstyle theme. It registers three
 * listeners that share the builder's animations field: showing starts a repeating rotation on the
 * progressBar view, and dismissing or cancelling stops it. create must run before the dialog is
 * shown, because the show listener reads the layout field that create sets.
 */
package cn.fendetra.angelguiderdoc.ctl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;

import cn.fendetra.angelguiderdoc.R;

public class CustomDialog extends Dialog {
	/**
	 * theme is a style resource id; create always passes R.style.uidialogstyle.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private Boolean isotherside = true;

		/**
		 * Set by create and read later by the show listener to find the progressBar view.
		 */
		private View layout;
		private ProgressBar proDownload;
		/**
		 * Created on the first show and then kept. Showing the dialog again reuses and restarts
		 * the same animation.
		 */
		private RotateAnimation animations;
		private ScaleAnimation animation1;
		private AnimationSet animationSet;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, R.style.uidialogstyle);
			// 设置 Dialog 点击外部不可取消
			dialog.setCanceledOnTouchOutside(false);

			// Inflated with a null root, then handed to the dialog window by setContentView.
			layout = inflater.inflate(R.layout.dialog_loading, null);
			dialog.setContentView(layout);

			// start the endless rotation of the progress view once shown
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					if(animations==null){
						// Pivots at 0.5 of the view's own width and height, so the view turns
						// about its centre from 0 to 360 degrees.
						animations = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
					}
					animations.setDuration(1000);
					// A linear interpolator keeps the speed constant, so the joins between repeats
					// don't ease in and out.
					animations.setInterpolator(new LinearInterpolator());
					// One turn every 1000 ms, repeating until dismiss or
					// cancel stops it.
					animations.setRepeatCount(Animation.INFINITE);
					layout.findViewById(R.id.progressBar).setAnimation(animations);
					animations.start();
				}
			});

			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The null check covers a dismiss before the first show, when no animation
					// exists yet.
					if (animations != null) {
						animations.cancel();
					}
				}
			});

			// 监听dialog取消点击事件
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Only touches outside the dialog are blocked from cancelling. The back key
					// still cancels, so this path must also stop the rotation.
					if (animations != null) {
						animations.cancel();
					}
				}
			});
			return dialog;
		}
	}
}
