package tr.com.elrilia.activities;

public class Processes extends BaseActivity {
}
