/*
 * Lists pending processes fetched from the server and opens the Processes screen for the tapped
 * row. onCreateView hides the empty-state layout and sends the request. handleResponse then calls
 * setContent, which shows the list, or swaps in the empty-state message when _activeProcesses has
 * no entries. The opened screen is started with request code 1000, and onActivityResult reloads
 * the list whenever that code returns.
 */
package tr.com.elrilia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.activities.Processes;
import tr.com.elrilia.adapters.ProcessAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class ActiveProcessesFragment extends BaseFragment
{
	ListView ls_processes;
	LinearLayout ly_no_process;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_active_processes, container, false);
		
		ls_processes = (ListView) view.findViewById(R.id.ls_processes);
		ly_no_process = (LinearLayout) view.findViewById(R.id.ly_no_process);
		ly_no_process.setVisibility(View.GONE);
		
		ls_processes.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				directToProcessPage(position);
			}
		});
		
		getContent();
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Reloads on any result code, so returning from the process screen refreshes the list
			// even after a cancel.
			case 1000:
				getContent();
				break;

			default:
				break;
		}
	}

	public void getContent()
	{
		ConnectionManager.makeRequest(ConnectionManager.REQUEST_BEKLEYEN_ISLER, this, new ArrayList<String>(), getActivity());
	}

	private void setContent()
	{
		// The list is made visible before the size check and is hidden again only when there are
		// no entries.
		ls_processes.setVisibility(View.VISIBLE);
		
		ProcessAdapter adapter = new ProcessAdapter(getActivity());
		ls_processes.setAdapter(adapter);
		
		if(_activeProcesses.size() == 0) 
		{
			ls_processes.setVisibility(View.GONE);
			ly_no_process.setVisibility(View.VISIBLE);
			
			TextView txt_warning = (TextView) ly_no_process.findViewById(R.id.txt_warning);
			txt_warning.setText(LanguageManager.localized("NoActiveProcessFoundMessage"));
		}
	}

	private void directToProcessPage(int position)
	{
		// The row position indexes _activeProcesses directly, so that list must be in the same
		// order as the adapter's rows.
		tr.com.elrilia.types.Process process = _activeProcesses.get(position);
		
		Intent intent = new Intent(getActivity(), Processes.class);
		intent.putExtra("ProcessName", process.getISLEM()); // send process name and type
		// The type is sent as a string, converted with String.valueOf.
		intent.putExtra("ProcessType", String.valueOf(process.getISLEM_TIPI()));
		
		startActivityForResult(intent, 1000); 
	}
	
	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) 
	{
		super.handleResponse(response, connection);
		
		if(connection.getRequestID() == ConnectionManager.REQUEST_BEKLEYEN_ISLER)
		{
			setContent(); // Set active process list
		}
	}
}
