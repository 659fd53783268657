/*
 * A dialog base whose setContentView(int) also wires an optional close image to dismiss, and whose
 * dismiss afterwards notifies a weakly held view.
 */
package com.alvivel.android.dialog;

import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.R;

import java.lang.ref.WeakReference;

import org.lorralix.view.manager.BaseView;

public class FullScreenDialog extends BaseDialog {

	/**
	 * The close image is optional; layouts without it get no handler.
	 */
	protected void initCloseButton() {
		ImageView img = (ImageView) this.findViewById(R.id.base_dialog_close_btn);
		if(img != null) {
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The weak reference does not keep the view alive, so a cleared referent is checked before
		// the callback.
		if(viewRef != null && viewRef.get() != null) {
			viewRef.get().onDialogDismissed();
		}
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initCloseButton();
	}
	
	private WeakReference<BaseView> viewRef;
	
	protected FullScreenDialog() {
		
		super(null,0);
	}
	
}
