package tr.com.elrilia.activities;

public class TransferPersonSearchPersonActivity extends BaseActivity {
}
