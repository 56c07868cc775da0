/*
 * Base for the app's fragments: ties them to the language manager and gives shared handling of
 * connection results. A subclass overrides applyLanguage to set its localized text. That hook runs
 * once from onCreateView and again on each onLanguageChanged, and the listener registration made
 * in onCreateView is undone in onDestroyView. Successful responses hide the progress indicator,
 * and errors are shown as messages, with one specific error text leading to sign-out.
 */
package tr.com.elrilia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.LanguageManagerInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class BaseFragment extends Fragment implements BaseAsyncConnectionInterface,BaseInterface,LanguageManagerInterface{

    public void applyLanguage(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        applyLanguage();
        LanguageManager.shared().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LanguageManager.shared().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void handleResponse(Object response,BaseAsyncConnection connection) {
        _utils.hideProgress();
    }

    @Override
    public void handleResponseError(String error, BaseAsyncConnection connection) {
        _utils.showMessage(getActivity(),error);
        _utils.hideProgress();

        // Sign-out happens only when the error text equals the signout string resource, after the
        // message is shown and progress is hidden.
        if (_resources.getString(R.string.signout).equals(error)){
            ConnectionManager.signOut(getActivity());
        }
    }

    // Hides the soft keyboard when a touch ends outside the focused EditText
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Focus is read before the event is dispatched, since handling the event may move focus
        // elsewhere.
        View currentFocus = getActivity().getCurrentFocus();
        // Not an override of any Fragment method, so it runs only where something calls it; the
        // event goes to the activity first and that result is returned unchanged.
        boolean retVal = super.getActivity().dispatchTouchEvent(event);

        if (currentFocus instanceof EditText) {
            View view = getActivity().getCurrentFocus();
            if (view == null)
                return retVal;
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts screen coordinates into the view's parent space to compare them with its
            // bounds: a view at screen x 100 with left 20, tapped at raw x 50, gives x = 50 + 20 -
            // 100 = -30, which is left of 20 and so outside.
            float x = event.getRawX() + view.getLeft() - scrcoords[0];
            float y = event.getRawY() + view.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                currentFocus.clearFocus();
            }
        }
        return retVal;
    }

    @Override
    public void onLanguageChanged() {
        applyLanguage();
    }
}
