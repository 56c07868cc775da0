package tr.com.elrilia.activities;

public class HelpActivity extends BaseActivity {
}
