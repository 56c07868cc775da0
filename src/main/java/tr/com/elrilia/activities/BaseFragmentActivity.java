/*
 * FragmentActivity version of BaseActivity with the same keyboard-dismissal touch handling and
 * error handling. Unlike BaseActivity, its handleResponse does nothing and its error handler
 * leaves the progress indicator alone.
 */
package tr.com.elrilia.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;

public class BaseFragmentActivity extends FragmentActivity implements BaseAsyncConnectionInterface, BaseInterface {

	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) {
		
	}

	@Override
	public void handleResponseError(String errorMessage, BaseAsyncConnection connection) {
		// The message is shown first, then an exact match with the signout string resource signs
		// the user out.
		_utils.showMessage(this, errorMessage);
		if (_resources.getString(R.string.signout).equals(errorMessage))
			ConnectionManager.signOut(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is captured before dispatch, so only a touch that began while an EditText was
		// focused can dismiss the keyboard.
		View lastFocus = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);
	    
	    if (lastFocus instanceof EditText) {
	        View currentFocus = getCurrentFocus();
	        if (currentFocus == null)
	            return ret;
	        int location[] = new int[2];
	        currentFocus.getLocationOnScreen(location);
	        // Converts raw screen coordinates into the focused view's parent coordinates so they
	        // can be compared with getLeft/getRight/getTop/getBottom.
	        float x = event.getRawX() + currentFocus.getLeft() - location[0];
	        float y = event.getRawY() + currentFocus.getTop() - location[1];
	        // Fires only on ACTION_UP outside the focused view's bounds; the right edge is
	        // exclusive and the bottom edge inclusive.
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
