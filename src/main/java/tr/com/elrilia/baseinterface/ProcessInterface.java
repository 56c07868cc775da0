/*
 * Runs document actions for an activity: adding text or voice notes, returning, approving with or
 * without a signature file, filing, and emailing a document. Each public entry point copies its
 * activity, document and inputs into static fields and starts one of the nested AsyncTask classes
 * through _variables.backgroundTask. Each task shows progress, appends values to _parameters in a
 * fixed order, calls the matching _businessLayer method and then shows either the error text or a
 * success message. Because the state is static, a new call overwrites the inputs of the previous
 * one. A voice note goes from the popup menu to startRecording, then the stop dialog, addNote and
 * AddNoteToDocument; when _process is Return, a successful note is followed by returnDocument.
 */
package tr.com.elrilia.baseinterface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tr.com.elrilia.activities.AddNote;
import tr.com.elrilia.activities.DetailsNote;
import tr.com.elrilia.activities.DocumentDetailsWithTab;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.DocumentInfo;
import tr.com.elrilia.utilities.FileCache;
import tr.com.elrilia.utilities.QustomDialogBuilder;
import tr.com.elrilia.utilities.Security;

public interface ProcessInterface
{
	@SuppressWarnings("ResultOfMethodCallIgnored")
    class Process implements BaseInterface
	{
		/**
		 * Created by createDefaultBottomToolbar; its click opens the note popup menu, and this
		 * class does not add it to any layout itself.
		 */
		public static ImageButton btnNotEkle;
		/**
		 * Created by createDefaultBottomToolbar; its click opens the email dialog.
		 */
		public static ImageButton btnEmailGonder;
		/**
		 * Public and read when a note finishes: Return changes the note subject and makes a
		 * successful note go on to return the document, while the popup menu resets it to None.
		 */
		public static Enumerations.Process _process = Enumerations.Process.None;
		/**
		 * Target for progress, messages and finish() in every task; each entry point overwrites it
		 * before its task starts.
		 */
		static Activity _activity;
		static MediaRecorder mediaRecorder;
		static boolean _withSound;
		static String _subject;
		static String _note;
		static String _visibilityOptionID;
		/**
		 * Shared by the recording dialog, the popup menu and the tasks, so it must be set before
		 * any of them runs.
		 */
		static Document _document;
		static DocumentInfo _documentInfo;

		public Process()
		{
		}
		
		/**
		 * The fields are assigned before execute() because doInBackground reads them on the
		 * background thread rather than taking them as arguments.
		 */
		public static void addNoteToDocument(Activity activity, String subject, String note, boolean withSound, String visibilityOptionID, Document document)
		{
			_activity = activity;
			_subject = subject;
			_note = note;
			_withSound = withSound;
			_visibilityOptionID = visibilityOptionID;
			_document = document;
			_variables.backgroundTask = new AddNoteToDocument();
			_variables.backgroundTask.execute();
		}

		public static void returnDocument(Activity activity, Document document)
		{
			_activity = activity;
			_document = document;
			_variables.backgroundTask = new ReturnDocument();
			_variables.backgroundTask.execute();
		}

		public static void approveDocument(Activity activity, Document document)
		{
			_activity = activity;
			_document = document;
			_variables.backgroundTask = new ApproveDocument();
			_variables.backgroundTask.execute();
		}

		/**
		 * The path travels as the task argument, so it arrives in doInBackground as postData[0]
		 * instead of through a static field.
		 */
		public static void approveDocumentWithoutSign(Activity activity, String filePath, Document document)
		{
			_activity = activity;
			_document = document;
			_variables.backgroundTask = new ApproveDocumentWithoutSign();
			_variables.backgroundTask.execute(filePath);
		}

		public static void storeDocument(Activity activity, Document document, DocumentInfo documentInfo)
		{
			_activity = activity;
			_document = document;
			_documentInfo = documentInfo;
			_variables.backgroundTask = new StoreDocument();
			_variables.backgroundTask.execute();
		}

		/**
		 * Builds the fixed upload for a voice recording: the subject depends on _process,
		 * withSound is true and the visibility option is "2".
		 */
		public static void addNote(Activity activity, Document document)
		{
			addNoteToDocument(activity, getNoteSubject(), "Sesli Not", true, "2", document);
		}
        /**
         * Return gives the return-note subject; every other value, None included, gives the plain
         * "Not" subject.
         */
        private static String getNoteSubject()
        {
            String subject;
            switch (_process)
            {
                case Return:
                    subject = "İade Notu";
                    break;
                default:
                    subject = "Not";
                    break;
            }
            return subject;
        }
		
		/**
		 * The dialog is not cancelable, so recording ends only through one of its two buttons:
		 * finishing uploads the file through addNote, and cancelling stops the recorder without
		 * uploading.
		 */
		private static void showStopRecording(final Activity activity)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Sesli Not Ekle");
			builder.setMessage("Dinleniyor...").setCancelable(false)
			.setPositiveButton("BİTİR", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					stopRecording();
					addNote(activity, _document);
				}
			})
			.setNeutralButton("VAZGEÇ", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					stopRecording();
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		/**
		 * Nothing happens when the microphone permission is not granted, because no permission
		 * request is made here. The dialog is shown before the recorder is built, so it appears
		 * even if prepare or start fails later.
		 */
		public static void startRecording(final Activity activity, Document document)
		{
			_document = document;
			if (_utils.isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO))
			{
				showStopRecording(activity);
				// Setter order follows the MediaRecorder state machine: the source comes first,
				// then the format, and the file and encoder are set only after the format; a
				// different order throws IllegalStateException.
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				// The same cache path is read again by AddNoteToDocument when it uploads the
				// recording.
				mediaRecorder.setOutputFile(new FileCache(activity).getSoundRecordingUri());
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener()
				{
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra)
					{
						Log.i("SOUND", "Info what: " + what + " extra:" + extra);
						switch (what)
						{
							case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
								Log.i("SOUND", "Info: MEDIA_RECORDER_INFO_UNKNOWN");
								break;
							case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
								Log.i("SOUND", "Info: MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
								break;
							case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
								Log.i("SOUND", "Info: MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
								break;
						}
					}
				});
				mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
				{
					@Override
					public void onError(MediaRecorder mr, int what, int extra)
					{
						Log.i("SOUND", "Info what: " + what + " extra:" + extra);
						switch (what)
						{
							case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
								Log.i("SOUND", "Info: MEDIA_RECORDER_ERROR_UNKNOWN");
								break;
							case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
								Log.i("SOUND", "Info: MEDIA_ERROR_SERVER_DIED");
								break;
						}
					}
				});
				try
				{
					// A failed prepare is only logged, so start() below throws
					// IllegalStateException, which is caught in turn.
					mediaRecorder.prepare();
				}
				catch (IOException e)
				{
					Log.e("SOUND", "Prepare failed: " + e);
				}
				try
				{
					mediaRecorder.start();
				}
				catch (IllegalStateException e)
				{
					Log.e("SOUND", "Start failed: " + e);
				}
			}
		}
		
		/**
		 * A NullPointerException occurs when no recorder exists, for example after a second stop.
		 * If stop() throws, release() and the null assignment are skipped and the field keeps the
		 * old recorder.
		 */
		private static void stopRecording()
		{
			try
			{
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			catch (NullPointerException e)
			{
				Log.e("SOUND", "Stop failed: " + e);
			}
			catch (IllegalStateException e)
			{
				Log.e("SOUND", "Stop failed: " + e);
			}
		}

		/**
		 * Stores the activity and document that the menu, the email dialog and the tasks use
		 * later. The buttons are only built here, and attaching them to a layout is left to the
		 * caller.
		 */
		public static void createDefaultBottomToolbar(final Activity activity, Document document)
		{
			_activity = activity;
			_document = document;
			btnNotEkle = new ImageButton(activity);
			btnNotEkle.setBackgroundResource(R.drawable.addnote);
			btnNotEkle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			btnNotEkle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					createPopupMenuForAddNote(activity, v);
				}
			});
			btnEmailGonder = new ImageButton(activity);
			btnEmailGonder.setBackgroundResource(R.drawable.email_gonder);
			btnEmailGonder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			btnEmailGonder.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showSendEmail();
				}
			});
		}

		/**
		 * The menu item ids are the list indexes 0 to 2, which is what the switch below matches
		 * on. Resetting _process to None ensures a note added from here never goes on to return
		 * the document.
		 */
		private static void createPopupMenuForAddNote(final Activity activity, View view)
		{
			final PopupMenu popupMenu = new PopupMenu(activity, view);
			List<String> list = new ArrayList<>();
			list.add("Not Ekle");
			list.add("Sesli Not Ekle");
			list.add("Vazgeç");

			for (int i = 0; i < list.size(); i++)
			{
				popupMenu.getMenu().add(0, i, 0, list.get(i));
			}
			popupMenu.show();
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					_process = Enumerations.Process.None;
					switch (item.getItemId())
					{
						case 0:
							openAddNote(activity, _document);
							break;
						case 1:
							startRecording(activity, _document);
							break;
						case 2:
							popupMenu.dismiss();
							break;
					}
					return true;
				}
			});
		}

		/**
		 * Only _activity is updated here; the document is passed to AddNote as an intent extra,
		 * not through _document.
		 */
		public static void openAddNote(Activity activity, Document document)
		{
			_activity = activity;
			Intent i = new Intent(activity, AddNote.class);
			i.putExtra("Document", document);
			activity.startActivity(i);
		}
		
		/**
		 * Uses _activity, which must already be set by an earlier entry point such as
		 * createDefaultBottomToolbar. The address field is filled in from _member's mail value.
		 */
		public static void showSendEmail()
		{
			LayoutInflater inflater = _activity.getLayoutInflater();
			final View view = inflater.inflate(R.layout.view_send_email, null);
			final EditText edit_email = (EditText) view.findViewById(R.id.edit_email);
			edit_email.setText(_member.getMAIL());
			QustomDialogBuilder builder = new QustomDialogBuilder(_activity);
			builder.setTitle("E-Posta adresinizi giriniz:")
			.setCustomView(view)
			.setNegativeButton("VAZGEÇ", null)
			.setPositiveButton("GÖNDER", null);
			final AlertDialog dialog = builder.create();
			dialog.show();
			// The listener is attached after show() because getButton returns the button only once
			// the dialog has been created and shown.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					// Skips starting a new task while _variables reports one in progress; the
					// dialog is closed either way.
					if (!_variables.isInProcess())
					{
						_variables.backgroundTask = new EPostaGonder();
						_variables.backgroundTask.execute(edit_email.getText().toString());
					}
				}
			});
			edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// Keeps the soft keyboard open whenever the address field gains focus, which
					// happens right away through requestFocus below.
					if (hasFocus) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			});
			edit_email.requestFocus();
		}

		/**
		 * Wraps the view with 25 dp of horizontal padding converted to pixels. For example,
		 * density 2.0 gives 50 px, and density 1.5 gives 37.5, which the int cast truncates to 37.
		 */
		public static LinearLayout getLayoutForView(Activity activity, View view)
		{
			final float scale = activity.getResources().getDisplayMetrics().density;
			int width = (int)(25 * scale);
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.setPadding(width, 0, width, 0);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(view);
			return linearLayout;
		}

		/**
		 * Appends the common leading values in order: member id, document B_ID, then AKIS_ID when
		 * asked. Each task adds its own values after these, so ApproveDocument sends member id,
		 * B_ID, AKIS_ID and then the device id.
		 */
		public static void setParameters(boolean setAKISID)
		{
			_parameters.add(_utils.getMemberId());
			_parameters.add(_document.getB_ID());
			if (setAKISID)
			{
				_parameters.add(_document.getAKIS_ID());
			}
		}

		/**
		 * Sends member id, B_ID and the typed address, with no AKIS_ID. A null result means
		 * success.
		 */
		private static class EPostaGonder extends AsyncTask<String, String, String>
		{
			protected void onPreExecute()
			{
				_utils.showProgress(_activity);
			}

			protected String doInBackground(String... postData)
			{
				String errorMsg = null;
				try
				{
					setParameters(false);
					_parameters.add(postData[0]);
					_businessLayer.EPostaGonder();
				}
				catch (Exception e)
				{
					// Some exceptions have no message, so toString() is used to make sure a
					// non-null error always reaches onPostExecute.
					errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				return errorMsg;
			}

			protected void onPostExecute(String result)
			{
				_utils.hideProgress();
				if (result != null)
				{
					_utils.showMessage(_activity, result);
				}
				else
				{
					_utils.showMessage(_activity, "Belge başarıyla gönderildi.");
				}
			}
		}
		
		/**
		 * Filing appends the selected folder's BKL_ID only when getDosyala() is 1; otherwise just
		 * the common values are sent. On success the activity is closed.
		 */
		private static class StoreDocument extends AsyncTask<String, String, String>
		{
			protected void onPreExecute()
			{
				_utils.showProgress(_activity);
			}

			protected String doInBackground(String... postData)
			{
				String errorMsg = null;
				try
				{
					setParameters(true);
					if (_documentInfo.getDosyala() == 1)
					{
						_parameters.add(_variables.getSelectedFolder().getBKL_ID());
					}
					_businessLayer.StoreDocument();
				}
				catch (Exception e)
				{
					errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				return errorMsg;
			}

			protected void onPostExecute(String result)
			{
				_utils.hideProgress();
				if (result != null)
				{
					_utils.showMessage(_activity, result);
				}
				else
				{
					_utils.showMessage(_activity, "Belge başarıyla dosyalandı.");
					_activity.finish();
				}
			}
		}
		
		private static class ApproveDocumentWithoutSign extends AsyncTask<String, String, String>
		{
			protected void onPreExecute()
			{
				_utils.showProgress(_activity);
			}

			protected String doInBackground(String... postData)
			{
				String errorMsg = null;
				try
				{
					setParameters(true);
					// The file path is URL-encoded as UTF-8 before Security.Encrypt, and the
					// result is appended after AKIS_ID.
					_parameters.add(Security.Encrypt(URLEncoder.encode(postData[0], "UTF-8")));
					_businessLayer.ApproveDocumentWithoutSign();
				}
				catch (Exception e)
				{
					errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				return errorMsg;
			}

			protected void onPostExecute(String result)
			{
				_utils.hideProgress();
				if (result != null)
				{
					_utils.showMessage(_activity, result);
				}
				else
				{
					_utils.showMessage(_activity, "Belge başarıyla onaylandı.");
					_activity.finish();
				}
			}
		}
		
		/**
		 * Approval adds the device id after the common values and closes the activity on success.
		 */
		private static class ApproveDocument extends AsyncTask<String, String, String>
		{
			protected void onPreExecute()
			{
				_utils.showProgress(_activity);
			}

			protected String doInBackground(String... postData)
			{
				String errorMsg = null;
				try
				{
					setParameters(true);
					_parameters.add(_utils.getDeviceId());
					_businessLayer.ApproveDocument();
				}
				catch (Exception e)
				{
					errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				return errorMsg;
			}

			protected void onPostExecute(String result)
			{
				_utils.hideProgress();
				if (result != null)
				{
					_utils.showMessage(_activity, result);
				}
				else
				{
					_utils.showMessage(_activity, "Belge başarıyla onaylandı.");
					_activity.finish();
				}
			}
		}

		/**
		 * Return sends only the common values with AKIS_ID. It is reached either directly or as
		 * the step after a note when _process is Return.
		 */
		private static class ReturnDocument extends AsyncTask<String, String, String>
		{
			protected void onPreExecute()
			{
				_utils.showProgress(_activity);
			}

			protected String doInBackground(String... postData)
			{
				String errorMsg = null;
				try
				{
					setParameters(true);
					_businessLayer.ReturnDocument();
				}
				catch (Exception e)
				{
					errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				return errorMsg;
			}

			protected void onPostExecute(String result)
			{
				_utils.hideProgress();
				if (result != null)
				{
					_utils.showMessage(_activity, result);
				}
				else
				{
					_utils.showMessage(_activity, "Belge başarıyla iade edildi.");
					_activity.finish();
				}
			}
		}
		
		private static class AddNoteToDocument extends AsyncTask<String, String, String>
		{
			protected void onPreExecute()
			{
				_utils.showProgress(_activity);
			}

			protected String doInBackground(String... postData)
			{
				String errorMsg = null;
				try
				{
					// NO_WRAP keeps each Base64 value on a single line with no newline characters.
					// The values are appended after the visibility option, subject first, then
					// note.
					String encoded_subject = Base64.encodeToString(_subject.getBytes("UTF-8"), Base64.NO_WRAP);
					String encoded_note = Base64.encodeToString(_note.getBytes("UTF-8"), Base64.NO_WRAP);
					
					setParameters(true);
					_parameters.add(_visibilityOptionID);
					_parameters.add(encoded_subject);
					_parameters.add(encoded_note);
					
					// With sound, the recording is uploaded from the same cache path that
					// startRecording wrote to.
					if (_withSound)
					{
						_businessLayer.AddNoteWithSound(new FileCache(_activity).getSoundRecordingUri());
					}
					else
					{
						_businessLayer.AddNote();
					}
				}
				catch (Exception e)
				{
					errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				return errorMsg;
			}

			protected void onPostExecute(String result)
			{
				_utils.hideProgress();
				if (result != null)
				{
					_utils.showMessage(_activity, result);
				}
				else
				{
					switch (_process)
					{
						// The return reuses the stored activity and document, and it replaces
						// _variables.backgroundTask with a new task from inside this one's
						// completion.
						case Return:
							returnDocument(_activity, _document);
							break;
						default:
							// A voice note leaves the activity open, while a text note closes it
							// after the message.
							if (_withSound)
							{
								_utils.showMessage(_activity, "Sesli notunuz başarıyla eklendi.");
							}
							else
							{
								_utils.showMessage(_activity, "Notunuz başarıyla eklendi.");
								_activity.finish();
							}
							// When the activity is the tabbed details host and its current tab is
							// DetailsNote, that tab's getContent() is called so the new note
							// appears.
							if (_activity instanceof DocumentDetailsWithTab)
							{
								Activity currentActivity = ((DocumentDetailsWithTab)_activity).getCurrentActivity();
								if (currentActivity instanceof DetailsNote)
								{
									((DetailsNote)currentActivity).getContent();
								}
							}
							break;
					}
				}
			}
		}
	}
}
