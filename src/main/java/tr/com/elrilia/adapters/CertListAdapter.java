package tr.com.elrilia.adapters;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import javax.smartcardio.CardTerminal;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

public class CertListAdapter extends BaseAdapter {
    public CertListAdapter(Activity activity) { }
    public void addItem(CardTerminal terminal, ECertificate certificate) { }
    public Pair<CardTerminal, ECertificate> getSelection() { return null; }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int i) { return null; }
    @Override public long getItemId(int i) { return i; }
    @Override public View getView(int i, View view, ViewGroup viewGroup) { return null; }
}
