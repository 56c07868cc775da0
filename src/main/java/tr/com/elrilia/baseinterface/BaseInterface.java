/*
 * Holds app-wide shared state and constants: every field of an interface is implicitly public,
 * static and final, so the lists, helpers, the shared member and the Gson instance exist once per
 * process, and all code reads and mutates the same objects. The final references cannot be
 * reassigned, so updates go through the objects themselves, as setMemberDetails does for the
 * member. Fields that are not compile-time constants are created when the interface is first
 * initialized, and several of them call ApplicationContext.getAppContext() at that moment.
 */
package tr.com.elrilia.baseinterface;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import tr.com.elrilia.helpers.DateHelper;
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.helpers.FileHelper;
import tr.com.elrilia.types.Acting;
import tr.com.elrilia.types.ActingSign;
import tr.com.elrilia.types.ActingType;
import tr.com.elrilia.types.Agent;
import tr.com.elrilia.types.Attachment;
import tr.com.elrilia.types.BelgeTip;
import tr.com.elrilia.types.Bilgilendirme;
import tr.com.elrilia.types.Deal;
import tr.com.elrilia.types.Distribution;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.Dosya;
import tr.com.elrilia.types.EypInfo;
import tr.com.elrilia.types.Folder;
import tr.com.elrilia.types.KullaniciBirim;
import tr.com.elrilia.types.Member;
import tr.com.elrilia.types.Note;
import tr.com.elrilia.types.Person;
import tr.com.elrilia.types.PersonUnit;
import tr.com.elrilia.types.Route;
import tr.com.elrilia.types.SelectedTransferUnitPerson;
import tr.com.elrilia.types.TransferType;
import tr.com.elrilia.types.Unit;
import tr.com.elrilia.types.UnitPerson;
import tr.com.elrilia.types.UserUnit;
import tr.com.elrilia.types.VisibilityOption;
import tr.com.elrilia.utilities.ApplicationContext;
import tr.com.elrilia.utilities.FileCache;
import tr.com.elrilia.utilities.NetworkChangeReceiver;
import tr.com.elrilia.utilities.Utils;
import tr.com.elrilia.utilities.Variables;

public interface BaseInterface {

    // CONSTANTS
    int REQUEST_CODE_TO_MAIN = 1000;
    /**
     * Request codes run from 1000 to 1005, one distinct value per destination or permission, so a
     * result callback can tell them apart by value.
     */
    int REQUEST_CODE_TO_TRANSFER = 1001;
    int REQUEST_CODE_TO_FOLDER_SELECTION = 1002;
    int REQUEST_CODE_TO_WRITE_EXTERNAL_PERMISSION = 1003;
    int REQUEST_CODE_TO_READ_EXTERNAL_PERMISSION = 1004;
    int REQUEST_CODE_TO_MICROPHONE_PERMISSION = 1005;
    String APP_TITLE = "Elektronik Belge ve Arşiv Yönetim Sistemi";

    int WATCH_DOCUMENT_SUBITEM_COUNT = 6;
    int ACTING_PROCESS_SUBITEM_COUNT = 2;

    String INSTITUTION_LOGO_NAME = "institution_logo";

    /**
     * This is a compile-time constant, like the int and String constants above, so reading it is
     * inlined and does not initialize the interface.
     */
    boolean _debug = false;
    String INSTITUTION_PARAMETER = "YOUR_INSTITUTION_PARAMETER";
    String _parameterForUrl = "YOUR_URL_PARAMETER";

    String SSO_ONAY_PARAMETER = "YOUR_SSO_ONAY_PARAMETER";

    Variables _variables = new Variables();
    /**
     * This is captured once at interface initialization, so the application context must be ready
     * before any non-constant field here is first read; Base.resources() looks the context up
     * again on each call instead.
     */
    Resources _resources = ApplicationContext.getAppContext().getResources();
    NetworkChangeReceiver _networkChangeReceiver = new NetworkChangeReceiver();
    Utils _utils = new Utils();
    /**
     * serializeNulls makes Gson write null fields as JSON null instead of leaving them out.
     */
    Gson _gson = new GsonBuilder().serializeNulls().create();
    FileCache _fileCache = new FileCache(ApplicationContext.getAppContext());
    /**
     * These lists are shared by the whole app, so clearing or refilling one is seen by every other
     * user of the same list.
     */
    List<String> _parameters = new ArrayList<>();
    List<String> _menuItems = new ArrayList<>();
    List<tr.com.elrilia.types.Process> _activeProcesses = new ArrayList<>();
    List<Agent> _agents = new ArrayList<>();
    List<Document> _documents = new ArrayList<>();
    List<Deal> _deals = new ArrayList<>();
    List<Route> _routes = new ArrayList<>();
    List<Distribution> _distributions = new ArrayList<>();
    List<Note> _notes = new ArrayList<>();
    List<Attachment> _attachments = new ArrayList<>();
    List<VisibilityOption> _visibilityOptions = new ArrayList<>();
    List<Dosya> _files = new ArrayList<>();
    List<Person> _persons = new ArrayList<>();
    List<Map<Object, Object>> _selectedPersons = new ArrayList<>();
    List<Unit> _units = new ArrayList<>();
    List<UnitPerson> _unitPersons = new ArrayList<>();
    List<Map<Object, Object>> _selectedUnits = new ArrayList<>();
    Map<String, JSONArray> _statisticsYeni = new HashMap<String, JSONArray>();
    List<TransferType> _transferTypes = new ArrayList<TransferType>();
    List<UserUnit> _userUnits = new ArrayList<UserUnit>();
    List<PersonUnit> _personUnits = new ArrayList<PersonUnit>();
    List<SelectedTransferUnitPerson> _transferSelectedUnitPersons = new ArrayList<SelectedTransferUnitPerson>();
    List<Acting> _actings = new ArrayList<Acting>();
    List<ActingSign> _actingSigns = new ArrayList<ActingSign>();
    List<Folder> _folders = new ArrayList<Folder>();
    List<ActingType> _actingTypes = new ArrayList<ActingType>();
    List<BelgeTip> _belgeTipleri = new ArrayList<BelgeTip>();
    List<Bilgilendirme> _bilgilendirmeler = new ArrayList<>();
    List<KullaniciBirim> _kullaniciBirimleri = new ArrayList<>();
    FileHelper _fileHelper = new FileHelper();
    EnumsHelper _enumsHelper = new EnumsHelper();
    DateHelper _dateHelper = new DateHelper();
    /**
     * This is the one shared member instance; its reference is final, so new login data is copied
     * into it field by field by Base.setMemberDetails.
     */
    Member _member = new Member();
    EypInfo _eypInfo = new EypInfo();
    Locale _defaultLocale = new Locale("tr", "TR");

    class Base {

        /**
         * Copies each listed property of member onto the shared _member, so holders of _member see
         * the new values without getting a new object. A property of Member that is not listed
         * here keeps its previous value, and a null member throws NullPointerException before
         * anything is copied.
         */
        public static void setMemberDetails(Member member) {
            _member.setADISOYADI(member.getADISOYADI());
            _member.setK_ID(member.getK_ID());
            _member.setAKTIFBIRIM_AD(member.getAKTIFBIRIM_AD());
            _member.setAKTIFBIRIM_ID(member.getAKTIFBIRIM_ID());
            _member.setAKTIFBIRIM_KISAKOD(member.getAKTIFBIRIM_KISAKOD());
            _member.setMOBILBEKLEYENISLERGELSIN(member.getMOBILBEKLEYENISLERGELSIN());
            _member.setONIZLEMEGELSINGELSIN(member.getONIZLEMEGELSINGELSIN());
            _member.setMUSTERI_ID(member.getMUSTERI_ID());
            _member.setRESIM(member.getRESIM());
            _member.setTC(member.getTC());
            _member.setUNVAN(member.getUNVAN());
            _member.setVEKALETTIPSECIMI(member.getVEKALETTIPSECIMI());
            _member.setMAIL(member.getMAIL());
            _member.setKisiyeOzelHavale(member.getKisiyeOzelHavale());
            _member.setTOKEN(member.getTOKEN());
            _member.setDIL(member.getDIL());
            _member.setDilAktif(member.getDilAktif());

        }

        /**
         * Resolves resources from the current application context on every call, unlike the
         * _resources field, which is fixed at initialization.
         */
        public Resources resources() {
            return ApplicationContext.getAppContext().getResources();
        }


    }


}
