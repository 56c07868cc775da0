package tr.com.elrilia.activities;

public class SSOWebviewActivity extends BaseActivity {
}
