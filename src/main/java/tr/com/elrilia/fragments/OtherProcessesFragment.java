/*
 * Shows agents by name in a spinner and, for the chosen agent, a list of processes. Opening the
 * screen sends one request, and its response, routed through handleResponse, fills the spinner.
 * The spinner's selection sends a second request, and that response sets the list adapter. The
 * inherited _agents and _activeProcesses lists and the selected agent in _variables are read here
 * only after super.handleResponse has run. Tapping a process opens the Processes screen, and
 * returning from it reloads everything.
 */
package tr.com.elrilia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import tr.com.elrilia.activities.Processes;
import tr.com.elrilia.adapters.ProcessAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Agent;

public class OtherProcessesFragment extends BaseFragment{
	
	Spinner sp_agents;
	ListView ls_processes;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_processes, container, false);


        sp_agents = view.findViewById(R.id.sp_agents);
        // Selecting position i requests the processes of the agent at that index; with no agents
        // the placeholder row can be selected, but getAgentProcesses then sends nothing.
        sp_agents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getAgentProcesses(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ls_processes = view.findViewById(R.id.ls_processes);
        // The row position is used directly as an index into _activeProcesses.
        ls_processes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                directToProcessPage(i);
            }
        });
        
        // The first request loads the agents; the process list stays empty until an agent is
        // selected and its response arrives.
        getContent();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used in directToProcessPage, so coming back from the Processes
        // screen reloads the agents and clears the selection whatever the result code; other codes
        // are ignored.
        switch (requestCode) {
            case 1000: {
                getContent();
            }
            break;
            default: {
            }
            break;
        }
    }

	
	@Override
	public void onDestroy() {
		// Clears the selected agent held in _variables so it does not outlive this screen.
		_variables.setSelectedAgent(null);
		super.onDestroy();
	}
	
	public void getContent() {
		// Resetting the selection first means a reload starts with no agent until the spinner
		// chooses one again; the request carries no parameters.
		_variables.setSelectedAgent(null);
		ArrayList<String> infos = new ArrayList<String>();
       ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALETEN_BILGILERI_GETIR, this, infos, getActivity());
    }
	
	private void setContent() {
		setSpinnerItems();
	}
	
	private void setAdapterForList() {
		
		// A new adapter is set after each process response, replacing the previous one.
		ProcessAdapter _adapter = new ProcessAdapter(getActivity());		
		ls_processes.setAdapter(_adapter);


    }
    private void directToProcessPage(int position) {
		
		// ProcessType is sent as a string, e.g. a type of 3 becomes "3".
		tr.com.elrilia.types.Process _curProcess = _activeProcesses.get(position);

		Intent _thisIntent = new Intent(getActivity(), Processes.class);
        _thisIntent.putExtra("ProcessName", _curProcess.getISLEM());
        _thisIntent.putExtra("ProcessType", String.valueOf(_curProcess.getISLEM_TIPI()));
        
		// The code 1000 ties this launch to onActivityResult, which reloads on return.
		startActivityForResult(_thisIntent, 1000);
		
	}

    private void setSpinnerItems() {
    	
    	String[] _items = new String[_agents.size()];
    	
		// With no agents the spinner still shows one localized message row and is disabled; e.g.
		// three agents give three name rows instead.
		if (_agents.size() == 0) {
			_items = new String[] {LanguageManager.localized("NoAssignerFoundMessage")};
			sp_agents.setEnabled(false);
		}
		else {
			for (int _index = 0; _index<_agents.size(); _index++) {
				Agent _agent = _agents.get(_index);
				_items[_index] = _agent.getK_ADISOYADI();
			}
		}
		
		ArrayAdapter<String> _adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, _items);
		sp_agents.setAdapter(_adapter);
		// Starts on the first row; loading that agent's processes is left to the selection
		// listener.
		sp_agents.setSelection(0);		
	}
   
    private void getAgentProcesses(int atIndex) {    	
    	// The guard keeps the placeholder row's index 0 from reading an empty _agents list.
    	if (_agents.size() != 0) {
    		_variables.setSelectedAgent(_agents.get(atIndex));	        
	        
	        ArrayList<String> _agentData = new ArrayList<String>();
			// The single request parameter is the selected agent's K_ID.
			_agentData.add(_variables.getSelectedAgent().getK_ID()); 
		        
	        ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALETEN_BEKLEYEN_ISLER, this, _agentData, getActivity());
    	}
    	
    }
    
    @Override
    public void handleResponse(Object result, BaseAsyncConnection conn) {
    	
    	// The base handler runs first; the lists read by setContent and setAdapterForList are used
    	// only after it.
    	super.handleResponse(result, conn);
    	
    	if (conn.getRequestID() == ConnectionManager.REQUEST_VEKALETEN_BEKLEYEN_ISLER) {
    		setAdapterForList();
        }
    	else if (conn.getRequestID() == ConnectionManager.REQUEST_VEKALETEN_BILGILERI_GETIR) {	            		
    		setContent();
    	}

    }

}
