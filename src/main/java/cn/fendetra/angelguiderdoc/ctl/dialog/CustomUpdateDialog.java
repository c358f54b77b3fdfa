package cn.fendetra.angelguiderdoc.ctl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fendetra.angelguiderdoc.R;

/**
 * Update prompt: title, message, a download progress bar hidden until showProgress, and up to two
 * buttons, built through Builder.
 */
public class CustomUpdateDialog extends Dialog {
	public CustomUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating the update dialog. showProgress and setProgress act on the
	 * dialog made by the last create().
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private Integer messageGravity;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		private View layout;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A Gravity value for the message text; it is centred when never set.
		 */
		public Builder setMessageGravity(int gravity) {
			this.messageGravity = gravity;
			return this;
		}

		/**
		 * The button does not dismiss the dialog; the listener gets BUTTON_POSITIVE and decides.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Without this call the dialog has no negative button. The button does not dismiss the
		 * dialog; the listener gets BUTTON_NEGATIVE and decides.
		 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Shows the progress bar; the buttons stay, so a failed download can be started again.
		 */
		public void showProgress() {
			if (layout != null) {
				layout.findViewById(R.id.dia_update_progress).setVisibility(View.VISIBLE);
			}
		}

		/**
		 * percent is 0..100.
		 */
		public void setProgress(int percent) {
			if (layout != null) {
				((ProgressBar) layout.findViewById(R.id.dia_update_progress)).setProgress(percent);
			}
		}

		/**
		 * Create the custom dialog
		 */
		public CustomUpdateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomUpdateDialog dialog = new CustomUpdateDialog(context, R.style.uidialogstyle);
			// 设置 Dialog 点击外部不可取消
			dialog.setCanceledOnTouchOutside(false);

			layout = inflater.inflate(R.layout.dialog_update, null);
			dialog.setContentView(layout);

			if (title != null) {
				((TextView) layout.findViewById(R.id.dia_update_title)).setText(title);
			}
			TextView messageView = layout.findViewById(R.id.dia_update_message);
			messageView.setText(message);
			if (messageGravity != null) {
				messageView.setGravity(messageGravity);
			}

			bindButton(dialog, R.id.dia_update_positive, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, R.id.dia_update_negative, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Shows the button with its text and hands its clicks to the listener; without text the
		 * button is hidden.
		 */
		private void bindButton(final CustomUpdateDialog dialog, int id, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = layout.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
