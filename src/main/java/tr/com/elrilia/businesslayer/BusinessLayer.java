/*
 * Wraps each server operation in a static method that sends one form-style request and turns the
 * JSON reply into shared state instead of a return value. Every method gets its endpoint from
 * WebUrls, and all but DownloadInstituitonLogo read the reply through WebRequestForUrl. That reply
 * must be an envelope with a boolean Success, then Result on success or Message on failure.
 * Results land in objects and lists inherited from BaseInterface (_member, _variables, _documents,
 * _unitPersons and others), which callers read after the call returns. Several methods write the
 * same list, so the last one run decides its contents. Failures are logged and rethrown as a plain
 * Exception carrying only the message, except in AppTitle and DownloadInstituitonLogo, which log
 * and return.
 */
package tr.com.elrilia.businesslayer;

import android.util.Base64;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Acting;
import tr.com.elrilia.types.ActingSign;
import tr.com.elrilia.types.ActingType;
import tr.com.elrilia.types.Agent;
import tr.com.elrilia.types.Attachment;
import tr.com.elrilia.types.BelgeTip;
import tr.com.elrilia.types.Bilgilendirme;
import tr.com.elrilia.types.BilgilendirmeDetay;
import tr.com.elrilia.types.Deal;
import tr.com.elrilia.types.Distribution;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.DocumentInfo;
import tr.com.elrilia.types.Dosya;
import tr.com.elrilia.types.Folder;
import tr.com.elrilia.types.KullaniciBirim;
import tr.com.elrilia.types.Member;
import tr.com.elrilia.types.Note;
import tr.com.elrilia.types.Person;
import tr.com.elrilia.types.PersonUnit;
import tr.com.elrilia.types.Route;
import tr.com.elrilia.types.Statistic;
import tr.com.elrilia.types.TransferType;
import tr.com.elrilia.types.Unit;
import tr.com.elrilia.types.UnitPerson;
import tr.com.elrilia.types.UserUnit;
import tr.com.elrilia.types.VisibilityOption;
import tr.com.elrilia.utilities.Log;
import tr.com.elrilia.utilities.Utils;
import tr.com.elrilia.utilities.WebRequestForUrl;
import tr.com.elrilia.utilities.WebUrls;

/**
 * Declares no fields of its own: every member is a static method, and all state it reads or writes
 * comes through the names inherited from BaseInterface.
 */
public class BusinessLayer implements BaseInterface {

	/**
	 * Fetches the server-side app version and stores the Result string with setAppVersionFromDB.
	 * It sends an empty parameter string, because String.format with a pattern and no arguments
	 * just returns the pattern.
	 */
	public static void Version() throws Exception {
		try {
			String _url = WebUrls.VersionUrl();
			String _parameters = String.format("");
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			// A null or empty body counts as no answer and raises the localized no_response
			// message. Only a non-empty body is parsed as JSON, so malformed text throws from the
			// JSONObject constructor straight into the catch below. Every method that follows uses
			// this same check.
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				// Success must be present and be a JSON boolean: a missing key makes get throw,
				// and any other type fails the cast, both ending in the catch block. On false, the
				// server's Message text becomes the exception message.
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_variables.setAppVersionFromDB(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			// Every failure, including a rejection carrying the server's own Message, is logged
			// here and rethrown as a new Exception holding only the message text. Callers
			// therefore lose the original exception type and stack trace. The methods below end
			// the same way unless noted.
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Sends the login parameters and, on success, stores the Result string as the K_ID of the
	 * shared _member object. The three short login variants (Login, MobileLogin, EimzaLogin)
	 * differ only in the endpoint they call.
	 */
	public static void Login() throws Exception {
		try {
			String _url = WebUrls.MemberLoginUrl();
			// The body is just parametre= followed by whatever _utils.getParameters() returns at
			// call time. This method adds nothing of its own, so what the server sees depends
			// wholly on that value.
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					// Only K_ID is touched here, so other _member fields keep whatever earlier
					// calls left in them.
					_member.setK_ID(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Login variant that returns a full user record instead of an id. Result must be an object
	 * holding a KullaniciBilgi array. Only the first element is mapped onto Member by Gson and
	 * handed to BaseInterface.Base.setMemberDetails.
	 */
	public static void LoginWithDetails() throws Exception {
		try {
			String _url = WebUrls.MemberLoginWithDetailsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					// A Result that is not an object, or that lacks KullaniciBilgi, makes the
					// getter throw JSONException, which the catch rethrows with its message.
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullaniciBilgi = jsonObjectResult
							.getJSONArray("KullaniciBilgi");
					// An empty KullaniciBilgi array is treated as a failure with the localized
					// no_details message even though Success was true. Any elements after the
					// first are ignored.
					if (kullaniciBilgi.length() > 0) {
						JSONObject item = kullaniciBilgi.getJSONObject(0);
						// The item is turned back into text so Gson can parse it; fields absent
						// from the item keep Gson's defaults, null for object fields.
						Member member = _gson.fromJson(item.toString(),
								Member.class);
						BaseInterface.Base.setMemberDetails(member);
					} else {
						throw new Exception(
								_resources.getString(R.string.no_details));
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same flow as Login against the mobile login endpoint, writing the Result string into
	 * _member's K_ID.
	 */
	public static void MobileLogin() throws Exception {
		try {
			String _url = WebUrls.MemberMobileLoginUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setK_ID(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Mobile counterpart of LoginWithDetails, with the same first-record rule and the same
	 * no_details failure on an empty KullaniciBilgi array.
	 */
	public static void MobileLoginWithDetails() throws Exception {
		try {
			String _url = WebUrls.MemberMobileLoginWithDetailsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullaniciBilgi = jsonObjectResult
							.getJSONArray("KullaniciBilgi");
					if (kullaniciBilgi.length() > 0) {
						JSONObject item = kullaniciBilgi.getJSONObject(0);
						Member member = _gson.fromJson(item.toString(),
								Member.class);
						BaseInterface.Base.setMemberDetails(member);
					} else {
						throw new Exception(
								_resources.getString(R.string.no_details));
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same flow as Login against the e-signature login endpoint; on success only _member's K_ID
	 * changes.
	 */
	public static void EimzaLogin() throws Exception {
		try {
			String _url = WebUrls.MemberEimzaLoginUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setK_ID(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * E-signature counterpart of LoginWithDetails: first KullaniciBilgi record to
	 * setMemberDetails, no_details when the array is empty.
	 */
	public static void EimzaLoginWithDetails() throws Exception {
		try {
			String _url = WebUrls.MemberEimzaLoginWithDetailsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullaniciBilgi = jsonObjectResult
							.getJSONArray("KullaniciBilgi");
					if (kullaniciBilgi.length() > 0) {
						JSONObject item = kullaniciBilgi.getJSONObject(0);
						Member member = _gson.fromJson(item.toString(),
								Member.class);
						BaseInterface.Base.setMemberDetails(member);
					} else {
						throw new Exception(
								_resources.getString(R.string.no_details));
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Fetches a title string and saves it through _utils.saveAppTitle. Its catch block only logs,
	 * so a network failure or server rejection returns normally and leaves any previously saved
	 * title in place.
	 */
	public static void AppTitle() throws Exception {
		try {
			String _url = WebUrls.AppTitleUrl();
			String _parameters = String.format("");
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					// An empty Result is not saved, so an existing title is kept rather than
					// blanked.
					if (!result.isEmpty() && result != null) {
						_utils.saveAppTitle(result);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
		}
	}

	/**
	 * Fetches a single scalar value as the Result string and writes it into one setter on _member,
	 * here ADISOYADI. The next several methods follow this shape, each filling a different _member
	 * field.
	 */
	public static void MemberName() throws Exception {
		try {
			String _url = WebUrls.MemberNameUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setADISOYADI(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores the Result string with _member.setTC, using the same envelope and failure handling as
	 * MemberName.
	 */
	public static void MemberTC() throws Exception {
		try {
			String _url = WebUrls.MemberTCUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setTC(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores Result in _member's MOBILBEKLEYENISLERGELSIN field exactly as received; no conversion
	 * to a boolean or number happens here.
	 */
	public static void FirstScreen() throws Exception {
		try {
			String _url = WebUrls.MemberFirstScreenUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setMOBILBEKLEYENISLERGELSIN(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores Result as a raw string in _member's ONIZLEMEGELSINGELSIN field, with the same
	 * envelope handling as the other single-value fetches.
	 */
	public static void PreviewScreen() throws Exception {
		try {
			String _url = WebUrls.MemberPreviewScreenUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setONIZLEMEGELSINGELSIN(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Passes the Result string unchanged to _member.setRESIM; nothing here decodes or checks its
	 * content.
	 */
	public static void MemberImage() throws Exception {
		try {
			String _url = WebUrls.MemberImageUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setRESIM(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores the Result string through _member.setUNVAN.
	 */
	public static void MemberTitle() throws Exception {
		try {
			String _url = WebUrls.MemberTitleUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setUNVAN(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores the Result string through _member.setAKTIFBIRIM_AD, replacing the previous value.
	 */
	public static void MemberBirim() throws Exception {
		try {
			String _url = WebUrls.MemberBirimUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_member.setAKTIFBIRIM_AD(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces the shared _statistics list with the items of Result.Istatistikler, each mapped
	 * onto Statistic by Gson.
	 */
	public static void Statistics() throws Exception {
		try {
			String _url = WebUrls.StatisticsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					// Clearing happens only after Success is confirmed, so a rejected call or an
					// empty body leaves the previous statistics in place. A failure after this
					// point, such as a missing Istatistikler array or an item that will not map,
					// leaves the list empty or partly refilled.
					_statistics.clear();
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray istatistikler = jsonObjectResult
							.getJSONArray("Istatistikler");
					// Each item is turned back into text and parsed by Gson, so fields missing
					// from an item keep Gson's defaults.
					for (int index = 0; index < istatistikler.length(); index++) {
						JSONObject item = istatistikler.getJSONObject(index);
						Statistic statistic = _gson.fromJson(item.toString(),
								Statistic.class);
						_statistics.add(statistic);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Builds _activeProcesses by hand instead of through Gson, copying ISLEM, ADI, SAYI and
	 * ISLEM_TIPI from each BekleyenIsler item into a new process object.
	 */
	public static void ActiveProcesses() throws Exception {
		try {
			String _url = WebUrls.ActiveProcessesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					_activeProcesses.clear();
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray bekleyenIsler = jsonObjectResult
							.getJSONArray("BekleyenIsler");
					for (int index = 0; index < bekleyenIsler.length(); index++) {
						JSONObject item = bekleyenIsler.getJSONObject(index);
						// Written fully qualified because, without an import, the simple name
						// Process resolves to java.lang.Process.
						tr.com.elrilia.types.Process process = new tr.com.elrilia.types.Process();
						process.setProcessName(item.getString("ISLEM"));
						process.setName(item.getString("ADI"));
						// SAYI and ISLEM_TIPI must be readable as ints and ISLEM and ADI must
						// exist. Otherwise the getter throws and the call aborts with
						// _activeProcesses holding only the items before the bad one.
						process.setCount(item.getInt("SAYI"));
						process.setProcessType(item.getInt("ISLEM_TIPI"));
						_activeProcesses.add(process);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Fills _agents from Result.VekaletBilgileri. Each agent keeps only K_ID as its id and
	 * K_ADISOYADI as its name; any other fields of an item are dropped.
	 */
	public static void OtherProcesses() throws Exception {
		try {
			String _url = WebUrls.OtherProcessesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					_agents.clear();
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray vekaletBilgileri = jsonObjectResult
							.getJSONArray("VekaletBilgileri");
					for (int index = 0; index < vekaletBilgileri.length(); index++) {
						JSONObject item = vekaletBilgileri.getJSONObject(index);
						Agent agent = new Agent();
						agent.setId(item.getString("K_ID"));
						agent.setName(item.getString("K_ADISOYADI"));
						_agents.add(agent);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores the Result string unchanged through _variables.setFileBase64. EApproveDocument writes
	 * the same slot, so whichever of the two ran last decides what a reader finds there.
	 */
	public static void DownloadFile() throws Exception {
		try {
			String _url = WebUrls.DownloadFileUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String result = jsonObject.getString("Result");
					_variables.setFileBase64(result);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Rebuilds _documents from Result.BelgeTakip, mapping each item onto a new Document field by
	 * field rather than through Gson.
	 */
	public static void WatchDocument() throws Exception {
		try {
			String _url = WebUrls.WatchDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					// When BelgeTakip is absent, _documents is neither cleared nor refilled, so
					// whatever an earlier call put there stays visible.
					if (jsonObjectResult.has("BelgeTakip")) {
						JSONArray jsonArray = jsonObjectResult
								.getJSONArray("BelgeTakip");
						_documents.clear();
						for (int i = 0, count = jsonArray.length(); i < count; i++) {
							JSONObject jsonObject2 = jsonArray
									.getJSONObject(i);
							Document document = new Document();
							document.setB_ID(jsonObject2.getString("B_ID"));
							document.setAKIS_ID(jsonObject2
									.getString("AKIS_ID"));
							document.setBelgeTipi(jsonObject2
									.getString("BelgeTipi"));
							// ADI receives the same BelgeTipi value as the BelgeTipi field, and
							// HavaleTarihi is taken from UzerindekiTarih.
							document.setADI(jsonObject2
									.getString("BelgeTipi"));
							document.setHavaleTarihi(jsonObject2
									.getString("UzerindekiTarih"));
							document.setKonu(jsonObject2.getString("Konu"));
							// KurumSayisi arrives as a string and is parsed to an int, so "12"
							// becomes 12. A non-numeric or empty value throws
							// NumberFormatException and ends the call with the list partly built.
							document.setKurumSayisi(Integer
									.parseInt(jsonObject2
											.getString("KurumSayisi")));
							_documents.add(document);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _visibilityOptions with the Result.NotGorunurluk items mapped onto VisibilityOption
	 * by Gson.
	 */
	public static void NoteVisibility() throws Exception {
		try {
			String _url = WebUrls.NoteVisibilityUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray notGorunurluk = jsonObjectResult
							.getJSONArray("NotGorunurluk");
					_visibilityOptions.clear();
					for (int index = 0; index < notGorunurluk.length(); index++) {
						JSONObject item = notGorunurluk.getJSONObject(index);
						VisibilityOption visibilityOption = _gson.fromJson(
								item.toString(), VisibilityOption.class);
						_visibilityOptions.add(visibilityOption);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Posts a note without audio to the same endpoint AddNoteWithSound uses. Result is not read,
	 * so returning normally is the only sign of success.
	 */
	public static void AddNote() throws Exception {
		try {
			String _url = WebUrls.AddNoteUrl();
			String file = null;
			// String.format renders the null reference as the text null, so this request sends
			// file=null alongside the parameters.
			String _parameters = String.format("parametre=%s&file=%s",
					_utils.getParameters(), file);
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Loads the file at path, Base64-encodes its bytes and posts them as the file field together
	 * with the usual parameters, ignoring Result on success.
	 */
	public static void AddNoteWithSound(String path) throws Exception {
		try {
			File file = new File(path);
			byte[] byteData = Utils.loadFile(file);

			int bytes[] = new int[byteData.length];
			for (int counter = 0; counter < byteData.length; counter++)
				bytes[counter] = byteData[counter];

			// NO_WRAP keeps the output on one line with no newline characters. Each 3 input bytes
			// become 4 characters, so a 3,000-byte recording grows to 4,000 characters in the
			// request body.
			String encoded = Base64.encodeToString(byteData, Base64.NO_WRAP);

			String _url = WebUrls.AddNoteUrl();
			String _parameters = String.format("parametre=%s&file=%s",
					_utils.getParameters(), encoded);
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces the shared _documents list with Result.OnayIslemListesi, each item mapped onto
	 * Document by Gson.
	 */
	public static void ApproveProcesses() throws Exception {
		try {
			String _url = WebUrls.ApproveProcessesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray onayIslemListesi = jsonObjectResult
							.getJSONArray("OnayIslemListesi");
					// The list is cleared only after the array was found, so a missing
					// OnayIslemListesi leaves the previous documents untouched; a bad item midway
					// leaves a partial list.
					_documents.clear();
					for (int index = 0; index < onayIslemListesi.length(); index++) {
						JSONObject item = onayIslemListesi.getJSONObject(index);
						Document document = _gson.fromJson(item.toString(),
								Document.class);
						_documents.add(document);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same parsing as ApproveProcesses, reading HavaleIslemListesi from its own endpoint; it also
	 * replaces _documents.
	 */
	public static void TransferProcesses() throws Exception {
		try {
			String _url = WebUrls.TransferredProcessesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray havaleIslemListesi = jsonObjectResult
							.getJSONArray("HavaleIslemListesi");
					_documents.clear();
					for (int index = 0; index < havaleIslemListesi.length(); index++) {
						JSONObject item = havaleIslemListesi
								.getJSONObject(index);
						Document document = _gson.fromJson(item.toString(),
								Document.class);
						_documents.add(document);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Reads IadeIslemListesi into _documents, replacing whatever the approve, transfer, watch or
	 * search calls left there.
	 */
	public static void ReturnedProcesses() throws Exception {
		try {
			String _url = WebUrls.ReturnedProcessesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray iadeIslemListesi = jsonObjectResult
							.getJSONArray("IadeIslemListesi");
					_documents.clear();
					for (int index = 0; index < iadeIslemListesi.length(); index++) {
						JSONObject item = iadeIslemListesi.getJSONObject(index);
						Document document = _gson.fromJson(item.toString(),
								Document.class);
						_documents.add(document);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Maps the whole Result object, not an array, onto a single DocumentInfo and stores it with
	 * setSelectedDocumentInfo. A failure leaves the previously selected info in place.
	 */
	public static void DocumentInfo() throws Exception {
		try {
			String _url = WebUrls.DocumentInfoUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					DocumentInfo documentInfo = _gson.fromJson(
							jsonObjectResult.toString(), DocumentInfo.class);
					_variables.setSelectedDocumentInfo(documentInfo);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Fills _files with Dosya records built by Gson from Result.OnIzlemeDosyaBilgisi.
	 */
	public static void Preview() throws Exception {
		try {
			String _url = WebUrls.PreviewUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");

					// When OnIzlemeDosyaBilgisi is absent, _files keeps whatever the previous call
					// left rather than being emptied.
					if (jsonObjectResult.has("OnIzlemeDosyaBilgisi")) {
						JSONArray jsonArray = jsonObjectResult
								.getJSONArray("OnIzlemeDosyaBilgisi");
						_files.clear();

						for (int i = 0, count = jsonArray.length(); i < count; i++) {
							JSONObject jsonObject2 = jsonArray
									.getJSONObject(i);

							Dosya file = _gson.fromJson(
									jsonObject2.toString(), Dosya.class);
							_files.add(file);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _deals with Result.IlgiListesi items mapped onto Deal by Gson.
	 */
	public static void Deals() throws Exception {
		try {
			String _url = WebUrls.DealsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray ilgiListesi = jsonObjectResult
							.getJSONArray("IlgiListesi");
					_deals.clear();
					for (int index = 0; index < ilgiListesi.length(); index++) {
						JSONObject item = ilgiListesi.getJSONObject(index);
						Deal deal = _gson.fromJson(item.toString(), Deal.class);
						_deals.add(deal);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _routes with Result.RotaBilgisi items mapped onto Route.
	 */
	public static void Routes() throws Exception {
		try {
			String _url = WebUrls.RoutesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray rotaBilgisi = jsonObjectResult
							.getJSONArray("RotaBilgisi");
					_routes.clear();
					for (int index = 0; index < rotaBilgisi.length(); index++) {
						JSONObject item = rotaBilgisi.getJSONObject(index);
						Route route = _gson.fromJson(item.toString(),
								Route.class);
						_routes.add(route);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _distributions with Result.DagitimListesi items mapped onto Distribution.
	 */
	public static void Distributions() throws Exception {
		try {
			String _url = WebUrls.DistributionsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray dagitimListesi = jsonObjectResult
							.getJSONArray("DagitimListesi");
					_distributions.clear();
					for (int index = 0; index < dagitimListesi.length(); index++) {
						JSONObject item = dagitimListesi.getJSONObject(index);
						Distribution distribution = _gson.fromJson(
								item.toString(), Distribution.class);
						_distributions.add(distribution);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _notes with Result.Notlar and derives the notes-colored flag in _variables from the
	 * optional NotVar array.
	 */
	public static void Notes() throws Exception {
		try {
			String _url = WebUrls.NotesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray notlar = jsonObjectResult.getJSONArray("Notlar");
					_notes.clear();
					// The flag is reset to false before parsing. It therefore ends false whenever
					// NotVar is missing or empty, or when an item fails to parse before NotVar is
					// reached.
					_variables.setNotesColored(false);
					for (int index = 0; index < notlar.length(); index++) {
						JSONObject item = notlar.getJSONObject(index);
						Note note = _gson.fromJson(item.toString(), Note.class);
						_notes.add(note);
					}
					if (jsonObjectResult.has("NotVar")) {
						JSONArray notVarJsonArr = jsonObjectResult
								.getJSONArray("NotVar");
						if (notVarJsonArr.length() > 0) {
							JSONObject notVarJsonObj = notVarJsonArr
									.getJSONObject(0);
							// renkli is read through toString so both a number and a string work.
							// 1 or "1" gives true, while 0, "0", true or any other value gives
							// false. Only the first NotVar element is consulted.
							String colored = notVarJsonObj.get("renkli")
									.toString();
							boolean isColored = colored.equals("1");
							_variables.setNotesColored(isColored);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same shape as Notes: replaces _attachments from Result.Ekler and sets the
	 * attachments-colored flag from EkVar[0].renkli, true only when it reads as 1.
	 */
	public static void Attachments() throws Exception {
		try {
			String _url = WebUrls.AttachmentsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray ekler = jsonObjectResult.getJSONArray("Ekler");
					_attachments.clear();
					// Reset first so a missing or empty EkVar, or a failure while mapping
					// attachments, leaves the flag false.
					_variables.setAttachmentsColored(false);
					for (int index = 0; index < ekler.length(); index++) {
						JSONObject item = ekler.getJSONObject(index);
						Attachment attachment = _gson.fromJson(item.toString(),
								Attachment.class);
						_attachments.add(attachment);
					}
					if (jsonObjectResult.has("EkVar")) {
						JSONArray ekVarJsonArr = jsonObjectResult
								.getJSONArray("EkVar");
						if (ekVarJsonArr.length() > 0) {
							JSONObject ekVarJsonObj = ekVarJsonArr
									.getJSONObject(0);
							String colored = ekVarJsonObj.get("renkli")
									.toString();
							boolean isColored = colored.equals("1");
							_variables.setAttachmentsColored(isColored);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _persons with Result.HavalePersonelListesi mapped onto Person. PersonelleriGetir
	 * writes the same list from a different array, so the later call wins.
	 */
	public static void Persons() throws Exception {
		try {
			String _url = WebUrls.PersonsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray havalePersonelListesi = jsonObjectResult
							.getJSONArray("HavalePersonelListesi");
					_persons.clear();
					for (int index = 0; index < havalePersonelListesi.length(); index++) {
						JSONObject item = havalePersonelListesi
								.getJSONObject(index);
						Person person = _gson.fromJson(item.toString(),
								Person.class);
						_persons.add(person);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _units with Result.HavaleBirimListesi items mapped onto Unit.
	 */
	public static void Units() throws Exception {
		try {
			String _url = WebUrls.UnitsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray havaleBirimListesi = jsonObjectResult
							.getJSONArray("HavaleBirimListesi");
					_units.clear();
					for (int index = 0; index < havaleBirimListesi.length(); index++) {
						JSONObject item = havaleBirimListesi
								.getJSONObject(index);
						Unit unit = _gson.fromJson(item.toString(), Unit.class);
						_units.add(unit);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Rebuilds _transferTypes from Result.GorevTip, always putting a blank entry first.
	 */
	public static void TransferTypes() throws Exception {
		try {
			String _url = WebUrls.TransferTypeUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray gorevTip = jsonObjectResult
							.getJSONArray("GorevTip");
					_transferTypes.clear();
					// Add empty one for default
					TransferType tempTransfer = new TransferType();
					tempTransfer.setARGT_AD("");
					tempTransfer.setARGT_ID(0);
					_transferTypes.add(tempTransfer);
					// Server items follow the blank entry, so three types from the server give a
					// list of four with the first server type at index 1. Code that picks a type
					// by position must allow for that offset.
					for (int index = 0; index < gorevTip.length(); index++) {
						JSONObject item = gorevTip.getJSONObject(index);
						TransferType transferType = _gson.fromJson(
								item.toString(), TransferType.class);
						_transferTypes.add(transferType);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call: success is only that Success was true, and Result is never read. Nothing shared
	 * is updated.
	 */
	public static void ReturnDocument() throws Exception {
		try {
			String _url = WebUrls.ReturnDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call with the same shape as ReturnDocument: no state changes, and only the envelope
	 * decides between return and exception.
	 */
	public static void ApproveDocument() throws Exception {
		try {
			String _url = WebUrls.ApproveDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call against the approve-without-signature endpoint; returns normally on Success and
	 * ignores Result.
	 */
	public static void ApproveDocumentWithoutSign() throws Exception {
		try {
			String _url = WebUrls.MobilImzasizOnaylaUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call that only checks the envelope; no shared state changes on success.
	 */
	public static void EApproveSendInfoDocument() throws Exception {
		try {
			String _url = WebUrls.EApproveSendInfoDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Starts an e-approval by receiving a pipe-separated Result. The first part goes to IMIS_GUID
	 * and the second to the file slot that DownloadFile also writes.
	 */
	public static void EApproveDocument() throws Exception {
		try {
			String _url = WebUrls.EApproveDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					try {
						String result = jsonObject.getString("Result");
						// The pipe is escaped because split takes a regular expression, where a
						// bare | would match the empty string. Example: "g1|xyz" gives "g1" for
						// IMIS_GUID and "xyz" for the file; any parts after the second are
						// ignored.
						String[] splittedResult = result.split("\\|");
						_variables.setIMIS_GUID(splittedResult[0]);
						String imzalanacakEvrak = splittedResult[1];
						_variables.setFileBase64(imzalanacakEvrak);
					} catch (Exception ex) {
						Log.logException(ex);
						throw new Exception("Servis hatası");
					}

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Copies the first signature from BelgeUzerindekiImzalar and the first package check from
	 * eYazismaPaketKontrolu into fields of the shared _eypInfo object.
	 */
	public static void CorrectEyp() throws Exception {
		try {
			String _url = WebUrls.CorrectEypUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray certificate = jsonObjectResult
							.getJSONArray("BelgeUzerindekiImzalar");
					JSONArray packageCheck = jsonObjectResult
							.getJSONArray("eYazismaPaketKontrolu");

					// Only element 0 of each array is used, and an empty array makes getJSONObject
					// throw. The certificate fields are written first, so an empty package array
					// leaves _eypInfo with new certificate data beside old package data.
					_eypInfo.setSertifikaSahibi(certificate.getJSONObject(0)
							.getString("SertifikaSahibi"));
					_eypInfo.setSertifikaSaglayici(certificate.getJSONObject(0)
							.getString("SertifikaSaglayici"));
					_eypInfo.setSertifikaTarihi(certificate.getJSONObject(0)
							.getString("Tarihi"));
					_eypInfo.setSertifikaGecerlilik(certificate
							.getJSONObject(0).getString("Gecerlilik"));

					_eypInfo.setBilesen(packageCheck.getJSONObject(0)
							.getString("Bilesen"));
					// Both arrays carry a Gecerlilik key; the signature's goes to
					// SertifikaGecerlilik and the package check's to BilesenGecerlilik.
					_eypInfo.setBilesenGecerlilik(packageCheck.getJSONObject(0)
							.getString("Gecerlilik"));
					_eypInfo.setBilesenAciklama(packageCheck.getJSONObject(0)
							.getString("Aciklama"));

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call: returns normally when Success is true, throws with the server Message
	 * otherwise, and changes no shared state.
	 */
	public static void TransferDocument() throws Exception {
		try {
			String _url = WebUrls.TransferDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call with the same envelope-only handling as TransferDocument.
	 */
	public static void StoreDocument() throws Exception {
		try {
			String _url = WebUrls.StoreDocumentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Stores the Result string as the note text through _variables.setNoteContent; a failure
	 * leaves the previous text in place.
	 */
	public static void ShowNoteContent() throws Exception {
		try {
			String _url = WebUrls.ShowNoteContentUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					String note = jsonObject.getString("Result");
					_variables.setNoteContent(note);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _userUnits with Result.Birim items, keeping only units whose H_AD and H_ID are both
	 * non-null and non-empty.
	 */
	public static void UserUnits() throws Exception {
		try {
			String _url = WebUrls.UserUnitsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray birim = jsonObjectResult.getJSONArray("Birim");
					_userUnits.clear();
					for (int index = 0; index < birim.length(); index++) {
						JSONObject item = birim.getJSONObject(index);
						UserUnit userUnit = _gson.fromJson(item.toString(),
								UserUnit.class);
						// A field missing from the item comes back from Gson as null and is
						// rejected like an empty one. For example, an item whose H_AD is empty is
						// dropped, so the list can be shorter than the array.
						if (userUnit.getH_AD() != null
								&& !userUnit.getH_AD().isEmpty()
								&& userUnit.getH_ID() != null
								&& !userUnit.getH_ID().isEmpty()) {
							_userUnits.add(userUnit);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same parsing and filter as UserUnits against a second endpoint. Both replace _userUnits, so
	 * only the later call's units remain.
	 */
	public static void UserUnits2() throws Exception {
		try {
			String _url = WebUrls.UserUnitsUrl2();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray birim = jsonObjectResult.getJSONArray("Birim");
					_userUnits.clear();
					for (int index = 0; index < birim.length(); index++) {
						JSONObject item = birim.getJSONObject(index);
						UserUnit userUnit = _gson.fromJson(item.toString(),
								UserUnit.class);
						if (userUnit.getH_AD() != null
								&& !userUnit.getH_AD().isEmpty()
								&& userUnit.getH_ID() != null
								&& !userUnit.getH_ID().isEmpty()) {
							_userUnits.add(userUnit);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Fills _personUnits from Result.Birim of the all-units endpoint, keeping entries whose
	 * AMIRLIBIRIMADI and H_ID are both non-empty.
	 */
	public static void PersonUnits() throws Exception {
		try {
			String _url = WebUrls.AllUnitsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray birim = jsonObjectResult.getJSONArray("Birim");
					_personUnits.clear();
					for (int index = 0; index < birim.length(); index++) {
						JSONObject item = birim.getJSONObject(index);
						PersonUnit personUnit = _gson.fromJson(
								item.toString(), PersonUnit.class);
						if (personUnit.getAMIRLIBIRIMADI() != null
								&& !personUnit.getAMIRLIBIRIMADI().isEmpty()
								&& personUnit.getH_ID() != null
								&& !personUnit.getH_ID().isEmpty()) {
							_personUnits.add(personUnit);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _unitPersons with Result.Kullanici entries whose K_ADISOYADI and K_ID are both
	 * non-null and non-empty.
	 */
	public static void UnitPersons() throws Exception {
		try {
			String _url = WebUrls.UnitPersonsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullanici = jsonObjectResult
							.getJSONArray("Kullanici");
					_unitPersons.clear();
					for (int index = 0; index < kullanici.length(); index++) {
						JSONObject item = kullanici.getJSONObject(index);
						UnitPerson unitPerson = _gson.fromJson(item.toString(),
								UnitPerson.class);
						if (unitPerson.getK_ADISOYADI() != null
								&& !unitPerson.getK_ADISOYADI().isEmpty()
								&& unitPerson.getK_ID() != null
								&& !unitPerson.getK_ID().isEmpty()) {
							_unitPersons.add(unitPerson);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same parsing and filter as UnitPersons from another endpoint. It also replaces _unitPersons,
	 * so callers must read the list before another loader runs.
	 */
	public static void UnitPersonsWithManager() throws Exception {
		try {
			String _url = WebUrls.UnitPersonsWithManagerUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullanici = jsonObjectResult
							.getJSONArray("Kullanici");
					_unitPersons.clear();
					for (int index = 0; index < kullanici.length(); index++) {
						JSONObject item = kullanici.getJSONObject(index);
						UnitPerson unitPerson = _gson.fromJson(item.toString(),
								UnitPerson.class);
						if (unitPerson.getK_ADISOYADI() != null
								&& !unitPerson.getK_ADISOYADI().isEmpty()
								&& unitPerson.getK_ID() != null
								&& !unitPerson.getK_ID().isEmpty()) {
							_unitPersons.add(unitPerson);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call that only checks the envelope; on success nothing is stored.
	 */
	public static void AssignActing() throws Exception {
		try {
			String _url = WebUrls.AssignActingUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _actings with Result.Vekaletler items mapped onto Acting by Gson.
	 */
	public static void Actings() throws Exception {
		try {
			String _url = WebUrls.ActingsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray vekaletler = jsonObjectResult
							.getJSONArray("Vekaletler");
					_actings.clear();
					for (int index = 0; index < vekaletler.length(); index++) {
						JSONObject item = vekaletler.getJSONObject(index);
						Acting acting = _gson.fromJson(item.toString(),
								Acting.class);
						_actings.add(acting);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call with envelope-only handling; on success nothing local changes.
	 */
	public static void EndActing() throws Exception {
		try {
			String _url = WebUrls.EndActingUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {

				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _actingSigns with Result.ImzaMakami items mapped onto ActingSign.
	 */
	public static void ActingSigns() throws Exception {
		try {
			String _url = WebUrls.ActingSignsUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray imzaMakami = jsonObjectResult
							.getJSONArray("ImzaMakami");
					_actingSigns.clear();
					for (int index = 0; index < imzaMakami.length(); index++) {
						JSONObject item = imzaMakami.getJSONObject(index);
						ActingSign actingSign = _gson.fromJson(item.toString(),
								ActingSign.class);
						_actingSigns.add(actingSign);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Builds the logo URL from quickTaskFlag and hands it to _fileCache.saveInstitutionLogo. No
	 * JSON envelope is read here.
	 */
	public static void DownloadInstituitonLogo(String quickTaskFlag)
			throws Exception {
		try {
			android.util.Log.i("Logo", "Logo download started...");
			String _url = WebUrls.InstitutionLogoUrl(quickTaskFlag);
			// Download the logo & save to the system
			_fileCache.saveInstitutionLogo(_url);
		} catch (Exception ex) {
			// Failures are logged and not rethrown, so a logo that cannot be saved never stops the
			// caller.
			Log.logException(ex);
			android.util.Log.i("Logo", "Logo could not be downloaded...");
		}
	}

	/**
	 * Replaces _folders with Result.BirimKlasorleriGetir items mapped onto Folder.
	 */
	public static void Folders() throws Exception {
		try {
			String _url = WebUrls.FoldersUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray birimKlasorleri = jsonObjectResult
							.getJSONArray("BirimKlasorleriGetir");
					_folders.clear();
					for (int index = 0; index < birimKlasorleri.length(); index++) {
						JSONObject item = birimKlasorleri.getJSONObject(index);
						Folder folder = _gson.fromJson(item.toString(),
								Folder.class);

						// Only a null BKL_ID excludes an item, for example when the field is
						// missing and Gson leaves it null.
						if (folder.getBKL_ID() != null) {
							_folders.add(folder);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _actingTypes with Result.VekaletTipleri items mapped onto ActingType.
	 */
	public static void ActingTypes() throws Exception {
		try {
			String _url = WebUrls.ActingTypesUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray vekaletTipleri = jsonObjectResult
							.getJSONArray("VekaletTipleri");
					_actingTypes.clear();
					for (int index = 0; index < vekaletTipleri.length(); index++) {
						JSONObject item = vekaletTipleri.getJSONObject(index);
						ActingType actingType = _gson.fromJson(item.toString(),
								ActingType.class);
						_actingTypes.add(actingType);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Rebuilds _belgeTipleri with a catch-all entry first and then the server's types. Here Result
	 * is itself the array, not an object wrapping one.
	 */
	public static void BelgeTipleri() throws Exception {
		try {
			String _url = WebUrls.BelgeTipleriUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					_belgeTipleri.clear();

					// Add empty one for default
					BelgeTip tempBelgeTip = new BelgeTip();
					// The first entry has BT_ID "" and display name Tümü, set straight on the
					// fields. Server types therefore start at index 1.
					tempBelgeTip.BT_ID = "";
					tempBelgeTip.BT_AD = "Tümü";
					_belgeTipleri.add(tempBelgeTip);

					JSONArray belgeTipleri = jsonObject.getJSONArray("Result");
					for (int index = 0; index < belgeTipleri.length(); index++) {
						JSONObject item = belgeTipleri.getJSONObject(index);
						BelgeTip belgeTip = _gson.fromJson(item.toString(),
								BelgeTip.class);

						// Server items with a null BT_ID are dropped, so the list length is one
						// plus the number of items that carry an id.
						if (belgeTip.getBT_ID() != null) {
							_belgeTipleri.add(belgeTip);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Runs a document search and adds the Result.BelgeArama hits to _documents as Document
	 * objects.
	 */
	public static void BelgeArama(boolean isMailto) throws Exception {
		try {
			String _url = WebUrls.BelgeAramaUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					// With isMailto true, the existing _documents are kept and the hits appended,
					// so two calls give the combined list. With false, the list is replaced.
					if (!isMailto)
						_documents.clear();

					JSONArray belgeArama = jsonObject.getJSONObject("Result")
							.getJSONArray("BelgeArama");
					for (int index = 0; index < belgeArama.length(); index++) {
						JSONObject item = belgeArama.getJSONObject(index);
						Document document = _gson.fromJson(item.toString(),
								Document.class);
						// Every hit gets IslemDurum 1, whatever the server sent for that field.
						document.setIslemDurum(1);
						// When present, UzerindekiTarih overrides whatever Gson placed in
						// HavaleTarihi; otherwise Gson's value stands.
						if (item.has("UzerindekiTarih")) {
							document.setHavaleTarihi(item
									.getString("UzerindekiTarih"));
						}
						_documents.add(document);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Same append-or-replace rule and field overrides as BelgeArama, reading the BelgeKlasor array
	 * from the folder endpoint.
	 */
	public static void BelgeKlasorIslemListesi(boolean isMailto)
			throws Exception {
		try {
			String _url = WebUrls.BelgeKlasorIslemListesiUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					if (!isMailto)
						_documents.clear();

					JSONArray belgeKlasor = jsonObject.getJSONObject("Result")
							.getJSONArray("BelgeKlasor");
					for (int index = 0; index < belgeKlasor.length(); index++) {
						JSONObject item = belgeKlasor.getJSONObject(index);
						Document document = _gson.fromJson(item.toString(),
								Document.class);
						document.setIslemDurum(1);
						if (item.has("UzerindekiTarih")) {
							document.setHavaleTarihi(item
									.getString("UzerindekiTarih"));
						}
						_documents.add(document);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Replaces _bilgilendirmeler with Bilgilendirme records; Result is read directly as an array
	 * rather than through a named key.
	 */
	public static void BilgilendirmeIslemListesi() throws Exception {
		try {
			String _url = WebUrls.BilgilendirmeIslemListesiUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					_bilgilendirmeler.clear();

					JSONArray resultArray = jsonObject.getJSONArray("Result");
					for (int index = 0; index < resultArray.length(); index++) {
						JSONObject item = resultArray.getJSONObject(index);
						Bilgilendirme bilgilendirme = _gson.fromJson(
								item.toString(), Bilgilendirme.class);
						_bilgilendirmeler.add(bilgilendirme);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	public static void BilgilendirmeGetir() throws Exception {
		try {
			// Cleared to null before the request, so after any failure readers find null rather
			// than the previous detail.
			_variables.setBilgilendirmeDetay(null);

			String _url = WebUrls.BilgilendirmeGetirUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					// The whole Result object maps onto one BilgilendirmeDetay, which replaces the
					// null set above only on success.
					BilgilendirmeDetay bilgilendirmeDetay = _gson.fromJson(
							jsonObjectResult.toString(),
							BilgilendirmeDetay.class);
					_variables.setBilgilendirmeDetay(bilgilendirmeDetay);
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	public static void KullaniciBirimleri() throws Exception {
		try {
			// Emptied before the request, unlike most list loaders here, so a failed call leaves
			// _kullaniciBirimleri empty rather than stale.
			_kullaniciBirimleri.clear();

			String _url = WebUrls.KullaniciBirimleriUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					// Result must itself be an array; each element becomes one KullaniciBirim with
					// no filtering.
					JSONArray jsonArrayResult = jsonObject
							.getJSONArray("Result");
					for (int index = 0; index < jsonArrayResult.length(); index++) {
						JSONObject item = jsonArrayResult.getJSONObject(index);
						KullaniciBirim kullaniciBirim = _gson.fromJson(
								item.toString(), KullaniciBirim.class);
						_kullaniciBirimleri.add(kullaniciBirim);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * A third loader of _unitPersons, with the same non-empty K_ADISOYADI and K_ID filter as
	 * UnitPersons.
	 */
	public static void VekaletBirimPersonelleriGetirAmirli() throws Exception {
		try {
			String _url = WebUrls.VekaletBirimPersonelleriGetirAmirliUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullanici = jsonObjectResult
							.getJSONArray("Kullanici");
					_unitPersons.clear();
					for (int index = 0; index < kullanici.length(); index++) {
						JSONObject item = kullanici.getJSONObject(index);
						UnitPerson unitPerson = _gson.fromJson(item.toString(),
								UnitPerson.class);
						if (unitPerson.getK_ADISOYADI() != null
								&& !unitPerson.getK_ADISOYADI().isEmpty()
								&& unitPerson.getK_ID() != null
								&& !unitPerson.getK_ID().isEmpty()) {
							_unitPersons.add(unitPerson);
						}
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}

	/**
	 * Action call: success means Success was true; Result is ignored and nothing is stored.
	 */
	public static void EPostaGonder() throws Exception {
		try {
			String _url = WebUrls.EPostaGonderUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}
	

	/**
	 * Copies every key of the Result object into _statisticsYeni with its JSONArray value kept
	 * unparsed, unlike Statistics, which maps items onto Statistic.
	 */
	public static void IstatistikGetirYeni() throws Exception {
		try {
			String _url = WebUrls.IstatistikGetirYeniUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					// Cleared only after Success is confirmed, so after a complete run the
					// collection holds exactly the keys of this response.
					_statisticsYeni.clear();
					
					JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");
					Iterator<String> iter = jsonObjectResult.keys();
					while(iter.hasNext()){
					    String key = iter.next();
					    // Each value must be an array. A key holding anything else makes
					    // getJSONArray throw, leaving only the keys copied before it.
					    JSONArray value = jsonObjectResult.getJSONArray(key);
					    _statisticsYeni.put(key, value);
					}
					
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}
	

	/**
	 * Loads note attachments into the same _attachments list that Attachments fills, but leaves
	 * the attachments-colored flag as it was.
	 */
	public static void NotEkleriGetir() throws Exception {
		try {
			String _url = WebUrls.NotEkleriGetirUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray ekler = jsonObjectResult.getJSONArray("Ekler");
					_attachments.clear();
					for (int index = 0; index < ekler.length(); index++) {
						JSONObject item = ekler.getJSONObject(index);
						Attachment attachment = _gson.fromJson(item.toString(),
								Attachment.class);
						_attachments.add(attachment);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage());
		}
	}
	
	/**
	 * Fills _persons from Result.Kullanici, the same list Persons fills from
	 * HavalePersonelListesi. Unlike the UnitPerson loaders, no empty-field filter applies here.
	 */
	public static void PersonelleriGetir() throws Exception {
		try {
			String _url = WebUrls.PersonelleriGetirUrl();
			String _parameters = String.format("parametre=%s",
					_utils.getParameters());
			WebRequestForUrl webRequestForUrl = new WebRequestForUrl(_url,
					_parameters);
			String response = webRequestForUrl.getResponseFromUrl();
			if (response != null && !response.isEmpty()) {
				JSONObject jsonObject = new JSONObject(response);
				Boolean isSuccess = (Boolean) jsonObject.get("Success");
				if (isSuccess) {
					JSONObject jsonObjectResult = jsonObject
							.getJSONObject("Result");
					JSONArray kullanici = jsonObjectResult.getJSONArray("Kullanici");
					_persons.clear();
					for (int index = 0; index < kullanici.length(); index++) {
						JSONObject item = kullanici.getJSONObject(index);
						Person person = _gson.fromJson(
								item.toString(), Person.class);
						_persons.add(person);
					}
				} else {
					throw new Exception(jsonObject.getString("Message"));
				}
			} else {
				throw new Exception(_resources.getString(R.string.no_response));
			}
		} catch (Exception ex) {
			Log.logException(ex);
			throw new Exception(ex.getMessage().toString());
		}
	}


}
