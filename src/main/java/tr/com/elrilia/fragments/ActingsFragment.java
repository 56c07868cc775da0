/*
 * Shows a list of actings loaded by a server request and lets the user end one after a
 * confirmation dialog. onCreateView binds the views and sends the list request. When
 * handleResponse sees that request come back, setContent attaches a fresh adapter to the list.
 * Confirming the dialog sends the end request with the acting's V_ID. Its response sends the list
 * request again and shows a success message, so the list refreshes after each ended acting.
 */
package tr.com.elrilia.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tr.com.elrilia.adapters.ActingsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Acting;

public class ActingsFragment extends BaseFragment
{
	ListView ls_actings;
	TextView txt_unit_title, txt_assignee_title, txt_start_date_title, txt_last_date_title;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_actings, container, false);
		
		ls_actings = (ListView) view.findViewById(R.id.ls_actings);
		txt_unit_title = (TextView) view.findViewById(R.id.txt_unit_title);
		txt_assignee_title = (TextView) view.findViewById(R.id.txt_assignee_title);
		txt_start_date_title = (TextView) view.findViewById(R.id.txt_start_date_title);
		txt_last_date_title = (TextView) view.findViewById(R.id.txt_last_date_title);
		
		getContent();
		
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	/**
	 * Sets the column headers from localized strings; it dereferences the title views, so it can
	 * only run after onCreateView has bound them.
	 */
	public void applyLanguage()
	{
		super.applyLanguage();
		
		txt_unit_title.setText(LanguageManager.localized("Unit"));
		txt_assignee_title.setText(LanguageManager.localized("AssigneeAbb"));
		txt_start_date_title.setText(LanguageManager.localized("StartDateAbb"));
		txt_last_date_title.setText(LanguageManager.localized("EndDateAbb"));
	}
	
	/**
	 * Sends the list request with no parameters; the result arrives later through handleResponse,
	 * not as a return value.
	 */
	public void getContent()
	{
		ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALET_LISTELE, this, new ArrayList<String>(), getActivity());
	}

	private void setContent()
	{
		// The adapter is built from the activity alone; no response data is passed to it here.
		ActingsAdapter adapter = new ActingsAdapter(getActivity());
		ls_actings.setAdapter(adapter);
	}
	
	public void showApproveMessage(final Acting acting)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
 
		alertDialogBuilder.setTitle(LanguageManager.localized("FinishAssign"));
 

		// The localized message is a format string filled with getH_AD, then getALAN_K_ADISOYADI,
		// in that order. Because the dialog is not cancelable, back or an outside touch won't
		// close it, so the user must pick Yes or No.
		alertDialogBuilder.setMessage(String.format(LanguageManager.localized("SureToFinishAssign"), acting.getH_AD(), acting.getALAN_K_ADISOYADI())).setCancelable(false).setPositiveButton(LanguageManager.localized("Yes"),new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				endActing(acting.getV_ID());
			}
		}).setNegativeButton(LanguageManager.localized("No"),new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				dialog.cancel();
			}
		});
 
		AlertDialog alertDialog = alertDialogBuilder.create();
 
		alertDialog.show();
	}
	
	public void endActing(String V_ID)
	{
		// The end request takes a single parameter, the acting's id.
		ArrayList<String> params = new ArrayList<String>();
		params.add(V_ID);
		
		ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALET_SONLANDIR, this, params, getActivity());
	}
	
	/**
	 * Reformats a timestamp from year-month-day with a T separator to day.month.year, keeping the
	 * same time. If parsing fails, the exception is printed and the input string is returned
	 * unchanged.
	 */
	public String convertDate(String date)
	{
		String result = date;
		
		SimpleDateFormat newFormatter;
		try 
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			
			Date receivedDate = formatter.parse(date);
			
			newFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			result = newFormatter.format(receivedDate);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) 
	{
		super.handleResponse(response, connection);
		
		// Both requests report back through this one method, so the request id picks the branch.
		if(connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_LISTELE)
		{
			setContent(); // set the adapter of the actings list
		}
		else if(connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_SONLANDIR)
		{
			getContent(); // refresh the list
			_utils.showMessage(getActivity(), LanguageManager.localized("FinishAssignSuccessMessage"));
		}
	}
}
