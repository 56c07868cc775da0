/*
 * Common Activity base for the connection callbacks: a response hides the progress indicator, and
 * an error hides it, shows the message and signs out when the message equals the signout string
 * resource. It also hides the soft keyboard and clears focus when a touch is released outside the
 * EditText that held focus. applyLanguage is an empty hook that subclasses override to set
 * localized texts.
 */
package tr.com.elrilia.activities;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;

public class BaseActivity extends Activity implements BaseAsyncConnectionInterface, BaseInterface {

	/**
	 * Empty by default; subclasses call super and then set their own localized texts.
	 */
	public void applyLanguage() {
		
	}
	
	/**
	 * Subclasses that call super here get the progress indicator hidden.
	 */
	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) {
		_utils.hideProgress();
	}

	@Override
	public void handleResponseError(String errorMessage, BaseAsyncConnection connection) {
		_utils.hideProgress();
		_utils.showMessage(this, errorMessage);
		// An exact match with the localized signout string triggers ConnectionManager.signOut
		// after the message is shown.
		if (_resources.getString(R.string.signout).equals(errorMessage))
			ConnectionManager.signOut(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch, so the check below applies only when an EditText was
		// focused as the touch began.
		View lastFocus = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);
	    if (lastFocus instanceof EditText) {
	        View currentFocus = getCurrentFocus();
	        if (currentFocus == null)
	            return ret;
	        int location[] = new int[2];
	        currentFocus.getLocationOnScreen(location);
	        // Maps raw screen coordinates into the parent coordinates that getLeft/getTop use: a
	        // view at screen x 100 with left 20, touched at raw x 50, gives 50 + 20 - 100 = -30,
	        // which is left of 20 and so outside.
	        float x = event.getRawX() + currentFocus.getLeft() - location[0];
	        float y = event.getRawY() + currentFocus.getTop() - location[1];
	        // Acts only on ACTION_UP; the right edge is exclusive and the bottom edge inclusive.
	        if (event.getAction() == MotionEvent.ACTION_UP
	                && (x < currentFocus.getLeft()
	                        || x >= currentFocus.getRight()
	                        || y < currentFocus.getTop() || y > currentFocus
	                        .getBottom())) {       
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	            lastFocus.clearFocus();
	        }
	    }
	    return ret;
	}
}
