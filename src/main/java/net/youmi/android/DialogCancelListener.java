/*
 * Dialog button handler that cancels the dialog whichever button was pressed, logging any failure
 * with code 135.
 */
package net.youmi.android;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
	
	DialogCancelListener(){
		
	}
	
	public void onClick(DialogInterface dialog, int which) {

		try{
			
			dialog.cancel();
			
		}catch(Exception e){
			AdLog.logErrorCode(e.getMessage(), 135);
		}
	}
}
