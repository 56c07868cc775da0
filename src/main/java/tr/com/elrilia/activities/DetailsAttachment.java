/*
 * Lists a document's attachments and opens one when tapped. A tap records selectedAttachment, then
 * either reports a missing extension, sends an EYP validation request for files whose extension
 * matches the EYP type, or goes through writeFile and getFile, which check storage permissions
 * before handing the attachment's DS_ID and extension to _fileHelper. The list is requested again
 * in each onResume through requestEkler, and the validation response opens a dialog built from
 * _eypInfo. applyLanguage sets the localized column headers.
 */
package tr.com.elrilia.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.AttachmentsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Attachment;

public class DetailsAttachment extends DocumentDetailsActivity  {

	TextView txt_header_saver;
	TextView txt_header_document_name;
	TextView txt_header_date;
	TextView txt_header_signed;
	
	ListView ls_attachments;
	
	Attachment selectedAttachment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, or they would return null.
		setViewLayout();
		
		txt_header_saver = (TextView) findViewById(R.id.txt_column1);
		txt_header_date = (TextView) findViewById(R.id.txt_column3);
		txt_header_document_name = (TextView) findViewById(R.id.txt_column2);
		txt_header_signed = (TextView) findViewById(R.id.txt_column4);
		ls_attachments = (ListView) findViewById(R.id.ls_attachments);
		ls_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Attachment attachment = _attachments.get(position);
				selectedAttachment = attachment;
				// Only names with no dot at all are rejected; a name with a trailing dot passes
				// and yields an empty extension.
				if (attachment.getDosyaAdi().indexOf(".") == -1) {
					_utils.showMessage(DetailsAttachment.this, LanguageManager.localized("NoFileExtensionFound"));
				}
				else if (isEyp(attachment)) {
					ArrayList<String> params = new ArrayList<String>();
					params.add(attachment.getDS_ID());
					// The validation result comes back in handleResponse, which shows the EYP
					// dialog.
					ConnectionManager.makeRequest(ConnectionManager.REQUEST_EYP_DOGRULA, DetailsAttachment.this, params, DetailsAttachment.this);
				}
				else {
					writeFile();
				}
			}  
   		});
		
		setContent();
		
		applyLanguage();
	}
	
	@Override
	public void applyLanguage() {
		super.applyLanguage();
		txt_header_saver.setText(LanguageManager.localized("Saver"));
		txt_header_date.setText(LanguageManager.localized("Date"));
		txt_header_document_name.setText(LanguageManager.localized("FolderName"));
		txt_header_signed.setText(LanguageManager.localized("Signed"));
	}
	
	public void getFile() {
		// selectedAttachment is set only by a list tap, so this does nothing before one; read
		// permission is checked against getParent().
		if (_utils.isPermissionGranted(getParent(), Manifest.permission.READ_EXTERNAL_STORAGE) && selectedAttachment != null) {
			_fileHelper.getFile(this, selectedAttachment.getDS_ID(), null, getFileExtension(selectedAttachment));
        }
	}
	
	public void writeFile() {
		// Write permission is checked here and read permission in getFile, so both must be granted
		// before the file is fetched.
		if (_utils.isPermissionGranted(getParent(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			getFile();
        }
	}
	
	/**
	 * _attachments is shared with a note's detail screen and with other opened documents, so the
	 * list is fetched again whenever this page shows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getContent();
	}
	
	public void getContent() {
		requestEkler();
		
	}
	
	public void setViewLayout() {
		setContentView(R.layout.activity_details_attachment);
	}

	@Override
	public void setContent() {
		// The adapter gets only the context; calling setContent again rebinds the list with a
		// fresh adapter.
		AttachmentsAdapter adapter = new AttachmentsAdapter(this);
		ls_attachments.setAdapter(adapter);
	}
	
	/**
	 * Returns everything after the last dot: "scan.eyp" gives "eyp", and "report.v2.pdf" gives
	 * "pdf".
	 */
	public String getFileExtension(Attachment attachment) {
		// Without a dot, lastIndexOf returns -1 and the whole name is returned; the click handler
		// rejects such names first.
		int indexOfDot = attachment.getDosyaAdi().lastIndexOf(".");
		return attachment.getDosyaAdi().substring(indexOfDot+1);
	}
	
	private boolean isEyp(Attachment attachment) {
		// Exact, case-sensitive comparison, so "EYP" and "eyp" compare differently.
		return getFileExtension(attachment).equals(EnumsHelper.getFileExtension(Enumerations.FileType.Eyp));
	}
	
	private void showEypInformation() {
		// The dialog is not cancelable, so only its Ok button closes it.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(LanguageManager.localized("EYPValidationInfo"));
		
		// set dialog message
		alertDialogBuilder
			.setView(getEypInformationView())
			.setCancelable(false)
			.setNegativeButton(LanguageManager.localized("Ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
	}
	
	private View getEypInformationView() {
		// Inflated with no parent because the builder attaches it to the dialog.
		View view = getLayoutInflater().inflate(R.layout.view_correct_eyp, null);
		
		TextView txt_owner = (TextView) view.findViewById(R.id.txt_owner);
		TextView txt_owner_title = (TextView) view.findViewById(R.id.txt_owner_title);
		TextView txt_provider = (TextView) view.findViewById(R.id.txt_provider);
		TextView txt_provider_title = (TextView) view.findViewById(R.id.txt_provider_title);
		TextView txt_validity = (TextView) view.findViewById(R.id.txt_validity);
		TextView txt_validity_title = (TextView) view.findViewById(R.id.txt_validity_title);
		TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
		TextView txt_date_title = (TextView) view.findViewById(R.id.txt_date_title);
		TextView txt_component = (TextView) view.findViewById(R.id.txt_component);
		TextView txt_component_title = (TextView) view.findViewById(R.id.txt_component_title);
		TextView txt_validity2 = (TextView) view.findViewById(R.id.txt_validity2);
		TextView txt_validity2_title = (TextView) view.findViewById(R.id.txt_validity2_title);
		TextView txt_description = (TextView) view.findViewById(R.id.txt_description);
		TextView txt_description_title = (TextView) view.findViewById(R.id.txt_description_title);
		
		// Each title is localized and each value comes from _eypInfo, read when the dialog is
		// built after a validation response.
		txt_owner_title.setText(LanguageManager.localized("CertificateOwner"));
		txt_owner.setText(_eypInfo.getSertifikaSahibi());
		txt_provider_title.setText(LanguageManager.localized("CertificateProvider"));
		txt_provider.setText(_eypInfo.getSertifikaSaglayici());
		txt_validity_title.setText(LanguageManager.localized("CertificateExpireDate"));
		txt_validity.setText(_eypInfo.getSertifikaGecerlilik());
		txt_date_title.setText(LanguageManager.localized("CertificateDate"));
		txt_date.setText(_eypInfo.getSertifikaTarihi());
		txt_component_title.setText(LanguageManager.localized("CertificateComponent"));
		txt_component.setText(_eypInfo.getBilesen());
		txt_validity2_title.setText(LanguageManager.localized("CertificateComponentExpireDate"));
		txt_validity2.setText(_eypInfo.getBilesenGecerlilik());
		txt_description_title.setText(LanguageManager.localized("CertificateComponentDescription"));
		txt_description.setText(_eypInfo.getBilesenAciklama());
		return view;
	}
	
	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) {
		// super runs first, then the EYP validation response is handled.
		super.handleResponse(response, connection);
		if (connection.getRequestID() == ConnectionManager.REQUEST_EYP_DOGRULA) {
			showEypInformation();
		}
	}
}
